/*
 * Both constructors run the five-argument one, which passes its arguments to RowWrapper, names the
 * table and its two key columns through setTable, then calls setReferences; the constraint-only
 * form uses the table name as the wrapper name and passes null for the child wrapper, toolkit and
 * connection.
 */
package isvu.db.wrapper.stud.potvrda;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table izdanaPotvrdaNastGodinaTMP. Key: sifIzdanaPotvrda, nastGodina. */
public class IzdanaPotvrdaNastGodinaTMPWrapper extends RowWrapper {

	public IntegerField sifIzdanaPotvrda;
	public SmallintField nastGodina;

	public IzdanaPotvrdaNastGodinaTMPWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("izdanaPotvrdaNastGodinaTMP", "sifIzdanaPotvrda", "nastGodina");
		setReferences();
	}

	public IzdanaPotvrdaNastGodinaTMPWrapper(RowWrapperExpandConstraint constraint) {
		this("izdanaPotvrdaNastGodinaTMP", null, null, null, constraint);
	}
}
