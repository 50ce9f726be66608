/*
 * Holds account and reference text columns of a procedure result, the decimals iznosKN and
 * iznosEUR, and the integers sifTran and prijeEura. The fixed name is "ispisZaduzenja", and no
 * table is set.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class IspisZaduzenjaWrapper extends RowWrapper {

	public CharField ziroRacun;
	public CharField model;
	public CharField pozivNaBroj;
	public CharField sifNamjena;
	public CharField svrhaUplate;
	public DecimalField iznosKN;
	public DecimalField iznosEUR;
	public IntegerField sifTran;
	public IntegerField prijeEura;

	public IspisZaduzenjaWrapper() {
		super("ispisZaduzenja", null, null, null, null);
		setReferences();
	}
}
