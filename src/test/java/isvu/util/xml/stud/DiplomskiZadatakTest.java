/*
 * Checks the thesis assignment documents of DiplomskiZadatak. One test covers createZadatak, which
 * writes every thesis on a cursor. The other covers getDiplomskiZadatakForWeb, which picks its
 * template by institution and by language. That second test changes the class's language through
 * setLang and puts it back with resetLang. It then checks that the static field jezik and the
 * database's default language are both hr again, so the tests that follow start from the same
 * state.
 */
package isvu.util.xml.stud;

import static isvu.util.xml.stud.Diplomski.xp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.DbCursor;

import isvu.db.wrapper.basic.DiplStudWrapper;

import java.sql.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class DiplomskiZadatakTest {

	@BeforeAll
	static void rows() throws Exception {
		Diplomski.load();
	}

	/**
	 * Asks for the fixture student's thesis at institution 36, course 5, dated 1 June 2020, using
	 * the default toolkit and connection; only the language varies between calls.
	 */
	private static Document forWeb(String oznJezik) throws Exception {
		return new DiplomskiZadatak().getDiplomskiZadatakForWeb(Diplomski.JMBAG, 36, 5, Date.valueOf("2020-06-01"), oznJezik,
				DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
	}

	@Test
	void createZadatakWritesEveryThesisOfTheCursorAndGoesBackToItsRow() throws Exception {
		DiplStudWrapper[] d = new DiplStudWrapper[1];
		DbCursor dbc = Diplomski.diplStud(d);
		// Moves to the second of the three rows, the thesis dated 1 June 2019, and reads the rest
		// of its columns. This lets the test check afterwards that writing every row leaves both
		// the cursor and the wrapper where they were.
		dbc.fetchAbsolute(2);
		d[0].fetchRest();
		Document doc = DiplomskiZadatak.createZadatak(d[0], dbc, false);
		assertEquals("3", xp(doc, "count(/diplomskiZadaci/diplomskiZadatak)"));
		String z = "/diplomskiZadaci/diplomskiZadatak[1]/";
		assertEquals("diplomski", xp(doc, z + "vrRad"));
		assertEquals("SVEUČILIŠTE U ZAGREBU|POVJERENSTVO ZA DIPLOMSKE ISPITE|fakultet|Programiranje|2 Tehničke znanosti|ožujka",
				xp(doc, z + "orgJed/nazNadOrgJedVeliko") + "|" + xp(doc, z + "orgJed/tijelo") + "|" + xp(doc, z + "podrucje/nazVrOrgJed") + "|"
						+ xp(doc, z + "podrucje/nazPred") + "|" + xp(doc, z + "podrucje/nazZnPodrucje") + "|" + xp(doc, z + "podrucje/mjesec"));
		assertEquals("Studij Računarstvo, Smjer Programsko inženjerstvo", xp(doc, z + "podrucje/smjerovi/smjer[1]/vrSmjer") + " "
				+ xp(doc, z + "podrucje/smjerovi/smjer[1]/nazSmjer") + ", " + xp(doc, z + "podrucje/smjerovi/smjer[2]/vrSmjer") + " "
				+ xp(doc, z + "podrucje/smjerovi/smjer[2]/nazSmjer"));
		String o = z + "opisDiplomskog/";
		assertEquals("studenata", xp(doc, o + "naslovTema/redak[2]"));
		// the day of the examination period keeps its hour; a date of the student's own does not
		assertEquals("2 ožujka 10:00", xp(doc, o + "datumUrucivanja/dan") + " " + xp(doc, o + "datumUrucivanja/mjesec") + " "
				+ xp(doc, o + "datumUrucivanja/vrijeme"));
		assertEquals("12 lipnja ", xp(doc, o + "datumPredaje/dan") + " " + xp(doc, o + "datumPredaje/mjesec") + " " + xp(doc, o + "datumPredaje/vrijeme"));
		assertEquals("doc. dr. sc. Ivo Ivić|prof. dr. sc. Jelena Jurić|Kovačević", xp(doc, o + "mentor") + "|"
				+ xp(doc, z + "duznosniciNaSmjeru/predPovjerenstva") + "|" + xp(doc, z + "student/prezStud"));
		// The cursor is back on row 2, and the wrapper again holds that row's date rather than the
		// date of the last row written.
		assertEquals(2, dbc.getCurrentPosition());
		assertEquals(Date.valueOf("2019-06-01"), d[0].datumDiplRok.getDate());
	}

	@Test
	void forWebTakesTheInstitutionsTemplateElseTheLanguagesOne() throws Exception {
		assertEquals("VU Sustav za evidencijustudenata", xp(forWeb("hr"), "/*"));
		// the template is the one of the language asked for, not of the session's
		assertEquals("en Sustav za evidencijustudenata", xp(forWeb("en"), "/*"));
		// With the language set to en, the English text is read; for de the method returns null.
		DiplomskiZadatak.setLang("en");
		try {
			assertEquals("en Student records system", xp(forWeb("en"), "/*"));
			assertNull(forWeb("de"));
		} finally {
			// This sits in finally so that a failed assertion still restores the language for the
			// other tests on the shared connection.
			DiplomskiZadatak.resetLang();
		}
		assertEquals("hr", DiplomskiZadatak.jezik);
		assertEquals("hr", Diplomski.column("SELECT getDefaultJezik()"));
	}
}
