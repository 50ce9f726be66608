/*
 * Checks the XML that Supplement, SupplementVerzija and ESupplement build for one student's study
 * completion, by serialising each result and looking for expected fragments as substrings. The
 * database rows come from two SQL fixtures loaded once for the whole class, so every test reads
 * the same student, and tests that delete or insert rows restore them in a finally block to keep
 * the other tests' expectations true. Each generator is used in the same order: construct it, call
 * init with a language, an issue date, a target Document and an error document, then call
 * createSupplementElement with a freshly fetched completion row. The electronic variant is also
 * checked through the item rows read back from a temporary table after generation.
 */
package isvu.util.xml.stud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.Fixtures;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Diploma supplements of Ivan Horvat (stud2.sql), unversioned, versioned and electronic. */
public class SupplementTest {

	/**
	 * Runs once for the class, not before each test, so a test that changes these rows must undo
	 * the change itself or later tests see it.
	 */
	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/jezik.sql");
		Fixtures.load("/isvu/util/xml/stud/stud2.sql");
	}

	/** The completion row as the caller hands it on: keys read, with the student attached. */
	static ZavrsetakStudijStudWrapper zavrsetak() throws Exception {
		// The attach pattern goes from the completion row through the study enrolment and the
		// institution enrolment to the student, the path along which the extra row is attached.
		RowWrapperExpandConstraint c = new RowWrapperExpandConstraint();
		c.setAttachPattern("/zavrsetakStudijStud/studStudijVU/studVU/stud");
		ZavrsetakStudijStudWrapper w = new ZavrsetakStudijStudWrapper("zavrsetakStudijStud", null, null, null, c);
		// These four keys pick the completion row of student 0036000001 at institution 36,
		// non-parallel study, document kind 16; fetchRest comes after all of them because it reads
		// the remaining columns by these keys.
		w.JMBAG.setValue("0036000001");
		w.sifVU.setValue(36);
		w.paralelniStudij.setValue("N");
		w.sifVrDokum.setValue(16);
		w.fetchRest();
		return w;
	}

	/**
	 * Wraps a day.month.year string such as "15.11.2022" in a DateField, the form that init and
	 * getDugiOpisDatuma take.
	 */
	static DateField datum(String dMy) {
		DateField d = new DateField();
		d.setValue(dMy);
		return d;
	}

	/**
	 * Makes the element the document's root before serialising; a DOM Document holds one root
	 * element, so each Document here serves a single generated element.
	 */
	static String xml(Document d, Element e) throws Exception {
		d.appendChild(e);
		return Fixtures.xml(d);
	}

	/**
	 * Asserts each fragment separately and passes the fragment as the failure message, so a
	 * failure names the missing piece rather than dumping the whole XML.
	 */
	static void contains(String x, String... parts) {
		for (String p : parts)
			assertTrue(x.contains(p), p);
	}

	@Test
	void supplement() throws Exception {
		Document d = XMLServices.getEmptyDocument();
		Supplement s = new Supplement();
		// The issue date 20.07.2023 comes back in ovjeraIsprave as the long form "20. srpnja
		// 2023.", and the error document uses the same language as the supplement.
		s.init("hr", datum("20.07.2023"), d, DataSourceServices.createErrorDocument("hr"));
		String x = xml(d, s.createSupplementElement(zavrsetak()));
		// Each fragment fixes the order of the elements inside it but not the order between
		// fragments; dates are written out in the long Croatian form, e.g. birth date 15.10.2000
		// as "15. listopada 2000.".
		contains(x, "sifUni=\"2\"", "<nazSveuciliste>Sveučilište u Zagrebu</nazSveuciliste><nazVU>Fakultet elektrotehnike i računarstva</nazVU>",
				"<prezStud>Horvat</prezStud><imeStud>Ivan</imeStud><spol>M</spol><datRodStud>15. listopada 2000.</datRodStud>"
						+ "<mjestoRodStud>Split</mjestoRodStud><mjestoRodStudLokativ>Splitu</mjestoRodStudLokativ>",
				// the template: the study's texts, decoded, in paragraphs; the student's qualification and programme inserted
				"<kvalifikacija><kvalifikacijePoStudijima><kvalifikacijaStudij rbrStudij=\"1\"><nazivKvalifikacije>magistar inženjer "
						+ "računarstva (mag. ing. comp.)</nazivKvalifikacije>",
				"<puniNazivZavProg>Računarstvo, profil Programsko inženjerstvo</puniNazivZavProg><podrucjeStudij>Tehničke znanosti</podrucjeStudij>",
				"<para>Položeni ispiti.</para><para>Obranjen diplomski rad, računarstvo.</para>",
				"<grupaZnanja><nazivGrupeZnanja>Inženjerska znanja</nazivGrupeZnanja><znanje>Programiranje</znanje><znanje>Modeliranje</znanje>",
				// transcript: hours by kind of teaching, a subject passed at another institution and the stay there
				"<sifPred>101</sifPred><satiUkupno>45</satiUkupno><opterecenjaPredPoVrstamaNastave><opterecenjePredPoVrstiNastave>"
						+ "<oznakaVrsteNastave>P</oznakaVrsteNastave><oznakaVrsteNastaveNaJeziku>P</oznakaVrsteNastaveNaJeziku>"
						+ "<nazivVrsteNastaveNaJeziku>predavanja</nazivVrsteNastaveNaJeziku><satiVrsteNastave>30</satiVrsteNastave>",
				"<kratOcjena>4</kratOcjena><nazPred>Algoritmi</nazPred><kratPred>ALG</kratPred><semestarSlusanjaPred>3</semestarSlusanjaPred>"
						+ "<komentarPred>Tehničko sveučilište u Beču</komentarPred><rbrOrgJedIzv>1</rbrOrgJedIzv>",
				"<prijepisOcjenaNeUlazeUStjecanjeNaziva><ocjena><rbrOcjena>1</rbrOcjena><sifPred>103</sifPred>",
				// the activity numbers on after the additional ECTS credits
				"<dodBod><rbrEcts>1</rbrEcts><ectsBod>2</ectsBod><naziv>Stručna praksa</naziv><kratOcjena>P</kratOcjena></dodBod>"
						+ "<dodBod><rbrEcts>2</rbrEcts><ectsBod>1</ectsBod><naziv>Studentski zbor</naziv>",
				"<boravak><rbrOrgJedIzv>1</rbrOrgJedIzv><nazOrgJedIzv>Tehničko sveučilište u Beču</nazOrgJedIzv><nazMjesto>Beč</nazMjesto>"
						+ "<nazDrzava>Austrija</nazDrzava><nazProgramLL/><periodi><period><akGodina>2022</akGodina>",
				"<ukupnoEcts>43</ukupnoEcts><zavrsetakStudija><datumPocetkaStudija>1. listopada 2021.</datumPocetkaStudija>"
						+ "<datumDovrsetkaStudija>10. srpnja 2023.</datumDovrsetkaStudija><nazCumLaude>velika pohvala</nazCumLaude>"
						+ "<latNazCumLaude>magna cum laude</latNazCumLaude><brojIspraveZavrsetkaStudija>123/2023</brojIspraveZavrsetkaStudija>"
						+ "<zavrsniRadovi><zavrsniRad rbrStudij=\"1\"><naslov>Sustav za izdavanje e-isprava</naslov>"
						+ "<mentor>izv. prof. dr. sc. Ana Anić</mentor><mentor2/><datumObrane>10. srpnja 2023.</datumObrane>",
				"<prosjOcj><nazProsjOcj>težinski prosjek ocjena</nazProsjOcj><prosjOcj>4.878</prosjOcj></prosjOcj>"
						+ "<sredProsjOcj><nazSredProsjOcj>prosjek ocjena</nazSredProsjOcj><sredProsjOcj>4.667</sredProsjOcj></sredProsjOcj>",
				"<nagrada><rbr>1</rbr><godina>2022</godina><nazVrNagrada>Rektorova nagrada</nazVrNagrada>",
				"<dodInfo><rbr>1</rbr><dodinf>Demonstrator iz Matematike</dodinf></dodInfo>",
				"<ovjeraIsprave><mjestoIzdavanja>Zagreb</mjestoIzdavanja><datumIzdavanja>20. srpnja 2023.</datumIzdavanja>"
						+ "<funkcijaPotpisnika>dekan</funkcijaPotpisnika><imePotpisnika>prof. dr. sc. Ivo Ivić</imePotpisnika></ovjeraIsprave></supplement>");
	}

	/**
	 * The flag decides whether the texts follow the data as on the issue date (true) or as on
	 * completion (false); the issue date itself is always printed as datumIzdavanja.
	 */
	private static String verzija(boolean podaciNaDatumIzdavanja, String datumIzdavanja) throws Exception {
		Document d = XMLServices.getEmptyDocument();
		SupplementVerzija s = new SupplementVerzija();
		s.init("hr", datum(datumIzdavanja), podaciNaDatumIzdavanja, d, DataSourceServices.createErrorDocument("hr"));
		return xml(d, s.createSupplementElement(zavrsetak()));
	}

	@Test
	void supplementVerzijaTakesTheDataOfTheCompletionOrOfTheIssueDate() throws Exception {
		// completed 10 July 2023: version 2 of the texts, the text of the law in force after 21 November 2022
		String x = verzija(false, "15.11.2022");
		// With false the issue date only shows up as datumIzdavanja: the completion of 10 July
		// 2023 still selects version 2 and the newer issuer text.
		contains(x, "verzijaKonTekstSupplement=\"2\"", "<izdajeInstitucija><naziv>FER (novi zakon)</naziv>",
				"<kvalifikacijePoStudijima><kvalifikacijaStudij rbrStudij=\"1\"><nazivKvalifikacije>magistar inženjer",
				"<ukupnoEcts>43</ukupnoEcts>", "<datumIzdavanja>15. studenoga 2022.</datumIzdavanja>");
		// the data as on the issue date 15 November 2022 (month 11 of DateField): version 1 and the old text
		x = verzija(true, "15.11.2022");
		// Version 1 is expected to leave the verzijaKonTekstSupplement attribute out entirely, so
		// its absence is checked rather than a value of 1.
		assertFalse(x.contains("verzijaKonTekstSupplement"), x);
		contains(x, "<izdajeInstitucija><naziv>FER (stari zakon)</naziv>", "<prezStud>Horvat</prezStud>");
	}

	@Test
	void withoutAdditionalEctsTheActivitiesAreNumberedFromOne() throws Exception {
		// Deletes the additional ECTS rows, so the Studentski zbor activity, numbered 2 after
		// Stručna praksa in the full output, must now start at rbrEcts 1.
		DbStatement.executeUpdateAndRelease("DELETE FROM dodEctsBodStud");
		try {
			contains(verzija(false, "20.07.2023"), "<prijepisDodEctsBodova><dodBod><rbrEcts>1</rbrEcts><ectsBod>1</ectsBod><naziv>Studentski zbor</naziv>");
		} finally {
			// Puts back the Stručna praksa row with 2 credits and grade P even if the assertion
			// failed, because the fixture is loaded only once per class.
			DbStatement.executeUpdateAndRelease("INSERT INTO dodEctsBodStud VALUES ('0036000001', 36, 'N', 1, 'Stručna praksa', 2, 'P', 'N')");
		}
	}

	@Test
	void anEarlierThesisWithoutATitleAddsNothingToTheLatestOne() throws Exception {
		// Adds an earlier thesis dated 10 July 2022 whose columns include no title; the 2023
		// thesis must still close the list with its record number Z-7/2023.
		DbStatement.executeUpdateAndRelease("INSERT INTO diplStud (JMBAG, sifVU, sifSmjer, datumDiplRok, paralelniStudij, oznOsoba, "
				+ "sifOcjenaDiplRad, brDokum, oznOsobaTema, rbrTema, sifPred) VALUES ('0036000001', 36, 12, '2022-07-10', 'N', 'M1', 2, "
				+ "'Z-3/2022', 'M1', 9, 900)");
		try {
			Document d = XMLServices.getEmptyDocument();
			Supplement s = new Supplement();
			s.init("hr", datum("20.07.2023"), d, DataSourceServices.createErrorDocument("hr"));
			// The same assertion runs on the unversioned and the versioned output, each built into
			// its own Document.
			for (String x : new String[] { xml(d, s.createSupplementElement(zavrsetak())), verzija(false, "20.07.2023") })
				contains(x, "<brojZapisnikaObrane>Z-7/2023</brojZapisnikaObrane></zavrsniRad></zavrsniRadovi>");
		} finally {
			// Matching on the added date alone leaves the fixture's 2023 thesis in place.
			DbStatement.executeUpdateAndRelease("DELETE FROM diplStud WHERE datumDiplRok = '2022-07-10'");
		}
	}

	@Test
	void eSupplementFillsTheItemsOfTheElectronicDocument() throws Exception {
		// The items of the electronic document are read back from this temporary table below; WITH
		// NO LOG is Informix syntax for an unlogged temporary table.
		DbStatement.executeUpdateAndRelease("CREATE TEMP TABLE zavDokumSadrzajStavkaTemp (sifVrDokum smallint, nazStavka varchar(50), "
				+ "redniBroj integer, vrijednost varchar(255), redniBrojRoditelj integer) WITH NO LOG");
		Document d = XMLServices.getEmptyDocument();
		ESupplement s = new ESupplement();
		// the data as on the issue date 20 November 2022: version 1 of the texts, the law in force until 21 November 2022
		s.init("8f14e45f", "hr", datum("20.11.2022"), true, d, DataSourceServices.createErrorDocument("hr"));
		String x = xml(d, s.createSupplementElement(zavrsetak()));
		assertFalse(x.contains("verzijaKonTekstSupplement"), x);
		contains(x, "<nazVU>Fakultet elektrotehnike i računarstva</nazVU><sjediste>Zagreb</sjediste>",
				"<ishodiUcenja><ishodUcenja><rbrIshodUcenja>1</rbrIshodUcenja><opisIshodUcenja>Primijeniti računarske metode."
						+ "</opisIshodUcenja></ishodUcenja></ishodiUcenja>",
				"<izdajeInstitucija><naziv>FER (stari zakon)</naziv>", "<grupaZnanja><nazivGrupeZnanja>Znanja</nazivGrupeZnanja>",
				"<nazRazinaHKO>sveučilišni diplomski studij</nazRazinaHKO><oznRazinaHKO>7.1.sv</oznRazinaHKO><razinaEQF>7</razinaEQF>",
				"<nazSmjer>Programsko inženjerstvo</nazSmjer><kratSmjer>PI</kratSmjer><sifSmjer>12</sifSmjer><nazTipSmjer>profil</nazTipSmjer>"
						+ "<nazZnanstvenoPodrucje>tehničke znanosti</nazZnanstvenoPodrucje><nazZnanstvenoPolje>računarstvo</nazZnanstvenoPolje>",
				// the student's information, then the study version's, read back from the items
				"<dodInfo><rbr>1</rbr><dodinf>Demonstrator iz Matematike</dodinf></dodInfo><dodInfo><rbr>2</rbr><dodinf>Akreditiran 2015.</dodinf>",
				"<datumIzdavanja>20. studenoga 2022.</datumIzdavanja>", "</ovjeraIsprave><GUID>8f14e45f</GUID></supplement>");
		// Collects a fixed subset of the items for document kind 33, ordered by name and then
		// number, as one line each of name, number, value and parent number.
		StringBuilder items = new StringBuilder();
		try (Statement st = DbManager.getDefaultConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT nazStavka, redniBroj, vrijednost, redniBrojRoditelj FROM zavDokumSadrzajStavkaTemp"
						+ " WHERE sifVrDokum = 33 AND nazStavka IN ('JMBAG', 'sifVUUpisnik', 'sifSveucilisteUpisnik', 'datRodStud', 'ocjenaPred',"
						+ " 'oznZnanstvenoPodrucje', 'nazZnanstvenoPolje', 'tezinskiProsjekOcjena', 'GUID') ORDER BY nazStavka, redniBroj")) {
			while (rs.next())
				items.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ').append(rs.getString(3)).append(' ')
						.append(rs.getString(4)).append('\n');
		}
		// A SQL NULL parent reads back as null and is printed as the word null, as for GUID, JMBAG
		// and tezinskiProsjekOcjena; the three ocjenaPred values 5, 4 and 5 carry parents 1, 2 and
		// 3, and tezinskiProsjekOcjena 4.878 matches prosjOcj in the XML.
		assertEquals("GUID 1 8f14e45f null\nJMBAG 1 0036000001 null\ndatRodStud 1 15.10.2000 1\nnazZnanstvenoPolje 1 računarstvo 1\n"
				+ "ocjenaPred 1 5 1\nocjenaPred 2 4 2\nocjenaPred 3 5 3\noznZnanstvenoPodrucje 1 2 1\nsifSveucilisteUpisnik 1 0001 1\n"
				+ "sifVUUpisnik 1 0036 1\ntezinskiProsjekOcjena 1 4.878 null\n", items.toString());
	}

	@Test
	void studyTextsNotDescribedInTheLanguageStopTheSupplement() throws Exception {
		// In English the study's texts have no description, and the two generators fail in
		// different ways: Supplement throws a CustomException with a Croatian message.
		Supplement s = new Supplement();
		s.init("en", datum("20.07.2023"), XMLServices.getEmptyDocument(), DataSourceServices.createErrorDocument("en"));
		CustomException e = assertThrows(CustomException.class, () -> s.createSupplementElement(zavrsetak()));
		assertTrue(e.getMessage().startsWith("XML sadržaj dopunske isprave") && e.getMessage().endsWith("Šifra studija: 12"), e.getMessage());
		// SupplementVerzija lets an SQLException with error code -746 through instead; both
		// messages end with the study code 12.
		SupplementVerzija v = new SupplementVerzija();
		v.init("en", datum("20.07.2023"), false, XMLServices.getEmptyDocument(), DataSourceServices.createErrorDocument("en"));
		SQLException q = assertThrows(SQLException.class, () -> v.createSupplementElement(zavrsetak()));
		assertEquals(-746, q.getErrorCode());
		assertTrue(q.getMessage().endsWith("Šifra studija: 12"), q.getMessage());
	}

	@Test
	void latexGreekLettersBecomeCharacterReferences() throws Exception {
		// Greek letter commands become decimal character references: alpha gives 945 and Omega
		// gives 937, the Unicode code points of α and Ω.
		assertEquals("kut &#945; i &#937;", ESupplement.decodeLatexReferences("kut \\alpha i \\Omega"));
	}

	@Test
	void dugiOpisDatumaNamesTheMonthInTheLanguageAndCase() throws Exception {
		// The third argument is a case code: "ge" in Croatian gives the month name "srpnja", with
		// dots after the day and the year, and "no" in English gives "10 July 2023".
		assertEquals("10. srpnja 2023.", Supplement.getDugiOpisDatuma(datum("10.07.2023"), "hr", "ge"));
		assertEquals("10 July 2023", Supplement.getDugiOpisDatuma(datum("10.07.2023"), "en", "no"));
		// A language and case pair with no month name defined, here hr with no, raises a
		// CustomException naming both.
		CustomException e = assertThrows(CustomException.class, () -> Supplement.getDugiOpisDatuma(datum("10.07.2023"), "hr", "no"));
		assertEquals("Naziv mjeseca nije opisan za jezik hr i padež no", e.getMessage());
	}
}
