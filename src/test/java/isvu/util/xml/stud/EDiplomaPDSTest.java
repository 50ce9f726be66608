/*
 * Checks EDiplomaPDS, which writes the e-diploma element for one course row and stores its items
 * and seals in session temp tables. The first test makes those tables afresh, and they are dropped
 * after all tests because the connection is shared. Each test reads the completion row with its
 * relations and initialises a new generator with GUID G-2 and language hr. It then hands the
 * generator that row together with a course row built by hand.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.Diplomski.column;
import static isvu.util.xml.stud.Diplomski.xp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.db.wrapper.zavrsetakstudijpds.ZavrsetakStudijStudSmjerPDSWrapper;
import isvu.util.DataSourceServices;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

public class EDiplomaPDSTest {

	@BeforeAll
	static void rows() throws Exception {
		Diplomski.load();
	}

	@AfterAll
	static void dropTempTables() throws Exception {
		Diplomski.dropTempTables();
	}

	/**
	 * Builds the course row without the database, using the same student, institution 36 and
	 * course 5 as the completion row. Only the parallel-study flag varies: with N the element is
	 * written, and with D a CustomException is expected.
	 */
	private static ZavrsetakStudijStudSmjerPDSWrapper smjer(String paralelniStudij) {
		ZavrsetakStudijStudSmjerPDSWrapper p = new ZavrsetakStudijStudSmjerPDSWrapper("zavrsetakStudijStudSmjerPDS", null, null, null, null);
		p.JMBAG.setValue(Diplomski.JMBAG);
		p.sifVU.setValue(36);
		p.paralelniStudij.setValue(paralelniStudij);
		p.sifSmjer.setValue(5);
		return p;
	}

	@Test
	void createSvjedodzbaElementWritesTheThesisAndTheSeals() throws Exception {
		// The tables must exist before the element is written, because the assertions below read
		// the seals and items back from them.
		Diplomski.tempTables();
		ZavrsetakStudijStudWrapper[] z = new ZavrsetakStudijStudWrapper[1];
		Diplomski.zavrsetak(z);
		z[0].fetchRest();
		EDiplomaPDS e = new EDiplomaPDS();
		e.init("G-2", "hr", new DateField(), false, XMLServices.getEmptyDocument(), DataSourceServices.createErrorDocument("hr"));
		Element s = e.createSvjedodzbaElement(z[0], smjer("N"));
		assertEquals("Sveučilištu u Zagrebu|Tehničkom fakultetu", xp(s, "izvodjaci/izvodjac/nazSveucilisteLokativ") + "|" + xp(s, "izvodjaci/izvodjac/nazVULokativ"));
		String r = "zavrsetakStudija/zavrsniRad/";
		// the title for print has its LaTeX letters as character references; the thesis is in English
		assertEquals("Metoda &#945;|Records system|računarstvo|10. srpnja 2020.|doc. dr. sc. Ivo Ivić", xp(s, r + "naziv") + "|" + xp(s, r + "nazivIzvorniJezik")
				+ "|" + xp(s, r + "PPG/podrucje/polja/polje/nazPolje") + "|" + xp(s, r + "datumObrane") + "|" + xp(s, r + "mentori/mentor/imeMentor"));
		// the university seals too (given for the study programme above the course)
		assertTrue(e.isVisePecata());
		// Two seals ordered by rbr: the faculty 36 first, then 1001.
		assertEquals("36,1001", column("SELECT sifOrgJed FROM zavDokumZahtjevPotpisnikTemp ORDER BY rbr"));
		// Sorting nazStavka in descending order puts naslovZavrsniRad before GUID, so the thesis
		// title comes first and G-2 second.
		assertEquals("Sustav za evidenciju,G-2", column("SELECT vrijednost FROM zavDokumSadrzajStavkaTemp WHERE nazStavka IN ('naslovZavrsniRad', 'GUID') "
				+ "ORDER BY nazStavka DESC"));
	}

	@Test
	void theCourseMustBeOfTheSameStudy() throws Exception {
		ZavrsetakStudijStudWrapper[] z = new ZavrsetakStudijStudWrapper[1];
		Diplomski.zavrsetak(z);
		z[0].fetchRest();
		EDiplomaPDS e = new EDiplomaPDS();
		e.init("G-2", "hr", new DateField(), false, XMLServices.getEmptyDocument(), DataSourceServices.createErrorDocument("hr"));
		// The flag D does not match the completion row, and the generator throws instead of
		// writing the element.
		assertThrows(CustomException.class, () -> e.createSvjedodzbaElement(z[0], smjer("D")));
	}
}
