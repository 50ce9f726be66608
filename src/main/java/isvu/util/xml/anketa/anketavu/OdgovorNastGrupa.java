/*
 * Reads odgovorAnAnketa rows with plain JDBC rather than a DbCursor. open builds and runs the
 * query, keeping the Statement and a forward-only, read-only ResultSet in fields. fetchNext copies
 * one row's fourteen columns into the WrapperField members, and close releases both objects, so
 * the calls must come in the order open, fetchNext repeatedly, then close. Each row links a
 * predKalendarAnketa row and izvodjacGrupaZaNast group to pristupnikVrNastPredAnAnketa,
 * objektAnAnketa and type-3 elements under the same survey. The parent key is NastGrupa's eleven
 * key fields followed by sifPitanje.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OdgovorNastGrupa extends AnketaXmlLoader {

	private DatabaseToolkit toolkit;

	private Connection dbConnection;

	private WrapperField sifAnketa;

	private WrapperField sifVU;

	private WrapperField akGodina;

	private WrapperField oznElUstNast;

	private WrapperField rbrElUstNast;

	private WrapperField sifPred;

	private WrapperField rbrIzvedba;

	private WrapperField rbrKompIzvPred;

	private WrapperField oznOsoba;

	private WrapperField oznGrupa;

	private WrapperField oznVrNast;

	private WrapperField sifPitanje;

	private WrapperField sifPristupnik;

	private WrapperField rbrOdgovor;

	/**
	 * These are set by open and then read by fetchNext and close. They are null until open has
	 * run, so calling fetchNext or close first throws NullPointerException.
	 */
	private ResultSet rs;

	private Statement statement;

	/**
	 * This logger is shared by all instances, and open logs each statement text to it at debug
	 * level.
	 */
	private static Logger sqlLogger = Logger.getLogger("SQL_LOGGER");

	public OdgovorNastGrupa(DatabaseToolkit toolkit, Connection dbConnection) {

		this.toolkit = toolkit;
		this.dbConnection = dbConnection;

		sifAnketa = new IntegerField(toolkit);
		sifVU = new IntegerField(toolkit);
		akGodina = new SmallintField(toolkit);
		rbrElUstNast = new SmallintField(toolkit);
		oznElUstNast = new CharField(toolkit);
		sifPred = new IntegerField(toolkit);
		rbrIzvedba = new SmallintField(toolkit);
		rbrKompIzvPred = new SmallintField(toolkit);
		oznOsoba = new CharField(toolkit);
		oznGrupa = new CharField(toolkit);
		oznVrNast = new CharField(toolkit);
		sifPitanje = new IntegerField(toolkit);
		sifPristupnik = new IntegerField(toolkit);
		rbrOdgovor = new SmallintField(toolkit);

		// The key stops at sifPristupnik, so rbrOdgovor is data only. The parent key is the same
		// list without sifPristupnik.
		keyFields = new WrapperField[] { sifAnketa, sifVU, akGodina,
				rbrElUstNast, oznElUstNast, sifPred, rbrIzvedba, rbrKompIzvPred,
				oznOsoba, oznGrupa, oznVrNast, sifPitanje, sifPristupnik };
		parentKeyFields = new WrapperField[] { sifAnketa, sifVU, akGodina,
				rbrElUstNast, oznElUstNast, sifPred, rbrIzvedba, rbrKompIzvPred,
				oznOsoba, oznGrupa, oznVrNast, sifPitanje };
	}

	@Override
	public void open() throws SQLException {

		ElementWrapper elementWrapper = new ElementWrapper();

		// Unlike the other loaders, there is no DISTINCT, so every matching odgovorAnAnketa row is
		// returned. pristupnikVrNastPredAnAnketa is matched to izvodjacGrupaZaNast on eight
		// columns, including oznOsoba, oznGrupa and oznVrNast. The sA1/sA2 chain with
		// sA2.sifNadElement = sifAnketa keeps only elements two levels below the element whose
		// code equals sifAnketa. sifObjektProcjena is fixed to 4, and wherePart must begin with
		// whitespace.
		String sqlStatement = " SELECT"
				+
				" predKalendarAnketa.sifAnketa"
				+
				" , predKalendarAnketa.sifVU"
				+
				" , predKalendarAnketa.akGodina"
				+
				" , predKalendarAnketa.rbrElUstNast"
				+
				" , predKalendarAnketa.oznElUstNast"
				+
				" , predKalendarAnketa.sifPred"
				+
				" , predKalendarAnketa.rbrIzvedba"
				+
				" , predKalendarAnketa.rbrKompIzvPred"
				+
				" , izvodjacGrupaZaNast.oznOsoba"
				+
				" , izvodjacGrupaZaNast.oznGrupa"
				+
				" , izvodjacGrupaZaNast.oznVrNast"
				+
				" , odgovorAnAnketa.sifPitanje"
				+
				" , pristupnikVrNastPredAnAnketa.sifPristupnikAnAnketa"
				+
				" , odgovorAnAnketa.rbrOdgovor"
				+
				" FROM predKalendarAnketa"
				+
				" , izvodjacGrupaZaNast"
				+
				" , pristupnikVrNastPredAnAnketa"
				+
				" , objektAnAnketa"
				+
				" , odgovorAnAnketa"
				+
				" , " + elementWrapper.getTableSelectName()
				+
				" element"
				+
				" , sastavAnketa sA1"
				+
				" , sastavAnketa sA2"
				+
				" WHERE predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred"
				+
				" AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba"
				+
				" AND predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred"
				+
				" AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom"
				+
				" AND predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast"
				+
				" AND izvodjacGrupaZaNast.sifPred = pristupnikVrNastPredAnAnketa.sifPred"
				+
				" AND izvodjacGrupaZaNast.oznOsoba = pristupnikVrNastPredAnAnketa.oznOsoba"
				+
				" AND izvodjacGrupaZaNast.rbrIzvedba = pristupnikVrNastPredAnAnketa.rbrIzvedba"
				+
				" AND izvodjacGrupaZaNast.rbrKompIzvPred = pristupnikVrNastPredAnAnketa.rbrKompIzvPred"
				+
				" AND izvodjacGrupaZaNast.akGodinaIzvKom = pristupnikVrNastPredAnAnketa.akGodina"
				+
				" AND izvodjacGrupaZaNast.rbrElUstNast = pristupnikVrNastPredAnAnketa.rbrElUstNast"
				+
				" AND izvodjacGrupaZaNast.oznVrNast = pristupnikVrNastPredAnAnketa.oznVrNast"
				+
				" AND izvodjacGrupaZaNast.oznGrupa = pristupnikVrNastPredAnAnketa.oznGrupa"
				+
				" AND pristupnikVrNastPredAnAnketa.sifObjektAnAnketa = objektAnAnketa.sifObjektAnAnketa"
				+
				" AND objektAnAnketa.sifObjektAnAnketa = odgovorAnAnketa.sifObjektAnAnketa"
				+
				" AND objektAnAnketa.sifObjektProcjena = 4"
				+
				" AND element.sifElement = sA1.sifPodElement"
				+
				" AND sA1.sifNadElement = sA2.sifPodElement"
				+
				" AND element.tipElement = 3"
				+
				" AND sA2.sifNadElement = predKalendarAnketa.sifAnketa"
				+
				" AND element.sifElement = odgovorAnAnketa.sifPitanje"
				+
				" AND" + wherePart;

		// The statement is logged before execution, so with debug enabled its text is recorded
		// even if executeQuery then throws.
		sqlLogger.debug(sqlStatement);

		statement = dbConnection.createStatement(
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		// The ResultSet is left open and positioned before the first row; no row is read here, and
		// fetchNext does the reading.
		rs = statement.executeQuery(sqlStatement);
	}

	/**
	 * Osigurava da se svi resursi uradjeni open metodom se oslobade.
	 * 
	 * @throws SQLException
	 */
	@Override
	protected void close() throws SQLException {

		// The result set is closed before its statement. This needs a completed open, because both
		// fields must be non-null.
		rs.close();
		statement.close();
	}

	@Override
	protected boolean fetchNext() throws SQLException {

		// At the end of the rows this returns false without touching the fields, so they keep the
		// previous row's values.
		boolean hadNext = rs.next();
		if (hadNext) {
			// JDBC columns start at 1, and the index follows the SELECT list order exactly.
			int i = 1;

			// getInt returns 0 for SQL NULL, so the value is set first and then replaced by
			// setNull when wasNull reports NULL. wasNull must directly follow the read of the same
			// column.
			sifAnketa.setValue(rs.getInt(i++));
			if (rs.wasNull())
				sifAnketa.setNull();

			sifVU.setValue(rs.getInt(i++));
			if (rs.wasNull())
				sifVU.setNull();

			akGodina.setValue(rs.getShort(i++));
			if (rs.wasNull())
				akGodina.setNull();

			rbrElUstNast.setValue(rs.getShort(i++));
			if (rs.wasNull())
				rbrElUstNast.setNull();

			// A null string is replaced by "" before setValue, and wasNull, which refers to the
			// last getString on this column, then turns the field null. The index advances only
			// afterwards because getString(i) may be called twice. For example, i is 5 here, and
			// after ++i sifPred reads column 6.
			oznElUstNast.setValue((rs.getString(i) == null ? "" : rs
					.getString(i)));
			if (rs.wasNull())
				oznElUstNast.setNull();
			++i;

			sifPred.setValue(rs.getInt(i++));
			if (rs.wasNull())
				sifPred.setNull();

			rbrIzvedba.setValue(rs.getShort(i++));
			if (rs.wasNull())
				rbrIzvedba.setNull();

			rbrKompIzvPred.setValue(rs.getShort(i++));
			if (rs.wasNull())
				rbrKompIzvPred.setNull();

			oznOsoba.setValue((rs.getString(i) == null ? "" : rs.getString(i)));
			if (rs.wasNull())
				oznOsoba.setNull();
			++i;

			oznGrupa.setValue((rs.getString(i) == null ? "" : rs.getString(i)));
			if (rs.wasNull())
				oznGrupa.setNull();
			++i;

			oznVrNast.setValue((rs.getString(i) == null ? "" : rs.getString(i)));
			if (rs.wasNull())
				oznVrNast.setNull();
			++i;

			// Columns 12 to 14 are sifPitanje, then sifPristupnikAnAnketa into sifPristupnik, then
			// rbrOdgovor read as a short.
			sifPitanje.setValue(rs.getInt(i++));
			if (rs.wasNull())
				sifPitanje.setNull();

			sifPristupnik.setValue(rs.getInt(i++));
			if (rs.wasNull())
				sifPristupnik.setNull();

			rbrOdgovor.setValue(rs.getShort(i++));
			if (rs.wasNull())
				rbrOdgovor.setNull();

		}
		return hadNext;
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

		// sifPristupnik is written as an attribute and rbrOdgovor as a child element. The other
		// twelve key and parent key values are not written by this method.
		DataSourceServices.appendAttributeFromWrapperField(e, sifPristupnik,
				"sifPristupnik");
		DataSourceServices.appendChildFromWrapperField(e, rbrOdgovor,
				"rbrOdgovor", xml);
	}
}
