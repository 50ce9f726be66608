/*
 * Tests three catalogue reports of institution 900 against nasprog.sql. getOrgJedXml writes the
 * unit tree with names in the session language and refuses a language with missing names.
 * getOrgJedOPXml writes the contacts. getExtOrgJedXml lists the published languages. The language
 * test switches the session default and restores it in finally, because the setting would
 * otherwise leak into later tests on the same session.
 */
package isvu.util.xml.katalog;

import static isvu.util.Fixtures.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;

import isvu.util.Fixtures;
import isvu.util.MultiLangXMLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Institution 900 of university 901 with unit 902 (rows in nasprog.sql). */
public class KatalogTest {

	/**
	 * The institution code is wrapped once and shared by all tests.
	 */
	private static final IntegerField VU = IntegerField.createIntegerField(900);

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/xml/nasprog.sql");
	}

	@Test
	void getOrgJedXmlWritesTheUnitTreeInTheSessionLanguage() throws Exception {
		String s = xml(new OrgJedXmlReport().getOrgJedXml(VU, "hr"));
		// The meta section carries the date of generation, which differs per run, so only the
		// start and the end of the output are compared.
		assertTrue(s.startsWith("<orgShema><meta><date><datum>"));
		assertTrue(s.endsWith("<orgJed><razina>1</razina><nazOrgJed><value>Fakultet elektrotehnike i računarstva</value>"
				+ "</nazOrgJed><genNazOrgJedNaziv><value>Sveučilište u Zagrebu</value></genNazOrgJedNaziv><urlOrgJed>"
				+ "http://www.fer.hr</urlOrgJed><orgJed><razina>2</razina><nazOrgJed><value>Zavod za primijenjenu matematiku</value>"
				+ "</nazOrgJed><genNazOrgJedNaziv><value>Sveučilište u Zagrebu</value></genNazOrgJedNaziv><urlOrgJed>"
				+ "http://zpm.fer.hr</urlOrgJed></orgJed></orgJed></orgShema>"));
		// Switching the session default to "en" makes the report ask for English names, which unit
		// 902 lacks in the fixture.
		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik('en')");
		try {
			MultiLangXMLException e = assertThrows(MultiLangXMLException.class, () -> new OrgJedXmlReport().getOrgJedXml(VU, "en"));
			// The exception carries the missing names as XML, naming the unit by its key value.
			assertTrue(xml(e.getUnknownNames()).contains("<keyColumnValue>902</keyColumnValue>"));
		} finally {
			// The procedure restores the default language even when the assertion fails, so later
			// tests see the usual names.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		}
	}

	@Test
	void getOrgJedOPXmlWritesTheContacts() throws Exception {
		assertEquals("<root><adresa>Unska 3, 10000 Zagreb</adresa><tel>01 6129 999</tel><faks>01 6170 007</faks>"
				+ "<email>fer@fer.hr</email><url>http://www.fer.hr</url></root>",
				xml(OrgJedOPXmlReport.getOrgJedOPXml(VU, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection())));
	}

	@Test
	void getExtOrgJedXmlListsThePublishedLanguages() throws Exception {
		// Only one language is published for the catalogue, with rbr 1.
		assertEquals("<index><oznJezik rbr=\"1\" sifVU=\"900\">hr</oznJezik></index>",
				xml(ExtOrgJedXmlReport.getExtOrgJedXml(VU, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection())));
	}
}
