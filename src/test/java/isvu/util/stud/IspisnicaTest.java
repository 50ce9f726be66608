/*
 * Loads the shared certificate fixture once, then renders Ispisnica PDFs into a temporary
 * directory and checks the extracted text. The first render, built from A, must carry the plain
 * heading and its registry numbers. The second, built from B, must carry the parallel-study
 * heading. A language with no layout must be refused already in the constructor.
 */
package isvu.util.stud;

import static isvu.util.potvrda.StudomatPotvrdaTest.A;
import static isvu.util.potvrda.StudomatPotvrdaTest.B;
import static isvu.util.potvrda.StudomatPotvrdaTest.assertContains;
import static isvu.util.potvrda.StudomatPotvrdaTest.pdfText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hr.fer.zpm.common.CustomException;

import isvu.util.Fixtures;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class IspisnicaTest {

	/**
	 * Runs once before any test of the class, so both tests read the same fixture rows.
	 */
	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/potvrda/potvrda.sql");
	}

	/** Document type 30; 31 where the latest enrolment sheet is the parallel study's ('C'). */
	@Test
	void pdfOfTheDocumentTypeTheEnrolmentSheetGives(@TempDir Path dir) throws Exception {
		File a = dir.resolve("a.pdf").toFile(), b = dir.resolve("b.pdf").toFile();
		// Each PDF gets its own file, so the second render cannot overwrite the text the first
		// assertion reads.
		new Ispisnica(A, 502, "N", "602-04/25-01/1", "251-67-25-1", "hr", 5).createPDF(a.getPath());
		new Ispisnica(B, 502, "D", "602-04/25-01/2", "251-67-25-2", "hr", 5).createPDF(b.getPath());
		String ta = pdfText(a), tb = pdfText(b);
		assertContains(ta, "ISPISNICA Horvat Ana", "Fakulteta elektrotehnike i računarstva", "602-04/25-01/1 251-67-25-1", "30.09.2027");
		// The parallel wording is checked absent separately, because the positive check alone
		// would still pass on a wrong heading.
		assertFalse(ta.contains("PARALELNOG"));
		assertContains(tb, "ISPISNICA S PARALELNOG STUDIJA Kovač Marko", "602-04/25-01/2 251-67-25-2");
	}

	@Test
	void withoutALayoutTheDocumentIsRefused() {
		CustomException e = assertThrows(CustomException.class, () -> new Ispisnica(A, 502, "N", "k", "u", "en", 5));
		// Only the text before the first newline is compared, so whatever the message adds on
		// later lines does not affect the test.
		assertEquals("Nije definiran standardni izgled dokumenta.", e.getMessage().split("\n")[0]);
	}
}
