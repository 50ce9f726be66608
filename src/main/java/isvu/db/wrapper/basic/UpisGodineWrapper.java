/*
 * Maps one upisGodine row: nastGodina under a four-column key. No references are declared. The
 * one-argument constructor forwards with the table's name and only an expand constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table upisGodine. Key: JMBAG, sifVU, paralelniStudij, akGodina. */
public class UpisGodineWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public CharField paralelniStudij;
	/**
	 * The three key columns above are StudStudijVUWrapper's key in the same order. akGodina
	 * extends that key, so there is one row per akGodina value for each such study.
	 */
	public SmallintField akGodina;
	public SmallintField nastGodina;

	public UpisGodineWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("upisGodine", "JMBAG", "sifVU", "paralelniStudij", "akGodina");
		setReferences();
	}

	public UpisGodineWrapper(RowWrapperExpandConstraint constraint) {
		this("upisGodine", null, null, null, constraint);
	}
}
