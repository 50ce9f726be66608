/*
 * Builds a teacher's survey reports from a temporary table that @BeforeAll creates and fills
 * through AnketaNastavnikHelper. Both createReport and createReportAlternative then read that
 * table. They must run on the same connection the table was made on, which the shared static
 * toolkit and conn provide.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;

import isvu.util.Fixtures;
import isvu.util.anketa.AnketaNastavnikHelper;

import java.sql.Connection;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class AnketeTest {

	static DatabaseToolkit toolkit = DbManager.getDefaultToolkit();
	static Connection conn = DbManager.getDefaultConnection();

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/anketa/anketa.sql");
		// The table has to exist before the insert. The insert fills it for survey 1002 and the
		// given year, semester and teacher code.
		AnketaNastavnikHelper helper = new AnketaNastavnikHelper(toolkit, conn);
		helper.createTmpAnketaNastTable();
		helper.insertIntoTmpAnketaNastTable(1002, 36, (short) 2023, "S", (short) 1, "AB123");
	}

	/**
	 * Returns the string value of an XPath expression, so a number from count() comes back as text
	 * such as "2".
	 */
	static String x(Document d, String xpath) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, d);
	}

	@Test
	void createReportGathersTheTeachersCoursesAndAnswers() throws Exception {
		// createReport takes no survey arguments; it reads what the temporary table holds.
		Document d = Ankete.createReport(toolkit, conn);
		assertEquals("Fakultet elektrotehnike i računarstva|Kovačević|Predavanja|3|2", x(d, "concat(//opciPodaci/nazVU, '|',"
				+ " //nastavnik/@prez, '|', //predmetVrstaNastave/@nazVrNast, '|', //predmetVrstaNastave/@upisaloStud, '|',"
				+ " //predmetVrstaNastave/@mozePristupitiStud)"));
		// course questions: the offered answers and the comment; the teaching group's question
		assertEquals("2 dobro|Odličan predmet|1 2", x(d, "concat(count(//pitanjaPredmet/pitanje[@sifPitanje=3001]//odgovor),"
				+ " ' ', //pitanje[@sifPitanje=3001]//odgovor[@sifPristupnik=1]/@tekstOdgovor, '|', //pitanje[@sifPitanje=3003]//komentar, '|',"
				+ " //nastGrupa[@oznGrupa='P1']//pitanje[@sifPitanje=3002]//odgovor[@sifPristupnik=1]/@rbrOdgovor, ' ',"
				+ " //nastGrupa//odgovor[@sifPristupnik=2]/@rbrOdgovor)"));
	}

	@Test
	void createReportAlternativeJoinsTheAnswerSheetsAndTheirCatalogue() throws Exception {
		// Expects two list elements under /anketa plus a catalogue with its own opciPodaci, so the
		// alternative form keeps answer sheets and catalogue side by side.
		Document d = Ankete.createReportAlternative(toolkit, conn);
		assertEquals("2|Studentska anketa|Sveučilište u Zagrebu|Kovačević|Matematička analiza|Predavanja",
				x(d, "concat(count(/anketa/list), '|', //katalog/opciPodaci/nazAnketa, '|', //opciPodaci/nazNadOrgJed, '|',"
						+ " //nastavnik/@prezNastavnik, '|', //predmet/@nazPred, '|', //vrstaNastave/@nazVrNast)"));
	}
}
