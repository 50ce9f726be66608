package isvu.db.wrapper.anketa;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table anketa. */
public class AnketaWrapper extends RowWrapper {

	public AnketaWrapper() {
		super("anketa", null, null, null, null);
		setTable("anketa");
		setReferences();
	}
}
