/*
 * Root of the report layout XML, bound to the strukturaIzvjestaja element. Its repeated
 * elementIzvjestaja children fill the list in document order, and that order sets the order of the
 * report's elements.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "strukturaIzvjestaja")
public class StrukturaIzvjestaja {
    protected List<ElementIzvjestaja> elementIzvjestaja;

    public List<ElementIzvjestaja> getElementIzvjestaja() {
        return elementIzvjestaja;
    }

    public void setElementIzvjestaja(List<ElementIzvjestaja> elementIzvjestaja) {
        this.elementIzvjestaja = elementIzvjestaja;
    }
}
