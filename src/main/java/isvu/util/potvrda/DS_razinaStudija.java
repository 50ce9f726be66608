/*
 * Produces a nazivRazineStudija element holding the name of the student's study level, in the form
 * selected by the required padez attribute and in the certificate's language.
 * setMembersFromAttributeValues reads and checks padez, and padez also becomes part of the key.
 * getDataElement first fetches the study completion date, then passes that date, or SQL NULL, to
 * the procedure that returns the level name.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//****************************************************************************
public class DS_razinaStudija extends StudomatDataSource {

    private String padez;

    public DS_razinaStudija(Element dataSourceElement) throws CustomException {
        
        super(dataSourceElement);
        
    }
    
    //========================================================================
    
    protected void setMembersFromAttributeValues() throws CustomException {
        
        // DOM getAttribute returns an empty string for a missing attribute, so a missing padez and
        // an empty padez both fail the check below.
        padez = datasourceElement.getAttribute("padez");
        
        if (
                padez.equals("")
        ) {

            throw new CustomException(
                    "datasource element " + datasourceName +
                    " mora imati definiran atribut 'padez'"
            );

        }
    
    }
    
    //========================================================================

    public String getKey() {
        
        // Two instances with the same datasource name but different padez values get different
        // keys.
        return datasourceName + "#" + padez;
        
    }
    
    //========================================================================
    
    public Element getDataElement(
            Element reportTemplateElement, Document xmlData, 
            Map notDescribedValuesHashMap, Map unknownValuesHashMap, 
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap, 
            Document xmlError, Potvrda potvrda
    ) throws SQLException, CustomException {
    	
        
    	CharField nazRazStudij = new CharField();
    	DateField datZavrsetakStudij = new DateField();
    	// The date starts as null, so the isNull test below sees null unless the procedure sets a
    	// date.
    	datZavrsetakStudij.setNull();
    	
    	DbStatement.executeSelectIntoAndRelease(
    			"EXECUTE PROCEDURE getDatZavrsetakStudij ("
		+ potvrda.JMBAG.getQuotedFormatted() 
		+ "," + potvrda.sifVU.getQuotedFormatted()
		+ "," + potvrda.paralelniStudij.getQuotedFormatted()
                + ")",                            
                new WrapperField[]{datZavrsetakStudij}
    	);

    	// With no date, the unquoted SQL literal NULL goes into the call; otherwise the date goes
    	// in as a quoted literal.
    	String datumString="NULL";
    	if(!datZavrsetakStudij.isNull()){
    			datumString=datZavrsetakStudij.getQuotedFormatted();
    	}
    	
    	// padez goes into the call as a string literal in single quotes. The date or NULL chosen
    	// above is the last argument.
    	DbStatement.executeSelectIntoAndRelease(
    			"EXECUTE PROCEDURE getRazStudijPadezNajeziku ("
    			+ potvrda.JMBAG.getQuotedFormatted() 
    			+ "," + potvrda.sifVU.getQuotedFormatted()
    			+ "," + potvrda.paralelniStudij.getQuotedFormatted()
    			+ ",'" + padez + "', "
    			+ potvrda.oznJezik.getQuotedFormatted() + ", "
    			+ datumString
    			+ ")",                            
    			new WrapperField[]{nazRazStudij}
    	);
    	
        Element nazivRazineStudija = xmlData.createElement("nazivRazineStudija");

        DataSourceServices.appendTextFromWrapperField(
                nazivRazineStudija, nazRazStudij, xmlData
        );
        
        return nazivRazineStudija;

    }
    
}
