/*
 * Maps one stud row, keyed by JMBAG, with personal columns plus a birth place and a school held as
 * a nested MjestoWrapper and SkolaWrapper. The constructor registers both references before
 * setReferences. The one-argument constructor forwards with the name "stud" and only an expand
 * constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table stud. Key: JMBAG. */
public class StudWrapper extends RowWrapper {

	public CharField JMBAG;
	public CharField prezStud;
	public CharField imeStud;
	public CharField djevPrezime;
	public CharField spol;
	public CharField OIB;
	public DateField datRodj;
	public CharField imeMajka;
	public CharField imeOtac;
	public CharField postOznRodj;
	public CharField oznDrzavaRodj;
	public IntegerField sifSkola;
	public MjestoWrapper mjesto;
	public SkolaWrapper skola;

	public StudWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("stud", "JMBAG");
		// Passes this row's own oznDrzavaRodj and postOznRodj, in that order. SkolaWrapper passes
		// oznDrzava and postOzn for its mjesto reference.
		addReference("mjesto", "oznDrzavaRodj", "postOznRodj");
		// sifSkola is also the single key column that SkolaWrapper passes to its setTable.
		addReference("skola", "sifSkola");
		setReferences();
	}

	public StudWrapper(RowWrapperExpandConstraint constraint) {
		this("stud", null, null, null, constraint);
	}
}
