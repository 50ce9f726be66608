/*
 * Exercises StudomatPotvrda against the fixture rows for students A and B. It covers building the
 * XML data tree, rendering a PDF, printing to PostScript, listing missing multilingual names in a
 * MultiLangXMLException, refusing a data source whose case is absent, and sharing one query result
 * between data sources with equal keys. The public static helpers are reused by EPotvrdaTest.
 */
package isvu.util.potvrda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.Fixtures;
import isvu.util.MultiLangXMLException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** Rows and templates: src/test/resources/isvu/util/potvrda/potvrda.sql (students A and B). */
public class StudomatPotvrdaTest {

	/**
	 * JMBAGs of the two fixture students. A has complete data; B lacks a birth country, a
	 * birthplace and a course's ECTS points.
	 */
	public static final String A = "0500000001", B = "0500000002";

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/potvrda/potvrda.sql");
	}

	/** The text of a PDF, lines joined by spaces. */
	public static String pdfText(File pdf) throws Exception {
		// Try-with-resources closes the PDFBox document. Collapsing every run of whitespace to one
		// space lets expected phrases match even when they wrap across lines.
		try (PDDocument d = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(d).replaceAll("\\s+", " ");
		}
	}

	/**
	 * Sets the value and returns the same field, so constructor arguments can be built inline. The
	 * type parameter keeps the concrete field type for the caller.
	 */
	static <F extends WrapperField> F field(F f, Object value) {
		f.setValue(value);
		return f;
	}

	public static void assertContains(String text, String... parts) {
		for (String part : parts)
			assertTrue(text.contains(part), part + " not in " + text);
	}

	@Test
	void templateWithEveryDatasourceGivesTheStudentsData() throws Exception {
		// The last argument has a line break, a line with two leading spaces and an empty line.
		// The expected XML turns each line into a line element whose spaces attribute counts its
		// leading spaces, and the empty line starts a new para.
		StudomatPotvrda p = new StudomatPotvrda(1, A, "hr", 502, 1, 3, "N", "D", "D", "Prvi red\n  drugi red\n\nNovi odlomak");
		p.setSifIzdanaPotvrda(field(new IntegerField(), 9));
		p.setIspisiNastGodina(field(new SmallintField(), 1));
		p.setNastGodinaSUpisnogLista(field(new SmallintField(), 2));
		Document d = p.createXmlData();
		// XPath count returns a Double, hence 42.0. This pins the number of top-level elements the
		// template produces.
		assertEquals(42.0, XPathFactory.newInstance().newXPath().evaluate("count(/potvrda/*)", d, XPathConstants.NUMBER));
		// The template's datasource elements must all be replaced by the data they produce, so
		// none may remain.
		assertEquals(0, d.getElementsByTagName("datasource").getLength());
		String x = Fixtures.xml(d);
		assertContains(x, "<zagOrgJed><nazOrgJed>Sveučilište u Zagrebu</nazOrgJed><nazOrgJed>Fakultet elektrotehnike i računarstva",
				"<adresaVU>Unska 3, 10000 Zagreb</adresaVU>", "<nazMjesec>ožujka</nazMjesec>", "<mjestoRodStud>Splitu</mjestoRodStud>",
				"<nazivVU>Fakulteta elektrotehnike i računarstva</nazivVU>", "<nazivNadVU>Sveučilišta u Zagrebu</nazivNadVU>",
				"<akGodinaOd>2025</akGodinaOd><akGodinaDo>2026</akGodinaDo><nastGodina>2</nastGodina>",
				"<upisanElUstNast>3</upisanElUstNast><nazElUstNastUpisan>semestar</nazElUstNastUpisan>",
				"<nazivRazineStudija>diplomskog sveučilišnog studija</nazivRazineStudija>",
				"<upisaniSmjeroviDrugiDio><smjer rbrIspisGrupa=\"2\" rbrIspisSmjer=\"1\"><sifSmjer>5022</sifSmjer>",
				"<polozenoPred>4</polozenoPred><osvojenoECTS>22</osvojenoECTS>",
				"<akGodine><upisGodine><akGodina>2024</akGodina><nastGodina>2</nastGodina></upisGodine><upisGodine><akGodina>2025",
				"<pravaObveze><akGodMirovanja>2022</akGodMirovanja></pravaObveze><obveze/>",
				"<prijelaz><nazivVU>Tehničko veleučilište u Zagrebu</nazivVU><dodTekstPrelazVU>stručni studij Elektrotehnika</dodTekstPrelazVU>"
						+ "<nazivNadVU/><nazivMjesto>Zagrebu</nazivMjesto></prijelaz>",
				"<priznatiECTSbodovi><brojBodova>4</brojBodova>", "<gost>N</gost>",
				"<rbrOcjena>4</rbrOcjena><sifPred>7003</sifPred><nazPred>Programiranje</nazPred>",
				"<kratOcjena>3</kratOcjena><nazOcjena>dobar</nazOcjena>", "<rbrPred>1</rbrPred><sifPred>7004</sifPred>",
				"<rbrEcts>2</rbrEcts><naziv>Studentski zbor</naziv>",
				"<prosjekOcjena>4.000</prosjekOcjena><tezinskiProsjekOcjena>3.955</tezinskiProsjekOcjena><sumaEctsBod>22</sumaEctsBod>"
						+ "<sumaEctsBodOcekivano>27</sumaEctsBodOcekivano><ocjenaSkala>1 - 5</ocjenaSkala>",
				"<akGodinaPreth>2024</akGodinaPreth><prosjekOcjenaPrethAkGodina>3.000</prosjekOcjenaPrethAkGodina>",
				"<osvojenoECTSnaVU>22</osvojenoECTSnaVU><diplomski/><tekstPonavlja>Student ponavlja 2. godinu studija.</tekstPonavlja>",
				"<svrhaPotvrde>ostvarivanje prava na dječji doplatak</svrhaPotvrde>",
				"<para><line spaces=\"0\">Prvi red</line><line spaces=\"2\">drugi red</line></para><para>",
				"<imePotpisnika>prof. dr. sc. Ivan Ivić</imePotpisnika>", "<koristiSvrhu>D</koristiSvrhu>",
				"<datPravaDo>30.09.2027</datPravaDo>", "<mjestoIzdavanja>Zagreb</mjestoIzdavanja>");
		// The issue date and time change from run to run, so only their form is checked: ten
		// digits or dots, and hh:mm:ss.
		assertTrue(x.matches("(?s).*<datumIzdavanja><datum>[\\d.]{10}</datum><vrijeme>\\d\\d:\\d\\d:\\d\\d</vrijeme>.*"), x);
	}

	@Test
	void createPdfWritesTheStudentsData(@TempDir Path dir) throws Exception {
		File pdf = dir.resolve("potvrda.pdf").toFile();
		new StudomatPotvrda(2, A, "hr", 502, 1, 1, "N", "N", "").createPDF(pdf.getPath());
		assertContains(pdfText(pdf), "POTVRDA O STUDIRANJU", "Horvat Ana", "rođena 15.03.2001", "ožujka u Splitu",
				"student Fakulteta elektrotehnike i računarstva", "prosjek ocjena 4.000 3.955 22 27", "Dekan prof. dr. sc. Ivan Ivić");
	}

	@Test
	void printAwtWithoutPrinterWritesPostScript(@TempDir Path dir) throws Exception {
		Path ps = dir.resolve("potvrda.ps");
		// With this property set, printAWT is expected to write PostScript to the file instead of
		// a printer. The finally block clears it so no later test in the same JVM inherits it.
		System.setProperty("isvu.print.file", ps.toString());
		try {
			new StudomatPotvrda(2, A, "hr", 502, 1, 1, "N", "N", "").printAWT();
		} finally {
			System.clearProperty("isvu.print.file");
		}
		// A PostScript file begins with "%!PS".
		assertTrue(Files.readString(ps).startsWith("%!PS"));
	}

	/** A name missing in the language, a missing value or a course without ECTS points: the document lists each. */
	@Test
	void missingNamesAndValuesEndInMultiLangXMLException() throws Exception {
		// In English, the country HR and place 21000 have no names. They are listed under
		// notDescribedData for the language "engleski".
		String x = Fixtures.xml(assertThrows(MultiLangXMLException.class,
				() -> new StudomatPotvrda(4, A, "en", 502, 1, 1, "N", "N", "").createXmlData()).getUnknownNames());
		assertContains(x, "<multiLangMissingData lang=\"engleski\"><notDescribedData><tableName>Država</tableName>",
				"<keyColumnValue>HR</keyColumnValue>", "<keyColumnValue>21000</keyColumnValue>");
		x = Fixtures.xml(assertThrows(MultiLangXMLException.class,
				() -> new StudomatPotvrda(4, B, "hr", 502, 1, 1, "D", "N", "").createXmlData()).getUnknownNames());
		String student = "<unknownData><tableName>Student</tableName><keyColumn><keyColumnName>JMBAG</keyColumnName><keyColumnValue>"
				+ B + "</keyColumnValue></keyColumn><column><columnName>";
		assertContains(x, student + "Država rođenja</columnName>", student + "Mjesto rođenja</columnName>",
				"<tableName>Predmet</tableName>", "<keyColumnValue>7009</keyColumnValue></keyColumn><column><columnName>ECTS bodovi");
	}

	@Test
	void datasourceWithoutItsCaseIsRefused() {
		// The message names the refused data source class in square brackets.
		CustomException e = assertThrows(CustomException.class,
				() -> new StudomatPotvrda(6, A, "hr", 502, 1, 1, "N", "N", "").createXmlData());
		assertTrue(e.getMessage().contains("[isvu.util.potvrda.DS_nazivVU]"), e.getMessage());
	}

	/** Equal keys share one result (potvrDipl's key leaves out its case); a case of its own is a query of its own. */
	@Test
	void datasourcesWithTheSameKeyShareTheirData() throws Exception {
		String x = Fixtures.xml(new StudomatPotvrda(5, B, "hr", 502, 1, 1, "D", "N", "").createXmlData());
		String dipl = "<diplomski><nazZavrsIspit>diplomski ispit</nazZavrsIspit><kratOcjenaPism>5</kratOcjenaPism>"
				+ "<nazOcjenaPism>izvrstan</nazOcjenaPism><kratOcjenaUsm>4</kratOcjenaUsm><nazOcjenaUsm>vrlo dobar</nazOcjenaUsm>"
				+ "<kratOcjenaUkup>5</kratOcjenaUkup><nazOcjenaUkup>izvrstan</nazOcjenaUkup><ukupProsjek>5.000</ukupProsjek>"
				+ "<ukupTezinskiProsjek>-1</ukupTezinskiProsjek><ocjenaSkala>1 - 5</ocjenaSkala><datDiplomiranja><datum>14.07.2026</datum>"
				+ "<rbrMjesec>7</rbrMjesec><rbrGodina>2026</rbrGodina><rbrDan>14</rbrDan><nazMjesec>srpnja</nazMjesec></datDiplomiranja>"
				+ "<tipZavrsStudij>diplomski sveučilišni studij</tipZavrsStudij><stecenNaslov>magistar inženjer računarstva</stecenNaslov></diplomski>";
		// Whitespace between tags is dropped before comparing, so only structure and text count.
		// Two identical diplomski blocks and two equal nominative nazivVU elements show shared
		// results; the genitive nazivVU is a separate query.
		assertEquals("<potvrda><nazivVU>Fakultet elektrotehnike i računarstva</nazivVU><nazivVU>Fakultet elektrotehnike i računarstva</nazivVU>"
				+ "<nazivVU>Fakulteta elektrotehnike i računarstva</nazivVU>" + dipl + dipl + "</potvrda>", x.replaceAll(">\\s+<", "><"));
	}
}
