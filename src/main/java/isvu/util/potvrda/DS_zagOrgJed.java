/*
 * Builds the header of the certificate from the organisational units that getZaglOrgJedNaJeziku
 * returns for the institution and language. It appends one nazOrgJed child per row. A row whose
 * name is null still gets a child, and it is also reported as a not-described value through the
 * shared error maps and xmlError. Because of that report, Potvrda later throws
 * MultiLangXMLException instead of returning the data.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.ZagOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DataSource za zaglavlje, odnosno organizacijske jedinice na vrhu potvrde.
 */
public class DS_zagOrgJed extends StudomatDataSource
{
  public DS_zagOrgJed(Element dataSourceElement) throws CustomException
  {
    super(dataSourceElement);
  }

  protected void setMembersFromAttributeValues() throws CustomException
  {
  }

  public String getKey()
  {
    return datasourceName;
  }

  public Element getDataElement(Element reportTemplateElement, Document xmlData,
                                Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap,
                                Map columnsHashMap, Map padezHashMap, Document xmlError,
                                Potvrda potvrda)
      throws SQLException, CustomException
  {
    ZagOrgJedWrapper rw = new ZagOrgJedWrapper();

    // A cursor is used instead of a single-row select because the procedure can return several
    // units; rw's fields are refilled on each fetch.
    DbCursor dbc=new DbCursor();
    dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJedNaJeziku("+
    				potvrda.sifVU.getQuotedFormatted()+", "+
    				potvrda.oznJezik.getQuotedFormatted()+")",
                    new WrapperField[] {
                      rw.sifOrgJed,
                      rw.nazOrgJed
                    });
    
    Element zagOrgJed = xmlData.createElement("zagOrgJed");
    
    // With zero rows, the loop never runs and an empty zagOrgJed element is returned.
    while(dbc.fetchNext()) {
      // The child is appended even when the name is null, so the element count always equals the
      // row count.
      DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, xmlData);
      //ukoliko je naziv org. jedinice iz dohvaćenog recorda null, zapisuje se kao not_described
      if(rw.nazOrgJed.isNull()) {
        // The unit code of the current row identifies which unit lacks a name, matching the single
        // key column sifOrgJed given below.
        String[] keyColumnValues = new String[1];
        keyColumnValues[0] = rw.sifOrgJed.getFormatted();
        DataSourceServices.NotDescribedValue notDescribedValue =
            new DataSourceServices.NotDescribedValue("orgJed", "nazOrgJed", "nazOrgJed", "no", 
                new String[] {"sifOrgJed"}, keyColumnValues);
        // The shared maps and xmlError come from Potvrda.createXmlDataFromTemplate, which throws
        // once the error document's root has gained children.
        DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue,
            notDescribedValuesHashMap);
      }
    }
    return zagOrgJed;
  }
}
