/*
 * Holds one report row for a subject and a teaching type as a serializable bean, with Orig and
 * Repet variants of both the attendance hour sums and the radni sati values, plus a study name and
 * student and group counts. It is built by the eleven-argument constructor or by setters and read
 * through getters. equals and hashCode cover all eleven fields in the same order, so rows with
 * equal fields match in hash-based collections.
 */
package isvu.util.jasper.realizirananastava;

import java.io.Serializable;

public class RadniSatiOdradjeneNastave implements Serializable {

    /**
     * Fixed serialization id: serialized instances read back only into a class declaring the same
     * value, so changing it stops saved instances from deserializing.
     */
    private static final long serialVersionUID = -6590874585437746578L;

    /**
     * Fields are package-private boxed types, so each may be null and classes in this package can
     * set them directly; equals, hashCode and toString all accept null.
     */
    Integer sifPred;
    String nazPred;
    String oznVrNast;
    String nazVrNast;
    /**
     * Four Doubles in two Orig/Repet pairs; nothing in this class derives one from another, so
     * callers must supply all four.
     */
    Double sumaBrSatiPrisutanOrig;
    Double sumaBrSatiPrisutanRepet;
    Double origRadniSati;
    Double repetRadniSati;

    String nazRazStudij;
	Integer brojStudenata;
    Integer brojGrupa;

    /**
     * Leaves every field null, for bean-style creation followed by setters.
     */
    public RadniSatiOdradjeneNastave(){}
	/**
	 * Arguments are stored in field order; the four Double parameters sit side by side, so any
	 * mix-up among them compiles silently and shows only in report values.
	 */
	public RadniSatiOdradjeneNastave(Integer sifPred, String nazPred, String oznVrNast, String nazVrNast, Double sumaBrSatiPrisutanOrig, Double sumaBrSatiPrisutanRepet, Double origRadniSati, Double repetRadniSati, String nazRazStudij, Integer brojStudenata, Integer brojGrupa)
	{
        this.sifPred = sifPred;
        this.nazPred = nazPred;
        this.oznVrNast = oznVrNast;
        this.nazVrNast = nazVrNast;
        this.sumaBrSatiPrisutanOrig = sumaBrSatiPrisutanOrig;
        this.sumaBrSatiPrisutanRepet = sumaBrSatiPrisutanRepet;
        this.origRadniSati = origRadniSati;
        this.repetRadniSati = repetRadniSati;

        this.nazRazStudij = nazRazStudij;
        this.brojStudenata = brojStudenata;
        this.brojGrupa = brojGrupa;
	}

    public Integer getSifPred() {
        return sifPred;
    }

    public void setSifPred(Integer sifPred) {
        this.sifPred = sifPred;
    }

    public String getNazPred() {
        return nazPred;
    }

    public void setNazPred(String nazPred) {
        this.nazPred = nazPred;
    }

    public String getOznVrNast() {
        return oznVrNast;
    }

    public void setOznVrNast(String oznVrNast) {
        this.oznVrNast = oznVrNast;
    }

    public String getNazVrNast() {
        return nazVrNast;
    }

    public void setNazVrNast(String nazVrNast) {
        this.nazVrNast = nazVrNast;
    }

    public Double getSumaBrSatiPrisutanOrig() {
        return sumaBrSatiPrisutanOrig;
    }

    public void setSumaBrSatiPrisutanOrig(Double sumaBrSatiPrisutanOrig) {
        this.sumaBrSatiPrisutanOrig = sumaBrSatiPrisutanOrig;
    }

    public Double getSumaBrSatiPrisutanRepet() {
        return sumaBrSatiPrisutanRepet;
    }

    public void setSumaBrSatiPrisutanRepet(Double sumaBrSatiPrisutanRepet) {
        this.sumaBrSatiPrisutanRepet = sumaBrSatiPrisutanRepet;
    }

    public Double getOrigRadniSati() {
        return origRadniSati;
    }

    public void setOrigRadniSati(Double origRadniSati) {
        this.origRadniSati = origRadniSati;
    }

    public Double getRepetRadniSati() {
        return repetRadniSati;
    }

    public void setRepetRadniSati(Double repetRadniSati) {
        this.repetRadniSati = repetRadniSati;
    }

    public String getNazRazStudij() {
        return nazRazStudij;
    }

    public void setNazRazStudij(String nazRazStudij) {
        this.nazRazStudij = nazRazStudij;
    }

    public Integer getBrojStudenata() {
        return brojStudenata;
    }

    public void setBrojStudenata(Integer brojStudenata) {
        this.brojStudenata = brojStudenata;
    }

    public Integer getBrojGrupa() {
        return brojGrupa;
    }

    public void setBrojGrupa(Integer brojGrupa) {
        this.brojGrupa = brojGrupa;
    }

    /**
     * Lists fields in declaration order, with strings in single quotes, numbers bare and null
     * printed as null.
     */
    @Override
    public String toString() {
        return "RadniSatiOdradjeneNastave{" +
                "sifPred=" + sifPred +
                ", nazPred='" + nazPred + '\'' +
                ", oznVrNast='" + oznVrNast + '\'' +
                ", nazVrNast='" + nazVrNast + '\'' +
                ", sumaBrSatiPrisutanOrig=" + sumaBrSatiPrisutanOrig +
                ", sumaBrSatiPrisutanRepet=" + sumaBrSatiPrisutanRepet +
                ", origRadniSati=" + origRadniSati +
                ", repetRadniSati=" + repetRadniSati +
                ", nazRazStudij='" + nazRazStudij + '\'' +
                ", brojStudenata=" + brojStudenata +
                ", brojGrupa=" + brojGrupa +
                '}';
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadniSatiOdradjeneNastave that = (RadniSatiOdradjeneNastave) o;

        // Each test is null-safe: two nulls match, a null against a value fails, and otherwise the
        // wrapper's equals decides.
        if (sifPred != null ? !sifPred.equals(that.sifPred) : that.sifPred != null) return false;
        if (nazPred != null ? !nazPred.equals(that.nazPred) : that.nazPred != null) return false;
        if (oznVrNast != null ? !oznVrNast.equals(that.oznVrNast) : that.oznVrNast != null) return false;
        if (nazVrNast != null ? !nazVrNast.equals(that.nazVrNast) : that.nazVrNast != null) return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (sumaBrSatiPrisutanOrig != null ? !sumaBrSatiPrisutanOrig.equals(that.sumaBrSatiPrisutanOrig) : that.sumaBrSatiPrisutanOrig != null)
            return false;
        if (sumaBrSatiPrisutanRepet != null ? !sumaBrSatiPrisutanRepet.equals(that.sumaBrSatiPrisutanRepet) : that.sumaBrSatiPrisutanRepet != null)
            return false;
        if (origRadniSati != null ? !origRadniSati.equals(that.origRadniSati) : that.origRadniSati != null)
            return false;
        if (repetRadniSati != null ? !repetRadniSati.equals(that.repetRadniSati) : that.repetRadniSati != null)
            return false;
        if (nazRazStudij != null ? !nazRazStudij.equals(that.nazRazStudij) : that.nazRazStudij != null) return false;
        if (brojStudenata != null ? !brojStudenata.equals(that.brojStudenata) : that.brojStudenata != null)
            return false;
        if (brojGrupa != null ? !brojGrupa.equals(that.brojGrupa) : that.brojGrupa != null) return false;

        return true;
    }

    /**
     * Folds the same eleven fields as equals, in the same order, with a multiply-by-31 chain and
     * null counting as 0, so equal objects hash alike; with every field null the result is 0.
     */
    public int hashCode() {
        int result = sifPred != null ? sifPred.hashCode() : 0;
        result = 31 * result + (nazPred != null ? nazPred.hashCode() : 0);
        result = 31 * result + (oznVrNast != null ? oznVrNast.hashCode() : 0);
        result = 31 * result + (nazVrNast != null ? nazVrNast.hashCode() : 0);
        result = 31 * result + (sumaBrSatiPrisutanOrig != null ? sumaBrSatiPrisutanOrig.hashCode() : 0);
        result = 31 * result + (sumaBrSatiPrisutanRepet != null ? sumaBrSatiPrisutanRepet.hashCode() : 0);
        result = 31 * result + (origRadniSati != null ? origRadniSati.hashCode() : 0);
        result = 31 * result + (repetRadniSati != null ? repetRadniSati.hashCode() : 0);
        result = 31 * result + (nazRazStudij != null ? nazRazStudij.hashCode() : 0);
        result = 31 * result + (brojStudenata != null ? brojStudenata.hashCode() : 0);
        result = 31 * result + (brojGrupa != null ? brojGrupa.hashCode() : 0);
        return result;
    }
}
