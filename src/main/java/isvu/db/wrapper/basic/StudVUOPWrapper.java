package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table studVUOP. */
public class StudVUOPWrapper extends RowWrapper {

	public StudVUOPWrapper() {
		super("studVUOP", null, null, null, null);
		setTable("studVUOP");
		setReferences();
	}
}
