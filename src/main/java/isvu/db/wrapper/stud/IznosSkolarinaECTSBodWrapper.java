package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class IznosSkolarinaECTSBodWrapper extends RowWrapper {

	public CharField tekstSkolarina;

	public IznosSkolarinaECTSBodWrapper() {
		super("iznosSkolarinaECTSBod", null, null, null, null);
		setReferences();
	}
}
