/*
 * Holds the date parts and month name of a procedure result under the fixed name "dateZaglavlje".
 * No table, key, toolkit, connection or constraint is given.
 */
package isvu.db.wrapper.common;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class DateZaglavljeWrapper extends RowWrapper {

	public DateField datum;
	public SmallintField rbrGodina;
	public SmallintField rbrMjesec;
	public SmallintField rbrDan;
	public CharField nazMjesec;

	public DateZaglavljeWrapper() {
		super("dateZaglavlje", null, null, null, null);
		setReferences();
	}
}
