/*
 * Drives RasporedStudomat, which first prepares one student's timetable data and then renders it
 * as HTML through an XSL stylesheet. The stylesheet here is inline and small: a heading from VU
 * and the varijanta parameter, a subheading per turnus and a paragraph per sat. This makes the
 * expected output short. The tests also cover each way preparation or rendering is refused.
 */
package isvu.util.raspored;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.common.UserException;
import hr.fer.zpm.db.util.DbManager;
import isvu.util.Fixtures;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RasporedStudomatTest {

	private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:param name='varijanta'/><xsl:template match='/satnica'><html><body>"
			+ "<h1><xsl:value-of select=\"concat(VU, ' (', $varijanta, ')')\"/></h1><xsl:for-each select='turnus'>"
			+ "<h2><xsl:value-of select='naslovTurnus'/></h2><xsl:for-each select='raspored/sat'>"
			+ "<p><xsl:value-of select=\"concat(@dan, ' ', @vrijeme, ' ', nazPred, ' ', dvorana)\"/></p>"
			+ "</xsl:for-each></xsl:for-each></body></html></xsl:template></xsl:stylesheet>";

	/**
	 * The rows are reloaded before every test because refusals moves the end date of institution
	 * 910's period. Reloading keeps that change from reaching the other test.
	 */
	@BeforeEach
	void rows() throws Exception {
		Fixtures.load("/isvu/util/raspored/raspored.sql");
	}

	/**
	 * A fresh stylesheet stream on each call, because an input stream can be read only once.
	 */
	private static RasporedStudomat studomat(String jmbag, int sifVU) {
		return new RasporedStudomat(jmbag, sifVU, new ByteArrayInputStream(XSL.getBytes(StandardCharsets.UTF_8)),
				DbManager.getDefaultConnection(), DbManager.getDefaultToolkit());
	}

	@Test
	void pageOfTheStudentsTimetable() throws Exception {
		RasporedStudomat r = studomat("S1", 910);
		// Preparation must run before rendering; refusals shows that rendering without it throws
		// IllegalStateException.
		r.pripremiPodatkeZaGeneriranjeRasporeda();
		StringWriter out = new StringWriter();
		r.generirajStranicuSRasporedom(out);
		// Newlines and the whitespace around them are stripped before comparing. The heading shows
		// "studomat" as varijanta, and Programiranje appears only in the weeks 1–10 turnus.
		assertEquals("<html><body><h1>Fakultet elektrotehnike i računarstva (studomat)</h1>"
				+ "<h2>Tjedni: 1,2,3,4,5,6,7,8,9,10</h2><p>1 480 Matematika 1 A101</p><p>1 600 Programiranje B2</p><p>2 600 Fizika B2</p>"
				+ "<h2>Tjedni: 11,12,13,14,15</h2><p>1 480 Matematika 1 A101</p><p>2 600 Fizika B2</p></body></html>",
				out.toString().replaceAll("\\s*\n\\s*", ""));
	}

	@Test
	void refusals() throws Exception {
		assertThrows(IllegalStateException.class, () -> studomat("S1", 910).generirajStranicuSRasporedom(new StringWriter()));
		// S5 is not enrolled in the current year. The refusal is an SQLException with error code
		// -746 and a readable message.
		SQLException e = assertThrows(SQLException.class, () -> studomat("S5", 910).pripremiPodatkeZaGeneriranjeRasporeda());
		assertEquals(-746, e.getErrorCode());
		assertEquals("Student nije upisan u akademsku godinu 2024/2025.", e.getMessage());
		// Institution 999 has neither halls nor subjects. Both reasons come in one UserException,
		// separated by a newline.
		UserException u = assertThrows(UserException.class, () -> studomat("S1", 999).pripremiPodatkeZaGeneriranjeRasporeda());
		assertTrue(u.getMessage().contains("Nijedna dvorana nije upisana.\nNijedan predmet nije pronađen."), u.getMessage());
		try (Statement st = DbManager.getDefaultConnection().createStatement()) {
			// Ending 910's period yesterday leaves no timetable to show, even though the data is
			// otherwise valid.
			st.execute("UPDATE elUstNastAkGod SET datumDo = CURRENT_DATE - 1 WHERE sifVU = 910");
		}
		CustomException c = assertThrows(CustomException.class, () -> studomat("S1", 910).pripremiPodatkeZaGeneriranjeRasporeda());
		assertEquals("Ne postoji raspored koji se može prikazati.", c.getMessage());
	}
}
