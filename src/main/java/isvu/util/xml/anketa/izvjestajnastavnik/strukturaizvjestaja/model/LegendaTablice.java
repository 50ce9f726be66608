/*
 * Groups a table's legend entries. Under field access the list is filled from repeated legenda
 * child elements, in document order.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class LegendaTablice {
    protected List<Legenda> legenda;

    public List<Legenda> getLegenda() {
        return legenda;
    }

    public void setLegenda(List<Legenda> legenda) {
        this.legenda = legenda;
    }
}
