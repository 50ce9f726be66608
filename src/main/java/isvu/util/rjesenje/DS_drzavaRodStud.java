/*
 * Looks up the name of the student's country of birth in language oznJezik and returns it as the
 * text of a drzavaRodStud element. Two cases are reported to xmlError. If the student has no
 * country code, an unknown-value entry is written for stud.oznDrzavaRodj, keyed by JMBAG. If the
 * code exists but has no name, a not-described-value entry is written for drzava.nazDrzava, keyed
 * by oznDrzava.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;

import isvu.db.wrapper.basic.NazDrzavaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_drzavaRodStud extends PrelazDataSource {
  private CharField JMBAG;
  private CharField oznJezik;
  private CharField oznDrzavaRodStud;

  public DS_drzavaRodStud(String dataSourceName, CharField JMBAG, CharField oznJezik, CharField oznDrzavaRodStud)
    throws CustomException
  {
    super(dataSourceName);
    this.JMBAG = JMBAG;
    this.oznJezik = oznJezik;
    this.oznDrzavaRodStud = oznDrzavaRodStud;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError)
    throws SQLException, CustomException
  {
    NazDrzavaWrapper rw = new NazDrzavaWrapper();

    // Both key fields are set before fetchRest, and nazDrzava is read from the wrapper only after
    // it.
    rw.oznJezik.setValue(oznJezik.getValue());
    rw.oznDrzava.setValue(oznDrzavaRodStud.getValue());
    rw.fetchRest();

    Element drzavaRodStud = xmlData.createElement("drzavaRodStud");

      DataSourceServices.appendTextFromWrapperField(drzavaRodStud, rw.nazDrzava, xmlData);
      // The null code is checked first, so a student without a country is reported as an unknown
      // value, not as an undescribed country name.
      if (oznDrzavaRodStud.isNull()) {
        String[] keyColumnValues = new String[1];
        keyColumnValues[0] = JMBAG.getFormatted();
        DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue("stud", new String[] { "JMBAG" }, keyColumnValues, new String[] { "oznDrzavaRodj" });
        DataSourceServices.appendUnknownValueElement(tablesHashMap, columnsHashMap, xmlError, unknownValue, unknownValuesHashMap);
      } else if (rw.nazDrzava.isNull()) {
        String[] keyColumnValues = new String[1];
        keyColumnValues[0] = oznDrzavaRodStud.getFormatted();
        // padez is passed as null because this lookup sets no padez on the wrapper, unlike the
        // place and month lookups.
        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("drzava", "nazDrzava", "nazDrzava", null, new String[] { "oznDrzava" }, keyColumnValues);
        DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
      }

    return drzavaRodStud;
  }

}
