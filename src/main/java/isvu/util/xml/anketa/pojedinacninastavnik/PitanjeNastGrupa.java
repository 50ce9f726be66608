/*
 * Loads the questions of a survey's group-level part for one teacher. open() runs a single SELECT
 * DISTINCT that goes from predKalendarAnketa and izvodjacGrupaZaNast through two sastavAnketa
 * links, first to group elements and then to their question elements, and reads each row into the
 * wrapper fields built in the constructor. addSubElements then copies the current row's question
 * code, and any texts that are not blank, onto the element it is given. The inherited keyFields
 * and parentKeyFields describe each row, and dbc and wherePart are shared with the base class.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PitanjeNastGrupa extends AnketaXmlLoader
{
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	private WrapperField sifPred;
	private WrapperField rbrIzvedba;
	private WrapperField rbrKompIzvPred;
	private WrapperField oznGrupa;
	private WrapperField oznVrNast;
	private WrapperField sifGrupaPitanja;
	private WrapperField sifPitanje;
	private WrapperField tekstPrije;
	private WrapperField tekstSrednji;
	private WrapperField tekstPoslije;
	private WrapperField sifAnketa;
	private WrapperField sifVU;
	private WrapperField akGodina;
	private WrapperField oznElUstNast;
	private WrapperField rbrElUstNast;
	private WrapperField oznOsoba;
	
	/**
	 * Creates one typed wrapper per selected column. The same objects are referenced from
	 * keyFields, parentKeyFields and the wfields array in open(), so a value read into a field is
	 * visible through all three.
	 */
	public PitanjeNastGrupa(DatabaseToolkit toolkit, Connection dbConnection)
	{
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		this.sifPred = new IntegerField(toolkit);
		this.rbrIzvedba = new SmallintField(toolkit);
		this.rbrKompIzvPred = new SmallintField(toolkit);
		this.oznGrupa = new CharField(toolkit);
		this.oznVrNast = new CharField(toolkit);
		this.sifGrupaPitanja = new SmallintField(toolkit);
		this.sifPitanje = new IntegerField(toolkit);
		this.tekstPrije = new CharField(toolkit);
		this.tekstSrednji = new CharField(toolkit);
		this.tekstPoslije = new CharField(toolkit);
		this.sifAnketa = new IntegerField(toolkit);
		this.sifVU = new IntegerField(toolkit);
		this.akGodina = new SmallintField(toolkit);
		this.rbrElUstNast = new SmallintField(toolkit);
		this.oznElUstNast = new CharField(toolkit);
		this.oznOsoba = new CharField(toolkit);
		
		// Thirteen fields, ordered from the survey identifiers through oznOsoba and the course
		// identifiers down to oznGrupa, sifGrupaPitanja and sifPitanje.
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
				oznVrNast,
				oznGrupa,
				sifGrupaPitanja,
				sifPitanje
			};
		// The same as keyFields without the trailing sifPitanje, so rows that differ only in the
		// question share one parent key.
		this.parentKeyFields = new WrapperField[] {
				sifAnketa,
				sifVU,
				akGodina,
				rbrElUstNast,
				oznElUstNast,
				oznOsoba,
				sifPred,
				rbrIzvedba,
				rbrKompIzvPred,
				oznVrNast,
				oznGrupa,
				sifGrupaPitanja
			};
	}
	
	public void open() throws SQLException
	{
		ElementWrapper elementWrapper = new ElementWrapper();
		// Each entry lines up by position with a column of the SELECT below, so tekstPrije,
		// tekstSrednji and tekstPoslije receive opisElementPrije, nazElement and
		// opisElementPoslije. Keep both lists in the same order when editing either.
		WrapperField[] wfields = {
			sifPred,
			rbrIzvedba,
			rbrKompIzvPred,
			oznGrupa,
			oznVrNast,
			sifGrupaPitanja,
			sifPitanje,
			tekstPrije,
			tekstSrednji,
			tekstPoslije,
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			oznOsoba
		};
		
		// A new cursor is built on every call and replaces any earlier dbc.
		this.dbc = new DbCursor(toolkit, dbConnection);
		
		// sA2 ties the survey (sifNadElement = sifAnketa) to its child elGrupa, and sA1 ties that
		// group to its child elPitanje. tipElement 2 and 3 pick the group and question rows. This
		// WHERE clause differs from PitanjePredmet's only in sifObjektProcjena = 4, where that
		// class uses 3. tmpAnketaNast has no join condition here, and wherePart is appended right
		// after AND with no space, so it must start with whitespace and supply the remaining
		// conditions.
		this.dbc.openAndRelease(
			" SELECT DISTINCT predKalendarAnketa.sifPred , "+
			"predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , "+
			"izvodjacGrupaZaNast.oznGrupa , izvodjacGrupaZaNast.oznVrNast , "+
			"elGrupa.sifElement AS sifGrupaPitanja , elPitanje.sifElement AS sifPitanje , "+
			"elPitanje.opisElementPrije , elPitanje.nazElement , elPitanje.opisElementPoslije , "+
			"predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , "+
			"predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , "+
			"izvodjacGrupaZaNast.oznOsoba "+
			"FROM predKalendarAnketa , izvodjacGrupaZaNast , "+elementWrapper.getTableSelectName()+" elGrupa , "+elementWrapper.getTableSelectName()+" elPitanje , sastavAnketa sA1 , sastavAnketa sA2 , tmpAnketaNast "+
			"WHERE predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba AND "+
			"predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom AND "+
			"predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast AND sA2.sifNadElement = predKalendarAnketa.sifAnketa AND "+
			"elGrupa.sifElement = sA2.sifPodElement AND sA1.sifNadElement = sA2.sifPodElement AND elPitanje.sifElement = sA1.sifPodElement AND "+
			"elGrupa.tipElement = 2 AND elPitanje.tipElement = 3 AND elGrupa.sifObjektProcjena = 4 AND elPitanje.sifObjektProcjena = 4 AND"+wherePart,
			wfields);
	}

	protected void addSubElements(Document xml, Element e)throws CustomException , SQLException
	{
		// sifPitanje is always written. Each text is written only when something is left after
		// trimming, so "   " trims to length 0 and adds no attribute.
		DataSourceServices.appendAttributeFromWrapperField(e, sifPitanje, "sifPitanje");
		if (tekstPrije.getString().trim().length()>0) DataSourceServices.appendAttributeFromWrapperField(e, tekstPrije, "tekstPrije");
		if (tekstSrednji.getString().trim().length()>0) DataSourceServices.appendAttributeFromWrapperField(e, tekstSrednji, "tekstSrednji");
		if (tekstPoslije.getString().trim().length()>0) DataSourceServices.appendAttributeFromWrapperField(e, tekstPoslije, "tekstPoslije");
	}
}
