/*
 * Reads survey elements whose tipElement is 3 and that have an odgovorPitanjeAnketa row with
 * pozicijaSlobodanTekst 1, and turns each one into XML. open runs a single DISTINCT query through
 * a DbCursor and binds its four columns by position to the four WrapperField members.
 * addSubElements then writes the values held in those fields into the element it is given. The key
 * is sifPitanje alone, and OdgovorNastGrupa ends its parent key with the same sifPitanje value.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.db.wrapper.anketa.OdgovorPitanjeAnketaWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KatalogPitanje extends AnketaXmlLoader {

	private DatabaseToolkit toolkit;

	private Connection dbConnection;

	private WrapperField sifPitanje;

	private WrapperField textPrije;

	private WrapperField textSrednji;

	private WrapperField textPoslije;

	public KatalogPitanje(DatabaseToolkit toolkit, Connection dbConnection) {

		this.toolkit = toolkit;
		this.dbConnection = dbConnection;

		sifPitanje = new IntegerField(toolkit);
		textPrije = new CharField(toolkit);
		textSrednji = new CharField(toolkit);
		textPoslije = new CharField(toolkit);

		// The empty parentKeyFields array gives this loader no parent key columns, unlike the
		// other loaders here, whose parent keys are leading parts of their keys.
		keyFields = new WrapperField[] { sifPitanje };
		parentKeyFields = new WrapperField[] {};
	}

	@Override
	public void open() throws SQLException {

		ElementWrapper elementWrapper = new ElementWrapper();
		OdgovorPitanjeAnketaWrapper odgovorPAWrapper = new OdgovorPitanjeAnketaWrapper();

		// The order must match the SELECT list: sifElement, opisElementPrije, nazElement and
		// opisElementPoslije fill these fields by position, so nazElement ends up in textSrednji.
		WrapperField[] wfields = { sifPitanje, textPrije, textSrednji,
				textPoslije };

		dbc = new DbCursor(toolkit, dbConnection);

		// DISTINCT collapses the repeats the joins produce when one element has several matching
		// sastavAnketa or odgovorPitanjeAnketa rows. sA2 is tied only to sA1's parent, so an
		// element qualifies only when its parent is itself listed as a child of some element. The
		// text ends with "AND" directly followed by wherePart, so wherePart must start with
		// whitespace and hold a non-empty condition.
		dbc.openAndRelease(
				"SELECT DISTINCT"
						+
						" element.sifElement"
						+
						" , element.opisElementPrije"
						+
						" , element.nazElement"
						+
						" , element.opisElementPoslije"
						+
						" FROM"
						+
						" " + elementWrapper.getTableSelectName()
						+
						" element"
						+
						" , sastavAnketa sA1"
						+
						" , sastavAnketa sA2"
						+
						" , " + odgovorPAWrapper.getTableSelectName()
						+
						" odgovorPitanjeAnketa"
						+
						" WHERE element.sifElement = sA1.sifPodElement"
						+
						" AND sA1.sifNadElement = sA2.sifPodElement"
						+
						" AND element.tipElement = 3"
						+
						" AND odgovorPitanjeAnketa.sifPitanje = element.sifElement"
						+
						" AND odgovorPitanjeAnketa.pozicijaSlobodanTekst = 1"
						+
						" AND" + wherePart,
				wfields);
	}

	/**
	 * Dodaje sub elemente na <code>e</code> i po potrebi poziva metode za
	 * izradu sub-sub elemenata.
	 * 
	 * @param xml
	 *            Dokument na kojem se nalazi <code>e</code> i na kom se moze
	 *            stvarati novi element.
	 * @param e
	 *            Element ciji sub elementi se trebaju sastaviti
	 * @throws CustomException
	 * @throws SQLException
	 */
	@Override
	protected void addSubElements(Document xml, Element e)
			throws CustomException, SQLException {

		// The code is written as an attribute, while the three texts become child elements,
		// appended in this order.
		DataSourceServices.appendAttributeFromWrapperField(e, sifPitanje,
				"sifPitanje");
		DataSourceServices.appendChildFromWrapperField(e, textPrije,
				"textPrije", xml);
		DataSourceServices.appendChildFromWrapperField(e, textSrednji,
				"textSrednji", xml);
		DataSourceServices.appendChildFromWrapperField(e, textPoslije,
				"textPoslije", xml);
	}
}
