/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.xml.fop;

import hr.fer.zpm.app.standalone.AppPropertyManager;
import hr.fer.zpm.common.CustomException;

import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopConfParser;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.render.print.PageableRenderer;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * XSL-FO documents through Apache FOP: to PDF, and to a printer through FOP's Java2D print renderer.
 * Fonts: the system's fonts and those in the application folder's fopFont; relative URIs in the
 * FO resolve against the application folder. FO validation is lenient, as in the older FOP.
 */
public class FOPServices {

	private static final Logger logger = Logger.getLogger(FOPServices.class);

	private static FopFactory fopFactory;

	/** Renders the FO document as PDF into out, then closes out. */
	public static void createPDF(Document fo, OutputStream out) throws CustomException {
		try {
			OutputStream buffered = new BufferedOutputStream(out);
			Fop fop = getFopFactory().newFop(MimeConstants.MIME_PDF, buffered);
			render(fo, fop);
			buffered.flush();
		} catch (Exception e) {
			throw error("FOPServices.createPDF: pogreška pri izradi PDF-a: " + e.getMessage(), e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				logger.warn("FOPServices.createPDF: zatvaranje izlaza", e);
			}
		}
	}

	/**
	 * Renders the FO document with FOP's Java2D print renderer and prints it with a PrinterJob,
	 * after the print dialog when showDialog is set and a display exists (cancel prints nothing).
	 * Where the machine has no printer the pages go, as PostScript, to the file named by the system
	 * property isvu.print.file (default a new temporary file).
	 */
	public static void printAWT(Document fo, boolean showDialog) throws CustomException, PrinterException {
		PageableRenderer renderer;
		try {
			FOUserAgent userAgent = getFopFactory().newFOUserAgent();
			renderer = new PageableRenderer(userAgent);
			userAgent.setRendererOverride(renderer);
			render(fo, getFopFactory().newFop(MimeConstants.MIME_FOP_PRINT, userAgent));
		} catch (Exception e) {
			throw error("FOPServices.printAWT: pogreška pri slaganju stranica: " + e.getMessage(), e);
		}

		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("isvu");
		job.setPageable(renderer);
		if (job.getPrintService() != null) {
			if (showDialog && !GraphicsEnvironment.isHeadless() && !job.printDialog())
				return;
			job.print();
			return;
		}

		String path = System.getProperty("isvu.print.file");
		StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
		if (factories.length == 0)
			throw new PrinterException("Nema pisača ni zamjenskog PostScript ispisa.");
		try {
			File file = path != null ? new File(path) : File.createTempFile("isvu-print", ".ps");
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
				StreamPrintService service = factories[0].getPrintService(out);
				job.setPrintService(service);
				job.print();
				service.dispose();
			}
			logger.info("FOPServices.printAWT: nema pisača, ispis je u datoteci " + file.getAbsolutePath());
		} catch (IOException e) {
			throw new PrinterException("Ispis u datoteku " + path + ": " + e.getMessage());
		}
	}

	private static void render(Document fo, Fop fop) throws Exception {
		TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(fo), new SAXResult(fop.getDefaultHandler()));
	}

	private static synchronized FopFactory getFopFactory() throws Exception {
		if (fopFactory == null) {
			File appDir = new File(AppPropertyManager.getApplicationDir());
			File fontDir = new File(appDir, "fopFont");
			String fonts = "<fonts><auto-detect/>"
					+ (fontDir.isDirectory() ? "<directory>" + escape(fontDir.getAbsolutePath()) + "</directory>" : "")
					+ "</fonts>";
			String conf = "<fop version=\"1.0\"><strict-validation>false</strict-validation><renderers>"
					+ "<renderer mime=\"" + MimeConstants.MIME_PDF + "\">" + fonts + "</renderer>"
					+ "</renderers></fop>";
			FopConfParser parser = new FopConfParser(
					new ByteArrayInputStream(conf.getBytes(StandardCharsets.UTF_8)), appDir.toURI());
			fopFactory = parser.getFopFactoryBuilder().build();
		}
		return fopFactory;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static CustomException error(String message, Exception cause) {
		CustomException ce = new CustomException(message);
		ce.setNextException(cause);
		ce.initCause(cause);
		return ce;
	}
}
