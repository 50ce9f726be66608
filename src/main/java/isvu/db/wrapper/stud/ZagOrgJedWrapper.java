/*
 * Holds one integer and one char field; the constructor sets no table, handing RowWrapper only the
 * name zagOrgJed and four nulls before setReferences.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class ZagOrgJedWrapper extends RowWrapper {

	public IntegerField sifOrgJed;
	public CharField nazOrgJed;

	public ZagOrgJedWrapper() {
		super("zagOrgJed", null, null, null, null);
		setReferences();
	}
}
