/*
 * Loads one row per course offering and teaching type that a teacher takes part in within a
 * survey. open() joins predKalendarAnketa with izvodjacGrupaZaNast, adds the course name from
 * vPred and the teaching-type name from nazVrNast, and asks two database functions for student
 * counts. addSubElements copies the current row onto the element as attributes. The inherited
 * keyFields and parentKeyFields describe where each row sits, and the query is completed by the
 * inherited wherePart.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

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
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	private WrapperField sifPred;
	private WrapperField nazPred;
	private WrapperField rbrKompIzvPred;
	private WrapperField rbrIzvedba;
	private WrapperField oznVrNast;
	private WrapperField nazVrNast;
	private WrapperField sifAnketa;
	private WrapperField sifVU;
	private WrapperField akGodina;
	private WrapperField oznElUstNast;
	private WrapperField rbrElUstNast;
	private WrapperField oznOsoba;
	private WrapperField upisaloStud;
	private WrapperField mozePristupitiStud;
	
	/**
	 * Builds the fourteen wrappers. The same instances appear in the key arrays and in the wfields
	 * array of open(), so fetched values reach both.
	 */
	public Predmet(DatabaseToolkit toolkit, Connection dbConnection)
	{
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		this.sifPred = new IntegerField(toolkit);
		this.nazPred = new CharField(toolkit);
		this.rbrKompIzvPred = new SmallintField(toolkit);
		this.rbrIzvedba = new SmallintField(toolkit);
		this.oznVrNast = new CharField(toolkit);
		this.nazVrNast = new CharField(toolkit);
		this.sifAnketa = new IntegerField(toolkit);
		this.sifVU = new IntegerField(toolkit);
		this.akGodina = new SmallintField(toolkit);
		this.rbrElUstNast = new SmallintField(toolkit);
		this.oznElUstNast = new CharField(toolkit);
		this.oznOsoba = new CharField(toolkit);
		this.upisaloStud = new SmallintField(toolkit);
		this.mozePristupitiStud = new SmallintField(toolkit);
		
		// Ten fields: the six survey and person fields followed by sifPred, rbrIzvedba,
		// rbrKompIzvPred and oznVrNast, which together single out one course row under a person.
		this.keyFields = new WrapperField[] {
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			oznOsoba,
			sifPred,
			rbrIzvedba,
			rbrKompIzvPred,
			oznVrNast
		};
		// Exactly the first six entries of keyFields, ending at oznOsoba, so all courses of one
		// person in one survey share a parent key.
		this.parentKeyFields = new WrapperField[] {
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			oznOsoba
		};
	}
	
	public void open() throws SQLException
	{
		// The order here matches the SELECT column order position for position. upisaloStud and
		// mozePristupitiStud take the two function results at the end.
		WrapperField[] wfields = {
			sifPred,
			nazPred,
			rbrIzvedba,
			rbrKompIzvPred,
			oznVrNast,
			nazVrNast,
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			oznOsoba,
			upisaloStud,
			mozePristupitiStud
		};
		
		this.dbc = new DbCursor(toolkit, dbConnection);
		
		// ukupnoUpisaloKIPZaAnketa and brStudMozePristupitiAnketa receive the same eight
		// arguments: sifVU, sifAnketa, akGodina, oznElUstNast, rbrElUstNast, sifPred, rbrIzvedba,
		// rbrKompIzvPred. nazVrNast is restricted to getDefaultJezik(), so each teaching type
		// contributes one name instead of one per language. wherePart is glued to the last AND
		// without a space and must start with whitespace. tmpAnketaNast is in FROM with no
		// condition here.
		this.dbc.openAndRelease(
			" SELECT DISTINCT predKalendarAnketa.sifPred , vPred.nazPred , predKalendarAnketa.rbrIzvedba , "
					+ "predKalendarAnketa.rbrKompIzvPred , izvodjacGrupaZaNast.oznVrNast , nazVrNast.nazVrNast , predKalendarAnketa.sifAnketa , "
					+ "predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , "
					+ "predKalendarAnketa.oznElUstNast , izvodjacGrupaZaNast.oznOsoba , "
					+ "ukupnoUpisaloKIPZaAnketa (predKalendarAnketa.sifVU, predKalendarAnketa.sifAnketa, "
					+ "predKalendarAnketa.akGodina, predKalendarAnketa.oznElUstNast, predKalendarAnketa.rbrElUstNast, "
					+ "predKalendarAnketa.sifPred, predKalendarAnketa.rbrIzvedba, predKalendarAnketa.rbrKompIzvPred) , "
					+ "brStudMozePristupitiAnketa (predKalendarAnketa.sifVU, predKalendarAnketa.sifAnketa , "
					+ "predKalendarAnketa.akGodina, predKalendarAnketa.oznElUstNast , predKalendarAnketa.rbrElUstNast, "
					+ "predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba, predKalendarAnketa.rbrKompIzvPred) "
				+ "FROM predKalendarAnketa , izvodjacGrupaZaNast , vPred , nazVrNast , tmpAnketaNast "
				+ "WHERE predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred AND "
					+ "predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba AND "
					+ "predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred AND "
					+ "predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom AND "
					+ "predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast AND "
					+ "vPred.sifPred = predKalendarAnketa.sifPred AND izvodjacGrupaZaNast.oznVrNast = nazVrNast.oznVrNast AND nazVrNast.oznJezik = getDefaultJezik() AND"+wherePart,
			wfields);
	}

	protected void addSubElements(Document xml, Element e)throws CustomException , SQLException
	{
		// All eight attributes are written every time, with no blank check, unlike the question
		// loaders.
		DataSourceServices.appendAttributeFromWrapperField(e, sifPred, "sifPred");
		DataSourceServices.appendAttributeFromWrapperField(e, nazPred, "nazPred");
		DataSourceServices.appendAttributeFromWrapperField(e, rbrKompIzvPred, "rbrKompIzvPred");
		DataSourceServices.appendAttributeFromWrapperField(e, rbrIzvedba, "rbrIzvedba");
		DataSourceServices.appendAttributeFromWrapperField(e, oznVrNast, "oznVrNast");
		DataSourceServices.appendAttributeFromWrapperField(e, nazVrNast, "nazVrNast");
		DataSourceServices.appendAttributeFromWrapperField(e, upisaloStud, "upisaloStud");
		DataSourceServices.appendAttributeFromWrapperField(e, mozePristupitiStud, "mozePristupitiStud");
	}
}
