/*
 * Reads answer rows for subject-level surveys from the database and turns each row into an odgovor
 * element. open runs one SQL query whose filter is completed by the inherited wherePart. fetchNext
 * copies one result row at a time into the wrapper fields, and addSubElements writes the candidate
 * code and answer number from those fields into an element. close releases the result set and the
 * statement. The wrapper fields are the state these steps share, so addSubElements always sees the
 * row fetchNext loaded last, and close depends on open having run first.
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

/**
 * Ova klasa predstavlja uèitaè pojava za elemente <b>odgovor</b> specifiène za predmet izvedbene kompetencije
 * (anketa VU).
 * 
 */

public class OdgovorPredmet extends AnketaXmlLoader {
  private DatabaseToolkit toolkit;
  /**
   * Kept so that open can create its statement on the same connection passed to the constructor.
   */
  private Connection dbConnection;
  /**
   * Each wrapper holds the current row's value for one selected column; all of them except
   * rbrOdgovor also appear in keyFields.
   */
  private WrapperField sifAnketa;
  private WrapperField sifVU;
  private WrapperField akGodina;
  private WrapperField oznElUstNast;
  private WrapperField rbrElUstNast;
  private WrapperField sifPred;
  private WrapperField rbrIzvedba;
  private WrapperField rbrKompIzvPred;
  private WrapperField sifPitanje;
  private WrapperField sifPristupnik;
  private WrapperField rbrOdgovor;

  /**
   * Created in open and released in close; both are null until open has run, so close must not be
   * called before open.
   */
  private ResultSet rs;
  private Statement statement;

  /** SQL logger. */
  private static Logger sqlLogger = Logger.getLogger("SQL_LOGGER");

  /**
   * Ova metoda postavlja parametre: uèitavatelja baze podataka i konekciju (spojnicu) s bazom podataka.
   * 
   * @param toolkit uèitavatelj baze podataka
   * @param dbConnection jedna logièka spojnica s bazom podataka
   */
  public OdgovorPredmet(DatabaseToolkit toolkit, Connection dbConnection) {
    this.toolkit = toolkit;
    this.dbConnection = dbConnection;
    // The field types match how fetchNext reads each column: IntegerField with getInt,
    // SmallintField with getShort and CharField with getString.
    sifAnketa = new IntegerField(toolkit);
    sifVU = new IntegerField(toolkit);
    akGodina = new SmallintField(toolkit);
    rbrElUstNast = new SmallintField(toolkit);
    oznElUstNast = new CharField(toolkit);
    sifPred = new IntegerField(toolkit);
    rbrIzvedba = new SmallintField(toolkit);
    rbrKompIzvPred = new SmallintField(toolkit);
    sifPitanje = new IntegerField(toolkit);
    sifPristupnik = new IntegerField(toolkit);
    rbrOdgovor = new SmallintField(toolkit);

    // The key uses every selected column except rbrOdgovor, which addSubElements writes as
    // content.
    keyFields = new WrapperField[] { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast, sifPred,
        rbrIzvedba, rbrKompIzvPred, sifPitanje, sifPristupnik };

    // The same list as keyFields without its last entry, sifPristupnik, giving nine fields.
    parentKeyFields = new WrapperField[] { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast, sifPred,
        rbrIzvedba, rbrKompIzvPred, sifPitanje };
  }

  /**
   * Ova metoda izvršava upit nad bazom podataka i inicijalizira rs-ovu tablicu koja sadrži potrebne informacije.
   * 
   * @throws SQLException
   */
  @Override
  public void open() throws SQLException {
    ElementWrapper elementWrapper = new ElementWrapper();
    // Question elements are reached through two levels of sastavAnketa: sA2 links the survey to an
    // intermediate element, and sA1 links that element to the question, so only questions exactly
    // two levels below the survey match. pristupnikPredAnAnketa is joined to predKalendarAnketa on
    // all eight of the first selected columns. The string ends in AND with no trailing space, so
    // wherePart must begin with whitespace and hold a complete condition.
    String sqlStatement =
        " SELECT predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , odgovorAnAnketa.sifPitanje , pristupnikPredAnAnketa.sifPristupnikAnAnketa , odgovorAnAnketa.rbrOdgovor FROM predKalendarAnketa , pristupnikPredAnAnketa , objektAnAnketa , odgovorAnAnketa , "
            + elementWrapper.getTableSelectName()
            + " element , sastavAnketa sA1 , sastavAnketa sA2 WHERE predKalendarAnketa.sifVu = pristupnikPredAnAnketa.sifVu AND predKalendarAnketa.sifAnketa = pristupnikPredAnAnketa.sifAnketa AND predKalendarAnketa.akGodina = pristupnikPredAnAnketa.akGodina AND predKalendarAnketa.oznElUstNast = pristupnikPredAnAnketa.oznElUstNast AND predKalendarAnketa.rbrElUstNast = pristupnikPredAnAnketa.rbrElUstNast AND predKalendarAnketa.sifPred = pristupnikPredAnAnketa.sifPred AND predKalendarAnketa.rbrIzvedba = pristupnikPredAnAnketa.rbrIzvedba AND predKalendarAnketa.rbrKompIzvPred = pristupnikPredAnAnketa.rbrKompIzvPred AND pristupnikPredAnAnketa.sifObjektAnAnketa = objektAnAnketa.sifObjektAnAnketa AND objektAnAnketa.sifObjektAnAnketa = odgovorAnAnketa.sifObjektAnAnketa AND objektAnAnketa.sifObjektProcjena = 3 AND element.sifElement = sA1.sifPodElement AND sA1.sifNadElement = sA2.sifPodElement AND element.tipElement = 3 AND sA2.sifNadElement = predKalendarAnketa.sifAnketa AND element.sifElement = odgovorAnAnketa.sifPitanje AND"
            + wherePart;
    // Logs the whole statement, including wherePart, at debug level.
    sqlLogger.debug(sqlStatement);

    // Forward-only and read-only is enough here, because fetchNext only moves rs forward with
    // next.
    statement = dbConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    rs = statement.executeQuery(sqlStatement);
  }

  /**
   * Ova metoda zatvara rezultat upita i statement.
   * 
   * @throws SQLException
   */
  @Override
  protected void close() throws SQLException {
    rs.close();
    statement.close();
  }

  /**
   * Ova metoda èita sljedeæi redak rezultata u polja; NULL vrijednosti postavlja kao null.
   * 
   * @return true ako je redak postojao
   * @throws SQLException
   */
  @Override
  protected boolean fetchNext() throws SQLException {
    // When next returns false, no field is touched, so the fields keep the previous row's values.
    boolean hadNext = rs.next();
    if (hadNext) {
      // Columns are read by position in SELECT order. getInt returns 0 for SQL NULL, so wasNull is
      // checked right after each read to turn that 0 into null. For example, a NULL sifAnketa
      // first stores 0 and then setNull.
      sifAnketa.setValue(rs.getInt(1));
      if (rs.wasNull())
        sifAnketa.setNull();
      sifVU.setValue(rs.getInt(2));
      if (rs.wasNull())
        sifVU.setNull();
      akGodina.setValue(rs.getShort(3));
      if (rs.wasNull())
        akGodina.setNull();
      rbrElUstNast.setValue(rs.getShort(4));
      if (rs.wasNull())
        rbrElUstNast.setNull();
      // For a NULL column the ternary stores a placeholder without calling getString again, so
      // wasNull still reports the NULL and setNull follows. For a non-null column getString is
      // called a second time for the value, and wasNull is then false.
      oznElUstNast.setValue((rs.getString(5) == null ? "" : rs.getString(5)));
      if (rs.wasNull())
        oznElUstNast.setNull();
      sifPred.setValue(rs.getInt(6));
      if (rs.wasNull())
        sifPred.setNull();
      rbrIzvedba.setValue(rs.getShort(7));
      if (rs.wasNull())
        rbrIzvedba.setNull();
      rbrKompIzvPred.setValue(rs.getShort(8));
      if (rs.wasNull())
        rbrKompIzvPred.setNull();
      sifPitanje.setValue(rs.getInt(9));
      if (rs.wasNull())
        sifPitanje.setNull();
      sifPristupnik.setValue(rs.getInt(10));
      if (rs.wasNull())
        sifPristupnik.setNull();
      rbrOdgovor.setValue(rs.getShort(11));
      if (rs.wasNull())
        rbrOdgovor.setNull();
    }
    return hadNext;
  }

  /**
   * Ova metoda dodaje podelement <b>rbrOdgovor</b> i atribut <b>sifPristupnik</b> elementa <b>odgovor</b> u XML dokument.
   * 
   * @param xml XML dokument nad kojim se izvršava ova metoda
   * @param e element <b>odgovor</b> kojega valja popuniti
   */
  @Override
  protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
    // sifPristupnik is written as an attribute and rbrOdgovor as a child element; the other key
    // fields are not written by this method.
    DataSourceServices.appendAttributeFromWrapperField(e, sifPristupnik, "sifPristupnik");
    DataSourceServices.appendChildFromWrapperField(e, rbrOdgovor, "rbrOdgovor", xml);
  }
}
