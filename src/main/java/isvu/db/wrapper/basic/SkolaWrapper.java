/*
 * Maps one skola row, keyed by sifSkola, to four column fields and a nested MjestoWrapper. The
 * constructor declares the table and key, then the mjesto reference, and calls setReferences last.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table skola. Key: sifSkola. */
public class SkolaWrapper extends RowWrapper {

	public IntegerField sifSkola;
	public CharField nazSkola;
	public CharField oznDrzava;
	public CharField postOzn;
	/**
	 * Named by the first argument of the addReference call below, whose link columns are this
	 * row's oznDrzava and postOzn, in that order.
	 */
	public MjestoWrapper mjesto;

	public SkolaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("skola", "sifSkola");
		addReference("mjesto", "oznDrzava", "postOzn");
		setReferences();
	}
}
