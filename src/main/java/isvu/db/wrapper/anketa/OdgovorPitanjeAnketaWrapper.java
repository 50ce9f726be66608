/*
 * Maps the odgovorPitanjeAnketa table by name only, with no key columns, fields or references
 * declared.
 */
package isvu.db.wrapper.anketa;

import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row of the table odgovorPitanjeAnketa. */
public class OdgovorPitanjeAnketaWrapper extends RowWrapper {

	public OdgovorPitanjeAnketaWrapper() {
		super("odgovorPitanjeAnketa", null, null, null, null);
		setTable("odgovorPitanjeAnketa");
		setReferences();
	}
}
