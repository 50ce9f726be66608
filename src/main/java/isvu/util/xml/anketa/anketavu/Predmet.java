/*
 * Loads distinct course executions tied to a survey from predKalendarAnketa joined with vPred and
 * writes each one's course-level attributes onto an XML element. The constructor creates one
 * wrapper field per selected column and gives the base class the full and parent key arrays.
 * open() runs the query, binding each column to these fields, and addSubElements later copies the
 * field values into attributes, so open() has to run before any element is built.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Predmet extends AnketaXmlLoader 
{
	/**
	 * Held only so open() can build a new cursor; the constructor does not touch the database.
	 */
	private DatabaseToolkit toolkit;
	private Connection dbConnection;

	/**
	 * Each field receives one selected column of the current cursor row, so their values change as
	 * rows are fetched.
	 */
	private WrapperField sifPred;
	private WrapperField rbrKompIzvPred;
	private WrapperField rbrIzvedba;
	private WrapperField sifAnketa;
	private WrapperField sifVU;
	private WrapperField akGodina;
	private WrapperField oznElUstNast;
	private WrapperField rbrElUstNast;
	private WrapperField nazPred;
	private WrapperField upisaloStud;
	private WrapperField mozePristupitiStud;
	
	public Predmet (DatabaseToolkit toolkit, Connection dbConnection)
	{
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		sifPred = new IntegerField(toolkit);
		rbrKompIzvPred = new SmallintField(toolkit); 
		rbrIzvedba = new SmallintField(toolkit); 
		sifAnketa = new IntegerField(toolkit); 
		sifVU = new IntegerField(toolkit); 
		akGodina = new SmallintField(toolkit); 
		rbrElUstNast = new SmallintField(toolkit);
		oznElUstNast = new CharField(toolkit); 
		nazPred = new CharField(toolkit); 
		upisaloStud = new SmallintField(toolkit); 
		mozePristupitiStud = new SmallintField(toolkit); 
		
		// parentKeyFields are the first five entries of keyFields in the same order; the last
		// three (sifPred, rbrIzvedba, rbrKompIzvPred) tell courses apart within one parent key.
		keyFields = new WrapperField[] {sifAnketa,sifVU,akGodina,rbrElUstNast,oznElUstNast,sifPred,rbrIzvedba,rbrKompIzvPred};
		parentKeyFields = new WrapperField[] {sifAnketa,sifVU,akGodina,rbrElUstNast,oznElUstNast};
	}
	
	@Override
	public void open() throws SQLException
	{
		// Bound by position, so this order has to match the SELECT column list below, which
		// differs from the keyFields order.
		WrapperField[] wfields = {
			sifPred,
			rbrIzvedba,
			rbrKompIzvPred,
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			nazPred,
			upisaloStud,
			mozePristupitiStud};

		// A new cursor is stored in the inherited dbc on every call.
		dbc = new DbCursor(toolkit, dbConnection);		
		
		// The two function calls compute enrolled and eligible student counts per course row;
		// wherePart is concatenated straight after "AND" with no space, so it must begin with
		// whitespace.
		dbc.openAndRelease(" " +
			"SELECT DISTINCT " +
				"predKalendarAnketa.sifPred , " +                                                                  
				"predKalendarAnketa.rbrIzvedba , " + 
				"predKalendarAnketa.rbrKompIzvPred , " + 
				"predKalendarAnketa.sifAnketa , " +
				"predKalendarAnketa.sifVU , " +
				"predKalendarAnketa.akGodina , " +
				"predKalendarAnketa.rbrElUstNast , " +
				"predKalendarAnketa.oznElUstNast , " +			
				"vPred.nazPred , " +
				"ukupnoUpisaloKIPZaAnketa (predKalendarAnketa.sifVU, predKalendarAnketa.sifAnketa, predKalendarAnketa.akGodina, predKalendarAnketa.oznElUstNast, predKalendarAnketa.rbrElUstNast, predKalendarAnketa.sifPred, predKalendarAnketa.rbrIzvedba, predKalendarAnketa.rbrKompIzvPred) , " +
				"brStudMozePristupitiAnketa (predKalendarAnketa.sifVU, predKalendarAnketa.sifAnketa , predKalendarAnketa.akGodina, predKalendarAnketa.oznElUstNast , predKalendarAnketa.rbrElUstNast, predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba, predKalendarAnketa.rbrKompIzvPred) " +
			"FROM " + 
				"predKalendarAnketa , " +
				"vPred " +
			"WHERE " + 
				"vPred.sifPred = predKalendarAnketa.sifPred AND" +
				wherePart,
				wfields
			);
	}
	
	/**
	 * Only the course-level fields are written here, and the parent key columns are not repeated
	 * on the element.
	 */
	@Override
	protected void addSubElements(Document xml, Element e) throws CustomException, SQLException
	{
		DataSourceServices.appendAttributeFromWrapperField(e, sifPred, "sifPred");
		DataSourceServices.appendAttributeFromWrapperField(e, rbrKompIzvPred, "rbrKompIzvPred");
		DataSourceServices.appendAttributeFromWrapperField(e, rbrIzvedba, "rbrIzvedba");
		DataSourceServices.appendAttributeFromWrapperField(e, nazPred, "nazPred");
		DataSourceServices.appendAttributeFromWrapperField(e, upisaloStud, "upisaloStud");
		DataSourceServices.appendAttributeFromWrapperField(e, mozePristupitiStud, "mozePristupitiStud");
	}	
}
