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

/**
 * Ova klasa predstavlja uèitaè pojava za elemente <b>pitanje</b> specifiène za predmet izvedbene kompetencije
 * (anketa VU).
 * 
 */

public class PitanjePredmet extends AnketaXmlLoader {
  private DatabaseToolkit toolkit;
  private Connection dbConnection;
  private WrapperField sifAnketa;
  private WrapperField sifVU;
  private WrapperField akGodina;
  private WrapperField oznElUstNast;
  private WrapperField rbrElUstNast;
  private WrapperField sifPred;
  private WrapperField rbrKompIzvPred;
  private WrapperField rbrIzvedba;
  private WrapperField sifPitanje;

  /**
   * Ova metoda postavlja parametre: uèitavatelja baze podataka i konekciju (spojnicu) s bazom podataka.
   * 
   * @param toolkit uèitavatelj baze podataka
   * @param dbConnection jedna logièka spojnica s bazom podataka
   */
  public PitanjePredmet(DatabaseToolkit toolkit, Connection dbConnection) {
    this.toolkit = toolkit;
    this.dbConnection = dbConnection;
    sifAnketa = new IntegerField(toolkit);
    sifVU = new IntegerField(toolkit);
    akGodina = new SmallintField(toolkit);
    rbrElUstNast = new SmallintField(toolkit);
    oznElUstNast = new CharField(toolkit);
    sifPred = new IntegerField(toolkit);
    rbrKompIzvPred = new SmallintField(toolkit);
    rbrIzvedba = new SmallintField(toolkit);
    sifPitanje = new IntegerField(toolkit);

    // rbrIzvedba is listed before rbrKompIzvPred, unlike the declarations, to follow the SELECT
    // order.
    keyFields = new WrapperField[] { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast, sifPred,
        rbrIzvedba, rbrKompIzvPred, sifPitanje };

    // The parent key is the eight subject fields, without sifPitanje.
    parentKeyFields = new WrapperField[] { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast, sifPred,
        rbrIzvedba, rbrKompIzvPred };
  }

  /**
   * Ova metoda otvara kursor nad bazom podataka koji sadrži potrebne informacije.
   * 
   * @throws SQLException
   */
  @Override
  public void open() throws SQLException {
    ElementWrapper elementWrapper = new ElementWrapper();
    OdgovorPitanjeAnketaWrapper odgovorPAWrapper = new OdgovorPitanjeAnketaWrapper();

    // The order must match the SELECT columns, with sifPitanje last.
    WrapperField[] wfields = new WrapperField[] { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast,
        sifPred, rbrIzvedba, rbrKompIzvPred, sifPitanje };

    dbc = new DbCursor(toolkit, dbConnection);

    // predKalendarAnketa is tied to the questions only through sifAnketa and the two sastavAnketa
    // hops. So each question of a survey appears once per matching subject row. Only questions
    // that have an odgovorPitanjeAnketa row with pozicijaSlobodanTekst = 1 are included. DISTINCT
    // collapses repeats from several such rows. wherePart must complete the trailing AND.
    dbc
        .openAndRelease(
            " SELECT DISTINCT predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , elPitanje.sifElement AS sifPitanje FROM predKalendarAnketa , "
                + elementWrapper.getTableSelectName()
                + " elPitanje , sastavAnketa sA1 , sastavAnketa sA2 , "
                + odgovorPAWrapper.getTableSelectName()
                + " odgovorPitanjeAnketa WHERE sA2.sifNadElement = predKalendarAnketa.sifAnketa AND sA1.sifNadElement = sA2.sifPodElement AND elPitanje.sifElement = sA1.sifPodElement AND elPitanje.tipElement = 3 AND elPitanje.sifObjektProcjena = 3 AND odgovorPitanjeAnketa.sifPitanje = elPitanje.sifElement AND odgovorPitanjeAnketa.pozicijaSlobodanTekst = 1 AND"
                + wherePart, wfields);
  }

  /**
   * Ova metoda definira podelemente od elementa <b>pitanje</b>.
   * 
   * @param xml XML dokument u kojemu se kreira element
   * @param e referencirani element <b>pitanje</b>
   * @throws CustomException
   * @throws SQLException
   */
  @Override
  protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
    // Only sifPitanje is written, as an attribute of pitanje.
    DataSourceServices.appendAttributeFromWrapperField(e, sifPitanje, "sifPitanje");
  }
}
