/*
 * Maps one smjer row, keyed by sifSmjer, with a nested ElUstNastWrapper reached through
 * oznElUstNast and an OrgJedWrapper reached through sifOrgJed. The full constructor declares the
 * table, then both references, then calls setReferences. The two short constructors forward to it
 * with the name "smjer" and either a toolkit and connection or an expand constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table smjer. Key: sifSmjer. */
public class SmjerWrapper extends RowWrapper {

	public IntegerField sifSmjer;
	public IntegerField sifVU;
	public IntegerField sifRazStudij;
	public CharField nacinIzvedbe;
	public SmallintField trajeElUstNast;
	public SmallintField brElUpisPod;
	public CharField postojiDiplZavIspit;
	public CharField oznElUstNast;
	public IntegerField sifOrgJed;
	/**
	 * These field names equal the first argument of each addReference call: elUstNast links by
	 * oznElUstNast and orgJed by sifOrgJed.
	 */
	public ElUstNastWrapper elUstNast;
	public OrgJedWrapper orgJed;

	public SmjerWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("smjer", "sifSmjer");
		addReference("elUstNast", "oznElUstNast");
		addReference("orgJed", "sifOrgJed");
		setReferences();
	}

	/**
	 * Passes no child wrapper and a null expand constraint.
	 */
	public SmjerWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("smjer", null, toolkit, connection, null);
	}

	/**
	 * Passes a null toolkit and a null connection; only the constraint is given.
	 */
	public SmjerWrapper(RowWrapperExpandConstraint constraint) {
		this("smjer", null, null, null, constraint);
	}
}
