/*
 * Bundles the header strings nazNadOrgJed, nazOrgJed, datumOd and datumDo, stored in inherited
 * fields, with a list of RealiziranaNastavaSati entries as one top-level bean for Reporter.
 */
package isvu.util.jasper.realizirananastava;

import java.util.List;

public class RealiziranaNastavaSatiDataSource extends RealiziranaNastavaDataSource {

	List<RealiziranaNastavaSati> realiziranaNastavaSati;

    /**
     * Header values are assigned as given, with no checks for null or format.
     */
    public RealiziranaNastavaSatiDataSource(String nazNadOrgJed, String nazOrgJed, String datumOd, String datumDo, List<RealiziranaNastavaSati> realiziranaNastavaSati) {
        this.nazNadOrgJed = nazNadOrgJed;
        this.nazOrgJed = nazOrgJed;
        this.datumOd = datumOd;
        this.datumDo = datumDo;
        // The list is kept by reference, not copied.
        this.realiziranaNastavaSati = realiziranaNastavaSati;
    }
        

	public List<RealiziranaNastavaSati> getRealiziranaNastavaSati() {
		return realiziranaNastavaSati;
	}


	public void setRealiziranaNastavaSati(
			List<RealiziranaNastavaSati> realiziranaNastavaSati) {
		this.realiziranaNastavaSati = realiziranaNastavaSati;
	}
	
}
