/*
 * JAXB fills the odgovor list from repeated odgovor child elements, since FIELD access binds the
 * field itself rather than the getter and setter.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Odgovori {

	protected List<Odgovor> odgovor;

	public List<Odgovor> getOdgovor() {
		return odgovor;
	}

	public void setOdgovor(List<Odgovor> odgovor) {
		this.odgovor = odgovor;
	}
}
