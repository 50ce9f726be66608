/*
 * Builds a printable statement of a student's obligations as a PDF. It queries the database,
 * assembles an XML tree from DS_ data sources, transforms that tree with the XSLT resource
 * ispisZaduzenja.xsl into an XSL-FO document, and renders it to a temporary file whose absolute
 * path is returned. getPdfFile does this for one student, while getPdfFileAll adds one section for
 * every cursor row whose balance is negative, all into a single document. Both hand the shared
 * addElements the same XML document and a single error document, and stop with
 * MultiLangXMLException before any XSLT or PDF work if that error document has gained child nodes.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;
import hr.fer.zpm.xml.fop.FOPServices;

import isvu.db.wrapper.stud.EvidSkolarinaGlavaWrapper;
import isvu.db.wrapper.stud.UpisniPodaciRjesenjePrijelazWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;
import isvu.util.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only static methods and keeps no state between calls, so each report builds its own
 * documents, maps and temporary file.
 */
public class RjesenjeZaduzenja {
	
	/**
	 * Appends one zaduzenje subtree under dataElement for the student given by JMBAG, sifVU and
	 * paralelniStudij. The database reads come first because the local fields they fill are handed
	 * to the DS_ constructors further down. Errors from the DS_ sources are not thrown here; they
	 * are left in xmlError for the caller to check.
	 */
	private static void addElements (Element dataElement, Document xmlData, Document xmlError,
			      CharField JMBAG, IntegerField sifVU, CharField paralelniStudij, 
			      SmallintField akGodina, SmallintField nastGodina) throws SQLException, CustomException {
		
		CharField oznJezik = new CharField();
		SmallintField rbrElUstNast = new SmallintField();
		CharField ispisNepolozPredmeta = new CharField();
		
		CharField oznDrzavaIzdavanja = new CharField();
		CharField postOznIzdavanja = new CharField();
		DateField datRodStud = new DateField();
		CharField oznDrzavaRodStud = new CharField();
		CharField postOznRodStud = new CharField();
		CharField oznNacIzvStudij = new CharField();

		// The same hr code is used both as the database default language and as the language
		// argument of several DS_ sources below.
		oznJezik.setValue("hr");
		rbrElUstNast.setValue(1);
		ispisNepolozPredmeta.setValue("D");

		// The finally block resets the default language even when a query throws, so a failed
		// report does not leave the session on hr.
		try {
		    // postavi zadani jezik
		    DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");
		    
		    // datum, drzava i posta rodjenja studenta te drzava i posta ustanove (mjesto izdavanja)
		    WrapperField[] wfields1 = { datRodStud, oznDrzavaRodStud, postOznRodStud, oznDrzavaIzdavanja, postOznIzdavanja };
		    // Joining studVU.sifVU to orgJed.sifOrgJed makes the place of issue the country and
		    // postcode of the student's organisational unit.
		    DbStatement.executeSelectIntoAndRelease("SELECT stud.datRodj, stud.oznDrzavaRodj, stud.postOznRodj, orgJed.oznDrzava, orgJed.postOzn " +
		    " FROM studVU, stud, orgJed " + 
		    " WHERE studVU.JMBAG=" + JMBAG.getQuotedFormatted() +
		    "    AND studVU.sifVU=" + sifVU.getQuotedFormatted() +
		    "    AND studVU.sifVU=orgJed.sifOrgJed " + 
		    "   AND studVU.JMBAG=stud.JMBAG", wfields1);
		    
		    UpisniPodaciRjesenjePrijelazWrapper upisniPodaci=new UpisniPodaciRjesenjePrijelazWrapper ();
		    // Eight fields receive the procedure's output columns by position. Of these, only
		    // oznNacIzvStudij is carried further, into the DS_nacIzvStudij source.
		    WrapperField[] wfields = { upisniPodaci.oznNacIzvStudij, upisniPodaci.akGodinaOd, 
                    					   upisniPodaci.akGodinaDo, upisniPodaci.nastGodina,
                    					   upisniPodaci.ukupnoElUstNast, upisniPodaci.nazElUstNastUk,
                    					   upisniPodaci.upisanElUstNast, upisniPodaci.nazElUstNastUpisan };
		    // sifVU is inserted with getString and no quotes, while the character fields are
		    // quoted.
		    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getUpisniPodaci( " + JMBAG.getQuotedFormatted() + ", " + sifVU.getString() + ", "+  
		   		                                    paralelniStudij.getQuotedFormatted() + ")", wfields);
		    // The value is copied into a field declared outside the try block, because
		    // upisniPodaci is local to that block.
		    oznNacIzvStudij.setValue(upisniPodaci.oznNacIzvStudij.getValue());

		} 
		catch (java.sql.SQLException sqe) {  throw sqe;  }
		finally {
		    // anuliraj default vrijednosti
		    DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		}

		// These five maps are new for each addElements call and are passed to every getDataElement
		// in this call. In getPdfFileAll, therefore, each student starts with empty maps, while
		// xmlError stays shared across all students.
		Map notDescribedValuesHashMap = new HashMap();
		Map unknownValuesHashMap = new HashMap();
		Map tablesHashMap = new HashMap();
		Map columnsHashMap = new HashMap();
		Map padezHashMap = new HashMap();
		
		// The resulting shape is zaduzenje containing potvrda, student and upis, followed by
		// ispisZaduzenja. The XSLT sees elements in this append order.
		Element zaduzenjeElement = xmlData.createElement("zaduzenje");
		dataElement.appendChild(zaduzenjeElement);
		
		Element potvrdaElement = xmlData.createElement("potvrda");
		zaduzenjeElement.appendChild(potvrdaElement);

		DS_zagOrgJed ds_zagOrgJed = new DS_zagOrgJed("zagOrgJed", sifVU);   	
		potvrdaElement.appendChild(ds_zagOrgJed.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_paramPotvrdaVU ds_paramPotvrdaVU = new DS_paramPotvrdaVU("paramPotvrdaVU", oznJezik, sifVU);
		potvrdaElement.appendChild(ds_paramPotvrdaVU.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_datumIzdavanja ds_datumIzdavanja = new DS_datumIzdavanja("datumIzdavanja", "ge");   	
		potvrdaElement.appendChild(ds_datumIzdavanja.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		// This source is built again at the upis section with the same element name and fields,
		// differing only in its second argument.
		DS_mjestoIzdavanja ds_mjestoIzdavanja = new DS_mjestoIzdavanja("mjestoIzdavanja", "no", oznJezik, oznDrzavaIzdavanja, postOznIzdavanja);   	
		potvrdaElement.appendChild(ds_mjestoIzdavanja.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));
		
		Element studentElement = xmlData.createElement("student");
		zaduzenjeElement.appendChild(studentElement);

		DS_studVU ds_studVU = new DS_studVU("studVU", JMBAG, sifVU);
		studentElement.appendChild(ds_studVU.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_datumRodStud ds_datumRodStud = new DS_datumRodStud("datumRodStud", "ge", datRodStud);
		studentElement.appendChild(ds_datumRodStud.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_mjestoRodStud ds_mjestoRodStud = new DS_mjestoRodStud("mjestoRodStud", "lo", JMBAG, oznJezik, oznDrzavaRodStud, postOznRodStud);   	
		studentElement.appendChild(ds_mjestoRodStud.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_drzavaRodStud ds_drzavaRodStud = new DS_drzavaRodStud("drzavaRodStud", JMBAG, oznJezik, oznDrzavaRodStud);   	
		studentElement.appendChild(ds_drzavaRodStud.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		Element upisElement = xmlData.createElement("upis");
		zaduzenjeElement.appendChild(upisElement);

		DS_nazivVU ds_nazivVU = new DS_nazivVU("nazivVU", "ak", oznJezik, sifVU);   	
		upisElement.appendChild(ds_nazivVU.getDataElement(xmlData, 
								                    	                notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		// Same source as under potvrda, but with a different second argument, so the two
		// mjestoIzdavanja elements can differ in content.
		DS_mjestoIzdavanja ds_mjestoIzdavanja1 = new DS_mjestoIzdavanja("mjestoIzdavanja", "da", oznJezik, oznDrzavaIzdavanja, postOznIzdavanja);   	
		upisElement.appendChild(ds_mjestoIzdavanja1.getDataElement(xmlData, 
											    					notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_nacIzvStudij ds_nacIzvStudij = new DS_nacIzvStudij("nacIzvStudij", "no", oznJezik, oznNacIzvStudij);
		upisElement.appendChild(ds_nacIzvStudij.getDataElement(xmlData, notDescribedValuesHashMap, unknownValuesHashMap, 
								               tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_upisniPodaciPotvrda ds_upisniPodaci = new DS_upisniPodaciPotvrda("upisniPodaci", JMBAG, sifVU, paralelniStudij);
		upisElement.appendChild(ds_upisniPodaci.getDataElement(xmlData, 
											    				notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		DS_sviSmjeroviStud ds_sviSmjeroviStud = new DS_sviSmjeroviStud("sviSmjeroviStud", "no", "no", JMBAG, sifVU, paralelniStudij);
		upisElement.appendChild(ds_sviSmjeroviStud.getDataElement(xmlData, 
											    					notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap, xmlError));

		// Only this source receives akGodina and nastGodina, and its element is appended directly
		// under zaduzenje rather than under upis.
		DS_ispisZaduzenja ds_ispisZaduzenja = new DS_ispisZaduzenja("ispisZaduzenja", JMBAG, sifVU, paralelniStudij, akGodina, nastGodina);
		zaduzenjeElement.appendChild(ds_ispisZaduzenja.getDataElement(xmlData, notDescribedValuesHashMap, unknownValuesHashMap, 
								                    	                tablesHashMap, columnsHashMap, padezHashMap, xmlError));
	}

	/**
	 * Walks every row of the caller's cursor and adds a section only where saldoNaDanKN is below
	 * zero. For example, -150.0 is included, while 0.0 or 20.0 is skipped. If no row qualifies, no
	 * section is added, yet rendering still runs on the bare root unless the error document has
	 * children.
	 */
	public static String getPdfFileAll (EvidSkolarinaGlavaWrapper wrapper, DbCursor cursor) throws SQLException,CustomException, MultiLangXMLException {
		int i;
		
		CharField oznJezik = new CharField();
		SmallintField rbrElUstNast = new SmallintField();
		CharField ispisNepolozPredmeta = new CharField();

		oznJezik.setValue("hr");
		rbrElUstNast.setValue(1);
		ispisNepolozPredmeta.setValue("D");

		Document xmlError = null;

		xmlError = 
			DataSourceServices.createErrorDocument(oznJezik.getString());

		Document xmlData = XMLServices.getEmptyDocument();

		Element studomatReportTemplateElement = xmlData.createElement("studomatReportTemplate");
		xmlData.appendChild(studomatReportTemplateElement);
		
		// The position is saved so that the caller's cursor and wrapper can be put back after the
		// loop.
		int currentPosition = cursor.getCurrentPosition(); // pamti gdje sam sa zapisom u bazi 
		
		// Rows are addressed from 1 to getRowCount with fetchAbsolute. After each fetch, fetchRest
		// loads the remaining wrapper fields before saldoNaDanKN is read.
		for (i=1; i<=cursor.getRowCount(); i++) {
		    cursor.fetchAbsolute(i);
		    wrapper.fetchRest();
		    // samo studenti s negativnim saldom
		    if (wrapper.saldoNaDanKN.getDoubleValue()<0)
		        addElements(studomatReportTemplateElement,xmlData,xmlError, wrapper.JMBAG, wrapper.sifVU, wrapper.paralelniStudij, wrapper.akGodina,wrapper.nastGodina);
		}
		
		// The loop left the cursor on the last row; fetching the saved row and calling fetchRest
		// again reloads the wrapper fields for the row the caller had.
		cursor.fetchAbsolute(currentPosition); // vrati se gdje si bio
		wrapper.fetchRest();

		// Checked only after all rows are done, so one exception carries the errors gathered for
		// every included student.
		if (xmlError.getDocumentElement().hasChildNodes()) {
			throw new MultiLangXMLException(xmlError);
		}

      // ovo nije potrebno, ali korisno kod razvoja
		XMLServices.pomocniIspis(xmlData, "c:/tmp/xmlData.xml");

		// ovo je ucitavanje xsl-a XSLT (u ovu drugu varijablu Document)
		Document xslFo=null;
		Document foDocument=null;
		try {
			// The stylesheet is loaded from resources again on each call, and an IOException is
			// wrapped as CustomException.
			xslFo = 
				XMLServices.loadXMLDocument(ResourceManager.getDefaultXSLTStream("rjesenje/ispisZaduzenja.xsl"));
		} catch (IOException e) {
			throw new CustomException("IO pogre\u0161ka za vrijeme ucitavanja datoteke "+ "ispisZaduzenja.xsl"+":\n"+e.toString());
		}
		
		try {
			// Produces the XSL-FO document that FOPServices renders below.
			foDocument = XMLServices.transform(xmlData, xslFo);
		} catch (TransformerException e) {
			throw new CustomException("Transformer pogre\u0161ka za vrijeme obrade "+"ispisZaduzenja.xsl"+":\n"+e.toString());
		}
		
		// pomocni ispis FO dokumenta
		XMLServices.pomocniIspis(foDocument, "c:/tmp/foDocument.xml");
		
		File pdfTempFile=null;
		String pdfTempFileName=null;
		FileOutputStream fos;
		try {
			 // Gets a unique name with the prefix rjesenje and the suffix .pdf. Because of
			 // deleteOnExit, the file is removed when the JVM exits, so callers must read it
			 // before then.
			 pdfTempFile = File.createTempFile("rjesenje", ".pdf");
			 pdfTempFileName = pdfTempFile.getAbsolutePath();
			 pdfTempFile.deleteOnExit();
			 fos = null;
		} catch (IOException e) {
			throw new CustomException("IO pogre\u0161ka za vrijeme kreiranja imena pdf datoteke:\n"+e.toString());
		}
		
		try {
			fos = new FileOutputStream(pdfTempFileName);
		} catch (IOException e) {
			throw new CustomException("IO pogre\u0161ka za vrijeme ispisa pdf datoteke:\n"+e.toString());
		}
		 
		// The finally block closes the stream even if createPDF throws. If close also fails, its
		// CustomException replaces the createPDF exception, as Java does for exceptions thrown in
		// finally.
		try {
			FOPServices.createPDF(foDocument, fos);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				throw new CustomException("IO pogre\u0161ka za vrijeme zatvaranja pdf datoteke:\n"+e.toString());
			}
		}
		 
		// The caller receives the absolute path to the finished PDF, not its content.
		return pdfTempFileName;
	}
	
	/**
	 * Renders the statement for a single student, with no balance filter and no cursor. Apart from
	 * that, it runs the same steps as getPdfFileAll: build the XML, check errors, transform, and
	 * write the temporary PDF.
	 */
	public static String getPdfFile (CharField JMBAG, IntegerField sifVU, CharField paralelniStudij, SmallintField akGodina,
			                         SmallintField nastGodina) throws SQLException,CustomException, MultiLangXMLException {

		CharField oznJezik = new CharField();
		SmallintField rbrElUstNast = new SmallintField();
		CharField ispisNepolozPredmeta = new CharField();

		oznJezik.setValue("hr");
		rbrElUstNast.setValue(1);
		ispisNepolozPredmeta.setValue("D");

		Document xmlError = null;

		xmlError = 
			DataSourceServices.createErrorDocument(oznJezik.getString());

		Document xmlData = XMLServices.getEmptyDocument();

		Element studomatReportTemplateElement = xmlData.createElement("studomatReportTemplate");
		xmlData.appendChild(studomatReportTemplateElement);

		// Exactly one zaduzenje subtree is added under the root here.
		addElements(studomatReportTemplateElement,xmlData,xmlError, JMBAG, sifVU, paralelniStudij, akGodina, nastGodina);
		
		// Any child node in the error document stops the report before the stylesheet is loaded.
		if (xmlError.getDocumentElement().hasChildNodes()) {
			throw new MultiLangXMLException(xmlError);
		}

      // ovo nije potrebno, ali korisno kod razvoja
		XMLServices.pomocniIspis(xmlData, "c:/tmp/xmlData.xml");

		// ovo je ucitavanje xsl-a XSLT (u ovu drugu varijablu Document)
		Document xslFo=null;
		Document foDocument=null;
		try {
			xslFo = 
				XMLServices.loadXMLDocument(ResourceManager.getDefaultXSLTStream("rjesenje/ispisZaduzenja.xsl"));
		} catch (IOException e) {
			throw new CustomException("IO pogre\u0161ka za vrijeme ucitavanja datoteke "+ "ispisZaduzenja.xsl"+":\n"+e.toString());
		}
		
		try {
			foDocument = XMLServices.transform(xmlData, xslFo);
		} catch (TransformerException e) {
			throw new CustomException("Transformer pogre\u0161ka za vrijeme obrade "+"ispisZaduzenja.xsl"+":\n"+e.toString());
		}
		
		// pomocni ispis FO dokumenta
		XMLServices.pomocniIspis(foDocument, "c:/tmp/foDocument.xml");
		
		File pdfTempFile=null;
		String pdfTempFileName=null;
		FileOutputStream fos;
		try {
			 // The temporary file is created empty here and is filled only by createPDF below. If
			 // a later step throws, the empty file remains until the JVM exits.
			 pdfTempFile = File.createTempFile("rjesenje", ".pdf");
			 pdfTempFileName = pdfTempFile.getAbsolutePath();
			 pdfTempFile.deleteOnExit();
			 fos = null;
		} catch (IOException e) {
			throw new CustomException("IO pogre\u0161ka za vrijeme kreiranja imena pdf datoteke:\n"+e.toString());
		}
		
		try {
			fos = new FileOutputStream(pdfTempFileName);
		} catch (IOException e) {
			throw new CustomException("IO pogre\u0161ka za vrijeme ispisa pdf datoteke:\n"+e.toString());
		}
		 
		// On any exit from createPDF, the stream is closed before the method continues or throws.
		try {
			FOPServices.createPDF(foDocument, fos);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				throw new CustomException("IO pogre\u0161ka za vrijeme zatvaranja pdf datoteke:\n"+e.toString());
			}
		}
		 
		// Returns the same kind of temporary path as getPdfFileAll, under the same deleteOnExit
		// rule.
		return pdfTempFileName;
	}
	
}
