/*
 * Holds name, identifier, status and academic-year fields for a report and derives display text
 * from them. getIspisImePrezimeTitula returns the stored display text or, when that is empty,
 * builds one through getImeIPrezime; getStatusZaposlenja turns two one-letter codes into a
 * sentence; getAkGodineZaIspis formats the year as a pair. equals and hashCode compare the nine
 * raw fields, not the derived text.
 */
package isvu.util.jasper.realizirananastava;

import java.io.Serializable;

import org.apache.axis.utils.StringUtils;

public class OpciPodaci implements Serializable {

    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 220730286978683597L;

    String oznOsobaOdrzalaNastavu;
    String imeOsoba;
    String prezOsoba;
    //gdje god je to potrebno, koristi se ovo polje
    String ispisImePrezimeTitula;
    String oib;
    String aktivna;
    String statOsobaUst;
    String nazZvanje;

    /**
     * Must be non-null before getAkGodineZaIspis is called, since that method unboxes it for
     * arithmetic.
     */
    Integer akGodina;

    /**
     * Leaves every field null; set fields through setters before calling the derived getters.
     */
    public OpciPodaci(){}
	/**
	 * Arguments are stored in field order; the eight String parameters can be swapped without a
	 * compile error.
	 */
	public OpciPodaci(String oznOsobaOdrzalaNastavu, String imeOsoba, String prezOsoba, String ispisImePrezimeTitula, String oib, String aktivna, String statOsobaUst, String nazZvanje, Integer akGodina)
	{
        this.oznOsobaOdrzalaNastavu = oznOsobaOdrzalaNastavu;
        this.imeOsoba = imeOsoba;
        this.prezOsoba = prezOsoba;
        this.ispisImePrezimeTitula = ispisImePrezimeTitula;
        this.oib = oib;
        this.aktivna = aktivna;
        this.statOsobaUst = statOsobaUst;
        this.nazZvanje = nazZvanje;
        this.akGodina = akGodina;
	}

    /**
     * Joins oznOsobaOdrzalaNastavu, imeOsoba and prezOsoba with single spaces, so values A, B and
     * C give "A B C"; a null part prints as null.
     */
    public String getImeIPrezime(){
        return getOznOsobaOdrzalaNastavu() + " " + getImeOsoba() + " " + getPrezOsoba();

    }

    public String getStatusZaposlenja(){
        // Returns an empty string when either code is null or empty; this check must run before
        // the switch, because switching on a null String throws NullPointerException.
        if(StringUtils.isEmpty(getStatOsobaUst()) || StringUtils.isEmpty(getAktivna()))
            return "";

        String status = "";
        // A code other than the four listed leaves status empty, so the result then ends in a
        // comma and a space.
        switch (getStatOsobaUst()){
            case "R":
                status = "radni odnos";
                break;
            case "Z":
                status = "vanjski suradnik - zaposlen u drugoj ustanovi";
                break;
            case "N":
                status = "vanjski suradnik - umirovljenik/nezaposlen";
                break;
            case "B":
                status = "vanjski suradnik - bez ugovora o radu";
                break;
        }

        // Only aktivna equal to D counts as active; for D and R the result is "Aktivno zaposlenje,
        // radni odnos".
        return (getAktivna().equals("D") ? "Aktivno" : "Neaktivno") + " zaposlenje, " + status;
    }

    public String getAkGodineZaIspis(){
        // Prints akGodina and the following year, each followed by a dot and joined by a slash;
        // the second year is computed by adding one.
        return getAkGodina() + "./" + (getAkGodina()+1) + ".";
    }
    public String getOznOsobaOdrzalaNastavu() {
        return oznOsobaOdrzalaNastavu;
    }

    public void setOznOsobaOdrzalaNastavu(String oznOsobaOdrzalaNastavu) {
        this.oznOsobaOdrzalaNastavu = oznOsobaOdrzalaNastavu;
    }

    public String getImeOsoba() {
        return imeOsoba;
    }

    public void setImeOsoba(String imeOsoba) {
        this.imeOsoba = imeOsoba;
    }

    public String getPrezOsoba() {
        return prezOsoba;
    }

    public void setPrezOsoba(String prezOsoba) {
        this.prezOsoba = prezOsoba;
    }

    public String getOib() {
        return oib;
    }

    public void setOib(String oib) {
        this.oib = oib;
    }

    public String getAktivna() {
        return aktivna;
    }

    public void setAktivna(String aktivna) {
        this.aktivna = aktivna;
    }

    public String getStatOsobaUst() {
        return statOsobaUst;
    }

    public void setStatOsobaUst(String statOsobaUst) {
        this.statOsobaUst = statOsobaUst;
    }

    public String getNazZvanje() {
        return nazZvanje;
    }

    public void setNazZvanje(String nazZvanje) {
        this.nazZvanje = nazZvanje;
    }

    public Integer getAkGodina() {
        return akGodina;
    }

    public void setAkGodina(Integer akGodina) {
        this.akGodina = akGodina;
    }

    public String getIspisImePrezimeTitula() {
        // Falls back to getImeIPrezime when the stored text is null or empty, so callers always
        // get some name text; equals and hashCode still see only the raw field.
        if(StringUtils.isEmpty(ispisImePrezimeTitula))
            return getImeIPrezime();
        return ispisImePrezimeTitula;
    }

    public void setIspisImePrezimeTitula(String ispisImePrezimeTitula) {
        this.ispisImePrezimeTitula = ispisImePrezimeTitula;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass() check means subclass instances never compare equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OpciPodaci that = (OpciPodaci) o;

        // Each field is compared null-safely: two nulls match, and a null against a value fails.
        if (oznOsobaOdrzalaNastavu != null ? !oznOsobaOdrzalaNastavu.equals(that.oznOsobaOdrzalaNastavu) : that.oznOsobaOdrzalaNastavu != null)
            return false;
        if (imeOsoba != null ? !imeOsoba.equals(that.imeOsoba) : that.imeOsoba != null) return false;
        if (prezOsoba != null ? !prezOsoba.equals(that.prezOsoba) : that.prezOsoba != null) return false;
        if (ispisImePrezimeTitula != null ? !ispisImePrezimeTitula.equals(that.ispisImePrezimeTitula) : that.ispisImePrezimeTitula != null)
            return false;
        if (oib != null ? !oib.equals(that.oib) : that.oib != null) return false;
        if (aktivna != null ? !aktivna.equals(that.aktivna) : that.aktivna != null) return false;
        if (statOsobaUst != null ? !statOsobaUst.equals(that.statOsobaUst) : that.statOsobaUst != null) return false;
        if (nazZvanje != null ? !nazZvanje.equals(that.nazZvanje) : that.nazZvanje != null) return false;
        // The last field's comparison is returned directly instead of falling through to a final
        // true.
        return akGodina != null ? akGodina.equals(that.akGodina) : that.akGodina == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields in the same order as equals, a null counting as 0, so equal
        // objects hash alike.
        int result = oznOsobaOdrzalaNastavu != null ? oznOsobaOdrzalaNastavu.hashCode() : 0;
        result = 31 * result + (imeOsoba != null ? imeOsoba.hashCode() : 0);
        result = 31 * result + (prezOsoba != null ? prezOsoba.hashCode() : 0);
        result = 31 * result + (ispisImePrezimeTitula != null ? ispisImePrezimeTitula.hashCode() : 0);
        result = 31 * result + (oib != null ? oib.hashCode() : 0);
        result = 31 * result + (aktivna != null ? aktivna.hashCode() : 0);
        result = 31 * result + (statOsobaUst != null ? statOsobaUst.hashCode() : 0);
        result = 31 * result + (nazZvanje != null ? nazZvanje.hashCode() : 0);
        result = 31 * result + (akGodina != null ? akGodina.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OpciPodaci{" +
                "oznOsobaOdrzalaNastavu='" + oznOsobaOdrzalaNastavu + '\'' +
                ", imeOsoba='" + imeOsoba + '\'' +
                ", prezOsoba='" + prezOsoba + '\'' +
                ", ispisImePrezimeTitula='" + ispisImePrezimeTitula + '\'' +
                ", oib='" + oib + '\'' +
                ", aktivna='" + aktivna + '\'' +
                ", statOsobaUst='" + statOsobaUst + '\'' +
                ", nazZvanje='" + nazZvanje + '\'' +
                ", akGodina=" + akGodina +
                '}';
    }
}
