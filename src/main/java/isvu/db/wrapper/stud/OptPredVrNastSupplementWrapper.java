/*
 * Holds procedure result rows that pair a sifPred with oznVrNast, its language text columns and
 * satiVrNast. The fixed name is "optPredVrNastSupplement", and no table, key or references are
 * declared.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class OptPredVrNastSupplementWrapper extends RowWrapper {

	public IntegerField sifPred;
	public CharField oznVrNast;
	public CharField oznVrNastJezik;
	public CharField nazVrNastJezik;
	public SmallintField satiVrNast;

	public OptPredVrNastSupplementWrapper() {
		super("optPredVrNastSupplement", null, null, null, null);
		setReferences();
	}
}
