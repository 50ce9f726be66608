/*
 * Describes a diplTema row: three key columns plus naslovTema, with no outgoing references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table diplTema. Key: sifVU, oznOsoba, rbrTema. */
public class DiplTemaWrapper extends RowWrapper {

	public IntegerField sifVU;
	public CharField oznOsoba;
	public IntegerField rbrTema;
	public CharField naslovTema;

	public DiplTemaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// The key order sifVU, oznOsoba, rbrTema is the order DiplTemaPrijedlogSmjerWrapper lists
		// when it references this table.
		setTable("diplTema", "sifVU", "oznOsoba", "rbrTema");
		setReferences();
	}
}
