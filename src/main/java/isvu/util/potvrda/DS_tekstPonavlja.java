/*
 * Fetches one text value through the getTekstPonavlja procedure, using the student, institution,
 * parallel-study, certificate and purpose fields of the given Potvrda. It returns that value as
 * the text content of a new tekstPonavlja element. Potvrda.createXmlDataFromTemplate creates this
 * class by reflection from a <datasource name="tekstPonavlja"> element and puts the returned
 * element in that element's place.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.TekstPonavljaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_tekstPonavlja extends StudomatDataSource
{
  public DS_tekstPonavlja(Element dataSourceElement) throws CustomException
  {
    super(dataSourceElement);
  }

  /**
   * No attributes other than name are read, so the hook that the base constructor calls has
   * nothing to set.
   */
  protected void setMembersFromAttributeValues() throws CustomException
  {
  }

  /**
   * The key is just the datasource name, so every same-named <datasource> in one template shares
   * the first result, and Potvrda clones it instead of calling the procedure again.
   */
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
    TekstPonavljaWrapper rw = new TekstPonavljaWrapper();

    // The five Potvrda values are placed into the procedure call in this order, which must match
    // the procedure's parameter list; rw.tekst receives the single selected column.
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getTekstPonavlja("+
                                            potvrda.JMBAG.getQuotedFormatted()+","+
                                            potvrda.sifVU.getQuotedFormatted()+","+
                                            potvrda.paralelniStudij.getQuotedFormatted()+","+
                                            potvrda.sifPotvrda.getQuotedFormatted()+","+
                                            potvrda.sifSvrhaPotvrde.getQuotedFormatted()+")",
                                            new WrapperField[] {
                                              rw.tekst
                                            });

    Element tekstPonavlja = xmlData.createElement("tekstPonavlja");
    
    // The value is appended as text, not as a child element, so tekstPonavlja directly holds the
    // fetched text.
    DataSourceServices.appendTextFromWrapperField(tekstPonavlja, rw.tekst, xmlData);
    
    return tekstPonavlja;
  }
}
