/*
 * Root of a JAXB document whose top element is strukturaAnkete; each pitanje child element becomes
 * one entry of the pitanje list, which FIELD access binds directly.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "strukturaAnkete")
public class StrukturaAnkete {

	protected List<Pitanje> pitanje;

	public List<Pitanje> getPitanje() {
		return pitanje;
	}

	public void setPitanje(List<Pitanje> pitanje) {
		this.pitanje = pitanje;
	}
}
