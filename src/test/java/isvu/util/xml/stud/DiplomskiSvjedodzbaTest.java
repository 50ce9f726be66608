/*
 * Checks three ways of writing a graduate certificate or diploma: DiplomskiSvjedodzbaDipl from a
 * thesis row, DiplomskiSvjedodzbaZav from a completion row, and DiplomskiSvjedodzbaBezDiplZav,
 * which the tests expect to reject the fixtures' completion. The rows come from fixtures loaded
 * once for the class. Every call gets a cursor from Diplomski already on its first row and a
 * two-slot array, where the first document is the output and the second the error report.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.Diplomski.xp;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.db.wrapper.basic.DiplStudWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;

import java.sql.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class DiplomskiSvjedodzbaTest {

	/**
	 * These constants are shared by the tests and never set by them: the language passed to every
	 * call, and the defence date 10 July 2020 given to the two calls that succeed.
	 */
	private static final CharField HR = CharField.createCharField("hr");
	private static final DateField OBRANA = DateField.createDateField(Date.valueOf("2020-07-10"));

	@BeforeAll
	static void rows() throws Exception {
		Diplomski.load();
	}

	@Test
	void certificateFromTheThesis() throws Exception {
		DiplStudWrapper[] d = new DiplStudWrapper[1];
		DbCursor dbc = Diplomski.diplStud(d);
		DecimalField ukOcjena = new DecimalField();
		ukOcjena.setValue("4.5");
		Document[] docs = new Document[2];
		// The overall grade 4.5 and the empty issue date are the inputs the later checks rely on.
		// The grade comes out as izvrstan (5), and the empty DateField is why the issue date falls
		// back to the completion date.
		assertEquals(1, new DiplomskiSvjedodzbaDipl().createZapisnik(d[0], dbc, true, docs, OBRANA, SmallintField.createSmallintField((short) 1),
				CharField.createCharField("Z-7"), SmallintField.createSmallintField((short) 5), ukOcjena, true, "drugiProlaz", HR, new DateField()));
		String z = "/svjedodzbe/svjedodzba/stud/";
		assertEquals("M Splitu s 20162018", xp(docs[0], "//orgJed/dekanSpol") + " " + xp(docs[0], z + "osobniPodaci/nazMjestoRodDativ") + " "
				+ xp(docs[0], z + "prelaz/prijedlog") + " " + xp(docs[0], z + "akGodineStudiranja"));
		// grades in the institution's scale; the average is rounded
		assertEquals("doc. dr. sc. Ivo Ivić M|izvrstan (5)|izvrstan (5)|10. srpnja 2020. ", xp(docs[0], z + "diplomskiZadatak/mentor") + " "
				+ xp(docs[0], z + "diplomskiZadatak/mentorSpol") + "|" + xp(docs[0], z + "diplomskiZadatak/ocjenaRad") + "|"
				+ xp(docs[0], z + "diplomskiZadatak/ukOcjenaStudij") + "|" + xp(docs[0], z + "diplomskiZadatak/datumObrana"));
		assertEquals("Programskog inženjerstva 2 VSS", xp(docs[0], z + "smjerovi/smjer[2]/nazSmjerGen") + " " + xp(docs[0], z + "smjerovi/trajeSmjer")
				+ " " + xp(docs[0], z + "smjerovi/kratStrSprema"));
		// count() yields a number, which evaluate returns as text, so two committee members read
		// as "2".
		assertEquals("2 prof. dr. sc. Jelena Jurić Ž", xp(docs[0], "count(" + z + "komisija/clan)") + " " + xp(docs[0], z + "komisija/predsjednikPovjerenstva")
				+ " " + xp(docs[0], z + "komisija/predsjednikPovjerenstvaSpol"));
		// no issue date given: the date of completion
		assertEquals("10. srpnja 2020.", xp(docs[0], "//datum/datumIzdavanja"));
	}

	@Test
	void diplomaFromTheCompletion() throws Exception {
		ZavrsetakStudijStudWrapper[] z = new ZavrsetakStudijStudWrapper[1];
		DbCursor dbc = Diplomski.zavrsetak(z);
		Document[] docs = new Document[2];
		// The completion form gets null for every thesis-specific argument and false where the
		// thesis form got true. Its issue date, 1 September 2020, is given here, so that date is
		// what appears as datumIzdavanja.
		assertEquals(1, new DiplomskiSvjedodzbaZav().createZapisnik(z[0], dbc, true, docs, OBRANA, null, null, null, null, null, null, null, null, null,
				false, "drugiProlaz", HR, DateField.createDateField(Date.valueOf("2020-09-01"))));
		String s = "/diplome/diploma/stud/smjerovi/";
		assertEquals("sveučilišni studij|diplomski studij|magistra inženjerka računarstva", xp(docs[0], s + "nazVrStudij") + "|"
				+ xp(docs[0], s + "nazRazStudij") + "|" + xp(docs[0], s + "nazStrucniNaziv"));
		// The diploma has no committee element at all, so count(//komisija) is 0.
		assertEquals("D-123 0 1. rujna 2020.", xp(docs[0], "//diplomskiZadatak/brojDiplome") + " " + xp(docs[0], "count(//komisija)") + " "
				+ xp(docs[0], "//datum/datumIzdavanja"));
	}

	@Test
	void certificateWithoutTheDefenceRecordGoesToTheErrors() throws Exception {
		ZavrsetakStudijStudWrapper[] z = new ZavrsetakStudijStudWrapper[1];
		DbCursor dbc = Diplomski.zavrsetak(z);
		Document[] docs = new Document[2];
		// This form takes neither the defence date nor any grades. With the fixtures' completion
		// it returns -1 and writes no svjedodzba element. The error document records the document
		// kind, the pass drugiProlaz and the JMBAG, and the record number is empty, which accounts
		// for the trailing space in the expected string.
		assertEquals(-1, new DiplomskiSvjedodzbaBezDiplZav().createZapisnik(z[0], dbc, true, docs, true, "drugiProlaz", HR, new DateField()));
		assertEquals("", xp(docs[0], "/svjedodzbe/svjedodzba"));
		assertEquals("svjedodžba drugiProlaz 0036000001 ", xp(docs[1], "/greske/vrstaDokumenta") + " " + xp(docs[1], "/greske/prolaz") + " "
				+ xp(docs[1], "//greska/stud/osobniPodaci/JMBAG") + " " + xp(docs[1], "//greska/stud/diplomskiZadatak/brojZapisnika"));
	}
}
