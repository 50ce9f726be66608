/*
 * Holds one procedure result under the fixed name "zagOrgJedEZavDokum", with organisation codes, a
 * name and oib. Nothing is nested, although sifOrgJed is the column by which SmjerWrapper links to
 * OrgJedWrapper.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class ZagOrgJedEZavDokumWrapper extends RowWrapper {

	public IntegerField sifOrgJed;
	public SmallintField sifVrOrgJed;
	public CharField nazOrgJed;
	public CharField sifUpisnikVU;
	public CharField oib;

	public ZagOrgJedEZavDokumWrapper() {
		super("zagOrgJedEZavDokum", null, null, null, null);
		setReferences();
	}
}
