/*
 * Holds one report row of summed hours for a subject and a teaching type, plus a study name and
 * student and group counts, as a serializable bean. It is filled by the nine-argument constructor
 * or by setters and read through getters. equals and hashCode both cover all nine fields in the
 * same order, so two rows with equal fields match in hash-based collections.
 */
package isvu.util.jasper.realizirananastava;

import java.io.Serializable;

public class NormaSatiOdradjeneNastave implements Serializable {

    /**
     * Fixed serialization id: serialized instances read back only into a class declaring the same
     * value, so changing it stops saved instances from deserializing.
     */
    private static final long serialVersionUID = -6807774104780937500L;

    /**
     * Fields are package-private boxed types, so each may be null and classes in this package can
     * set them directly; equals, hashCode and toString all accept null.
     */
    Integer sifPred;
    String nazPred;
    String oznVrNast;
    String nazVrNast;
    Double sumaSatiNaVrsti;
    Double sumaNormaSatiNaVrsti;

    String nazRazStudij;
	Integer brojStudenata;
    Integer brojGrupa;

    /**
     * Leaves every field null, for bean-style creation followed by setters.
     */
    public NormaSatiOdradjeneNastave(){}
	/**
	 * Arguments are stored in field order; sumaSatiNaVrsti and sumaNormaSatiNaVrsti are adjacent
	 * Doubles and brojStudenata and brojGrupa adjacent Integers, so swapping either pair still
	 * compiles.
	 */
	public NormaSatiOdradjeneNastave(Integer sifPred, String nazPred, String oznVrNast, String nazVrNast, Double sumaSatiNaVrsti, Double sumaNormaSatiNaVrsti, String nazRazStudij, Integer brojStudenata, Integer brojGrupa)
	{
        this.sifPred = sifPred;
        this.nazPred = nazPred;
        this.oznVrNast = oznVrNast;
        this.nazVrNast = nazVrNast;
        this.sumaSatiNaVrsti = sumaSatiNaVrsti;
        this.sumaNormaSatiNaVrsti = sumaNormaSatiNaVrsti;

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

    public Double getSumaSatiNaVrsti() {
        return sumaSatiNaVrsti;
    }

    public void setSumaSatiNaVrsti(Double sumaSatiNaVrsti) {
        this.sumaSatiNaVrsti = sumaSatiNaVrsti;
    }

    public Double getSumaNormaSatiNaVrsti() {
        return sumaNormaSatiNaVrsti;
    }

    public void setSumaNormaSatiNaVrsti(Double sumaNormaSatiNaVrsti) {
        this.sumaNormaSatiNaVrsti = sumaNormaSatiNaVrsti;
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
     * Uses getClass() rather than instanceof, so an instance never equals one of a subclass.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NormaSatiOdradjeneNastave that = (NormaSatiOdradjeneNastave) o;

        // Each test is null-safe: two nulls match, a null against a value fails, and otherwise the
        // wrapper's equals decides.
        if (sifPred != null ? !sifPred.equals(that.sifPred) : that.sifPred != null) return false;
        if (nazPred != null ? !nazPred.equals(that.nazPred) : that.nazPred != null) return false;
        if (oznVrNast != null ? !oznVrNast.equals(that.oznVrNast) : that.oznVrNast != null) return false;
        if (nazVrNast != null ? !nazVrNast.equals(that.nazVrNast) : that.nazVrNast != null) return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (sumaSatiNaVrsti != null ? !sumaSatiNaVrsti.equals(that.sumaSatiNaVrsti) : that.sumaSatiNaVrsti != null)
            return false;
        if (sumaNormaSatiNaVrsti != null ? !sumaNormaSatiNaVrsti.equals(that.sumaNormaSatiNaVrsti) : that.sumaNormaSatiNaVrsti != null)
            return false;
        if (nazRazStudij != null ? !nazRazStudij.equals(that.nazRazStudij) : that.nazRazStudij != null) return false;
        if (brojStudenata != null ? !brojStudenata.equals(that.brojStudenata) : that.brojStudenata != null)
            return false;
        if (brojGrupa != null ? !brojGrupa.equals(that.brojGrupa) : that.brojGrupa != null) return false;

        return true;
    }

    /**
     * Folds the same nine fields as equals with a multiply-by-31 chain, a null counting as 0, so
     * equal objects hash alike; with every field null the result is 0.
     */
    public int hashCode() {
        int result = sifPred != null ? sifPred.hashCode() : 0;
        result = 31 * result + (nazPred != null ? nazPred.hashCode() : 0);
        result = 31 * result + (oznVrNast != null ? oznVrNast.hashCode() : 0);
        result = 31 * result + (nazVrNast != null ? nazVrNast.hashCode() : 0);
        result = 31 * result + (sumaSatiNaVrsti != null ? sumaSatiNaVrsti.hashCode() : 0);
        result = 31 * result + (sumaNormaSatiNaVrsti != null ? sumaNormaSatiNaVrsti.hashCode() : 0);
        result = 31 * result + (nazRazStudij != null ? nazRazStudij.hashCode() : 0);
        result = 31 * result + (brojStudenata != null ? brojStudenata.hashCode() : 0);
        result = 31 * result + (brojGrupa != null ? brojGrupa.hashCode() : 0);
        return result;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not; null fields print as null.
     */
    public String toString() {
        return "NormaSatiOdradjeneNastave{" +
                "sifPred=" + sifPred +
                ", nazPred='" + nazPred + '\'' +
                ", oznVrNast='" + oznVrNast + '\'' +
                ", nazVrNast='" + nazVrNast + '\'' +
                ", sumaSatiNaVrsti=" + sumaSatiNaVrsti +
                ", sumaNormaSatiNaVrsti=" + sumaNormaSatiNaVrsti +
                ", nazRazStudij='" + nazRazStudij + '\'' +
                ", brojStudenata=" + brojStudenata +
                ", brojGrupa=" + brojGrupa +
                '}';
    }
}
