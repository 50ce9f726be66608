/*
 * Tests the calendar reports of institution 900 on nasprog.sql rows. getKalendarXml writes the
 * user block, the day kinds with their display attributes and the days of a date range grouped by
 * month. The two index reports list the years and languages that have a published calendar. The
 * current index narrows to one year and is empty when no year is given.
 */
package isvu.util.xml.nasplan;

import static isvu.util.Fixtures.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.IntegerField;

import isvu.util.Fixtures;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Calendar of institution 900 (rows in nasprog.sql): 1.11.2024 a holiday, in the winter semester of 2024. */
public class KalendarTest {

	private static final IntegerField VU = IntegerField.createIntegerField(900);

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/xml/nasprog.sql");
	}

	@Test
	void getKalendarXmlWritesTheDaysByMonth() throws Exception {
		// The institution is passed as the string "900" and the range bounds as day.month.year
		// strings. Both bounds are included: the range covers three days across a month boundary,
		// so the output holds two mjesec elements.
		String k = xml(KalendarXmlReport.getKalendarXml("900", "31.10.2024", "2.11.2024", DbManager.getDefaultToolkit(),
				DbManager.getDefaultConnection()));
		// The user block names the account the report ran under.
		assertTrue(k.contains("<user><login_name>isvu</login_name><oznOsoba>N1</oznOsoba>"));
		// Each day kind is written once with its display attributes; the holiday kind here has
		// priority 3 and a non-working flag.
		assertTrue(k.contains("<vrDan oznRadni=\"N\" prioritetPrikaza=\"3\" sifVrDan=\"3\"><opisVrDan>Praznik</opisVrDan>"
				+ "<atributiPrikaza bgColor=\"#ff0000\" fgColor=\"#ffffff\" fontName=\"Arial\" fontStyle=\"normal\"/></vrDan>"));
		// a day the calendar leaves out is a working day (Thursday) or a day off (Saturday)
		assertTrue(k.endsWith("<orgJed nazGenOrgJed=\"Sveučilište u Zagrebu\" nazOrgJed=\"Fakultet elektrotehnike i računarstva\""
				+ " sifOrgJed=\"900\"><mjesec nazMjesec=\"listopad\" rbrGodina=\"2024\" rbrMjesec=\"10\"><dan rbrDanMjesec=\"31\""
				+ " rbrDanTjedan=\"4\"><vrDan akGodina=\"2024\" oznElUstNast=\"S\" rbrElUstNast=\"1\" sifVrDan=\"1\"/></dan></mjesec>"
				+ "<mjesec nazMjesec=\"studeni\" rbrGodina=\"2024\" rbrMjesec=\"11\"><dan rbrDanMjesec=\"1\" rbrDanTjedan=\"5\"><vrDan"
				+ " akGodina=\"2024\" oznElUstNast=\"S\" rbrElUstNast=\"1\" sifVrDan=\"3\"/></dan><dan rbrDanMjesec=\"2\""
				+ " rbrDanTjedan=\"6\"><vrDan akGodina=\"2024\" oznElUstNast=\"S\" rbrElUstNast=\"1\" sifVrDan=\"2\"/></dan>"
				+ "</mjesec></orgJed></kalendar>"));
	}

	@Test
	void theIndexesListThePublishedCalendars() throws Exception {
		// The all-years index lists only English, with rbr 2, for 2024.
		assertEquals("<index><akGodina godina=\"2024\"><oznJezik rbr=\"2\" sifVU=\"900\">en</oznJezik></akGodina></index>",
				xml(ExtKalendarAllXmlReport.getExtKalendarAllXml(VU, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection())));
		// The current index for 2024 matches the all-years one, since 2024 is the only year with a
		// published calendar.
		assertEquals("<index><akGodina godina=\"2024\"><oznJezik rbr=\"2\" sifVU=\"900\">en</oznJezik></akGodina></index>",
				xml(ExtKalendarCurrentXmlReport.getExtKalendarCurrentXml(VU, IntegerField.createIntegerField(2024),
						DbManager.getDefaultToolkit(), DbManager.getDefaultConnection())));
		// An IntegerField made with no value selects no year, so the index is empty.
		assertEquals("<index/>", xml(ExtKalendarCurrentXmlReport.getExtKalendarCurrentXml(VU, new IntegerField(),
				DbManager.getDefaultToolkit(), DbManager.getDefaultConnection())));
	}
}
