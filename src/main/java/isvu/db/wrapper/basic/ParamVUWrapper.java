package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table paramVU. */
public class ParamVUWrapper extends RowWrapper {

	public ParamVUWrapper() {
		super("paramVU", null, null, null, null);
		setTable("paramVU");
		setReferences();
	}
}
