/*
 * Describes a nazNacIzvStudij row keyed by oznNacIzvStudij, oznJezik and oznPadez, with
 * nazNacIzvStudij as its only other column.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table nazNacIzvStudij. Key: oznNacIzvStudij, oznJezik, oznPadez. */
public class NazNacIzvStudijWrapper extends RowWrapper {

	public CharField oznJezik;
	public CharField oznPadez;
	public CharField oznNacIzvStudij;
	public CharField nazNacIzvStudij;

	public NazNacIzvStudijWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// All three key columns are CharFields, and the table declares no references.
		setTable("nazNacIzvStudij", "oznNacIzvStudij", "oznJezik", "oznPadez");
		setReferences();
	}

	/**
	 * Constraint-only form: the name defaults to nazNacIzvStudij and the remaining arguments are
	 * null.
	 */
	public NazNacIzvStudijWrapper(RowWrapperExpandConstraint constraint) {
		this("nazNacIzvStudij", null, null, null, constraint);
	}
}
