/*
 * Describes a nasProgPred row with a four-column key and two references. The first reaches
 * nasProgSmjer through sifNasProgSmjer, and the second reaches kompIzvPred through the other three
 * key columns.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table nasProgPred. Key: sifNasProgSmjer, sifPred, rbrIzvedba, rbrKompIzvPred. */
public class NasProgPredWrapper extends RowWrapper {

	public IntegerField sifNasProgSmjer;
	public IntegerField sifPred;
	public SmallintField rbrIzvedba;
	public SmallintField rbrKompIzvPred;
	public SmallintField rbrIspis;
	public NasProgSmjerWrapper nasProgSmjer;
	public KompIzvPredWrapper kompIzvPred;

	public NasProgPredWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("nasProgPred", "sifNasProgSmjer", "sifPred", "rbrIzvedba", "rbrKompIzvPred");
		addReference("nasProgSmjer", "sifNasProgSmjer");
		// sifPred, rbrIzvedba and rbrKompIzvPred match KompIzvPredWrapper's key in order, so every
		// key column of this table takes part in one of the two references.
		addReference("kompIzvPred", "sifPred", "rbrIzvedba", "rbrKompIzvPred");
		setReferences();
	}
}
