package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class TekstIspisStudijWrapper extends RowWrapper {

	public CharField tekst;

	public TekstIspisStudijWrapper() {
		super("tekstIspisStudij", null, null, null, null);
		setReferences();
	}
}
