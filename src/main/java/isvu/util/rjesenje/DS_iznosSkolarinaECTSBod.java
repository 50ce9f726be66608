/*
 * Asks the stored procedure skolarinaZaUpisaneECTSBodove for the tuition text matching a student's
 * enrolled ECTS credits and wraps that text in an iznosSkolarinaECTSBod element. The five inputs
 * from the constructor are passed as quoted literals. The procedure's single result fills
 * tekstSkolarina, and nothing is reported to xmlError.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.IznosSkolarinaECTSBodWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_iznosSkolarinaECTSBod extends PrelazDataSource {
  private CharField JMBAG;
  private IntegerField sifVU;
  private CharField paralelniStudij;
  private SmallintField akGodina;
  private SmallintField rbrElUstNast;

  public DS_iznosSkolarinaECTSBod(String dataSourceName, CharField JMBAG, IntegerField sifVU, CharField paralelniStudij, SmallintField akGodina, SmallintField rbrElUstNast) throws CustomException {
    super(dataSourceName);
    this.JMBAG = JMBAG;
    this.sifVU = sifVU;
    this.paralelniStudij = paralelniStudij;
    this.akGodina = akGodina;
    this.rbrElUstNast = rbrElUstNast;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws SQLException, CustomException {
    // Arguments are passed in the order JMBAG, sifVU, paralelniStudij, akGodina, rbrElUstNast, and
    // the one result column lands in tekstSkolarina.
    IznosSkolarinaECTSBodWrapper rw = new IznosSkolarinaECTSBodWrapper();

    // dohvati iznos skolarine
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE skolarinaZaUpisaneECTSBodove ("
      + JMBAG.getQuotedFormatted() + ","
      + sifVU.getQuotedFormatted() + ","
      + paralelniStudij.getQuotedFormatted() + ","
      + akGodina.getQuotedFormatted() + ","
      + rbrElUstNast.getQuotedFormatted() + ")",
      new WrapperField[] { rw.tekstSkolarina});

    Element iznosSkolarinaECTSBod = xmlData.createElement("iznosSkolarinaECTSBod");

      // A null tekstSkolarina is still passed on to appendChildFromWrapperField; no not-described
      // or unknown entry is raised for it.
      DataSourceServices.appendChildFromWrapperField(iznosSkolarinaECTSBod, rw.tekstSkolarina, xmlData);

    return iznosSkolarinaECTSBod;
  }
}
