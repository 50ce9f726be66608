/*
 * Describes a diplTemaPrijedlogSmjer row keyed by four columns and links it to its diplTema row.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table diplTemaPrijedlogSmjer. Key: sifVU, oznOsoba, rbrTema, sifSmjer. */
public class DiplTemaPrijedlogSmjerWrapper extends RowWrapper {

	public IntegerField sifVU;
	public CharField oznOsoba;
	public IntegerField rbrTema;
	public IntegerField sifSmjer;
	public DiplTemaWrapper diplTema;

	public DiplTemaPrijedlogSmjerWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("diplTemaPrijedlogSmjer", "sifVU", "oznOsoba", "rbrTema", "sifSmjer");
		// The first three key columns, sifVU, oznOsoba and rbrTema, are exactly the diplTema key
		// in the same order, so sifSmjer is the only key column this table adds.
		addReference("diplTema", "sifVU", "oznOsoba", "rbrTema");
		setReferences();
	}
}
