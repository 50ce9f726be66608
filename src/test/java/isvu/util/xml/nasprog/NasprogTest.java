/*
 * Tests the study programme reports of institution 900 for 2024 on nasprog.sql rows.
 * NasprogXML.createDOM writes three outputs. The first document holds the programme with its
 * semesters, modules and subjects. The second holds the subject details. The list receives one
 * elective group document per module. A missing translation makes createDOM return false and put
 * an error document in the first slot instead. The other tests cover the caller's choice of
 * studies, teachers and electives not taught, the module tree in the session language, and the
 * indexes of published programmes.
 */
package isvu.util.xml.nasprog;

import static isvu.util.Fixtures.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.util.Fixtures;
import isvu.util.MultiLangXMLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Study programme of institution 900 in 2024 (rows in nasprog.sql): study 910 with module 911. */
public class NasprogTest {

	/**
	 * The institution code is wrapped once and shared by every report call.
	 */
	private static final IntegerField VU = IntegerField.createIntegerField(900);

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/xml/nasprog.sql");
	}

	/**
	 * Builds the generator for 2024. jezik chooses the output language. izvodjac is passed as the
	 * text "true" or "false" and decides whether teachers are written. nePredajuSe decides whether
	 * electives not taught that year are listed. The fifth argument is null in every test.
	 */
	private static NasprogXML nasprog(String jezik, String izvodjac, boolean nePredajuSe) {
		return new NasprogXML(VU, SmallintField.createSmallintField((short) 2024), CharField.createCharField(jezik),
				CharField.createCharField(izvodjac), null, nePredajuSe, DbManager.getDefaultToolkit(),
				DbManager.getDefaultConnection());
	}

	@Test
	void createDOMWritesProgrammeSubjectsAndElectiveGroups() throws Exception {
		// createDOM fills this two-slot array: slot 0 with the programme and slot 1 with the
		// subject details.
		Document[] d = new Document[2];
		List<Document> pigs = new ArrayList<Document>();
		NasprogXML n = nasprog("hr", "true", false);
		// true means every name was found in the requested language.
		assertTrue(n.createDOM(d, pigs, null));
		String np = xml(d[0]);
		assertTrue(np.contains("<nazOrgJed>Fakultet elektrotehnike i računarstva</nazOrgJed><nazivSveučilišta>Sveučilište u Zagrebu"));
		assertTrue(np.contains("<oznakeVrNastave><vrstaNastave kratica=\"PR\" naziv=\"Predavanja\" rbrIspis=\"1\"/><vrstaNastave"
				+ " kratica=\"AV\" naziv=\"Auditorne vježbe\" rbrIspis=\"2\"/></oznakeVrNastave><labeleVrNastave><vrstaNastave"
				+ " kratica=\"LV\" naziv=\"Laboratorijske vježbe\" rbrIspis=\"1\"/></labeleVrNastave>"));
		assertTrue(np.contains("<razStudij nazRazStudij=\"Preddiplomski studij\" sifRazStudij=\"1\"/>"));
		// semester 1 of study 910: subject 9001 of two components, the hours of its first one by laboratory and other types
		assertTrue(np.contains("<semestar rbrSemestar=\"1\" status=\"ZAKLJUCAN\"><predmeti><predmet><sifPred>9001</sifPred>"
				+ "<ECTSBod>4</ECTSBod><trajeElUstNast>2</trajeElUstNast><nazPred>Matematika 1</nazPred>"));
		assertTrue(np.contains("<opterecenjaKomponente><optKompLabVrNast rbrIspis=\"1\">0</optKompLabVrNast><optKompOznVrNast"
				+ " rbrIspis=\"1\">45</optKompOznVrNast><optKompOznVrNast rbrIspis=\"2\">30</optKompOznVrNast></opterecenjaKomponente>"));
		// module 911 follows the study's two semesters; its semester 3 adds the study's subject of semester 3
		assertTrue(np.contains("<semestar rbrSemestar=\"2\" status=\"NEOPISAN\"/><elementStruktureStudija rbrIspisNaRazini=\"1\""
				+ " rbrIspisUkupno=\"2\" rbrRazine=\"2\"><sifTipSmjer>2</sifTipSmjer><nazTipSmjer>Smjer</nazTipSmjer><sifSmjer>911"));
		// String.matches must match the whole string, and "." does not match line breaks, so this
		// check relies on the XML being written on a single line. The pattern fixes the order: the
		// subjects of semester 3, its elective group at level 0 with the ECTS rule, a nested group
		// at level 1, then semester 4.
		assertTrue(np.matches(".*<semestar rbrSemestar=\"3\" status=\"OTKLJUCAN\"><predmeti><predmet><sifPred>9004<.*"
				+ "<sifPred>9005</sifPred>.*</predmeti><izbornaGrupa imaLink=\"N\" razina=\"0\">.*<tekstPravilo>Najmanje ECTS bodova: 5"
				+ "</tekstPravilo><izbornaGrupa imaLink=\"D\" razina=\"1\">.*<semestar rbrSemestar=\"4\" status=\"OTKLJUCAN\">.*"));
		// semester 4: component 1 of 9003, elective in semester 3, with its own hours, not those of the whole subject
		assertTrue(np.contains("<rbrKompIzvPred>1</rbrKompIzvPred><opterecenjaKomponente><optKompLabVrNast rbrIspis=\"1\">0</optKompLabVrNast>"
				+ "<optKompOznVrNast rbrIspis=\"1\">30</optKompOznVrNast><optKompOznVrNast rbrIspis=\"2\">0</optKompOznVrNast></opterecenjaKomponente>"
				+ "</predmet></predmeti></semestar></elementStruktureStudija>"));
		// The programme document also carries the user block of the running account.
		assertTrue(np.contains("<user><login_name>isvu</login_name><oznOsoba>N1</oznOsoba><imeOsoba>Ivo</imeOsoba>"));

		String pred = xml(d[1]);
		// The subject description keeps its line break as a br element.
		assertTrue(pred.contains("<opisPred>Limesi.<br/>Derivacije.</opisPred><trajeElUstNast>2</trajeElUstNast><opterecenjaUkupno>"
				+ "<optPredLabVrNast rbrIspis=\"1\">15</optPredLabVrNast><optPredOznVrNast rbrIspis=\"1\">45</optPredOznVrNast>"));
		// Each holder carries title, academic rank and professional name. A holder without them
		// gets empty elements rather than no elements.
		assertTrue(pred.contains("<nositelj><idNositelj>N1</idNositelj><rbrNositelj>1</rbrNositelj><kratTitula>prof.</kratTitula>"
				+ "<kratAkStup>dr. sc.</kratAkStup><kratStrucniNaziv>dipl. ing.</kratStrucniNaziv>"));
		// izvodiVrNast lists the teaching types a teacher gives, one oznVrNast each.
		assertTrue(pred.contains("<prezOsoba>Anić</prezOsoba><urlOsobaUst/><izvodiVrNast><oznVrNast>AV</oznVrNast><oznVrNast>LV"));
		assertTrue(pred.contains("<nositelj><idNositelj>N2</idNositelj><rbrNositelj>1</rbrNositelj><kratTitula/><kratAkStup/>"
				+ "<kratStrucniNaziv/><imeOsoba>Ana</imeOsoba>"));
		assertTrue(pred.contains("<vrsta>D</vrsta><opisLiterat>Elezović: Linearna algebra</opisLiterat>"));
		assertTrue(pred.contains("<preduvjet oznAkcija=\"U\" oznUvjet=\"P\" sifPred=\"9002\"><nazPred>Programiranje</nazPred>"));
		assertTrue(pred.contains("<jeziciPredAkGod><jezik>engleski</jezik><jezik>hrvatski</jezik></jeziciPredAkGod>"));
		// getPredSifre is read after createDOM and holds the code of every subject written, across
		// semesters and modules.
		assertEquals(Set.of("9001", "9002", "9003", "9004", "9005"), n.getPredSifre());

		// Only module 911 has elective groups, so the list holds one document, keyed by
		// institution, module and year.
		assertEquals(1, pigs.size());
		String pig = xml(pigs.get(0));
		assertTrue(pig.contains("<izborneGrupe akGodina=\"2024\" documentKey=\"900_911_2024\" sifSmjer=\"911\" sifVU=\"900\">"));
		assertTrue(pig.contains("<popisSemestara><semestar>3</semestar></popisSemestara>"));
		assertTrue(pig.contains("<predmeti><predmet><sifPred>9003</sifPred><ECTSBod>5</ECTSBod><predajeSe>D</predajeSe>"
				+ "<nazPred>Baze podataka</nazPred>"));
		// the elective entry takes the workload of the whole subject
		assertTrue(pig.contains("<rbrKompIzvPred>1</rbrKompIzvPred><opterecenjaKomponente><optKompLabVrNast rbrIspis=\"1\">20</optKompLabVrNast>"));
	}

	@Test
	void aMissingTranslationGivesTheMissingNames() throws Exception {
		Document[] d = new Document[2];
		List<Document> pigs = new ArrayList<Document>();
		// With "en", names of module 911 and item 930 are missing. createDOM then returns false
		// and writes the error document into d[0] instead of the programme.
		assertFalse(nasprog("en", "false", false).createDOM(d, pigs, null));
		String greska = xml(d[0]);
		// The error document names the language in words, not by its code.
		assertTrue(greska.startsWith("<multiLangMissingData lang=\"engleski\">"));
		assertTrue(greska.contains("<keyColumnValue>911</keyColumnValue></keyColumn><keyColumn><keyColumnName/><keyColumnValue>900"));
		assertTrue(greska.contains("<keyColumnValue>930</keyColumnValue>"));
		// No elective group documents are added once names are missing.
		assertTrue(pigs.isEmpty());
	}

	@Test
	void theCallerChoosesStudiesTeachersAndElectivesNotTaught() throws Exception {
		Document[] d = new Document[2];
		// The last argument lists the study codes to include. Code 999 matches no study, so no
		// study structure element is written.
		assertTrue(nasprog("hr", "false", true).createDOM(d, new ArrayList<Document>(), Arrays.asList((short) 999)));
		assertFalse(xml(d[0]).contains("elementStruktureStudija"));

		List<Document> pigs = new ArrayList<Document>();
		// The same array is reused, so this call replaces both documents from the first call.
		assertTrue(nasprog("hr", "false", true).createDOM(d, pigs, Arrays.asList((short) 910)));
		assertTrue(xml(d[0]).contains("<sifSmjer>911</sifSmjer>"));
		// With izvodjac "false", the subject document holds no teacher elements.
		assertFalse(xml(d[1]).contains("<izvodjac>"));
		// With nePredajuSe true, subject 9006 is listed among the electives with predajeSe N.
		assertTrue(xml(pigs.get(0)).contains("<sifPred>9006</sifPred><ECTSBod>5</ECTSBod><predajeSe>N</predajeSe>"));
	}

	@Test
	void getSmjerXmlWritesTheTreeInTheSessionLanguage() throws Exception {
		// The module tree starts at study 910 and nests module 911 one level down, each with its
		// name in the requested language.
		assertEquals("<smjerShema><smjer><razina>1</razina><sifVU>900</sifVU><sifSmjer>910</sifSmjer><nazSmjer><value>Računarstvo"
				+ "</value></nazSmjer><smjer><razina>2</razina><sifVU>900</sifVU><sifSmjer>911</sifSmjer><nazSmjer><value>"
				+ "Programsko inženjerstvo</value></nazSmjer></smjer></smjer></smjerShema>",
				xml(SmjerXmlReport.getSmjerXml(IntegerField.createIntegerField(910), VU, "hr")));
		// Even though "hr" is passed, the session default "en" decides the names, so the missing
		// English name of 911 raises MultiLangXMLException.
		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik('en')");
		try {
			MultiLangXMLException e = assertThrows(MultiLangXMLException.class,
					() -> SmjerXmlReport.getSmjerXml(IntegerField.createIntegerField(910), VU, "hr"));
			assertTrue(xml(e.getUnknownNames()).contains("<keyColumnValue>911</keyColumnValue>"));
		} finally {
			// The finally block restores the session default so later tests get the usual names.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		}
	}

	@Test
	void theIndexesListThePublishedProgrammes() throws Exception {
		String all = xml(ExtNasprogAllXmlReport.getExtNasprogAllXml(VU, DbManager.getDefaultToolkit(),
				DbManager.getDefaultConnection()));
		// The all-years index lists 2023 and 2024 in ascending order, each with its published
		// languages.
		assertTrue(all.startsWith("<index><akGodina godina=\"2023\"><oznJezik rbr=\"1\" sifVU=\"900\">hr</oznJezik></akGodina>"
				+ "<akGodina godina=\"2024\">"));
		assertTrue(all.contains("<oznJezik rbr=\"2\" sifVU=\"900\">en</oznJezik>"));
		// The current index for 2023 keeps only that year, with its single language.
		String current = xml(ExtNasprogCurrentXmlReport.getExtNasprogCurrentXml(VU, IntegerField.createIntegerField(2023),
				DbManager.getDefaultToolkit(), DbManager.getDefaultConnection()));
		assertEquals("<index><akGodina godina=\"2023\"><oznJezik rbr=\"1\" sifVU=\"900\">hr</oznJezik></akGodina></index>", current);
	}
}
