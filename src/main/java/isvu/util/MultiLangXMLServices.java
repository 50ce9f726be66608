package isvu.util;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.db.SqlXml;
import hr.fer.zpm.xml.db.SqlXmlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Klasa MultiLangXMLServices sadrzi staticke metode koje obavljaju odredene
 * servise sa XML dokumentima.
 */
public class MultiLangXMLServices {
	/**
	 * Ime taga za cvor u kojem je navedena vrijednost.
	 */
	private static final String VALUE_TAG = "value";
	/**
	 * Ime taga za glavni cvor dokumenta.
	 */
	private static final String MULTI_LANG_MISSING_DATA 
														= "multiLangMissingData";
	/**
	 * Ime taga za cvor koji sadrzi podatke o jednom nedefiniranom nazivu.
	 */
	private static final String NOT_DESCRIBED_DATA = "notDescribedData"; 
	/**
	 * Ime taga za cvor koji sadrzi podatke o jednoj nepoznatoj vrijednosti.
	 */
	private static final String UNKNOWN_DATA = "unknownData";
	/**
	 * Ime taga za cvor koji sadrzi podatak o imenu odredene tablice.
	 */
	private static final String TABLE_NAME = "tableName";
	/**
	 * Ime taga za cvor koji sadrzi podatke o jednom stupcu.
	 */
	private static final String COLUMN = "column";
	/**
	 * Ime taga za cvor koji sadrzi podatak o imenu stupca.
	 */
	private static final String NAZ_COLUMN_NAME = "nazColumnName";
	/**
	 * Ime taga za cvor koji sadrzi podatak o oznaci padeza.
	 */
	private static final String OZN_PADEZ = "oznPadez";
	/**
	 * Ime taga za cvor koji sadrzi podatak o nazivu padeza.
	 */
	private static final String NAZ_PADEZ = "nazPadez";
	/**
	 * Ime taga za cvor koji sadrzi podatak o imenu tablice.
	 */
	private static final String NAZ_TABLE_NAME = "nazTableName";
	/**
	 * Ime taga za cvor koji sadrzi podatak o imenu stupca.
	 */
	private static final String COLUMN_NAME = "columnName";
	/**
	 * Ime taga za cvor u kojem je navedena vrijednost stupca.
	 */
	private static final String COLUMN_VALUE = "columnValue";
	/**
	 * Ime taga za cvor koji sadrzi podatke o jednom stupcu iz skupa stupaca 
	 * koji definiraju rekord koji nema naziv za neki jezik.
	 */
	private static final String KEY_COLUMN = "keyColumn";
	/**
	 * Ime taga za cvor koji sadrzi ime jednog stupca iz skupa stupaca koji
	 * dogovoreno predstavljaju jedinstveni id rekorda iz koje tablice ne postoji
	 * odredeni naziv ili oznaka.
	 */
	private static final String KEY_COLUMN_NAME = "keyColumnName";
	/**
	 * Ime taga za cvor koji sadrzi vrijednost jednog stupca iz skupa stupaca koji
	 * dogovoreno predstavljaju jedinstveni id rekorda koji nema naziv ili oznaku
	 * za neki jezik.
	 */
	private static final String KEY_COLUMN_VALUE = "keyColumnValue";
	/**
	 * Ime atributa glavnog cvora koji sadrzi naziv jezika.
	 */
	private static final String LANG = "lang";
	

		
	/**
	 * Dodaje novi element za nedokumentiran podatak u dokument i u hash map.
	 * 
	 * @param valuesHashMap	hash map u koji se smjestaju elementi koji 
	 * 						sadrze greske
	 * @param tablesHashMap	{@link java.util.Map Map} koja sadrzi imena tablica
	 * @param columnsHashMap	{@link java.util.Map Map} koja sadrzi imena stupaca
	 * @param padezHashMap	{@link java.util.Map Map} koja sadrzi nazive padeza
	 * @param errorDocument	izlazni XML dokument
	 * @param notDescribedName	objekt koji sadrzi podatke o nazivu koji
	 * 							nije dokumentiran
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristi za povezivanje s bazom
	 * @throws CustomException	ukoliko se ne moze pristupiti API-ju za rad s 
	 * 							XML dokumentima
	 * @throws SQLException		ako dode do gresaka s bazom
	 */
	private static void addToDocumentAndNotDescribedHashMap(
														Map valuesHashMap,
														Map tablesHashMap,
														Map columnsHashMap,
														Map padezHashMap,
														Document errorDocument,
														NotDescribedName 
														notDescribedName,
														DatabaseToolkit toolkit,
														Connection connection
														)
       throws CustomException, SQLException
	{
		// The element is built before the key is computed and before anything is stored. If a
		// metadata lookup throws, neither the map nor the document is changed.
		Element missingDataElement = 
							createNotDescribedMissingDataElement(tablesHashMap,
							columnsHashMap, padezHashMap, errorDocument, 
							notDescribedName, toolkit, connection);
		// This uses the same String-based key overload as appendNotDescribedNamesMap, so the key
		// equals the one the entry was stored under in the input map.
		String key = getKeyNotDescribed((NotDescribedName) notDescribedName);
		// HashMap.put replaces an element already stored under an equal key, but every call still
		// appends its element to the document.
		valuesHashMap.put(key, missingDataElement);
		// The document must already have a root element, as createErrorDocument guarantees;
		// otherwise getDocumentElement returns null.
		errorDocument.getDocumentElement().appendChild(missingDataElement);
	}
	


	/**
	 * Dodaje novi element za nepoznat podatak u dokument i u hash map.
	 * 
	 * @param unknownValuesHashMap	hash map u koji se smjestaju elementi koji 
	 * 								sadrze greske
	 * @param tablesHashMap		{@link java.util.Map Map} koja sadrzi imena 
	 * 							tablica
	 * @param columnsHashMap		{@link java.util.Map Map} koja sadrzi imena 
	 * 							stupaca
	 * @param errorDocument		izlazni XML dokument
	 * @param unknownName		objekt koji sadrzi podatke o nepoznatom
	 * 							podatku
	 * @param toolkit			DatabaseToolkit koji se koristi za baratanje s relacijama
	 * @param connection			konekcija koja se koristi za povezivanje s bazom
	 * @throws CustomException	ukoliko se ne moze pristupiti XML API-ju
	 * @throws SQLException		ako dode do gresaka s bazom
	 */
	private static void addToDocumentAndUnknownHashMap(
														Map unknownValuesHashMap,
														Map tablesHashMap,
														Map columnsHashMap,
														Document errorDocument,
														UnknownName unknownName,
														DatabaseToolkit toolkit,
														Connection connection
													 )
       throws CustomException, SQLException
	{
		//Dodaj novi element u dokument
		Element missingDataElement 
								= createUnknownMissingDataElement(tablesHashMap,
								  columnsHashMap, errorDocument, unknownName, 
								  toolkit, connection);
		//Dodaj novi element u hash map
		String key = getKeyUnknown((UnknownName) unknownName);
		// An earlier element with an equal key is replaced here, while the document keeps every
		// appended element.
		unknownValuesHashMap.put(key, missingDataElement);
		errorDocument.getDocumentElement().appendChild(missingDataElement);
	}
	
	
	
	/**
	 * Konstruira novi DOM element koji ce sadrzavati podatke o jednom 
	 * nedokumentiranom podatku.
	 *   
	 * @param tablesHashMap	hash map koja sadrzi parove<program. ime relacije,
	 * 						ime relacije na jeziku korisnika>
	 * @param columnsHashMap	hash map koja sadrzi parove<program. ime polja,
	 * 						ime polja na jeziku korisnika>
	 * @param padezHashMap	{@link java.util.Map Map} koja sadrzi nazive padeza
	 * @param errorDocument	izlazni XML dokument
	 * @param notDescribedName	objekt koji sadrzi podatke o nazivu koji
	 * 							nije dokumentiran
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristti za povezivanje s bazom
	 * @return nedokumentirani podatak u formatu DOM element
	 * @throws CustomException	ukoliko se ne moze pristupiti API-ju za rad s 
	 * 							XML dokumentima
	 * @throws SQLException		ako dode do greske sa bazom
	 */
	private static Element createNotDescribedMissingDataElement(
													   		Map tablesHashMap, 
													   		Map columnsHashMap, 
													   		Map padezHashMap,
													   		Document errorDocument,
													   		NotDescribedName 
														    notDescribedName,
													   		DatabaseToolkit toolkit,
													   		Connection connection
													   	   )
	   throws CustomException, SQLException
	{
		//Kreiraj novi cvor
		Element missingDataElement 
						= errorDocument.createElement(NOT_DESCRIBED_DATA);
		//Dohvati podatke iz NotDescribedName objekta
		String tableName = notDescribedName.tableName;
		// The described column is resolved against nazTableName, while key columns below are
		// resolved against tableName.
		String nazTableName = notDescribedName.nazTableName;
		
		//Novi cvor za ime tablice
		String longTableName 
				= getLongTabname(tableName, tablesHashMap, toolkit, connection);
		// Child order is tableName, columnName, an optional nazPadez, then one keyColumn per key
		// column.
		Element tableNameElement = errorDocument.createElement(TABLE_NAME);
		tableNameElement.appendChild(errorDocument.createTextNode(longTableName));
		missingDataElement.appendChild(tableNameElement);
		//Dohvati podatke o nedokumentiranom podatku
		String nazColumnName = notDescribedName.nazColumnName;
		String oznPadez = notDescribedName.oznPadez;
		// keyColumnValues must be at least as long as keyColumnNames. Each value is paired with
		// the name at the same index.
		String[] keyColumnNames = notDescribedName.keyColumnNames;
		String[] keyColumnValues = notDescribedName.keyColumnValues;
		
		//Novi cvor za ime stupca
		String longColumnName = getLongColname(nazTableName, nazColumnName, 
											   columnsHashMap, toolkit, 
											   connection);
		Element columnNameElement = errorDocument.createElement(COLUMN_NAME);
		columnNameElement.appendChild(errorDocument.createTextNode(longColumnName));
		missingDataElement.appendChild(columnNameElement);
		
		// An empty oznPadez means no case element is written, and no padez query is run. oznPadez
		// must not be null.
		if(oznPadez.length() > 0){
			String nazPadez = getNazPadez(oznPadez, padezHashMap, 
										  toolkit, connection);
			Element nazPadezElement = errorDocument.createElement(NAZ_PADEZ);
			nazPadezElement.appendChild(errorDocument.createTextNode(nazPadez));
			missingDataElement.appendChild(nazPadezElement);
		}
		
		//Dohvati podatke o stupcima koji identificiraju rekord
		for(int i = 0; i < keyColumnNames.length; i++){
			// Each keyColumn element holds a keyColumnName (the long name from metadata) followed
			// by a keyColumnValue (the raw value).
			Element columnElement 
								= errorDocument.createElement(KEY_COLUMN);
			missingDataElement.appendChild(columnElement);
			String keyColumnName = keyColumnNames[i];
			Element keyColumnNameElement 
				= errorDocument.createElement(KEY_COLUMN_NAME);
			String longKeyColumnName = getLongColname(tableName, keyColumnName,
													  columnsHashMap, toolkit, 
													  connection);
			keyColumnNameElement.appendChild(errorDocument.createTextNode(
												longKeyColumnName));
			columnElement.appendChild(keyColumnNameElement);
			String keyColumnValue = keyColumnValues[i];
			Element columnValueElement 
					= errorDocument.createElement(KEY_COLUMN_VALUE);
			columnValueElement.appendChild(
								errorDocument.createTextNode(keyColumnValue));
			columnElement.appendChild(columnValueElement);
		}
		return missingDataElement;
	}
	

	
	/**
	 * Konstruira novi DOM element koji ce sadrzavati podatke o jednom 
	 * nepoznatom podatku.
	 * 
	 * @param tablesHashMap	hash map koja sadrzi parove<program. ime relacije,
	 * 						ime relacije na jeziku korisnika>
	 * @param columnsHashMap	hash map koja sadrzi parove<program. ime polja,
	 * 						ime polja na jeziku korisnika>
	 * @param errorDocument	izlazni XML dokument
	 * @param unknownName	objekt koji sadrzi podatke o nepoznatom
	 * 						podatku
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristti za povezivanje s bazom
	 * @return nepoznati podatak u formatu DOM element
	 * @throws CustomException	ukoliko se ne moze pristupiti API-ju za rad s 
	 * 							XML dokumentima
	 * @throws SQLException		ako dode do greske sa bazom
	 */
	private static Element createUnknownMissingDataElement(
				Map tablesHashMap, 
				Map columnsHashMap, 
				Document errorDocument,
				UnknownName unknownName,
				DatabaseToolkit toolkit, 
				Connection connection
				)
		   throws CustomException, SQLException
	{
		//Kreiraj novi cvor
		Element missingDataElement 
						= errorDocument.createElement(UNKNOWN_DATA);
		//Dohvati podatke iz UnknownName objekta
		String tableName = unknownName.tableName;
		String nazTableName = unknownName.nazTableName;
		
		//Novi cvor za ime tablice
		String longTableName 
				= getLongTabname(tableName, tablesHashMap, toolkit, connection);
		// Child order is tableName, then keyColumn elements, then column elements.
		Element tableNameElement = errorDocument.createElement(TABLE_NAME);
		tableNameElement.appendChild(errorDocument.createTextNode(longTableName));
		missingDataElement.appendChild(tableNameElement);
		
		String[] keyColumnNames = unknownName.keyColumnNames;
		String[] keyColumnValues = unknownName.keyColumnValues;
		// columnNames may be empty, in which case only the key columns are written.
		String[] columnNames = unknownName.columnNames;
		
		//Dohvati i zapisi podatke o stupcima koji identificiraju rekord
		for(int i = 0; i < keyColumnNames.length; i++){
			Element columnElement 
								= errorDocument.createElement(KEY_COLUMN);
			missingDataElement.appendChild(columnElement);
			String keyColumnName = keyColumnNames[i];
			Element keyColumnNameElement 
				= errorDocument.createElement(KEY_COLUMN_NAME);
			String longKeyColumnName = getLongColname(tableName, keyColumnName,
													  columnsHashMap, toolkit,
													  connection);
			keyColumnNameElement.appendChild(errorDocument.createTextNode(
												longKeyColumnName));
			columnElement.appendChild(keyColumnNameElement);
			String keyColumnValue = keyColumnValues[i];
			Element columnValueElement 
					= errorDocument.createElement(KEY_COLUMN_VALUE);
			columnValueElement.appendChild(
								errorDocument.createTextNode(keyColumnValue));
			columnElement.appendChild(columnValueElement);
		}
		//Dohvati i zapisi podatke o postojecim stupcima relacije
		//za koje za taj zapis ne postoji vrijednost
		for(int i = 0; i < columnNames.length; i++){
			// Unlike keyColumn, a column element carries only the column name and no value.
			Element columnElement 
								= errorDocument.createElement(COLUMN);
			missingDataElement.appendChild(columnElement);
			String columnName = columnNames[i];
			Element columnNameElement 
				= errorDocument.createElement(COLUMN_NAME);
			String longColumnName = getLongColname(tableName, columnName,
													  columnsHashMap, toolkit,
													  connection);
			columnNameElement.appendChild(errorDocument.createTextNode(
												longColumnName));
			columnElement.appendChild(columnNameElement);
		}
		
		return missingDataElement;		
}

	
	
	/**
	 * Daje jedinstveni kljuc za bilo koji nedokumentiran podatak sadrzan u
	 * pogresnom dokumentu.
	 * 
	 * @param errorElementFromDataDocument	cvor sa svojstvima i podacima pogresnog
	 * 										zapisa
	 * @return	jedinstveni kljuc za zapis
	 */
	private static String getKeyNotDescribed(Element errorElementFromDataDocument){
		// The key has the same "#"-separated layout as the String overload. It reads attributes of
		// the element and of its keyColumn descendants.
		String key = errorElementFromDataDocument.getAttribute(TABLE_NAME);
		key += "#" + errorElementFromDataDocument.getAttribute(NAZ_TABLE_NAME);
		key += "#" + errorElementFromDataDocument.getAttribute(NAZ_COLUMN_NAME);
		key += "#" + errorElementFromDataDocument.getAttribute(OZN_PADEZ);
		// getElementsByTagName returns all descendants with that tag in document order, so the key
		// follows the order of the keyColumn elements.
		NodeList columnNodeList = errorElementFromDataDocument.getElementsByTagName(KEY_COLUMN);
		for(int i = 0; i < columnNodeList.getLength(); i++){
			Element columnElement = (Element) columnNodeList.item(i);
			key += "#" + columnElement.getAttribute(KEY_COLUMN_NAME);
			// The first child of every keyColumn element must be a Text node, or this cast throws
			// ClassCastException.
			Text textElement 
						= (Text) columnElement.getFirstChild();
			key += "#" + textElement.getNodeValue(); 
		}
		return key;
	}



	/**
	 * Daje jedinstveni kljuc za bilo koji nedokumentiran podatak.
	 * 
	 * @param tableName	programsko ime tablice
	 * @param nazTableName	ime tablice na jeziku korisnika
	 * @param nazColumnName	ime stupca na jeziku korisnika
	 * @param oznPadez	oznaka padeza
	 * @param keyColumnNames	imena stupaca koja definiraju zapis
	 * @param keyColumnValues	vrijednosti stupaca koja definiraju zapis
	 * @return	jedinstveni kljuc za zadani podatak
	 */
	private static String getKeyNotDescribed(
				String tableName, 
				String nazTableName, 
				String nazColumnName, 
				String oznPadez, 
				String[] keyColumnNames, 
				String[] keyColumnValues
											){
		// Example: tableName "osoba", nazTableName "osoba", nazColumnName "naziv", oznPadez "" and
		// key column "id" = "7" give "osoba#osoba#naziv##id#7". An empty case still leaves its
		// separator.
		String key = tableName + "#" + nazTableName + "#" + nazColumnName 
						+ "#" + oznPadez;
		// keyColumnValues must be at least as long as keyColumnNames.
		for(int i = 0; i < keyColumnNames.length; i++){
			key += "#" + keyColumnNames[i] + "#" + keyColumnValues[i];
		}
		return key;
	}
	


	/**
	 * Daje jedinstveni kljuc za bilo koji nedokumentiran podatak.
	 * 
	 * @param notDescribedName	objekt koji opisuje nedokumentirani podatak
	 * @return	jedinstveni kljuc za zadani podatak
	 */
	private static String getKeyNotDescribed(NotDescribedName notDescribedName){
		return getKeyNotDescribed(
								  notDescribedName.tableName,
				                  notDescribedName.nazTableName,
				                  notDescribedName.nazColumnName,
				                  notDescribedName.oznPadez,
				                  notDescribedName.keyColumnNames,
				                  notDescribedName.keyColumnValues
				                 );
	}
	

	
	/**
	 * Daje jedinstveni kljuc za bilo koji nepoznat podatak sadrzan u
	 * pogresnom dokumentu.
	 * 
	 * @param errorElementFromDataDocument	cvor sa svojstvima i podacima pogresnog
	 * 										zapisa
	 * @return	jedinstveni kljuc za zapis
	 */
	private static String getKeyUnknown(Element errorElementFromDataDocument){
		// Layout: table#nazTable, then #name#text for each keyColumn, then #name#text for each
		// column element.
		String key = errorElementFromDataDocument.getAttribute(TABLE_NAME);
		key += "#" + errorElementFromDataDocument.getAttribute(NAZ_TABLE_NAME);
		NodeList columnNodeList = errorElementFromDataDocument.getElementsByTagName(KEY_COLUMN);
		for(int i = 0; i < columnNodeList.getLength(); i++){
			Element columnElement = (Element) columnNodeList.item(i);
			key += "#" + columnElement.getAttribute(KEY_COLUMN_NAME);
			Text textElement 
						= (Text) columnElement.getFirstChild();
			key += "#" + textElement.getNodeValue(); 
		}
		// The second pass also reads the first child of each column element as a Text node.
		columnNodeList = errorElementFromDataDocument.getElementsByTagName(COLUMN);
		for(int i = 0; i < columnNodeList.getLength(); i++){
			Element columnElement = (Element) columnNodeList.item(i);
			key += "#" + columnElement.getAttribute(COLUMN_NAME);
			Text textElement 
						= (Text) columnElement.getFirstChild();
			key += "#" + textElement.getNodeValue(); 
		}
		return key;
	}



	/**
	 * Daje jedinstveni kljuc za bilo koji nepoznat podatak.
	 * 
	 * @param tableName	programsko ime tablice
	 * @param nazTableName	ime tablice na jeziku korisnika
	 * @param keyColumnNames	imena stupaca koja definiraju zapis
	 * @param keyColumnValues	vrijednosti stupaca koja definiraju zapis
	 * @param columnNames stupci koji nemaju vrijednost
	 * @return	jedinstveni kljuc za zadani podatak
	 */
	private static String getKeyUnknown(
				String tableName, 
				String nazTableName, 
				String[] keyColumnNames, 
				String[] keyColumnValues, 
				String[] columnNames
											){
		// Example: "osoba", "osoba", key "id" = "7" and columns {"ime", "prezime"} give
		// "osoba#osoba#id#7#ime#prezime". Column names carry no value here.
		String key = tableName + "#" + nazTableName;
		for(int i = 0; i < keyColumnNames.length; i++){
			key += "#" + keyColumnNames[i] + "#" + keyColumnValues[i];
		}
		for(int i = 0; i < columnNames.length; i++){
			key += "#" + columnNames[i];
		}
		return key;
	}
	


	/**
	 * Daje jedinstveni kljuc za bilo koji nepoznat podatak.
	 * 
	 * @param unknownName	objekt koji opisuje nepoznati podatak
	 * @return	jedinstveni kljuc za zadani podatak
	 */
	private static String getKeyUnknown(UnknownName unknownName){
		return getKeyUnknown(
								  unknownName.tableName,
				                  unknownName.nazTableName,
				                  unknownName.keyColumnNames,
				                  unknownName.keyColumnValues,
				                  unknownName.columnNames
				                 );
	}
	

	
	/**
	 * Daje ime tablice ucitano iz metapodataka, ako takva postoji u hash mapi, 
	 * tu i vraca, ako ne, dohvaca od metapodataka.
	 * 
	 * @param progTabname		programsko ime tablice
	 * @param tablesHashMap	hash map koja se koristi za cuvanje vrijednosti
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristti za povezivanje s bazom
	 * @return ime tablice definirano od strane programera
	 * @throws SQLException	ako dode do greske s bazom
	 */
	private final static String getLongTabname(
								String progTabname, 
								Map tablesHashMap, 
								DatabaseToolkit toolkit, 
								Connection connection
								) 
										throws SQLException
	{
		// The cache key is lower-cased, so lookups ignore case, matching the LOWER comparison in
		// the query.
		String tmpKey = progTabname.toLowerCase();
		String tmp = (String) tablesHashMap.get(tmpKey);
		// A cached miss is stored as "", which is not null, so a table name is queried at most
		// once per map.
		if(tmp != null) return tmp;
		CharField longTabName = new CharField(toolkit);
		CharField sysCatalogTabName = new CharField(toolkit);
		//Dohvati ime tablice na jeziku korisnika
		DbCursor dbc = new DbCursor(toolkit, connection);
		// When several rows match, ORDER BY makes the row with the smallest syscatalogtabname the
		// one used, since only the first row is fetched.
		dbc.openAndRelease(
			"SELECT _systable.longTabname, _systable.syscatalogtabname "+
			"FROM _systable "+
			" WHERE LOWER(_systable.tabname)='"+escapeSql(progTabname.toLowerCase())+"' "+
			"ORDER BY _systable.syscatalogtabname",
			new WrapperField [] { longTabName, sysCatalogTabName }
		);
		
		// No matching row gives "", which becomes the text of the tableName element.
		tmp = dbc.fetchNext()? longTabName.getString(): "";
		tablesHashMap.put(tmpKey, tmp);
		
		return tmp;
	}
	

	
	
	/**
	 * Daje ime stupca ucitano iz metapodataka, ako takvo postoji u hash mapi, 
	 * tu i vraca, ako ne, dohvaca od metapodataka.
	 * 
	 * @param shortTabname		programsko ime tablice
	 * @param shortColname		programsko ime stupca
	 * @param columnsHashMap	hash map koja se koristi za cuvanje vrijednosti
	 * @param toolkit			DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection			konekcija koja se koristti za povezivanje s bazom
	 * @return ime stupca definirano od strane programera
	 * @throws SQLException	ako dode do greske s bazom
	 */
	private final static String getLongColname(
								String shortTabname, 
								String shortColname, 
								Map columnsHashMap,
								DatabaseToolkit toolkit, 
								Connection connection) 
										throws SQLException
	{
		// The key joins both lower-cased names, for example "osoba#ime", so the same column name
		// in different tables gets separate entries.
		String tmpKey = shortTabname.toLowerCase()+"#"+
						shortColname.toLowerCase();
		String tmp = (String) columnsHashMap.get(tmpKey);
		if(tmp != null) return tmp;
		CharField longColName = new CharField(toolkit);
		//Dohvati ime stupca na jeziku korisnika
		DbCursor dbc = new DbCursor(toolkit, connection);
		// The table name joins through syscatalogtabname. Table and column names are compared
		// case-insensitively.
		dbc.openAndRelease(
			"SELECT longColname "+
			"FROM _syscolumn, _systable "+
			"WHERE _syscolumn.syscatalogtabname = _systable.syscatalogtabname "+
			"AND LOWER(_systable.tabname)='"+escapeSql(shortTabname.toLowerCase())+"' "+
			"AND LOWER(colname)='"+escapeSql(shortColname.toLowerCase())+"'",
			new WrapperField [] { longColName }
		);
		// Only the first matching row is used. No match caches and returns "".
		tmp = dbc.fetchNext()? longColName.getString(): "";
		columnsHashMap.put(tmpKey, tmp);
		return tmp;
	}
	


	/**
	 * Daje naziv padeza za zadanu oznaku padeza ucitan iz metapodataka, 
	 * ako takav postoji u hash mapi, tu i vraca, ako ne, dohvaca od 
	 * metapodataka.
	 * 
	 * @param oznPadez	oznaka padeza
	 * @param padezHashMap	hash map u koju se spremaju podatci od metapodataka
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristti za povezivanje s bazom
	 * @return naziv padeza zadane oznake
	 * @throws SQLException ukoliko dodje do greske s bazom
	 */
	private final static String getNazPadez(
								String oznPadez, 
								Map padezHashMap, 
								DatabaseToolkit toolkit, 
								Connection connection
								)
								    throws SQLException
	{
		// Unlike the table and column caches, this key is not lower-cased, and the query compares
		// oznPadez exactly.
		String tmpKey = oznPadez;
		String tmp = (String) padezHashMap.get(tmpKey);
		if(tmp != null) return tmp;
		CharField nazPadez = new CharField(toolkit);
		DbCursor dbc = new DbCursor(toolkit, connection);
		dbc.openAndRelease("SELECT nazPadez FROM padez "+
						   "WHERE oznPadez = '"+escapeSql(oznPadez)+"'",
						   new WrapperField [] { nazPadez }
		);
		// An unknown case marker yields "", which is cached like any other result.
		tmp = dbc.fetchNext()? nazPadez.getString(): "";
		padezHashMap.put(tmpKey, tmp);
		return tmp;
	}
   
	
	
	/**
	 * Udvostrucuje jednostruke navodnike kako bi se vrijednost mogla sigurno
	 * umetnuti u SQL literal.
	 * 
	 * @param value	vrijednost koja se umece u upit
	 * @return vrijednost s udvostrucenim navodnicima, ili null za null
	 */
	private static String escapeSql(String value){
		// Example: O'Neil becomes O''Neil, so the quote stays inside the literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	
	/**
	 * Cuva originalni jezik korisnika, postavlja jezik korisnika na newOznJezik
	 * i vraca originalni jezik korisnika.
	 * 
	 * @param newOznJezik	oznaka novog jezika koji korisnik zeli koristiti
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristti za povezivanje s bazom
	 * @return origLang	stari, postojeci jezik korisnika
	 * @throws SQLException ukoliko dodje do greske s bazom
	 */
	public static String setNewLang(String newOznJezik, DatabaseToolkit toolkit, Connection connection) throws SQLException{
		// The current language must be read before setDefaultJezik runs, otherwise the returned
		// value would be the new language.
		CharField origLang
			= new CharField(toolkit);
		DbStatement.executeSelectIntoAndRelease(
				"EXECUTE PROCEDURE getDefaultJezik()",
				new WrapperField [] { origLang },
				toolkit,
				connection
		);
		// The new language code is quoted as a SQL string literal after its quotes are doubled.
		DbStatement.executeUpdateAndRelease(
				"EXECUTE PROCEDURE setDefaultJezik('"+escapeSql(newOznJezik)+"')",
				toolkit,
				connection
		);
		return origLang.getString();
	}
	
	
	
	/**
	 * Cuva originalni jezik korisnika, postavlja jezik korisnika na newOznJezik
	 * i vraca originalni jezik korisnika.
	 * 
	 * @param newOznJezik	oznaka novog jezika koji korisnik zeli koristiti
	 * @return origLang	stari, postojeci jezik korisnika
	 * @throws SQLException ukoliko dodje do greske s bazom
	 */
	public static String setNewLang(String newOznJezik) throws SQLException{
		// Same as the three-argument form, using the default toolkit and connection from
		// DbManager.
		String origLang = setNewLang(newOznJezik, DbManager.getDefaultToolkit(),
							DbManager.getDefaultConnection());
		return origLang;
	}
	
	
	
	/**
	 * Appendira par <naziv koji nema>, <objekt koji sadrzi naziv tog> u
	 * hash map.
	 * 
	 * @param notDescribedNamesMap hash map sa nedokumentiranim nazivima
	 * @param tableName program. ime tablice
	 * @param nazTableName ime tablice na jeziku korisnika
	 * @param nazColumnName naziv stupca
	 * @param oznPadez oznaka padeza
	 * @param keyColumnNames imena kljucnih stupaca
	 * @param keyColumnValues vrijednosti kljucnih stupaca
	 * @throws SQLException	ako dodje do greske s bazom
	 */
	public static void appendNotDescribedNamesMap(
						Map notDescribedNamesMap, 
						String tableName, 
						String nazTableName,
						String nazColumnName,
						String oznPadez,
						String[] keyColumnNames,
						String[] keyColumnValues
				) throws SQLException
	{
		// The key must be built the same way as in addToDocumentAndNotDescribedHashMap, so that
		// both sides of the map use equal keys.
		String key 
				= getKeyNotDescribed(tableName, nazTableName, nazColumnName, 
									 oznPadez, keyColumnNames, keyColumnValues);
		// Duplicates are ignored and the first entry under a key is kept.
		if(notDescribedNamesMap.get(key) == null){
			NotDescribedName notDescribedName
					= new NotDescribedName(
											tableName, 
											nazTableName, 
											nazColumnName, 
											oznPadez, 
											keyColumnNames, 
											keyColumnValues
										  );
			// The arrays are stored by reference, so later changes by the caller to them show up
			// in the stored entry.
			notDescribedNamesMap.put(key, notDescribedName);
		}		
	}
	


	/**
	 * Kreira XML dokument sa svim nedefiniranim nazivima iz zadane mape.
	 * 
	 * @param undefinedNamesMap	mapa s nedefiniranim nazivima
	 * @param oznJezik	oznaka jezika za koji se dokument kreira
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristi za povezivanje s bazom
	 * @return XML dokument, ili null ako je mapa prazna
	 * @throws SQLException	ukoliko dodje do greske s bazom
	 * @throws CustomException	ukoliko dodje do greske sa XML API-jem
	 */
	public static Document createXMLWithUndefinedNames(Map undefinedNamesMap, String oznJezik, DatabaseToolkit toolkit, Connection connection)
	  throws SQLException, CustomException
	{
		// Nothing is created until the first entry arrives. An empty map returns null without
		// touching the database.
		Document errorDocument = null;
		Map valuesHashMap = null;
		Map tablesHashMap = null;
		Map columnsHashMap = null;
		Map padezHashMap = null;
		
		// Element order in the document follows the iteration order of the map's values. Every
		// value must be a NotDescribedName.
		Iterator iterator = undefinedNamesMap.values().iterator();
		NotDescribedName notDescribedName = null;
		//Idi po svim stavkama hash mape, dohvati nedefinirane nazive i obradi...
		while(iterator.hasNext()){
			notDescribedName = (NotDescribedName) iterator.next();
			// The caches live for one call only, so each table, column and case is queried at most
			// once per document.
			if(tablesHashMap == null){
				valuesHashMap = new HashMap();
				tablesHashMap = new HashMap();
				columnsHashMap = new HashMap();
				padezHashMap = new HashMap();
			}
			// The language lookup runs once, before the first element is appended to the root.
			if(errorDocument == null)
				errorDocument = createErrorDocument(oznJezik, toolkit, connection);
			addToDocumentAndNotDescribedHashMap(
						valuesHashMap, 
						tablesHashMap, 
						columnsHashMap, 
						padezHashMap, 
						errorDocument, 
						notDescribedName,
						toolkit,
						connection
						);
		}
		return errorDocument;
	}
	
	
	/**
	 * Kreira praznu stablo-strukturu u koju ce se postavljati nazivi
	 * koji nisu definirani.
	 * 
	 * @param oznJezik	oznaka jezika za koji se dokument kreira
	 * @param toolkit		DatabaseToolkit koji ce se koristiti za baratanje s relacijama
	 * @param connection		konekcija koja se koristti za povezivanje s bazom
	 * @return XML dokument u koji korisnik postavlja dokumentacije
	 * @throws SQLException	ukoliko dodje do greske s bazom
	 * @throws CustomException	ukoliko dodje do greske sa XML API-jem
	 */
	private static Document createErrorDocument(String oznJezik, DatabaseToolkit toolkit, Connection connection)
	  throws SQLException, CustomException
	{
		// Only the message of a SqlXmlException is carried into the CustomException.
		Document errorDocument = null;
		try{
			errorDocument = SqlXml.getEmptyDocument();
		}catch(SqlXmlException e){
			throw new CustomException(e.getMessage());
		}
		Element documentElement 
				= errorDocument.createElement(MULTI_LANG_MISSING_DATA);
		CharField nazJezik 
				= new CharField(toolkit);
		// The root's lang attribute gets the language's name, not its code.
		DbStatement.executeSelectIntoAndRelease(
							"SELECT nazJezik "+
							"FROM jezik   "+
							"WHERE oznJezik = '"+escapeSql(oznJezik)+"'", 
							new WrapperField [] { nazJezik },
							toolkit, connection
							);
		// The root is attached only after its attribute is set. The add methods append to this
		// root element.
		documentElement.setAttribute(LANG, nazJezik.getString());
		errorDocument.appendChild(documentElement);
		return errorDocument;
	}

	
	
	
	/**
	 * Reprezentira naziv ili oznaku koji postoji u bazi ali nije definiran za
	 * odredeni jezik.
	 */
	private static class NotDescribedName{
		/**
		 * The fields are public and mutable. The key helpers read them directly.
		 */
		public String tableName;
		public String nazTableName;
		public String nazColumnName;
		public String oznPadez;
		public String[] keyColumnNames;
		public String[] keyColumnValues;
		public NotDescribedName(
								String tableName, 
								String nazTableName, 
								String nazColumnName, 
								String oznPadez, 
								String[] keyColumnNames,
								String[] keyColumnValues
							   )
		{
			super();
			this.tableName = tableName;
			this.nazTableName = nazTableName;
			this.nazColumnName = nazColumnName;
			this.oznPadez = oznPadez;
			this.keyColumnNames = keyColumnNames;
			this.keyColumnValues = keyColumnValues;
		}
		public NotDescribedName(
				String tableName, 
				String nazTableName, 
				String nazColumnName, 
				String oznPadez, 
				List keyColumnNames,
				List keyColumnValues
			   )
		{
			super();
			this.tableName = tableName;
			this.nazTableName = nazTableName;
			this.nazColumnName = nazColumnName;
			this.oznPadez = oznPadez;
			// Each list element must be a String, or the cast throws ClassCastException. The list
			// must not be null.
			this.keyColumnNames = toStringArray(keyColumnNames);
			this.keyColumnValues = toStringArray(keyColumnValues);
		}
		private String[] toStringArray(List list){
			String[] string = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				string[i] = (String) list.get(i);
			}
			return(string);
		}
	}
	
	
	
	/**
	 * Reprezentira nepoznati podatak: zapis tablice za koji nedostaju
	 * vrijednosti nekih stupaca.
	 */
	private static class UnknownName{
		/**
		 * The fields are read directly by getKeyUnknown and createUnknownMissingDataElement.
		 */
		public String tableName;
		public String nazTableName;
		public String[] keyColumnNames;
		public String[] keyColumnValues;
		public String[] columnNames;
		public UnknownName(
								String tableName, 
								String nazTableName, 
								String[] keyColumnNames,
								String[] keyColumnValues,
								String[] columnNames
							   )
		{
			super();
			this.tableName = tableName;
			this.nazTableName = nazTableName;
			// The array constructor keeps the caller's arrays. The List constructor copies into
			// new arrays.
			this.keyColumnNames = keyColumnNames;
			this.keyColumnValues = keyColumnValues;
			this.columnNames = columnNames;
		}
		public UnknownName(
				String tableName, 
				String nazTableName, 
				List keyColumnNames,
				List keyColumnValues,
				List columnNames
			   )
		{
			super();
			this.tableName = tableName;
			this.nazTableName = nazTableName;
			this.keyColumnNames = toStringArray(keyColumnNames);
			this.keyColumnValues = toStringArray(keyColumnValues);
			this.columnNames = toStringArray(columnNames);
		}
		/**
		 * Each list element must be a String. An empty list yields an empty array.
		 */
		private String[] toStringArray(List list){
			String[] string = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				string[i] = (String) list.get(i);
			}
			return(string);
		}
	}
}
