/*
 * Describes a nazMjesto row with a four-column key and the name column nazMjesto, and declares no
 * references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table nazMjesto. Key: oznDrzava, postOzn, oznJezik, oznPadez. */
public class NazMjestoWrapper extends RowWrapper {

	public CharField oznJezik;
	public CharField oznPadez;
	public CharField oznDrzava;
	public CharField postOzn;
	public CharField nazMjesto;

	public NazMjestoWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// The first two key columns are the mjesto key in the same order, though no reference to
		// mjesto is registered.
		setTable("nazMjesto", "oznDrzava", "postOzn", "oznJezik", "oznPadez");
		setReferences();
	}

	/**
	 * Takes only an expand constraint; the toolkit, connection and child wrapper are null.
	 */
	public NazMjestoWrapper(RowWrapperExpandConstraint constraint) {
		this("nazMjesto", null, null, null, constraint);
	}
}
