/*
 * Grafts XML fragments between DOM documents: each static method finds the first element with a
 * given tag in a source document, deep-imports it into the target document and appends it as the
 * last child of the first target element with a given tag. The report helper calls them in a fixed
 * order: first the survey structure before the calculation transform, then the report structure
 * and optional supplements on the transform's result. Importing is needed because DOM does not
 * allow appending a node that belongs to another document.
 */
package isvu.util.anketa;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Uslužna klasa za ispisivanje anketa za nastavnika
 */
public class AnketaNastavnik {

    /**
     * Dodaje element <strukturaAnkete> na kraj elementa <ankete> u dokumentu s podacima
     */
    public static void appendReportProracunStruct(Document xmlData, Document reportStruct) {
		NodeList targetNodes = xmlData.getElementsByTagName("ankete");
		NodeList structNodes = reportStruct.getElementsByTagName("strukturaAnkete");
		// Only item(0) is used on both sides, so when several elements match, later ones are
		// ignored and the structure goes under the first <ankete> element.
		Node targetNode = targetNodes.item(0);
		Node structNode = structNodes.item(0);
		Node importedStructNode = xmlData.importNode(structNode, true);
		targetNode.appendChild(importedStructNode);
	}
	
	/**
     * Dodaje element <strukturaIzvjestaja> nakon statističkih podataka
     */
	public static void appendReportIzvjestajStruct(Document xmlData, Document izvjestajStruct) {
		NodeList targetNodes = xmlData.getElementsByTagName("anketa");
		NodeList structNodes = izvjestajStruct.getElementsByTagName("strukturaIzvjestaja");
		Node targetNode = targetNodes.item(0);
		Node structNode = structNodes.item(0);
		Node importedStructNode = xmlData.importNode(structNode, true);
		targetNode.appendChild(importedStructNode);
	}
	
	/**
	 * Generic form: the source tag is a parameter, so the helper uses it for both the dodatakVU
	 * and dodatakUni supplements, always placing the fragment under the first <anketa> element.
	 */
	public static void appendDodatniPodaciVU(Document xmlStatistika, Document xmlDodatakZaNastDoc, String dodatakNodeName) {
		NodeList targetNodes = xmlStatistika.getElementsByTagName("anketa");
		NodeList structNodes = xmlDodatakZaNastDoc.getElementsByTagName(dodatakNodeName);
		Node targetNode = targetNodes.item(0);
		Node structNode = structNodes.item(0);
		Node importedStructNode = xmlStatistika.importNode(structNode, true);
		targetNode.appendChild(importedStructNode);
	}
	
	public static void appendDodatniPodaciUni(Document xmlStatistika, Document xmlDodatakZaNastDoc) {
		NodeList targetNodes = xmlStatistika.getElementsByTagName("anketa");
		NodeList structNodes = xmlDodatakZaNastDoc.getElementsByTagName("dodatakUni");
		Node targetNode = targetNodes.item(0);
		Node structNode = structNodes.item(0);
		Node importedStructNode = xmlStatistika.importNode(structNode, true);
		targetNode.appendChild(importedStructNode);
	}
	/**
	 * Same steps as appendReportProracunStruct, but the structure goes under the first <anketa>
	 * element instead of <ankete>; createPdfReportDataAlternative uses this version.
	 */
	public static void appendReportProracunStructAlternative(Document xmlData, Document reportStruct) {
		NodeList targetNodes = xmlData.getElementsByTagName("anketa");
		NodeList structNodes = reportStruct.getElementsByTagName("strukturaAnkete");
		Node targetNode = targetNodes.item(0);
		Node structNode = structNodes.item(0);
		Node importedStructNode = xmlData.importNode(structNode, true);
		targetNode.appendChild(importedStructNode);
	}
}
