/*
 * Binds the naslov and tip attributes of a JAXB element to two string fields, which @XmlAttribute
 * and FIELD access map directly; an attribute that is absent leaves its field null.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Stupac {
    @XmlAttribute
    protected String naslov;
    @XmlAttribute
    protected String tip;

    public String getNaslov() {
        return naslov;
    }

    public void setNaslov(String naslov) {
        this.naslov = naslov;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
