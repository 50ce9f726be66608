/*
 * Describes a kompIzvPred row keyed by sifPred, rbrIzvedba and rbrKompIzvPred. It holds the
 * decimal ECTSBod and a link to the izvPred row it refers to.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table kompIzvPred. Key: sifPred, rbrIzvedba, rbrKompIzvPred. */
public class KompIzvPredWrapper extends RowWrapper {

	public IntegerField sifPred;
	public SmallintField rbrIzvedba;
	public SmallintField rbrKompIzvPred;
	public DecimalField ECTSBod;
	public IzvPredWrapper izvPred;

	public KompIzvPredWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("kompIzvPred", "sifPred", "rbrIzvedba", "rbrKompIzvPred");
		// The first two key columns are the full izvPred key in the same order, so the reference
		// needs no extra column.
		addReference("izvPred", "sifPred", "rbrIzvedba");
		setReferences();
	}

	/**
	 * Leaves the expand constraint and child wrapper null and names the wrapper kompIzvPred.
	 */
	public KompIzvPredWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("kompIzvPred", null, toolkit, connection, null);
	}
}
