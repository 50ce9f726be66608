/*
 * Serializable value bean for one row: an Integer sifPred, the strings nazPred, oznVrNast and
 * nazVrNast, and the Doubles sumaSatiNaVrsti and udioRealiziraneNaVr. equals, hashCode and
 * toString all cover the same six fields, and equals compares each one null-safely. Two rows are
 * equal exactly when every field is equal or is null on both sides.
 */
package isvu.util.jasper.realizirananastava;

import java.io.Serializable;

public class SatiOdradjeneNastave implements Serializable{

	
	/**
	 * A fixed serial version keeps serialized rows readable across compatible changes; changing it
	 * breaks deserialization of data already stored.
	 */
	private static final long serialVersionUID = -4163064823186726140L;

	Integer sifPred;
    String nazPred;
    String oznVrNast;
    String nazVrNast;
    Double udioRealiziraneNaVr;
    Double sumaSatiNaVrsti;

    /**
     * Leaves every field null, for code that builds an empty row and fills it through setters.
     */
    public SatiOdradjeneNastave() {
    }

    /**
     * sumaSatiNaVrsti comes before udioRealiziraneNaVr here, the reverse of the field order, so
     * positional callers must follow this parameter list.
     */
    public SatiOdradjeneNastave(Integer sifPred, String nazPred, String oznVrNast, String nazVrNast, Double sumaSatiNaVrsti, Double udioRealiziraneNaVr) {
        this.sifPred = sifPred;
        this.nazPred = nazPred;
        this.oznVrNast = oznVrNast;
        this.nazVrNast = nazVrNast;
        this.udioRealiziraneNaVr = udioRealiziraneNaVr;
        this.sumaSatiNaVrsti = sumaSatiNaVrsti;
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

    public Double getUdioRealiziraneNaVr() {
        return udioRealiziraneNaVr;
    }

    public void setUdioRealiziraneNaVr(Double udioRealiziraneNaVr) {
        this.udioRealiziraneNaVr = udioRealiziraneNaVr;
    }

    public Double getSumaSatiNaVrsti() {
        return sumaSatiNaVrsti;
    }

    public void setSumaSatiNaVrsti(Double sumaSatiNaVrsti) {
        this.sumaSatiNaVrsti = sumaSatiNaVrsti;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because it compares getClass, a subclass instance never equals a plain
        // SatiOdradjeneNastave, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        SatiOdradjeneNastave that = (SatiOdradjeneNastave) o;

        if (sifPred != null ? !sifPred.equals(that.sifPred) : that.sifPred != null) return false;
        if (nazPred != null ? !nazPred.equals(that.nazPred) : that.nazPred != null) return false;
        if (oznVrNast != null ? !oznVrNast.equals(that.oznVrNast) : that.oznVrNast != null) return false;
        if (nazVrNast != null ? !nazVrNast.equals(that.nazVrNast) : that.nazVrNast != null) return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ,
        // consistent with Double.hashCode.
        if (udioRealiziraneNaVr != null ? !udioRealiziraneNaVr.equals(that.udioRealiziraneNaVr) : that.udioRealiziraneNaVr != null)
            return false;
        // The double negation yields true only when this last pair also passes the same null-safe
        // test.
        return !(sumaSatiNaVrsti != null ? !sumaSatiNaVrsti.equals(that.sumaSatiNaVrsti) : that.sumaSatiNaVrsti != null);

    }

    @Override
    public int hashCode() {
        // Each null field adds 0 and the running value is multiplied by 31 per field; for example,
        // sifPred 1 with the rest null gives 1 * 31^5 = 28629151, and an all-null row hashes to 0.
        int result = sifPred != null ? sifPred.hashCode() : 0;
        result = 31 * result + (nazPred != null ? nazPred.hashCode() : 0);
        result = 31 * result + (oznVrNast != null ? oznVrNast.hashCode() : 0);
        result = 31 * result + (nazVrNast != null ? nazVrNast.hashCode() : 0);
        result = 31 * result + (udioRealiziraneNaVr != null ? udioRealiziraneNaVr.hashCode() : 0);
        result = 31 * result + (sumaSatiNaVrsti != null ? sumaSatiNaVrsti.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields print in single quotes and numbers print bare, so a null string shows as
        // 'null'.
        return "SatiOdradjeneNastave{" +
                "sifPred=" + sifPred +
                ", nazPred='" + nazPred + '\'' +
                ", oznVrNast='" + oznVrNast + '\'' +
                ", nazVrNast='" + nazVrNast + '\'' +
                ", udioRealiziraneNaVr=" + udioRealiziraneNaVr +
                ", sumaSatiNaVrsti=" + sumaSatiNaVrsti +
                '}';
    }
}
