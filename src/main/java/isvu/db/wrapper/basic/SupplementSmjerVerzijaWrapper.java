/*
 * Maps one supplementSmjerVerzija row, keyed by sifVU, sifSmjer and rbrVerzija, with a nested
 * SmjerWrapper. SupplementSmjerVerzijaMLWrapper links to exactly this three-column key.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table supplementSmjerVerzija. Key: sifVU, sifSmjer, rbrVerzija. */
public class SupplementSmjerVerzijaWrapper extends RowWrapper {

	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public SmallintField rbrVerzija;
	public SmjerWrapper smjer;

	public SupplementSmjerVerzijaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("supplementSmjerVerzija", "sifVU", "sifSmjer", "rbrVerzija");
		// Passes only sifSmjer, which is SmjerWrapper's single key column. sifVU and rbrVerzija
		// take no part in this link.
		addReference("smjer", "sifSmjer");
		setReferences();
	}
}
