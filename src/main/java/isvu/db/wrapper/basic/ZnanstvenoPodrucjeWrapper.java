/*
 * Maps one znanstvenoPodrucje row, a name keyed by oznZnanstvenoPodrucje, with a nested
 * VrZnanstvenoPodrucjeWrapper.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table znanstvenoPodrucje. Key: oznZnanstvenoPodrucje. */
public class ZnanstvenoPodrucjeWrapper extends RowWrapper {

	public CharField oznZnanstvenoPodrucje;
	public CharField nazZnanstvenoPodrucje;
	/**
	 * A non-key column that carries the link. Its name equals the key column of
	 * VrZnanstvenoPodrucjeWrapper, and the addReference call below uses it as the only link
	 * column.
	 */
	public CharField oznVrZnanstvenoPodrucje;
	public VrZnanstvenoPodrucjeWrapper vrZnanstvenoPodrucje;

	public ZnanstvenoPodrucjeWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("znanstvenoPodrucje", "oznZnanstvenoPodrucje");
		addReference("vrZnanstvenoPodrucje", "oznVrZnanstvenoPodrucje");
		setReferences();
	}
}
