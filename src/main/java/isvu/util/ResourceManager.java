package isvu.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens templates bundled on the classpath under isvu/util/xsl, isvu/util/xml and
 * isvu/util/jasper. A missing resource gives null rather than an exception, and the caller must
 * close the returned stream.
 */
public class ResourceManager {

	private ResourceManager() {

	}

	/**
	 * Vraca InputStream prema zadanu XSLT predlosku ili null ako ga nema.
	 * 
	 * @param xsltFilename ime XSLT datoteke
	 * @throws IOException
	 */
	public static InputStream getDefaultXSLTStream(String xsltFilename)
			throws IOException {
		// Uses the system class loader. Resources visible only to another loader, such as a web
		// application's, need the two-argument form.
		return getDefaultXSLTStream(xsltFilename, ClassLoader
				.getSystemClassLoader());
	}

	/**
	 * Vraca InputStream prema zadanu XSLT predlosku ili null ako ga nema.
	 * 
	 * @param xsltFilename ime XSLT datoteke
	 * @param cl class loader kojim se trazi resurs
	 * @throws IOException
	 */
	public static InputStream getDefaultXSLTStream(String xsltFilename,
			ClassLoader cl) throws IOException {
		InputStream is = null;
		// The name is appended as given with no leading slash, as ClassLoader names are absolute.
		// E.g. "a.xsl" becomes "isvu/util/xsl/a.xsl", and a subpath like "x/a.xsl" is also
		// accepted.
		URL url = cl.getResource("isvu/util/xsl/" + xsltFilename);
		if (url != null) {
			is = url.openStream();
		}
		return is;
	}

	/**
	 * Vraca InputStream prema zadanu XML predlosku ili null ako ga nema.
	 * 
	 * @param xmlFilename ime XML datoteke
	 * @throws IOException
	 */
	public static InputStream getDefaultXMLStream(String xmlFilename)
			throws IOException {
		return getDefaultXMLStream(xmlFilename, ClassLoader
				.getSystemClassLoader());
	}

	/**
	 * Vraca InputStream prema zadanu XML predlosku ili null ako ga nema.
	 * 
	 * @param xmlFilename ime XML datoteke
	 * @param cl class loader kojim se trazi resurs
	 * @throws IOException
	 */
	public static InputStream getDefaultXMLStream(String xmlFilename,
			ClassLoader cl) throws IOException {
		InputStream is = null;
		// Same lookup as for XSLT, under the xml folder.
		URL url = cl.getResource("isvu/util/xml/" + xmlFilename);
		if (url != null) {
			is = url.openStream();
		}
		return is;
	}

	/**
	 * Vraca InputStream prema zadanu Jasper datoteku ili null ako je nema.
	 * 
	 * @param jasperFilename ime Jasper datoteke
	 * @throws IOException
	 */
	public static InputStream getDefaultJasperStream(String jasperFilename)
			throws IOException {
		return getDefaultJasperStream(jasperFilename, ClassLoader
				.getSystemClassLoader());
	}
	

	/**
	 * Vraca InputStream prema zadanu Jasper datoteku ili null ako je nema.
	 * 
	 * @param jasperFilename ime Jasper datoteke
	 * @param cl class loader kojim se trazi resurs
	 * @throws IOException
	 */
	public static InputStream getDefaultJasperStream(String jasperFilename,
			ClassLoader cl) throws IOException {
		InputStream is = null;
		// Same lookup as for XSLT, under the jasper folder.
		URL url = cl.getResource("isvu/util/jasper/" + jasperFilename);
		if (url != null) {
			is = url.openStream();
		}
		return is;
	}
}
