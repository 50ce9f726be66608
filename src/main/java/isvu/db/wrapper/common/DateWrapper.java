/*
 * Holds the datum and vrijeme columns of a procedure result. The constructor calls setReferences
 * without setTable, so no table or key is declared, and the caller supplies the name.
 */
package isvu.db.wrapper.common;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.TimestampField;

import java.sql.Connection;

/** A row that a stored procedure returns. */
public class DateWrapper extends RowWrapper {

	public DateField datum;
	public TimestampField vrijeme;

	public DateWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setReferences();
	}
}
