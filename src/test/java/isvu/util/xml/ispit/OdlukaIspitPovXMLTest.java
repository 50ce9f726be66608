/*
 * Builds decisions on board exam terms with OdlukaIspitPovXML.createOdlukaIspitPov over a cursor
 * the test opens itself. The cursor runs over the terms 921 and 922 and is bound to a
 * TerminIspitPovWrapper and its dvorana field. One test checks that both decisions come out in
 * order with all their texts. It also checks that the caller's cursor ends on the row it was on.
 * The other test checks that a missing document kind for the decision's date raises a
 * CustomException.
 */
package isvu.util.xml.ispit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import isvu.db.wrapper.ispit.TerminIspitPovWrapper;
import isvu.util.Fixtures;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class OdlukaIspitPovXMLTest {

	private static final String SVEUCILISTE = "Sveučilište u Zagrebu", FAKULTET = "Fakultet elektrotehnike i računarstva";

	/**
	 * JUnit creates a new test instance per method, so each test gets a fresh wrapper and cursor
	 * and no cursor position carries over.
	 */
	private TerminIspitPovWrapper termin = new TerminIspitPovWrapper("terminIspitPov", null, null, null, null);
	private DbCursor dbc = new DbCursor();

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/ispit/ispit.sql");
	}

	/** The caller's cursor over the board exam terms, bound to the wrapper. */
	private void openTerms() throws Exception {
		// The wrapper and its dvorana field are passed together, so the query also selects the
		// hall columns bound to termin.dvorana.
		Object[] fields = { termin, termin.dvorana };
		// The predefined where part narrows the query to the two fixture terms before makeQuery
		// builds it.
		termin.getQBEManager().setPredefinedWherePart("terminIspitPov.sifTerminIspitPov IN (921, 922)");
		dbc.openAndRelease(termin.getQBEManager().makeQuery(fields, true), fields);
	}

	/** A decision a student of the published selected term: the gendered wording, the numbers, the board. */
	@Test
	void decisionsOfThePublishedTerm() throws Exception {
		openTerms();
		// The cursor is placed on row 2 before the call; the last assertion checks it is still
		// there afterwards.
		dbc.fetchAbsolute(2);
		// Both term codes are passed, so two decisions are expected. The first is built from term
		// 921's row and the second from 922's, each with its own gendered wording and numbering.
		Document d = OdlukaIspitPovXML.createOdlukaIspitPov(termin, dbc, Set.of(921, 922), SVEUCILISTE, 920, FAKULTET, "R", "20.06.2024");
		NodeList odluke = d.getDocumentElement().getElementsByTagName("odlukaIspitPov");
		assertEquals(2, odluke.getLength());
		assertEquals(SVEUCILISTE + "|" + FAKULTET + "|Broj 602-04/24-01/5/2024|Zagreb, 21.06.2024|Student|studenta|polagao|podnio"
				+ "|Ivan Babić|0036000003 (R-103)|2|Matematika 1|zahtjeva studenta od 10.06.2024.|28.06.2024|10:00| dvorana D1 (Unska 3)"
				+ "|dekanica|prof. Vesna Perić|1|izv. prof. dr. sc. Ana Horvat, predsjednica|2|prof. dr. sc. Marko Marić, član|3|Iva Babić, član",
				texts((Element) odluke.item(0)));
		assertEquals(SVEUCILISTE + "|" + FAKULTET + "|Broj 602-04/24-01/17|Zagreb, 21.06.2024|Studentica|studenticu|polagala|podnijela"
				+ "|Željka Šimić|0036000001 (R-101)|3|Matematika 1|članka 35. Statuta Fakulteta|28.06.2024|10:00| dvorana D1 (Unska 3)"
				+ "|dekanica|prof. Vesna Perić|1|izv. prof. dr. sc. Ana Horvat, predsjednica|2|prof. dr. sc. Marko Marić, član|3|Iva Babić, član",
				texts((Element) odluke.item(1)));
		// The position check shows createOdlukaIspitPov leaves the caller's cursor where it found
		// it.
		assertEquals(2, dbc.getCurrentPosition());
	}

	/** Kind 10 (vrstaIspita "K") has no document kind of the VU on the decision's date. */
	@Test
	void noDocumentKindOnTheDay() throws Exception {
		openTerms();
		CustomException e = assertThrows(CustomException.class, () -> OdlukaIspitPovXML.createOdlukaIspitPov(termin, dbc,
				Set.of(921), SVEUCILISTE, 920, FAKULTET, "K", "20.06.2024"));
		// The message has a newline after "jer ", and the whole string is compared, line break
		// included.
		assertEquals("Nije moguće ispisati Odluku jer \nnije opisana Vrsta dokumenta za datum donošenja odluke!", e.getMessage());
	}

	/** The texts of the element's leaves, in document order. */
	private static String texts(Element e) {
		StringBuilder sb = new StringBuilder();
		NodeList all = e.getElementsByTagName("*");
		// Only elements whose single child is a text node count. Empty elements and elements with
		// nested children are skipped, so only leaf texts appear. The "|" goes only between
		// entries, never first.
		for (int i = 0; i < all.getLength(); i++)
			if (all.item(i).getChildNodes().getLength() == 1 && all.item(i).getFirstChild().getNodeType() == Element.TEXT_NODE)
				sb.append(sb.length() == 0 ? "" : "|").append(all.item(i).getTextContent());
		return sb.toString();
	}
}
