package isvu.util.xml.nasprog;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.NazSmjerWrapper;
import isvu.db.wrapper.basic.SmjerWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the tree of a smjer and all its sub-smjerovi, collecting missing names into one error
 * document.
 */
public class SmjerXmlReport {

	/**
	 * Static state is shared by every call. It is reset at the start of getSmjerXml, which is
	 * synchronized so concurrent reports don't mix their errors.
	 */
	private static Map notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap;
	private static Document xmlError;
	
	/**
	 * Generira XML sa stablom smjera i svih njegovih podsmjerova.
	 * @param sifSmjer sifSmjer za koji se generira XML
	 * @param sifVU sifVU za koji se generira XML
	 * @param oznJezik jezik dokumenta s greškama
	 * @return objekt klase Document koji predstavlja stablo smjerova.
	 * @throws SQLException
	 * @throws CustomException
	 * @throws MultiLangXMLException ako neki smjer nema opisan naziv
	 */
	public static synchronized Document getSmjerXml(IntegerField sifSmjer, IntegerField sifVU, 
										 String oznJezik) throws SQLException, CustomException, 
										 						 MultiLangXMLException {
		
		Document xmlData = XMLServices.getEmptyDocument();
		
		// Inicijalizacija greške
		xmlError = DataSourceServices.createErrorDocument(oznJezik);
		notDescribedValuesHashMap = new HashMap ();
		unknownValuesHashMap = new HashMap ();
		tablesHashMap = new HashMap ();
		columnsHashMap = new HashMap ();
		padezHashMap = new HashMap();
		
		// Creating root element (smjerShema) of nasprog XML and attaching it to DOM document
		Element smjerShema = xmlData.createElement("smjerShema");
		xmlData.appendChild(smjerShema);
		
		RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
		rwec.setDetachPattern ("/smjer/nadSmjer/*|/smjer/orgJed/*");
		new SmjerWrapper (rwec);
		
		IntegerField razina = new IntegerField();
		// Starts at 0 so the requested smjer gets razina 1.
		razina.setValue(0);
		
		dodajRekurzivno(sifVU, sifSmjer, smjerShema, razina, xmlData);
		
		// Errors are thrown only after the whole tree is built, so one exception lists every smjer
		// without a name.
		if (xmlError.getDocumentElement().hasChildNodes()) {	
			throw new MultiLangXMLException (xmlError);
		}

		return xmlData;
		
	}
	
	/* Dodaje element za zadani smjer ispod elementa prethodne razine,
	 * a zatim se rekurzivno poziva za sve njegove podsmjerove.
	 */
	private static void dodajRekurzivno(WrapperField sifVU, WrapperField sifSmjer, 
			Element elementPrethodnaRazina, IntegerField prethodnaRazina, Document document) throws SQLException, CustomException {

		// Definiranje element u koji ce se spremati dohvaceni podatci sa trenutne razine stabla
		Element noviElement;
		
		RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint(); 
		rwec.setDetachPattern("/nazSmjer/*");
		
		NazSmjerWrapper nazSmjerWrapper = new NazSmjerWrapper(rwec);
		
		rwec.setDetachPattern("/smjer/nadSmjer/*|/smjer/orgJed/*");
		SmjerWrapper smjerWrapper = new SmjerWrapper(rwec);
		
		// Definicija razine trenutnog elementa
		IntegerField razina = new IntegerField();
		// Each call has its own level field, so children see this level. For example, root 1 gives
		// children 2 and grandchildren 3.
		razina.setValue(prethodnaRazina.getIntValue() + 1);
		
		// Provjera postojanja naziva smjera u zadanom jeziku za trenutni element/šifru
		nazSmjerWrapper.sifVU.setValue(sifVU.getValue());
		nazSmjerWrapper.sifSmjer.setValue(sifSmjer.getValue());
		
		// Only the default-language nominative ('no') name counts. A name in another language
		// alone still reports the smjer as undescribed.
		DbStatement.executeSelectIntoAndRelease("SELECT nazSmjer " +
				"FROM nazSmjer " +
				" WHERE nazSmjer.sifVU = " + sifVU.getQuotedFormatted() + " " +
				"   AND nazSmjer.sifSmjer = " + sifSmjer.getQuotedFormatted() + " " +
				"   AND nazSmjer.oznJezik = getDefaultJezik() " +
				"   AND nazSmjer.oznpadez = 'no'", new WrapperField[] {nazSmjerWrapper.nazSmjer});
		
		// The missing name is recorded, and the element is still emitted with an empty value.
		if (nazSmjerWrapper.nazSmjer.isNull()) {
			
			String[] keyColumnValues = new String[2];
			keyColumnValues[0] = sifVU.getFormatted();
			keyColumnValues[1] = sifSmjer.getFormatted();
			DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue
												  ("smjer", "nazSmjer", "nazSmjer",
						  						   "no", new String[] {"sifVU", "sifSmjer"},
						  						   keyColumnValues);
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, 
				   				   	  xmlError, notDescribedValue, notDescribedValuesHashMap);
			
		}
		
		// Creating element for the current subdivision of nasprog
		noviElement = document.createElement("smjer");
		elementPrethodnaRazina.appendChild(noviElement);
		
		Element razinaElement = document.createElement("razina");
		noviElement.appendChild(razinaElement);
		DataSourceServices.appendTextFromWrapperField(razinaElement, razina, document);

		DataSourceServices.appendChildFromWrapperField(noviElement, nazSmjerWrapper.sifVU, document);
		DataSourceServices.appendChildFromWrapperField(noviElement, nazSmjerWrapper.sifSmjer, document);

		Element nazSmjerElement = document.createElement ("nazSmjer");
		noviElement.appendChild(nazSmjerElement);
		
		Element valueElement = document.createElement("value");
		nazSmjerElement.appendChild(valueElement);
		DataSourceServices.appendTextFromWrapperField(valueElement, nazSmjerWrapper.nazSmjer, document);

		// Children are those whose sifNadSmjer is this smjer within the same sifVU. The hierarchy
		// must be acyclic, because recursion has no depth limit.
		DbCursor dbc = new DbCursor ();
		dbc.openAndRelease ("SELECT sifVU, sifSmjer " +
						"FROM smjer " +
						" WHERE sifNadSmjer = " + sifSmjer.getQuotedFormatted() +
						"    AND sifVU = " + sifVU.getQuotedFormatted(),
							new WrapperField[] {smjerWrapper.sifVU, smjerWrapper.sifSmjer});
		
		// The child call finishes, copying the keys into its own wrapper, before the next fetch
		// overwrites smjerWrapper.
		while (dbc.fetchNext()) {			
			dodajRekurzivno(smjerWrapper.sifVU,
							smjerWrapper.sifSmjer,
							noviElement, razina, document);
		}
		
	}	
	
}
