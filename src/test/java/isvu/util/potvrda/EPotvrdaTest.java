/*
 * Builds one EPotvrda for student A and checks its document number and check code. It then renders
 * the XSL-FO and looks for values that come from the fixture rows in potvrda.sql. The student
 * constant and the field and assertContains helpers come from StudomatPotvrdaTest.
 */
package isvu.util.potvrda;

import static isvu.util.potvrda.StudomatPotvrdaTest.A;
import static isvu.util.potvrda.StudomatPotvrdaTest.assertContains;
import static isvu.util.potvrda.StudomatPotvrdaTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.util.Fixtures;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class EPotvrdaTest {

	@BeforeAll
	static void rows() throws Exception {
		// The fixture rows are loaded once for the whole class. The test only reads them.
		Fixtures.load("/isvu/util/potvrda/potvrda.sql");
	}

	/**
	 * Wraps a string in a CharField so the long constructor call below stays readable.
	 */
	private static CharField c(String s) {
		return field(new CharField(), s);
	}

	@Test
	void createFoXmlWithDocumentNumberAndCheckCode() throws Exception {
		// The first integer, 77, is expected to come back zero-padded to six digits after the year
		// 2025, giving "FER-2025-000077". The last argument is an 80-character string.
		EPotvrda p = new EPotvrda(field(new IntegerField(), 77), c(A), field(new IntegerField(), 502), c("N"),
				field(new IntegerField(), 3), c("hr"), c("N"), c("D"), c(""), field(new DateField(), "15.03.2001"), c("HR"),
				c("21000"), c("HR"), c("10000"), c("R"), field(new SmallintField(), 2025), c("N"), "FINA RDC 2015",
				"Fakultet elektrotehnike i računarstva", "4F2A", "SHA-256", "0123456789".repeat(8));
		assertEquals("FER-2025-000077", p.getBrojDokumenta().getString());
		// The check code must be four groups of four uppercase hexadecimal digits joined by
		// hyphens, for example "0A1B-2C3D-4E5F-6789".
		assertTrue(p.getKontrolniBroj().getString().matches("[0-9A-F]{4}(-[0-9A-F]{4}){3}"), p.getKontrolniBroj().getString());
		String fo = Fixtures.xml(p.createFoXml());
		assertTrue(fo.startsWith("<fo:root"), fo);
		// The 80-character value is expected to be split after its 75th character: seven repeats
		// plus "01234", then a space, then "56789".
		assertContains(fo, "E-POTVRDA", "Horvat Ana", "4.000 3.955 22 27", "40 D D",
				"FER-2025-000077 " + p.getKontrolniBroj().getString(), "FINA RDC 2015 Fakultet elektrotehnike i računarstva 4F2A SHA-256",
				"0123456789".repeat(7) + "01234 56789");
	}
}
