/*
 * Builds an XML document that lists notDescribedData and unknownData entries under a root element
 * tagged with a language name. createErrorDocument makes that root, and the append methods add one
 * child per distinct entry. Short table and column names are replaced by long names read from the
 * _systable and _syscolumn catalog tables, and oznPadez codes by nazPadez values from the padez
 * table. Each lookup is memoized in a Map the caller passes in and keeps across calls. A second
 * caller-owned Map per entry kind records a string key for every entry already written, so
 * repeated reports of the same row are dropped.
 */
package isvu.util;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Declared abstract, yet every method is static, so callers use it without an instance.
 */
public abstract class DataSourceServices {

	/**
	 * Element and attribute names used in the generated XML.
	 */
	private static final String NOT_DESCRIBED_DATA = "notDescribedData";
	private static final String UNKNOWN_DATA = "unknownData";
	private static final String TABLE_NAME = "tableName";
	private static final String COLUMN = "column";
	private static final String NAZ_PADEZ = "nazPadez";
	private static final String COLUMN_NAME = "columnName";

	private static final String KEY_COLUMN = "keyColumn";
	private static final String KEY_COLUMN_NAME = "keyColumnName";
	private static final String KEY_COLUMN_VALUE = "keyColumnValue";
	
	private static final String LANG = "lang";
	private static final String MULTI_LANG_MISSING_DATA = "multiLangMissingData";

	protected Element datasourceElement;
	protected String datasourceName;

	public DataSourceServices() {
	}

	/*
	 * Udvostrucuje jednostruke navodnike kako bi vrijednost bila sigurna unutar SQL literala.
	 */
	private static String quote(String value) {
		// A null value stays null, so concatenating it into a query puts the text null between the
		// quotes.
		return value == null ? null : value.replaceAll("'", "''");
	}

	private static final String getLongTabname(String progTabname, Map tablesHashMap, DatabaseToolkit toolkit, Connection connection)
		throws SQLException {
		// The cache key is lowercased, and so is the WHERE comparison, so names differing only in
		// case share one entry and one query.
		String tmpKey = progTabname.toLowerCase();
		String tmp = (String) tablesHashMap.get(tmpKey);
		if (tmp != null) {
			return tmp;
		}
		CharField longTabName = new CharField(toolkit);
		CharField sysCatalogTabName = new CharField(toolkit);
		DbCursor dbc = new DbCursor(toolkit, connection);
		// Several catalog rows may match one tabname; ordering by syscatalogtabname makes the
		// first fetched row, the one used, predictable.
		dbc.openAndRelease("SELECT _systable.longTabname, _systable.syscatalogtabname " + "FROM _systable " + " WHERE LOWER(_systable.tabname)='"
			+ quote(progTabname.toLowerCase()) + "'" + " ORDER BY _systable.syscatalogtabname", new WrapperField[] { longTabName, sysCatalogTabName });
		// On a miss the empty string is cached. Because it is non-null, later calls for the same
		// table return it at once instead of querying again.
		tmp = dbc.fetchNext() ? longTabName.getString() : "";
		tablesHashMap.put(tmpKey, tmp);
		return tmp;
	}

	private static final String getLongColname(String shortTabname, String shortColname, Map columnsHashMap, DatabaseToolkit toolkit, Connection connection)
		throws SQLException {
		// For table "Emp" and column "Name" the key is "emp#name". Both append methods share this
		// cache, whichever table name they pass.
		String tmpKey = shortTabname.toLowerCase() + "#" + shortColname.toLowerCase();
		String tmp = (String) columnsHashMap.get(tmpKey);
		if (tmp != null) {
			return tmp;
		}
		CharField longColName = new CharField(toolkit);
		DbCursor dbc = new DbCursor(toolkit, connection);
		// The join finds the column inside the catalog table whose tabname matches
		// case-insensitively. With no ORDER BY, the first row the database returns wins if several
		// match.
		dbc.openAndRelease("SELECT longColname FROM _syscolumn, _systable "
			+ "WHERE _syscolumn.syscatalogtabname = _systable.syscatalogtabname AND "
			+ "LOWER(_systable.tabname)='"
			+ quote(shortTabname.toLowerCase())
			+ "' AND "
			+ "LOWER(colname)='"
			+ quote(shortColname.toLowerCase())
			+ "'", new WrapperField[] { longColName });
		// As with tables, a missing column caches and returns "".
		tmp = dbc.fetchNext() ? longColName.getString() : "";
		columnsHashMap.put(tmpKey, tmp);
		return tmp;
	}

	private static final String getNazPadez(String oznPadez, Map padezHashMap, DatabaseToolkit toolkit, Connection connection) throws SQLException {
		// Unlike the other lookups, the code is used exactly as given, so codes differing in case
		// are queried and cached separately.
		String tmpKey = oznPadez;
		String tmp = (String) padezHashMap.get(tmpKey);
		if (tmp != null) {
			return tmp;
		}
		CharField nazPadez = new CharField(toolkit);
		DbCursor dbc = new DbCursor(toolkit, connection);
		dbc.openAndRelease("SELECT nazPadez FROM padez " + "WHERE oznPadez = '" + quote(oznPadez) + "'", new WrapperField[] { nazPadez });
		// A code with no padez row yields "", which is cached.
		tmp = dbc.fetchNext() ? nazPadez.getString() : "";
		padezHashMap.put(tmpKey, tmp);
		return tmp;
	}

	public static void appendNotDescribedValueElement(Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document errorDocument,
		NotDescribedValue notDescribedValue, Map notDescribedValuesHashMap) throws CustomException, SQLException {
		// Same as the full overload, using DbManager's default toolkit and connection.
		appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, errorDocument, notDescribedValue, notDescribedValuesHashMap, DbManager.getDefaultToolkit(), DbManager
			.getDefaultConnection());
	}

	public static void appendNotDescribedValueElement(Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document errorDocument,
		NotDescribedValue notDescribedValue, Map notDescribedValuesHashMap, DatabaseToolkit toolkit, Connection connection) throws CustomException, SQLException {

		// An entry whose key was already recorded is skipped, so each distinct entry appears once
		// in the document.
		String key = getKeyNotDescribedValue(notDescribedValue);
		NotDescribedValue tmp = (NotDescribedValue) notDescribedValuesHashMap.get(key);
		if (tmp != null) {
			// kljuc vec postoji
			return;
		}

		String tableName = notDescribedValue.tableName;
		String nazTableName = notDescribedValue.nazTableName;
		// The table element uses the long name of tableName, but the column lookup below uses
		// nazTableName. The two may name different tables.
		String longTableName = getLongTabname(tableName, tablesHashMap, toolkit, connection);
		Element tableNameElement = errorDocument.createElement(TABLE_NAME);
		tableNameElement.appendChild(errorDocument.createTextNode(longTableName));
		// The entry element is built detached and attached only at the end, so an SQLException
		// from any lookup leaves the document unchanged.
		Element missingDataElement = errorDocument.createElement(NOT_DESCRIBED_DATA);
		missingDataElement.appendChild(tableNameElement);

		String nazColumnName = notDescribedValue.nazColumnName;
		String oznPadez = notDescribedValue.oznPadez;
		String[] keyColumnNames = notDescribedValue.keyColumnNames;
		String[] keyColumnValues = notDescribedValue.keyColumnValues;

		String longColumnName = getLongColname(nazTableName, nazColumnName, columnsHashMap, toolkit, connection);

		Element columnNameElement = errorDocument.createElement(COLUMN_NAME);
		columnNameElement.appendChild(errorDocument.createTextNode(longColumnName));
		missingDataElement.appendChild(columnNameElement);

		// The nazPadez element is added only for a non-null, non-empty code.
		if (oznPadez != null && oznPadez.length() > 0) {
			String nazPadez = getNazPadez(oznPadez, padezHashMap, toolkit, connection);
			Element nazPadezElement = errorDocument.createElement(NAZ_PADEZ);
			nazPadezElement.appendChild(errorDocument.createTextNode(nazPadez));
			missingDataElement.appendChild(nazPadezElement);
		}

		// keyColumnValues must be at least as long as keyColumnNames, or indexing it throws
		// ArrayIndexOutOfBoundsException. Each keyColumn pairs a long key-column name, resolved
		// against tableName, with its raw value.
		for (int i = 0; i < keyColumnNames.length; i++) {
			Element columnElement = errorDocument.createElement(KEY_COLUMN);
			missingDataElement.appendChild(columnElement);

			String keyColumnName = keyColumnNames[i];
			Element keyColumnNameElement = errorDocument.createElement(KEY_COLUMN_NAME);
			String longKeyColumnName = getLongColname(tableName, keyColumnName, columnsHashMap, toolkit, connection);
			keyColumnNameElement.appendChild(errorDocument.createTextNode(longKeyColumnName));
			columnElement.appendChild(keyColumnNameElement);

			String keyColumnValue = keyColumnValues[i];
			Element columnValueElement = errorDocument.createElement(KEY_COLUMN_VALUE);
			columnValueElement.appendChild(errorDocument.createTextNode(keyColumnValue));
			columnElement.appendChild(columnValueElement);
		}

		// The document must already have a root element, such as the one from createErrorDocument;
		// otherwise getDocumentElement returns null.
		errorDocument.getDocumentElement().appendChild(missingDataElement);

		// The key is recorded only after the element is attached, so an entry that failed on a
		// lookup can be added on a later call.
		notDescribedValuesHashMap.put(key, notDescribedValue);
	}

	public static void appendUnknownValueElement(Map tablesHashMap, Map columnsHashMap, Document errorDocument, UnknownValue unknownValue, Map unknownValuesHashMap)
		throws CustomException, SQLException {
		// Same as the full overload, using DbManager's default toolkit and connection.
		appendUnknownValueElement(tablesHashMap, columnsHashMap, errorDocument, unknownValue, unknownValuesHashMap, DbManager.getDefaultToolkit(), DbManager
			.getDefaultConnection());
	}

	public static void appendUnknownValueElement(Map tablesHashMap, Map columnsHashMap, Document errorDocument, UnknownValue unknownValue, Map unknownValuesHashMap,
		DatabaseToolkit toolkit, Connection connection) throws CustomException, SQLException {

		// Duplicate entries, judged by getKeyUnknownValue, are skipped, so each appears once.
		String key = getKeyUnknownValue(unknownValue);
		UnknownValue tmp = (UnknownValue) unknownValuesHashMap.get(key);
		if (tmp != null) {
			// kljuc vec postoji
			return;
		}

		// Children come in a fixed order: tableName, then one keyColumn per key, then one column
		// per named column.
		Element missingDataElement = errorDocument.createElement(UNKNOWN_DATA);
		String tableName = unknownValue.tableName;
		String longTableName = getLongTabname(tableName, tablesHashMap, toolkit, connection);
		Element tableNameElement = errorDocument.createElement(TABLE_NAME);
		tableNameElement.appendChild(errorDocument.createTextNode(longTableName));
		missingDataElement.appendChild(tableNameElement);

		String[] keyColumnNames = unknownValue.keyColumnNames;
		String[] keyColumnValues = unknownValue.keyColumnValues;
		String[] columnNames = unknownValue.columnNames;

		// Key arrays are paired by index. keyColumnValues must be at least as long as
		// keyColumnNames.
		for (int i = 0; i < keyColumnNames.length; i++) {
			Element columnElement = errorDocument.createElement(KEY_COLUMN);
			missingDataElement.appendChild(columnElement);

			String keyColumnName = keyColumnNames[i];
			Element keyColumnNameElement = errorDocument.createElement(KEY_COLUMN_NAME);
			String longKeyColumnName = getLongColname(tableName, keyColumnName, columnsHashMap, toolkit, connection);
			keyColumnNameElement.appendChild(errorDocument.createTextNode(longKeyColumnName));
			columnElement.appendChild(keyColumnNameElement);

			String keyColumnValue = keyColumnValues[i];
			Element columnValueElement = errorDocument.createElement(KEY_COLUMN_VALUE);
			columnValueElement.appendChild(errorDocument.createTextNode(keyColumnValue));
			columnElement.appendChild(columnValueElement);
		}

		// column elements carry only the long column name, with no value.
		for (int i = 0; i < columnNames.length; i++) {
			Element columnElement = errorDocument.createElement(COLUMN);
			missingDataElement.appendChild(columnElement);

			String columnName = columnNames[i];
			Element columnNameElement = errorDocument.createElement(COLUMN_NAME);
			String longColumnName = getLongColname(tableName, columnName, columnsHashMap, toolkit, connection);
			columnNameElement.appendChild(errorDocument.createTextNode(longColumnName));
			columnElement.appendChild(columnNameElement);
		}

		errorDocument.getDocumentElement().appendChild(missingDataElement);

		// Recorded only after a successful append, as in the not-described case.
		unknownValuesHashMap.put(key, unknownValue);
	}

	private static String getKeyNotDescribedValue(String tableName, String nazTableName, String nazColumnName, String oznPadez, String[] keyColumnNames, String[] keyColumnValues) {

		// For tableName "t", nazTableName "n", nazColumnName "c" and a null oznPadez, the key
		// starts "t#n#c#null", since Java concatenates null as the text null.
		String key = tableName + "#" + nazTableName + "#" + nazColumnName + "#" + oznPadez;

		for (int i = 0; i < keyColumnNames.length; i++) {
			// Values are trimmed, so "5" and " 5 " give the same key and count as one entry. A
			// null value throws NullPointerException here.
			key += "#" + keyColumnNames[i] + "#" + keyColumnValues[i].trim();
		}

		return key;
	}

	private static String getKeyNotDescribedValue(NotDescribedValue notDescribedValue) {
	
		return getKeyNotDescribedValue(notDescribedValue.tableName, notDescribedValue.nazTableName, notDescribedValue.nazColumnName, notDescribedValue.oznPadez,
			notDescribedValue.keyColumnNames, notDescribedValue.keyColumnValues);
	}

	private static String getKeyUnknownValue(String tableName, String[] keyColumnNames, String[] keyColumnValues, String[] columnNames) {

		// For table "t", keys ["id"] with values [" 7"] and columns ["a","b"], the key is
		// "t#id#7#a#b".
		String key = tableName;

		for (int i = 0; i < keyColumnNames.length; i++) {
			key += "#" + keyColumnNames[i] + "#" + keyColumnValues[i].trim();
		}

		for (int i = 0; i < columnNames.length; i++) {
			key += "#" + columnNames[i];
		}

		return key;
	}

	private static String getKeyUnknownValue(UnknownValue unknownValue) {
		return getKeyUnknownValue(unknownValue.tableName, unknownValue.keyColumnNames, unknownValue.keyColumnValues, unknownValue.columnNames);
	}

	/**
	 * Plain holder describing one not-described entry. Its fields feed both the dedup key and the
	 * XML, and the arrays are kept by reference.
	 */
	public static class NotDescribedValue {
		public String tableName;
		public String nazTableName;
		public String nazColumnName;
		public String oznPadez;
		public String[] keyColumnNames;
		public String[] keyColumnValues;

		public NotDescribedValue(String tableName, String nazTableName, String nazColumnName, String oznPadez, String[] keyColumnNames, String[] keyColumnValues) {
			this.tableName = tableName;
			this.nazTableName = nazTableName;
			this.nazColumnName = nazColumnName;
			this.oznPadez = oznPadez;
			this.keyColumnNames = keyColumnNames;
			this.keyColumnValues = keyColumnValues;
		}

		/**
		 * Accepts Lists and copies them into String arrays. Every element must be a String, or the
		 * cast throws ClassCastException.
		 */
		public NotDescribedValue(String tableName, String nazTableName, String nazColumnName, String oznPadez, List keyColumnNames, List keyColumnValues) {
			this.tableName = tableName;
			this.nazTableName = nazTableName;
			this.nazColumnName = nazColumnName;
			this.oznPadez = oznPadez;
			this.keyColumnNames = toStringArray(keyColumnNames);
			this.keyColumnValues = toStringArray(keyColumnValues);
		}

		/**
		 * Copies the list in index order. An empty list gives an empty array, so the key loops run
		 * zero times.
		 */
		private String[] toStringArray(List list) {
			String[] string = new String[list.size()];
			for (int i = 0; i < list.size(); i++)
				string[i] = (String) list.get(i);
			return string;
		}

	}

	/**
	 * Plain holder for one unknown entry: a table, its key column names and values paired by
	 * index, and the column names involved.
	 */
	public static class UnknownValue {
		public String tableName;
		public String[] keyColumnNames;
		public String[] keyColumnValues;
		public String[] columnNames;

		public UnknownValue(String tableName, String[] keyColumnNames, String[] keyColumnValues, String[] columnNames) {
			this.tableName = tableName;
			this.keyColumnNames = keyColumnNames;
			this.keyColumnValues = keyColumnValues;
			this.columnNames = columnNames;
		}

		/**
		 * List variant. Every element must be a String, or the cast in toStringArray throws
		 * ClassCastException.
		 */
		public UnknownValue(String tableName, List keyColumnNames, List keyColumnValues, List columnNames) {
			this.tableName = tableName;
			this.keyColumnNames = toStringArray(keyColumnNames);
			this.keyColumnValues = toStringArray(keyColumnValues);
			this.columnNames = toStringArray(columnNames);
		}

		private String[] toStringArray(List list) {
			String[] string = new String[list.size()];
			for (int i = 0; i < list.size(); i++)
				string[i] = (String) list.get(i);
			return string;
		}

	}

	/**
	 * The element is named after the field's name, so that name must be a valid XML name or
	 * createElement throws a DOMException. The text is the formatted value with surrounding
	 * whitespace removed.
	 */
	public static Element appendChildFromWrapperField(Element parent, WrapperField wfield, Document document) {
		Element newElement = document.createElement(wfield.getName());
		newElement.appendChild(document.createTextNode(wfield.getFormatted().trim()));
		parent.appendChild(newElement);
		return newElement;
	}

	/**
	 * Same as above, but the caller chooses the element name.
	 */
	public static Element appendChildFromWrapperField(Element parent, WrapperField wfield, String elementName, Document document) {
		Element newElement = document.createElement(elementName);
		newElement.appendChild(document.createTextNode(wfield.getFormatted().trim()));
		parent.appendChild(newElement);
		return newElement;
	}

	/**
	 * Adds the trimmed formatted value as bare text, with no wrapping element.
	 */
	public static void appendTextFromWrapperField(Element parent, WrapperField wfield, Document document) {
		parent.appendChild(document.createTextNode(wfield.getFormatted().trim()));
	}

	/**
	 * Metoda set atributa i njegove vrijednosti
	 */
	public static void appendAttributeFromWrapperField(Element parent, WrapperField wfield) {
		// By DOM rules, setAttribute replaces any existing attribute of the same name.
		parent.setAttribute(wfield.getName(), wfield.getFormatted().trim());
	}

	public static void appendAttributeFromWrapperField(Element parent, WrapperField wfield, String name) {
		parent.setAttribute(name, wfield.getFormatted().trim());
	}
	
	
	/*
	 * Ako DataSource vraca XML dokument s porukama na jezicima. Metoda vraca
	 * prazni dokument sa korijenskim elementom i atributom koji odredjuje jezik
	 * na kojem se vracaju poruke.
	 */
	public static Document createErrorDocument(String oznJezik) throws SQLException, CustomException {
	
		// Uses DbManager's default toolkit and connection.
		return createErrorDocument(oznJezik, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
	}	
	
	public static Document createErrorDocument(String oznJezik, DatabaseToolkit toolkit, Connection connection) throws SQLException, CustomException {

		// The root is multiLangMissingData, and its lang attribute holds the nazJezik read for the
		// given oznJezik. The append methods require this root.
		Document errorDocument = XMLServices.getEmptyDocument();
		Element documentElement = errorDocument.createElement(MULTI_LANG_MISSING_DATA);
		CharField nazJezik = new CharField(toolkit);
		DbStatement.executeSelectIntoAndRelease("SELECT nazJezik FROM jezik "
			+ "  WHERE oznJezik = '"+ quote(oznJezik) + "'", new WrapperField[] { nazJezik }, toolkit, connection);
		documentElement.setAttribute(LANG, nazJezik.getString());
		// The root is attached only after the query has run, so a failed query throws before any
		// document is returned.
		errorDocument.appendChild(documentElement);
		
		return errorDocument;
	}		
}
