/*
 * Describes a diplStud row and the five related rows it can reach: its diplRok, the proposed
 * topic, a subject, a scientific field and a studStudijVU row. The constructor first names the
 * table and its four-column key. It then registers each reference as a field name plus the local
 * columns that lead to it, and calls setReferences after the last addReference.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table diplStud. Key: JMBAG, sifVU, sifSmjer, datumDiplRok. */
public class DiplStudWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public IntegerField sifSmjer;
	public DateField datumDiplRok;
	public CharField paralelniStudij;
	public DateField datumDiplZadatak;
	public DateField datumDodjelaTema;
	public DateField datumPredajaRad;
	public IntegerField rbrDiplZadatak;
	public CharField oznOsoba;
	public CharField oznOsoba2;
	public CharField ulogaOsoba2;
	public DateField datZavrsetakStudij;
	public SmallintField sifOcjenaDiplRad;
	public CharField brDokum;
	public CharField oznOsobaTema;
	public IntegerField rbrTema;
	public IntegerField sifPred;
	public CharField oznZnanstvenoPodrucje;
	public DiplRokWrapper diplRok;
	public DiplTemaPrijedlogSmjerWrapper diplTemaPrijedlogSmjer;
	public PredWrapper predZaDiplStud;
	public ZnanstvenoPodrucjeWrapper znanstvenoPodrucje;
	public StudStudijVUWrapper studStudijVU;

	public DiplStudWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("diplStud", "JMBAG", "sifVU", "sifSmjer", "datumDiplRok");
		addReference("diplRok", "sifVU", "sifSmjer", "datumDiplRok");
		// oznOsobaTema sits in the oznOsoba position: the four columns follow the key order sifVU,
		// oznOsoba, rbrTema, sifSmjer declared in DiplTemaPrijedlogSmjerWrapper.
		addReference("diplTemaPrijedlogSmjer", "sifVU", "oznOsobaTema", "rbrTema", "sifSmjer");
		addReference("predZaDiplStud", "sifPred");
		addReference("znanstvenoPodrucje", "oznZnanstvenoPodrucje");
		// paralelniStudij joins JMBAG and sifVU here, although it is not part of this table's own
		// key.
		addReference("studStudijVU", "JMBAG", "sifVU", "paralelniStudij");
		setReferences();
	}

	/**
	 * Uses the table name as the wrapper name and passes no child wrapper.
	 */
	public DiplStudWrapper(DatabaseToolkit toolkit, Connection connection, RowWrapperExpandConstraint constraint) {
		this("diplStud", null, toolkit, connection, constraint);
	}
}
