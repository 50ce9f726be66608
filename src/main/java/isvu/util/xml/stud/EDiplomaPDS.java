/*
 * Builds the XML element svjedodzba for one student's study completion. Alongside it, the same
 * facts are written as flat item rows into zavDokumSadrzajStavkaTemp through ubaciSadrzajStavke. A
 * caller runs init first, then createSvjedodzbaElement, which checks that both wrappers describe
 * the same study, switches the session language, and builds header, performers, student,
 * completion and study-programme parts in a fixed order. The parts share instance state: the root
 * element, the sex code, the document name, and flags that tell later parts which items the thesis
 * part already wrote. Missing descriptions collect in xmlError and end as MultiLangXMLException;
 * other data gaps throw CustomException at once.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.app.standalone.gui.util.MessageDialog;
import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.db.wrapper.stud.ZagOrgJedEZavDokumWrapper;
import isvu.db.wrapper.zavrsetakstudijpds.ZavrsetakStudijStudSmjerPDSWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Kreira XML element svjedodzbe s podacima o zavrsetku studija studenta.
 */
public class EDiplomaPDS {

    /**
     * Set in init from the caller's string. It is written as the GUID child and as the last item
     * row, only after the xmlError check has passed.
     */
    private CharField guid;
    /**
     * Copied from the completion wrapper once both wrappers agree. Most procedure calls and error
     * messages identify the student by this value.
     */
    private CharField JMBAG;
    /**
     * Institution code from the completion wrapper. It picks the header path (the 251 special
     * case), the dekan lookup, the institution's place lookup and the stamp count in
     * dohvatiUstanoveZaPecatUTemp.
     */
    private IntegerField sifVU;
    /**
     * Taken only from the PDS wrapper. A null value aborts createSvjedodzbaElement before any XML
     * is built, because performer, signatory, stamp and study-programme lookups are all keyed by
     * it.
     */
    private SmallintField sifSmjer;
    /**
     * Document language. Besides being passed to the lookups, the value "hr" turns on the extra
     * 'lo', 'ge' and 'da' name lookups and the locative checks. The value "en" only changes the
     * joining word used for area names in getSmjerovi.
     */
    private CharField oznJezik;
    private CharField paralelniStudij;
    /**
     * Filled only by the student query in getStudentElement, which binds this field directly into
     * its result array. getKvalifikacijeUzZavRadElement and getStudijskiProgramElement pass it on
     * later, so the student part must run before both.
     */
    private CharField oznSpol;
    private SmallintField sifVrDokum;
    /**
     * Bound as an output of getZavrsetakStudija PDS inside getZavrsetakStudijaElement.
     * createSvjedodzbaElement reads it for the nazivIsprave attribute only after that call. init
     * does not replace this object, so between runs it holds the value from the previous document.
     */
    private CharField nazivIspraveZavrsetkaStudija = new CharField();
    /**
     * The caller's issue date. When it is not null it replaces the document date from the database
     * as the issue date, and it picks the dekan, signatories and stamps valid on that day.
     */
    private DateField datumIzdavanjaByKorisnik;
    /**
     * Version date passed to the study-programme procedures and to getRazStudijVerzija. It equals
     * the completion date, or the user's issue date when podaciNaDatumIzdavanja is set.
     */
    private DateField datumVerzijaPodataka;
    /**
     * Completion date; getSmjerovi turns it into an academic year with getAktAkGodina for the
     * Upisnik and PPG lookups.
     */
    private DateField datumZavrsetakStudij;

    /**
     * Collects not-described values through appendNotDescribedValueElement. If its root element
     * has any child after all parts are built, createSvjedodzbaElement throws
     * MultiLangXMLException carrying this document.
     */
    private Document xmlError = null;
    /**
     * Owner document for every element this class creates. Elements from different documents
     * cannot be joined, so all parts use this one.
     */
    private Document xmlData = null;
    /**
     * Chooses the version date. When false the completion date is used, and when true the user's
     * issue date is used.
     */
    private boolean podaciNaDatumIzdavanja = false;
    /**
     * Set to true by getKvalifikacijeUzZavRadElement when a thesis qualification row exists.
     * getStudijskiProgramElement then skips its own sifStrucniNaziv, nazStrucniNaziv and
     * kratStrucniNaziv items, so these rows appear once.
     */
    private boolean steceniNazivUzZavRad   = false;
    /**
     * Set by getPPGUzZavRadElement: true once any thesis PPG row was processed, false when the
     * procedure returned none. getSmjerovi writes PPG item rows only while it is false.
     */
    private boolean ppgUzZavRad            = false;
    /**
     * Set to true by dohvatiUstanoveZaPecatUTemp when the stamp temp table holds a row from
     * another institution. init resets it, and it is read through isVisePecata.
     */
    private boolean visePecata             = false;
    
    /**
     * This map and the three below are passed with xmlError to each appendNotDescribedValueElement
     * call. State therefore carries over between entries of one document; init replaces all four
     * maps.
     */
    private Map notDescribedValuesHashMap = new HashMap();

    private Map tablesHashMap = new HashMap();

    private Map columnsHashMap = new HashMap();

    private Map padezHashMap = new HashMap();
    
    /**
     * svjedodzbaElement is created in createSvjedodzbaElement and must exist before
     * getZaglavljeElement runs, which sets the sifVU and sifUni attributes on it. puniNazivElement
     * is assigned in getSmjerovi and attached by getStudijskiProgramElement after that call
     * returns.
     */
    private Element svjedodzbaElement, puniNazivElement;

    /**
     * Must be called before createSvjedodzbaElement: JMBAG, sifVU, sifSmjer and the other fields
     * have no initializer and stay null until here. Calling it again prepares the same object for
     * another document.
     */
    public void init(String guid, String oznJezik, DateField datIzdByKorisnik,
                     boolean podaciNaDatumIzdavanja, Document xmlData, Document xmlError) throws SQLException, CustomException, MultiLangXMLException {

        this.xmlData = xmlData;
        this.xmlError = xmlError;
        this.oznJezik = new CharField();
        this.oznJezik.setValue(oznJezik);
        this.guid = new CharField();
        this.guid.setValue(guid);
        this.datumIzdavanjaByKorisnik = new DateField();
        // The caller's DateField object itself is kept, not a copy of its value. Later isNull and
        // getDate calls read whatever that object holds at that time.
        this.datumIzdavanjaByKorisnik = datIzdByKorisnik;
        this.podaciNaDatumIzdavanja = podaciNaDatumIzdavanja;
        // Fresh maps mean entries recorded while building an earlier document do not affect the
        // one built next.
        this.notDescribedValuesHashMap = new HashMap();
        this.tablesHashMap = new HashMap();
        this.columnsHashMap = new HashMap();
        this.padezHashMap = new HashMap();
        this.JMBAG        = new CharField();
        this.sifVU        = new IntegerField();
        this.sifSmjer     = new SmallintField();
        this.paralelniStudij = new CharField();
        this.oznSpol      = new CharField();
        this.sifVrDokum   = new SmallintField();
        this.datumVerzijaPodataka = new DateField();
        this.datumZavrsetakStudij = new DateField();
        // All three flags start false so a reused instance does not skip items or report extra
        // stamps because of a previous student.
        this.steceniNazivUzZavRad = false;
        this.ppgUzZavRad = false;
        this.visePecata = false;
    }

    /**
     * Metoda koja stvaranje dokumenta (transcript - svjedodzba) koji sadrzi podatke o zavrsetku studija studenta,
     * tj. sakuplja sve podatke koje ima o studentu, npr. ime, JMBAG, smjer i druge
     */
    public Element createSvjedodzbaElement(ZavrsetakStudijStudWrapper wrapper,
                                           ZavrsetakStudijStudSmjerPDSWrapper smjerPDSwrapper) throws SQLException, CustomException, MultiLangXMLException {

        // The completion wrapper and the PDS wrapper must share JMBAG, sifVU and paralelniStudij.
        // Otherwise the else branch throws without touching the temp table or the XML.
        if (wrapper.JMBAG.getString().equals(smjerPDSwrapper.JMBAG.getString()) &&
                wrapper.sifVU.getIntValue() == smjerPDSwrapper.sifVU.getIntValue() &&
                wrapper.paralelniStudij.getString().equals(smjerPDSwrapper.paralelniStudij.getString())) {

            // Only the key values are copied into instance fields; every later lookup works from
            // these fields, not from the wrappers.
            this.JMBAG.setValue(wrapper.JMBAG);
            this.sifVU.setValue(wrapper.sifVU.getIntValue());
            this.paralelniStudij.setValue(wrapper.paralelniStudij);
            this.sifSmjer.setValue(smjerPDSwrapper.sifSmjer.getIntValue());
            // Example: with podaciNaDatumIzdavanja false and a completion date in one academic
            // year, the study-programme procedures see that date. With it true they see the user's
            // issue date instead.
            if (!this.podaciNaDatumIzdavanja)
                this.datumVerzijaPodataka.setValue(wrapper.datZavrsetakStudij.getDate());
            else this.datumVerzijaPodataka.setValue(datumIzdavanjaByKorisnik.getDate());
            this.datumZavrsetakStudij.setValue(wrapper.datZavrsetakStudij.getDate());

            CharField vrstaIsprave = new CharField();
            // Code 15 maps to "D" and 14 to "S"; any other kind throws here, before the first item
            // row is inserted.
            if (wrapper.sifVrDokum.getIntValue() == 15) { // Diploma
                vrstaIsprave.setValue("D");
            } else if (wrapper.sifVrDokum.getIntValue() == 14) { // Svjedodzba
                vrstaIsprave.setValue("S");
            } else {
                throw new CustomException("Vrsta dokumenta nije niti diploma niti svjedodžba (student " + JMBAG.getString() + ")");
            }

            // sifSmjer comes from the PDS wrapper, so this check is the only guard before the many
            // procedure calls that take it as an argument.
            if (this.sifSmjer.isNull()) {
                throw new CustomException("Nije moguće odrediti završni element studija za studenta " + JMBAG.getString());
            }

            // Stavke prve razine u zavDokumSadrzajStavkaTemp
            ubaciSadrzajStavke(32, "vrstaIsprave", 1, vrstaIsprave.getQuotedFormattedForInsert(), null);
            // First-level items: redniBroj 1 and a NULL parent. Values go through
            // getQuotedFormattedForInsert because ubaciSadrzajStavke puts vrijednost into the SQL
            // text unchanged.
            ubaciSadrzajStavke(32, "JMBAG", 1, this.JMBAG.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "paralelniStudij", 1, this.paralelniStudij.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "sifVUZavrsetak", 1, this.sifVU.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "jezikDokum", 1, this.oznJezik.getQuotedFormattedForInsert(), null);

            Element zaglavljeElement = null, izvodjaciElement = null,
                    studentElement = null, zavrsetakStudija = null, studijskiProgramElement = null;

            // The try/finally makes sure the session language set just below is reset to the
            // default even when a part throws, including a RuntimeException from
            // ubaciSadrzajStavke.
            try {
                // Switches the database session to the document language before any lookup, so
                // language-dependent procedures answer in oznJezik.
                DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + this.oznJezik.getQuotedFormatted() + ")");

                // Created here, not at assembly time, because getZaglavljeElement writes
                // attributes onto it while building the header.
                svjedodzbaElement = xmlData.createElement("svjedodzba");

                DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, this.oznJezik, "lang");
                // Order matters. getStudentElement fills oznSpol, used by the qualification
                // lookups. getZavrsetakStudijaElement sets steceniNazivUzZavRad, ppgUzZavRad and
                // nazivIspraveZavrsetkaStudija, which getStudijskiProgramElement and the next
                // attribute need.
                zaglavljeElement = getZaglavljeElement();
                izvodjaciElement = getIzvodjaciElement();
                studentElement = getStudentElement();
                zavrsetakStudija = getZavrsetakStudijaElement();
                // Atribut nazivIsprave se dobiva rezultatom poziva getZavrsetakStudijaElement(), pa ga ovdje
                // treba dodati
                DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, this.nazivIspraveZavrsetkaStudija, "nazivIsprave");
                studijskiProgramElement = getStudijskiProgramElement();
            } catch (SQLException sqe) {
                throw sqe;
            }
            catch (CustomException ce) {
                throw ce;
            } finally {
                // Runs on success and on failure. getZavrsetakStudijaElement also switches the
                // language back and forth by itself, so this call is what leaves the session on
                // the default afterwards.
                DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
            }

            // Checked after the whole build, so every missing description from all parts is
            // reported together rather than stopping at the first. Item rows already inserted into
            // the temp table stay there when this throws.
            if (xmlError.getDocumentElement().hasChildNodes()) {
                // Postoje nedefinirane vrijednosti
                throw new MultiLangXMLException(xmlError);
            }

            // Children are attached only after the error check, in the order header, performers,
            // student, completion, study programme, followed by the GUID.
            svjedodzbaElement.appendChild(zaglavljeElement);
            svjedodzbaElement.appendChild(izvodjaciElement);
            svjedodzbaElement.appendChild(studentElement);
            svjedodzbaElement.appendChild(zavrsetakStudija);
            svjedodzbaElement.appendChild(studijskiProgramElement);
            DataSourceServices.appendChildFromWrapperField(svjedodzbaElement, this.guid, "GUID", xmlData);
            // The GUID item is the last row written for a document that passed every check.
            ubaciSadrzajStavke(32, "GUID",   1, this.guid.getQuotedFormattedForInsert(), null);

            // The same element is also kept in svjedodzbaElement until the next call replaces it.
            return svjedodzbaElement;
        }
        else throw new CustomException("Dodatni podaci o završetku studija studenta ne odgovaraju " +
                "završetku studija studenta (JMBAG " + wrapper.JMBAG.getString() + ")");

    }

    /**
     * Builds the institucijaZaNaslov header and writes the institution and seat item rows. Either
     * a fixed-institution query or the getZaglOrgJedEZavDokum cursor supplies the data.
     */
    private Element getZaglavljeElement() throws SQLException, CustomException {
        // One wrapper instance is reused for every row; each fetch overwrites its fields.
        ZagOrgJedEZavDokumWrapper rw = new ZagOrgJedEZavDokumWrapper();
        // Sets the attribute on the root element, so svjedodzbaElement must already exist.
        DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, this.sifVU, "sifVU");
        Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");
        // Za navedene smjerove ustanove 251 zaglavlje se uzima od ustanove 9996
        if (this.sifVU.getIntValue() == 251 &&
                (this.sifSmjer.getIntValue() == 1 || this.sifSmjer.getIntValue() == 2 ||
                        this.sifSmjer.getIntValue() == 5 || this.sifSmjer.getIntValue() == 6)) {
            // Example: sifVU 251 with sifSmjer 5 takes this branch and reads institution 9996.
            // sifVU 251 with sifSmjer 3 goes to the procedure path below.
            rw.sifOrgJed.setValue(9996);
            // A direct select by code; only name, Upisnik code and oib are read, as no vrsta is
            // needed on this path.
            DbStatement.executeSelectIntoAndRelease("" +
                    "SELECT nazOrgJed, sifUpisnikVU, oib " +
                    "  FROM yOrgJed " +
                    " WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(),
                    new WrapperField[]{rw.nazOrgJed, rw.sifUpisnikVU, rw.oib});

            // An institution without an Upisnik code cannot be recorded, so the build stops here.
            if (rw.sifUpisnikVU.isNull()) {
                throw new CustomException("<html>Za visoko učilište sa šifrom <b>" + rw.sifOrgJed.getFormatted() + "</b>" +
                        "<br>nije evidentirana šifra iz Upisnika visokih učilišta!</html>");
            }
            // The name is added to the header even when null; a null name is reported to xmlError
            // further down.
            DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
            // sifVU is a root item with NULL parent, while the name and Upisnik code hang under
            // parent 1.
            ubaciSadrzajStavke(32, "sifVU", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "nazVU", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
            ubaciSadrzajStavke(32, "sifVUUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);
            // Sjediste visokog ucilista s nazivom i jedinstvenim id-om naselja
            CharField nazNaseljeSjedisteVU = new CharField();
            CharField jedIdNaseljeSjedisteVU = new CharField();
            WrapperField[] wfieldsSjediste = {nazNaseljeSjedisteVU, jedIdNaseljeSjedisteVU};

            // OUTER joins keep the orgJed row when mjesto or nazMjesto has no match, leaving the
            // two fields null. The checks below turn such gaps into errors. Only the 'no' case in
            // oznJezik is read.
            DbStatement.executeSelectIntoAndRelease("" +
                            "SELECT nazMjesto.nazMjesto, mjesto.jedIdNaselje" +
                            "  FROM orgJed, OUTER mjesto, OUTER nazMjesto" +
                            " WHERE orgJed.oznDrzava = mjesto.oznDrzava" +
                            "   AND orgJed.postOzn = mjesto.postOzn " +
                            "   AND orgJed.oznDrzava = nazMjesto.oznDrzava" +
                            "   AND orgJed.postOzn = nazMjesto.postOzn " +
                            "   AND nazMjesto.oznJezik = " + this.oznJezik.getQuotedFormatted() +
                            "   AND nazMjesto.oznPadez = 'no'" +
                            "   AND orgJed.sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(),
                    wfieldsSjediste);

            // The settlement id is required; its absence stops the build.
            if (jedIdNaseljeSjedisteVU.isNull()) {
                throw new CustomException("<html>Za sjedište visokog učilišta nije evidentiran jedinstveni id naselja! </html>");
            }
            // The seat name is required in the document language; its absence stops the build.
            if (nazNaseljeSjedisteVU.isNull()) {
                throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta " +
                        "<br>na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
            }

            // The seat is written twice: as the institution seat and as the place of issue
            // (jedIdNaseljeIzdavanjaDokum, nazivNaseljaIzdavanjaDokum), with the same values.
            ubaciSadrzajStavke(32, "jedIdNaseljeSjedisteVU", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
            ubaciSadrzajStavke(32, "nazNaseljeSjedisteVU", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
            ubaciSadrzajStavke(32, "jedIdNaseljeIzdavanjaDokum", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "nazivNaseljaIzdavanjaDokum", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
            DataSourceServices.appendChildFromWrapperField(zagOrgJed, nazNaseljeSjedisteVU, "sjediste", xmlData);

            // A missing institution name is not thrown. It is recorded as a not-described
            // orgJed.nazOrgJed value keyed by sifOrgJed in case 'no', and reported through
            // MultiLangXMLException after the build.
            if (rw.nazOrgJed.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifOrgJed.getFormatted();
                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue("orgJed", "nazOrgJed", "nazOrgJed",
                                "no", new String[]{"sifOrgJed"}, keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(
                        tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }
        } else {
            // The procedure returns the header institutions for sifVU in oznJezik, one row per
            // institution with its kind in sifVrOrgJed.
            DbCursor dbc = new DbCursor();
            dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJedEZavDokum(" + this.sifVU.getQuotedFormatted() + ", " + this.oznJezik.getQuotedFormatted() + ")",
                    new WrapperField[]{rw.sifOrgJed, rw.sifVrOrgJed, rw.nazOrgJed, rw.sifUpisnikVU, rw.oib});

            while (dbc.fetchNext()) {
                // A row with sifOrgJed 1 is skipped entirely: no XML, no items and no name check.
                if (rw.sifOrgJed.getIntValue() == 1) {
                    continue;
                }

                // Each remaining row needs an Upisnik code; the first without one stops the build.
                if (rw.sifUpisnikVU.isNull()) {
                    throw new CustomException("<html>Za visoko učilište sa šifrom <b>" + rw.sifOrgJed.getFormatted() + "</b>" +
                            "<br>nije evidentirana šifra iz Upisnika visokih učilišta!</html>");
                }

                // Kinds other than 1, 37 and 27 are handled as the institution itself, with the
                // nazVU name, items and a seat lookup. The three listed kinds go to the else
                // branch, which writes nazSveuciliste and the sifUni attribute.
                if (rw.sifVrOrgJed.getIntValue() != 1 && rw.sifVrOrgJed.getIntValue() != 37 && rw.sifVrOrgJed.getIntValue() != 27) {
                    // nije sveuciliste
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
                    // Same item rows as the fixed-institution path, so either path leaves the same
                    // set of names in the temp table.
                    ubaciSadrzajStavke(32, "sifVU", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
                    ubaciSadrzajStavke(32, "nazVU", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
                    ubaciSadrzajStavke(32, "sifVUUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);

                    // Sjediste visokog ucilista s nazivom i jedinstvenim id-om naselja
                    CharField nazNaseljeSjedisteVU = new CharField();
                    CharField jedIdNaseljeSjedisteVU = new CharField();
                    WrapperField[] wfieldsSjediste = {nazNaseljeSjedisteVU, jedIdNaseljeSjedisteVU};

                    // Same seat query as the fixed path, here keyed by the fetched row's
                    // sifOrgJed.
                    DbStatement.executeSelectIntoAndRelease("" +
                                    "SELECT nazMjesto.nazMjesto, mjesto.jedIdNaselje" +
                                    "  FROM orgJed, OUTER mjesto, OUTER nazMjesto" +
                                    " WHERE orgJed.oznDrzava = mjesto.oznDrzava" +
                                    "   AND orgJed.postOzn = mjesto.postOzn " +
                                    "   AND orgJed.oznDrzava = nazMjesto.oznDrzava" +
                                    "   AND orgJed.postOzn = nazMjesto.postOzn " +
                                    "   AND nazMjesto.oznJezik = " + this.oznJezik.getQuotedFormatted() +
                                    "   AND nazMjesto.oznPadez = 'no'" +
                                    "   AND orgJed.sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(),
                            wfieldsSjediste);

                    // Same required-seat checks as the fixed path.
                    if (jedIdNaseljeSjedisteVU.isNull()) {
                        throw new CustomException("<html>Za sjedište visokog učilišta nije evidentiran jedinstveni id naselja! </html>");
                    }
                    if (nazNaseljeSjedisteVU.isNull()) {
                        throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta " +
                                "<br>na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
                    }

                    // Seat and place of issue items, parent 1, as in the fixed path.
                    ubaciSadrzajStavke(32, "jedIdNaseljeSjedisteVU", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
                    ubaciSadrzajStavke(32, "nazNaseljeSjedisteVU", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
                    ubaciSadrzajStavke(32, "jedIdNaseljeIzdavanjaDokum", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), null);
                    ubaciSadrzajStavke(32, "nazivNaseljaIzdavanjaDokum", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, nazNaseljeSjedisteVU, "sjediste", xmlData);


                } else {
                    // to je sveuciliste
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazSveuciliste", xmlData);
                    // The sifUni attribute is set on the root from each row that reaches this
                    // branch.
                    DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, rw.sifOrgJed, "sifUni");

                    // Decides how the university row is recorded. Example: kind 1 writes
                    // sifSveuciliste items. Kind 27 with sifOrgJed different from sifVU also
                    // writes sifSveuciliste items. Kind 37, or kind 27 with sifOrgJed equal to
                    // sifVU, writes sifVU items and looks up a seat.
                    if (rw.sifVrOrgJed.getIntValue() != 37 &&
                            (!(rw.sifVrOrgJed.getIntValue() == 27 && rw.sifOrgJed.getIntValue() == this.sifVU.getIntValue()))) {
                        // University items carry no seat; only the else branch below looks one up.
                        ubaciSadrzajStavke(32, "sifSveuciliste", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
                        ubaciSadrzajStavke(32, "nazSveuciliste", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
                        ubaciSadrzajStavke(32, "sifSveucilisteUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);


                    } else {
                        // The institution is recorded as sifVU with its Upisnik code, as in the
                        // non-university branch.
                        ubaciSadrzajStavke(32, "sifVU", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
                        ubaciSadrzajStavke(32, "nazVU", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
                        ubaciSadrzajStavke(32, "sifVUUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);
                        CharField nazNaseljeSjedisteVU = new CharField();
                        CharField jedIdNaseljeSjedisteVU = new CharField();
                        WrapperField[] wfieldsSjediste = {nazNaseljeSjedisteVU, jedIdNaseljeSjedisteVU};

                        // Same seat query, keyed by the university row's sifOrgJed.
                        DbStatement.executeSelectIntoAndRelease("" +
                                        "SELECT nazMjesto.nazMjesto, mjesto.jedIdNaselje" +
                                        "  FROM orgJed, OUTER mjesto, OUTER nazMjesto" +
                                        " WHERE orgJed.oznDrzava = mjesto.oznDrzava" +
                                        "   AND orgJed.postOzn = mjesto.postOzn " +
                                        "   AND orgJed.oznDrzava = nazMjesto.oznDrzava" +
                                        "   AND orgJed.postOzn = nazMjesto.postOzn " +
                                        "   AND nazMjesto.oznJezik = " + this.oznJezik.getQuotedFormatted() +
                                        "   AND nazMjesto.oznPadez = 'no'" +
                                        "   AND orgJed.sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(),
                                wfieldsSjediste);

                        // Same required-seat checks as the other branches.
                        if (jedIdNaseljeSjedisteVU.isNull()) {
                            throw new CustomException("<html>Za sjedište visokog učilišta nije evidentiran jedinstveni id naselja! </html>");
                        }
                        if (nazNaseljeSjedisteVU.isNull()) {
                            throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta " +
                                    "<br>na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
                        }

                        // Seat and place of issue items for this row, parent 1.
                        ubaciSadrzajStavke(32, "jedIdNaseljeSjedisteVU", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
                        ubaciSadrzajStavke(32, "nazNaseljeSjedisteVU", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
                        ubaciSadrzajStavke(32, "jedIdNaseljeIzdavanjaDokum", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), null);
                        ubaciSadrzajStavke(32, "nazivNaseljaIzdavanjaDokum", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
                        DataSourceServices.appendChildFromWrapperField(zagOrgJed, nazNaseljeSjedisteVU, "sjediste", xmlData);
                    }
                }

                // Runs for every row left after the skip, whatever branch it took, and records a
                // missing name as not-described instead of throwing.
                if (rw.nazOrgJed.isNull()) {
                    String[] keyColumnValues = new String[1];
                    keyColumnValues[0] = rw.sifOrgJed.getFormatted();
                    DataSourceServices.NotDescribedValue notDescribedValue =
                            new DataSourceServices.NotDescribedValue("orgJed", "nazOrgJed", "nazOrgJed",
                                    "no", new String[]{"sifOrgJed"}, keyColumnValues);

                    DataSourceServices.appendNotDescribedValueElement(
                            tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);

                }
            }
        }

        // An empty cursor yields an empty institucijaZaNaslov element.
        return zagOrgJed;
    }

    /**
     * Builds izvodjaci with one izvodjac child per performer row. Item rows are numbered by a
     * running counter that starts at 1.
     */
    private Element getIzvodjaciElement() throws SQLException, CustomException {
        Element izvodjaciElement = xmlData.createElement("izvodjaci");

        // The fields start null and are bound to the cursor; each fetch overwrites them.
        IntegerField sifOrgJed = new IntegerField();
        sifOrgJed.setNull();
        SmallintField sifVrOrgJed = new SmallintField();
        sifVrOrgJed.setNull();
        CharField nazMjestoOrgJed = new CharField();
        nazMjestoOrgJed.setNull();
        CharField nazOrgJedNominativ = new CharField();
        nazOrgJedNominativ.setNull();
        CharField nazOrgJedLokativ = new CharField();
        nazOrgJedLokativ.setNull();
        IntegerField sifNadOrgJed = new IntegerField();
        sifNadOrgJed.setNull();
        CharField nazNadOrgJedNominativ = new CharField();
        nazNadOrgJedNominativ.setNull();
        CharField nazNadOrgJedLokativ = new CharField();
        nazNadOrgJedLokativ.setNull();

        int rbr       = 0;

        DbCursor dbcIzv = new DbCursor();
        // The locative name is requested through the fixed 'lo' argument, while oznJezik picks the
        // language.
        dbcIzv.openAndRelease("EXECUTE PROCEDURE getIzvodjaciESS (" +
                this.sifVU.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() +
                ", 'lo')",
                new WrapperField[]{sifOrgJed, sifVrOrgJed, nazMjestoOrgJed, nazOrgJedNominativ, nazOrgJedLokativ,
                    sifNadOrgJed, nazNadOrgJedNominativ, nazNadOrgJedLokativ });

        while (dbcIzv.fetchNext()) {
            // Naziv ustanove, naziv u lokativu (za hr) i naziv sjedista su obavezni
            if (nazOrgJedNominativ.isNull()) {
                // The name is always required; the locative name only for "hr"; the seat name
                // always. Each gap stops the build with the performer's code.
                throw new CustomException("<html>Za izvođača studija (ustanovu sa šifrom <b>" + sifOrgJed.getFormatted() + "</b>) " +
                        "<br>nedostaje naziv ustanove na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
            }
            if (this.oznJezik.getString().equals("hr") && nazOrgJedLokativ.isNull()) {
                throw new CustomException("<html>Za izvođača studija (ustanovu sa šifrom <b>" + sifOrgJed.getFormatted() + "</b>) " +
                        "<br>nedostaje naziv ustanove u lokativu na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
            }
            if (nazMjestoOrgJed.isNull()) {
                throw new CustomException("<html>Za izvođača studija (ustanovu sa šifrom <b>" + sifOrgJed.getFormatted() + "</b>) " +
                        "<br>nedostaje naziv sjedišta na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
            }
            // Ako postoji nadredjena ustanova, provjeravaju se i njeni nazivi
            if (!sifNadOrgJed.isNull()) {
                if (nazNadOrgJedNominativ.isNull()) {
                    throw new CustomException("<html>Za izvođača studija (ustanovu sa šifrom <b>" + sifOrgJed.getFormatted() + "</b>) " +
                            "<br>nedostaje naziv nadređene ustanove (šifra <b>" + sifNadOrgJed.getFormatted() + "</b>) na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
                }
                if (this.oznJezik.getString().equals("hr") && nazNadOrgJedLokativ.isNull()) {
                    throw new CustomException("<html>Za izvođača studija (ustanovu sa šifrom <b>" + sifOrgJed.getFormatted() + "</b>) " +
                            "<br>nedostaje naziv nadređene ustanove (šifra <b>" + sifNadOrgJed.getFormatted() + "</b>) u lokativu na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
                }
            }


            // The element is attached first and filled below; appending a node before or after it
            // gets children does not change the result.
            Element izvodjacElement = xmlData.createElement("izvodjac");
            izvodjaciElement.appendChild(izvodjacElement);

            // Incremented before the inserts, so the first performer gets redniBroj 1. Example:
            // the second row writes sifVUIzvodjacStudija 2 with a NULL parent and its name with
            // parent 2.
            rbr++;

            ubaciSadrzajStavke(32, "sifVUIzvodjacStudija", rbr, sifOrgJed.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "nazVUIzvodjacStudija", rbr, nazOrgJedNominativ.getQuotedFormattedForInsert(), rbr);

            // Ako postoji nadredjena ustanova, prvo se dodaju podaci o sveucilistu, a iza toga trenutna ustanova
            if (!sifNadOrgJed.isNull()) {
                DataSourceServices.appendChildFromWrapperField(izvodjacElement, nazNadOrgJedNominativ, "nazSveuciliste", xmlData);
                DataSourceServices.appendChildFromWrapperField(izvodjacElement, nazNadOrgJedLokativ, "nazSveucilisteLokativ", xmlData);
                ubaciSadrzajStavke(32, "sifSveucilisteIzvodjacStudija", rbr, sifNadOrgJed.getQuotedFormattedForInsert(), rbr);
                ubaciSadrzajStavke(32, "nazSveucilisteIzvodjacStudija", rbr, nazNadOrgJedNominativ.getQuotedFormattedForInsert(), rbr);
            }

            // The locative child is added even for languages other than "hr", where it was not
            // checked and may be empty.
            DataSourceServices.appendChildFromWrapperField(izvodjacElement, nazOrgJedNominativ, "nazVU", xmlData);
            DataSourceServices.appendChildFromWrapperField(izvodjacElement, nazOrgJedLokativ, "nazVULokativ", xmlData);
            DataSourceServices.appendChildFromWrapperField(izvodjacElement, nazMjestoOrgJed, "sjediste", xmlData);
            // Only the seat name becomes an item; the locative name appears in the XML only.
            ubaciSadrzajStavke(32, "nazSjedisteVUIzvodjacStudija", rbr, nazMjestoOrgJed.getQuotedFormattedForInsert(), rbr);
        }

        // An empty cursor yields an empty izvodjaci element and no item rows.
        return izvodjaciElement;
    }

    /**
     * Reads the student's personal data and place and country of birth, builds the student
     * element, and writes the matching item rows with parent 1.
     */
    private Element getStudentElement() throws SQLException, CustomException {
        CharField imeStud = new CharField();
        CharField prezStud = new CharField();
        CharField oib = new CharField();
        DateField datRodStud = new DateField();
        CharField postOznRodj = new CharField();
        CharField mjestoRodStud = new CharField();
        CharField mjestoRodStudNominativ = new CharField();
        CharField jedIdNaseljeRod = new CharField();
        CharField oznDrzavaRodj = new CharField();
        CharField drzavaRodStud = new CharField();

        // The order must match the SELECT list below. this.oznSpol is bound directly, which is
        // where the instance sex code gets its value.
        WrapperField[] wfields = {imeStud, prezStud, oib, this.oznSpol, datRodStud, postOznRodj,
            mjestoRodStud, mjestoRodStudNominativ, jedIdNaseljeRod, oznDrzavaRodj, drzavaRodStud};

        String oznPadez = null;
        // For "hr" the place name is requested in case 'lo', otherwise in 'no'; the nominative is
        // read separately below.
        if (this.oznJezik.getString().equals("hr")) {
            oznPadez = "lo";
        }
        else {
            oznPadez = "no";
        }

        // Outer joins keep the stud row when place or country names are missing, leaving nulls for
        // the checks below. nazMjestoNominativ is a second copy of nazMjesto restricted to case
        // 'no'.
        DbStatement.executeSelectIntoAndRelease("" +
                        "SELECT stud.imeStud, stud.prezStud, stud.OIB, stud.spol, stud.datRodj, " +
                        "stud.postOznRodj, nazMjesto.nazMjesto, nazMjestoNominativ.nazMjesto, mjesto.jedIdNaselje, " +
                        "stud.oznDrzavaRodj, nazDrzava.nazDrzava " +

                        "FROM stud " +
                        "  , OUTER mjesto " +
                        "  , OUTER nazDrzava " +
                        "  , OUTER nazMjesto " +
                        "  , OUTER nazMjesto nazMjestoNominativ " +

                        "WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava " +
                        " AND stud.postOznRodj = mjesto.postOzn " +
                        " AND stud.oznDrzavaRodj = mjesto.oznDrzava " +
                        " AND stud.postOznRodj = nazMjesto.postOzn " +
                        " AND stud.oznDrzavaRodj = nazMjesto.oznDrzava " +
                        " AND stud.postOznRodj = nazMjestoNominativ.postOzn " +
                        " AND stud.oznDrzavaRodj = nazMjestoNominativ.oznDrzava " +
                        " AND stud.JMBAG =" + this.JMBAG.getQuotedFormatted() + " " +
                        " AND nazDrzava.oznJezik = " + this.oznJezik.getQuotedFormatted() + " " +
                        " AND nazMjesto.oznJezik = " + this.oznJezik.getQuotedFormatted() + " " +
                        " AND nazMjesto.oznPadez = '" + oznPadez + "' " +
                        " AND nazMjestoNominativ.oznJezik = " + this.oznJezik.getQuotedFormatted() + " " +
                        " AND nazMjestoNominativ.oznPadez = 'no'",

                wfields);

        Element stud = xmlData.createElement("student");
        // A missing postal code stops the build before any student item is written; missing names
        // are only reported to xmlError further down.
        if (postOznRodj.isNull()) {
            throw new CustomException("<html>Studentu s JMBAGom <b>"+ JMBAG.getFormatted() + "</b> " +
            "<br>nije evidentirano mjesto rođenja!</html>");
        }

        DataSourceServices.appendChildFromWrapperField(stud, this.JMBAG, "JMBAG", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, imeStud, "imeStud", xmlData);
        // Item rows and XML children are written in pairs, each item with redniBroj 1 and parent
        // 1.
        ubaciSadrzajStavke(32, "prezStud", 1, prezStud.getQuotedFormattedForInsert(), 1);
        DataSourceServices.appendChildFromWrapperField(stud, prezStud, "prezStud", xmlData);
        ubaciSadrzajStavke(32, "imeStud", 1, imeStud.getQuotedFormattedForInsert(), 1);
        DataSourceServices.appendChildFromWrapperField(stud, oib, "oib", xmlData);
        ubaciSadrzajStavke(32, "OIB", 1, oib.getQuotedFormattedForInsert(), 1);
        DataSourceServices.appendChildFromWrapperField(stud, this.oznSpol, "spol", xmlData);
        ubaciSadrzajStavke(32, "spol", 1, this.oznSpol.getQuotedFormattedForInsert(), 1);

        // Datum rodjenja ovisno o jeziku treba biti preveden tj. dobiti se poziv
        // getDugiOpisDatuma sa odgovarajucim parametrima.
        oznPadez = (this.oznJezik.getString().equals("hr") ? "ge" : "no");

        // For "hr" the long date description is requested in case 'ge', otherwise in 'no'. The
        // result replaces the raw date in the XML.
        String finalDatDugiOpis = ESupplement.getDugiOpisDatuma(datRodStud, this.oznJezik.getString(), oznPadez);
        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);

        DataSourceServices.appendChildFromWrapperField(stud, dugiOpisDatuma, "datRodStud", xmlData);
        // The item keeps the raw date in insert format, not the long description.
        ubaciSadrzajStavke(32, "datRodStud", 1, datRodStud.getQuotedFormattedForInsert(), 1);
        // The XML gets the place name in the case chosen before the query ('lo' for "hr"), while
        // the item stores the nominative.
        DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStud, "mjestoRodStud", xmlData);
        ubaciSadrzajStavke(32, "nazMjestoRodStud", 1, mjestoRodStudNominativ.getQuotedFormattedForInsert(), 1);
        // The settlement id is optional here, unlike for the institution seat; without it no row
        // is inserted.
        if (!jedIdNaseljeRod.isNull()) {
            ubaciSadrzajStavke(32, "jedIdNaseljeMjestoRodStud", 1, jedIdNaseljeRod.getQuotedFormattedForInsert(), 1);
        }
        DataSourceServices.appendChildFromWrapperField(stud, drzavaRodStud, "drzavaRodStud", xmlData);
        ubaciSadrzajStavke(32, "oznDrzavaRodStud", 1, oznDrzavaRodj.getQuotedFormattedForInsert(), 1);
        ubaciSadrzajStavke(32, "nazDrzavaRodStud", 1, drzavaRodStud.getQuotedFormattedForInsert(), 1);

        // A missing place name is recorded as a not-described mjesto.nazMjesto keyed by postal
        // code, in case 'lo' for "hr" and 'no' otherwise.
        if (mjestoRodStud.isNull()) {
            String[] keyColumnValues = new String[1];
            keyColumnValues[0] = postOznRodj.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("mjesto", "nazMjesto", "nazMjesto",
                            (this.oznJezik.getString().equals("hr") ? "lo" : "no"), new String[]{"postOzn"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);

        }

        // A missing country name is recorded keyed by the country code. The case passed is
        // oznPadez as last set for the date: 'ge' for "hr", otherwise 'no'.
        if (drzavaRodStud.isNull()) {
            String[] keyColumnValues = new String[1];
            keyColumnValues[0] = oznDrzavaRodj.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("drzava", "nazDrzava", "nazDrzava",
                            oznPadez, new String[]{"oznDrzava"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
        }

        // The element is returned even when names were reported to xmlError;
        // createSvjedodzbaElement decides on that afterwards.
        return stud;
    }

    /**
     * zavrsetakStudija
     */
    private Element getZavrsetakStudijaElement() throws SQLException, CustomException {
        // These locals receive the sixteen outputs of getZavrsetakStudijaPDS in the order given in
        // the array below.
        DateField datumPocetkaStudija = new DateField();
        DateField datumDovrsetkaStudija = new DateField();
        CharField nazCumLaude = new CharField();
        CharField latNazCumLaude = new CharField();
        CharField brojIspraveZavrsetkaStudija = new CharField();
        DateField datDokumZavStudij = new DateField();
        SmallintField sifPDSTema = new SmallintField();
        CharField naslovTema = new CharField();
        CharField naslovTemaZaIspis = new CharField();
        CharField naslovTemaIzvorniJezik = new CharField();
        CharField naslovTemaZaIspisIzvorniJezik = new CharField();
        CharField oznJezikRad = new CharField();
        DateField datumObrane = new DateField();
        CharField kratOcjenaObrane = new CharField();
        DecimalField osvojeniECTSObrana = new DecimalField();
        osvojeniECTSObrana.setDigits(4);
        osvojeniECTSObrana.setDecimals(1);
        osvojeniECTSObrana.setFormat("##0.#");

        // Besides the locals, this call fills this.nazivIspraveZavrsetkaStudija, which
        // createSvjedodzbaElement reads right after this method returns.
        DbStatement.executeSelectIntoAndRelease("" +
                "EXECUTE PROCEDURE getZavrsetakStudijaPDS (" +
                this.JMBAG.getQuotedFormatted() + ", " +
                this.sifVU.getQuotedFormatted() + ", " +
                this.paralelniStudij.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{datumPocetkaStudija, datumDovrsetkaStudija, nazCumLaude, latNazCumLaude,
                    brojIspraveZavrsetkaStudija, this.nazivIspraveZavrsetkaStudija, datDokumZavStudij, sifPDSTema,
                    naslovTema, naslovTemaZaIspis, naslovTemaIzvorniJezik, naslovTemaZaIspisIzvorniJezik,
                    oznJezikRad, datumObrane, kratOcjenaObrane, osvojeniECTSObrana});

        Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", xmlData);
        // The document number is a root item with NULL parent.
        ubaciSadrzajStavke(32, "jedinstveniBrojIsprave", 1, brojIspraveZavrsetkaStudija.getQuotedFormattedForInsert(), null);

        // Datum dovrsetka treba biti preveden prije nego da se ispise u XML sa appendom
        String oznPadez = (this.oznJezik.getString().equals("hr") ? "ge" : "no");

        // For "hr" the completion date is described in case 'ge', otherwise in 'no'.
        String finalDatDugiOpis = ESupplement.getDugiOpisDatuma(datumDovrsetkaStudija, this.oznJezik.getString(), oznPadez);
        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);

        // The item stores the raw completion date, while the XML child gets the long description.
        ubaciSadrzajStavke(32, "datumZavStud", 1, datumDovrsetkaStudija.getQuotedFormattedForInsert(), null);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumDovrsetkaStudija", xmlData);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazCumLaude, "nazCumLaude", xmlData);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, latNazCumLaude, "latNazCumLaude", xmlData);

        // Datum izdavanja ovisno o jeziku treba biti preveden tj. dobiti se poziv
        // getDugiOpisDatuma sa odgovarajucim parametrima.

        DateField di = (!this.datumIzdavanjaByKorisnik.isNull() ? this.datumIzdavanjaByKorisnik : datDokumZavStudij);

        String finalDatIzdavanjaDugiOpis = ESupplement.getDugiOpisDatuma(di, this.oznJezik.getString(), oznPadez);
        CharField dugiOpisDatumaIzdavanja = new CharField();
        dugiOpisDatumaIzdavanja.setValue(finalDatIzdavanjaDugiOpis);

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatumaIzdavanja, "datumIzdavanjaDokumenta", xmlData);
        // The item keeps the raw issue date in insert format.
        ubaciSadrzajStavke(32, "datumIzdavanjaDokum", 1, di.getQuotedFormattedForInsert(), null);

        // Naziv mjesta vu u padezu ovisno o jeziku.
        CharField nazMjestoOrgJed = new CharField();
        // The place of the institution is read in case 'lo' for "hr" and 'no' otherwise.
        if (this.oznJezik.getString().equals("hr")) {
            oznPadez = "lo";
        } else {
            oznPadez = "no";
        }

        CharField postOzn = new CharField();
        CharField oznDrzava = new CharField();

        // Two steps: first the institution's postal code and country, then the place name in the
        // chosen case and language.
        DbStatement.executeSelectIntoAndRelease("" +
                "SELECT postOzn, oznDrzava " +
                "FROM orgJed " +
                "WHERE  sifOrgJed = " + this.sifVU.getQuotedFormatted(),

                new WrapperField[] {postOzn, oznDrzava});

        DbStatement.executeSelectIntoAndRelease("" +
                "SELECT nazMjesto " +
                "FROM nazMjesto " +
                "WHERE  oznPadez = '" + oznPadez + "'" +
                " AND oznJezik = " + this.oznJezik.getQuotedFormatted() +
                " AND postOzn = " + postOzn.getQuotedFormatted() +
                " AND oznDrzava = " + oznDrzava.getQuotedFormatted(),

                new WrapperField[]{nazMjestoOrgJed});

        // A missing name is recorded as a not-described mjesto.nazMjesto keyed by postal code,
        // with case 'lo', and the build continues.
        if (nazMjestoOrgJed.isNull()) {
            // Treba ispisati poruku u kojoj tablici fali naziv mjesta
            String[] keyColumnValues = new String[1];
            keyColumnValues[0] = postOzn.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("mjesto", "nazMjesto", "nazMjesto",
                            "lo", new String[]{"postOzn"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
        }

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazMjestoOrgJed, "nazMjestoVU", xmlData);


        CharField dekan = new CharField();
        // Reads the holder of duty code 1 at sifVU whose period includes the issue date; BETWEEN
        // includes both end dates. With no such row the dekan child is built from an empty field.
        DbStatement.executeSelectIntoAndRelease("" +
            "SELECT getOsobaTitula(obavljaduznost.oznOsoba, obavljaDuznost.sifVU, 0 ,0) " +
            "  FROM obavljaduznost " +
            " WHERE obavljaduznost.sifVU = " + this.sifVU.getQuotedFormatted() +
            " AND obavljaduznost.sifduznost = 1 " +
            " AND " + di.getQuotedFormatted() + " BETWEEN obavljaduznost.datumod AND obavljaduznost.datumdo ",
            new WrapperField[] {dekan});

        DataSourceServices.appendChildFromWrapperField(
                zavrsetakStudija, dekan, "dekan", xmlData);

        Element potpisnici;
        // Signatories valid on the issue date are attached under zavrsetakStudija.
        potpisnici = getPotpisniciElement(di);

        zavrsetakStudija.appendChild(potpisnici);

        // Fills the stamp temp table and may set visePecata; it adds nothing to the XML.
        dohvatiUstanoveZaPecatUTemp(di);

        CharField nazProsjOcj = new CharField();
        DecimalField prosjOcj = new DecimalField();
        prosjOcj.setDigits(3);
        prosjOcj.setDecimals(2);
        // Two decimals for both averages and one for the ECTS total; the format strings are passed
        // to DecimalField as they stand.
        prosjOcj.setFormat("#.##");
        CharField nazSredProsjOcj = new CharField();
        DecimalField sredProsjOcj = new DecimalField();
        sredProsjOcj.setDigits(3);
        sredProsjOcj.setDecimals(2);
        sredProsjOcj.setFormat("#.##");
        DecimalField ukupnoEcts = new DecimalField();
        ukupnoEcts.setDigits(4);
        ukupnoEcts.setDecimals(1);
        ukupnoEcts.setFormat("###.#");

        // Jezik se za dohvat prosjeka vraca na zadani
        DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppProsjOcj (" +
                this.JMBAG.getQuotedFormatted() + ", " +
                this.sifVU.getQuotedFormatted() + ", " +
                this.paralelniStudij.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{nazProsjOcj, prosjOcj, ukupnoEcts, nazSredProsjOcj, sredProsjOcj});
        // Vracanje jezika na jezik dokumenta
        DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + this.oznJezik.getQuotedFormatted() + ")");

        // Broj ostvarenih ukupno ECTS
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, ukupnoEcts, "ukupnoEcts", xmlData);
        // The ECTS total is a root item with NULL parent.
        ubaciSadrzajStavke(32, "ukupnoECTS", 1, ukupnoEcts.getQuotedFormattedForInsert(), null);

        Element zavrsniRadElement = xmlData.createElement("zavrsniRad");
        /* Prostori imena za XSL-FO ispis naslova rada */
        String attFoName = "xmlns:fo";
        String attFoValue = "http://www.w3.org/1999/XSL/Format";
        String attXslName = "xmlns:xsl";
        String attXslValue = "http://www.w3.org/1999/XSL/Transform";

        // Both title elements carry the fo and xsl namespace declarations as plain attributes.
        Element nazivElement = xmlData.createElement("naziv");
        nazivElement.setAttribute(attFoName, attFoValue);
        nazivElement.setAttribute(attXslName, attXslValue);
        // The print version of the title is preferred, with decodeLatexReferences applied first;
        // otherwise the plain title is used. The item row always stores the plain title.
        if (!naslovTemaZaIspis.isNull()) {
            naslovTemaZaIspis.setString(ESupplement.decodeLatexReferences(naslovTemaZaIspis.getString()));
            nazivElement.setTextContent(naslovTemaZaIspis.getFormatted());
        }
        else nazivElement.setTextContent(naslovTema.getFormatted());

        zavrsniRadElement.appendChild(nazivElement);
        ubaciSadrzajStavke(32, "naslovZavrsniRad", 1, naslovTema.getQuotedFormattedForInsert(), null);

        // Appendaju se i stavke za nazivIzvorniJezik, ali samo ako je oznJezik = hr, a oznJezikRad razlicit od hr
        if (this.oznJezik.getString().equals("hr") && !oznJezikRad.getString().equals("hr")) {
            Element nazivIzvElement = xmlData.createElement("nazivIzvorniJezik");
            nazivIzvElement.setAttribute(attFoName, attFoValue);
            nazivIzvElement.setAttribute(attXslName, attXslValue);
            if (!naslovTemaZaIspisIzvorniJezik.isNull()) {
                naslovTemaZaIspisIzvorniJezik.setString(ESupplement.decodeLatexReferences(naslovTemaZaIspisIzvorniJezik.getString()));
                nazivIzvElement.setTextContent(naslovTemaZaIspisIzvorniJezik.getFormatted());
            }
            else nazivIzvElement.setTextContent(naslovTemaIzvorniJezik.getFormatted());

            zavrsniRadElement.appendChild(nazivIzvElement);
            ubaciSadrzajStavke(32, "naslovZavrsniRadIzvorniJezik", 1, naslovTemaIzvorniJezik.getQuotedFormattedForInsert(), 1);
        }


        Element ppgElement, kvalifikacijeElement, mentoriElement;
        // The PPG part runs before qualifications, and both run before getStudijskiProgramElement,
        // because they set ppgUzZavRad and steceniNazivUzZavRad.
        ppgElement = getPPGUzZavRadElement(sifPDSTema);
        zavrsniRadElement.appendChild(ppgElement);

        kvalifikacijeElement = getKvalifikacijeUzZavRadElement(sifPDSTema);
        zavrsniRadElement.appendChild(kvalifikacijeElement);

        // Datum obrane ovisno o jeziku treba biti preveden tj. dobiti se poziv
        // getDugiOpisDatuma sa odgovarajucim parametrima.
        oznPadez = (this.oznJezik.getString().equals("hr") ? "ge" : "no");
        String datumObraneDugi = ESupplement.getDugiOpisDatuma(datumObrane, this.oznJezik.getString(), oznPadez);
        CharField dugiOpisDatumaObrane = new CharField();
        dugiOpisDatumaObrane.setValue(datumObraneDugi);

        DataSourceServices.appendChildFromWrapperField(zavrsniRadElement, dugiOpisDatumaObrane, "datumObrane", xmlData);
        // The defence date item is stored raw with parent 1.
        ubaciSadrzajStavke(32, "datumObrane", 1, datumObrane.getQuotedFormattedForInsert(), 1);

        // Mentors are attached last, after the PPG, qualifications and defence date.
        mentoriElement = getMentoriElement(sifPDSTema);

        zavrsniRadElement.appendChild(mentoriElement);
        zavrsetakStudija.appendChild(zavrsniRadElement);

        // nazivIspraveZavrsetkaStudija is filled as a side effect of this method.
        return zavrsetakStudija;
    }

    /**
     * Loads the people who stamp the document into zavDokumZahtjevPotpisnikTemp and sets
     * visePecata when another institution stamps too. It calls the same procedure as
     * getPotpisniciElement, but with the fifth argument 2 instead of 1.
     */
    private void dohvatiUstanoveZaPecatUTemp(DateField datum) throws SQLException, CustomException {

        DbCursor dbcPecatari = new DbCursor();
        IntegerField sifOrgJed = new IntegerField();
        sifOrgJed.setNull();
        SmallintField rbr = new SmallintField();
        rbr.setNull();
        SmallintField sifDuznost = new SmallintField();
        sifDuznost.setNull();
        CharField puniNazivOsoba = new CharField();
        puniNazivOsoba.setNull();
        CharField funkcijaOsoba = new CharField();
        funkcijaOsoba.setNull();
        CharField oibOsoba = new CharField();
        oibOsoba.setNull();
        
        // Arguments: sifVU, sifSmjer, kind 32, oznJezik, 2 and the given date, with a fixed
        // trailing 1.
        dbcPecatari.openAndRelease("EXECUTE PROCEDURE getOsobaEVrDokumSmjer (" +
                this.sifVU.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormatted() + ", " +
                32 + ", " + 
                this.oznJezik.getQuotedFormatted() + ", " +
                2 + ", " +
                datum.getQuotedFormatted() + ", 1)",
                new WrapperField[] {sifOrgJed, rbr, sifDuznost, puniNazivOsoba, funkcijaOsoba, oibOsoba});
        
        while(dbcPecatari.fetchNext()) {
            // Every stamping person needs an OIB. The message names the other institution's code
            // only when the row does not belong to sifVU.
            if (oibOsoba.isNull()) {
                if (sifVU.getIntValue() == sifOrgJed.getIntValue()) {
                    throw new CustomException("<html>Nije naveden OIB osobe (" + puniNazivOsoba.getFormatted() + ") " +
                            "koja pečatira diplomu!</html>");    
                } else {
                    throw new CustomException("<html>Nije naveden OIB osobe (" + puniNazivOsoba.getFormatted() + ") " +
                            "s visokog učilišta " + sifOrgJed.getString() + ", koja pečatira diplomu!</html>");
                }
            }
            // One row per stamp, holding the institution, order number and OIB, in that column
            // order.
            String strIns = "INSERT INTO zavDokumZahtjevPotpisnikTemp VALUES (" +
                    sifOrgJed.getQuotedFormattedForInsert() + ", " +
                    rbr.getQuotedFormattedForInsert() + ", " +
                    oibOsoba.getQuotedFormattedForInsert() + ")";
            DbStatement.executeUpdateAndRelease(strIns);
        }
        
        IntegerField brPecat = new IntegerField();
        brPecat.setNull();
        // Counts every row in the temp table from another institution, including rows already
        // there before this call. Example: rows for sifVU and one other institution give 1, and
        // visePecata becomes true.
        String strSel = "SELECT COUNT(*) FROM zavDokumZahtjevPotpisnikTemp " +
                "WHERE sifOrgJed <> " + this.sifVU.getFormatted();
        DbStatement.executeSelectIntoAndRelease(strSel,
                new WrapperField[]{brPecat});
        if (brPecat.getIntValue() >= 1) {
            setVisePecata(true);
        }
    }
    
    /**
     * Builds potpisnici from rows of getOsobaEVrDokumSmjer called with 1 for the given date. It
     * writes item rows numbered by the procedure's own order number rather than a counter.
     */
    private Element getPotpisniciElement(DateField datum) throws SQLException, CustomException {

        Element potpisniciElement = xmlData.createElement("potpisnici");

        DbCursor dbcPotpisnici = new DbCursor();
        IntegerField sifOrgJed = new IntegerField();
        sifOrgJed.setNull();
        SmallintField rbr = new SmallintField();
        rbr.setNull();
        SmallintField sifDuznost = new SmallintField();
        sifDuznost.setNull();
        CharField puniNazivOsoba = new CharField();
        puniNazivOsoba.setNull();
        CharField funkcijaOsoba = new CharField();
        funkcijaOsoba.setNull();
        CharField oibOsoba = new CharField();
        oibOsoba.setNull();

        dbcPotpisnici.openAndRelease("EXECUTE PROCEDURE getOsobaEVrDokumSmjer (" +
                        this.sifVU.getQuotedFormatted() + ", " +
                        this.sifSmjer.getQuotedFormatted() + ", " +
                        32 + ", " +
                        this.oznJezik.getQuotedFormatted() + ", " +
                        1 + ", " +
                        datum.getQuotedFormatted() + ", 1)",
                new WrapperField[] {sifOrgJed, rbr, sifDuznost, puniNazivOsoba, funkcijaOsoba, oibOsoba});

        while (dbcPotpisnici.fetchNext()) {
            // Each signatory needs a duty name in oznJezik and an OIB; the first gap stops the
            // build.
            if (funkcijaOsoba.isNull()) {
                throw new CustomException("<html>Ne postoji naziv dužnosti <b>" + sifDuznost.getFormatted() +
                        "</b> na jeziku <b>" + this.oznJezik.getFormatted() + "</b>!</html>");
            }

            if (oibOsoba.isNull()) {
                throw new CustomException("<html>Nije naveden OIB osobe " + puniNazivOsoba.getFormatted() + "!</html>");
            }
            Element potpisnikElement = xmlData.createElement("potpisnik");

            DataSourceServices.appendChildFromWrapperField(potpisnikElement, funkcijaOsoba, "funkcijaPotpisnika", xmlData);
            DataSourceServices.appendChildFromWrapperField(potpisnikElement, puniNazivOsoba, "imePotpisnika", xmlData);
            // The procedure's order number is both redniBroj and parent. Example: rbr 2 writes
            // oibPotpisnik 2 with NULL parent and name and duty with parent 2.
            int redniBroj = rbr.getInteger();
            ubaciSadrzajStavke(32, "oibPotpisnik", redniBroj, oibOsoba.getQuotedFormattedForInsert(), null);
            ubaciSadrzajStavke(32, "puniNazivPotpisnik", redniBroj, puniNazivOsoba.getQuotedFormattedForInsert(), redniBroj);
            ubaciSadrzajStavke(32, "duznostPotpisnik", redniBroj, funkcijaOsoba.getQuotedFormattedForInsert(), redniBroj);

            potpisniciElement.appendChild(potpisnikElement);
        }

        return potpisniciElement;
    }

    /**
     * Builds the PPG element of the thesis topic, grouping fields under their areas, and writes
     * item rows linking each field to its area's redniBroj.
     */
    private Element getPPGUzZavRadElement(SmallintField sifPDSTema) throws SQLException, CustomException {
        DbCursor dbCursorZnanstvenoPolje = new DbCursor();
        SmallintField vrstaPolja = new SmallintField();
        vrstaPolja.setNull();
        CharField oznZnanstvenoPolje= new CharField();
        oznZnanstvenoPolje.setNull();
        CharField nazZnanstvenoPolje = new CharField();
        nazZnanstvenoPolje.setNull();
        CharField nazZnanstvenoPoljeGenitiv = new CharField();
        nazZnanstvenoPoljeGenitiv.setNull();
        IntegerField sifZnanstvenoPolje = new IntegerField();
        sifZnanstvenoPolje.setNull();
        int cntPolje = 0;
        int cntPodrucje = 0;

        // Reads the fields of the topic in case 'no'; the final 2 is passed unchanged.
        dbCursorZnanstvenoPolje.openAndRelease("EXECUTE PROCEDURE getNazivPPGZaPDSTema (" +
                this.JMBAG.getQuotedFormatted() + ", " +
                sifPDSTema.getQuotedFormatted() + ", " +
                this.sifVU.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() +
                ", 'no', 2)",
                new WrapperField[] {sifZnanstvenoPolje, nazZnanstvenoPolje, oznZnanstvenoPolje, vrstaPolja});

        Element ppgRadElement = xmlData.createElement("PPG");
        Element podrucjeElement = null, poljaElement = null;

        // No rows means no thesis PPG: the flag stays false so getSmjerovi writes the study's PPG
        // items instead, and an empty PPG element is returned.
        if (dbCursorZnanstvenoPolje.getRowCount() == 0) {
            // U procedure getNazivPPGZaPDSTema ne postoji podatak, pa samo vratiti prazan element
            ppgUzZavRad = false;
            return ppgRadElement;
        }

        while (dbCursorZnanstvenoPolje.fetchNext()) {
            // Counts every field row, so field items are numbered 1, 2, 3 in row order no matter
            // which area they belong to.
            cntPolje++;
            if (nazZnanstvenoPolje.isNull()) {
                throw new CustomException("<html>Za studenta (JMBAG <b>" + this.JMBAG.getString() + "</b>) i temu " +
                        "završnog rada (šifra <b>" + sifPDSTema.getString() + "</b>)<br>" +
                        "nedostaje naziv znanstvenog ili umjetničkog polja " +
                        "(oznaka <b>" + oznZnanstvenoPolje.getString() + "</b>) na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
            }
            IntegerField sifZnanstvenoPodrucje = new IntegerField();
            CharField oznZnanstvenoPodrucje = new CharField();
            CharField nazZnanstvenoPodrucje = new CharField();
            CharField nazZnanstvenoPodrucjeGenitiv = new CharField();
            CharField nazZnanstvenoPodrucjeLokativ = new CharField();
            SmallintField vrstaPodrucja = new SmallintField();

            // Level 1 of getPPGVrsteZaPPG gives the area of this field in case 'no'.
            DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                            sifZnanstvenoPolje.getQuotedFormatted() +
                            ", 1, " + this.oznJezik.getQuotedFormatted() + ", 'no')",
                    new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucje, oznZnanstvenoPodrucje, vrstaPodrucja});

            if (nazZnanstvenoPodrucje.isNull()) {
                throw new CustomException("<html>Za studenta (JMBAG <b>" + this.JMBAG.getString() + "</b>) i temu " +
                        "završnog rada (šifra <b>" + sifPDSTema.getString() + "</b>)<br>" +
                        "nedostaje naziv znanstvenog ili umjetničkog područja " +
                        "(oznaka <b>" + oznZnanstvenoPodrucje.getString() + "</b>) na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
            }
            /* Podrucje */
            // Provjera je li podrucje vec upisano u stavke
            SmallintField rbrStavka = new SmallintField();
            rbrStavka.setNull();
            // Looks for an area item with this code and parent 1 already in the temp table. A hit
            // means the area was written before and only the field is added under it.
            DbStatement.executeSelectIntoAndRelease(
                "SELECT redniBroj " +
                " FROM zavDokumSadrzajStavkaTemp " +
                "WHERE sifVrDokum = 32 " +
                "AND nazStavka = 'oznZnanstvenoPodrucje' " +
                "AND vrijednost = " + oznZnanstvenoPodrucje.getQuotedFormatted() +
                "  AND redniBrojRoditelj = 1", new WrapperField[]{rbrStavka});

            if (!rbrStavka.isNull()) {
                // Podrucje je vec upisano, upisuje se samo polje pod njim
                ubaciSadrzajStavke(32, "oznZnanstvenoPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), rbrStavka.getIntValue());
                ubaciSadrzajStavke(32, "nazZnanstvenoPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
                ubaciSadrzajStavke(32, "oznPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), rbrStavka.getIntValue());
                ubaciSadrzajStavke(32, "nazPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
            } else {
                // A new area gets the next cntPodrucje number with parent 1. Its first field hangs
                // under that number.
                cntPodrucje++;
                ubaciSadrzajStavke(32, "oznZnanstvenoPodrucje", cntPodrucje, oznZnanstvenoPodrucje.getQuotedFormattedForInsert(), 1);
                ubaciSadrzajStavke(32, "nazZnanstvenoPodrucje", cntPodrucje, nazZnanstvenoPodrucje.getQuotedFormattedForInsert(), cntPodrucje);
                /* Polje */
                ubaciSadrzajStavke(32, "oznZnanstvenoPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), cntPodrucje);
                ubaciSadrzajStavke(32, "nazZnanstvenoPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
                ubaciSadrzajStavke(32, "oznPodrucje", cntPodrucje, oznZnanstvenoPodrucje.getQuotedFormattedForInsert(), 1);
                ubaciSadrzajStavke(32, "nazPodrucje", cntPodrucje, nazZnanstvenoPodrucje.getQuotedFormattedForInsert(), cntPodrucje);
                ubaciSadrzajStavke(32, "oznPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), cntPodrucje);
                ubaciSadrzajStavke(32, "nazPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
            }
            // Set on every processed row, so one thesis PPG row is enough to stop getSmjerovi from
            // writing PPG items.
            ppgUzZavRad = true;

            // For "hr" the area is also needed in 'ge' and 'lo' and the field in 'ge'; any missing
            // name stops the build.
            if (this.oznJezik.getString().equals("hr")) {
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 1, " + this.oznJezik.getQuotedFormatted() + ", 'ge')",
                        new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucjeGenitiv, oznZnanstvenoPodrucje, vrstaPodrucja});

                if (nazZnanstvenoPodrucjeGenitiv.isNull()) {
                    throw new CustomException("<html>Za studenta (JMBAG <b>" + this.JMBAG.getString() + "</b>) i temu " +
                            "završnog rada (šifra <b>" + sifPDSTema.getString() + "</b>)<br>" +
                            "nedostaje naziv znanstvenog ili umjetničkog područja (oznaka <b>" + oznZnanstvenoPodrucje.getString() + "</b>) u genitivu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }

                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 1, " + this.oznJezik.getQuotedFormatted() + ", 'lo')",
                        new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucjeLokativ, oznZnanstvenoPodrucje, vrstaPodrucja});

                if (nazZnanstvenoPodrucjeLokativ.isNull()) {
                    throw new CustomException("<html>Za studenta (JMBAG <b>" + this.JMBAG.getString() + "</b>) i temu " +
                            "završnog rada (šifra <b>" + sifPDSTema.getString() + "</b>)<br>" +
                            "nedostaje naziv znanstvenog ili umjetničkog područja (oznaka <b>" + oznZnanstvenoPodrucje.getString() + "</b>) u lokativu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }
                /* Polje */
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 2, " + this.oznJezik.getQuotedFormatted() + ", 'ge')",
                        new WrapperField[] {sifZnanstvenoPolje, nazZnanstvenoPoljeGenitiv, oznZnanstvenoPolje, vrstaPolja});

                if (nazZnanstvenoPoljeGenitiv.isNull()) {
                    throw new CustomException("<html>Za studenta (JMBAG <b>" + this.JMBAG.getString() + "</b>) i temu " +
                            "završnog rada (šifra <b>" + sifPDSTema.getString() + "</b>)<br>" +
                            "nedostaje naziv znanstvenog ili umjetničkog polja (oznaka <b>" + oznZnanstvenoPolje.getString() + "</b>) u genitivu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }

            }

            // A new podrucje element is built only when the area was new in the temp table.
            // Otherwise the field goes into the polja element created last, so XML grouping
            // follows row order.
            if (rbrStavka.isNull()) {
                podrucjeElement = xmlData.createElement("podrucje");
                DataSourceServices.appendChildFromWrapperField(podrucjeElement, nazZnanstvenoPodrucje, "nazPodrucje", xmlData);
                DataSourceServices.appendChildFromWrapperField(podrucjeElement, vrstaPodrucja, "vrstaPodrucje", xmlData);

                if (this.oznJezik.getString().equals("hr")) {
                    DataSourceServices.appendChildFromWrapperField(podrucjeElement, nazZnanstvenoPodrucjeGenitiv, "nazPodrucjeGenitiv", xmlData);
                    DataSourceServices.appendChildFromWrapperField(podrucjeElement, nazZnanstvenoPodrucjeLokativ, "nazPodrucjeLokativ", xmlData);
                }

                poljaElement = xmlData.createElement("polja");
                podrucjeElement.appendChild(poljaElement);
                /* Append podrucjeElement */
                ppgRadElement.appendChild(podrucjeElement);
            }

            Element poljeElement = xmlData.createElement("polje");
            DataSourceServices.appendChildFromWrapperField(poljeElement, nazZnanstvenoPolje, "nazPolje", xmlData);

            // The 'ge' field name is added only for "hr", where it was read.
            if (this.oznJezik.getString().equals("hr")) {
                DataSourceServices.appendChildFromWrapperField(poljeElement, nazZnanstvenoPoljeGenitiv, "nazPoljeGenitiv", xmlData);
            }
            /* Append poljeElement */
            poljaElement.appendChild(poljeElement);
        }

        // Contains one podrucje per newly seen area, each holding its fields.
        return ppgRadElement;
    }

    /**
     * Builds kvalifikacije from the thesis qualification procedure. It accepts at most one row,
     * and a row sets steceniNazivUzZavRad.
     */
    private Element getKvalifikacijeUzZavRadElement(SmallintField sifPDSTema) throws SQLException, CustomException {
        Element kvalifRadElement = xmlData.createElement("kvalifikacije");

        IntegerField sifraKvalifikacije = new IntegerField();
        sifraKvalifikacije.setNull();
        CharField nazivKvalifikacije = new CharField();
        nazivKvalifikacije.setNull();
        CharField nazivTitule = new CharField();
        nazivTitule.setNull();

        int rbr = 0;

        DbCursor dbcKvalif = new DbCursor();
        dbcKvalif.openAndRelease("EXECUTE PROCEDURE getKvalifikacijaPDS (" +
                this.JMBAG.getQuotedFormatted() + ", " +
                this.sifVU.getQuotedFormatted() + ", " +
                this.paralelniStudij.getQuotedFormatted() + ", " +
                sifPDSTema.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ", " +
                this.oznSpol.getQuotedFormatted() + ")",
                new WrapperField[] {sifraKvalifikacije, nazivKvalifikacije, nazivTitule});

        // Two or more rows stop the build, so the loop below runs at most once.
        if (dbcKvalif.getRowCount() > 1) {
            // Istovremeno je evidentirano vise od jedne kvalifikacije uz zavrsni rad
            throw new CustomException("<html>Za studenta s JMBAGom <b>" + this.JMBAG.getFormatted() + "</b> " +
            "<br>evidentirano je više od jednog stečenog naziva " +
            "<br>uz završni rad (šifra teme <b>" + sifPDSTema.getString() + "</b>, paralelni studij <b>" + this.paralelniStudij.getString() + "</b>)!</html>");
        }

        while (dbcKvalif.fetchNext()) {
            rbr++;
            Element kvalifElement = xmlData.createElement("kvalifikacija");
            DataSourceServices.appendChildFromWrapperField(kvalifElement, nazivKvalifikacije, "nazivKvalifikacije", xmlData);
            DataSourceServices.appendChildFromWrapperField(kvalifElement, nazivTitule, "nazivTitule", xmlData);

            // Stavke strucnog naziva se upisuju samo za 1. element
            if (rbr == 1) {
                ubaciSadrzajStavke(32, "sifStrucniNaziv", rbr, sifraKvalifikacije.getQuotedFormattedForInsert(), 1);
                ubaciSadrzajStavke(32, "nazStrucniNaziv", rbr, nazivKvalifikacije.getQuotedFormattedForInsert(), rbr);
                ubaciSadrzajStavke(32, "kratStrucniNaziv", rbr, nazivTitule.getQuotedFormattedForInsert(), rbr);

                this.steceniNazivUzZavRad = true;
            }
                ubaciSadrzajStavke(32, "sifSteceniNaziv", rbr, sifraKvalifikacije.getQuotedFormattedForInsert(), 1);
                ubaciSadrzajStavke(32, "nazSteceniNaziv", rbr, nazivKvalifikacije.getQuotedFormattedForInsert(), rbr);
                ubaciSadrzajStavke(32, "kratSteceniNaziv", rbr, nazivTitule.getQuotedFormattedForInsert(), rbr);

            kvalifRadElement.appendChild(kvalifElement);
        }

        // Zero rows give an empty element and leave the flag false, so the study-level
        // qualification supplies the strucni items.
        return kvalifRadElement;
    }

    /**
     * Builds mentori with one mentor child per row and writes numbered mentor item rows.
     */
    private Element getMentoriElement(SmallintField sifPDSTema) throws SQLException, CustomException {

        Element mentoriElement = xmlData.createElement("mentori");

        CharField oznOsoba = new CharField();
        oznOsoba.setNull();
        CharField OIB = new CharField();
        OIB.setNull();
        CharField puniNaziv = new CharField();
        puniNaziv.setNull();
        CharField spol = new CharField();
        spol.setNull();
        SmallintField sifDuznost = new SmallintField();
        sifDuznost.setNull();
        CharField nazDuznost = new CharField();
        nazDuznost.setNull();
        CharField kratNazDuznost = new CharField();
        kratNazDuznost.setNull();

        int rbr = 0;

        DbCursor dbcMentori = new DbCursor();
        dbcMentori.openAndRelease("EXECUTE PROCEDURE getMentoriPDSTema (" +
                this.JMBAG.getQuotedFormatted() + ", " +
                this.sifVU.getQuotedFormatted() + ", " +
                sifPDSTema.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ")",
                new WrapperField[] {oznOsoba, OIB, puniNaziv, spol, sifDuznost, nazDuznost, kratNazDuznost});

        while (dbcMentori.fetchNext()) {
            Element mentorElement = xmlData.createElement("mentor");
            DataSourceServices.appendChildFromWrapperField(mentorElement, puniNaziv, "imeMentor", xmlData);
            DataSourceServices.appendChildFromWrapperField(mentorElement, spol, "spol", xmlData);

            // Counted from 1. oznMentor hangs under parent 1, and the other mentor items under
            // their own number.
            rbr++;
            ubaciSadrzajStavke(32, "oznMentor", rbr, oznOsoba.getQuotedFormattedForInsert(), 1);
            // OIB and the short duty name are optional; without them those items are not written.
            if (!OIB.isNull()) {
                ubaciSadrzajStavke(32, "oibMentor", rbr, OIB.getQuotedFormattedForInsert(), rbr);
            }
            ubaciSadrzajStavke(32, "puniNazivMentor", rbr, puniNaziv.getQuotedFormattedForInsert(), rbr);
            ubaciSadrzajStavke(32, "spolMentor", rbr, spol.getQuotedFormattedForInsert(), rbr);


            if (!kratNazDuznost.isNull()) {
                ubaciSadrzajStavke(32, "ulogaMentor", rbr, kratNazDuznost.getQuotedFormattedForInsert(), rbr);
            }

            mentoriElement.appendChild(mentorElement);
       }

        return mentoriElement;
    }

    /**
     * studijskiProgram
     */
    private Element getStudijskiProgramElement() throws SQLException, CustomException {
        // Builds studijskiProgram from the kind and level of study, the version-dependent level
        // and ECTS text, the smjerovi and puniNazivZavProg from getSmjerovi, the study-level
        // qualification and the obtained title name.
        Element studijskiProgramElement = xmlData.createElement("studijskiProgram");

        SmallintField sifRazinaStudij = new SmallintField();
        CharField oznVrstaStudij = new CharField();
        CharField nazVrstaStudij = new CharField();
        CharField nazRazinaStudij = new CharField();
        CharField ispisECTS = new CharField();
        CharField ispisRazStudij = new CharField();

        // Kind and level are read as valid on datumVerzijaPodataka.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSvjPuniNazivVrsteStudijAll (" +
                this.sifVU.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ", " +
                this.datumVerzijaPodataka.getQuotedFormatted() + ")",
                new WrapperField[] {oznVrstaStudij, nazVrstaStudij, sifRazinaStudij, nazRazinaStudij});

        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, sifRazinaStudij, "sifRazinaStudij", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazVrstaStudij, "nazVrsteStudij", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazRazinaStudij, "nazRazineStudij", xmlData);

        // Ispis razine studija (funkcijom getIspisRazStudij) i ECTS-a prema verziji studija
        DbStatement.executeSelectIntoAndRelease(" SELECT getIspisRazStudij (razStudijVerzija.nacGenDugiNaz), razStudijVerzija.ispisECTS " +
                        "FROM razStudijVerzija, smjer " +
                        "WHERE smjer.sifRazStudij = razStudijVerzija.sifRazStudij " +
                        "AND smjer.sifSmjer = " + this.sifSmjer.getQuotedFormatted() + " " + // ovdje mora biti this.sifSmjer zbog trazenja verzije !
                        "AND smjer.sifVU = " + this.sifVU.getQuotedFormatted() + " " +
                        "AND razStudijVerzija.rbrVerzija = getRazStudijVerzija (razStudijVerzija.sifRazStudij, " + this.datumVerzijaPodataka.getQuotedFormatted() + ")",
                new WrapperField[]{ispisRazStudij, ispisECTS});


        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisRazStudij, "ispisRazStudij", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisECTS, "ispisECTS", xmlData);

        Element smjerovi = null;

        // Must run before the next append, because getSmjerovi assigns puniNazivElement.
        smjerovi = getSmjerovi();

        studijskiProgramElement.appendChild(puniNazivElement);
        studijskiProgramElement.appendChild(smjerovi);

        IntegerField sifraKvalifikacije = new IntegerField();
        CharField nazivKvalifikacije = new CharField();
        CharField nazivTitule = new CharField();

        Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");
        studijskiProgramElement.appendChild(kvalifikacije);

        // The fifth argument is fixed as 'N'; the sex code filled by getStudentElement and the
        // version date are also passed.
        DbStatement.executeSelectIntoAndRelease("" +
                "EXECUTE PROCEDURE getSuppKvalifikacijaSifra (" +
                this.sifVU.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ", " +
                this.oznSpol.getQuotedFormatted() + ", 'N', " +
                this.datumVerzijaPodataka.getQuotedFormatted() + ")",
                new WrapperField[] {sifraKvalifikacije, nazivKvalifikacije, nazivTitule});

        Element kvalifikacija = xmlData.createElement("kvalifikacijaStudij");
        kvalifikacije.appendChild(kvalifikacija);
        DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivKvalifikacije, "nazivKvalifikacije", xmlData);
        DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivTitule, "nazivTitule", xmlData);

        // Stavke strucnog naziva se upisuju samo ako nisu vec upisane uz zavrsni rad
        if (!this.steceniNazivUzZavRad) {
            ubaciSadrzajStavke(32, "sifStrucniNaziv", 1, sifraKvalifikacije.getQuotedFormattedForInsert(), 1);
            ubaciSadrzajStavke(32, "nazStrucniNaziv", 1, nazivKvalifikacije.getQuotedFormattedForInsert(), 1);
            ubaciSadrzajStavke(32, "kratStrucniNaziv", 1, nazivTitule.getQuotedFormattedForInsert(), 1);
        }

        CharField nazivStecenogNaziva = new CharField();
        // The obtained title name is read for sifVU and sifSmjer in oznJezik and attached at the
        // end.
        DbStatement.executeSelectIntoAndRelease("" +
                "EXECUTE PROCEDURE getNazivStecenogNaziva  (" +
                this.sifVU.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormatted() + ", " +
                this.oznJezik.getQuotedFormatted() + ")",
                new WrapperField[] {nazivStecenogNaziva});

        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazivStecenogNaziva, "nazivStecenogNaziva", xmlData);

        return studijskiProgramElement;
    }

    /**
     * smjerovi
     */
    private Element getSmjerovi() throws SQLException, CustomException {
        // Builds smjerovi with PPG and area names, writes the Upisnik, PPG, sifSmjer and nazSmjer
        // items, and leaves puniNazivZavProg in puniNazivElement.
        Element smjerovi = xmlData.createElement("smjerovi");
        SmallintField rbrIspis = new SmallintField();
        SmallintField sifSmjer2 = new SmallintField();
        CharField nazSmjer = new CharField();
        CharField nazStudijGenitiv = new CharField();
        CharField kratSmjer = new CharField();
        SmallintField sifTipSmjer = new SmallintField();
        CharField nazTipSmjer = new CharField();

        CharField puniNazivZavProg = new CharField();
        // The starting character is removed at the end by trim(), which strips characters up to
        // U+0020, including U+0000.
        String puniNaziv = "\0";
        int cnt = 0;
        int cntPolje = 0;
        int cntPodrucje = 0;

        /* Sifra studUpisnik */
        SmallintField akGodinaOdUpisnik = new SmallintField();
        akGodinaOdUpisnik.setNull();
        IntegerField sifStudProgUpisnik = new IntegerField();
        sifStudProgUpisnik.setNull();
        // sifStudProgUpisnik se dobiva iz Upisnika studijskih programa
        DbCursor dbcStudProgUpisnik = new DbCursor();
        // Upisnik codes valid in the academic year of the completion date; getAktAkGodina is
        // called inside the SQL.
        dbcStudProgUpisnik.openAndRelease("EXECUTE PROCEDURE getStudProgUpisnikZaSmjerUAkGod (" +
                this.sifVU.getQuotedFormatted() + ", " +
                this.sifSmjer.getQuotedFormattedForInsert() + ", " +
                "getAktAkGodina (" + this.datumZavrsetakStudij.getQuotedFormattedForInsert() + "))",
                new WrapperField[] {sifStudProgUpisnik, akGodinaOdUpisnik});

        // Several Upisnik codes may exist, each written as an item numbered 1, 2, ... with parent
        // 1.
        while (dbcStudProgUpisnik.fetchNext()) {
            // Moze postojati vise sifara iz Upisnika za isti smjer
            cnt++;
            ubaciSadrzajStavke(32, "sifStudProgUpisnik", cnt, sifStudProgUpisnik.getQuotedFormattedForInsert(), 1);
        }

        // A null value here, for instance when no row was fetched after the field was set null
        // above, stops the build.
        if (sifStudProgUpisnik.isNull()) {
            throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getFormatted() + "</b>" +
            "<br>nije evidentirana / ne može se odrediti <br>šifra iz Upisnika studijskih programa!</html>");
        }

        DbCursor dbCursorZnanstvenoPolje = new DbCursor();
        SmallintField vrstaPolja = new SmallintField();
        CharField oznZnanstvenoPolje= new CharField();
        CharField nazZnanstvenoPolje = new CharField();
        CharField nazZnanstvenoPoljeGenitiv = new CharField();
        IntegerField sifZnanstvenoPolje = new IntegerField();
        // The study's fields in case 'no' for the academic year of completion. Unlike the thesis
        // PPG, an empty result is an error.
        dbCursorZnanstvenoPolje.openAndRelease("EXECUTE PROCEDURE getNazivPPGZaSmjer (" +
                        this.sifVU.getQuotedFormatted() + ", " +
                        this.sifSmjer.getQuotedFormatted() + ", " +
                        this.oznJezik.getQuotedFormatted() +
                        ", 'no', getAktAkGodina(" + this.datumZavrsetakStudij.getQuotedFormatted() + "), 2)",
                new WrapperField[] {sifZnanstvenoPolje, nazZnanstvenoPolje, oznZnanstvenoPolje, vrstaPolja});

        if (dbCursorZnanstvenoPolje.getRowCount() == 0) {
            throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() +
                    "</b><br>nije evidentirano znanstveno ili umjetničko polje " +
                    "<br>koje vrijedi u akademskoj godini završetka studija.</html>");
        }

        CharField puniNazivPodrucje = new CharField();
        puniNazivPodrucje.setNull();
        CharField puniNazivPodrucjeGenitiv = new CharField();
        puniNazivPodrucjeGenitiv.setNull();
        CharField puniNazivPodrucjeDativ = new CharField();
        puniNazivPodrucjeDativ.setNull();
        SmallintField vrstaPodrucja = new SmallintField();
        Element ppgElement = xmlData.createElement("PPG");

        while (dbCursorZnanstvenoPolje.fetchNext()) {
            // Counts every field row; item numbers follow row order.
            cntPolje++;
            if (nazZnanstvenoPolje.isNull()) {
                throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() + "</b>" +
                        "<br>nedostaje naziv znanstvenog ili umjetničkog polja " +
                        "(oznaka " + oznZnanstvenoPolje.getString() + ") na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
            }

            IntegerField sifZnanstvenoPodrucje = new IntegerField();
            CharField oznZnanstvenoPodrucje = new CharField();
            CharField nazZnanstvenoPodrucje = new CharField();
            CharField nazZnanstvenoPodrucjeGenitiv = new CharField();
            CharField nazZnanstvenoPodrucjeDativ = new CharField();
            CharField nazZnanstvenoPodrucjeLokativ = new CharField();
            DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                            sifZnanstvenoPolje.getQuotedFormatted() + ", 1, " +
                            this.oznJezik.getQuotedFormatted() + ", 'no')",
                    new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucje, oznZnanstvenoPodrucje, vrstaPodrucja});

            if (nazZnanstvenoPodrucje.isNull()) {
                throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() + "</b>" +
                        "<br>nedostaje naziv znanstvenog ili umjetničkog područja na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
            }

            // Stavke PPG-a smjera upisuju se samo ako nisu upisane uz zavrsni rad
            if (!this.ppgUzZavRad) {
                SmallintField rbrStavka = new SmallintField();
                rbrStavka.setNull();
                DbStatement.executeSelectIntoAndRelease(
                        "SELECT redniBroj" +
                                " FROM zavDokumSadrzajStavkaTemp" +
                                " WHERE sifVrDokum = 32" +
                                " AND nazStavka = 'oznZnanstvenoPodrucje'" +
                                " AND vrijednost = " + oznZnanstvenoPodrucje.getQuotedFormatted() +
                                "   AND redniBrojRoditelj = 1", new WrapperField[]{rbrStavka});

                if (!rbrStavka.isNull()) {
                    // Podrucje je vec upisano, upisuje se samo polje pod njim
                    ubaciSadrzajStavke(32, "oznZnanstvenoPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), rbrStavka.getIntValue());
                    ubaciSadrzajStavke(32, "nazZnanstvenoPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
                } else {
                    cntPodrucje++;
                    ubaciSadrzajStavke(32, "oznZnanstvenoPodrucje", cntPodrucje, oznZnanstvenoPodrucje.getQuotedFormattedForInsert(), 1);
                    ubaciSadrzajStavke(32, "nazZnanstvenoPodrucje", cntPodrucje, nazZnanstvenoPodrucje.getQuotedFormattedForInsert(), cntPodrucje);
                    ubaciSadrzajStavke(32, "oznZnanstvenoPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), cntPodrucje);
                    ubaciSadrzajStavke(32, "nazZnanstvenoPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
                }
            }

            // Builds a list of distinct area names. Example for "hr" with three rows in areas A,
            // B, C: "A", then "A, B", then on the last row "A, B i C"; for "en" the last join is "
            // and ".
            if (puniNazivPodrucje.isNull()) {
                puniNazivPodrucje.setValue(nazZnanstvenoPodrucje.getString());
            } else {
                if (!puniNazivPodrucje.getString().contains(nazZnanstvenoPodrucje.getString())) {
                    // jos dodaj nazZnanstvenoPodrucje
                    if (dbCursorZnanstvenoPolje.isLast() ) {
                        if (this.oznJezik.getString().equals("hr"))
                            puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + " i " + nazZnanstvenoPodrucje.getString());

                        if (this.oznJezik.getString().equals("en"))
                            puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + " and " + nazZnanstvenoPodrucje.getString());
                    }
                    else puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + ", " + nazZnanstvenoPodrucje.getString());
                }
            }

            // For "hr" the area is also read in 'ge', 'da' and 'lo' and the field in 'ge'. The
            // 'ge' and 'da' names are joined like the base names, always with " i " before the
            // last.
            if (this.oznJezik.getString().equals("hr")) {
                /* Genitiv */
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 1, " + this.oznJezik.getQuotedFormatted() + ", 'ge')",
                        new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucjeGenitiv, oznZnanstvenoPodrucje, vrstaPodrucja});

                if (nazZnanstvenoPodrucjeGenitiv.isNull()) {
                    throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() + "</b>" +
                            "<br>nedostaje naziv znanstvenog ili umjetničkog područja u genitivu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }
                if (puniNazivPodrucjeGenitiv.isNull()) {
                    puniNazivPodrucjeGenitiv.setValue(nazZnanstvenoPodrucjeGenitiv.getString());
                } else {
                    if (!puniNazivPodrucjeGenitiv.getString().contains(nazZnanstvenoPodrucjeGenitiv.getString())) {
                        // jos dodaj nazZnanstvenoPodrucjeGenitiv
                        if (dbCursorZnanstvenoPolje.isLast())   puniNazivPodrucjeGenitiv.setValue(puniNazivPodrucjeGenitiv.getString() + " i " + nazZnanstvenoPodrucjeGenitiv.getString());
                        else puniNazivPodrucjeGenitiv.setValue(puniNazivPodrucjeGenitiv.getString() + ", " + nazZnanstvenoPodrucjeGenitiv.getString());
                    }
                }
                /* Dativ */
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 1, " +
                                this.oznJezik.getQuotedFormatted() + ", 'da')",
                        new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucjeDativ, oznZnanstvenoPodrucje, vrstaPodrucja});

                if (nazZnanstvenoPodrucjeDativ.isNull()) {
                    throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() + "</b>" +
                            "<br>nedostaje naziv znanstvenog ili umjetničkog područja u dativu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }
                if (puniNazivPodrucjeDativ.isNull()) {
                    puniNazivPodrucjeDativ.setValue(nazZnanstvenoPodrucjeDativ.getString());
                } else {
                    if (!puniNazivPodrucjeDativ.getString().contains(nazZnanstvenoPodrucjeDativ.getString())) {
                        // jos dodaj nazZnanstvenoPodrucjeDativ
                        if (dbCursorZnanstvenoPolje.isLast() )  puniNazivPodrucjeDativ.setValue(puniNazivPodrucjeDativ.getString() + " i " + nazZnanstvenoPodrucjeDativ.getString());
                        else puniNazivPodrucjeDativ.setValue(puniNazivPodrucjeDativ.getString() + ", " + nazZnanstvenoPodrucjeDativ.getString());
                    }
                }
                /* Lokativ */
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 1, " + this.oznJezik.getQuotedFormatted() + ", 'lo')",
                        new WrapperField[] {sifZnanstvenoPodrucje, nazZnanstvenoPodrucjeLokativ, oznZnanstvenoPodrucje, vrstaPodrucja});

                if (nazZnanstvenoPodrucjeLokativ.isNull()) {
                    throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() + "</b>" +
                            "<br>nedostaje naziv znanstvenog ili umjetničkog područja u lokativu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }

                /* Polje -> genitiv */
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
                                sifZnanstvenoPolje.getQuotedFormatted() + ", 2, " +
                                this.oznJezik.getQuotedFormatted() + ", 'ge')",
                        new WrapperField[] {sifZnanstvenoPolje, nazZnanstvenoPoljeGenitiv, oznZnanstvenoPolje, vrstaPolja});

                if (nazZnanstvenoPoljeGenitiv.isNull()) {
                    throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + this.sifSmjer.getString() + "</b>" +
                            "<br>nedostaje naziv znanstvenog ili umjetničkog polja u genitivu na jeziku <b>" + this.oznJezik.getString() + "</b>.</html>");
                }
            }

            // Trazenje postojeceg podrucja u koje se dodaje polje
            NodeList searchPPG = ppgElement.getElementsByTagName("podrucje");
            Element elPodrucje = null, elPolja = null;
            for (int i = 0; i < searchPPG.getLength() && elPolja == null; i++) {
                elPodrucje = (Element) searchPPG.item(i);
                Element elNazPodrucje = (Element) elPodrucje.getElementsByTagName("nazPodrucje").item(0);
                String strNazPodrucje = elNazPodrucje.getTextContent();
                if (strNazPodrucje.equals(nazZnanstvenoPodrucje.getString())) {
                    elPolja = (Element) elPodrucje.getElementsByTagName("polja").item(0);
                }
            }
            // No matching area yet, so a new podrucje is created with its name, kind, and for "hr"
            // its 'ge' and 'lo' names, plus an empty polja.
            if (elPolja == null) {
                elPodrucje = xmlData.createElement("podrucje");
                DataSourceServices.appendChildFromWrapperField(elPodrucje, nazZnanstvenoPodrucje, "nazPodrucje", xmlData);
                DataSourceServices.appendChildFromWrapperField(elPodrucje, vrstaPodrucja, "vrstaPodrucje", xmlData);

                if (this.oznJezik.getString().equals("hr")) {
                    DataSourceServices.appendChildFromWrapperField(elPodrucje, nazZnanstvenoPodrucjeGenitiv, "nazPodrucjeGenitiv", xmlData);
                    DataSourceServices.appendChildFromWrapperField(elPodrucje, nazZnanstvenoPodrucjeLokativ, "nazPodrucjeLokativ", xmlData);
                }

                elPolja = xmlData.createElement("polja");
                elPodrucje.appendChild(elPolja);
                ppgElement.appendChild(elPodrucje);
            }

            Element poljeElement = xmlData.createElement("polje");
            DataSourceServices.appendChildFromWrapperField(poljeElement, nazZnanstvenoPolje, "nazPolje", xmlData);

            if (this.oznJezik.getString().equals("hr")) {
                DataSourceServices.appendChildFromWrapperField(poljeElement, nazZnanstvenoPoljeGenitiv, "nazPoljeGenitiv", xmlData);
            }
            elPolja.appendChild(poljeElement);
        }

        DbCursor dbc = new DbCursor();
        // All smjer rows of the completion are read, in procedure order; the first row is handled
        // differently for "hr".
        dbc.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviZaZavStudij(" + this.sifVU.getQuotedFormatted() +
                ", " + this.sifSmjer.getQuotedFormatted() + ")",
                new WrapperField[] {sifSmjer2, nazSmjer, kratSmjer, sifTipSmjer, nazTipSmjer, rbrIspis});

        // fetchFirst loads the first row and the do-while runs its body once before fetchNext.
        dbc.fetchFirst();
        Boolean prvi = true;
        do {
            nazStudijGenitiv.setNull();
            // Only for "hr" and the first row, the 'ge' name is read from nazSmjer; a missing name
            // stops the build.
            if (this.oznJezik.getString().equals("hr") && prvi) {
                String oznPadez = "ge";
                DbCursor dbcPadez = new DbCursor();
                dbcPadez.openAndRelease("" +
                        "SELECT nazSmjer " +
                        " FROM nazSmjer " +
                        "WHERE sifVU = " + this.sifVU.getQuotedFormatted() + " " +
                        "  AND sifSmjer = " + sifSmjer2.getString() + " " +
                        "  AND oznJezik = " + this.oznJezik.getQuotedFormatted() + " " +
                        "  AND oznPadez = '" + oznPadez + "'",
                 new WrapperField[] {nazStudijGenitiv});

                if (!dbcPadez.fetchFirst()) {
                    throw new CustomException("Za element strukture studija pod šifrom " + sifSmjer2.getString() + " nije opisan naziv u padežu (" + oznPadez + ")!");
                }
            }

            Element smjer = xmlData.createElement("smjer");
            smjerovi.appendChild(smjer);

            DataSourceServices.appendChildFromWrapperField(smjer, rbrIspis, "rbrIspis", xmlData);
            if (this.oznJezik.getString().equals("hr") && prvi) {
                DataSourceServices.appendChildFromWrapperField(smjer, nazStudijGenitiv, "nazSmjer", xmlData);
                DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjerNominativ", xmlData);
                // The 'ge' name replaces nazSmjer, so the full programme name below uses it for
                // the first row.
                nazSmjer.setValue(nazStudijGenitiv.getString());
            } else {
                DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjer", xmlData);
            }
            DataSourceServices.appendChildFromWrapperField(smjer, nazTipSmjer, "nazTipSmjer", xmlData);

            DataSourceServices.appendChildFromWrapperField(smjer, puniNazivPodrucje, "nazZnanstvenoPodrucje", xmlData);
            DataSourceServices.appendChildFromWrapperField(smjer, vrstaPodrucja, "vrstaZnanstvenoPodrucje", xmlData);

            if (this.oznJezik.getString().equals("hr")) {
                DataSourceServices.appendChildFromWrapperField(smjer, puniNazivPodrucjeGenitiv, "nazZnanstvenoPodrucjeGenitiv", xmlData);
                DataSourceServices.appendChildFromWrapperField(smjer, puniNazivPodrucjeDativ, "nazZnanstvenoPodrucjeDativ", xmlData);
            }

            // A deep copy is needed: a DOM node has only one parent, so appending ppgElement
            // itself would move it to the last smjer.
            smjer.appendChild(ppgElement.cloneNode(true));

            // Example with two rows: "tip1 naz1, tip2 naz2" after the starting character is
            // trimmed; the comma is left out after the last row.
            puniNaziv += nazTipSmjer.getString() + " " + nazSmjer.getString();
            if (!dbc.isLast()) {
                puniNaziv += ", ";
            }

            prvi = false;

        } while (dbc.fetchNext());

        // The smjer code is a root item with NULL parent.
        ubaciSadrzajStavke(32, "sifSmjer", 1, this.sifSmjer.getQuotedFormattedForInsert(), null);

        puniNazivZavProg.setValue(puniNaziv.trim());
        // Stored in the field so getStudijskiProgramElement can attach it after this method
        // returns.
        puniNazivElement = xmlData.createElement("puniNazivZavProg");
        puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted()));

        ubaciSadrzajStavke(32, "nazSmjer", 1, puniNazivZavProg.getQuotedFormatted(), 1);

        return smjerovi;
    }

    /**
     * Inserts one item row. The first column is written as the literal 32; nazStavka is wrapped in
     * single quotes, and vrijednost must already be an SQL literal, since it is trimmed and
     * inserted as is. Example: ("vrstaIsprave", 1, "'D'", null) gives VALUES (32,
     * 'vrstaIsprave',1, 'D', NULL).
     */
    private static void ubaciSadrzajStavke(Integer sifVrDokum, String nazStavka, Integer redniBroj,
                                           String vrijednost, Integer redniBrojRoditelj) {
        try {
            String str = "" +
                    "INSERT INTO zavDokumSadrzajStavkaTemp " +
                    "VALUES (32, '" +
                    nazStavka + "'," +
                    redniBroj + ", " +
                    vrijednost.trim() + ", " +
                    (redniBrojRoditelj == null ? "NULL" : redniBrojRoditelj) + ")";

            DbStatement.executeUpdateAndRelease(str);

        } catch (SQLException e) {
            // A failed insert shows an error dialog and is rethrown unchecked, so it passes
            // callers that only declare SQLException. The finally in createSvjedodzbaElement still
            // resets the language.
            MessageDialog.error(e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Meaningful after createSvjedodzbaElement: true when the stamp table held a row from an
     * institution other than sifVU.
     */
    public boolean isVisePecata() {
        return visePecata;
    }

    /**
     * Private, so only dohvatiUstanoveZaPecatUTemp sets it to true, and init resets it.
     */
    private void setVisePecata(boolean visePecata) {
        this.visePecata = visePecata;
    }

}
