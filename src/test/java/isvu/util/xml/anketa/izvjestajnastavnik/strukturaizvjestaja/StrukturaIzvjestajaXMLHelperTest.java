/*
 * getStrukturaIzvjestaja returns the report layout for survey 1002 as XML text, parsed as cp1250.
 * The test reads the first four report elements by position. For each it checks the content kind,
 * padding, page break, title, row question codes, legends and column types. Together the checks
 * show the elements come out in their stored order.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.xml.XMLServices;

import isvu.util.Fixtures;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class StrukturaIzvjestajaXMLHelperTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/anketa/anketa.sql");
	}

	@Test
	void elementsInOrderWithTheirRowsLegendsAndColumns() throws Exception {
		// Unlike the survey structure helper, this one takes only the survey code and no toolkit
		// or connection.
		String xml = StrukturaIzvjestajaXMLHelper.getStrukturaIzvjestaja(1002);
		// kinds 2 (questions), 4 (table: legend and columns), 5 (group mean: one row for the group), 6 (teacher)
		assertEquals("pitanja 6.0pt D Pitanja 3001 Zanimljivost|tablica 3.0pt 4 M - aritmetička sredina avg sd mod n|"
				+ "srednjaOcjena -20017 3|nastavnik 3003", XPathFactory.newInstance().newXPath().evaluate("concat("
				+ "//elementIzvjestaja[1]/sadrzajElementa/@tipElementa, ' ', //elementIzvjestaja[1]/@padding-top, ' ',"
				+ " //elementIzvjestaja[1]/@novaStranica, ' ', //elementIzvjestaja[1]/naslovElementa, ' ',"
				+ " //elementIzvjestaja[1]//retci/pitanje/@sifPitanje, ' ', //elementIzvjestaja[1]//pitanje/@kratkiTekst, '|',"
				+ " //elementIzvjestaja[2]/sadrzajElementa/@tipElementa, ' ', //elementIzvjestaja[2]/@padding-bottom, ' ',"
				+ " count(//elementIzvjestaja[2]//legenda), ' ', //elementIzvjestaja[2]//legenda[1], ' ',"
				+ " //elementIzvjestaja[2]//stupac[1]/@tip, ' ', //elementIzvjestaja[2]//stupac[2]/@tip, ' ',"
				+ " //elementIzvjestaja[2]//stupac[3]/@tip, ' ', //elementIzvjestaja[2]//stupac[4]/@tip, '|',"
				+ " //elementIzvjestaja[3]/sadrzajElementa/@tipElementa, ' ', //elementIzvjestaja[3]//retci/pitanje/@sifPitanje,"
				+ " ' ', count(//elementIzvjestaja[3]//stupac), '|', //elementIzvjestaja[4]/sadrzajElementa/@tipElementa, ' ',"
				+ " //elementIzvjestaja[4]/sadrzajElementa/pitanje/@sifPitanje)", XMLServices.loadXMLDocument(xml, "cp1250")));
	}
}
