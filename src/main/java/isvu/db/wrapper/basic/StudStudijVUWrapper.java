/*
 * Maps one studStudijVU row, keyed by JMBAG, sifVU and paralelniStudij, with a nested
 * StudVUWrapper.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table studStudijVU. Key: JMBAG, sifVU, paralelniStudij. */
public class StudStudijVUWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public CharField paralelniStudij;
	public StudVUWrapper studVU;

	public StudStudijVUWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("studStudijVU", "JMBAG", "sifVU", "paralelniStudij");
		// Links by the first two key columns, JMBAG and sifVU. They come in the same order as the
		// key StudVUWrapper passes to its own setTable, and paralelniStudij takes no part in the
		// link.
		addReference("studVU", "JMBAG", "sifVU");
		setReferences();
	}
}
