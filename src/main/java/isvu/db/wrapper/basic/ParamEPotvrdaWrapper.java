/*
 * Declares the columns of a paramEPotvrda result row: a logo file, a logo height and several
 * CharField settings.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class ParamEPotvrdaWrapper extends RowWrapper {

	public CharField datotekaSaLogom;
	public IntegerField logoHeight;
	public CharField ispisSteceniNaziv;
	public CharField ispisNastGodina;
	public CharField ispisECTSbodova;
	public CharField ispisNazMjestoUzNazVU;
	public CharField tezinskiProsjekOcjena;

	public ParamEPotvrdaWrapper() {
		// No setTable call follows, unlike the table wrappers; only setReferences runs after the
		// super constructor.
		super("paramEPotvrda", null, null, null, null);
		setReferences();
	}
}
