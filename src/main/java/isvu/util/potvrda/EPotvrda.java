/*
 * Prepares an electronic certificate. The constructor stores the request and student fields and
 * then, in order, loads the template and XSL-FO stylesheet, the institution's display parameters,
 * and the document number, control number and issue time, each through one stored-procedure call.
 * createFoXml later switches the database default language to the certificate language and fills
 * the template through the inherited datasource mechanism. It then transforms the result with the
 * loaded stylesheet into an XSL-FO document.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ParamEPotvrdaWrapper;
import isvu.util.MultiLangXMLException;

import java.sql.SQLException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Generiranje elektroničke potvrde.
 */

public class EPotvrda extends Potvrda
{
  /** potreban za dohvat broja dokumenta i kontrolnog broja */
  protected IntegerField idZahtjev;

  /** Naziv izdavatelja certifikata */
  protected CharField izdavateljCertifikata = new CharField();

  /** Naziv vlasnika certifikata */
  protected CharField vlasnikCertifikata = new CharField();

  /** Serijski broj certifikata */
  protected CharField serijskiBrojCertifikata = new CharField();

  /** Algoritam sažetka */
  protected CharField algoritam = new CharField();

  /** E-PEČAT */
  protected CharField elPecat = new CharField();

  /** parametri e-potvrde */
  protected ParamEPotvrdaWrapper paramEPotvrda;

  /** broj dokumenta */
  protected CharField brojDokumenta = new CharField();
  /** kontrolni broj */
  protected CharField kontrolniBroj = new CharField();

  /** datum i vrijeme izdavanja */
  protected CharField datumVrijemeIzdavanja = new CharField();

  /**
   *  Konstruktor; šifra svrhe potvrde postavlja se na nulu, a redni broj potvrde
   *  na 0 za probnu potvrdu, inače na 1.
   */
  public EPotvrda(IntegerField idZahtjev, CharField JMBAG, IntegerField sifVU, CharField paralelniStudij,
                  IntegerField sifPotvrda, CharField oznJezik,
                  CharField ispisNepolozPredmeta, CharField ispisPotvrdaBezPristojbe, CharField dopunskiTekst,
                  DateField datRodStud, CharField oznDrzavaRodStud, CharField postOznRodStud,
                  CharField oznDrzavaIzdavanja, CharField postOznIzdavanja,
                  CharField oznNacIzvStudij, SmallintField akGodinaOd, CharField probnaPotvrda,
                  String izdavateljCertifikata, String vlasnikCertifikata,
                  String serijskiBrojCertifikata, String algoritam, String elPecat)
      throws SQLException, CustomException
  {
    // References to the caller's field objects are stored, so the certificate and the caller share
    // the same instances.
    this.idZahtjev = idZahtjev;
    this.JMBAG = JMBAG;
    this.sifVU = sifVU;

    this.paralelniStudij = paralelniStudij;
    this.sifPotvrda = sifPotvrda;
    this.oznJezik = oznJezik;
    this.ispisNepolozPredmeta = ispisNepolozPredmeta;
    this.ispisPotvrdaBezPristojbe = ispisPotvrdaBezPristojbe;
    this.dopunskiTekst = dopunskiTekst;

    this.datRodStud = datRodStud;
    this.oznDrzavaRodStud = oznDrzavaRodStud;
    this.postOznRodStud = postOznRodStud;
    this.oznDrzavaIzdavanja = oznDrzavaIzdavanja;
    this.postOznIzdavanja = postOznIzdavanja;

    this.oznNacIzvStudij = oznNacIzvStudij;
    this.akGodinaOd = akGodinaOd;

    // Only the exact string "D" marks a trial certificate and gives sequence number 0; any other
    // value, such as "N" or an empty string, gives 1.
    if (probnaPotvrda.getString().equals("D"))
    {
      this.rbrPotvrda.setValue(0);
    }
    else
    {
      this.rbrPotvrda.setValue(1);
    }

    // The certificate strings go into CharField objects created at field initialisation, so these
    // setters never meet a null field.
    this.izdavateljCertifikata.setValue(izdavateljCertifikata);
    this.vlasnikCertifikata.setValue(vlasnikCertifikata);
    this.serijskiBrojCertifikata.setValue(serijskiBrojCertifikata);
    this.algoritam.setValue(algoritam);
    this.elPecat.setValue(elPecat);

    // The purpose code is fixed at 0 for electronic certificates; DS_tekstPonavlja passes this
    // value to getTekstPonavlja.
    sifSvrhaPotvrde.setValue(0);

    // These three loads must come after the assignments above because each builds its procedure
    // call from those fields. Any SQLException thrown here aborts construction.
    loadTemplateAndXsl();
    getParamEPotvrdaVU();
    getBrojDokumentaKontrolniBrojDatumVrijemeIzdavanja();
  }

  protected void loadTemplateAndXsl() throws SQLException, CustomException
  {
    LongvarcharField template = new LongvarcharField();
    LongvarcharField xsl = new LongvarcharField();

    WrapperField[] wfields = { template, xsl };

    // The template and the stylesheet arrive as two long-text columns of one row, selected by
    // certificate code, language and institution.
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPotvrdaTempl(" + sifPotvrda.getQuotedFormatted() +
                                            "," + oznJezik.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + ")",
                                            wfields);

    // Both texts are parsed as UTF-8; reportTemplate feeds createXmlDataFromTemplate and xslFo
    // feeds the transformation in createFoXml.
    reportTemplate = XMLServices.loadXMLDocument(template.getString(), "UTF-8");
    xslFo = XMLServices.loadXMLDocument(xsl.getString(), "UTF-8");
  }

  protected Document createXmlData() throws CustomException, SQLException, MultiLangXMLException
  {
    Document xmlData = null;

    try
    {
      // The default language is set only for the duration of datasource processing; the finally
      // block resets it through setDefaultJezikDefault whether building succeeds or throws.
      DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");
      xmlData = createXmlDataFromTemplate();
    }
    catch (SQLException sqe)
    {
      // The SQLException is rethrown unchanged, and the language reset still runs before it
      // propagates.
      throw sqe;
    }
    finally
    {
      DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
    }

    return xmlData;
  }

  /**
   * A MultiLangXMLException from data building propagates before any transformation is attempted,
   * so the caller receives either a complete FO document or an exception.
   */
  public Document createFoXml() throws CustomException, SQLException, MultiLangXMLException
  {
    Document xmlData = createXmlData();

    Document foDocument = null;
    try
    {
      foDocument = XMLServices.transform(xmlData, xslFo);

      return foDocument;
    }
    catch (TransformerException e)
    {
      // The TransformerException is chained onto the CustomException through setNextException, so
      // its details stay reachable from the thrown error.
      CustomException ce = new CustomException("EPotvrda.java::createFoXml: " + "pogre\u0161ka za vrijeme XSL-FO transformacije.");

      ce.setNextException(e);
      throw ce;
    }
  }

  /**
   * Fills seven display parameters of the institution and study, positionally from one result row,
   * so the field order must match the procedure's columns.
   */
  private void getParamEPotvrdaVU() throws SQLException
  {
    paramEPotvrda = new ParamEPotvrdaWrapper();

    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getParamEPotvrdaStudStudijVU (" +
                                            JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + "," +
                                            paralelniStudij.getQuotedFormatted() + "," + oznJezik.getQuotedFormatted() + ")",
                                            new WrapperField[] { paramEPotvrda.datotekaSaLogom, paramEPotvrda.logoHeight,paramEPotvrda.ispisSteceniNaziv, 
                                                                 paramEPotvrda.ispisNastGodina, paramEPotvrda.ispisECTSbodova, 
                                                                 paramEPotvrda.ispisNazMjestoUzNazVU, paramEPotvrda.tezinskiProsjekOcjena });
  }

  /**
   * Dohvaća broj dokumenta, kontrolni broj te datum i vrijeme izdavanja.
   */
  private void getBrojDokumentaKontrolniBrojDatumVrijemeIzdavanja() throws SQLException
  {
    // dohvaća broj dokumenta i kontrolni broj
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getBrojDokumentaIKontrolniBroj(" + idZahtjev.getIntValue() + ")",
                                            new WrapperField[] { brojDokumenta, kontrolniBroj });

    // dohvaća datum i vrijeme
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getVrijemeIzdavanja()",
                                            new WrapperField[] { datumVrijemeIzdavanja });
  }

  /**
   * Returns the same CharField instance that the constructor filled, not a copy.
   */
  public CharField getBrojDokumenta()
  {
    return brojDokumenta;
  }
  /**
   * Like getBrojDokumenta, this hands out the live field that the constructor filled.
   */
  public CharField getKontrolniBroj()
  {
    return kontrolniBroj;
  }
}
