/*
 * Holds procedure result rows numbered by rbrPred, each with sifPred and nazPred, two smallint
 * sati columns, a decimal ectsBod and the flags ulaziProsjek and polazeSe. The fixed name is
 * "prijepisNepolozPredmeta", and no table is set.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class PrijepisNepolozPredmetaWrapper extends RowWrapper {

	public SmallintField rbrPred;
	public IntegerField sifPred;
	public CharField nazPred;
	public SmallintField satiUkupno1;
	public SmallintField satiUkupno2;
	public DecimalField ectsBod;
	public CharField ulaziProsjek;
	public CharField polazeSe;

	public PrijepisNepolozPredmetaWrapper() {
		super("prijepisNepolozPredmeta", null, null, null, null);
		setReferences();
	}
}
