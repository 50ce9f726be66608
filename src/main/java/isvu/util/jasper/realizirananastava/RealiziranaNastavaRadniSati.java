/*
 * Holds one report entry: the opciPodaci given to the constructor, stored in an inherited field,
 * plus a list of RadniSatiOdradjeneNastave rows. The list stays null until its setter is called.
 */
package isvu.util.jasper.realizirananastava;

import java.util.List;

public class RealiziranaNastavaRadniSati extends RealiziranaNastava {

    List<RadniSatiOdradjeneNastave> radniSatiOdradjeneNastave;

    public RealiziranaNastavaRadniSati(OpciPodaci opciPodaci) {
        this.opciPodaci = opciPodaci;
    }

    public List<RadniSatiOdradjeneNastave> getRadniSatiOdradjeneNastave() {
        return radniSatiOdradjeneNastave;
    }

    public void setRadniSatiOdradjeneNastave(List<RadniSatiOdradjeneNastave> radniSatiOdradjeneNastave) {
        // The caller's list is kept by reference, not copied.
        this.radniSatiOdradjeneNastave = radniSatiOdradjeneNastave;
    }
}
