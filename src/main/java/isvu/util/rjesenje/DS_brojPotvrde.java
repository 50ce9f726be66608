/*
 * Builds a brojPotvrde XML element with two children, rbrPotvrda and JMBAG, each holding the text
 * of the wrapper field given to the constructor. The constructor keeps references to the fields,
 * so their values are read only when getDataElement runs. There is no database access and no error
 * reporting.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_brojPotvrde extends PrelazDataSource {
  private IntegerField rbrPotvrda;
  private CharField JMBAG;

  public DS_brojPotvrde(String dataSourceName, IntegerField rbrPotvrda, CharField JMBAG) throws CustomException {
    super(dataSourceName);
    this.rbrPotvrda = rbrPotvrda;
    this.JMBAG = JMBAG;
  }

  /**
   * None of the maps or xmlError are used here; they come from the signature shared by all data
   * sources.
   */
  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws SQLException, CustomException {
    Element brojPotvrde = xmlData.createElement("brojPotvrde");

      Element rbrPotvrdaElement = xmlData.createElement("rbrPotvrda");
      brojPotvrde.appendChild(rbrPotvrdaElement);
      DataSourceServices.appendTextFromWrapperField(rbrPotvrdaElement, rbrPotvrda, xmlData);

      Element JMBAGElement = xmlData.createElement("JMBAG");
      brojPotvrde.appendChild(JMBAGElement);
      DataSourceServices.appendTextFromWrapperField(JMBAGElement, JMBAG, xmlData);

    return brojPotvrde;
  }
}
