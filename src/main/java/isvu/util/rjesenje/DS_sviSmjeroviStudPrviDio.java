/*
 * Runs getSviSmjeroviStudPadezPrviDio for a student identified by JMBAG, sifVU and
 * paralelniStudij, and turns each returned row into a smjer element under a new
 * upisaniSmjeroviPrviDio container. Apart from the missing sifUpGodStari argument, the procedure
 * name and the container name, the row handling matches DS_sviSmjeroviStudPrelaz: one wrapper is
 * refilled per fetch, four fields become child elements, two become attributes, and a null
 * nazSmjer or nazTipSmjer is reported as a not-described value through DataSourceServices.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.SviSmjeroviStudPrviDioWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_sviSmjeroviStudPrviDio extends PrelazDataSource
{
  /**
   * Quoted into the call as the last-but-one argument and reused as the padez of the nazTipSmjer
   * report.
   */
  private String padezNazTipSmjer;
  private String padezNazSmjer;
  private CharField JMBAG;
  private IntegerField sifVU;
  private CharField paralelniStudij;
  

  public DS_sviSmjeroviStudPrviDio( String dataSourceName, String padezNazTipSmjer,
			                              String padezNazSmjer, CharField JMBAG, IntegerField sifVU, CharField paralelniStudij )
    throws CustomException
	{
		super(dataSourceName);
    this.padezNazTipSmjer = padezNazTipSmjer;
    this.padezNazSmjer = padezNazSmjer;
    this.JMBAG = JMBAG;
    this.sifVU = sifVU;
    this.paralelniStudij = paralelniStudij;
	}

  /**
   * With no rows the returned container has no smjer children; it is created in xmlData but left
   * for the caller to attach.
   */
  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap,
                                Map columnsHashMap, Map padezHashMap, Document xmlError )
      throws SQLException,  CustomException
	{
  	SviSmjeroviStudPrviDioWrapper rw = new SviSmjeroviStudPrviDioWrapper();           
 		DbCursor dbc = new DbCursor();                                         
 
    // Five positional arguments: the three key fields through getQuotedFormatted, then the two
    // padez strings through quoteLiteral. Swapping any two changes which procedure parameter
    // receives them.
    dbc.openAndRelease( "EXECUTE PROCEDURE getSviSmjeroviStudPadezPrviDio(" + 
                      JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + "," +
                      paralelniStudij.getQuotedFormatted() + "," + quoteLiteral( padezNazTipSmjer ) + "," + quoteLiteral( padezNazSmjer ) + ")",   
    		new WrapperField[] { rw.sifSmjer, rw.nazSmjer, rw.sifTipSmjer, rw.nazTipSmjer, rw.rbrIspisGrupa, 
                           rw.rbrIspisSmjer } );                                                        

  Element upisaniSmjeroviPrviDio = xmlData.createElement( "upisaniSmjeroviPrviDio" );
   
 	while ( dbc.fetchNext() )                                        
 		{    
		// The element is attached first and filled afterwards; the order of the append calls below
		// sets the order of children in the output.
		Element smjer = xmlData.createElement( "smjer" );
    upisaniSmjeroviPrviDio.appendChild( smjer );

    DataSourceServices.appendChildFromWrapperField( smjer, rw.sifSmjer, xmlData );
    DataSourceServices.appendChildFromWrapperField( smjer, rw.nazSmjer, xmlData );
    DataSourceServices.appendChildFromWrapperField( smjer, rw.sifTipSmjer, xmlData );
    DataSourceServices.appendChildFromWrapperField( smjer, rw.nazTipSmjer, xmlData );
    DataSourceServices.appendAttributeFromWrapperField( smjer, rw.rbrIspisGrupa );
    DataSourceServices.appendAttributeFromWrapperField( smjer, rw.rbrIspisSmjer );

    // sifVU comes from this object, not the row, so every report in one call carries the same
    // first key value; the second is this row's sifSmjer.
    if (rw.nazSmjer.isNull())
      {
      String[] keyColumnValues = 
          new String[] { sifVU.getFormatted(), rw.sifSmjer.getFormatted() };
      DataSourceServices.NotDescribedValue notDescribedValue = 
          new DataSourceServices.NotDescribedValue( "smjer", "nazSmjer", "nazSmjer", 
                                    padezNazSmjer, new String[] { "sifVU", "sifSmjer" }, keyColumnValues );

      DataSourceServices.appendNotDescribedValueElement( tablesHashMap, columnsHashMap, 
                                          padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap );
      }
    // A single-column key; each row with a null nazTipSmjer produces its own report.
    if (rw.nazTipSmjer.isNull())
      {
      String[] keyColumnValues = new String[] { rw.sifTipSmjer.getFormatted() };
      DataSourceServices.NotDescribedValue notDescribedValue = 
          new DataSourceServices.NotDescribedValue( "tipSmjer", "nazTipSmjer", "nazTipSmjer", 
                                    padezNazTipSmjer, new String[] { "sifTipSmjer" }, keyColumnValues );
      DataSourceServices.appendNotDescribedValueElement( tablesHashMap, columnsHashMap, 
                                          padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap );
      }
	  } 
 
  return upisaniSmjeroviPrviDio;
	}

  /**
   * Builds an SQL string literal: O'Neil becomes 'O''Neil'. A null argument becomes 'null' because
   * String.valueOf is used.
   */
  private static String quoteLiteral( String value )
  {
    return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
  }
}
