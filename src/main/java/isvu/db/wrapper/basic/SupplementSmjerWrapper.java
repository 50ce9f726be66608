/*
 * Maps one supplementSmjer row of per-language text columns, keyed by sifVU, sifSmjer and
 * oznJezik, with a nested SmjerWrapper and JezikWrapper. Its key has no rbrVerzija, unlike
 * SupplementSmjerVerzijaMLWrapper, whose text columns are these plus two more. The constructor
 * registers both references before setReferences. The one-argument constructor forwards with the
 * table's name and only an expand constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table supplementSmjer. Key: sifVU, sifSmjer, oznJezik. */
public class SupplementSmjerWrapper extends RowWrapper {

	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public CharField oznJezik;
	public CharField izdajeInstNaziv;
	public CharField izdajeInstPravniStatusInst;
	public CharField izdajeInstPravniStatusStud;
	public CharField izvodiInstNaziv;
	public CharField izvodiInstPravniStatusInst;
	public CharField izvodiInstPravniStatusStud;
	public CharField jeziciStudija;
	public CharField razinaKvalifikacije;
	public CharField predvidjenoTrajanjeStudija;
	public CharField potrebnaObrazovnaRazina;
	public CharField zahtjeviStudija;
	public CharField nacinIzvodjenjaStudija;
	public CharField sustavOcjenjivanja;
	public CharField pristupDaljnjemStudiju;
	public CharField profesionalniStatus;
	public CharField ostaliIzvori;
	public SmjerWrapper smjer;
	public JezikWrapper jezik;

	public SupplementSmjerWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("supplementSmjer", "sifVU", "sifSmjer", "oznJezik");
		// Links through sifSmjer alone, SmjerWrapper's key column, as
		// SupplementSmjerVerzijaWrapper also does.
		addReference("smjer", "sifSmjer");
		// The key column oznJezik doubles as the link column for jezik.
		addReference("jezik", "oznJezik");
		setReferences();
	}

	public SupplementSmjerWrapper(RowWrapperExpandConstraint constraint) {
		this("supplementSmjer", null, null, null, constraint);
	}
}
