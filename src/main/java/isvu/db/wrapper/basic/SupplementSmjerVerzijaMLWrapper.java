/*
 * Maps one supplementSmjerVerzijaML row, which holds text columns for one version of a smjer in
 * one language, under a four-column key. The constructor ties the first three key columns to a
 * nested SupplementSmjerVerzijaWrapper and the fourth to a nested JezikWrapper, then calls
 * setReferences. The one-argument constructor forwards with the table's name and only an expand
 * constraint.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table supplementSmjerVerzijaML. Key: sifVU, sifSmjer, rbrVerzija, oznJezik. */
public class SupplementSmjerVerzijaMLWrapper extends RowWrapper {

	/**
	 * The four key fields come first, in the same order as the key passed to setTable.
	 */
	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public SmallintField rbrVerzija;
	public CharField oznJezik;
	/**
	 * These text columns repeat those of SupplementSmjerWrapper in the same order, with
	 * pristupReguliranojProfesiji and ostaleInfo added after ostaliIzvori.
	 */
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
	public CharField pristupReguliranojProfesiji;
	public CharField ostaleInfo;
	/**
	 * Spelled suplementSmjerVerzija, exactly as the first argument of the addReference call below.
	 */
	public SupplementSmjerVerzijaWrapper suplementSmjerVerzija;
	public JezikWrapper jezik;

	public SupplementSmjerVerzijaMLWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("supplementSmjerVerzijaML", "sifVU", "sifSmjer", "rbrVerzija", "oznJezik");
		// sifVU, sifSmjer and rbrVerzija are the whole key of SupplementSmjerVerzijaWrapper, in
		// its order. oznJezik is used instead by the separate jezik reference.
		addReference("suplementSmjerVerzija", "sifVU", "sifSmjer", "rbrVerzija");
		addReference("jezik", "oznJezik");
		setReferences();
	}

	public SupplementSmjerVerzijaMLWrapper(RowWrapperExpandConstraint constraint) {
		this("supplementSmjerVerzijaML", null, null, null, constraint);
	}
}
