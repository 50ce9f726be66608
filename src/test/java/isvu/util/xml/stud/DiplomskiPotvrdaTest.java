/*
 * Checks the certificate of completion that DiplomskiPotvrda.createZapisnik builds from the
 * student's latest thesis row, with the fixtures loaded once for the class. Each test passes a
 * two-slot document array: the first slot receives the certificate, the second the error report.
 * The tests expect a return of 1 with content in the first slot when the grade passes, and -1 with
 * an empty certificate and an error entry when it fails. Both tests read the documents by XPath
 * through Diplomski.xp.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.Diplomski.xp;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DecimalField;

import isvu.db.wrapper.basic.DiplStudWrapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class DiplomskiPotvrdaTest {

	@BeforeAll
	static void rows() throws Exception {
		Diplomski.load();
	}

	/**
	 * Builds the call the way a caller does: the thesis wrapper and a cursor already on the newest
	 * row from Diplomski.diplStud, plus the overall grade of the study as a DecimalField. The
	 * class number, registry number and document-kind text are fixed, and the count from
	 * createZapisnik is returned unchanged.
	 */
	private static int potvrda(Document[] docs, int ocjenaStudija) throws Exception {
		DiplStudWrapper[] d = new DiplStudWrapper[1];
		DbCursor dbc = Diplomski.diplStud(d);
		DecimalField ocjena = new DecimalField();
		ocjena.setValue(ocjenaStudija);
		return DiplomskiPotvrda.createZapisnik(d[0], dbc, docs, ocjena, "602-04/20-01/1", "251-67-20-1", "o završetku studija");
	}

	@Test
	void createZapisnikWritesTheCertificateOfCompletion() throws Exception {
		Document[] docs = new Document[2];
		// A grade of 5 gives one certificate. Each assertion joins several XPath values with
		// separators, so a single string covers one block of the document.
		assertEquals(1, potvrda(docs, 5));
		String p = "/potvrde/potvrda/";
		assertEquals("Dekan prof. dr. sc. Marko Marić|Zagrebu|Na temelju članka 58. Statuta|602-04/20-01/1", xp(docs[0], p + "orgJed/potpisnik") + " "
				+ xp(docs[0], p + "orgJed/potpisnikImePrezime") + "|" + xp(docs[0], p + "orgJed/nazMjestoOrgJedLok") + "|" + xp(docs[0], p + "temeljVrDokum")
				+ "|" + xp(docs[0], p + "klasa"));
		assertEquals("KOVAČEVIĆ|14. ožujka 1998.|Splitu|10. srpnja 2020.", xp(docs[0], p + "stud/osobniPodaci/prezStudVeliko") + "|"
				+ xp(docs[0], p + "stud/osobniPodaci/datumRod") + "|" + xp(docs[0], p + "stud/osobniPodaci/nazMjestoRodLok") + "|"
				+ xp(docs[0], p + "stud/diplomskiZadatak/datZavrsetakStudij"));
		String s = p + "stud/smjerovi/";
		assertEquals("Programskog inženjerstva|magistra inženjerka računarstva|2|sveučilišni diplomski studij|sveučilišni studij",
				xp(docs[0], s + "smjer[2]/nazSmjerGenitiv") + "|" + xp(docs[0], s + "strucniNaziv") + "|" + xp(docs[0], s + "trajeSmjer") + "|"
						+ xp(docs[0], s + "nazivRazineStudija") + "|" + xp(docs[0], s + "nazivVrsteStudija"));
		assertEquals("4.500 4.538 13 akademski", xp(docs[0], p + "stud/zavrsetakStudija/prosjek") + " " + xp(docs[0], p + "stud/zavrsetakStudija/tezinskiProsjek")
				+ " " + xp(docs[0], p + "stud/zavrsetakStudija/sumaECTS") + " " + xp(docs[0], p + "vrstaPotvrde/nazivVrstePotvrde"));
	}

	@Test
	void failingGradeOfTheStudyGoesToTheErrors() throws Exception {
		Document[] docs = new Document[2];
		// A grade of 1 is expected to fail. No potvrda element is written, and the error document
		// marks the grade with N, holds an entry for the document's signer and carries the
		// student's JMBAG.
		assertEquals(-1, potvrda(docs, 1));
		assertEquals("", xp(docs[0], "/potvrde/potvrda"));
		assertEquals("N|potpisnik dokumenta 'Potvrda o zavrsetku studija'|0036000001", xp(docs[1], "//greska/stud/diplomskiZadatak/prolaznaOcjenaStudija")
				+ "|" + xp(docs[1], "//greska/orgJed/potpisnik") + "|" + xp(docs[1], "//greska/stud/osobniPodaci/JMBAG"));
	}
}
