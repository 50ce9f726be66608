package isvu.db.wrapper.anketa;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table element. */
public class ElementWrapper extends RowWrapper {

	public ElementWrapper() {
		super("element", null, null, null, null);
		setTable("element");
		setReferences();
	}
}
