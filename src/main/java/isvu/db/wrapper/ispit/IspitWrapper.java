package isvu.db.wrapper.ispit;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table ispit. */
public class IspitWrapper extends RowWrapper {

	public IspitWrapper() {
		super("ispit", null, null, null, null);
		setTable("ispit");
		setReferences();
	}
}
