/*
 * Describes an elUstNast row keyed by oznElUstNast with the count column brojElAkGod, and declares
 * no references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table elUstNast. Key: oznElUstNast. */
public class ElUstNastWrapper extends RowWrapper {

	public CharField oznElUstNast;
	public SmallintField brojElAkGod;

	public ElUstNastWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		// As in drzava, the single key column is a CharField rather than an integer code.
		setTable("elUstNast", "oznElUstNast");
		setReferences();
	}
}
