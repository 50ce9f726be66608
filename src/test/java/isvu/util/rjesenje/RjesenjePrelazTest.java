/*
 * Renders a transfer decision PDF for one fixture student and checks its text. It looks for the
 * institution, the student, recognised and unpassed subjects, the average, the ECTS points and the
 * tuition. RjesenjeZaduzenjaTest also uses the text helper.
 */
package isvu.util.rjesenje;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.util.Fixtures;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class RjesenjePrelazTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/rjesenje/rjesenje.sql");
	}

	/** The text of a PDF file. */
	static String text(String path) throws Exception {
		// getPdfFile returns a file path. Collapsing whitespace lets phrases that wrap across
		// lines still match.
		try (PDDocument pdf = PDDocument.load(new File(path))) {
			return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
		}
	}

	@Test
	void transferDecisionHasRecognisedAndUnpassedSubjectsAverageAndTuition() throws Exception {
		// The inputs are decision 6101, student 0061000001, institution 61, flag "N" and academic
		// year 2023, which shows as "2023./2024.".
		String t = text(RjesenjePrelaz.getPdfFile(IntegerField.createIntegerField(6101), CharField.createCharField("0061000001"),
				IntegerField.createIntegerField(61), CharField.createCharField("N"), SmallintField.createSmallintField((short) 2023)));
		// The expected figures: an average of 4.500 over recognised grades, 14.0 of 23.0 ECTS
		// recognised, and tuition of 200,00 EUR for the 5 enrolled ECTS points.
		for (String s : new String[] { "Sveučilište u Zagrebu Fakultet elektrotehnike", "Broj: 602-04/2023-17", "Ivana Horvat",
				"12. svibnja 1999. (12.05.1999) u Splitu, Hrvatska", "Fakultet elektrotehnike u Zagrebu", "2023./2024.",
				"Računarstvo", "Matematika 1", "izvrstan (izv)", "Tjelesna kultura", "Programiranje", "Digitalna logika",
				"Prosjek priznatih ocjena: 4.500; priznato ECTS bodova: 14.0 od 23.0",
				"Školarina za 5 upisanih ECTS bodova iznosi 200,00 EUR", "prof. dr. sc. Ivo Ivić" })
			assertTrue(t.contains(s), s);
		// Kemija was passed after the new year began, so it must not appear among the unpassed
		// subjects.
		assertFalse(t.contains("Kemija"), "passed after the new year began");
	}
}
