/*
 * Reads each respondent's answers to one teacher's course questions from a single UNION query and
 * writes them as XML attributes and child elements. The class plugs into the inherited
 * AnketaXmlLoader hooks: open runs the query, fetchNext copies one row into the WrapperField
 * members, addSubElements writes those members into an element, and close releases the result set
 * and statement. The row values live in the member fields, so addSubElements sees whatever row
 * fetchNext read last. keyFields and parentKeyFields describe the row identity to the base class;
 * the parent key is the same list without sifPristupnik.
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

public class OdgovorPredmet extends AnketaXmlLoader {

	/**
	 * The toolkit is used only to build the typed fields. The caller supplies the connection, and
	 * close never closes it.
	 */
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	
	//fields
	private WrapperField sifPred;
	/**
	 * Each field holds the matching column of the current row. fetchNext overwrites them in place,
	 * and after a false return they keep the last row's values.
	 */
	private WrapperField rbrKompIzvPred;
	private WrapperField rbrIzvedba;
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
	 * Both are set only by open, so close and fetchNext need open to have run first.
	 */
	private ResultSet rs;
	private Statement statement;
	
	//logger
	private static Logger sqlLogger = Logger.getLogger("SQL_LOGGER");
	
	public OdgovorPredmet(DatabaseToolkit toolkit, Connection dbConnection) {
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		//fields
		this.sifPred = new IntegerField(toolkit);
		this.rbrKompIzvPred = new SmallintField(toolkit);
		this.rbrIzvedba = new SmallintField(toolkit);
		this.oznVrNast = new CharField(toolkit);
		this.sifGrupaPitanja = new SmallintField(toolkit);
		this.sifPitanje = new IntegerField(toolkit);
		this.sifPristupnik = new IntegerField(toolkit);
		this.rbrOdgovor = new SmallintField(toolkit);
		this.tekstOdgovor = new CharField(toolkit);
		this.komentar = new CharField(toolkit);
		this.sifAnketa = new IntegerField(toolkit);
		this.sifVU = new IntegerField(toolkit);
		this.akGodina = new SmallintField(toolkit);
		this.rbrElUstNast = new SmallintField(toolkit);
		this.oznElUstNast = new CharField(toolkit);
		this.oznOsoba = new CharField(toolkit);
		
		// Thirteen fields identify one answer row: survey, unit, year, term, person, course
		// instance, teaching type, question group, question and respondent. rbrOdgovor,
		// tekstOdgovor and komentar are payload, not key.
		this.keyFields = new WrapperField[] {
				sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast, oznOsoba, sifPred, rbrIzvedba, rbrKompIzvPred, oznVrNast,
				sifGrupaPitanja, sifPitanje, sifPristupnik
		};
		
		// Matches keyFields in the same order, minus the trailing sifPristupnik.
		this.parentKeyFields = new WrapperField[]{
				sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast,
				oznOsoba, sifPred, rbrIzvedba, rbrKompIzvPred, oznVrNast, sifGrupaPitanja, sifPitanje}; 
		
	}

	@Override
	public void open() throws SQLException {
		ElementWrapper elementWrapper = new ElementWrapper();
		OdgovorPitanjeAnketaWrapper odgovorPAWrapper = new OdgovorPitanjeAnketaWrapper();
				
		// The first branch returns chosen answers: odgovorAnAnketa joined to the offered-answer
		// text by question and answer number, with a blank komentar. The second returns free-text
		// answers from odgovorTekstAnAnketa, with rbrOdgovor 0, a blank tekstOdgovor and the text
		// as komentar. Both branches map each question through sA1 to its group and through sA2 to
		// the survey. Both use the same sixteen-column order that fetchNext reads by position, so
		// adding or reordering a column means changing both branches and fetchNext together.
		// wherePart is concatenated directly after AND in both branches, so it must begin with
		// whitespace and be valid for either branch. UNION also drops rows duplicated across
		// branches.
		String sqlStatement = " SELECT {+ORDERED}   DISTINCT   pristupnikPredAnAnketa.sifPred , pristupnikPredAnAnketa.rbrIzvedba , "
				+ "pristupnikPredAnAnketa.rbrKompIzvPred , sA1.sifNadElement AS sifGrupaPitanja , odgovorAnAnketa.sifPitanje , "
				+ "pristupnikPredAnAnketa.sifPristupnikAnAnketa , odgovorAnAnketa.rbrOdgovor , odgovorPitanjeAnketa.tekstPonudjeniOdgovor , '' AS komentar , "
				+ "pristupnikPredAnAnketa.sifAnketa , pristupnikPredAnAnketa.sifVU , pristupnikPredAnAnketa.akGodina , pristupnikPredAnAnketa.rbrElUstNast , "
				+ "pristupnikPredAnAnketa.oznElUstNast , pristupnikVrNastPredAnAnketa.oznOsoba , pristupnikVrNastPredAnAnketa.oznVrNast "
				+ "FROM  tmpAnketaNast , pristupnikVrNastPredAnAnketa , pristupnikPredAnAnketa , sastavAnketa sA2 , "
				+ "objektAnAnketa , sastavAnketa sA1 , " + elementWrapper.getTableSelectName() + " element , "
				+ "odgovorAnAnketa , " + odgovorPAWrapper.getTableSelectName() + " odgovorPitanjeAnketa "
				+ "WHERE pristupnikPredAnAnketa.sifObjektAnAnketa = objektAnAnketa.sifObjektAnAnketa "
				+ "AND pristupnikPredAnAnketa.sifPristupnikAnAnketa = pristupnikVrNastPredAnAnketa.sifPristupnikAnAnketa "
				+ "AND pristupnikPredAnAnketa.sifVU = pristupnikVrNastPredAnAnketa.sifVU "
				+ "AND pristupnikPredAnAnketa.sifAnketa = pristupnikVrNastPredAnAnketa.sifAnketa "
				+ "AND pristupnikPredAnAnketa.akGodina = pristupnikVrNastPredAnAnketa.akGodina "
				+ "AND pristupnikPredAnAnketa.oznElustNast = pristupnikVrNastPredAnAnketa.oznElustNast "
				+ "AND pristupnikPredAnAnketa.rbrElustNast = pristupnikVrNastPredAnAnketa.rbrElustNast "
				+ "AND pristupnikPredAnAnketa.sifPred = pristupnikVrNastPredAnAnketa.sifPred "
				+ "AND pristupnikPredAnAnketa.rbrIzvedba = pristupnikVrNastPredAnAnketa.rbrIzvedba "
				+ "AND pristupnikPredAnAnketa.rbrKompIzvPred = pristupnikVrNastPredAnAnketa.rbrKompIzvPred "
				+ "AND pristupnikVrNastPredAnAnketa.oznOsoba = tmpAnketaNast.oznOsoba "
				+ "AND pristupnikPredAnAnketa.sifAnketa = tmpAnketaNast.sifAnketa "
				+ "AND pristupnikPredAnAnketa.sifVU = tmpAnketaNast.sifOrgJed "
				+ "AND pristupnikPredAnAnketa.akGodina = tmpAnketaNast.akGodina "
				+ "AND pristupnikPredAnAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast "
				+ "AND pristupnikPredAnAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast "
				+ "AND objektAnAnketa.sifObjektAnAnketa = odgovorAnAnketa.sifObjektAnAnketa "
				+ "AND objektAnAnketa.sifObjektProcjena = 3 "
				+ "AND element.sifElement = sA1.sifPodElement "
				+ "AND sA1.sifNadElement = sA2.sifPodElement "
				+ "AND element.tipElement = 3 "
				+ "AND sA2.sifNadElement = pristupnikPredAnAnketa.sifAnketa "
				+ "AND element.sifElement = odgovorAnAnketa.sifPitanje "
				+ "AND odgovorAnAnketa.sifPitanje = odgovorPitanjeAnketa.sifPitanje "
				+ "AND odgovorAnAnketa.rbrOdgovor = odgovorPitanjeAnketa.rbrOdgovor "
				+ "AND" + wherePart + " UNION SELECT DISTINCT pristupnikPredAnAnketa.sifPred , pristupnikPredAnAnketa.rbrIzvedba , "
				+ "pristupnikPredAnAnketa.rbrKompIzvPred , sA1.sifNadElement AS sifGrupaPitanja , odgovorTekstAnAnketa.sifPitanje , "
				+ "pristupnikPredAnAnketa.sifPristupnikAnAnketa , 0 AS rbrOdgovor , '' AS tekstOdgovor , "
				+ "odgovorTekstAnAnketa.tekstOdgovor AS komentar , pristupnikPredAnAnketa.sifAnketa , pristupnikPredAnAnketa.sifVU , "
				+ "pristupnikPredAnAnketa.akGodina , pristupnikPredAnAnketa.rbrElUstNast , pristupnikPredAnAnketa.oznElUstNast , "
				+ "pristupnikVrNastPredAnAnketa.oznOsoba , pristupnikVrNastPredAnAnketa.oznVrNast "
				+ "FROM pristupnikPredAnAnketa , pristupnikVrNastPredAnAnketa , objektAnAnketa , tmpAnketaNast , "
				+ "odgovorTekstAnAnketa , " + elementWrapper.getTableSelectName() + " element , sastavAnketa sA1 , "
				+ "sastavAnketa sA2 , " + odgovorPAWrapper.getTableSelectName() + " odgovorPitanjeAnketa "
				+ "WHERE pristupnikPredAnAnketa.sifObjektAnAnketa = objektAnAnketa.sifObjektAnAnketa "
				+ "AND pristupnikPredAnAnketa.sifPristupnikAnAnketa = pristupnikVrNastPredAnAnketa.sifPristupnikAnAnketa "
				+ "AND pristupnikPredAnAnketa.sifVU = pristupnikVrNastPredAnAnketa.sifVU "
				+ "AND pristupnikPredAnAnketa.sifAnketa = pristupnikVrNastPredAnAnketa.sifAnketa "
				+ "AND pristupnikPredAnAnketa.akGodina = pristupnikVrNastPredAnAnketa.akGodina "
				+ "AND pristupnikPredAnAnketa.oznElustNast = pristupnikVrNastPredAnAnketa.oznElustNast "
				+ "AND pristupnikPredAnAnketa.rbrElustNast = pristupnikVrNastPredAnAnketa.rbrElustNast "
				+ "AND pristupnikPredAnAnketa.sifPred = pristupnikVrNastPredAnAnketa.sifPred "
				+ "AND pristupnikPredAnAnketa.rbrIzvedba = pristupnikVrNastPredAnAnketa.rbrIzvedba "
				+ "AND pristupnikPredAnAnketa.rbrKompIzvPred = pristupnikVrNastPredAnAnketa.rbrKompIzvPred "
				+ "AND pristupnikVrNastPredAnAnketa.oznOsoba = tmpAnketaNast.oznOsoba "
				+ "AND pristupnikPredAnAnketa.sifAnketa = tmpAnketaNast.sifAnketa "
				+ "AND pristupnikPredAnAnketa.sifVU = tmpAnketaNast.sifOrgJed "
				+ "AND pristupnikPredAnAnketa.akGodina = tmpAnketaNast.akGodina "
				+ "AND pristupnikPredAnAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast "
				+ "AND pristupnikPredAnAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast "
				+ "AND objektAnAnketa.sifObjektAnAnketa = odgovorTekstAnAnketa.sifObjektAnAnketa "
				+ "AND objektAnAnketa.sifObjektProcjena = 3 "
				+ "AND element.sifElement = sA1.sifPodElement "
				+ "AND sA1.sifNadElement = sA2.sifPodElement "
				+ "AND element.tipElement = 3 "
				+ "AND sA2.sifNadElement = pristupnikPredAnAnketa.sifAnketa "
				+ "AND element.sifElement = odgovorTekstAnAnketa.sifPitanje "
				+ "AND odgovorTekstAnAnketa.sifPitanje = odgovorPitanjeAnketa.sifPitanje "
				+ "AND" + wherePart; //bez orderby
		
				
		// Logs the full statement text, including the inherited wherePart, at debug level.
		sqlLogger.debug(sqlStatement);
		// Forward-only and read-only, so the rows can be walked once, in order, through fetchNext.
		statement = dbConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY,  ResultSet.CONCUR_READ_ONLY);
		rs = statement.executeQuery(sqlStatement);

	}

	@Override
	protected void close() throws SQLException {
		// The result set is closed before its statement; the connection stays open for the caller.
		rs.close();
		statement.close();
	}

	@Override
	protected boolean fetchNext() throws SQLException {
		// Returns false at the end of the result set without touching the fields.
		boolean hadNext = rs.next();
		
		if (hadNext) {
			// After each getter, wasNull reports whether that column was SQL NULL, and if so the
			// field is set to null instead of the primitive default 0.
			sifPred.setValue(rs.getInt(1));
			if (rs.wasNull()) {sifPred.setNull();}
			rbrIzvedba.setValue(rs.getShort(2));
			if (rs.wasNull()) {rbrIzvedba.setNull();}
			rbrKompIzvPred.setValue(rs.getShort(3));
			if (rs.wasNull()) {rbrKompIzvPred.setNull();}
			sifGrupaPitanja.setValue(rs.getShort(4));
			if (rs.wasNull()) {sifGrupaPitanja.setNull();}
			sifPitanje.setValue(rs.getInt(5));
			if (rs.wasNull()) {sifPitanje.setNull();}
			sifPristupnik.setValue(rs.getInt(6));
			if (rs.wasNull()) {sifPristupnik.setNull();}
			rbrOdgovor.setValue(rs.getShort(7));
			if (rs.wasNull()) {rbrOdgovor.setNull();}
			// The empty-string substitute only avoids passing null to setValue. wasNull still
			// refers to column 8, so a SQL NULL ends up as a null field, while a blank string
			// stays blank.
			tekstOdgovor.setValue(rs.getString(8)==null?"":rs.getString(8));
			if (rs.wasNull()) {tekstOdgovor.setNull();}
			komentar.setValue(rs.getString(9)==null?"":rs.getString(9));
			if (rs.wasNull()) {komentar.setNull();}
			sifAnketa.setValue(rs.getInt(10));
			if (rs.wasNull()) {sifAnketa.setNull();}
			sifVU.setValue(rs.getInt(11));
			if (rs.wasNull()) {sifVU.setNull();}
			akGodina.setValue(rs.getShort(12));
			if (rs.wasNull()) {akGodina.setNull();}
			rbrElUstNast.setValue(rs.getShort(13));
			if (rs.wasNull()) {rbrElUstNast.setNull();}
			oznElUstNast.setValue(rs.getString(14)==null?"":rs.getString(14));
			if (rs.wasNull()) {oznElUstNast.setNull();}
			oznOsoba.setValue(rs.getString(15)==null?"":rs.getString(15));
			if (rs.wasNull()) {oznOsoba.setNull();}
			oznVrNast.setValue(rs.getString(16)==null?"":rs.getString(16));
			if (rs.wasNull()) {oznVrNast.setNull();}
		}
		
		// The base class presumably keeps calling this until it returns false; the shown code only
		// forwards rs.next.
		return hadNext;
	}

	@Override
	protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
		// The respondent and answer number are always written as attributes. For a free-text row,
		// rbrOdgovor comes out as 0.
		DataSourceServices.appendAttributeFromWrapperField(e, sifPristupnik, "sifPristupnik");
		DataSourceServices.appendAttributeFromWrapperField(e, rbrOdgovor, "rbrOdgovor");
		// The offered-answer text is written only if non-blank after trimming. Free-text rows
		// select '' here, so they never get this attribute.
		if (tekstOdgovor.getString().trim().length()>0) {
			DataSourceServices.appendAttributeFromWrapperField(e, tekstOdgovor, "tekstOdgovor");
		}
		// The comment is written as a child element rather than an attribute. Chosen-answer rows
		// select '' here, so only free-text rows with non-blank text get a komentar child.
		if (komentar.getString().trim().length()>0) {
			DataSourceServices.appendChildFromWrapperField(e, komentar, "komentar", xml);
		}
		
	}

}
