/*
 * Holds procedure result rows numbered by rbrEcts, each with a naziv, a decimal ectsBod, a krat
 * and naz grade pair and ulaziProsjek. The fixed name is "prijepisDodEctsBodova", and no table is
 * set.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class PrijepisDodEctsBodovaWrapper extends RowWrapper {

	public SmallintField rbrEcts;
	public CharField naziv;
	public DecimalField ectsBod;
	public CharField kratOcjena;
	public CharField nazOcjena;
	public CharField ulaziProsjek;

	public PrijepisDodEctsBodovaWrapper() {
		super("prijepisDodEctsBodova", null, null, null, null);
		setReferences();
	}
}
