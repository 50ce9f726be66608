/*
 * Abstract base that gives its subclasses one settable OpciPodaci reference, which stays null
 * until setOpciPodaci runs.
 */
package isvu.util.jasper.realizirananastava;

public abstract class RealiziranaNastava {
    OpciPodaci opciPodaci;

    public OpciPodaci getOpciPodaci() {
        return opciPodaci;
    }

    public void setOpciPodaci(OpciPodaci opciPodaci) {
        this.opciPodaci = opciPodaci;
    }
}
