/*
 * Describes one question placed in a report element. Every value comes from an XML attribute on
 * the question's own element, and SadrzajElementa keeps a list of these questions. The ordinal and
 * the question code are numeric; the other values stay as text.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Pitanje {
    /**
     * The boxed Short and Integer types let a missing attribute leave null instead of zero. A rbr
     * value that is present must fit the short range, -32768 to 32767.
     */
    @XmlAttribute
    protected Short rbr;
    @XmlAttribute
    protected Integer sifPitanje;
    @XmlAttribute
    protected String naslov;
    /**
     * These values are kept as plain strings, so no conversion or check is applied to them when
     * they are read.
     */
    @XmlAttribute
    protected String crtaIznad;
    @XmlAttribute
    protected String crtaIspod;
    @XmlAttribute
    protected String kratkiTekst;

    public Short getRbr() {
        return rbr;
    }

    public void setRbr(Short rbr) {
        this.rbr = rbr;
    }

    public Integer getSifPitanje() {
        return sifPitanje;
    }

    public void setSifPitanje(Integer sifPitanje) {
        this.sifPitanje = sifPitanje;
    }

    public String getNaslov() {
        return naslov;
    }

    public void setNaslov(String naslov) {
        this.naslov = naslov;
    }

    public String getCrtaIznad() {
        return crtaIznad;
    }

    public void setCrtaIznad(String crtaIznad) {
        this.crtaIznad = crtaIznad;
    }

    public String getCrtaIspod() {
        return crtaIspod;
    }

    public void setCrtaIspod(String crtaIspod) {
        this.crtaIspod = crtaIspod;
    }

    public String getKratkiTekst() {
        return kratkiTekst;
    }

    public void setKratkiTekst(String kratkiTekst) {
        this.kratkiTekst = kratkiTekst;
    }
}
