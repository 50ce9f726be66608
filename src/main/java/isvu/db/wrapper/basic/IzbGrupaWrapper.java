/*
 * Describes an izbGrupa row with its key sifIzbGrupa and the name nazIzbGrupa, and declares no
 * references of its own.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table izbGrupa. Key: sifIzbGrupa. */
public class IzbGrupaWrapper extends RowWrapper {

	public IntegerField sifIzbGrupa;
	public CharField nazIzbGrupa;

	public IzbGrupaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// IzbGrupaAkGodinaWrapper reaches this table through this one key column.
		setTable("izbGrupa", "sifIzbGrupa");
		setReferences();
	}
}
