/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Hashtable;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * XSLT of a document to a stream: the output is HTML unless the stylesheet's xsl:output names
 * another method. The stream is flushed, not closed.
 */
public class XML2HTMLConverter {

	public static void transform(Document xml, Document xsl, OutputStream out)
			throws TransformerException, IOException {
		transform(xml, xsl, out, null);
	}

	public static void transform(Document xml, Document xsl, OutputStream out, Hashtable params)
			throws TransformerException, IOException {
		run(xml, xsl, new StreamResult(out), params);
		out.flush();
	}

	public static void transform(Document xml, Document xsl, Writer out, Hashtable params)
			throws TransformerException, IOException {
		run(xml, xsl, new StreamResult(out), params);
		out.flush();
	}

	private static void run(Document xml, Document xsl, Result result, Hashtable params)
			throws TransformerException {
		Transformer transformer = XMLServices.newTransformer(xsl, params);
		// only the properties the stylesheet sets itself are in the table (defaults are not)
		if (transformer.getOutputProperties().get(OutputKeys.METHOD) == null)
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
		transformer.transform(new DOMSource(xml), result);
	}
}
