/*
 * Describes a mjesto row keyed by oznDrzava and postOzn, holding nazMjesto and a link to its
 * drzava row.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table mjesto. Key: oznDrzava, postOzn. */
public class MjestoWrapper extends RowWrapper {

	public CharField oznDrzava;
	public CharField postOzn;
	public CharField nazMjesto;
	public DrzavaWrapper drzava;

	public MjestoWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("mjesto", "oznDrzava", "postOzn");
		// The first key column doubles as the reference to drzava, whose key is that single
		// column.
		addReference("drzava", "oznDrzava");
		setReferences();
	}
}
