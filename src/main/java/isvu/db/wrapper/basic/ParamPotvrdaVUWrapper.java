/*
 * Declares the sixteen columns of a paramPotvrdaVU result row. naslovPotpisnika, imePotpisnika and
 * datotekaSaPotpisom appear twice, with the second set suffixed with 2.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class ParamPotvrdaVUWrapper extends RowWrapper {

	public CharField naslovPotpisnika;
	public CharField imePotpisnika;
	public CharField potpisUvijekNaDno;
	public CharField datotekaSaPotpisom;
	public CharField datotekaSaLogom;
	public IntegerField logoHeight;
	public CharField ispisPotpisnika;
	public CharField naslovPotpisnika2;
	public CharField imePotpisnika2;
	public CharField datotekaSaPotpisom2;
	public CharField ispisSteceniNaziv;
	public CharField ispisNastGodina;
	public CharField ispisECTSbodova;
	public CharField ispisNazMjestoUzNazVU;
	public CharField tezinskiProsjekOcjena;
	public CharField prefiksBrojPotvrde;

	public ParamPotvrdaVUWrapper() {
		// As with ParamEPotvrdaWrapper, no table or key is set. logoHeight is the only
		// IntegerField; the other columns are CharFields.
		super("paramPotvrdaVU", null, null, null, null);
		setReferences();
	}
}
