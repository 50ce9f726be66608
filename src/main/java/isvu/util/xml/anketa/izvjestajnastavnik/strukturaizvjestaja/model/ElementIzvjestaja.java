/*
 * Maps one element of a report layout, read by JAXB with field access. The title and content come
 * from child elements named after their fields, while spacing and page-break settings come from
 * attributes. A StrukturaIzvjestaja holds a list of these elements, and each one nests its own
 * SadrzajElementa.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ElementIzvjestaja {
    protected String naslovElementa;
    protected SadrzajElementa sadrzajElementa;
    /**
     * In the XML this attribute is named padding-top. It is kept as raw text, so no numeric or
     * unit check happens when it is loaded.
     */
    @XmlAttribute(name="padding-top")
    protected String paddingTop;
    @XmlAttribute
    protected String novaStranica;
    @XmlAttribute(name="padding-bottom")
    protected String paddingBottom;
    
    public String getNaslovElementa() {
        return naslovElementa;
    }

    public void setNaslovElementa(String naslovElementa) {
        this.naslovElementa = naslovElementa;
    }

    public SadrzajElementa getSadrzajElementa() {
        return sadrzajElementa;
    }

    public void setSadrzajElementa(SadrzajElementa sadrzajElementa) {
        this.sadrzajElementa = sadrzajElementa;
    }

    public String getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(String paddingTop) {
        this.paddingTop = paddingTop;
    }

    public String getNovaStranica() {
        return novaStranica;
    }

    public void setNovaStranica(String novaStranica) {
        this.novaStranica = novaStranica;
    }

    public String getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(String paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
