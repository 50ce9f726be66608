/*
 * Loads the offered answers to catalogue questions into the report XML as one of the
 * AnketaXmlLoader steps. The constructor creates three fields bound to the toolkit and declares
 * the row key (sifPitanje, rbrOdgovor) and the parent key sifPitanje. open runs the query that
 * fills those fields row by row through the inherited cursor dbc. addSubElements writes each row's
 * rbrOdgovor as an attribute and textOdgovor as a child element.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.db.wrapper.anketa.OdgovorPitanjeAnketaWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KatalogOdgovor extends AnketaXmlLoader{
	
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	
	private WrapperField sifPitanje;
	private WrapperField rbrOdgovor;
	private WrapperField textOdgovor;

	
	public KatalogOdgovor(DatabaseToolkit toolkit,
			Connection dbConnection) {

		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		sifPitanje = new IntegerField(toolkit);
		rbrOdgovor = new SmallintField(toolkit);
		textOdgovor = new CharField(toolkit);
		
		// A row is identified by its question plus its answer ordinal, so one question can carry
		// several answers.
		keyFields = new WrapperField[] { sifPitanje, rbrOdgovor};
		// Only sifPitanje is used to match a row to its parent loader's element.
		parentKeyFields = new WrapperField[] { sifPitanje};
	}

	@Override
	public void open() throws SQLException {
		
		ElementWrapper elementWrapper = new ElementWrapper();
		OdgovorPitanjeAnketaWrapper odgovorPAWrapper = new OdgovorPitanjeAnketaWrapper();
		
		// The field order mirrors the three selected columns.
		WrapperField[] wfields = new WrapperField[] {
				sifPitanje, rbrOdgovor , textOdgovor};
		
		dbc = new DbCursor(toolkit, dbConnection);
		
		// The query walks two sastavAnketa levels: the question is a sub-element in sA1 whose
		// parent is in turn a sub-element in sA2, so the condition sA2.sifNadElement from
		// wherePart reaches the element two levels above the question. wherePart is appended after
		// AND, so it must be a complete, non-empty condition. Only elements of type 3 and answers
		// with pozicijaSlobodanTekst = 1 are returned.
		dbc.openAndRelease("SELECT odgovorPitanjeAnketa.sifPitanje , odgovorPitanjeAnketa.rbrOdgovor , odgovorPitanjeAnketa.tekstPonudjeniOdgovor FROM " +
				odgovorPAWrapper.getTableSelectName()+" odgovorPitanjeAnketa , "+ 
				elementWrapper.getTableSelectName()+" element , sastavAnketa sA1 , sastavAnketa sA2 "+
				"WHERE odgovorPitanjeAnketa.sifPitanje = element.sifElement AND element.sifElement = sA1.sifPodElement "+
				"AND sA1.sifNadElement = sA2.sifPodElement AND element.tipElement = 3 " +
				"AND odgovorPitanjeAnketa.pozicijaSlobodanTekst = 1 AND "+wherePart, wfields);
	}

	@Override
	protected void addSubElements(Document xml, Element e)
			throws CustomException, SQLException {
		
		// Called for each row with the fields already filled from the current cursor position.
		DataSourceServices.appendAttributeFromWrapperField(e,
				rbrOdgovor, "rbrOdgovor");
		
		DataSourceServices.appendChildFromWrapperField(e, textOdgovor,
				"textOdgovor", xml);
	}

}
