/*
 * Holds one procedure result under the fixed name "prosjekOcjenaStudij": four decimal columns and
 * the text ocjenaSkala, a column that PotvrDiplWrapper also carries. No table is set.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class ProsjekOcjenaStudijWrapper extends RowWrapper {

	public DecimalField prosjekOcjena;
	public DecimalField tezinskiProsjekOcjena;
	public DecimalField sumaEctsBod;
	public DecimalField sumaEctsBodOcekivano;
	public CharField ocjenaSkala;

	public ProsjekOcjenaStudijWrapper() {
		super("prosjekOcjenaStudij", null, null, null, null);
		setReferences();
	}
}
