/*
 * Reads the student's enrolment data in the certificate language through getUpisniPodaciNaJeziku,
 * keyed by student, institution, parallel study and language from the Potvrda. It turns the
 * fetched columns into child elements of a new upisniPodaci element. Potvrda instantiates the
 * class by name and caches the result under getKey, so one template can reference it several times
 * for a single database call.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.UpisniPodaciWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dohvat upisnih podataka studenta na jeziku potvrde.
 */
public class DS_upisniPodaci extends StudomatDataSource
{
  public DS_upisniPodaci(Element dataSourceElement) throws CustomException
  {
    super(dataSourceElement);
  }

  /**
   * The datasource element carries no extra attributes for this source, so the hook called by the
   * base constructor is empty.
   */
  protected void setMembersFromAttributeValues() throws CustomException
  {
  }

  /**
   * Same-named datasource elements share one fetched element; later occurrences receive a deep
   * clone of it.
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
    UpisniPodaciWrapper rw = new UpisniPodaciWrapper();

    // The eight wrapper fields are filled positionally from the procedure's single result row, so
    // their order here must match the procedure's output columns; the four arguments likewise
    // follow its parameter order.
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getUpisniPodaciNaJeziku("+
                                            potvrda.JMBAG.getQuotedFormatted()+", "+
                                            potvrda.sifVU.getQuotedFormatted()+", "+
                                            potvrda.paralelniStudij.getQuotedFormatted()+", "+
                                            potvrda.oznJezik.getQuotedFormatted()+")",
                                            new WrapperField[] {
                                              rw.oznNacIzvStudij,
                                              rw.akGodinaOd,
                                              rw.akGodinaDo,
                                              rw.nastGodina,
                                              rw.ukupnoElUstNast,
                                              rw.nazElUstNastUk,
                                              rw.upisanElUstNast,
                                              rw.nazElUstNastUpisan
                                            });

    Element upisniPodaci = xmlData.createElement("upisniPodaci");

    // Each call adds one child element built from a wrapper field, so the order of these calls
    // sets the order of the children inside upisniPodaci.
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.akGodinaOd, xmlData);
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.akGodinaDo, xmlData);
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.nastGodina, xmlData);
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.ukupnoElUstNast, xmlData);
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.nazElUstNastUk, xmlData);
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.upisanElUstNast, xmlData);
    DataSourceServices.appendChildFromWrapperField(upisniPodaci, rw.nazElUstNastUpisan, xmlData);

    return upisniPodaci;
  }
}
