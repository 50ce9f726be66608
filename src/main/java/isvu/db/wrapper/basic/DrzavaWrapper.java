/*
 * Describes a drzava row with its key oznDrzava and the name nazDrzava, and declares no
 * references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table drzava. Key: oznDrzava. */
public class DrzavaWrapper extends RowWrapper {

	public CharField oznDrzava;
	public CharField nazDrzava;

	public DrzavaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// oznDrzava is the single column MjestoWrapper uses to reach this table.
		setTable("drzava", "oznDrzava");
		setReferences();
	}
}
