/*
 * Describes a ponudaIzbGrupa row keyed by sifIzbGrupa and sifNasProgSmjer. It references its
 * nasProgSmjer row and the izbGrupaAkGodina row with the same sifIzbGrupa and akGodina.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table ponudaIzbGrupa. Key: sifIzbGrupa, sifNasProgSmjer. */
public class PonudaIzbGrupaWrapper extends RowWrapper {

	public IntegerField sifIzbGrupa;
	public IntegerField sifNadIzbGrupa;
	public IntegerField sifNasProgSmjer;
	public IntegerField sifVrPravilo;
	public SmallintField rbrIspis;
	public SmallintField akGodina;
	public NasProgSmjerWrapper nasProgSmjer;
	public IzbGrupaAkGodinaWrapper izbGrupaAkGodina;

	public PonudaIzbGrupaWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("ponudaIzbGrupa", "sifIzbGrupa", "sifNasProgSmjer");
		addReference("nasProgSmjer", "sifNasProgSmjer");
		// akGodina is not a key column here, but together with sifIzbGrupa it makes up the whole
		// izbGrupaAkGodina key, in the same order.
		addReference("izbGrupaAkGodina", "sifIzbGrupa", "akGodina");
		setReferences();
	}

	/**
	 * Passes null for the child wrapper and the expand constraint.
	 */
	public PonudaIzbGrupaWrapper(DatabaseToolkit toolkit, Connection connection) {
		this("ponudaIzbGrupa", null, toolkit, connection, null);
	}
}
