/*
 * Loads the general data for rows of kalendarAnketa and writes it as child elements of an
 * OpciPodaci element. The data covers the survey name, the organisational unit and its parent
 * unit, the academic year, the dates, the respondent settings and the unit named on the survey
 * element. open builds a DbCursor over one SELECT DISTINCT query, completed by the inherited
 * wherePart, and hands it the sixteen wrapper fields to fill. addSubElements then copies the
 * fields' current values into the XML element. The wrapper fields are the state shared by the
 * cursor and addSubElements.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.AnketaWrapper;
import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ova klasa predstavlja uèitaè pojava za elemente <b>OpciPodaci</b>.
 * 
 */
public class OpciPodaci extends AnketaXmlLoader {
  /**
   * Stored only for open, which builds a new DbCursor from these two values.
   */
  private DatabaseToolkit toolkit;
  private Connection dbConnection;
  private WrapperField sifAnketa;
  private WrapperField nazAnketa;
  private WrapperField sifVU;
  private WrapperField nazVU;
  private WrapperField sifNadOrgJed;
  private WrapperField nazNadOrgJed;
  private WrapperField akGodina;
  private WrapperField datumOd;
  private WrapperField datumDo;
  private WrapperField vrIspitanik;
  private WrapperField grupaIspitanik;
  private WrapperField anonimna;
  private WrapperField oznElUstNast;
  private WrapperField rbrElUstNast;
  private WrapperField sifOrgJedVlasnikAnketa;
  private WrapperField nazOrgJedVlasnikAnketa;

  /**
   * Ova metoda postavlja parametre: uèitavatelja baze podataka i konekciju (spojnicu) s bazom podataka.
   *
   * @param toolkit uèitavatelj baze podataka
   * @param dbConnection jedna logièka spojnica s bazom podataka
   */
  public OpciPodaci(DatabaseToolkit toolkit, Connection dbConnection) {
    this.toolkit=toolkit;
    this.dbConnection=dbConnection;
    sifAnketa=new IntegerField(toolkit);
    nazAnketa=new CharField(toolkit);
    sifVU=new IntegerField(toolkit);
    nazVU=new CharField(toolkit);
    sifNadOrgJed=new IntegerField(toolkit);
    nazNadOrgJed=new CharField(toolkit);
    akGodina=new SmallintField(toolkit);
    rbrElUstNast=new SmallintField(toolkit);
    oznElUstNast=new CharField(toolkit);
    datumOd=new DateField(toolkit);
    datumDo=new DateField(toolkit);
    vrIspitanik=new SmallintField(toolkit);
    grupaIspitanik=new SmallintField(toolkit);
    anonimna=new CharField(toolkit);
    sifOrgJedVlasnikAnketa=new IntegerField(toolkit);
    nazOrgJedVlasnikAnketa=new CharField(toolkit);

    // The key and the parent key are the same five fields, the columns that identify one
    // kalendarAnketa row.
    keyFields=new WrapperField[] {sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast};
    parentKeyFields=new WrapperField[] {sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast};
  }

  /**
   * Ova metoda otvara kursor nad bazom podataka koji
   * sadrži potrebne informacije.
   *
   * @throws SQLException
   */
  @Override
  public void open() throws SQLException {
    ElementWrapper elementWrapper=new ElementWrapper();
    AnketaWrapper anketaWrapper=new AnketaWrapper();
    
    // Listed in the same order as the SELECT columns, so that sifVU pairs with
    // kalendarAnketa.sifOrgJed and sifOrgJedVlasnikAnketa pairs with element.sifOrgJed. Changing
    // the query or this list without the other moves values into the wrong fields.
    WrapperField[] wfields=new WrapperField[] {
      sifAnketa,  nazAnketa, sifVU, nazVU, 
      sifNadOrgJed, nazNadOrgJed, akGodina, rbrElUstNast, 
      oznElUstNast, datumOd, datumDo,
      vrIspitanik, grupaIspitanik, anonimna, 
      sifOrgJedVlasnikAnketa, nazOrgJedVlasnikAnketa
    };

    // A new cursor is created on each open and stored in the inherited dbc.
    dbc=new DbCursor(toolkit, dbConnection);

    // vOrgJed is joined three times: vOrgJed1 is the unit of the calendar row, vOrgJed2 is that
    // unit's parent found through sifNadOrgJed, and vOrgJed3 is the unit named on the survey
    // element. DISTINCT collapses duplicate rows that the joins produce. The string ends in AND
    // with no space, so wherePart must begin with whitespace and hold a complete condition.
    dbc.openAndRelease(
      " SELECT DISTINCT kalendarAnketa.sifAnketa , element.nazElement , kalendarAnketa.sifOrgJed , vOrgJed1.nazOrgJed , vOrgJed1.sifNadOrgJed , vOrgJed2.nazOrgJed , kalendarAnketa.akGodina , kalendarAnketa.rbrElustNast , kalendarAnketa.oznElustNast , kalendarAnketa.datumOd , kalendarAnketa.datumDo , anketa.vrIspitanik , anketa.grupaIspitanik , anketa.anonimna , element.sifOrgJed , vOrgJed3.nazOrgJed FROM kalendarAnketa , "+elementWrapper.getTableSelectName()+" element , vOrgJed vOrgJed1 , vOrgJed vOrgJed2 , vOrgJed vOrgJed3 , "+anketaWrapper.getTableSelectName()+" anketa WHERE kalendarAnketa.sifAnketa = element.sifElement AND vOrgJed1.sifOrgJed = kalendarAnketa.sifOrgJed AND vOrgJed1.sifNadOrgJed = vOrgJed2.sifOrgJed AND anketa.sifAnketa = kalendarAnketa.sifAnketa AND vOrgJed3.sifOrgJed = element.sifOrgJed AND"+wherePart,
      wfields
    );
  }

  /**
   * Ova metoda definira podelemente od elementa <b>OpciPodaci</b>.
   *
   * @param xml XML dokument u kojemu valja kreirati opæe podatke jedne ankete
   * @param e referencirani element <b>OpciPodaci</b>
   * @throws CustomException
   * @throws SQLException
   */
  @Override
  protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
    // All sixteen fields become child elements named after the fields, and the child order in the
    // XML follows the order of these calls.
    DataSourceServices.appendChildFromWrapperField(e,sifAnketa,"sifAnketa",xml);
    DataSourceServices.appendChildFromWrapperField(e,nazAnketa,"nazAnketa",xml);
    DataSourceServices.appendChildFromWrapperField(e,sifVU,"sifVU",xml);
    DataSourceServices.appendChildFromWrapperField(e,nazVU,"nazVU",xml);
    DataSourceServices.appendChildFromWrapperField(e,sifNadOrgJed,"sifNadOrgJed",xml);
    DataSourceServices.appendChildFromWrapperField(e,nazNadOrgJed,"nazNadOrgJed",xml);
    DataSourceServices.appendChildFromWrapperField(e,akGodina,"akGodina",xml);
    DataSourceServices.appendChildFromWrapperField(e,rbrElUstNast,"rbrElUstNast",xml);
    DataSourceServices.appendChildFromWrapperField(e,oznElUstNast,"oznElUstNast",xml);
    DataSourceServices.appendChildFromWrapperField(e,datumOd,"datumOd",xml);
    DataSourceServices.appendChildFromWrapperField(e,datumDo,"datumDo",xml);
    DataSourceServices.appendChildFromWrapperField(e,vrIspitanik,"vrIspitanik",xml);
    DataSourceServices.appendChildFromWrapperField(e,grupaIspitanik,"grupaIspitanik",xml);
    DataSourceServices.appendChildFromWrapperField(e,anonimna,"anonimna",xml);
    DataSourceServices.appendChildFromWrapperField(e,sifOrgJedVlasnikAnketa,"sifOrgJedVlasnikAnketa",xml);
    DataSourceServices.appendChildFromWrapperField(e,nazOrgJedVlasnikAnketa,"nazOrgJedVlasnikAnketa",xml);
  }
}
