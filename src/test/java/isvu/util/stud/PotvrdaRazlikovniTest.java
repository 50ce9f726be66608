/*
 * Renders the PotvrdaRazlikovni PDF twice from the same fixture. The first render, with
 * institution 502's diplomaJezikVU rows present, must carry the faculty's heading. The second runs
 * after those rows are deleted and must fall back to the standard heading. The delete stays in the
 * shared database, so a later test needing those rows has to load the fixture again.
 */
package isvu.util.stud;

import static isvu.util.potvrda.StudomatPotvrdaTest.A;
import static isvu.util.potvrda.StudomatPotvrdaTest.assertContains;
import static isvu.util.potvrda.StudomatPotvrdaTest.pdfText;

import hr.fer.zpm.db.util.DbManager;

import isvu.util.Fixtures;

import java.io.File;
import java.nio.file.Path;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PotvrdaRazlikovniTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/potvrda/potvrda.sql");
	}

	/** The classpath template with the faculty's stylesheet, then, without that, the standard one. */
	@Test
	void pdfFromTheClasspathTemplate(@TempDir Path dir) throws Exception {
		File pdf = dir.resolve("r.pdf").toFile();
		new PotvrdaRazlikovni(A, 502, "N", "602-04/25-02/7", "251-67-25-7").createPDF(pdf.getPath());
		assertContains(pdfText(pdf), "RAZLIKOVNI ISPITI FER", "602-04/25-02/7 251-67-25-7", "Horvat Ana", "ožujka",
				"Fakulteta elektrotehnike i računarstva", "5021 Računarstvo 1 studij", "1 7004 Baze podataka 45 30 5", "Dekan");
		// Only the statement is closed by try-with-resources; the default connection stays open
		// for the second render.
		try (Statement st = DbManager.getDefaultConnection().createStatement()) {
			st.execute("DELETE FROM diplomaJezikVU WHERE sifVU = 502");
		}
		// The same arguments are used again, so the only difference from the first render is the
		// missing diplomaJezikVU rows.
		new PotvrdaRazlikovni(A, 502, "N", "602-04/25-02/7", "251-67-25-7").createPDF(pdf.getPath());
		assertContains(pdfText(pdf), "RAZLIKOVNI ISPITI Sveučilište u Zagrebu");
	}
}
