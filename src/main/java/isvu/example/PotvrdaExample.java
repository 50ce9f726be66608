package isvu.example;

import hr.fer.zpm.db.util.DbManager;

import isvu.util.potvrda.StudomatPotvrda;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

/**
 * The library's example: loads a faculty, a student, an enrolment and a certificate's template and
 * stylesheet (potvrdaExample.sql) into the database of the default connection (isvu.db.url, default
 * the stand-in database isvu on localhost), then writes that student's certificate of enrolment as PDF.
 * Run: mvn -B -q compile exec:java [-Dexec.args=file.pdf]
 */
public class PotvrdaExample {

	public static void main(String[] args) throws Exception {
		try (InputStream in = PotvrdaExample.class.getResourceAsStream("potvrdaExample.sql");
				Statement st = DbManager.getDefaultConnection().unwrap(Connection.class).createStatement()) {
			st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		File pdf = new File(args.length > 0 ? args[0] : "target/potvrda-0036123456.pdf").getAbsoluteFile();
		pdf.getParentFile().mkdirs();
		// certificate 1 in Croatian, faculty 36, purpose 1, number 1, not a parallel study
		new StudomatPotvrda(1, "0036123456", "hr", 36, 1, 1, "N", "N", "").createPDF(pdf.getPath());
		System.out.println("Potvrda o upisu za studenta 0036123456 zapisana je u " + pdf);
	}
}
