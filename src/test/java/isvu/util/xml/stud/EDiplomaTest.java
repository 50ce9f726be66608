/*
 * Checks EDiploma, which turns a completion row into the e-diploma element and stores its items in
 * a session temp table. Before each test the tables are made afresh and the completion row is read
 * with its relations into z. Because of this, one test's change to the document kind does not
 * reach the next, and the tables are dropped after all tests. svjedodzba builds a new generator
 * for the given language, with GUID G-1 and an error document in that same language.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.Diplomski.column;
import static isvu.util.xml.stud.Diplomski.xp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EDiplomaTest {

	/**
	 * Refilled by student before every test; it is an array so that Diplomski.zavrsetak can hand
	 * back the wrapper it creates.
	 */
	private final ZavrsetakStudijStudWrapper[] z = new ZavrsetakStudijStudWrapper[1];

	@BeforeAll
	static void rows() throws Exception {
		Diplomski.load();
	}

	@AfterAll
	static void dropTempTables() throws Exception {
		Diplomski.dropTempTables();
	}

	@BeforeEach
	void student() throws Exception {
		Diplomski.tempTables();
		Diplomski.zavrsetak(z);
		z[0].fetchRest();
	}

	private Element svjedodzba(String oznJezik) throws Exception {
		EDiploma e = new EDiploma();
		// The error document is made in the same language as the output, so the English test has
		// its missing names reported in English terms.
		e.init("G-1", oznJezik, new DateField(), false, XMLServices.getEmptyDocument(), DataSourceServices.createErrorDocument(oznJezik));
		return e.createSvjedodzbaElement(z[0]);
	}

	@Test
	void createSvjedodzbaElementWritesTheElementAndTheItems() throws Exception {
		Element s = svjedodzba("hr");
		assertEquals("1001 Tehnički fakultet Zagreb", s.getAttribute("sifUni") + " " + xp(s, "institucijaZaNaslov/nazVU") + " "
				+ xp(s, "institucijaZaNaslov/sjediste"));
		// the rector holds the duty only at the university above the faculty
		assertEquals("14. ožujka 1998. Splitu|dekan prof. dr. sc. Marko Marić|rektor prof. dr. sc. Petar Perić|20. srpnja 2020.", xp(s, "student/datRodStud")
				+ " " + xp(s, "student/mjestoRodStud")
				+ "|" + xp(s, "zavrsetakStudija/potpisnici/potpisnik/funkcijaPotpisnika") + " " + xp(s, "zavrsetakStudija/potpisnici/potpisnik/imePotpisnika")
				+ "|" + xp(s, "zavrsetakStudija/potpisnici/potpisnik[2]/funkcijaPotpisnika") + " " + xp(s, "zavrsetakStudija/potpisnici/potpisnik[2]/imePotpisnika")
				+ "|" + xp(s, "zavrsetakStudija/datumIzdavanjaDokumenta"));
		assertEquals("studij Računarstva, smjer Programsko inženjerstvo|računarstva|akademski naziv", xp(s, "studijskiProgram/puniNazivZavProg") + "|"
				+ xp(s, "studijskiProgram/smjerovi/smjer[2]/PPG/podrucje/polja/polje/nazPoljeGenitiv") + "|" + xp(s, "studijskiProgram/nazivStecenogNaziva"));
		// Ordered by nazStavka: jedinstveniBrojIsprave gives D-123, oznZnanstvenoPolje 2.09,
		// sifStudProgUpisnik 9876 and ukupnoECTS 18.0.
		assertEquals("D-123,2.09,9876,18.0", column("SELECT vrijednost FROM zavDokumSadrzajStavkaTemp WHERE nazStavka IN "
				+ "('jedinstveniBrojIsprave', 'sifStudProgUpisnik', 'oznZnanstvenoPolje', 'ukupnoECTS') ORDER BY nazStavka"));
		assertEquals("G-1", xp(s, "GUID"));
	}

	@Test
	void missingEnglishNamesEndInTheMultiLanguageError() throws Exception {
		// With en, the generator throws a MultiLangXMLException that carries a document of the
		// names with no English description. Its first four keys are 1001, 36, 21000 and HR. The
		// database's default language is still hr afterwards.
		MultiLangXMLException e = assertThrows(MultiLangXMLException.class, () -> svjedodzba("en"));
		Document names = e.getUnknownNames();
		assertEquals("1001 36 21000 HR", xp(names, "//notDescribedData[1]//keyColumnValue") + " " + xp(names, "//notDescribedData[2]//keyColumnValue")
				+ " " + xp(names, "//notDescribedData[3]//keyColumnValue") + " " + xp(names, "//notDescribedData[4]//keyColumnValue"));
		assertEquals("hr", column("SELECT getDefaultJezik()"));
	}

	@Test
	void onlyADiplomaOrACertificate() throws Exception {
		// Document kind 16, the one SupplementTest uses for the supplement row, is not a diploma
		// or certificate, so EDiploma throws.
		z[0].sifVrDokum.setValue(16);
		assertThrows(CustomException.class, () -> svjedodzba("hr"));
	}
}
