/*
 * Maps one tmpDan row, keyed by datum and sifOrgJed, so the key allows each date once per
 * sifOrgJed. Calendar numbers and names stay plain columns, because sifVrDan, sifOrgJed and
 * oznElUstNast have no addReference call. The two-argument constructor forwards with the name
 * "tmpDan", no child wrapper and a null constraint.
 */
package isvu.db.wrapper.nasplan;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table tmpDan. Key: datum, sifOrgJed. */
public class TmpDanWrapper extends RowWrapper {

	/**
	 * The date part of the key; the other part is sifOrgJed further down.
	 */
	public DateField datum;
	public IntegerField sifVrDan;
	public SmallintField rbrGodina;
	public SmallintField rbrMjesec;
	public SmallintField rbrDanMjesec;
	public IntegerField sifOrgJed;
	public CharField nazOrgJed;
	public CharField nazGenOrgJed;
	public CharField nazMjesec;
	public SmallintField rbrDanTjedan;
	public SmallintField akGodina;
	public CharField oznElUstNast;
	public SmallintField rbrElUstNast;

	public TmpDanWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("tmpDan", "datum", "sifOrgJed");
		setReferences();
	}

	public TmpDanWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("tmpDan", null, toolkit, connection, null);
	}
}
