/*
 * Produces a datumRodStud element for a student's birth date: the date itself, its year, month and
 * day numbers, and the month name in the padez given to the constructor. A SELECT splits the date
 * and fetches the month name through an outer join. The date is copied into the wrapper, and each
 * field is appended as a child. A missing month name is reported to xmlError as a not-described
 * value, in the same way as for the issue date.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.common.DateZaglavljeWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_datumRodStud extends PrelazDataSource {
  private String padez;
  private DateField datRodStud;

  public DS_datumRodStud(String dataSourceName, String padez, DateField datRodStud) throws CustomException {
    super(dataSourceName);
    this.padez = padez;
    this.datRodStud = datRodStud;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws CustomException, SQLException {
    DateZaglavljeWrapper rw = new DateZaglavljeWrapper();

    // These four fields match the four SELECT columns in order; datum is not selected and is
    // filled separately below.
    WrapperField[] wfields = new WrapperField[] {
      rw.rbrGodina,
      rw.rbrMjesec,
      rw.rbrDan,
      rw.nazMjesec
    };

    // The birth date is inlined as a quoted literal in every place it is used. MONTH() of it also
    // picks the nazMjesec row, and OUTER leaves nazMjesec null when that row is absent.
    String sel =
      "SELECT YEAR(" + datRodStud.getQuotedFormatted() + ") rbrGodina" +
      "     , MONTH(" + datRodStud.getQuotedFormatted() + ") rbrMjesec" +
      "     , DAY(" + datRodStud.getQuotedFormatted() + ") rbrDan" +
      "     , nazMjesec " +
      "FROM padezJezik, OUTER nazMjesec " +
      " WHERE padezJezik.oznJezik = getDefaultJezik()" +
      "   AND rbrMjesec = MONTH(" + datRodStud.getQuotedFormatted() + ")" +
      "   AND padezJezik.oznPadez = nazMjesec.oznPadez" +
      "   AND padezJezik.oznJezik = nazMjesec.oznJezik" +
      "   AND padezJezik.oznPadez = '" + padez + "'";
    DbStatement.executeSelectIntoAndRelease(sel, wfields);

    // datum is not a query column, so the input date is copied into the wrapper here, before the
    // children are built.
    rw.datum.setValue(datRodStud.getValue());

    // From here to the end of the method, the name datRodStud refers to this local element and no
    // longer to the DateField.
    Element datRodStud = xmlData.createElement("datumRodStud");

      DataSourceServices.appendChildFromWrapperField(datRodStud, rw.datum, xmlData);

      DataSourceServices.appendChildFromWrapperField(datRodStud, rw.rbrMjesec, xmlData);

      DataSourceServices.appendChildFromWrapperField(datRodStud, rw.rbrGodina, xmlData);

      DataSourceServices.appendChildFromWrapperField(datRodStud, rw.rbrDan, xmlData);

      DataSourceServices.appendChildFromWrapperField(datRodStud, rw.nazMjesec, xmlData);

      // The key is the month number derived from the birth date, so the xmlError entry points at
      // the mjesec row that lacks a name in this padez.
      if (rw.nazMjesec.isNull()) {
        String[] keyColumnValues = new String[1];
        keyColumnValues[0] = rw.rbrMjesec.getFormatted();
        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("mjesec", "nazMjesec", "nazMjesec", padez, new String[] { "rbrMjesec" }, keyColumnValues);
        DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
      }

    return datRodStud;
  }
}
