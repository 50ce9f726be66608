/*
 * Looks up the name of the place of issue, identified by country and postal code, in the given
 * language and padez. The name is returned as the text of a mjestoIzdavanja element. When no name
 * is found, a not-described-value entry for mjesto.nazMjesto is written to xmlError, keyed by both
 * oznDrzava and postOzn.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazMjestoWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_mjestoIzdavanja extends PrelazDataSource {
  private String padez;
  private CharField oznJezik;
  private CharField oznDrzavaIzdavanja;
  private CharField postOznIzdavanja;

  public DS_mjestoIzdavanja(String dataSourceName, String padez, CharField oznJezik, CharField oznDrzavaIzdavanja, CharField postOznIzdavanja) throws CustomException {
    super(dataSourceName);
    this.padez = padez;
    this.oznJezik = oznJezik;
    this.oznDrzavaIzdavanja = oznDrzavaIzdavanja;
    this.postOznIzdavanja = postOznIzdavanja;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws SQLException, CustomException {
    RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
    // The constraint is configured before the wrapper is built, because it is passed to the
    // NazMjestoWrapper constructor.
    rwec.setDetachPattern("/nazMjesto/mjesto/*|/nazMjesto/padezJezik/*");
    NazMjestoWrapper rw = new NazMjestoWrapper(rwec);

    // All four key values (language, padez, country and postal code) are set before fetchRest, and
    // nazMjesto is read only after it. padez is a plain String, so it is set directly.
    rw.oznJezik.setValue(oznJezik.getValue());
    rw.oznPadez.setValue(padez);
    rw.oznDrzava.setValue(oznDrzavaIzdavanja.getValue());
    rw.postOzn.setValue(postOznIzdavanja.getValue());
    rw.fetchRest();

    Element mjestoIzdavanja = xmlData.createElement("mjestoIzdavanja");

      DataSourceServices.appendTextFromWrapperField(mjestoIzdavanja, rw.nazMjesto, xmlData);
      if (rw.nazMjesto.isNull()) {
        // The two key values follow the order of the key column names passed just below: oznDrzava
        // first, then postOzn.
        String[] keyColumnValues = new String[2];
        keyColumnValues[0] = oznDrzavaIzdavanja.getFormatted();
        keyColumnValues[1] = postOznIzdavanja.getFormatted();
        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("mjesto", "nazMjesto", "nazMjesto", padez, new String[] { "oznDrzava", "postOzn" }, keyColumnValues);
        DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
      }

    return mjestoIzdavanja;
  }
}
