package isvu.util.xml.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.DiplStudWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.Fixtures;

import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

/** The rows of diplomski.sql and the wrappers and cursors over them, as the callers make them. */
class Diplomski {

	/**
	 * Every query here selects this one student.
	 */
	static final String JMBAG = "0036000001";

	static void load() throws Exception {
		Fixtures.load("/isvu/util/jezik.sql");
		Fixtures.load("/isvu/util/xml/stud/diplomski.sql");
	}

	/**
	 * Each path gets "/" and the root in front, and the results are joined with "|". For example,
	 * expand("diplStud", "/diplRok/smjer", "/predZaDiplStud") gives
	 * "/diplStud/diplRok/smjer|/diplStud/predZaDiplStud". With no paths, the pattern is empty.
	 */
	private static RowWrapperExpandConstraint expand(String root, String... paths) {
		RowWrapperExpandConstraint c = new RowWrapperExpandConstraint();
		StringBuilder sb = new StringBuilder();
		for (String p : paths)
			sb.append(sb.length() == 0 ? "" : "|").append("/").append(root).append(p);
		c.setAttachPattern(sb.toString());
		return c;
	}

	/** The student's theses, the latest first, on a cursor at its first row. */
	static DbCursor diplStud(DiplStudWrapper[] out) throws Exception {
		DiplStudWrapper d = new DiplStudWrapper(null, null, expand("diplStud", "/studStudijVU/studVU/orgJed/nadOrgJed",
				"/studStudijVU/studVU/orgJed/genOrgJed", "/studStudijVU/studVU/orgJed/mjesto", "/studStudijVU/studVU/stud/mjesto/drzava",
				"/studStudijVU/studVU/stud/skola/mjesto", "/diplRok/smjer", "/predZaDiplStud", "/diplTemaPrijedlogSmjer/diplTema",
				"/znanstvenoPodrucje/vrZnanstvenoPodrucje"));
		out[0] = d;
		DbCursor dbc = new DbCursor();
		// The selected columns must come in the order of the WrapperField array, which they fill
		// on each fetch.
		dbc.openAndRelease("SELECT JMBAG, sifVU, sifSmjer, datumDiplRok FROM diplStud WHERE JMBAG = '" + JMBAG + "' ORDER BY datumDiplRok DESC",
				new WrapperField[] { d.JMBAG, d.sifVU, d.sifSmjer, d.datumDiplRok });
		// Positioned before returning, so the wrapper already holds the first row when the
		// caller's createZapisnik starts.
		dbc.fetchFirst();
		return dbc;
	}

	/** The student's completions of study, on a cursor at its first row. */
	static DbCursor zavrsetak(ZavrsetakStudijStudWrapper[] out) throws Exception {
		ZavrsetakStudijStudWrapper z = new ZavrsetakStudijStudWrapper("zavrsetakStudijStud", null, null, null, expand("zavrsetakStudijStud",
				"/studStudijVU/studVU/orgJed/nadOrgJed", "/studStudijVU/studVU/orgJed/mjesto", "/studStudijVU/studVU/stud/mjesto/drzava"));
		out[0] = z;
		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("SELECT JMBAG, sifVU, paralelniStudij, sifVrDokum FROM zavrsetakStudijStud WHERE JMBAG = '" + JMBAG + "'",
				new WrapperField[] { z.JMBAG, z.sifVU, z.paralelniStudij, z.sifVrDokum });
		dbc.fetchFirst();
		return dbc;
	}

	/** The session temp tables of the e-diploma items and seals, made afresh as the callers make them. */
	static void tempTables() throws Exception {
		// Dropped first so that CREATE does not fail when the tables already exist on the shared
		// connection.
		dropTempTables();
		// WITH NO LOG is Informix syntax for a temp table written without logging.
		DbStatement.executeUpdateAndRelease("CREATE TEMP TABLE zavDokumSadrzajStavkaTemp (sifVrDokum SMALLINT, nazStavka VARCHAR(50), "
				+ "redniBroj SMALLINT, vrijednost VARCHAR(255), redniBrojRoditelj SMALLINT) WITH NO LOG");
		DbStatement.executeUpdateAndRelease("CREATE TEMP TABLE zavDokumZahtjevPotpisnikTemp (sifOrgJed INTEGER, rbr SMALLINT, oib VARCHAR(11)) WITH NO LOG");
	}

	/** The connection is shared by all tests: others may make the same temp tables. */
	static void dropTempTables() throws Exception {
		// IF EXISTS lets this run when neither table exists.
		DbStatement.executeUpdateAndRelease("DROP TABLE IF EXISTS zavDokumSadrzajStavkaTemp, zavDokumZahtjevPotpisnikTemp");
	}

	/** The values of the first column, joined with ",". */
	static String column(String sql) throws Exception {
		DbCursor dbc = new DbCursor();
		// One CharField takes each value in turn; an empty result gives "".
		CharField f = new CharField();
		dbc.openAndRelease(sql, new WrapperField[] { f });
		StringBuilder sb = new StringBuilder();
		while (dbc.fetchNext())
			sb.append(sb.length() == 0 ? "" : ",").append(f.getString());
		return sb.toString();
	}

	/** The XPath expression's value as text. */
	static String xp(Node node, String path) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(path, node);
	}
}
