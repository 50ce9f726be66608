/*
 * JAXB fills the pitanje list from repeated pitanje child elements in document order, binding the
 * field directly under FIELD access instead of through the getter and setter.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Retci {
    protected List<Pitanje> pitanje;

    public List<Pitanje> getPitanje() {
        return pitanje;
    }

    public void setPitanje(List<Pitanje> pitanje) {
        this.pitanje = pitanje;
    }
}
