/*
 * Tests the thesis-defence records built from fixture rows that Diplomski.load puts in place once
 * for the class. Two tests pass a cursor over graduated students to createZapisnik, which fills
 * docs[0] with records and docs[1] with errors. The assertions read both documents back through
 * XPath. The third test builds a record through the web path, turns it into a PDF through the FO
 * stylesheet and checks the extracted text with PDFBox.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.Diplomski.xp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.xml.fop.FOPServices;

import isvu.db.wrapper.basic.DiplStudWrapper;

import java.io.File;
import java.sql.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

public class ZapisnikODiplomskomTest {

	@BeforeAll
	static void rows() throws Exception {
		Diplomski.load();
	}

	@Test
	void createZapisnikWritesTheDefendedThesesOfTheCursorAndTheirErrors() throws Exception {
		// A one-slot array lets Diplomski.diplStud hand back the wrapper bound to the cursor along
		// with the cursor itself.
		DiplStudWrapper[] d = new DiplStudWrapper[1];
		DbCursor dbc = Diplomski.diplStud(d);
		// createZapisnik fills both slots: index 0 gets the records, index 1 the errors.
		Document[] docs = new Document[2];
		// -1 is expected in this case, where one of the three defences ends up in the error
		// document.
		assertEquals(-1, ZapisnikODiplomskom.createZapisnik(d[0], dbc, false, docs, null, null, SmallintField.createSmallintField((short) 1),
				ZapisnikODiplomskom.ZAVODSKA));
		// 2020: a record; 2019 has no record number: an error; 2018 has no defence: neither (each defence adds one empty element)
		assertEquals("2 1 2 1", xp(docs[0], "count(//zapisnik)") + " " + xp(docs[0], "count(//zapisnik[*])") + " "
				+ xp(docs[1], "count(//greska)") + " " + xp(docs[1], "count(//greska[*])"));
		// The error entry carries the student's JMBAG but an empty record number, which leaves
		// only the separating space after it.
		assertEquals("0036000001 ", xp(docs[1], "//greska/stud/osobniPodaci/JMBAG") + " " + xp(docs[1], "//greska/stud/diplomskiZadatak/brojZapisnika"));
		String s = "/zapisnici/zapisnik/stud/";
		// Values come from both the org-unit header and the student's personal data, with place
		// names in the genitive or dative as the record text needs them.
		assertEquals("prof. dr. sc. Marko Marić|Zagrebu|Ivan|XV. gimnazija|Splitu", xp(docs[0], "//orgJed/dekan") + "|"
				+ xp(docs[0], "//orgJed/nazMjestoOrgJedGen") + "|" + xp(docs[0], s + "osobniPodaci/imeOca") + "|"
				+ xp(docs[0], s + "osobniPodaci/srednjaSkola/nazSrednjaSkola") + "|" + xp(docs[0], s + "osobniPodaci/nazMjestoRodDativ"));
		assertEquals("2 Prirodoslovnog fakulteta s", xp(docs[0], s + "prelaz/nastGodPrelaz") + " " + xp(docs[0], s + "prelaz/nazVUPrelazGenitiv")
				+ " " + xp(docs[0], s + "prelaz/prijedlog"));
		// the year of the interruption is left out
		assertEquals("20162018", xp(docs[0], s + "akGodineStudiranja"));
		// The plain average has two decimals and the weighted one three; the grade scale and the
		// description of extra ECTS credits are read from the same record.
		assertEquals("4.50 4.538 13 1 - 5 Stručna praksa", xp(docs[0], s + "prijepisOcjena/prosjek") + " " + xp(docs[0], s + "prijepisOcjena/tezinskiProsjek")
				+ " " + xp(docs[0], s + "prijepisOcjena/sumaECTS") + " " + xp(docs[0], s + "prijepisOcjena/ocjenaSkala") + " "
				+ xp(docs[0], s + "dodatniECTSBodovi/dodatniECTSBod/opis"));
		// The trailing space belongs to the date value itself, not to the separator.
		assertEquals("Z-7 10. srpnja 2020. ", xp(docs[0], s + "diplomskiZadatak/brojZapisnika") + " " + xp(docs[0], s + "diplomskiZadatak/danasnjiDatum"));
		// Branch roots are flagged D and N, and the professional title comes out in its feminine
		// form.
		assertEquals("D N magistra inženjerka računarstva", xp(docs[0], s + "smjerovi/smjer[1]/korijen") + " "
				+ xp(docs[0], s + "smjerovi/smjer[2]/korijen") + " " + xp(docs[0], s + "smjerovi/nazStrucniNaziv"));
		assertEquals("prof. dr. sc. Jelena Jurić", xp(docs[0], s + "komisija/clan[1]"));
		// The grade legend is expected to list three grades.
		assertEquals("3", xp(docs[0], "count(//legenda/ocjena)"));
		// After the call the cursor is expected to be on its first row.
		assertEquals(1, dbc.getCurrentPosition());
	}

	/**
	 * With 2 instead of 1 as the smallint argument, the first committee member must still be the
	 * one from this student's own defence.
	 */
	@Test
	void inABatchEachRecordHasTheCommitteeOfItsOwnDefence() throws Exception {
		DiplStudWrapper[] d = new DiplStudWrapper[1];
		DbCursor dbc = Diplomski.diplStud(d);
		Document[] docs = new Document[2];
		ZapisnikODiplomskom.createZapisnik(d[0], dbc, false, docs, null, null, SmallintField.createSmallintField((short) 2),
				ZapisnikODiplomskom.ZAVODSKA);
		assertEquals("prof. dr. sc. Jelena Jurić", xp(docs[0], "/zapisnici/zapisnik/stud/komisija/clan[1]"));
	}

	@Test
	void forWebRecordBecomesAPdfThroughTheStylesheet(@TempDir File dir) throws Exception {
		Document[] docs = new Document[2];
		// The web path takes the student's JMBAG and codes instead of a cursor, and it gets the
		// toolkit and connection explicitly. It is expected to return 1 here.
		assertEquals(1, ZapisnikODiplomskom.createZapisnikForWeb(Diplomski.JMBAG, 36, 5, Date.valueOf("2020-06-01"), docs, "Z-7",
				Date.valueOf("2020-07-10"), (short) 1, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection()));
		File pdf = new File(dir, "zapisnik.pdf");
		// createFoXmlForWeb turns the record document into XSL-FO, which FOP renders into the
		// file.
		FOPServices.createPDF(ZapisnikODiplomskom.createFoXmlForWeb(docs[0]), new java.io.FileOutputStream(pdf));
		try (PDDocument p = PDDocument.load(pdf)) {
			// Every check passes the whole extracted text as its failure message, so a mismatch
			// shows what the PDF actually held.
			String text = new PDFTextStripper().getText(p);
			assertTrue(text.contains("ZAPISNIK O OBRANI DIPLOMSKOG RADA"), text);
			assertTrue(text.contains("Student: Ana Kovačević (JMBAG 0036000001)"), text);
			assertTrue(text.contains("1. prof. dr. sc. Jelena Jurić"), text);
			assertTrue(text.contains("U Zagrebu, 10. srpnja 2020."), text);
		}
	}
}
