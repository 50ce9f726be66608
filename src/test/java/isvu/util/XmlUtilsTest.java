package isvu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlUtilsTest {

	@Test
	void greekLetterFromLatex() throws CustomException {
		assertEquals("&#945;", XmlUtils.getDecGreekLetterFromLatex("alpha"));
		assertEquals("&#963;", XmlUtils.getDecGreekLetterFromLatex("sigma"));
		assertEquals("&#937;", XmlUtils.getDecGreekLetterFromLatex("Omega"));
		assertThrows(CustomException.class, () -> XmlUtils.getDecGreekLetterFromLatex("textbf"));
	}

	@Test
	void lineBreaksBecomeBr() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element e = XmlUtils.getDefaultWrapperFieldNodeAndConvertToHTML(doc,
				CharField.createCharField(" Uvod\r\nCilj\n "), "opisPred");
		assertEquals("opisPred", e.getTagName());
		assertEquals(3, e.getChildNodes().getLength());
		assertEquals("br", e.getChildNodes().item(1).getNodeName());
		assertEquals("UvodCilj", e.getTextContent());
	}
}
