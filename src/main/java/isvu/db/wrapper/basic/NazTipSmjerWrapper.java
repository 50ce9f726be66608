/*
 * Describes a nazTipSmjer row keyed by sifTipSmjer and oznJezik, with the name column nazTipSmjer
 * and no references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table nazTipSmjer. Key: sifTipSmjer, oznJezik. */
public class NazTipSmjerWrapper extends RowWrapper {

	public IntegerField sifTipSmjer;
	public CharField oznJezik;
	public CharField nazTipSmjer;

	public NazTipSmjerWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// The two-column key allows at most one row per pair of sifTipSmjer and oznJezik.
		setTable("nazTipSmjer", "sifTipSmjer", "oznJezik");
		setReferences();
	}

	/**
	 * Passes null for the child wrapper and the expand constraint.
	 */
	public NazTipSmjerWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("nazTipSmjer", null, toolkit, connection, null);
	}
}
