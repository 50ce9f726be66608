/*
 * Describes a nazVrPraviloIzbP row keyed by sifVrPravilo and oznJezik. Its text column is
 * opisVrPravilo, and no references are declared.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table nazVrPraviloIzbP. Key: sifVrPravilo, oznJezik. */
public class NazVrPraviloIzbPWrapper extends RowWrapper {

	public IntegerField sifVrPravilo;
	public CharField oznJezik;
	public CharField opisVrPravilo;

	public NazVrPraviloIzbPWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// PonudaIzbGrupaWrapper has a sifVrPravilo column too, but no reference between the two is
		// registered.
		setTable("nazVrPraviloIzbP", "sifVrPravilo", "oznJezik");
		setReferences();
	}

	/**
	 * Names the wrapper nazVrPraviloIzbP, with no child wrapper or constraint.
	 */
	public NazVrPraviloIzbPWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("nazVrPraviloIzbP", null, toolkit, connection, null);
	}
}
