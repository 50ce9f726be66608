/*
 * Checks the XML documents RasporedXMLGenerator builds for a hall, a subject, a teacher, a group,
 * a student and free parameters. Before each test a generator reads institution 910's names and
 * settings. The header and turnusi helpers flatten a document into one-line strings, so whole
 * results compare with assertEquals. setData covers the other route: names and settings handed in
 * and then copied to another generator.
 */
package isvu.util.raspored;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.zpm.db.util.DbManager;
import isvu.util.Fixtures;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class RasporedXMLGeneratorTest {

	/**
	 * Replaced before each test, so no test sees another's generator.
	 */
	private RasporedXMLGenerator gen;

	/**
	 * Loaded once, because no test here writes to the database.
	 */
	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/raspored/raspored.sql");
	}

	@BeforeEach
	void read() {
		gen = generator();
		// An empty string is the expected result of a successful read of 910.
		assertEquals("", gen.readDataForRaspored(910));
	}

	static RasporedXMLGenerator generator() {
		return new RasporedXMLGenerator(DbManager.getDefaultConnection(), DbManager.getDefaultToolkit());
	}

	@Test
	void dvoranaWithHeader() throws Exception {
		// The year 2024 with period 1 gives "Akademska godina 2024/2025, zimski semestar" in the
		// header.
		Document d = gen.getDocumentDvorana(911, "Svi tjedni", 2024, 1);
		assertEquals("Sveučilište u Zagrebu|Fakultet elektrotehnike i računarstva|Akademska godina 2024/2025, zimski semestar"
				+ "|5 8 14 15|P #000000 #FFFFCC Predavanja|30.09.2024 14:05|true", header(d));
		// In the hall view the dvorana column stays empty, because the hall is what the page is
		// about.
		assertEquals(": Raspored za dvoranu A101 = 1@480+90|Matematika 1|P|A. Horvat|1A|; 3@480+90|Matematika 1|V|A. Horvat|2B|;\n",
				turnusi(d));
	}

	@Test
	void predmetAndNastavnik() throws Exception {
		// The subject view leaves nazPred empty and the teacher view leaves izvodjac empty. The
		// weeks of Programiranje follow its hall as tjedan elements, each added with a comma.
		assertEquals(": Raspored za predmet Matematika 1, komp. 1 = 1@480+90||P|A. Horvat|1A|A101; 3@480+90||V|A. Horvat|2B|A101;\n",
				turnusi(gen.getDocumentPredmet(9101, 1, 1, "Svi tjedni", 2024, 1)));
		assertEquals(": Raspored za izvođača I. Kovač = 1@600+90|Programiranje|P||IZB|B2,1,2,3,4,5,6,7,8,9,10; 2@600+120|Fizika|V||1A|B2;\n",
				turnusi(gen.getDocumentNastavnik("R2", "Svi tjedni", 2024, 1)));
	}

	/** Classes of other groups count when at least that share of the group attends them (IZB 3 of 4, 2B 1 of 4). */
	@Test
	void grupaWithClassesOutsideIt() throws Exception {
		// The last argument, 50, is the share threshold. IZB attends 3 of 4 (75%), so
		// Programiranje is included; 2B attends 1 of 4 (25%), so its class is left out. The group
		// column is empty in this view.
		assertEquals(": Raspored za grupu 1A = 1@480+90|Matematika 1|P|A. Horvat||A101; "
				+ "1@600+90|Programiranje|P|I. Kovač||B2,1,2,3,4,5,6,7,8,9,10; 2@600+120|Fizika|V|I. Kovač||B2;\n",
				turnusi(gen.getDocumentGrupa("1A", "Svi tjedni", 2024, 1, 50)));
	}

	/** One turnus per set of weeks with the same classes; a class is only in the turnuses of its weeks. */
	@Test
	void jmbagByTurnus() throws Exception {
		// Programiranje runs only in weeks 1–10, so the student gets two turnuses: one with it and
		// one without.
		assertEquals("Tjedni: 1,2,3,4,5,6,7,8,9,10:  = 1@480+90|Matematika 1|P|A. Horvat|1A|A101; "
				+ "1@600+90|Programiranje|P|I. Kovač|IZB|B2; 2@600+120|Fizika|V|I. Kovač|1A|B2;\n"
				+ "Tjedni: 11,12,13,14,15:  = 1@480+90|Matematika 1|P|A. Horvat|1A|A101; 2@600+120|Fizika|V|I. Kovač|1A|B2;\n",
				turnusi(gen.getDocumentJMBAG("S1", 910, 2024, 1)));
	}

	@Test
	void forParams() throws Exception {
		// Only subject 9101 with class kind "V" is asked for, so one sat remains. This document
		// has no zaObjavu element.
		Document d = gen.getDocumentForParams(null, 9101, (short) 1, (short) 1, null, null, "V", "Svi tjedni", 2024, 1);
		assertEquals(": Raspored sati - predmet: Matematika 1 = 3@480+90||V|A. Horvat|2B|A101;\n", turnusi(d));
		assertEquals(0, d.getElementsByTagName("zaObjavu").getLength());
		// With every filter null the result is one turnus with empty titles and no sat.
		assertEquals(":  =\n", turnusi(gen.getDocumentForParams(null, null, null, null, null, null, null, "Svi tjedni", 2024, 1)));
	}

	/** Names and settings handed in instead of read; then passed on to another generator. */
	@Test
	void setData() throws Exception {
		RasporedXMLGenerator g = generator();
		// From the expected header, 6, 7 and 21 become br_dana, poc_sat and kraj_sat, and 30
		// becomes interval. The maps rename hall 911, subject 9101 and teacher R1.
		g.setDataForRaspored(910, 15, Map.of(911, "Dvorana 1"), Map.of(9101, "Analiza"), Map.of("R1", "dr. Horvat"),
				"Sveučilište", "FER", 30, 6, 7, 21);
		RasporedXMLGenerator h = generator();
		// h renders with g's names and settings without reading the database for 910.
		h.setDataForRaspored(g.getDataForRaspored());
		Document d = h.getDocumentDvorana(911, "Svi tjedni", 2024, 1);
		assertEquals("Sveučilište|FER|Akademska godina 2024/2025, zimski semestar|6 7 21 30|P #000000 #FFFFCC Predavanja"
				+ "|30.09.2024 14:05|true", header(d));
		assertEquals(": Raspored za dvoranu Dvorana 1 = 1@480+90|Analiza|P|dr. Horvat|1A|; 3@480+90|Analiza|V|dr. Horvat|2B|;\n",
				turnusi(d));
		// the generator that read its own institution keeps its names and settings
		assertEquals("Sveučilište u Zagrebu|Fakultet elektrotehnike i računarstva|Akademska godina 2024/2025, zimski semestar"
				+ "|5 8 14 15|P #000000 #FFFFCC Predavanja|30.09.2024 14:05|true", header(gen.getDocumentDvorana(911, "Svi tjedni", 2024, 1)));
	}

	/**
	 * Text of the first descendant with that tag. A missing tag gives a NullPointerException,
	 * because item(0) is then null.
	 */
	private static String tekst(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	/** sveuciliste|VU|naslovSatnice|br_dana poc_sat kraj_sat interval|the first vrstaNastave|datumObjave|zaObjavu */
	static String header(Document d) {
		// The first vrstaNastave is enough here: the expected headers show its colours and name.
		Element s = d.getDocumentElement(), p = (Element) s.getElementsByTagName("parametri").item(0),
				v = (Element) s.getElementsByTagName("vrstaNastave").item(0);
		return tekst(s, "sveuciliste") + "|" + tekst(s, "VU") + "|" + tekst(s, "naslovSatnice") + "|" + p.getAttribute("br_dana")
				+ " " + p.getAttribute("poc_sat") + " " + p.getAttribute("kraj_sat") + " " + p.getAttribute("interval") + "|"
				+ v.getAttribute("ozn") + " " + v.getAttribute("fgColor") + " " + v.getAttribute("bgColor") + " "
				+ v.getAttribute("naziv") + "|" + tekst(s, "datumObjave") + "|" + tekst(s, "zaObjavu");
	}

	/** A line a turnus: "naslovTurnus: naslov = sat; ...", a sat as dan@vrijeme+trajanje|nazPred|vrNast|izvodjac|grupa|dvorana,tjedan... */
	static String turnusi(Document d) {
		StringBuilder sb = new StringBuilder();
		// getElementsByTagName searches all descendants in document order, so turnuses, rasporedi
		// and sati come out in the order they were written.
		NodeList turnusi = d.getElementsByTagName("turnus");
		for (int i = 0; i < turnusi.getLength(); i++) {
			Element t = (Element) turnusi.item(i);
			sb.append(tekst(t, "naslovTurnus")).append(":");
			NodeList rasporedi = t.getElementsByTagName("raspored");
			for (int j = 0; j < rasporedi.getLength(); j++) {
				Element r = (Element) rasporedi.item(j);
				sb.append(" ").append(tekst(r, "naslov")).append(" =");
				NodeList sati = r.getElementsByTagName("sat");
				for (int k = 0; k < sati.getLength(); k++) {
					Element s = (Element) sati.item(k);
					sb.append(" ").append(s.getAttribute("dan")).append('@').append(s.getAttribute("vrijeme")).append('+')
							.append(s.getAttribute("trajanje"));
					// A sat's child elements give the columns in document order. tjedan children
					// are joined with commas and every other child with a pipe, which is why an
					// empty column shows as "||".
					for (Node n = s.getFirstChild(); n != null; n = n.getNextSibling())
						sb.append(n.getNodeName().equals("tjedan") ? "," : "|").append(n.getTextContent());
					sb.append(";");
				}
			}
			// One line for each turnus, so the expected strings end in a newline per turnus.
			sb.append("\n");
		}
		return sb.toString();
	}
}
