/*
 * Builds a studomat certificate in language "hr" whose report template comes from a bundled
 * resource and whose XSL-FO stylesheet comes from the database. The institution's own stylesheet
 * is preferred over the shared one. The constructor passes a fixed type 0 and language "hr" to
 * StudomatPotvrda and keeps klasa and urudzbeniBroj for the getters. loadTemplateAndXsl sets the
 * inherited reportTemplate and xslFo.
 */
package isvu.util.stud;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.table.basic.DiplomaJezikTable;
import isvu.db.table.basic.DiplomaJezikVUTable;
import isvu.util.ResourceManager;
import isvu.util.potvrda.StudomatPotvrda;

import java.io.IOException;
import java.sql.SQLException;

public class PotvrdaRazlikovni extends StudomatPotvrda {

	protected CharField klasa;
    protected CharField urudzbeniBroj;
    
    public PotvrdaRazlikovni(String JMBAG, Integer sifVU, String paralelniStudij, String klasa, String urBroj) throws SQLException, CustomException {
    
    	// The certificate type 0, the language "hr", the values 1 and 1 and the two empty strings
    	// are fixed here and are not taken from the caller.
    	super(Integer.valueOf(0), JMBAG, "hr", sifVU, Integer.valueOf(1), Integer.valueOf(1), paralelniStudij, "", "");
    	this.klasa = new CharField();
        this.urudzbeniBroj = new CharField();
        this.klasa.setValue(klasa);
        this.urudzbeniBroj.setValue(urBroj);
    
    }
    
    protected void loadTemplateAndXsl() throws SQLException, CustomException{
    
    	LongvarcharField template = new LongvarcharField();
		LongvarcharField xsl = new LongvarcharField();
		WrapperField[] wfields = new WrapperField[] { template, xsl };

		try {
			// If the resource cannot be read, the stack trace is printed, reportTemplate keeps its
			// earlier value, and the method still goes on to load the stylesheet.
			reportTemplate = XMLServices.loadXMLDocument(ResourceManager
					.getDefaultXMLStream("stud/potvrdaRazlikovniTemplate.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		
		String diplJezVU = (new DiplomaJezikVUTable()).getSelectName();
    	String diplJez = (new DiplomaJezikTable()).getSelectName();
    	
    	// Looks up the institution-specific stylesheet for document type 22 in language "hr" by
    	// joining the two tables on sifDiplomaJezik.
    	DbStatement.executeSelectIntoAndRelease("SELECT " + diplJezVU + ".xsl FROM " + diplJezVU + ", " +
    			diplJez + " WHERE " + diplJezVU + ".sifDiplomaJezik = " + diplJez + ".sifDiplomaJezik AND " + 
    			diplJez + ".sifVrDokum = 22 AND " + 
    			diplJez + ".oznJezik = \"hr\" AND " +
    			diplJezVU + ".sifVU = " + sifVU.getQuotedFormatted(), new WrapperField[] { xsl });
    	
    	// When the institution has no stylesheet of its own and xsl stays null, the shared
    	// stylesheet for the same type and language is read from the language table alone.
    	if (xsl.isNull())
    		DbStatement.executeSelectIntoAndRelease("SELECT xsl FROM " + diplJez + " WHERE sifVrDokum = 22 AND oznJezik = \"hr\"", new WrapperField[] { xsl });
    	
    	
		// The stylesheet text is parsed as UTF-8.
		xslFo = XMLServices.loadXMLDocument(xsl.getString(), "UTF-8");
    }
    
    
    public CharField getUrudzbeniBroj() {
		return urudzbeniBroj;
	}
    
    public CharField getKlasa() {
		return klasa;
	}
    
    
}
