/*
 * Builds a student certificate document from database data and renders it as XSL-FO, PDF or AWT
 * print output. The constructor copies its arguments into value fields inherited from Potvrda and
 * then loads the report template and the XSL-FO stylesheet through getPotvrdaTempl. createXmlData
 * switches the session default language, reads the student and enrolment rows into fields, and
 * builds the XML from the template. createFoXml, createPDF and printAWT each call createXmlData
 * again and transform its result with xslFo. The constructor must finish its template load before
 * any of these methods run.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;
import hr.fer.zpm.xml.fop.FOPServices;

import isvu.db.wrapper.stud.UpisniPodaciWrapper;
import isvu.util.MultiLangXMLException;

import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

public class StudomatPotvrda extends Potvrda {

        /**
         * Delegates to the full constructor and fixes ispisPotvrdaBezPristojbe to "D".
         */
        public StudomatPotvrda(Integer sifPotvrda,
                                                   String JMBAG,
                                               String oznJezik,
                                                   Integer sifVU,
                                                   Integer sifSvrhaPotvrde,
                                                   Integer rbrPotvrda,
                                                   String paralelniStudij,
                                                   String ispisNepolozPredmeta,
                                                   String dopunskiTekst)
                                               throws SQLException,
                                                      CustomException {
                this(sifPotvrda, JMBAG, oznJezik, sifVU, sifSvrhaPotvrde, rbrPotvrda, paralelniStudij, ispisNepolozPredmeta, "D", dopunskiTekst);
        }
	
	/**
	 * loadTemplateAndXsl runs last because its query reads sifPotvrda, oznJezik and sifVU, which
	 * the setValue calls above must fill first.
	 */
	public StudomatPotvrda(Integer sifPotvrda, String JMBAG, String oznJezik, Integer sifVU, Integer sifSvrhaPotvrde, Integer rbrPotvrda, String paralelniStudij, String ispisNepolozPredmeta, String ispisPotvrdaBezPristojbe, String dopunskiTekst) throws SQLException, CustomException {
		this.JMBAG.setValue(JMBAG);
		this.sifSvrhaPotvrde.setValue(sifSvrhaPotvrde);
		this.sifVU.setValue(sifVU);
		this.oznJezik.setValue(oznJezik);
		this.rbrPotvrda.setValue(rbrPotvrda);
		this.paralelniStudij.setValue(paralelniStudij);
		this.sifPotvrda.setValue(sifPotvrda);
		this.ispisNepolozPredmeta.setValue(ispisNepolozPredmeta);
                this.ispisPotvrdaBezPristojbe.setValue(ispisPotvrdaBezPristojbe);
                this.dopunskiTekst.setValue(dopunskiTekst);
                
		loadTemplateAndXsl();
	}

        public IntegerField getSifIzdanaPotvrda() {
                return sifIzdanaPotvrda;
        }

        /**
         * Replaces the field object itself rather than its value, so a reference obtained earlier
         * from the getter still points to the old object.
         */
        public void setSifIzdanaPotvrda(IntegerField sifIzdanaPotvrda) {
                this.sifIzdanaPotvrda = sifIzdanaPotvrda;
        }

        public SmallintField getIspisiNastGodine() {
                return ispisiNastGodine;
        }

        /**
         * The setter name differs from its getter getIspisiNastGodine, but both use the same
         * ispisiNastGodine field.
         */
        public void setIspisiNastGodina(SmallintField ispisiNastGodine) {
                this.ispisiNastGodine = ispisiNastGodine;
        }

        public SmallintField getNastGodinaSUpisnogLista() {
                return nastGodinaSUpisnogLista;
        }

        public void setNastGodinaSUpisnogLista(SmallintField nastGodinaSUpisnogLista) {
                this.nastGodinaSUpisnogLista = nastGodinaSUpisnogLista;
        }

        @Override
        protected void loadTemplateAndXsl() throws SQLException, CustomException {
                        LongvarcharField template = new LongvarcharField();
                        LongvarcharField xsl = new LongvarcharField();

                        // The position in this array decides which procedure result lands in
                        // template and which lands in xsl.
                        WrapperField wfields[] = {template, xsl};

                        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPotvrdaTempl(" + sifPotvrda.getQuotedFormatted() + "," + oznJezik.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + ")", wfields);

                        // Both strings are parsed as UTF-8 into reportTemplate and xslFo, which
                        // createXmlDataFromTemplate and createFoXml read later.
                        reportTemplate = XMLServices.loadXMLDocument(template.getString(), "UTF-8");
                        xslFo = XMLServices.loadXMLDocument(xsl.getString(), "UTF-8");
                }

        @Override
        public Document createXmlData() throws CustomException, SQLException, MultiLangXMLException {
                Document xmlData = null;
                try {
                                // The default language is set before any query so that
                                // language-dependent results follow oznJezik; the finally block
                                // resets it even when a later step throws.
                                DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik("+oznJezik.getQuotedFormatted()+")");
                                
				WrapperField wfields1[] = {datRodStud, oznDrzavaRodStud, postOznRodStud, oznDrzavaIzdavanja, postOznIzdavanja};
				// Reads the student's birth date, birth country and postal code, and the country
				// and postal code of the institution's organisational unit, matched through studVU
				// by JMBAG and sifVU.
				DbStatement.executeSelectIntoAndRelease("SELECT stud.datRodj, stud.oznDrzavaRodj, stud.postOznRodj, orgJed.oznDrzava, orgJed.postOzn"+
									"  FROM studVU, stud, orgJed"+
									"  WHERE studVU.JMBAG="+JMBAG.getQuotedFormatted()+
									"    AND studVU.sifVU="+sifVU.getQuotedFormatted()+
									"    AND studVU.sifVU=orgJed.sifOrgJed"+
									"    AND studVU.JMBAG=stud.JMBAG", wfields1);
                                
                                
                                UpisniPodaciWrapper upisniPodaci = new UpisniPodaciWrapper();
                                
				WrapperField wfields[] = {upisniPodaci.oznNacIzvStudij,
                                                          upisniPodaci.akGodinaOd,
                                                          upisniPodaci.akGodinaDo,
                                                          upisniPodaci.nastGodina,
                                                          upisniPodaci.ukupnoElUstNast,
                                                          upisniPodaci.nazElUstNastUk,
                                                          upisniPodaci.upisanElUstNast,
                                                          upisniPodaci.nazElUstNastUpisan};
                                
				// sifVU goes in through getString without quoting, while the other three arguments
				// use getQuotedFormatted.
				DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getUpisniPodaciNaJeziku ( "+JMBAG.getQuotedFormatted()+", "+sifVU.getString()+", "+paralelniStudij.getQuotedFormatted() + ", " + oznJezik.getQuotedFormatted() + ")", wfields);

                                // Of the eight enrolment values read, only the study mode and the
                                // starting academic year are copied onto this object; the others
                                // stay in the local wrapper.
                                this.oznNacIzvStudij.setValue(upisniPodaci.oznNacIzvStudij.getValue());
                                this.akGodinaOd.setValue(upisniPodaci.akGodinaOd.getValue());

                                
                                xmlData = createXmlDataFromTemplate();
                } catch (SQLException sqe) {
                        // Rethrown unchanged. MultiLangXMLException and runtime exceptions also
                        // pass through, and the language reset below runs in every case.
                        throw sqe;
                } catch (CustomException ce) {
                        throw ce;
                } finally {
                        // If this reset throws, its exception replaces any exception already
                        // leaving the try block.
                        DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
                }
                return xmlData;
        }
		
	@Override
	public Document createFoXml() throws CustomException, SQLException, MultiLangXMLException {
                // Each call rebuilds the XML, so every FO, PDF or print request runs the language
                // switch and all queries again.
                Document xmlData = createXmlData();
		Document foDocument = null;
		try {
			foDocument = XMLServices.transform(xmlData,xslFo);
		} catch (TransformerException e) {
			// A stylesheet failure is wrapped in a CustomException and the TransformerException is
			// chained as the next exception.
			CustomException ce = new CustomException("StudomatPotvrda.java::createFoXml: pogreška za vrijeme XSL-FO transformacije.");
			ce.setNextException(e);
			throw ce;
		}
		return foDocument;
	}
	
	public void createPDF(final String filePath) 
	                throws CustomException, SQLException, MultiLangXMLException {
		// Step 0: Open the output file
		FileOutputStream fos = null;
		try {
			// The file is opened before any database work, so a bad path fails before the queries
			// and transformation run.
			fos = new FileOutputStream(filePath);
		} catch(IOException ioe) {
			CustomException ce = new CustomException("StudomatPotvrda.java::createPDF: pogreška za vrijeme otvaranja datoteke: "+filePath);
			ce.setNextException(ioe);
			throw ce;
		}
		Document foDocument = createFoXml();
		// The FO document is rendered straight into the stream opened above.
		FOPServices.createPDF(foDocument,fos);
	}
	
	public void printAWT() throws CustomException, SQLException, MultiLangXMLException, PrinterException {
			Document foDocument = createFoXml();
			// The same FO document that createPDF renders is sent to the AWT printing path
			// instead.
			FOPServices.printAWT(foDocument,false);
	}
}
