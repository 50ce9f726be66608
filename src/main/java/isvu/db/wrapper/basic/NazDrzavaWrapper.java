package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table nazDrzava. Key: oznDrzava, oznJezik. */
public class NazDrzavaWrapper extends RowWrapper {

	public CharField oznJezik;
	public CharField oznDrzava;
	public CharField nazDrzava;

	public NazDrzavaWrapper() {
		super("nazDrzava", null, null, null, null);
		setTable("nazDrzava", "oznDrzava", "oznJezik");
		setReferences();
	}
}
