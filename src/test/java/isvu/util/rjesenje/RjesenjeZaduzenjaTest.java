/*
 * Tests tuition payment statements. It checks one student's PDF with the amount in euro or, when a
 * property is set, in kuna, then an all-statements run over a cursor, and finally a missing
 * translation that ends in MultiLangXMLException.
 */
package isvu.util.rjesenje;

import static isvu.util.rjesenje.RjesenjePrelazTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.db.wrapper.stud.EvidSkolarinaGlavaWrapper;
import isvu.util.Fixtures;
import isvu.util.MultiLangXMLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class RjesenjeZaduzenjaTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/rjesenje/rjesenje.sql");
	}

	/**
	 * Institution 61, flag "N" and year 2023 are fixed; only the student and the year of study
	 * vary.
	 */
	private static String statement(String jmbag, int nastGodina) throws Exception {
		return RjesenjeZaduzenja.getPdfFile(CharField.createCharField(jmbag), IntegerField.createIntegerField(61),
				CharField.createCharField("N"), SmallintField.createSmallintField((short) 2023), SmallintField.createSmallintField((short) nastGodina));
	}

	@Test
	void statementHasTheStudentTheEnrolmentAndThePaymentInEuro() throws Exception {
		String t = text(statement("0061000001", 2));
		// The payment reference "HR00 0061000001-2023-2" is made of the JMBAG, the year and the
		// year of study. The euro amount comes first, with kuna in parentheses.
		for (String s : new String[] { "Sveučilište u Zagrebu Fakultet elektrotehnike", "Ivana Horvat", "u Splitu, Hrvatska",
				"Fakultet elektrotehnike u Zagrebu", "2. godinu", "Računarstvo", "Iznos: 200.00 EUR (1506.90 kn)",
				"HR1210010051863000160", "HR00 0061000001-2023-2", "STDY", "Školarina 2023./2024., 2. godina" })
			assertTrue(t.contains(s), s);
	}

	@Test
	void beforeTheEuroTheAmountIsInKuna() throws Exception {
		// The property reverses the order to kuna first. The finally block clears it so the other
		// tests still see euro first.
		System.setProperty("isvu.prijeEura", "true");
		try {
			assertTrue(text(statement("0061000001", 2)).contains("Iznos: 1506.90 kn (200.00 EUR)"));
		} finally {
			System.clearProperty("isvu.prijeEura");
		}
	}

	/** The student in credit is left out (his birthplace has no name: he would end in MultiLangXMLException). */
	@Test
	void allStatementsAreOfNegativeBalancesAndTheCursorGoesBack() throws Exception {
		// The QBE string selects the tuition heads of institution 61. fetchFirst positions the
		// cursor before getPdfFileAll walks through it.
		EvidSkolarinaGlavaWrapper w = new EvidSkolarinaGlavaWrapper("evidSkolarinaGlava", null, null, null, null);
		w.sifVU.setQbeString("61");
		DbCursor c = new DbCursor();
		c.openAndRelease(w.getQBEManager().makeQuery(new Object[] { w }, true), new Object[] { w });
		c.fetchFirst();
		String t = text(RjesenjeZaduzenja.getPdfFileAll(w, c));
		assertTrue(t.contains("Ivana Horvat"));
		// Marko's balance is not negative, so no statement is made for him.
		assertFalse(t.contains("Marko"));
		// After the run the wrapper again holds the first row, which shows the cursor was moved
		// back.
		assertEquals("0061000001", w.JMBAG.getString());
	}

	@Test
	void missingTranslationEndsInMultiLangXMLException() throws Exception {
		MultiLangXMLException e = assertThrows(MultiLangXMLException.class, () -> statement("0061000002", 1));
		// The birthplace is keyed by two columns, HR and 51000. The expected XML has an empty name
		// for the second key column.
		assertTrue(Fixtures.xml(e.getUnknownNames()).contains("<keyColumnValue>HR</keyColumnValue></keyColumn><keyColumn>"
				+ "<keyColumnName/><keyColumnValue>51000</keyColumnValue>"), Fixtures.xml(e.getUnknownNames()));
	}
}
