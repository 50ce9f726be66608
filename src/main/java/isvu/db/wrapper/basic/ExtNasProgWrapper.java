/*
 * Describes an extNasProg row, keyed by sifVU, akGodina and oznJezik, that links to its jezik row.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table extNasProg. Key: sifVU, akGodina, oznJezik. */
public class ExtNasProgWrapper extends RowWrapper {

	public IntegerField sifVU;
	public SmallintField akGodina;
	public CharField oznJezik;
	public JezikWrapper jezik;

	public ExtNasProgWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("extNasProg", "sifVU", "akGodina", "oznJezik");
		// oznJezik is both the third key column and the column through which the jezik reference
		// goes.
		addReference("jezik", "oznJezik");
		setReferences();
	}

	/**
	 * Convenience form: the wrapper name is the table name, and there is no child wrapper.
	 */
	public ExtNasProgWrapper(DatabaseToolkit toolkit, Connection connection, RowWrapperExpandConstraint constraint) {
		this("extNasProg", null, toolkit, connection, constraint);
	}
}
