/*
 * Reads students' survey answers about a teacher's teaching group from the database and writes
 * each one into XML. open builds and runs a UNION query over chosen answers and free-text answers.
 * fetchNext copies the current row into the shared wrapper fields, and addSubElements writes those
 * fields onto a given element. close releases the result set and statement. rs and statement are
 * set only in open, so open must run before fetchNext or close.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.db.wrapper.anketa.OdgovorPitanjeAnketaWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OdgovorNastGrupa extends AnketaXmlLoader
{	
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	/**
	 * One wrapper per selected column. Each is filled by fetchNext and read through the inherited
	 * key arrays and by addSubElements, so all of them always hold the current row.
	 */
	private WrapperField sifPred;
	private WrapperField rbrIzvedba;
	private WrapperField rbrKompIzvPred;
	private WrapperField oznGrupa;
	private WrapperField oznVrNast;
	private WrapperField sifGrupaPitanja;
	private WrapperField sifPitanje;
	private WrapperField sifPristupnik;
	private WrapperField rbrOdgovor;
	private WrapperField tekstOdgovor;
	private WrapperField komentar;
	private WrapperField sifAnketa;
	private WrapperField sifVU;
	private WrapperField akGodina;
	private WrapperField oznElUstNast;
	private WrapperField rbrElUstNast;
	private WrapperField oznOsoba;
	
	/**
	 * Both are created in open and stay null until then; close releases them.
	 */
	private ResultSet rs;
	private Statement statement;
	
	/**
	 * Receives the full generated SQL text at debug level before it is executed.
	 */
	private static Logger sqlLogger = Logger.getLogger("SQL_LOGGER");
	
	public OdgovorNastGrupa(DatabaseToolkit toolkit,Connection dbConnection)
	{
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		// Each wrapper type matches the getter fetchNext uses for its column: IntegerField with
		// getInt, SmallintField with getShort and CharField with getString.
		sifPristupnik = new IntegerField(toolkit);
		sifPitanje = new IntegerField(toolkit);
		sifPred = new IntegerField(toolkit);
		rbrIzvedba = new SmallintField(toolkit);
		rbrKompIzvPred = new SmallintField(toolkit);
		oznGrupa = new CharField(toolkit);
		oznVrNast = new CharField(toolkit);
		sifGrupaPitanja = new SmallintField(toolkit);
		rbrOdgovor = new SmallintField(toolkit);
		tekstOdgovor = new CharField(toolkit);
		komentar = new CharField(toolkit);
		sifAnketa = new IntegerField(toolkit);
		sifVU = new IntegerField(toolkit);
		akGodina = new SmallintField(toolkit);
		rbrElUstNast = new SmallintField(toolkit);
		oznElUstNast = new CharField(toolkit);
		oznOsoba = new CharField(toolkit);
		
		// The key arrays reuse the same wrapper instances that fetchNext fills, so no copying is
		// needed per row. parentKeyFields is keyFields without its last entry, sifPristupnik, so
		// the two keys differ only by the respondent. rbrOdgovor, tekstOdgovor and komentar are in
		// neither key.
		keyFields = new WrapperField[]{sifAnketa,sifVU,akGodina,rbrElUstNast,oznElUstNast,oznOsoba,sifPred,rbrIzvedba,rbrKompIzvPred,oznVrNast,oznGrupa,sifGrupaPitanja,sifPitanje,sifPristupnik};
		parentKeyFields = new WrapperField[]{sifAnketa,sifVU,akGodina,rbrElUstNast,oznElUstNast,oznOsoba,sifPred,rbrIzvedba,rbrKompIzvPred,oznVrNast,oznGrupa,sifGrupaPitanja,sifPitanje};
	}

	@Override
	public void open() throws SQLException
	{
		// These wrappers only supply the table names used in the FROM clauses of both branches.
		ElementWrapper elementWrapper = new ElementWrapper();
		OdgovorPitanjeAnketaWrapper odgovorPAWrapper = new OdgovorPitanjeAnketaWrapper();
		
		// Both branches return the same 17 columns in the order fetchNext reads them. The first
		// branch takes chosen answers with their offered answer text and an empty komentar. The
		// second takes free-text answers with rbrOdgovor 0, an empty tekstOdgovor and the text in
		// komentar. UNION also drops duplicate rows. The inherited wherePart follows a bare AND in
		// each branch, with no space added, so it must start with whitespace and a condition.
		String sqlStatement = 
		" SELECT {+ORDERED}   "+
		"predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , izvodjacGrupaZaNast.oznGrupa , izvodjacGrupaZaNast.oznVrNast , sA1.sifNadElement AS sifGrupaPitanja , odgovorAnAnketa.sifPitanje , pristupnikVrNastPredAnAnketa.sifPristupnikAnAnketa , odgovorAnAnketa.rbrOdgovor , odgovorPitanjeAnketa.tekstPonudjeniOdgovor , '' AS komentar , predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , izvodjacGrupaZaNast.oznOsoba"+
		" FROM "+elementWrapper.getTableSelectName()+" element, sastavAnketa sA1, sastavAnketa sA2, tmpanketanast, predkalendaranketa, pristupnikvrnastpredananketa, izvodjacgrupazanast, objektananketa, odgovorananketa, "+ odgovorPAWrapper.getTableSelectName() +" odgovorpitanjeanketa"+
		" WHERE "+
		"predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba AND predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom AND predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast AND izvodjacGrupaZaNast.sifPred = pristupnikVrNastPredAnAnketa.sifPred AND izvodjacGrupaZaNast.oznOsoba = pristupnikVrNastPredAnAnketa.oznOsoba AND izvodjacGrupaZaNast.rbrIzvedba = pristupnikVrNastPredAnAnketa.rbrIzvedba AND izvodjacGrupaZaNast.rbrKompIzvPred = pristupnikVrNastPredAnAnketa.rbrKompIzvPred AND izvodjacGrupaZaNast.akGodinaIzvKom = pristupnikVrNastPredAnAnketa.akGodina AND izvodjacGrupaZaNast.rbrElUstNast = pristupnikVrNastPredAnAnketa.rbrElUstNast AND izvodjacGrupaZaNast.oznVrNast = pristupnikVrNastPredAnAnketa.oznVrNast AND izvodjacGrupaZaNast.oznGrupa = pristupnikVrNastPredAnAnketa.oznGrupa AND pristupnikVrNastPredAnAnketa.sifObjektAnAnketa = objektAnAnketa.sifObjektAnAnketa AND objektAnAnketa.sifObjektAnAnketa = odgovorAnAnketa.sifObjektAnAnketa AND objektAnAnketa.sifObjektProcjena = 4 AND element.sifElement = sA1.sifPodElement AND sA1.sifNadElement = sA2.sifPodElement AND element.tipElement = 3 AND sA2.sifNadElement = predKalendarAnketa.sifAnketa AND element.sifElement = odgovorAnAnketa.sifPitanje AND odgovorAnAnketa.sifPitanje = odgovorPitanjeAnketa.sifPitanje AND odgovorAnAnketa.rbrOdgovor = odgovorPitanjeAnketa.rbrOdgovor AND"+
		wherePart+
		" UNION "+
		"SELECT predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , izvodjacGrupaZaNast.oznGrupa , izvodjacGrupaZaNast.oznVrNast , sA1.sifNadElement AS sifGrupaPitanja , odgovorTekstAnAnketa.sifPitanje , pristupnikVrNastPredAnAnketa.sifPristupnikAnAnketa , 0 AS rbrOdgovor , '' AS tekstOdgovor , odgovorTekstAnAnketa.tekstOdgovor AS komentar , predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , izvodjacGrupaZaNast.oznOsoba"+
		" FROM predKalendarAnketa , izvodjacGrupaZaNast , pristupnikVrNastPredAnAnketa , objektAnAnketa , odgovorTekstAnAnketa , "+elementWrapper.getTableSelectName()+" element , sastavAnketa sA1 , sastavAnketa sA2 , tmpAnketaNast"+
		" WHERE "+
		"predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba AND predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom AND predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast AND izvodjacGrupaZaNast.sifPred = pristupnikVrNastPredAnAnketa.sifPred AND izvodjacGrupaZaNast.oznOsoba = pristupnikVrNastPredAnAnketa.oznOsoba AND izvodjacGrupaZaNast.rbrIzvedba = pristupnikVrNastPredAnAnketa.rbrIzvedba AND izvodjacGrupaZaNast.rbrKompIzvPred = pristupnikVrNastPredAnAnketa.rbrKompIzvPred AND izvodjacGrupaZaNast.akGodinaIzvKom = pristupnikVrNastPredAnAnketa.akGodina AND izvodjacGrupaZaNast.rbrElUstNast = pristupnikVrNastPredAnAnketa.rbrElUstNast AND izvodjacGrupaZaNast.oznVrNast = pristupnikVrNastPredAnAnketa.oznVrNast AND izvodjacGrupaZaNast.oznGrupa = pristupnikVrNastPredAnAnketa.oznGrupa AND pristupnikVrNastPredAnAnketa.sifObjektAnAnketa = objektAnAnketa.sifObjektAnAnketa AND objektAnAnketa.sifObjektAnAnketa = odgovorTekstAnAnketa.sifObjektAnAnketa AND objektAnAnketa.sifObjektProcjena = 4 AND element.sifElement = sA1.sifPodElement AND sA1.sifNadElement = sA2.sifPodElement AND element.tipElement = 3 AND sA2.sifNadElement = predKalendarAnketa.sifAnketa AND element.sifElement = odgovorTekstAnAnketa.sifPitanje AND"+
		wherePart;
		
		sqlLogger.debug(sqlStatement);
		
		// A forward-only, read-only cursor is enough, since rows are read once, in order, through
		// rs.next in fetchNext.
		statement = dbConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		rs = statement.executeQuery(sqlStatement);
	}

	@Override
	protected void close() throws SQLException
	{
		// The result set is closed before the statement that produced it.
		rs.close();
		statement.close();
	}

	@Override
	protected boolean fetchNext() throws SQLException
	{
		// Returns false once the rows are used up and leaves the wrappers holding the last row's
		// values.
		boolean hadNext = rs.next();
		
		if(hadNext)
		{
			// getInt and getShort return 0 for SQL NULL, so wasNull right after each getter is
			// what tells a real 0 from a null; each check must directly follow the read of its own
			// column.
			sifPred.setValue(rs.getInt(1));
			if(rs.wasNull()) sifPred.setNull();
			
			rbrIzvedba.setValue(rs.getShort(2));
			if(rs.wasNull()) rbrIzvedba.setNull();
			
			rbrKompIzvPred.setValue(rs.getShort(3));
			if(rs.wasNull()) rbrKompIzvPred.setNull();
			
			// A null string first becomes "", and then wasNull, which refers to this latest
			// getString call, turns the wrapper to null.
			oznGrupa.setValue(rs.getString(4) == null ? "" : rs.getString(4));
			if(rs.wasNull()) oznGrupa.setNull();
			
			oznVrNast.setValue(rs.getString(5) == null ? "" : rs.getString(5));
			if(rs.wasNull()) oznVrNast.setNull();
			
			sifGrupaPitanja.setValue(rs.getShort(6));
			if(rs.wasNull()) sifGrupaPitanja.setNull();
			
			sifPitanje.setValue(rs.getInt(7));
			if(rs.wasNull()) sifPitanje.setNull();
			
			sifPristupnik.setValue(rs.getInt(8));
			if(rs.wasNull()) sifPristupnik.setNull();
			
			// For free-text rows this column holds the literal 0 from the second query branch.
			rbrOdgovor.setValue(rs.getShort(9));
			if(rs.wasNull()) rbrOdgovor.setNull();
			
			tekstOdgovor.setValue(rs.getString(10) == null ? "" : rs.getString(10));
			if(rs.wasNull()) tekstOdgovor.setNull();
			
			komentar.setValue(rs.getString(11) == null ? "" : rs.getString(11));
			if(rs.wasNull()) komentar.setNull();
			
			sifAnketa.setValue(rs.getInt(12));
			if(rs.wasNull()) sifAnketa.setNull();
			
			sifVU.setValue(rs.getInt(13));
			if(rs.wasNull()) sifVU.setNull();
			
			akGodina.setValue(rs.getShort(14));
			if(rs.wasNull()) akGodina.setNull();
			
			rbrElUstNast.setValue(rs.getShort(15));
			if(rs.wasNull()) rbrElUstNast.setNull();
			
			oznElUstNast.setValue(rs.getString(16) == null ? "" : rs.getString(16));
			if(rs.wasNull()) oznElUstNast.setNull();
			
			oznOsoba.setValue(rs.getString(17) == null ? "" : rs.getString(17));
			if(rs.wasNull()) oznOsoba.setNull();
		}
		
		return hadNext;
	}

	@Override
	protected void addSubElements(Document xml,Element e) throws CustomException, SQLException
	{
		// The respondent and the answer number are always written as attributes, even for
		// free-text rows where rbrOdgovor is 0.
		DataSourceServices.appendAttributeFromWrapperField(e, sifPristupnik, "sifPristupnik");
		DataSourceServices.appendAttributeFromWrapperField(e, rbrOdgovor, "rbrOdgovor");
		
		// Blank values are left out. A free-text row has tekstOdgovor "", so it gets no
		// tekstOdgovor attribute. A chosen-answer row such as rbrOdgovor 2 with offered text gets
		// the attribute.
		if(tekstOdgovor.getString().trim().length() > 0)
			DataSourceServices.appendAttributeFromWrapperField(e, tekstOdgovor, "tekstOdgovor");
		
		// The comment is written as a child element, not an attribute. It appears only for
		// free-text rows with non-blank text, because chosen-answer rows carry an empty komentar.
		if(komentar.getString().trim().length() > 0)
			DataSourceServices.appendChildFromWrapperField(e, komentar, "komentar",xml);
	}
}
