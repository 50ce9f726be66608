/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

/** A TEXT column. */
public class LongvarcharField extends CharField {

	public LongvarcharField() {
	}

	public LongvarcharField(DatabaseToolkit toolkit) {
	}

	public LongvarcharField(RowWrapper owner, String name, String label, String description, boolean nullable) {
		super(owner, name, label, description, 0, 0, nullable, false);
	}
}
