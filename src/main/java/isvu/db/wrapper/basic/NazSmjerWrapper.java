/*
 * Describes a nazSmjer row keyed by sifSmjer and oznJezik, with sifVU and nazSmjer as plain
 * columns and no references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table nazSmjer. Key: sifSmjer, oznJezik. */
public class NazSmjerWrapper extends RowWrapper {

	public IntegerField sifSmjer;
	public CharField oznJezik;
	public IntegerField sifVU;
	public CharField nazSmjer;

	public NazSmjerWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// sifVU is a field but not part of the key, so one sifSmjer has at most one row per
		// oznJezik.
		setTable("nazSmjer", "sifSmjer", "oznJezik");
		setReferences();
	}

	/**
	 * Toolkit and connection form, with no constraint.
	 */
	public NazSmjerWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("nazSmjer", null, toolkit, connection, null);
	}

	/**
	 * Constraint-only form, with the toolkit and connection null.
	 */
	public NazSmjerWrapper(RowWrapperExpandConstraint constraint) {
		this("nazSmjer", null, null, null, constraint);
	}
}
