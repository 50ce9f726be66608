/*
 * Carries the content of one report element: a type attribute, free text, optional table parts
 * (rows, legend and columns) and a list of questions. Each part except the type and the text is
 * bound from a child element named after its field. The XML decides which parts are present, so
 * any of them may be null.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;

@XmlAccessorType(XmlAccessType.FIELD)
public class SadrzajElementa {
    @XmlAttribute
    protected String tipElementa;
    @XmlMixed
    protected String opisSadrzajElementa;
    protected Retci retci;
    protected LegendaTablice legendaTablice;
    protected Stupci stupci;
    protected List<Pitanje> pitanje;

    public String getOpisSadrzajElementa() {
        return opisSadrzajElementa;
    }

    public void setOpisSadrzajElementa(String opisSadrzajElementa) {
        this.opisSadrzajElementa = opisSadrzajElementa;
    }

    public String getTipElementa() {
        return tipElementa;
    }

    public void setTipElementa(String tipElementa) {
        this.tipElementa = tipElementa;
    }

    public Retci getRetci() {
        return retci;
    }

    public void setRetci(Retci retci) {
        this.retci = retci;
    }

    public LegendaTablice getLegendaTablice() {
        return legendaTablice;
    }

    public void setLegendaTablice(LegendaTablice legendaTablice) {
        this.legendaTablice = legendaTablice;
    }

    public Stupci getStupci() {
        return stupci;
    }

    public void setStupci(Stupci stupci) {
        this.stupci = stupci;
    }

    public List<Pitanje> getPitanje() {
        return pitanje;
    }

    public void setPitanje(List<Pitanje> pitanje) {
        this.pitanje = pitanje;
    }
}
