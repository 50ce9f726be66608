/*
 * Produces a student's timetable page as HTML output. pripremiPodatkeZaGeneriranjeRasporeda must
 * run first. It reads the timetable data through RasporedXMLGenerator, looks up the current or
 * next academic year and teaching period, runs two stored-procedure checks, and then keeps the
 * timetable XML in doc and the stylesheet in xsl. After that, either generirajStranicuSRasporedom
 * overload transforms doc with xsl into a stream or writer. The flag initialized records whether
 * preparation reached its end without an exception. Every transformation or loading failure is
 * logged and rethrown as a CustomException with a shared message.
 */
package isvu.util.raspored;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.common.UserException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XML2HTMLConverter;
import hr.fer.zpm.xml.XMLServices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Klasa koja služi za prikazivanje rasporeda na Studomatu.
 */
public class RasporedStudomat {

        /**
         * Used both as the log message and as the exception text in
         * obradiPogreskuPriKreiranjuRasporeda.
         */
        private final static String POGRESKA_PRI_KREIRANJU_STRANICE_S_RASPOREDOM = "Pogreška pri kreiranju stranice s rasporedom.";
        private String jmbag;
        private Integer sifVU;
        // XSLT datoteka za generiranje stranice s rasporedom.
        private InputStream xslStream;
        private Connection conn;
        private DatabaseToolkit toolkit;
        private Document doc;
        private Document xsl;
        /**
         * Set to true only at the end of pripremiPodatkeZaGeneriranjeRasporeda, and only when
         * nothing there threw; the generation methods check it before using doc and xsl.
         */
        private Boolean initialized = false; // Provjerava da li je klasa inicijalizirana (da li su dohvaćeni traženi podatci te učitane datoteke).
        private static Logger logger = Logger.getLogger(RasporedStudomat.class);

        /**
         * Konstruktor.
         * Samo postavlja interne parametre.
         * Svi ostali pozivi se obavljaju u pripremiPodatkeZaGeneriranjeRasporeda
         *
         * @param jmbag JMBAG studenta
         * @param sifVU sifra visokog ucilista
         * @param xslStream XSLT datoteka
         * @param conn konekcija
         * @param toolkit databaseToolkit
         */
        public RasporedStudomat(String jmbag, Integer sifVU, InputStream xslStream, Connection conn, DatabaseToolkit toolkit) {
                this.jmbag = jmbag;
                this.sifVU = sifVU;
                this.xslStream = xslStream;
                this.conn = conn;
                this.toolkit = toolkit;
        }

        /**
         * Dohvaća podatke o rasporedu, te ih konvertira u XML.
         * Nakon toga je klasa inicijalizirana, te se generiranje stranice može obaviti.
         */
        public void pripremiPodatkeZaGeneriranjeRasporeda() throws SQLException, CustomException {
                // Output fields that the procedure call below fills with the academic year and the
                // teaching-period number.
                SmallintField pAkGodina = new SmallintField(toolkit);
                SmallintField pRbrElUstNast = new SmallintField(toolkit);

                // The generator shares this object's connection and toolkit, so all its reads go
                // through the same connection as the procedure calls.
                RasporedXMLGenerator rasporedXMLGenerator = new RasporedXMLGenerator(conn, toolkit);

                String pogreska = rasporedXMLGenerator.readDataForRaspored(sifVU);
                // Any non-empty string returned is treated as an error and appended after a fixed
                // user-facing text in a UserException.
                if (!pogreska.equals("")) {
                        throw new UserException("Raspored se ne može generirati. Javite se u studentsku referadu.\n\n" + pogreska);
                }

                String upit = "EXECUTE PROCEDURE getAktIliSljedElUstNastIAkGod(" + sifVU + ", 'S')";
                logger.debug("EXECUTE PROCEDURE getAktIliSljedElUstNastIAkGod(" + sifVU + ", 'S');");

                // The year and period are used only when this call returns true; otherwise the
                // method throws, and initialized stays false.
                if (DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[]{pAkGodina, pRbrElUstNast}, toolkit, conn)) {
                        int akGodina = pAkGodina.getIntValue();
                        int rbrElUstNast = pRbrElUstNast.getIntValue();

                        // Provjerava da li se može prikazati bilo kakav raspored.
                        upit = "EXECUTE PROCEDURE mozePrikazRasporedaSati(" + sifVU + ")";
                        logger.debug(upit);
                        IntegerField mozePrikazVU = new IntegerField(toolkit);
                        DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[]{mozePrikazVU}, toolkit, conn);
                        // Calling equals on Integer 1 also covers a null result: if getInteger
                        // returns null, equals is false and the exception is thrown.
                        if (!Integer.valueOf(1).equals(mozePrikazVU.getInteger())) {
                                throw new CustomException("Ne postoji raspored koji se može prikazati.");
                        }

                        // Provjerava može li se raspored prikazati studentu.
                        upit = "EXECUTE PROCEDURE mozeRasporedZaStud('" + escapeSqlString(jmbag) + "', " + sifVU + ", " + akGodina + ", " + rbrElUstNast + ")";
                        logger.debug("EXECUTE PROCEDURE mozeRasporedZaStud('" + escapeSqlString(jmbag) + "', " + sifVU + ", " + akGodina + ", " + rbrElUstNast + ");");
                        // Runs as an update, so no value is read back; only an exception from this
                        // call can stop the method at this point.
                        DbStatement.executeUpdateAndRelease(upit, toolkit, conn);

                        // Vraća raspored u XML formatu.
                        doc = rasporedXMLGenerator.getDocumentJMBAG(jmbag, sifVU, akGodina, rbrElUstNast);
                        // The stylesheet is loaded only when the generator produced a document.
                        if (doc != null) {
                                try {
                                        TransformerFactory transfact = TransformerFactory.newInstance();
                                        Transformer transformer = transfact.newTransformer();
                                        transformer.setOutputProperty(OutputKeys.INDENT, "no");
                                        transformer.setOutputProperty(OutputKeys.ENCODING, "windows-1250");
                                        // Any exception raised in this block, including while the
                                        // stylesheet is parsed from xslStream, ends in
                                        // obradiPogreskuPriKreiranjuRasporeda and leaves
                                        // initialized false.
                                        xsl = XMLServices.loadXMLDocument(xslStream);
                                } catch (Exception ex) {
                                        obradiPogreskuPriKreiranjuRasporeda(ex);
                                }
                        }

                } else {
                        throw new CustomException("Ne postoji raspored koji se može prikazati.");
                }
                initialized = true;
        }

        /**
         * Generira output sa stranicom s rasporedom.
         *
         * @param output OutputStream ili Writer
         * @throws CustomException
         */
        private void generirajStranicuSRasporedomZaOutput(Object output) throws CustomException {
                // This is an unchecked exception, so callers see it even though the method
                // declares only CustomException.
                if (!initialized) {
                        throw new IllegalStateException("Klasa nije inicijalizirana! Da li je pozvana metoda pripremiPodatkeZaGeneriranjeRasporeda()?");
                }

                // Parametri za XSL transformaciju.
                Hashtable<String, String> ht = new Hashtable<String, String>();
                // These two string parameters are passed to the XSL transformation alongside doc
                // and xsl.
                ht.put("varijanta", "studomat");
                ht.put("studomatPravi", "true");


                try {
                        // The runtime type of output picks the converter overload; any other type
                        // falls through to IllegalArgumentException.
                        if (output instanceof OutputStream) {
                                XML2HTMLConverter.transform(doc, xsl, (OutputStream) output, ht);
                        } else if (output instanceof Writer) {
                                XML2HTMLConverter.transform(doc, xsl, (Writer) output, ht);
                        } else {
                                throw new IllegalArgumentException("Arg output, excepcted instance of OutputStream or Writer: " + output);
                        }
                } catch (TransformerConfigurationException e) {
                        // All three checked exception types are handled the same way: they are
                        // logged and rethrown as a CustomException.
                        obradiPogreskuPriKreiranjuRasporeda(e);
                } catch (TransformerException e) {
                        obradiPogreskuPriKreiranjuRasporeda(e);
                } catch (IOException e) {
                        obradiPogreskuPriKreiranjuRasporeda(e);
                }
        }

        /**
         * Generira output sa stranicom s rasporedom.
         *
         * @throws CustomException
         */
        public void generirajStranicuSRasporedom(OutputStream outputStream) throws CustomException {
                // The public overloads fix the argument type at compile time, so callers of these
                // two methods never reach the IllegalArgumentException branch.
                generirajStranicuSRasporedomZaOutput(outputStream);
        }

        public void generirajStranicuSRasporedom(Writer writer) throws CustomException {
                generirajStranicuSRasporedomZaOutput(writer);
        }

        /**
         * Doubles every single quote so the value can sit inside a quoted SQL literal; for example
         * ab'c becomes ab''c. A null argument is returned as null.
         */
        private static String escapeSqlString(String value) {
                return value == null ? null : value.replace("'", "''");
        }

        /**
         * Always throws, so a catch block that calls it never continues past the call.
         */
        private void obradiPogreskuPriKreiranjuRasporeda(Exception ex) throws CustomException {
                logger.error(POGRESKA_PRI_KREIRANJU_STRANICE_S_RASPOREDOM, ex);
                CustomException e = new CustomException(POGRESKA_PRI_KREIRANJU_STRANICE_S_RASPOREDOM);
                e.setNextException(ex);
                throw e;
        }
}
