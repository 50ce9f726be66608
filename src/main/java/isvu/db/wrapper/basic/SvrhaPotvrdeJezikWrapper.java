/*
 * Maps one svrhaPotvrdeJezik row: a tekst column keyed by the pair sifSvrhaPotvrde and oznJezik.
 * It declares no references, so setReferences follows setTable.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table svrhaPotvrdeJezik. Key: sifSvrhaPotvrde, oznJezik. */
public class SvrhaPotvrdeJezikWrapper extends RowWrapper {

	public IntegerField sifSvrhaPotvrde;
	public CharField oznJezik;
	public CharField tekst;

	public SvrhaPotvrdeJezikWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("svrhaPotvrdeJezik", "sifSvrhaPotvrde", "oznJezik");
		setReferences();
	}

	/**
	 * Forwards with the table's name, a null child wrapper, a null toolkit and a null connection,
	 * and the given constraint.
	 */
	public SvrhaPotvrdeJezikWrapper(RowWrapperExpandConstraint constraint) {
		this("svrhaPotvrdeJezik", null, null, null, constraint);
	}
}
