package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table rjesStudIspitPov. */
public class RjesStudIspitPovWrapper extends RowWrapper {

	public RjesStudIspitPovWrapper() {
		super("rjesStudIspitPov", null, null, null, null);
		setTable("rjesStudIspitPov");
		setReferences();
	}
}
