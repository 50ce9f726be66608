/*
 * Describes an izbGrupaAkGodina row, at most one per pair of sifIzbGrupa and akGodina, linked back
 * to its izbGrupa row.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table izbGrupaAkGodina. Key: sifIzbGrupa, akGodina. */
public class IzbGrupaAkGodinaWrapper extends RowWrapper {

	public IntegerField sifIzbGrupa;
	public SmallintField akGodina;
	public IzbGrupaWrapper izbGrupa;

	public IzbGrupaAkGodinaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("izbGrupaAkGodina", "sifIzbGrupa", "akGodina");
		// Only sifIzbGrupa is needed to reach izbGrupa, whose whole key is that one column;
		// akGodina stays local.
		addReference("izbGrupa", "sifIzbGrupa");
		setReferences();
	}
}
