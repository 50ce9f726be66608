package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table diplTemaNaslov. */
public class DiplTemaNaslovWrapper extends RowWrapper {

	public DiplTemaNaslovWrapper() {
		super("diplTemaNaslov", null, null, null, null);
		// Only the table name is set, with no key column.
		setTable("diplTemaNaslov");
		setReferences();
	}
}
