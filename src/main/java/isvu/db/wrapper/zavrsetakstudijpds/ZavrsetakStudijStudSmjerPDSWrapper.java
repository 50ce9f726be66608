/*
 * The single constructor passes all five arguments to RowWrapper, names the table and its four key
 * columns (two char, two integer) through setTable, then calls setReferences; with no
 * constraint-only constructor, each caller supplies the name, child wrapper, toolkit, connection
 * and constraint itself.
 */
package isvu.db.wrapper.zavrsetakstudijpds;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import java.sql.Connection;

/** A row of the table zavrsetakStudijStudSmjerPDS. Key: JMBAG, sifVU, paralelniStudij, sifSmjer. */
public class ZavrsetakStudijStudSmjerPDSWrapper extends RowWrapper {

	public CharField JMBAG;
	public IntegerField sifVU;
	public CharField paralelniStudij;
	public IntegerField sifSmjer;

	public ZavrsetakStudijStudSmjerPDSWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("zavrsetakStudijStudSmjerPDS", "JMBAG", "sifVU", "paralelniStudij", "sifSmjer");
		setReferences();
	}
}
