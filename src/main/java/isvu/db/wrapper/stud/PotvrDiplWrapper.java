/*
 * Holds one procedure result under the fixed name "potvrDipl". It has krat and naz text pairs for
 * the Pism, Usm and Ukup grades, two decimals, ocjenaSkala, datDiplomiranja and two text columns.
 * No table or key is set.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class PotvrDiplWrapper extends RowWrapper {

	public CharField nazZavrsIspit;
	public CharField kratOcjenaPism;
	public CharField nazOcjenaPism;
	public CharField kratOcjenaUsm;
	public CharField nazOcjenaUsm;
	public CharField kratOcjenaUkup;
	public CharField nazOcjenaUkup;
	public DecimalField ukupProsjek;
	public DecimalField ukupTezinskiProsjek;
	public CharField ocjenaSkala;
	public DateField datDiplomiranja;
	public CharField stecenNaslov;
	public CharField tipZavrsStudij;

	public PotvrDiplWrapper() {
		super("potvrDipl", null, null, null, null);
		setReferences();
	}
}
