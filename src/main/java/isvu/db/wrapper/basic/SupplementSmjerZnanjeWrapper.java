/*
 * Maps one supplementSmjerZnanje row: the group rbrGrupaZnanje with its naziv and opis text, keyed
 * by sifVU, sifSmjer, oznJezik and rbrGrupaZnanje. No references are declared, so setReferences
 * directly follows setTable. The one-argument constructor forwards with the table's name and only
 * an expand constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table supplementSmjerZnanje. Key: sifVU, sifSmjer, oznJezik, rbrGrupaZnanje. */
public class SupplementSmjerZnanjeWrapper extends RowWrapper {

	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public CharField oznJezik;
	/**
	 * The layout matches SupplementSmjerVerzijaMLZnanjeWrapper, except that rbrVerzija is not in
	 * this key.
	 */
	public SmallintField rbrGrupaZnanje;
	public CharField nazivGrupaZnanje;
	public CharField opisGrupaZnanje;

	public SupplementSmjerZnanjeWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("supplementSmjerZnanje", "sifVU", "sifSmjer", "oznJezik", "rbrGrupaZnanje");
		setReferences();
	}

	public SupplementSmjerZnanjeWrapper(RowWrapperExpandConstraint constraint) {
		this("supplementSmjerZnanje", null, null, null, constraint);
	}
}
