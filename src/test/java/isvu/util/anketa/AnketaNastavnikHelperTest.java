/*
 * Builds a teacher's survey report from the rows of anketa.sql in two ways, checking both the XML
 * data and the PDF text. The main path reads results into PdfReportData and renders them with the
 * Ankete report. The alternative path first fills a temporary table from answer sheets and gives
 * 2.00 where the main path gives 1.67. Units 36 and 37 show which unit supplies the appendices.
 */
package isvu.util.anketa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.xml.XMLServices;

import isvu.util.Fixtures;
import isvu.util.xml.anketa.pojedinacninastavnik.Ankete;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class AnketaNastavnikHelperTest {

	/**
	 * One helper on the default toolkit and connection is shared by all tests.
	 */
	static AnketaNastavnikHelper helper = new AnketaNastavnikHelper(DbManager.getDefaultToolkit(),
			DbManager.getDefaultConnection());

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/anketa/anketa.sql");
	}

	static String text(ByteArrayOutputStream pdf) throws Exception {
		try (PDDocument d = PDDocument.load(pdf.toByteArray())) {
			// Collapsing whitespace makes the comparison independent of line breaks in the layout.
			return new PDFTextStripper().getText(d).replaceAll("\\s+", " ").trim();
		}
	}

	static String stat(PdfReportData data) throws Exception {
		return Fixtures.xml(data.getXmlData());
	}

	@Test
	void pdfOfOneTeacher() throws Exception {
		// The same arguments go to createPdfFromXml below, so the PDF renders the data checked
		// here.
		PdfReportData data = helper.createPdfReportDataZaJednogNastavnika(1002, 36, (short) 2023, "S", (short) 1, "AB123");
		// The average uses a dot, while the faculty and university appendices use a comma.
		assertEquals("<anketa><nastavnik>Kovačević</nastavnik><prosjek>1.67</prosjek><strukturaIzvjestaja><elementIzvjestaja>"
				+ "<naslovElementa>Rezultati ankete</naslovElementa></elementIzvjestaja></strukturaIzvjestaja>"
				+ "<dodatakVU>Fakultet: 1,80</dodatakVU><dodatakUni>Sveučilište: 1,90</dodatakUni></anketa>", stat(data));
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		helper.createPdfFromXml(1002, 36, (short) 2023, "S", (short) 1, "AB123",
				Ankete.createReport(DbManager.getDefaultToolkit(), DbManager.getDefaultConnection()), pdf);
		assertEquals("Rezultati ankete: Kovačević, prosjek 1.67 Fakultet: 1,80 Sveučilište: 1,90", text(pdf));
	}

	@Test
	void pdfFromAnswerSheets() throws Exception {
		// The table is created, then filled, before the alternative report reads it.
		helper.createTmpAnketaNastTable();
		helper.insertIntoTmpAnketaNastTable(1002, 36, (short) 2023, "S", (short) 1, "AB123");
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		helper.createPdfFromXmlAlternative(1002, 36, (short) 2023, "S", (short) 1, "AB123",
				Ankete.createReportAlternative(DbManager.getDefaultToolkit(), DbManager.getDefaultConnection()), pdf);
		assertEquals("Rezultati ankete: Kovačević, prosjek 2.00 Fakultet: 1,80 Sveučilište: 1,90", text(pdf));
	}

	@Test
	void universityAppendixOfAUnitOfKind27IsItsOwnButTheAlternativeTakesTheParents() throws Exception {
		// For unit 37 the main path gives the unit's own Odjel appendix and no dodatakVU, while
		// the alternative path takes the university's appendix.
		String main = stat(helper.createPdfReportData(1002, 37, (short) 2023, "S", (short) 1,
				XMLServices.loadXMLDocument("<ankete/>", null)));
		String alternative = stat(helper.createPdfReportDataAlternative(1002, 37, (short) 2023, "S", (short) 1,
				XMLServices.loadXMLDocument("<anketa/>", null)));
		assertTrue(main.endsWith("</strukturaIzvjestaja><dodatakUni>Odjel: 2,10</dodatakUni></anketa>"), main);
		assertTrue(alternative.endsWith("</strukturaIzvjestaja><dodatakUni>Sveučilište: 1,90</dodatakUni></anketa>"), alternative);
	}

	@Test
	void aSurveyWithoutPublishedTemplatesHasNoReport() {
		// With 1003 as the first argument no report structure is published, so the main path
		// refuses it.
		CustomException e = assertThrows(CustomException.class, () -> helper.createPdfReportData(1003, 36, (short) 2023,
				"S", (short) 1, XMLServices.loadXMLDocument("<ankete/>", null)));
		assertTrue(e.getMessage().contains("nije objavljena struktura izvještaja"), e.getMessage());
	}
}
