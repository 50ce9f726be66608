/*
 * Reads the text stored for one sifSvrhaPotvrde in one language (oznJezik) and returns it as the
 * text of a svrhaPotvrde element. The wrapper is keyed from the constructor fields and then filled
 * by fetchRest; a null tekst is reported as a not-described value before the element is built, so
 * the element is returned in both cases.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.SvrhaPotvrdeJezikWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_svrhaPotvrde extends PrelazDataSource
{
  private CharField oznJezik;
  private IntegerField sifSvrhaPotvrde;

  public DS_svrhaPotvrde( String dataSourceName, CharField oznJezik, IntegerField sifSvrhaPotvrde ) 
    throws CustomException
	{
	  super(dataSourceName);
    this.oznJezik = oznJezik;
    this.sifSvrhaPotvrde = sifSvrhaPotvrde;
	}

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap,
                                Map columnsHashMap, Map padezHashMap, Document xmlError )
      throws SQLException,  CustomException
	{
    // The constraint goes into the wrapper's constructor, so its pattern, two paths joined by |,
    // must be set before the wrapper is created.
    RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
    rwec.setDetachPattern( "/svrhaPotvrdeJezik/jezik|/svrhaPotvrdeJezik/potvrdaJezik" );
  	SvrhaPotvrdeJezikWrapper rw = new SvrhaPotvrdeJezikWrapper( rwec );                                      
  	// Key fields are read from the constructor fields on every call and must both be set before
  	// fetchRest.
  	rw.sifSvrhaPotvrde.setValue( sifSvrhaPotvrde.getValue() );                           
    rw.oznJezik.setValue( oznJezik.getValue() );                  
    rw.fetchRest();                                     

    if (rw.tekst.isNull())
      {
      // The report's key holds only sifSvrhaPotvrde, not oznJezik, and its padez argument is null.
      String[] keyColumnValues = new String[] { sifSvrhaPotvrde.getFormatted() };
      DataSourceServices.NotDescribedValue notDescribedValue = 
          new DataSourceServices.NotDescribedValue( "svrhaPotvrde", "svrhaPotvrdeJezik", "tekst", 
                                    null, new String[] { "sifSvrhaPotvrde" }, keyColumnValues );
			DataSourceServices.appendNotDescribedValueElement( tablesHashMap, columnsHashMap, 
                                    padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap );
      }
	                                                                                                              
	Element svrhaPotvrde = xmlData.createElement( "svrhaPotvrde" );   

  // Text content, not a child element, carries the value.
  DataSourceServices.appendTextFromWrapperField( svrhaPotvrde, rw.tekst, xmlData );

  return svrhaPotvrde;                 
 	}
}
