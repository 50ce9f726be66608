package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.ZagOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generira zaglavlje organizacijske jedinice (rjesenje o promjeni studija).
 */

public class DS_zagOrgJed extends PrelazDataSource {

  // šifra VU
  private IntegerField sifVU;

  /**
   * Instancira zaglavlje organizacijske jedinice (rjesenje o promjeni studija).
   *
   * @param   datasourceName   naziv zapisa informacijske jedinice u datoteci koja
   *                           opisuje informacijske jedinice
   * @param   sifVU            šifra VU
   */

  public DS_zagOrgJed(String datasourceName, IntegerField sifVU) throws CustomException {

    super(datasourceName);
    // Kept by reference. The value is read only when getDataElement builds the query, so a change
    // made before that call is used.
    this.sifVU = sifVU;
  }

  /**
   * Generira zapis za informacijsku jedinicu.
   *
   * @param   report                     izlazni XML dokument koji sadrzi razlucene lokalizirane
   *                                     podatke generirane formule
   * @param   notDescribedValuesHashMap  Map objekt koji cuva sve neopisane vrijednosti
   * @param   unknownValuesHashMap       Map objekt koji cuva sve nepoznate vrijednosti
   * @param   tablesHashMap              Map objekt koji cuva sve nazine (rjecnicke i lokacijske) tablica
   * @param   columnsHashMap             Map objekt koji cuva sve nazine (rjecnicke i lokacijske) stupaca
   * @param   padezHashMap               Map objekt koji cuva oznake padeza
   * @param   xmlError                   XML dokument koji cuva informacije o greskama tijekom generiranja
   *                                     komponente iz datoteke koja opisuje lokalizatorske jedinice
   *                                     (iniciran praznim elementom "errors")
   * @return  element datasource elementa relevantan za lokaliziranu verziju
   */

  public Element getDataElement(Document    report,
                                Map         notDescribedValuesHashMap,
                                Map         unknownValuesHashMap,
                                Map         tablesHashMap,
                                Map         columnsHashMap,
                                Map         padezHashMap,
                                Document    xmlError)

                            throws SQLException, CustomException  {

    ZagOrgJedWrapper rw = new ZagOrgJedWrapper();
    // title: 'getZaglOrgJed'
    String sel = "EXECUTE PROCEDURE getZaglOrgJed(" + sifVU.getQbeString() + ")";

    // Select-cursor.
    DbCursor dbc = new DbCursor();
    // Each fetched row fills rw.sifOrgJed and rw.nazOrgJed in that order, matching the procedure's
    // output columns.
    dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJed(" + sifVU.getQuotedFormatted() + ")", new WrapperField[]{rw.sifOrgJed, rw.nazOrgJed});

    // Created before fetching, so an element is returned even when the procedure yields no rows.
    Element zagOrgJed = report.createElement("zagOrgJed");

    // One child is appended per row, even when the translated name is null. With no rows, the
    // element stays empty.
    while (dbc.fetchNext()) {

      // prevedeni naziv organizacijske jedinice, lokacijska tablica orgJed
      DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, report);

      // dokumentirati moguce nepostojanje prevedenog naziva organizacijske jedinice
      if (rw.nazOrgJed.isNull()) {

        // Holds the key of the row whose name is missing. It lines up by position with the key
        // column names given below.
        String keyColumnValues[] = {rw.sifOrgJed.getFormatted()};

        // Reports table orgJed, column nazOrgJed, keyed by sifOrgJed, so the missing translation
        // can be traced to one org unit.
        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
          "orgJed",
          "nazOrgJed",
          "nazOrgJed",
          "no",
          new String[] {"sifOrgJed"},
          keyColumnValues);

        // Records the missing name against xmlError and the shared maps. RjesenjePrelaz.getPdfFile
        // refuses to build the PDF if the xmlError root has gained any child.
        DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
      }
    }

    // Returned unattached. The caller decides where it goes in the report.
    return zagOrgJed;
  }
}
