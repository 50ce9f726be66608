/*
 * Describes an izbGrupaPred row keyed by sifIzbGrupa, sifPred and rbrIzvedba, with rbrIspis
 * outside the key and no references declared.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table izbGrupaPred. Key: sifIzbGrupa, sifPred, rbrIzvedba. */
public class IzbGrupaPredWrapper extends RowWrapper {

	public IntegerField sifIzbGrupa;
	public IntegerField sifPred;
	public SmallintField rbrIzvedba;
	public SmallintField rbrIspis;

	public IzbGrupaPredWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// sifPred and rbrIzvedba together match the izvPred key, though no reference to it is
		// registered.
		setTable("izbGrupaPred", "sifIzbGrupa", "sifPred", "rbrIzvedba");
		setReferences();
	}

	/**
	 * Builds a wrapper without an expand constraint: the constraint and child wrapper are null,
	 * and the name is izbGrupaPred.
	 */
	public IzbGrupaPredWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("izbGrupaPred", null, toolkit, connection, null);
	}
}
