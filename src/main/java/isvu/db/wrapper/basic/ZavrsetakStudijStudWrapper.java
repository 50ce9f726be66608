/*
 * Maps one zavrsetakStudijStud row, which records a document, a date and ukOcjenaStudij under a
 * four-column key, with a nested StudStudijVUWrapper. The reference is registered before
 * setReferences, and only the five-argument constructor exists.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table zavrsetakStudijStud. Key: JMBAG, sifVU, paralelniStudij, sifVrDokum. */
public class ZavrsetakStudijStudWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public CharField paralelniStudij;
	public SmallintField sifVrDokum;
	public CharField brDokum;
	public DateField datZavrsetakStudij;
	public DecimalField ukOcjenaStudij;
	public StudStudijVUWrapper studStudijVU;

	public ZavrsetakStudijStudWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("zavrsetakStudijStud", "JMBAG", "sifVU", "paralelniStudij", "sifVrDokum");
		// The three columns are the whole key of StudStudijVUWrapper, in order, so sifVrDokum
		// alone tells apart rows of the same study. StudStudijVUWrapper in turn links on to
		// StudVUWrapper.
		addReference("studStudijVU", "JMBAG", "sifVU", "paralelniStudij");
		setReferences();
	}
}
