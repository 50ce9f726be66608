/*
 * Checks that DataSourceServices turns reports of undescribed and unknown values into elements of
 * an error document. Long table, column and case names come from the rows of jezik.sql. Reporting
 * the same value twice adds it only once.
 */
package isvu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import isvu.util.DataSourceServices.NotDescribedValue;
import isvu.util.DataSourceServices.UnknownValue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class DataSourceServicesTest {

	/**
	 * The error document made for "en" opens with this root, whose lang attribute carries the
	 * language's name rather than its code.
	 */
	private static final String ROOT = "<multiLangMissingData lang=\"engleski\">";

	@BeforeAll
	static void rows() throws Exception {
		Fixtures.load("jezik.sql");
	}

	@Test
	void notDescribedValueHasLongNamesAndCaseOnce() throws Exception {
		Document d = DataSourceServices.createErrorDocument("en");
		Map tables = new HashMap(), columns = new HashMap(), padez = new HashMap(), seen = new HashMap();
		// The second value has a trailing space yet still counts as a duplicate, so only one
		// notDescribedData element is expected.
		for (String value : new String[] { "42", "42 " })
			DataSourceServices.appendNotDescribedValueElement(tables, columns, padez, d,
					new NotDescribedValue("pred", "nazPred", "nazPred", "ge", new String[] { "sifPred" }, new String[] { value }), seen);
		assertEquals(ROOT + "<notDescribedData><tableName>Predmet</tableName><columnName>Naziv</columnName>"
				+ "<nazPadez>genitiv</nazPadez><keyColumn><keyColumnName>Šifra predmeta</keyColumnName>"
				+ "<keyColumnValue>42</keyColumnValue></keyColumn></notDescribedData></multiLangMissingData>", Fixtures.xml(d));
	}

	@Test
	void unknownValueHasLongNamesOnce() throws Exception {
		Document d = DataSourceServices.createErrorDocument("en");
		Map tables = new HashMap(), columns = new HashMap(), seen = new HashMap();
		// Two identical reports must still yield one unknownData element, and kratPred appears
		// under its long name.
		for (int i = 0; i < 2; i++)
			DataSourceServices.appendUnknownValueElement(tables, columns, d, new UnknownValue("PRED", new String[] { "sifPred" },
					new String[] { "42" }, new String[] { "kratPred" }), seen);
		assertEquals(ROOT + "<unknownData><tableName>Predmet</tableName><keyColumn><keyColumnName>Šifra predmeta</keyColumnName>"
				+ "<keyColumnValue>42</keyColumnValue></keyColumn><column><columnName>Kratica predmeta</columnName></column>"
				+ "</unknownData></multiLangMissingData>", Fixtures.xml(d));
	}
}
