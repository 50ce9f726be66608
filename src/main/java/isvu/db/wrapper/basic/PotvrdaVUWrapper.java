package isvu.db.wrapper.basic;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class PotvrdaVUWrapper extends RowWrapper {

	public CharField koristiSvrhu;

	public PotvrdaVUWrapper() {
		super("potvrdaVU", null, null, null, null);
		setReferences();
	}
}
