/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.xml.db;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/** SQL-to-XML services: here only the empty document that results are built into. */
public class SqlXml {

	/** A new empty document. */
	public static Document getEmptyDocument() throws SqlXmlException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new SqlXmlException("SqlXml: ne mogu stvoriti XML dokument: " + e.getMessage(), e);
		}
	}
}
