/*
 * Describes an extKalendar row keyed by sifVU, akGodina and oznJezik, linked to its jezik row
 * through oznJezik.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table extKalendar. Key: sifVU, akGodina, oznJezik. */
public class ExtKalendarWrapper extends RowWrapper {

	public IntegerField sifVU;
	public SmallintField akGodina;
	public CharField oznJezik;
	public JezikWrapper jezik;

	public ExtKalendarWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("extKalendar", "sifVU", "akGodina", "oznJezik");
		// Only the last key column, oznJezik, leads to another table; sifVU and akGodina stay
		// plain values.
		addReference("jezik", "oznJezik");
		setReferences();
	}

	/**
	 * Shorthand that names the wrapper after the table and passes no child wrapper.
	 */
	public ExtKalendarWrapper(DatabaseToolkit toolkit, Connection connection, RowWrapperExpandConstraint constraint) {
		this("extKalendar", null, toolkit, connection, constraint);
	}
}
