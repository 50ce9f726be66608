/*
 * Maps one studVU row, keyed by JMBAG and sifVU, with a nested StudWrapper linked by JMBAG and an
 * OrgJedWrapper linked by sifVU. The one-argument constructor forwards with the name "studVU" and
 * only an expand constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table studVU. Key: JMBAG, sifVU. */
public class StudVUWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public StudWrapper stud;
	public OrgJedWrapper orgJed;

	public StudVUWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("studVU", "JMBAG", "sifVU");
		addReference("stud", "JMBAG");
		// The link column is sifVU, a key column of this row, not a column named after orgJed.
		addReference("orgJed", "sifVU");
		setReferences();
	}

	public StudVUWrapper(RowWrapperExpandConstraint constraint) {
		this("studVU", null, null, null, constraint);
	}
}
