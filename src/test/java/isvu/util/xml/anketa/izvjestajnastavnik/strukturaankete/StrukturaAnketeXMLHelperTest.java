/*
 * getStrukturaAnkete returns the survey structure as XML text for survey 1002. The text is parsed
 * as cp1250 and probed with XPath. The checks cover the type, ignored answer and offered answers
 * of question 3001, the ignored value of 3002, the type of 3003, and the group entry under code
 * -20017 with its member questions and answers.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.xml.XMLServices;

import isvu.util.Fixtures;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class StrukturaAnketeXMLHelperTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/anketa/anketa.sql");
	}

	@Test
	void questionsWithTheirScaleAndIgnoredAnswerAndTheGroupsOfTheReport() throws Exception {
		// The helper takes the toolkit and connection from the caller; here both are the defaults
		// that the fixture was loaded through.
		String xml = StrukturaAnketeXMLHelper.getStrukturaAnkete(1002, DbManager.getDefaultToolkit(),
				DbManager.getDefaultConnection());
		// 3001: its answer marked ignoriraj is left out; 3002: none marked, so one past its offered answers
		assertEquals("pitanje 3 2 loše|4|komentar|3002 3 2 Ocjena nastavničkog rada", XPathFactory.newInstance().newXPath()
				.evaluate("concat(//pitanje[@sifPitanje=3001]/@tip, ' ', //pitanje[@sifPitanje=3001]/@ignoriraj, ' ',"
						+ " count(//pitanje[@sifPitanje=3001]/odgovor), ' ', //odgovor[@vrijednost=1]/@tekstVrijednost, '|',"
						+ " //pitanje[@sifPitanje=3002]/@ignoriraj, '|', //pitanje[@sifPitanje=3003]/@tip, '|',"
						+ " //pitanje[@sifPitanje=-20017][@tip='grupa']/@pitanja, ' ', //pitanje[@sifPitanje=-20017]/@ignoriraj, ' ',"
						+ " count(//pitanje[@sifPitanje=-20017]/odgovori/odgovor), ' ', //pitanje[@sifPitanje=-20017]/@tekst)",
						XMLServices.loadXMLDocument(xml, "cp1250")));
	}
}
