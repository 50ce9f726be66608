/*
 * Fetches one row of enrolment data for a student (sifUpGodStari, JMBAG, sifVU, paralelniStudij,
 * akGodina) from getUpisniPodaciRjesenjePrijelaz and returns it as an upisniPodaci element with
 * one child per selected value. The constructor stores the keys; each getDataElement call runs the
 * procedure once through a fresh UpisniPodaciRjesenjePrijelazWrapper. DS_upisniPodaciPotvrda
 * shares the wrapper and element name but calls another procedure and has no brojRjesenje.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.UpisniPodaciRjesenjePrijelazWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_upisniPodaci extends PrelazDataSource
{
  private IntegerField sifUpGodStari;
  private CharField JMBAG;
  private IntegerField sifVU;
  private CharField paralelniStudij;
  /**
   * The only SmallintField key; it is passed last, after paralelniStudij.
   */
  private SmallintField akGodina; 

  public DS_upisniPodaci( String dataSourceName, IntegerField sifUpGodStari, CharField JMBAG, 
                          IntegerField sifVU, CharField paralelniStudij, SmallintField akGodina ) 
    throws CustomException
	{
	  super(dataSourceName);
    this.sifUpGodStari = sifUpGodStari;
    this.JMBAG = JMBAG;
    this.sifVU = sifVU;
    this.paralelniStudij = paralelniStudij;
    this.akGodina = akGodina;
	}

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap,
                                Map columnsHashMap, Map padezHashMap, Document xmlError )
      throws SQLException,  CustomException
	{
  	UpisniPodaciRjesenjePrijelazWrapper rw = new UpisniPodaciRjesenjePrijelazWrapper();           

    // Nine wrapper fields receive the selected values in the listed order, so the order must match
    // the procedure's result columns.
    DbStatement.executeSelectIntoAndRelease( "EXECUTE PROCEDURE getUpisniPodaciRjesenjePrijelaz(" + sifUpGodStari.getQuotedFormatted() + "," +
                                                                               JMBAG.getQuotedFormatted() + "," +
                                                                               sifVU.getQuotedFormatted() + "," +
                                                                               paralelniStudij.getQuotedFormatted() + "," +
                                                                               akGodina.getQuotedFormatted() + ")",
		new WrapperField[] { rw.oznNacIzvStudij, rw.akGodinaOd, rw.akGodinaDo, rw.nastGodina, rw.ukupnoElUstNast,
                         rw.nazElUstNastUk, rw.upisanElUstNast, rw.nazElUstNastUpisan, rw.brojRjesenje });                                                        
	                                                                                                              
  Element upisniPodaci = xmlData.createElement( "upisniPodaci" );   

  // Children are appended in this fixed order, which is the order they appear in the output; null
  // values are left to appendChildFromWrapperField.
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.akGodinaOd, xmlData );
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.akGodinaDo, xmlData );
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.nastGodina, xmlData );
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.ukupnoElUstNast, xmlData );
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.nazElUstNastUk, xmlData );
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.upisanElUstNast, xmlData );
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.nazElUstNastUpisan, xmlData );
  // brojRjesenje is the child that sets this element apart from the one built by
  // DS_upisniPodaciPotvrda.
  DataSourceServices.appendChildFromWrapperField( upisniPodaci, rw.brojRjesenje, xmlData );

  // Created in xmlData but not attached to it.
  return upisniPodaci;
	}

}
