/*
 * Describes an extOrgJed row keyed by sifVU and oznJezik, with a reference to the jezik row.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table extOrgJed. Key: sifVU, oznJezik. */
public class ExtOrgJedWrapper extends RowWrapper {

	public IntegerField sifVU;
	public CharField oznJezik;
	public JezikWrapper jezik;

	public ExtOrgJedWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("extOrgJed", "sifVU", "oznJezik");
		// The reference reuses the key column oznJezik rather than a separate non-key column.
		addReference("jezik", "oznJezik");
		setReferences();
	}

	/**
	 * Fixes the wrapper name to extOrgJed and leaves the child wrapper null.
	 */
	public ExtOrgJedWrapper(DatabaseToolkit toolkit, Connection connection, RowWrapperExpandConstraint constraint) {
		this("extOrgJed", null, toolkit, connection, constraint);
	}
}
