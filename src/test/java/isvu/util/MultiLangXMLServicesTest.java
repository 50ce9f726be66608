/*
 * Tests MultiLangXMLServices against jezik.sql. Switching the current language returns the
 * previous one, and the map of undescribed names keeps one entry per key value.
 * createXMLWithUndefinedNames returns null for an empty map and otherwise a document with the same
 * root as DataSourceServices builds.
 */
package isvu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.DbStatement;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MultiLangXMLServicesTest {

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("jezik.sql");
	}

	private static void append(Map map, String value) throws Exception {
		MultiLangXMLServices.appendNotDescribedNamesMap(map, "pred", "nazPred", "nazPred", "no", new String[] { "sifPred" },
				new String[] { value });
	}

	@Test
	void setNewLangSwitchesAndReturnsTheOld() throws Exception {
		// Resets the language first, so the first switch reports hr and the second then reports
		// en.
		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		assertEquals("hr", MultiLangXMLServices.setNewLang("en"));
		assertEquals("en", MultiLangXMLServices.setNewLang("hr"));
	}

	@Test
	void appendNotDescribedNamesMapKeepsEachNameOnce() throws Exception {
		Map map = new HashMap();
		append(map, "42");
		append(map, "42");
		append(map, "43");
		// The value 42 twice and 43 once leave two entries, so duplicates of a key value are
		// merged.
		assertEquals(2, map.size());
	}

	@Test
	void createXMLWithUndefinedNamesListsThem() throws Exception {
		Map map = new HashMap();
		assertNull(MultiLangXMLServices.createXMLWithUndefinedNames(map, "en", DbManager.getDefaultToolkit(),
				DbManager.getDefaultConnection()));
		append(map, "42");
		// The case code no passed by append comes out as nominativ.
		assertEquals("<multiLangMissingData lang=\"engleski\"><notDescribedData><tableName>Predmet</tableName>"
				+ "<columnName>Naziv</columnName><nazPadez>nominativ</nazPadez><keyColumn><keyColumnName>Šifra predmeta"
				+ "</keyColumnName><keyColumnValue>42</keyColumnValue></keyColumn></notDescribedData></multiLangMissingData>",
				Fixtures.xml(MultiLangXMLServices.createXMLWithUndefinedNames(map, "en", DbManager.getDefaultToolkit(),
						DbManager.getDefaultConnection())));
	}
}
