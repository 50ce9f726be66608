/*
 * Maps one evidSkolarinaGlava row: saldoNaDanKN under a five-column key of JMBAG, sifVU,
 * paralelniStudij, akGodina and nastGodina. No references are declared, and only the five-argument
 * constructor exists.
 */
package isvu.db.wrapper.stud;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table evidSkolarinaGlava. Key: JMBAG, sifVU, paralelniStudij, akGodina, nastGodina. */
public class EvidSkolarinaGlavaWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public CharField paralelniStudij;
	public SmallintField akGodina;
	/**
	 * nastGodina is part of this key, unlike UpisGodineWrapper, whose key stops at akGodina.
	 */
	public SmallintField nastGodina;
	public DecimalField saldoNaDanKN;

	public EvidSkolarinaGlavaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("evidSkolarinaGlava", "JMBAG", "sifVU", "paralelniStudij", "akGodina", "nastGodina");
		setReferences();
	}
}
