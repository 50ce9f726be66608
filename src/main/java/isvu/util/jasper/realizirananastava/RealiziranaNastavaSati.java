/*
 * Holds one report entry that pairs the constructor's opciPodaci with a list of
 * SatiOdradjeneNastave rows. The rows are kept in satiOdradjeneNastaveIzvodjac, which is null
 * until its setter is called.
 */
package isvu.util.jasper.realizirananastava;

import java.util.List;

public class RealiziranaNastavaSati extends RealiziranaNastava {

	List<SatiOdradjeneNastave> satiOdradjeneNastaveIzvodjac;
	
	public RealiziranaNastavaSati(OpciPodaci opciPodaci) {
		this.opciPodaci = opciPodaci;
	}
		

	public List<SatiOdradjeneNastave> getSatiOdradjeneNastaveIzvodjac() {
		return satiOdradjeneNastaveIzvodjac;
	}

	public void setSatiOdradjeneNastaveIzvodjac(
			List<SatiOdradjeneNastave> satiOdradjeneNastaveIzvodjac) {
		// The list is kept by reference, not copied.
		this.satiOdradjeneNastaveIzvodjac = satiOdradjeneNastaveIzvodjac;
	}
	
}
