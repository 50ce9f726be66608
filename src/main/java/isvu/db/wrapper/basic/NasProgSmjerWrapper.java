/*
 * Describes a nasProgSmjer row keyed by sifNasProgSmjer and linked to its smjer row through
 * sifSmjer. The two shorthand constructors both delegate to the full one.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table nasProgSmjer. Key: sifNasProgSmjer. */
public class NasProgSmjerWrapper extends RowWrapper {

	public IntegerField sifNasProgSmjer;
	public IntegerField sifSmjer;
	public IntegerField sifVU;
	public SmallintField akGodina;
	public SmallintField rbrElUstNastUpis;
	public CharField zakljucan;
	public SmjerWrapper smjer;

	public NasProgSmjerWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// sifSmjer, sifVU and akGodina are ordinary columns here; only sifNasProgSmjer forms the
		// key.
		setTable("nasProgSmjer", "sifNasProgSmjer");
		addReference("smjer", "sifSmjer");
		setReferences();
	}

	/**
	 * No toolkit, connection or constraint: every argument except the name is null.
	 */
	public NasProgSmjerWrapper() {
		this("nasProgSmjer", null, null, null, null);
	}

	/**
	 * Adds a toolkit and connection but still passes no expand constraint.
	 */
	public NasProgSmjerWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("nasProgSmjer", null, toolkit, connection, null);
	}
}
