/*
 * Checks the "realizirana nastava" PDF reports. Each report test builds one teacher's general data
 * (OpciPodaci) with rows of one kind: hours, norm hours or working hours. It wraps that data in
 * the matching data source, runs Reporter.generatePdfReportToFile into a temporary directory, and
 * extracts the PDF's text with PdfTextExtractor to look for expected substrings. The last two
 * tests check the note text of the data source and the display strings that OpciPodaci derives,
 * without rendering anything.
 */
package isvu.util.jasper.realizirananastava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.jasperreports.engine.JRException;

class ReporterTest {

	/**
	 * JUnit gives every test its own directory, so the r.pdf that generate writes is never shared
	 * between tests.
	 */
	@TempDir
	File dir;

	/**
	 * The shared teacher. Year 2023 is expected to print as "2023./2024.", and status codes "D"
	 * and "R" as "Aktivno zaposlenje, radni odnos".
	 */
	private static OpciPodaci nastavnik() {
		return new OpciPodaci("A1234", "Ana", "Horvat", "dr. sc. Ana Horvat", "12345678901", "D", "R", "docent", 2023);
	}

	@Test
	void satiReportShowsHeaderTeacherAndRows() throws Exception {
		RealiziranaNastavaSati n = new RealiziranaNastavaSati(nastavnik());
		n.setSatiOdradjeneNastaveIzvodjac(List.of(
				new SatiOdradjeneNastave(101, "Matematika 1", "P", "Predavanja", 45.0, 90.0),
				new SatiOdradjeneNastave(102, "Fizika", "V", "Vježbe", 15.0, 60.0)));
		// Empty from and to dates give the whole-year note that is checked below.
		String text = generate("RealiziranaNastavaSati.jrxml",
				new RealiziranaNastavaSatiDataSource("Sveučilište u Zagrebu", "Fakultet", "", "", List.of(n)));
		// The checks match substrings, so "45" passes whether the report prints 45 or 45.0.
		assertContains(text, "Sveučilište u Zagrebu", "Fakultet", "Realizirana nastava - sati",
				"Izvještaj obuhvaća nastavu održanu tijekom cijele akademske godine.",
				"dr. sc. Ana Horvat", "OIB: 12345678901", "Zvanje: docent", "Ak. godina: 2023./2024.",
				"Aktivno zaposlenje, radni odnos",
				"101", "Matematika 1", "Predavanja", "45", "90", "102", "Fizika", "Vježbe", "15", "60");
	}

	@Test
	void normaSatiReportShowsRows() throws Exception {
		RealiziranaNastavaNormaSati n = new RealiziranaNastavaNormaSati(nastavnik());
		n.setNormaSatiOdradjeneNastave(List.of(
				new NormaSatiOdradjeneNastave(101, "Matematika 1", "P", "Predavanja", 45.0, 67.0, "Računarstvo", 120, 4)));
		String text = generate("RealiziranaNastavaNormaSati.jrxml",
				new RealiziranaNastavaNormaSatiDataSource("Sveučilište", "Fakultet", "", "", List.of(n)));
		assertContains(text, "Realizirana nastava - norma sati", "dr. sc. Ana Horvat",
				"Matematika 1", "Predavanja", "Računarstvo", "120", "4", "45", "67");
	}

	@Test
	void radniSatiReportShowsRows() throws Exception {
		RealiziranaNastavaRadniSati n = new RealiziranaNastavaRadniSati(nastavnik());
		n.setRadniSatiOdradjeneNastave(List.of(
				new RadniSatiOdradjeneNastave(101, "Matematika 1", "P", "Predavanja", 41.0, 7.0, 82.0, 14.0, "Računarstvo", 120, 4)));
		String text = generate("RealiziranaNastavaRadniSati.jrxml",
				new RealiziranaNastavaRadniSatiDataSource("Sveučilište", "Fakultet", "", "", List.of(n)));
		assertContains(text, "Realizirana nastava - radni sati", "dr. sc. Ana Horvat",
				"Matematika 1", "Predavanja", "Računarstvo", "120", "41", "7", "82", "14");
	}

	@Test
	void missingJrxmlFails() {
		// A report path with no resource behind it must come out as JRException. No PDF gets
		// written.
		assertThrows(JRException.class, () -> Reporter.generatePdfReportToFile("realizirananastava/Nema.jrxml",
				new File(dir, "r.pdf").getPath(), List.of()));
	}

	@Test
	void napomenaSaysWhichPeriodIsCovered() {
		// A from-date of a single space counts as no date. A from-date alone gives "od X."; with a
		// to-date as well the note reads "od X. do Y.". Each date is followed by a dot.
		assertEquals("Izvještaj obuhvaća nastavu održanu tijekom cijele akademske godine.",
				new RealiziranaNastavaSatiDataSource("", "", " ", "", List.of()).getNapomena());
		assertEquals("Izvještaj obuhvaća nastavu održanu od 01.10.2023.",
				new RealiziranaNastavaSatiDataSource("", "", "01.10.2023", "", List.of()).getNapomena());
		assertEquals("Izvještaj obuhvaća nastavu održanu od 01.10.2023. do 31.01.2024.",
				new RealiziranaNastavaSatiDataSource("", "", "01.10.2023", "31.01.2024", List.of()).getNapomena());
	}

	@Test
	void teacherTextsAreComputed() {
		// With a null title the printed name falls back to code, first name and surname: "B7 Ivo
		// Ivić". Codes "N" and "Z" give the inactive external associate text, and a null status
		// gives an empty string.
		OpciPodaci bezTitule = new OpciPodaci("B7", "Ivo", "Ivić", null, null, "N", "Z", null, 2024);
		assertEquals("B7 Ivo Ivić", bezTitule.getIspisImePrezimeTitula());
		assertEquals("Neaktivno zaposlenje, vanjski suradnik - zaposlen u drugoj ustanovi", bezTitule.getStatusZaposlenja());
		assertEquals("2024./2025.", bezTitule.getAkGodineZaIspis());
		bezTitule.setStatOsobaUst(null);
		assertEquals("", bezTitule.getStatusZaposlenja());
	}

	private String generate(String jrxml, RealiziranaNastavaDataSource ds) throws Exception {
		File pdf = new File(dir, "r.pdf");
		// The jrxml name is prefixed with the realizirananastava folder, and the list holds
		// exactly one data source.
		Reporter.generatePdfReportToFile("realizirananastava/" + jrxml, pdf.getPath(), List.of(ds));
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs to getNumberOfPages inclusive. A
		// newline after each page keeps words on different pages from joining.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(i)).append('\n');
		reader.close();
		return text.toString();
	}

	/**
	 * On failure the message shows the whole extracted text, so a reader can see what was printed
	 * instead.
	 */
	private static void assertContains(String text, String... parts) {
		for (String part : parts)
			assertTrue(text.contains(part), "'" + part + "' missing from:\n" + text);
	}
}
