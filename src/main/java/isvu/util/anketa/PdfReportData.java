/*
 * Pairs the computed statistics XML with the report stylesheet, carrying both from the report
 * helper to the PDF rendering step.
 */
package isvu.util.anketa;

import java.io.Serializable;

import org.w3c.dom.Document;

public class PdfReportData implements Serializable{

	private Document xmlData;
	private Document xsl;
	
	public PdfReportData(Document xmlData, Document xsl) {
		this.xmlData = xmlData;
		this.xsl = xsl;
	}

	public Document getXmlData() {
		return xmlData;
	}

	public Document getXsl() {
		return xsl;
	}
	
}
