/*
 * Builds the calendar for 31.10.–2.11.2024 and checks which day types each output shows. The map
 * of selected types filters generateCalendar and generateDay, while the web variants show types
 * even with no selection set. The html helper runs one generator into a byte buffer and returns
 * its UTF-8 text.
 */
package isvu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The calendar of institution 900 (rows in nasprog.sql) as HTML and CSS. */
public class HtmlCalendarTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("/isvu/util/xml/nasprog.sql");
	}

	private static HtmlCalendar kalendar() throws Exception {
		HtmlCalendar k = new HtmlCalendar("900", "31.10.2024.", "2.11.2024.");
		// Each test gets its own fetched calendar, so a selection set in one test cannot carry
		// into another.
		k.fetchXml();
		return k;
	}

	private interface Job {
		void run(ByteArrayOutputStream out) throws Exception;
	}

	private static String html(Job job) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		job.run(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void theCalendarAndTheDayShowTheSelectedTypes() throws Exception {
		HtmlCalendar k = kalendar();
		assertEquals(Map.of((short) 1, "Nastava", (short) 2, "Neradni dan", (short) 3, "Praznik"), k.getAllVrDan());
		k.setOdabraneVrDan(Map.of((short) 1, true, (short) 2, false, (short) 3, true));
		String kalendar = html(out -> k.generateCalendar(out));
		assertTrue(kalendar.contains("<h2>studeni 2024.</h2>"));
		// 1 November has type 3 (Praznik), which is selected, so its cell carries class vrDan3;
		// type 2 is deselected, so its name never appears.
		assertTrue(kalendar.matches("(?s).*<td>1\\.</td>\\s*<td class=\"vrDan3\">Praznik</td>.*"));
		assertFalse(kalendar.contains("Neradni dan"));
		assertTrue(html(out -> k.generateDay("20241101", out)).matches("(?s).*<h1>1\\. studeni 2024\\.</h1>.*Praznik.*"));
		// The type-2 entry of 2 November is deselected, so the day page has no list items.
		assertFalse(html(out -> k.generateDay("20241102", out)).contains("<li"));
		// The third line of the stylesheet is the rule for type 3: white text on a red background.
		assertEquals(".vrDan3 { font-family: Arial; font-style: normal; color: #ffffff; background-color: #ff0000; }",
				html(out -> k.generateCss(out)).split("\n")[2]);
	}

	@Test
	void eachCalendarShowsTheTypesSelectedForIt() throws Exception {
		HtmlCalendar k = kalendar();
		k.setOdabraneVrDan(Map.of((short) 1, true, (short) 2, false, (short) 3, true));
		// Rendering once with one selection and again with another checks that the second call
		// uses the new map, not the first.
		html(out -> k.generateCalendar(out));
		k.setOdabraneVrDan(Map.of((short) 1, false, (short) 2, true, (short) 3, false));
		String kalendar = html(out -> k.generateCalendar(out));
		assertTrue(kalendar.contains("Neradni dan"));
		assertFalse(kalendar.contains("Praznik"));
		// none selected: a calendar without days of any type
		k.setOdabraneVrDan(Map.of((short) 1, false, (short) 2, false, (short) 3, false));
		assertFalse(html(out -> k.generateDay("20241102", out)).contains("<li"));
	}

	@Test
	void theWebPagesShowEveryType() throws Exception {
		HtmlCalendar k = kalendar();
		String kalendar = html(out -> k.generateCalendarForWeb(out));
		// With no selection set, the web calendar links each day as ?datum=yyyyMMdd and still
		// shows type 2.
		assertTrue(kalendar.matches("(?s).*<a href=\"\\?datum=20241102\">\\s*2\\.\\s*</a>\\s*</td>\\s*<td class=\"vrDan2\">Neradni dan.*"));
		assertTrue(html(out -> k.generateDayForWeb("20241102", out)).contains("Neradni dan"));
	}
}
