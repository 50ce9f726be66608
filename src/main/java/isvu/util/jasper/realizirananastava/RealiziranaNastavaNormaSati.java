/*
 * Holds one report entry: the opciPodaci given to the constructor, stored in an inherited field,
 * plus a list of NormaSatiOdradjeneNastave rows. The list stays null until its setter is called.
 */
package isvu.util.jasper.realizirananastava;

import java.util.List;

public class RealiziranaNastavaNormaSati extends RealiziranaNastava {

    List<NormaSatiOdradjeneNastave> normaSatiOdradjeneNastave;

    public RealiziranaNastavaNormaSati(OpciPodaci opciPodaci) {
        this.opciPodaci = opciPodaci;
    }

    public List<NormaSatiOdradjeneNastave> getNormaSatiOdradjeneNastave() {
        return normaSatiOdradjeneNastave;
    }

    public void setNormaSatiOdradjeneNastave(List<NormaSatiOdradjeneNastave> normaSatiOdradjeneNastave) {
        // The caller's list is kept by reference, not copied.
        this.normaSatiOdradjeneNastave = normaSatiOdradjeneNastave;
    }
}
