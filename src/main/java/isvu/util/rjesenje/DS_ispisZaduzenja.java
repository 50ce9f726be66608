/*
 * Calls the stored procedure getPodaciIspisZaduzenjaIZU for one student, institution, academic
 * year, study year and parallel-study value, and builds an ispisZaduzenja element from its result.
 * The result gives the payment account, model, reference number, purpose code and text, and the
 * amounts in KN and EUR. A prijeEura flag from DevApplication is added as the first child, as 1 or
 * 0. Nothing is reported to xmlError.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.dev.DevApplication;

import isvu.db.wrapper.stud.IspisZaduzenjaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_ispisZaduzenja extends PrelazDataSource {
  private CharField JMBAG;
  private IntegerField sifVU;
  private CharField paralelniStudij;
  private SmallintField akGodina;
  private SmallintField nastGodina;

  public DS_ispisZaduzenja(String dataSourceName, CharField JMBAG, IntegerField sifVU, CharField paralelniStudij, SmallintField akGodina, SmallintField nastGodina) throws CustomException {
    super(dataSourceName);
    this.JMBAG = JMBAG;
    this.sifVU = sifVU;
    this.paralelniStudij = paralelniStudij;
    this.akGodina = akGodina;
    this.nastGodina = nastGodina;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws SQLException, CustomException {
    IspisZaduzenjaWrapper rw = new IspisZaduzenjaWrapper();

    boolean prijeEura = DevApplication.isPrijeEura();

    // The procedure arguments go in the order JMBAG, sifVU, akGodina, nastGodina, paralelniStudij,
    // which differs from the constructor order. The eight result columns are read into the listed
    // fields in order.
    DbStatement.executeSelectIntoAndRelease(
      "EXECUTE PROCEDURE getPodaciIspisZaduzenjaIZU(" +
        JMBAG.getQuotedFormatted() +
        ", " + sifVU.getQuotedFormatted() +
        ", " + akGodina.getQuotedFormatted() +
        ", " + nastGodina.getQuotedFormatted() +
        ", " + paralelniStudij.getQuotedFormatted() + ")",
      new WrapperField[] {rw.ziroRacun, rw.model, rw.pozivNaBroj, rw.sifNamjena, rw.svrhaUplate, rw.iznosKN, rw.iznosEUR, rw.sifTran} );

    // prijeEura is not a procedure result; storing it in the wrapper as 1 or 0 lets it be appended
    // like the other fields.
    rw.prijeEura.setValue(prijeEura ? 1 : 0);

    // Children are appended in this order: prijeEura, ziroRacun, model, pozivNaBroj, sifNamjena,
    // svrhaUplate, iznosKN, iznosEUR.
    Element ispisZaduzenja = xmlData.createElement("ispisZaduzenja");

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.prijeEura, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.ziroRacun, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.model, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.pozivNaBroj, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.sifNamjena, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.svrhaUplate, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.iznosKN, xmlData);

      DataSourceServices.appendChildFromWrapperField(ispisZaduzenja, rw.iznosEUR, xmlData);

    return ispisZaduzenja;
  }
}
