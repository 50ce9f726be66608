/*
 * Holds text columns of a procedure result, a login name and description next to oznOsoba and the
 * person's names. No table or key is set; the caller passes the name, toolkit, connection and
 * constraint.
 */
package isvu.db.wrapper.common;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row that a stored procedure returns. */
public class UserWrapper extends RowWrapper {

	public CharField login_name;
	public CharField description;
	public CharField oznOsoba;
	public CharField imeOsoba;
	public CharField prezOsoba;

	public UserWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setReferences();
	}
}
