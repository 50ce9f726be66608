/*
 * Builds the transfer decision as a PDF by reading student and enrolment data, building an XML
 * tree and turning it into a printable file. getPdfFile first queries the database while the
 * session's default language is set to "hr". It then hands the fetched fields, plus a set of
 * shared maps and an error document, to a chain of data-source objects. Each data source returns
 * one element, which is hung under the "potvrda", "student" or "upis" group or directly under the
 * root. If any data source logged an error, the method stops there. Otherwise the tree is
 * transformed through rjesenjePrelaz.xsl into XSL-FO and rendered by FOP into a temporary PDF,
 * whose path is returned.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;
import hr.fer.zpm.xml.fop.FOPServices;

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
 * Formira rješenje o prijelazu, tj. PDF dokument koji je prikladan za ispis.
 */
public class RjesenjePrelaz {

  // šifra stare upisne godine
  private static IntegerField sifUpGodStari;
  // JMBAG studenta
  private static CharField JMBAG;
  // šifra VU
  private static IntegerField sifVU;

  // paralelni studij
  private static CharField paralelniStudij;

  // tekuca akademska godina
  private static SmallintField akGodina;


  /**
   * Generira PDF rješenje o prijelazu u privremenu datoteku.
   *
   * @param   sifUpGodStari                šifra stare upisne godine
   * @param   JMBAG                        JMBAG studenta
   * @param   sifVU                        šifra VU
   * @param   paralelniStudij              paralelni studij
   * @param   akGodina                     akademska godina
   * @return  apsolutna putanja do generirane pdf datoteke
   * @throws  SQLException
   * @throws  CustomException
   * @throws  MultiLangXMLException
   */

  public static String getPdfFile(
    IntegerField  sifUpGodStari,
    CharField     JMBAG,
    IntegerField  sifVU,
    CharField     paralelniStudij,
    SmallintField akGodina)

              throws SQLException, CustomException, MultiLangXMLException {

    // Each call overwrites these static fields with its arguments, so they always hold the values
    // from the most recent call.
    RjesenjePrelaz.sifUpGodStari = sifUpGodStari;
    RjesenjePrelaz.JMBAG = JMBAG;
    RjesenjePrelaz.sifVU = sifVU;

    RjesenjePrelaz.paralelniStudij = paralelniStudij;
    RjesenjePrelaz.akGodina = akGodina;
    
    // These start empty and are filled by the two database reads below, except for the three
    // inputs set just after. Several of them are later passed to more than one data source.
    CharField oznJezik           = new CharField();
    SmallintField rbrElUstNast   = new SmallintField();
    CharField ispisNepolozPredmeta       = new CharField();
    CharField oznDrzavaIzdavanja = new CharField();
    CharField postOznIzdavanja   = new CharField();
    DateField datRodStud         = new DateField();
    CharField oznDrzavaRodStud   = new CharField();
    CharField postOznRodStud     = new CharField();
    CharField oznNacIzvStudij    = new CharField();

    /*****************************************************************************************************/
    /*  ****ULAZNI pARAMETRI****                                                                          */
    /*****************************************************************************************************/
    oznJezik.setValue("hr");
    // These inputs are fixed here, not taken from the caller. rbrElUstNast (1) goes only to
    // DS_iznosSkolarinaECTSBod, and ispisNepolozPredmeta ("D") goes only to
    // DS_prijepisNepolozPredmeta.
    rbrElUstNast.setValue(1);
    ispisNepolozPredmeta.setValue("D");

	/*****************************************************************************************************/
	/*  ****I Z V O D  ****                                                                               */
	/*****************************************************************************************************/

    try
      {
       // Sets the session's default language to "hr" for the queries that follow. The finally
       // block at the end of this try sets it back, whether the queries succeed or fail.
       DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");

	   /** tablice: studVU, stud, orgJed **/
	   WrapperField[] wfields1 = new WrapperField[] {datRodStud,
		                                             oznDrzavaRodStud,
		                                             postOznRodStud,
			                                         oznDrzavaIzdavanja,
			                                         postOznIzdavanja};
	  // Reads one row joined on JMBAG and sifVU, with orgJed matched through sifOrgJed = sifVU.
	  // The columns are written into wfields1 by position, so the select list and the array must
	  // stay in the same order. The issuing country and postal code feed both DS_mjestoIzdavanja
	  // instances, and the three birth fields feed the student group.
	  DbStatement.executeSelectIntoAndRelease("SELECT stud.datRodj, stud.oznDrzavaRodj, stud.postOznRodj, orgJed.oznDrzava, orgJed.postOzn  " +
															  "FROM studVU, stud, orgJed  " +
															  "WHERE studVU.JMBAG=" + JMBAG.getQuotedFormatted() +
															  "    AND studVU.sifVU=" + sifVU.getQuotedFormatted() +
															  "    AND studVU.sifVU=orgJed.sifOrgJed " +
															  "    AND studVU.JMBAG=stud.JMBAG", wfields1);

      // The wrapper's fields receive the procedure's result columns in the order they are listed
      // in wfields. Of the nine values, only oznNacIzvStudij is carried out of this block.
      UpisniPodaciRjesenjePrijelazWrapper upisniPodaci = new UpisniPodaciRjesenjePrijelazWrapper();

      WrapperField[] wfields = new WrapperField[] {upisniPodaci.oznNacIzvStudij,
                                                   upisniPodaci.akGodinaOd,
                                                   upisniPodaci.akGodinaDo,
                                                   upisniPodaci.nastGodina,
                                                   upisniPodaci.ukupnoElUstNast,
                                                   upisniPodaci.nazElUstNastUk,
                                                   upisniPodaci.upisanElUstNast,
                                                   upisniPodaci.nazElUstNastUpisan,
                                                   upisniPodaci.brojRjesenje};

      /** title: 'getUpisniPodaciRjesenjePrijelaz' **/
      DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getUpisniPodaciRjesenjePrijelaz( " +
                                                                sifUpGodStari.getString() + ", " +
                                                                  JMBAG.getQuotedFormatted() + ", " +
                                                                       sifVU.getString() + ", " + 
                                                                       paralelniStudij.getQuotedFormatted() + ", " +
                                                                       akGodina.getQuotedFormatted() + ")",  wfields);

      // upisniPodaci is declared inside the try block, so its value is copied to the outer
      // oznNacIzvStudij. That lets it be passed to DS_nacIzvStudij later.
      oznNacIzvStudij.setValue(upisniPodaci.oznNacIzvStudij.getValue());
    }
    catch(SQLException sqe) {
      // The exception is passed on unchanged; the finally block below still runs before it leaves
      // the method.
      throw sqe;
    }
    finally {
      // Restores the default language even when a query above threw, so the session is not left
      // set to "hr".
      DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
    }

    Document xmlError = null;

    // Each data source gets this document and may add error entries under its root. Those entries
    // are checked before the PDF is produced.
    xmlError = DataSourceServices.createErrorDocument(oznJezik.getString());

    Document xmlData = XMLServices.getEmptyDocument();
    // The same five maps are passed to every data source, so the values recorded in them build up
    // across all the calls in this method.
    Map notDescribedValuesHashMap = new HashMap();
    Map unknownValuesHashMap = new HashMap();
    Map tablesHashMap = new HashMap();
    Map columnsHashMap = new HashMap();
    Map padezHashMap = new HashMap();

    xmlData = XMLServices.getEmptyDocument();
    // The root element of the data tree. Below it go the three group elements (potvrda, student,
    // upis) and four data-source elements attached to it directly.
    Element studomatReportTemplateElement = xmlData.createElement("studomatReportTemplate");
    xmlData.appendChild(studomatReportTemplateElement);

    /* potvrda */
    Element potvrdaElement = xmlData.createElement("potvrda");
    studomatReportTemplateElement.appendChild(potvrdaElement);

    /*zagOrgJed*/
    DS_zagOrgJed ds_zagOrgJed = new DS_zagOrgJed(
      "zagOrgJed",
      sifVU);

    // DS_zagOrgJed runs getZaglOrgJed for sifVU and adds one name child for each row it returns.
    // When a translated name is null, it records a not-described value in the maps and in
    // xmlError.
    potvrdaElement.appendChild(ds_zagOrgJed.getDataElement(
      xmlData,
      notDescribedValuesHashMap,
      unknownValuesHashMap,
      tablesHashMap,
      columnsHashMap,
      padezHashMap,
      xmlError));

     /*paramPotvrdaVU*/
     DS_paramPotvrdaVU ds_paramPotvrdaVU = new DS_paramPotvrdaVU(
       "paramPotvrdaVU",
       oznJezik,
       sifVU);

     potvrdaElement.appendChild(ds_paramPotvrdaVU.getDataElement(
       xmlData,
       notDescribedValuesHashMap,
       unknownValuesHashMap,
       tablesHashMap,
       columnsHashMap,
       padezHashMap,
       xmlError));


    /*datumIzdavanja*/
    DS_datumIzdavanja ds_datumIzdavanja = new DS_datumIzdavanja(
        "datumIzdavanja",
        "ge");

      // The order of the appendChild calls fixes the order of the child elements within each group
      // in xmlData.
      potvrdaElement.appendChild(ds_datumIzdavanja.getDataElement(
        xmlData,
        notDescribedValuesHashMap,
        unknownValuesHashMap,
        tablesHashMap,
        columnsHashMap,
        padezHashMap,
        xmlError));

      /*mjestoIzdavanja*/
	  DS_mjestoIzdavanja ds_mjestoIzdavanja = new DS_mjestoIzdavanja(
		  "mjestoIzdavanja",
		  "no",
	      oznJezik,
	      oznDrzavaIzdavanja,
	      postOznIzdavanja);

      // The same data-source class is used a second time under "upis", with "da" as its second
      // argument instead of "no". Both instances read the same issuing country and postal code
      // fetched earlier.
      potvrdaElement.appendChild(ds_mjestoIzdavanja.getDataElement(
        xmlData,
        notDescribedValuesHashMap,
        unknownValuesHashMap,
        tablesHashMap,
        columnsHashMap,
        padezHashMap,
        xmlError));

    /* student */
    Element studentElement = xmlData.createElement("student");
    studomatReportTemplateElement.appendChild(studentElement);

    /*studVU*/
    DS_studVU ds_studVU = new DS_studVU(
      "studVU",
      JMBAG,
      sifVU);

    // The student group is filled from the JMBAG/sifVU keys and from the birth fields read by the
    // first select.
    studentElement.appendChild(ds_studVU.getDataElement(
		xmlData,
		notDescribedValuesHashMap,
		unknownValuesHashMap,
		tablesHashMap,
		columnsHashMap,
		padezHashMap,
		xmlError));

    /*datumRodStud*/
    DS_datumRodStud ds_datumRodStud = new DS_datumRodStud(
  	  "datumRodStud",
  	  "ge",
  	  datRodStud);

    studentElement.appendChild(ds_datumRodStud.getDataElement(
      xmlData,
      notDescribedValuesHashMap,
      unknownValuesHashMap,
      tablesHashMap,
      columnsHashMap,
      padezHashMap,
      xmlError));

    /*mjestoRodStud*/
  	DS_mjestoRodStud ds_mjestoRodStud = new DS_mjestoRodStud(
  	  "mjestoRodStud",
      "lo",
      JMBAG,
      oznJezik,
      oznDrzavaRodStud,
      postOznRodStud);

    studentElement.appendChild(ds_mjestoRodStud.getDataElement(
      xmlData,
      notDescribedValuesHashMap,
      unknownValuesHashMap,
      tablesHashMap,
      columnsHashMap,
      padezHashMap,
      xmlError));

   /*drzavaRodStud*/
   DS_drzavaRodStud ds_drzavaRodStud = new DS_drzavaRodStud(
     "drzavaRodStud",
     JMBAG,
     oznJezik,
     oznDrzavaRodStud);

   studentElement.appendChild(ds_drzavaRodStud.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));

   /* upis */
   Element upisElement = xmlData.createElement("upis");
   studomatReportTemplateElement.appendChild(upisElement);
   
   /*nazivVU*/
   DS_nazivVU ds_nazivVU = new DS_nazivVU(
       "nazivVU",
       "ak",
       oznJezik,
       sifVU);

   // Opens the upis group with DS_nazivVU, which is called with the "ak" argument and the sifVU
   // code.
   upisElement.appendChild(ds_nazivVU.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));

   /*mjestoIzdavanja*/
   DS_mjestoIzdavanja ds_mjestoIzdavanja1 = new DS_mjestoIzdavanja(
		  "mjestoIzdavanja",
		  "da",
	      oznJezik,
	      oznDrzavaIzdavanja,
	      postOznIzdavanja);

   upisElement.appendChild(ds_mjestoIzdavanja1.getDataElement(
        xmlData,
        notDescribedValuesHashMap,
        unknownValuesHashMap,
        tablesHashMap,
        columnsHashMap,
        padezHashMap,
        xmlError));

   /*nacIzvStudij*/
   DS_nacIzvStudij ds_nacIzvStudij = new DS_nacIzvStudij(
     "nacIzvStudij",
     "no",
     oznJezik,
     oznNacIzvStudij);

   // oznNacIzvStudij here is the value copied from the getUpisniPodaciRjesenjePrijelaz result
   // inside the try block.
   upisElement.appendChild(ds_nacIzvStudij.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));

   /*upisniPodaci*/
   DS_upisniPodaci ds_upisniPodaci = new DS_upisniPodaci(
    "upisniPodaci",
    sifUpGodStari,
    JMBAG,
    sifVU,
    paralelniStudij,
    akGodina);

   // DS_upisniPodaci receives the same five keys that were passed to
   // getUpisniPodaciRjesenjePrijelaz above.
   upisElement.appendChild(ds_upisniPodaci.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));
   
   /*sviSmjeroviStudPrelaz*/
   DS_sviSmjeroviStudPrelaz ds_sviSmjeroviStudPrelaz = new DS_sviSmjeroviStudPrelaz(
    "sviSmjeroviStudPrelaz",
    "no",
    "no",
    sifUpGodStari,
    JMBAG,
    sifVU,
    paralelniStudij);

   upisElement.appendChild(ds_sviSmjeroviStudPrelaz.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));

   /* prijepisOcjena */
   DS_prijepisOcjena ds_prijepisOcjena = new DS_prijepisOcjena(
		  "prijepisOcjena",
		  sifUpGodStari,
		  JMBAG,
		  sifVU,
		  paralelniStudij,
		  akGodina);

   // This element and the three that follow are appended straight to the root, not to one of the
   // three group elements.
   studomatReportTemplateElement.appendChild(ds_prijepisOcjena.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));

   /* prijepisNepolozPredmeta */
   DS_prijepisNepolozPredmeta ds_prijepisNepolozPredmeta = new DS_prijepisNepolozPredmeta(
     "prijepisNepolozPredmeta",
     ispisNepolozPredmeta,
     JMBAG,
     sifVU,
     paralelniStudij,
     akGodina);

   studomatReportTemplateElement.appendChild(ds_prijepisNepolozPredmeta.getDataElement(
     xmlData,
     notDescribedValuesHashMap,
     unknownValuesHashMap,
     tablesHashMap,
     columnsHashMap,
     padezHashMap,
     xmlError));

   /* prosjekOcjenaStudij */
   DS_prosjekOcjenaStudij ds_prosjekOcjenaStudij = new DS_prosjekOcjenaStudij(
	     "prosjekOcjenaStudij",
	     sifUpGodStari,
	     JMBAG,
	     sifVU,
	     paralelniStudij,
	     akGodina);

  studomatReportTemplateElement.appendChild(ds_prosjekOcjenaStudij.getDataElement(
    xmlData,
    notDescribedValuesHashMap,
    unknownValuesHashMap,
    tablesHashMap,
    columnsHashMap,
    padezHashMap,
    xmlError));

  /* iznosSkolarinaECTSBod */
  DS_iznosSkolarinaECTSBod ds_iznosSkolarinaECTSBod = new DS_iznosSkolarinaECTSBod(
	  "iznosSkolarinaECTSBod",
	  JMBAG,
	  sifVU,
	  paralelniStudij,
	  akGodina,
	  rbrElUstNast);

  studomatReportTemplateElement.appendChild(ds_iznosSkolarinaECTSBod.getDataElement(
    xmlData,
    notDescribedValuesHashMap,
    unknownValuesHashMap,
    tablesHashMap,
    columnsHashMap,
    padezHashMap,
    xmlError));


   // The error document starts with an empty root, so any child means at least one data source
   // logged a problem. In that case the whole error document is thrown, and nothing is transformed
   // or written to a PDF.
   if (xmlError.getDocumentElement().hasChildNodes()) {
     throw new MultiLangXMLException(xmlError);
   }

   XMLServices.pomocniIspis(xmlData, "c:/tmp/xmlData.xml");

   Document xslFo = null;
   Document foDocument = null;
   try {
     // The stylesheet is loaded from the default XSLT resources. An IOException is turned into a
     // CustomException that carries the original message.
     xslFo = XMLServices.loadXMLDocument(ResourceManager.getDefaultXSLTStream("rjesenje/rjesenjePrelaz.xsl"));
   }
   catch (IOException e) {
     throw new CustomException("IO pogreška za vrijeme ucitavanja datoteke rjesenjePrelaz.xsl:\n" + e.toString());
   }

   try {
     // Turns the data tree into an XSL-FO document, which is the input FOP needs to lay out the
     // PDF.
     foDocument = XMLServices.transform(xmlData, xslFo);
   }
   catch (TransformerException e) {
     throw new CustomException("Transformer pogreška za vrijeme obrade rjesenjePrelaz.xsl:\n" + e.toString());
   }

   XMLServices.pomocniIspis(foDocument, "c:/tmp/foDocument.xml");

   File pdfTempFile = null;
   String pdfTempFileName = null;
   FileOutputStream fos;

   try {
     // Creates an empty file with the prefix "rjesenje" and the suffix ".pdf" in the default temp
     // directory. Because of deleteOnExit, the file is removed when the JVM exits, so the caller
     // must use the returned path before then.
     pdfTempFile = File.createTempFile("rjesenje", ".pdf");
     pdfTempFileName = pdfTempFile.getAbsolutePath();
     pdfTempFile.deleteOnExit();
     fos = null;
   }
   catch (IOException e) {
     throw new CustomException("IO pogreška za vrijeme kreiranja imena pdf datoteke:\n" + e.toString());
   }

   try {
     // Opens the stream on the temp file by its absolute path. If this fails, the error is
     // reported as a CustomException and no PDF is written.
     fos = new FileOutputStream(pdfTempFileName);
   }
   catch (IOException e) {
     throw new CustomException("IO pogreška za vrijeme ispisa pdf datoteke:\n" + e.toString());
   }

   try {
     // FOP writes the rendered PDF into fos. The finally block closes the stream even if rendering
     // throws. A failure to close throws a CustomException, which takes the place of any exception
     // from createPDF.
     FOPServices.createPDF(foDocument, fos);
   }
   finally {
     try {
       fos.close();
     }
     catch (IOException e) {
       throw new CustomException("IO pogreška za vrijeme zatvaranja pdf datoteke:\n" + e.toString());
     }
   }

   // Returns the absolute path of the finished PDF. The file stays on disk until the JVM exits.
   return pdfTempFileName;
 }
}
