/*
 * Builds a studomat certificate whose XML template and XSL-FO stylesheet depend on the kind of
 * enrolment sheet recorded for the student's parallel study. The constructor passes the student,
 * institution and language data to StudomatPotvrda and keeps klasa and urudzbeniBroj for the
 * getters. loadTemplateAndXsl fills the inherited reportTemplate and xslFo from two stored
 * procedure calls. The first call decides which document type the second one fetches.
 */
package isvu.util.stud;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.util.potvrda.StudomatPotvrda;

import java.sql.SQLException;

public class Ispisnica extends StudomatPotvrda {
	protected CharField klasa;
    protected CharField urudzbeniBroj;
    
    
    public Ispisnica(String JMBAG, Integer sifVU, String paralelniStudij, String klasa, String urBroj, String oznJezik, Integer sifVrPotvrda) throws SQLException, CustomException {
    	// After sifVU the superclass gets the fixed values 1 and 1, and after paralelniStudij it
    	// gets "N" and an empty string; only the certificate type, student, language, institution
    	// and study come from the caller.
    	super(sifVrPotvrda, JMBAG, oznJezik, sifVU, Integer.valueOf(1), Integer.valueOf(1), paralelniStudij, "N", "");
    	this.klasa = new CharField();
        this.urudzbeniBroj = new CharField();
        this.klasa.setValue(klasa);
        this.urudzbeniBroj.setValue(urBroj);
    }
    
    protected void loadTemplateAndXsl() throws SQLException, CustomException{
    	/*
		 * vrsta upisnog lista za paralelni studij odredjuje vrstu dokumenta
		 */
		IntegerField sifVrDokum = new IntegerField();
		CharField oznVrUpisniList = new CharField();

		// Reads the enrolment sheet kind for this institution, student and parallel study into
		// oznVrUpisniList.
		DbStatement
				.executeSelectIntoAndRelease(
						"EXECUTE PROCEDURE getVrUpisniListZaParalelniStudij("
								+ sifVU.getQuotedFormatted() + ","
								+ this.JMBAG.getQuotedFormatted() + ","
								+ this.paralelniStudij.getQuotedFormatted()
								+ ")",
						new WrapperField[] { oznVrUpisniList });

		System.out.println((Object) oznVrUpisniList.getValue());
		
		// Kind "C" selects document type 31 and every other kind selects 30, so the template
		// fetched below follows from this result.
		if (oznVrUpisniList.getString().equals("C"))
			sifVrDokum.setValue(31);
		else
			sifVrDokum.setValue(30);

		LongvarcharField template = new LongvarcharField();
		LongvarcharField xsl = new LongvarcharField();
		WrapperField[] wfields = new WrapperField[] { template, xsl };

		DbStatement.executeSelectIntoAndRelease(
				"EXECUTE PROCEDURE getVrDokumTempl("
						+ sifVrDokum.getQuotedFormatted() + ","
						+ this.oznJezik.getQuotedFormatted() + ","
						+ this.sifVU.getQuotedFormatted() + ")",
				wfields);

		// The procedure returns this fixed text in the xsl column when no standard layout is
		// defined, so it becomes a CustomException before any attempt to parse it as XML.
		if (xsl
				.getString()
				.equals("Nije definiran standardni izgled dokumenta.")) {
			CustomException ce = new CustomException(
					"Nije definiran standardni izgled dokumenta.\n"
							+ "Visoko učilište može definirati "
							+ "vlastiti izgled dokumenta.");
			throw ce;
		}
		
		// Both columns hold XML text and are parsed as UTF-8.
		xslFo = XMLServices.loadXMLDocument(xsl.getString(), "UTF-8");
    	reportTemplate = XMLServices.loadXMLDocument(template.getString(),
				"UTF-8");
    }
    
    public CharField getUrudzbeniBroj() {
		return urudzbeniBroj;
	}
    
    public CharField getKlasa() {
		return klasa;
	}

}
