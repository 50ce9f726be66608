/*
 * Produces a datumIzdavanja element for the current date and time, with the year, month and day
 * numbers and the month name in the padez given to the constructor. A single SELECT fills a
 * CurrentDateZaglavljeWrapper, and six of its fields are appended as child elements. When no month
 * name exists for the default language and that padez, a not-described-value entry is written to
 * xmlError through the shared lookup maps.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.common.CurrentDateZaglavljeWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_datumIzdavanja extends PrelazDataSource {
  private String padez;

  public DS_datumIzdavanja(String dataSourceName, String padez) throws CustomException {
    super(dataSourceName);
    this.padez = padez;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws SQLException, CustomException {
    CurrentDateZaglavljeWrapper rw = new CurrentDateZaglavljeWrapper();

    // Fields are listed in the same order as the seven SELECT columns they receive, so adding or
    // moving a column means changing both lists together.
    WrapperField[] wfields = new WrapperField[] {
      rw.datum,
      rw.vrijeme,
      rw.rbrGodina,
      rw.rbrMjesec,
      rw.rbrDan,
      rw.oznPadez,
      rw.nazMjesec
    };
    // The OUTER join on nazMjesec keeps the padezJezik row when no month name exists, so nazMjesec
    // comes back null instead of the query returning no row. The padez value is inlined as a
    // quoted literal.
    String sel =
      "SELECT TODAY" +
      "     , CURRENT HOUR TO SECOND" +
      "     , YEAR(TODAY) rbrGodina" +
      "     , MONTH(TODAY) rbrMjesec" +
      "     , DAY(TODAY) rbrMjesec" +
      "     , padezJezik.oznPadez" +
      "     , nazMjesec " +
      "FROM padezJezik, OUTER nazMjesec " +
      " WHERE padezJezik.oznJezik = getDefaultJezik()" +
      "   AND rbrMjesec = MONTH(TODAY)" +
      "   AND padezJezik.oznPadez = nazMjesec.oznPadez" +
      "   AND padezJezik.oznJezik = nazMjesec.oznJezik" +
      "   AND padezJezik.oznPadez = '" + padez + "'";
    DbStatement.executeSelectIntoAndRelease(sel, wfields);

    Element datumIzdavanja = xmlData.createElement("datumIzdavanja");

      DataSourceServices.appendChildFromWrapperField(datumIzdavanja, rw.datum, xmlData);

      DataSourceServices.appendChildFromWrapperField(datumIzdavanja, rw.vrijeme, xmlData);

      DataSourceServices.appendChildFromWrapperField(datumIzdavanja, rw.rbrMjesec, xmlData);

      DataSourceServices.appendChildFromWrapperField(datumIzdavanja, rw.rbrGodina, xmlData);

      DataSourceServices.appendChildFromWrapperField(datumIzdavanja, rw.rbrDan, xmlData);

      DataSourceServices.appendChildFromWrapperField(datumIzdavanja, rw.nazMjesec, xmlData);

      // A missing month name is recorded as a gap in table mjesec, column nazMjesec, for this
      // padez, keyed by rbrMjesec. For example, in March the key value is the formatted month
      // number 3.
      if (rw.nazMjesec.isNull()) {
        String[] keyColumnValues = new String[1];
        keyColumnValues[0] = rw.rbrMjesec.getFormatted();
        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("mjesec", "nazMjesec", "nazMjesec", padez, new String[] { "rbrMjesec" }, keyColumnValues);
        DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
      }

    return datumIzdavanja;
  }
}
