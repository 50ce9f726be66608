/*
 * Wraps a table's columns. Repeated stupac child elements fill the list in document order, and the
 * list may be null when none appear.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Stupci {
    protected List<Stupac> stupac;

    public List<Stupac> getStupac() {
        return stupac;
    }

    public void setStupac(List<Stupac> stupac) {
        this.stupac = stupac;
    }
}
