/*
 * Holds three decimals from a procedure result. These are the columns of
 * ProsjekOcjenaStudijWrapper without tezinskiProsjekOcjena and ocjenaSkala.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class ProsjekOcjenaStudijRjesenjePrijelazWrapper extends RowWrapper {

	public DecimalField prosjekOcjena;
	public DecimalField sumaEctsBod;
	public DecimalField sumaEctsBodOcekivano;

	public ProsjekOcjenaStudijRjesenjePrijelazWrapper() {
		super("prosjekOcjenaStudijRjesenjePrijelaz", null, null, null, null);
		setReferences();
	}
}
