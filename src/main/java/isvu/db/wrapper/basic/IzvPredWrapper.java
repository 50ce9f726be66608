/*
 * Describes an izvPred row, keyed by sifPred and rbrIzvedba, that links to its pred row.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table izvPred. Key: sifPred, rbrIzvedba. */
public class IzvPredWrapper extends RowWrapper {

	public IntegerField sifPred;
	public SmallintField rbrIzvedba;
	public PredWrapper pred;

	public IzvPredWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("izvPred", "sifPred", "rbrIzvedba");
		// sifPred alone leads to pred; rbrIzvedba belongs to this table's key but is not part of
		// the reference.
		addReference("pred", "sifPred");
		setReferences();
	}
}
