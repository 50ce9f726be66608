/*
 * Describes a diplRok row for the wrapper framework: its three key columns and a link to the smjer
 * row through sifSmjer. All of these are registered in the constructor.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table diplRok. Key: sifVU, sifSmjer, datumDiplRok. */
public class DiplRokWrapper extends RowWrapper {

	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public DateField datumDiplRok;
	public SmjerWrapper smjer;

	public DiplRokWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("diplRok", "sifVU", "sifSmjer", "datumDiplRok");
		// The reference name matches the smjer field, and sifSmjer is the column the reference
		// goes through.
		addReference("smjer", "sifSmjer");
		setReferences();
	}
}
