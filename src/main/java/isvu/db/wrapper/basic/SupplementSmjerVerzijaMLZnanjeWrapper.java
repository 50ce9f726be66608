/*
 * Maps one supplementSmjerVerzijaMLZnanje row: one group, numbered by rbrGrupaZnanje, with its
 * naziv and opis text under a five-column key. Unlike SupplementSmjerVerzijaMLWrapper it declares
 * no references, so setReferences follows setTable directly. The one-argument constructor forwards
 * with the table's name and only an expand constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table supplementSmjerVerzijaMLZnanje. Key: sifVU, sifSmjer, rbrVerzija, oznJezik, rbrGrupaZnanje. */
public class SupplementSmjerVerzijaMLZnanjeWrapper extends RowWrapper {

	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public SmallintField rbrVerzija;
	public CharField oznJezik;
	/**
	 * The fifth key column. The first four are the same, in the same order, as the key of
	 * SupplementSmjerVerzijaMLWrapper, so one such row can own several groups.
	 */
	public SmallintField rbrGrupaZnanje;
	public CharField nazivGrupaZnanje;
	public CharField opisGrupaZnanje;

	public SupplementSmjerVerzijaMLZnanjeWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("supplementSmjerVerzijaMLZnanje", "sifVU", "sifSmjer", "rbrVerzija", "oznJezik", "rbrGrupaZnanje");
		setReferences();
	}

	public SupplementSmjerVerzijaMLZnanjeWrapper(RowWrapperExpandConstraint constraint) {
		this("supplementSmjerVerzijaMLZnanje", null, null, null, constraint);
	}
}
