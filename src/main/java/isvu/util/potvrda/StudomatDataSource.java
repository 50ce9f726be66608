package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for the DS_ classes that Potvrda instantiates by reflection from datasource elements.
 */
public abstract class StudomatDataSource
{
  private static final String DATASOURCE_NAME = "name";
  
  protected Element datasourceElement;
  protected String datasourceName;
  
  protected StudomatDataSource(Element datasourceElement) throws CustomException
  {
    // The name is read first, so a missing name fails before any subclass setup runs.
    datasourceName = getDatasourceName(datasourceElement);
    
    this.datasourceElement = datasourceElement;
    
    // This is called from the base constructor, before subclass field initializers run. Fields set
    // here can be overwritten by those initializers.
    setMembersFromAttributeValues();
  }
  /**
   * Vraca ključ pod kojim se pamti dohvaćeni xml data element
   * @throws CustomException
   */
  protected abstract String getKey() throws CustomException;
  
  /**
   * 
   * @param reportTemplateElement <datasource>
   * @param xmlData xmlData koji gradimo
   * @param xmlError xml dokument s greškama
   * @param potvrda potvrda za koju se dohvaćaju podaci
   * @throws SQLException
   * @throws CustomException
   */
  protected abstract Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap,
      Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda)
      throws SQLException, CustomException;

  /**
   * Postavlja članove podklase iz atributa zadanog datasource elementa.
   *
   * @throws CustomException
   */
  protected abstract void setMembersFromAttributeValues() throws CustomException;
  
  /**
   * Vraća vrijednost atributa 'name' datasource elementa.
   * @throws CustomException ako atribut nije zadan
   */
  protected static String getDatasourceName(Element datasourceElement) throws CustomException
  {
    // DOM getAttribute returns an empty string for an absent attribute, so this rejects both a
    // missing and an empty name.
    String datasourceName=datasourceElement.getAttribute(DATASOURCE_NAME); 
    
    if(datasourceName.equals(""))
      throw new CustomException("datasource element mora imati definiran atribut 'name'");
    
    return datasourceName;
  }
}
