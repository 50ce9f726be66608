/*
 * Describes a nazOrgJed row keyed by sifOrgJed, oznJezik and oznPadez, and linked to its orgJed
 * row. Three shorthand constructors cover different mixes of toolkit, connection and constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table nazOrgJed. Key: sifOrgJed, oznJezik, oznPadez. */
public class NazOrgJedWrapper extends RowWrapper {

	public IntegerField sifOrgJed;
	public CharField oznJezik;
	public CharField oznPadez;
	public CharField nazOrgJed;
	public OrgJedWrapper orgJed;

	public NazOrgJedWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("nazOrgJed", "sifOrgJed", "oznJezik", "oznPadez");
		// sifOrgJed is the whole orgJed key, so the first key column alone resolves the reference.
		addReference("orgJed", "sifOrgJed");
		setReferences();
	}

	/**
	 * Constraint only; the toolkit and connection are null.
	 */
	public NazOrgJedWrapper(RowWrapperExpandConstraint constraint) {
		this("nazOrgJed", null, null, null, constraint);
	}

	/**
	 * Toolkit and connection only; no expand constraint.
	 */
	public NazOrgJedWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("nazOrgJed", null, toolkit, connection, null);
	}

	/**
	 * All three arguments are passed; only the child wrapper is left null.
	 */
	public NazOrgJedWrapper(DatabaseToolkit toolkit, Connection connection, RowWrapperExpandConstraint constraint) {
		this("nazOrgJed", null, toolkit, connection, constraint);
	}
}
