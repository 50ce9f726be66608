/*
 * Tests the certificate XML builders against student rows loaded once from two SQL fixtures before
 * any test runs. Each test makes an empty DOM document and initialises a builder with a language,
 * an issue date, that document and an error document in the same language. It then builds the
 * certificate element from the shared closing data and serialises it. The result is checked for
 * expected fragments. The last test runs in English instead, where one place name has no
 * translation, and expects the build to fail with an XML list of what is missing.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.SupplementTest.contains;
import static isvu.util.xml.stud.SupplementTest.datum;
import static isvu.util.xml.stud.SupplementTest.xml;
import static isvu.util.xml.stud.SupplementTest.zavrsetak;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hr.fer.zpm.xml.XMLServices;

import isvu.util.DataSourceServices;
import isvu.util.Fixtures;
import isvu.util.MultiLangXMLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Bologna and lifelong-learning certificates of Ivan Horvat (stud2.sql). */
public class SvjedodzbaBolonjaTest {

	/**
	 * The closing block expected in all three certificate kinds, kept in one constant so each test
	 * checks the same text. Its issue date matches the date every test passes to init, and the
	 * ECTS total comes from the fixture rows.
	 */
	private static final String ZAVRSETAK = "<datumIzdavanjaDokumenta>20. srpnja 2023.</datumIzdavanjaDokumenta><nazMjestoVU>Zagrebu</nazMjestoVU>"
			+ "<dekan>prof. dr. sc. Ivo Ivić</dekan><potpisnici><potpisnik><funkcijaPotpisnika>dekan</funkcijaPotpisnika>"
			+ "<imePotpisnika>prof. dr. sc. Ivo Ivić</imePotpisnika></potpisnik></potpisnici><ukupnoEcts>43</ukupnoEcts>";

	/**
	 * Static and run once per class, so all tests share these rows and none of them may change
	 * them. The language rows are loaded before the student fixture.
	 */
	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/jezik.sql");
		Fixtures.load("/isvu/util/xml/stud/stud2.sql");
	}

	@Test
	void svjedodzbaBolonja() throws Exception {
		Document d = XMLServices.getEmptyDocument();
		SvjedodzbaBolonja s = new SvjedodzbaBolonja();
		// The error document is made for the same language as the certificate; builders get it
		// through init before any element is created.
		s.init("hr", datum("20.07.2023"), d, DataSourceServices.createErrorDocument("hr"));
		// The builder appends its nodes through d, so the element is serialised with that same
		// document.
		String x = xml(d, s.createSvjedodzbaElement(zavrsetak()));
		// The expected fragments show that names come out inflected, such as the birthplace in the
		// locative. Dates are written out in words, and branch names appear in both the genitive
		// and the nominative form.
		contains(x, "nazivIsprave=\"diploma\"", "<nazSveuciliste>Sveučilište u Zagrebu</nazSveuciliste>",
				"<student><JMBAG>0036000001</JMBAG><imeStud>Ivan</imeStud><prezStud>Horvat</prezStud><spol>M</spol>"
						+ "<datRodStud>15. listopada 2000.</datRodStud><mjestoRodStud>Splitu</mjestoRodStud><drzavaRodStud>Hrvatska</drzavaRodStud></student>",
				"<zavrsetakStudija><brojIspraveZavrsetkaStudija>123/2023</brojIspraveZavrsetkaStudija>"
						+ "<datumDovrsetkaStudija>10. srpnja 2023.</datumDovrsetkaStudija><nazCumLaude>velika pohvala</nazCumLaude>",
				ZAVRSETAK,
				"<studijskiProgram><nazVrsteStudij>sveučilišni</nazVrsteStudij><nazRazineStudij>diplomski</nazRazineStudij>"
						+ "<ispisRazStudij>D</ispisRazStudij><ispisECTS>D</ispisECTS>"
						+ "<puniNazivZavProg>studij Računarstva, profil Programsko inženjerstvo</puniNazivZavProg>"
						+ "<smjerovi><smjer><rbrIspis>1</rbrIspis><nazSmjer>Računarstva</nazSmjer><nazSmjerNominativ>Računarstvo</nazSmjerNominativ>",
				"<kvalifikacijaStudij><nazivKvalifikacije>magistar inženjer računarstva</nazivKvalifikacije><nazivTitule>mag. ing. comp.</nazivTitule>",
				"<nazivStecenogNaziva>akademski naziv</nazivStecenogNaziva></studijskiProgram></svjedodzba>");
	}

	/**
	 * The versioned builder also writes the OIB and, for the branch, the science area in
	 * nominative, genitive and dative together with its type code.
	 */
	@Test
	void svjedodzbaBolonjaVerzijaNamesTheScienceAreaInThreeCases() throws Exception {
		Document d = XMLServices.getEmptyDocument();
		SvjedodzbaBolonjaVerzija s = new SvjedodzbaBolonjaVerzija();
		s.init("hr", datum("20.07.2023"), false, d, DataSourceServices.createErrorDocument("hr"));
		String x = xml(d, s.createSvjedodzbaElement(zavrsetak()));
		contains(x, "nazivIsprave=\"diploma\"", "<oib>12345678903</oib>", ZAVRSETAK,
				"<ispisRazStudij>D</ispisRazStudij><ispisECTS>D</ispisECTS>",
				"<nazSmjer>Računarstva</nazSmjer><nazSmjerNominativ>Računarstvo</nazSmjerNominativ><nazTipSmjer>studij</nazTipSmjer>"
						+ "<nazZnanstvenoPodrucje>tehničke znanosti</nazZnanstvenoPodrucje><vrstaZnanstvenoPodrucje>1</vrstaZnanstvenoPodrucje>"
						+ "<nazZnanstvenoPodrucjeGenitiv>tehničkih znanosti</nazZnanstvenoPodrucjeGenitiv>"
						+ "<nazZnanstvenoPodrucjeDativ>tehničkim znanostima</nazZnanstvenoPodrucjeDativ>",
				"<nazivKvalifikacije>magistar inženjer računarstva</nazivKvalifikacije>");
	}

	/**
	 * Lifelong-learning certificates use their own element name and factory method, but share the
	 * student data and closing block.
	 */
	@Test
	void svjedodzbaCZU() throws Exception {
		Document d = XMLServices.getEmptyDocument();
		SvjedodzbaCZU s = new SvjedodzbaCZU();
		s.init("hr", datum("20.07.2023"), d, DataSourceServices.createErrorDocument("hr"));
		String x = xml(d, s.createSvjedodzbaCZUElement(zavrsetak()));
		// The whole opening tag is expected as one string, so the attributes must come out in
		// exactly this order and with these fixture codes.
		contains(x, "<svjedodzbaCZU lang=\"hr\" nazivIsprave=\"diploma\" sifUni=\"2\" sifVU=\"36\">",
				"<student><JMBAG>0036000001</JMBAG><OIB>12345678903</OIB><imeStud>Ivan</imeStud>",
				"<zavrsetakProgramaCZU><brojIspraveZavrsetkaProgramaCZU>123/2023</brojIspraveZavrsetkaProgramaCZU>"
						+ "<datumDovrsetkaProgramaCZU>10. srpnja 2023.</datumDovrsetkaProgramaCZU>" + ZAVRSETAK,
				"<programCZU><ispisECTS>D</ispisECTS><nazivZavProgCZU>Računarstva</nazivZavProgCZU></programCZU></svjedodzbaCZU>");
	}

	@Test
	void aMissingTranslationEndsInMultiLangXMLExceptionListingIt() throws Exception {
		// in English the student's birthplace Split (21000) has no name
		SvjedodzbaBolonja s = new SvjedodzbaBolonja();
		// The document is never serialised here; only the exception matters.
		s.init("en", datum("20.07.2023"), XMLServices.getEmptyDocument(), DataSourceServices.createErrorDocument("en"));
		// The failure comes from building the element, not from init, so a builder can be
		// initialised in a language that the data cannot fully serve.
		MultiLangXMLException e = assertThrows(MultiLangXMLException.class, () -> s.createSvjedodzbaElement(zavrsetak()));
		// The listing names the language in Croatian, the grammatical case that was asked for and
		// the key value of the untranslated place. The table and column names are empty.
		assertEquals("<multiLangMissingData lang=\"engleski\"><notDescribedData><tableName/><columnName/><nazPadez>nominativ</nazPadez>"
				+ "<keyColumn><keyColumnName/><keyColumnValue>21000</keyColumnValue></keyColumn></notDescribedData></multiLangMissingData>",
				Fixtures.xml(e.getUnknownNames()));
	}
}
