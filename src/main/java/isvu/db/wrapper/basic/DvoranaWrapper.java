/*
 * Describes a dvorana row keyed by sifDvorana, with oznDvorana and ulicaBr as further columns and
 * no references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table dvorana. Key: sifDvorana. */
public class DvoranaWrapper extends RowWrapper {

	public IntegerField sifDvorana;
	public CharField oznDvorana;
	public CharField ulicaBr;

	public DvoranaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// Only sifDvorana is the key; oznDvorana and ulicaBr are plain columns that setTable does
		// not receive.
		setTable("dvorana", "sifDvorana");
		setReferences();
	}
}
