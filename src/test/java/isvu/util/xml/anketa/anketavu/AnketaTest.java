/*
 * Loads anketa.sql once and builds the survey report with Anketa.createReport from wrapped field
 * values. One XPath concat then collects the opening date, course, enrolment counts, course
 * answers, teacher group, group answers and a catalogue question into a single string. A mismatch
 * anywhere fails the one comparison.
 */
package isvu.util.xml.anketa.anketavu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.util.Fixtures;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class AnketaTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/anketa/anketa.sql");
	}

	@Test
	void createReportGathersTheFacultysCoursesTeachersAnswersAndCatalogue() throws Exception {
		Document d = Anketa.createReport(IntegerField.createIntegerField(1002), IntegerField.createIntegerField(36),
				SmallintField.createSmallintField((short) 2023), CharField.createCharField("S"),
				SmallintField.createSmallintField((short) 1));
		// Where a path matches several nodes, XPath takes the string value of the first in
		// document order. count() turns into a plain number such as 3. The '|' separators show
		// which section differs when the comparison fails.
		assertEquals("08.01.2024|Matematička analiza 3 2|2 3|Kovačević P1 P|1 2|Predmet je zanimljiv 3 ne znam", XPathFactory
				.newInstance().newXPath().evaluate("concat(/anketa/opciPodaci/datumOd, '|', //predmet/@nazPred, ' ',"
						+ " //predmet/@upisaloStud, ' ', //predmet/@mozePristupitiStud, '|',"
						+ " //pitanjaZaPredmet//odgovor[@sifPristupnik=1], ' ', //pitanjaZaPredmet//odgovor[@sifPristupnik=2],"
						+ " '|', //nastavnik/@prezNastavnik, ' ', //nastGrupa/@oznGrupa, ' ', //nastGrupa/@oznVrNast, '|',"
						+ " //nastGrupa//odgovor[@sifPristupnik=1], ' ', //nastGrupa//odgovor[@sifPristupnik=2], '|', //katalogPitanje/pitanje[@sifPitanje=3001]/textSrednji,"
						+ " ' ', count(//katalogPitanje/pitanje[@sifPitanje=3001]//odgovor), ' ', //katalogPitanje//odgovor[@rbrOdgovor=3])", d));
	}
}
