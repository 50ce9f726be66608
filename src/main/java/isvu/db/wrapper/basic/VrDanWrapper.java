/*
 * Maps one vrDan row, keyed by sifVrDan, to plain values: prioritetPrikaza, oznRadni, opisVrDan
 * and four font and colour columns. It declares no references. TmpDanWrapper carries a sifVrDan
 * column too, but declares no reference to this wrapper.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table vrDan. Key: sifVrDan. */
public class VrDanWrapper extends RowWrapper {

	public IntegerField sifVrDan;
	public SmallintField prioritetPrikaza;
	public CharField oznRadni;
	public CharField opisVrDan;
	public CharField fontName;
	public CharField fontStyle;
	public CharField fgColor;
	public CharField bgColor;

	public VrDanWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("vrDan", "sifVrDan");
		setReferences();
	}

	/**
	 * Forwards with the name "vrDan", no child wrapper and a null expand constraint, so it can be
	 * built from a toolkit and connection alone.
	 */
	public VrDanWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("vrDan", null, toolkit, connection, null);
	}
}
