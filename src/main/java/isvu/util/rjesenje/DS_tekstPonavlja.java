/*
 * Calls getTekstPonavlja with the student key plus sifPotvrda and sifSvrhaPotvrde, and returns the
 * one tekst value as the text of a tekstPonavlja element. Only the constructor stores state; every
 * call makes a new wrapper and runs the procedure again.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.TekstPonavljaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_tekstPonavlja extends PrelazDataSource
{
  private CharField JMBAG;
  private IntegerField sifVU;
  private CharField paralelniStudij;
  private IntegerField sifPotvrda;
  private IntegerField sifSvrhaPotvrde;

  public DS_tekstPonavlja( String dataSourceName, CharField JMBAG, IntegerField sifVU, CharField paralelniStudij,
                           IntegerField sifPotvrda, IntegerField sifSvrhaPotvrde )
    throws CustomException
	{
		super(dataSourceName);
    this.JMBAG = JMBAG;
    this.sifVU = sifVU;
    this.paralelniStudij = paralelniStudij;
    this.sifPotvrda = sifPotvrda;
    this.sifSvrhaPotvrde = sifSvrhaPotvrde;
	}

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap,
                                Map columnsHashMap, Map padezHashMap, Document xmlError )
      throws SQLException,  CustomException
	{
 	  TekstPonavljaWrapper rw = new TekstPonavljaWrapper();
                                                                                
    // Five positional arguments, each quoted by its own field; the single selected value lands in
    // rw.tekst. Unlike DS_svrhaPotvrde, a null result is not reported as a not-described value.
    DbStatement.executeSelectIntoAndRelease( "EXECUTE PROCEDURE getTekstPonavlja(" + JMBAG.getQuotedFormatted() + "," +
                                                                     sifVU.getQuotedFormatted() + "," +
                                                                     paralelniStudij.getQuotedFormatted() + "," +
                                                                     sifPotvrda.getQuotedFormatted() + "," +  
                                                                     sifSvrhaPotvrde.getQuotedFormatted() + ")",
		new WrapperField[] { rw.tekst });                
	                                                                                                              
	// The tag name differs from DS_tekstIspisStudij, which runs the same procedure with the same
	// argument order.
	Element tekstPonavlja = xmlData.createElement( "tekstPonavlja" );   

  DataSourceServices.appendTextFromWrapperField( tekstPonavlja, rw.tekst, xmlData );

  return tekstPonavlja;
	}
}
