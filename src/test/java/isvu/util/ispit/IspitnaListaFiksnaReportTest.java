/*
 * Renders the fixed exam list for course 9201 (MAT1) and the term of 20.06.2024 from ispit.sql in
 * two ways. The web path is given Liberation fonts directly; the desktop path runs a preview job.
 * Both PDFs are checked against the same expected text.
 */
package isvu.util.ispit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.app.standalone.gui.frame.ClassicFormFrame;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import isvu.util.Fixtures;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

class IspitnaListaFiksnaReportTest {

	/**
	 * Both tests read TrueType fonts from this system folder, so the Liberation fonts must be
	 * installed there.
	 */
	private static final String FONTS = "/usr/share/fonts/truetype/liberation/";

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/ispit/ispit.sql");
	}

	/**
	 * The web test passes a null frame, and the desktop test passes a ClassicFormFrame.
	 */
	private static IspitnaListaFiksnaReport report(ClassicFormFrame frame) throws Exception {
		IntegerField sifPred = IntegerField.createIntegerField(9201);
		DateField datumRok = DateField.createDateField(new SimpleDateFormat("dd.MM.yyyy").parse("20.06.2024"));
		return new IspitnaListaFiksnaReport("Ispitna lista", sifPred, CharField.createCharField("MAT1"),
				CharField.createCharField("Matematika 1"), datumRok, CharField.createCharField("R"), frame);
	}

	/** The students of the term in name order: grades by the VU's scale, exemption, teachers with titles. */
	private static void assertList(File pdf) throws Exception {
		String text;
		try (PDDocument doc = PDDocument.load(pdf)) {
			text = new PDFTextStripper().getText(doc).replaceAll("\\s+", " ");
		}
		// This is the expected text after whitespace is collapsed. Students are ordered by
		// surname, and Kovačević, who has no local number, has no R- code.
		String list = "Ispitna lista Predmet: (MAT1) Matematika 1 Datum roka: 20.06.2024 Rbr. JMBAG Lokalni mbr. Prezime, ime Rbr. izl. "
				+ "P/U Pismeni Ispravljač Datum usm. Ocjena Ispitivač "
				+ "1. 0036000003 R-103 Babić, Ivan 2 P (vrd) 26.06.2024 izv prof. dr. sc. Marko Marić "
				+ "2. 0036000002 Kovačević, Luka 1 dov izv. prof. dr. sc. Ana Horvat "
				+ "3. 0036000001 R-101 Šimić, Željka 3 vrd izv. prof. dr. sc. Ana Horvat 25.06.2024 dob prof. dr. sc. Marko Marić "
				+ "Provjerio: _____________________ Str. 1 / 1";
		assertTrue(text.startsWith(list), text);
	}

	@Test
	void forWeb() throws Exception {
		// IDENTITY_H with an embedded font keeps letters such as č and Š intact in the PDF.
		BaseFont sans = BaseFont.createFont(FONTS + "LiberationSans-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED),
				bold = BaseFont.createFont(FONTS + "LiberationSans-Bold.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
		assertList(report(null).getIspitnaListaForWeb(DbManager.getDefaultToolkit(), DbManager.getDefaultConnection(), sans, bold,
				new Font(sans, 12), new Font(bold, 10)));
	}

	/** Through the desktop's job window (a real one under Xvfb); fonts from fopFont of the application folder. */
	@Test
	void previewForDesktop(@TempDir Path app) throws Exception {
		Path fopFont = Files.createDirectory(app.resolve("fopFont"));
		// These are symbolic links rather than copies, named arial.ttf, arialbd.ttf and times.ttf
		// inside fopFont.
		Files.createSymbolicLink(fopFont.resolve("arial.ttf"), Path.of(FONTS + "LiberationSans-Regular.ttf"));
		Files.createSymbolicLink(fopFont.resolve("arialbd.ttf"), Path.of(FONTS + "LiberationSans-Bold.ttf"));
		Files.createSymbolicLink(fopFont.resolve("times.ttf"), Path.of(FONTS + "LiberationSerif-Regular.ttf"));
		// The desktop path finds the application folder through this property, so it is set before
		// previewForDesktop.
		System.setProperty("isvu.app.dir", app.toString());
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// Preview PDFs already in the temporary folder are remembered, so only the new one is
		// checked.
		List<File> before = Arrays.asList(tmp.listFiles((d, n) -> n.startsWith("preview") && n.endsWith(".pdf")));
		// A headless JVM cannot create a JFrame, so the frame gets a null owner and the dialog
		// check below is skipped.
		JFrame main = GraphicsEnvironment.isHeadless() ? null : new JFrame("ISVU");
		report(new ClassicFormFrame(main, "Ispitni rokovi")).previewForDesktop();
		// The preview runs on a thread named LongJobThread; joining each such thread, for up to 60
		// seconds, waits for the PDF before looking for it.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("LongJobThread"))
				t.join(60000);
		File[] made = tmp.listFiles((d, n) -> n.startsWith("preview") && n.endsWith(".pdf") && !before.contains(new File(d, n)));
		assertEquals(1, made.length);
		assertList(made[0]);
		// The job window titled Izrada izvještaja must be owned by a window that has no owner.
		if (main != null)
			assertTrue(Arrays.stream(Window.getOwnerlessWindows()).anyMatch(w -> Arrays.stream(w.getOwnedWindows())
					.anyMatch(o -> o instanceof Dialog && ((Dialog) o).getTitle().equals("Izrada izvještaja"))));
	}
}
