/*
 * Holds one legend entry whose text is the element's whole text content, bound through @XmlValue;
 * LegendaTablice keeps a list of these entries.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class Legenda {

    @XmlValue
    String opis;

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }
}
