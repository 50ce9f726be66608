/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.xml;

import hr.fer.zpm.common.CustomException;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** DOM documents through JAXP: empty documents, parsing, XSLT into a new document, serializing. */
public class XMLServices {

	/** A new empty document. */
	public static Document getEmptyDocument() throws CustomException {
		return newBuilder().newDocument();
	}

	/**
	 * Parses XML text. The text is already decoded, so it is read as characters; encoding names the
	 * charset the text declares (e.g. "UTF-8", "cp1250") and must be one Java knows.
	 */
	public static Document loadXMLDocument(String xml, String encoding) throws CustomException {
		if (xml == null)
			throw new CustomException("XMLServices.loadXMLDocument: nema XML teksta (null).");
		InputSource source = new InputSource(new StringReader(xml));
		if (encoding != null) {
			try {
				java.nio.charset.Charset.forName(encoding);
			} catch (IllegalArgumentException e) {
				throw error("XMLServices.loadXMLDocument: nepoznato kodiranje " + encoding, e);
			}
			source.setEncoding(encoding);
		}
		return parse(source);
	}

	/** Parses XML from a stream (the declared encoding of the bytes is honoured); the stream is not closed. */
	public static Document loadXMLDocument(InputStream in) throws CustomException {
		if (in == null)
			throw new CustomException("XMLServices.loadXMLDocument: nema ulaznog toka (null).");
		return parse(new InputSource(in));
	}

	/** Applies the stylesheet xsl to xml and returns the result as a new document. */
	public static Document transform(Document xml, Document xsl) throws TransformerException {
		return transform(xml, xsl, null);
	}

	/** Applies the stylesheet xsl to xml with the given stylesheet parameters; the result is a new document. */
	public static Document transform(Document xml, Document xsl, Hashtable params) throws TransformerException {
		Transformer transformer = newTransformer(xsl, params);
		DOMResult result = new DOMResult();
		transformer.transform(new DOMSource(xml), result);
		return (Document) result.getNode();
	}

	/** The document as text, with the given encoding named in its XML declaration. */
	public static String getStringXMLDocument(Document document, String encoding) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		if (encoding != null)
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}

	/**
	 * Debug dump: writes the document (UTF-8, indented) to path, but only when the folder of path
	 * exists; otherwise, and on any error, it does nothing.
	 */
	public static void pomocniIspis(Document document, String path) {
		if (document == null || path == null)
			return;
		try {
			File file = new File(path).getAbsoluteFile();
			File folder = file.getParentFile();
			if (folder == null || !folder.isDirectory())
				return;
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception | Error e) {
			System.err.println("XMLServices.pomocniIspis(" + path + "): " + e);
		}
	}

	/** A transformer for the stylesheet, with the parameters set (package use: XML2HTMLConverter). */
	static Transformer newTransformer(Document xsl, Map params) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new DOMSource(xsl));
		if (params != null) {
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				transformer.setParameter(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
		return transformer;
	}

	private static DocumentBuilder newBuilder() throws CustomException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder();
		} catch (Exception e) {
			throw error("XMLServices: ne mogu stvoriti XML parser", e);
		}
	}

	private static Document parse(InputSource source) throws CustomException {
		DocumentBuilder builder = newBuilder();
		try {
			return builder.parse(source);
		} catch (Exception e) {
			throw error("XMLServices.loadXMLDocument: neispravan XML: " + e.getMessage(), e);
		}
	}

	private static CustomException error(String message, Exception cause) {
		CustomException ce = new CustomException(message);
		ce.setNextException(cause);
		ce.initCause(cause);
		return ce;
	}
}
