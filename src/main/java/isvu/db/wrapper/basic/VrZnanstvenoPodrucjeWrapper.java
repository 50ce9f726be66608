/*
 * Maps one vrZnanstvenoPodrucje row, a name keyed by oznVrZnanstvenoPodrucje, with no references
 * and only the five-argument constructor. ZnanstvenoPodrucjeWrapper nests this wrapper through a
 * column of its own with the same name.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table vrZnanstvenoPodrucje. Key: oznVrZnanstvenoPodrucje. */
public class VrZnanstvenoPodrucjeWrapper extends RowWrapper {

	public CharField oznVrZnanstvenoPodrucje;
	public CharField nazVrZnanstvenoPodrucje;

	public VrZnanstvenoPodrucjeWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("vrZnanstvenoPodrucje", "oznVrZnanstvenoPodrucje");
		setReferences();
	}
}
