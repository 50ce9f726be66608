/*
 * JAXB binds both fields of this answer to XML attributes of the same names. Either attribute is
 * left out of the output while its field is null.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Odgovor {

	/**
	 * A Short, so the attribute can be missing (null) rather than defaulting to 0.
	 */
	@XmlAttribute
	protected Short vrijednost;
	@XmlAttribute
	protected String tekstVrijednost;

	public Short getVrijednost() {
		return vrijednost;
	}

	public void setVrijednost(Short vrijednost) {
		this.vrijednost = vrijednost;
	}

	public String getTekstVrijednost() {
		return tekstVrijednost;
	}

	public void setTekstVrijednost(String tekstVrijednost) {
		this.tekstVrijednost = tekstVrijednost;
	}
}
