/*
 * Builds the XML "svjedodzba" element of a study-completion certificate for one student from
 * database rows, and fills a DOM Document that the caller supplies. After init stores the
 * language, dates and output documents, createSvjedodzbaElement finds the student's direction and
 * switches the session language. It then calls the builders for the header, student, study
 * completion and study programme in a fixed order, and restores the default language at the end.
 * The builders share the key fields JMBAG, sifVU, sifSmjer, paralelniStudij and oznJezik, and some
 * of them overwrite sifSmjer or fill fields that later steps read. Language-specific names found
 * missing are collected into the error document through the four shared maps, and the whole result
 * is rejected with MultiLangXMLException if any were recorded.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.ZagOrgJedWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every field except a few map and CharField initialisers is null until init runs, so init must be
 * called before createSvjedodzbaElement. An instance holds the state of one certificate at a time.
 */
public class SvjedodzbaBolonjaVerzija {

    /**
     * Key fields are created empty in init and filled from the wrapper in createSvjedodzbaElement;
     * they are then concatenated into every query and procedure call below.
     */
    private CharField JMBAG;
    private IntegerField sifVU;
    /**
     * Shared and overwritten: the direction cursors in getStudijskiProgramElement and getSmjerovi
     * write each fetched row into this same field, so its value depends on which step ran last.
     */
    private SmallintField sifSmjer;
    private CharField oznJezik;
    private CharField paralelniStudij;
    /**
     * Filled by the student query as a side effect and later passed to getSuppKvalifikacija, so
     * getStudentElement must run before getStudijskiProgramElement.
     */
    private CharField oznSpol;
    /**
     * Filled in getZavrsetakStudijaElement from the study-level version, then used to choose the
     * signer duty codes from vrDokumVU.
     */
    private SmallintField sifVrDokum;
    // naziv isprave zavrsetka studija, puni ga procedura getSuppZavrsetakStudija
    private CharField nazivIspraveZavrsetkaStudija = new CharField();
    // datum izdavanja koji je unio korisnik
    private DateField datumIzdavanjaByKorisnik;
    // datum na koji se dohvacaju verzije podataka
    private DateField datumVerzijaPodataka;
    /**
     * Kept apart from datumVerzijaPodataka because the scientific-area lookups in getSmjerovi
     * always use the academic year of completion, even when the other data are versioned on the
     * issue date.
     */
    private DateField datumZavrsetakStudij;
    /**
     * Error document whose root collects not-described-value entries; createSvjedodzbaElement
     * throws if that root has any children after the sections are built.
     */
    private Document xmlError = null;
    private Document xmlData = null;
    // ako je true podaci se dohvacaju na datum izdavanja,
    // inace na datum zavrsetka studija
    private boolean podaciNaDatumIzdavanja = false;
    /**
     * These four maps are passed together to every appendNotDescribedValueElement call, so entries
     * collect across all sections of one certificate. init replaces them with new empty maps.
     */
    private Map notDescribedValuesHashMap = new HashMap<>();
    private Map tablesHashMap = new HashMap<>();
    private Map columnsHashMap = new HashMap<>();
    private Map padezHashMap = new HashMap<>();
    /**
     * Kept as a field so that helper methods can add attributes (sifVU, sifUni, nazivIsprave) to
     * the root while they build their own children.
     */
    private Element svjedodzbaElement;
    /**
     * Set by getSmjerovi and read by getStudijskiProgramElement right after that call, so its
     * value is only valid after getSmjerovi has run.
     */
    private Element puniNazivElement;

    // inicijalizacija parametara i polja za ispis svjedodzbe
    public void init (String oznJezik, DateField datIzdByKorisnik,
            boolean podaciNaDatumIzdavanja, Document xmlData, Document xmlError) throws SQLException, CustomException, MultiLangXMLException {

        // Both documents come from the caller: elements are created in xmlData, and missing-name
        // reports are appended into xmlError.
        this.xmlData = xmlData;
        this.xmlError = xmlError;

        // A fresh CharField holds the language code so that it can be quoted into SQL and written
        // as the "lang" attribute.
        this.oznJezik = new CharField();
        this.oznJezik.setValue(oznJezik);

        datumIzdavanjaByKorisnik = new DateField();
        datumIzdavanjaByKorisnik = datIzdByKorisnik;

        this.podaciNaDatumIzdavanja = podaciNaDatumIzdavanja;

        // Fresh maps make init a reset point, so missing-value records from an earlier certificate
        // on the same instance do not carry over.
        notDescribedValuesHashMap = new HashMap<>();
        tablesHashMap = new HashMap<>();
        columnsHashMap = new HashMap<>();
        padezHashMap = new HashMap<>();

        JMBAG = new CharField();
        sifVU = new IntegerField();
        sifSmjer = new SmallintField();
        paralelniStudij = new CharField();

        oznSpol = new CharField();
        sifVrDokum = new SmallintField();

        datumVerzijaPodataka = new DateField();
        datumZavrsetakStudij = new DateField();

    }

    /**
     * Builds and returns the complete svjedodzba element for one completion record. Throws
     * CustomException if no direction is found, and MultiLangXMLException if any section reported
     * names that are missing.
     */
    public Element createSvjedodzbaElement(ZavrsetakStudijStudWrapper wrapper) throws SQLException, CustomException, MultiLangXMLException {

        JMBAG.setValue(wrapper.JMBAG);
        sifVU.setValue(wrapper.sifVU.getIntValue());
        paralelniStudij.setValue(wrapper.paralelniStudij);


        // Chooses the date used to version the study data. For example, with
        // podaciNaDatumIzdavanja false and a completion date of 15 July, the versions valid on 15
        // July are used; with it true, those valid on the user's issue date are used.
        if (!podaciNaDatumIzdavanja) {
            datumVerzijaPodataka.setValue(wrapper.datZavrsetakStudij.getDate());
        } else {
            datumVerzijaPodataka.setValue(datumIzdavanjaByKorisnik.getDate());
        }
        
        // The completion date is stored on its own, whatever the versioning choice, because the
        // scientific-area lookups always need it.
        datumZavrsetakStudij.setValue(wrapper.datZavrsetakStudij.getDate());

        // Only the first row of zadnjiSmjeroviStudStudijVU is fetched here, so sifSmjer holds the
        // first direction when the header and completion sections run.
        DbCursor dbc = new DbCursor();
        dbc.openAndRelease(
                "EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("+
                JMBAG.getQuotedFormatted() + ", " + 
                sifVU.getQuotedFormatted() + ", " + 
                paralelniStudij.getQuotedFormatted() + ")", 
                new WrapperField[]{ sifSmjer });

        // With no row the student has no direction, and every later query keyed on sifSmjer would
        // be meaningless, so the method stops before changing the session language.
        if (!dbc.fetchNext()) {
            throw new CustomException("Nije moguće odrediti smjer za studenta "+JMBAG.getString());
        }

        Element zaglavljeElement = null, studentElement = null;
        Element zavrsetakStudija = null, studijskiProgramElement = null;
        try {
            // Sets the session's default language so that the procedures called by the builders
            // return text in oznJezik; the finally block restores the default even when a builder
            // throws.
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");
            svjedodzbaElement = xmlData.createElement("svjedodzba");
            DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, oznJezik, "lang");


            // Order matters: the header adds sifVU and sifUni to the root, the student query fills
            // oznSpol for the qualification step, and the completion step fills
            // nazivIspraveZavrsetkaStudija before the next line writes it as an attribute.
            zaglavljeElement = getZaglavljeElement();
            studentElement = getStudentElement();
            zavrsetakStudija = getZavrsetakStudijaElement();
            DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, nazivIspraveZavrsetkaStudija, "nazivIsprave");
            studijskiProgramElement = getStudijskiProgramElement();

            
        } catch (SQLException sqe) {
            throw sqe;
        } catch (CustomException ce) {
            throw ce;
        } finally {
            // Always runs, so a failed build never leaves the session in the certificate's
            // language.
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
        }

        // Checked only after all sections have been built, so a single exception reports every
        // missing name at once instead of only the first.
        if (xmlError.getDocumentElement().hasChildNodes()) {
            throw new MultiLangXMLException(xmlError);
        }

        // Children are attached only after the error check, so a rejected certificate never
        // receives its sections; the root itself was already created in xmlData.
        svjedodzbaElement.appendChild(zaglavljeElement);
        svjedodzbaElement.appendChild(studentElement);
        svjedodzbaElement.appendChild(zavrsetakStudija);
        svjedodzbaElement.appendChild(studijskiProgramElement);

        return svjedodzbaElement;
    }

    /** Odredjuje nazive institucija za zaglavlje svjedodzbe (sveuciliste i
     * visoko uciliste) te ih vraca u elementu institucijaZaNaslov.
     */
    private Element getZaglavljeElement() throws SQLException, CustomException {

        ZagOrgJedWrapper rw = new ZagOrgJedWrapper();

        SmallintField sifVrOrgJed = new SmallintField();
        // sifVU is written as an attribute of the root before anything else, whichever header
        // branch runs.
        DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, sifVU, "sifVU");

        /**naziv sveucilista*/
        Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");
        // For this hard-coded institution code together with one of four direction codes, the
        // header does not call getZaglOrgJed but reads the name of one fixed organisational unit
        // from yOrgJed and emits it as nazVU. The same test recurs in the place and signer
        // lookups.
        if (sifVU.getIntValue() == 251 && 
                (sifSmjer.getIntValue() == 1 || 
                 sifSmjer.getIntValue() == 2 || 
                 sifSmjer.getIntValue() == 5 || 
                 sifSmjer.getIntValue() == 6)) {
            rw.sifOrgJed.setValue(9996);
            DbStatement.executeSelectIntoAndRelease(
                "SELECT nazOrgJed " +
                "  FROM yOrgJed" +
                " WHERE sifOrgJed = "+rw.sifOrgJed.getQuotedFormatted(), 
                new WrapperField[] { rw.nazOrgJed }
            );
            // The name element is appended before the null check, so a missing name both yields an
            // element and is reported in the error document.
            DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
            if (rw.nazOrgJed.isNull()) {
                String keyColumnValues[] = new String[1];
                keyColumnValues[0] = rw.sifOrgJed.getFormatted();
                DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                        "orgJed", "nazOrgJed", "nazOrgJed", "no", new String[]{"sifOrgJed"}, keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
                        notDescribedValue, notDescribedValuesHashMap);
            }
        } else {
            // getZaglOrgJed returns the organisational units for the header as code and name
            // pairs; each row is classified by its type from orgJed.
            DbCursor dbc = new DbCursor();
            // pomocu procedure se odredjuju organizacijske jedinice za zaglavlje
            dbc.openAndRelease(
                "EXECUTE PROCEDURE getZaglOrgJed("+sifVU.getQuotedFormatted()+")", 
                new WrapperField[] { rw.sifOrgJed, rw.nazOrgJed }
            );
            while (dbc.fetchNext()) {
                // Rows with organisational unit code 1 are skipped entirely and produce neither a
                // name nor an error entry.
                if (rw.sifOrgJed.getIntValue() == 1) continue;
                DbStatement.executeSelectIntoAndRelease(
                    "SELECT sifVrOrgJed "+
                            "  FROM orgJed "+
                            " WHERE sifOrgJed = "+rw.sifOrgJed.getQuotedFormatted(), 
                    new WrapperField[] { sifVrOrgJed });
                // Units with type code 1, 37 or 27 are written as nazSveuciliste, and their code
                // also becomes the sifUni attribute on the root; every other unit is written as
                // nazVU.
                if (sifVrOrgJed.getIntValue() == 1 || sifVrOrgJed.getIntValue() == 37 || sifVrOrgJed.getIntValue() == 27) {
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazSveuciliste", xmlData);
                    DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, rw.sifOrgJed, "sifUni");
                } else {
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
                }
                // A row without a name is reported with sifOrgJed as its key, so the user can find
                // which unit needs a description in the chosen language.
                if (rw.nazOrgJed.isNull()) {
                    String keyColumnValues[] = new String[1];
                    keyColumnValues[0] = rw.sifOrgJed.getFormatted();
                    DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                            "orgJed", "nazOrgJed", "nazOrgJed", "no", new String[]{"sifOrgJed"}, keyColumnValues);
                    DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
                            xmlError, notDescribedValue, notDescribedValuesHashMap);
                }
            }

        }        
        return zagOrgJed;
    }

    /**
     * Reads the student's personal data and birth place and country in oznJezik, and builds the
     * student element with the birth date written out in words.
     */
    private Element getStudentElement() throws SQLException, CustomException {
        // ucitaj studenta
        CharField imeStud = new CharField();
        CharField prezStud = new CharField();
        CharField oib = new CharField();
        DateField datRodStud = new DateField();
        CharField postOznRodj = new CharField();
        CharField mjestoRodStud = new CharField();
        CharField oznDrzavaRodj = new CharField();
        CharField drzavaRodStud = new CharField();
        
        // Order must match the columns of the SELECT below, since values are bound by position;
        // oznSpol here is the shared field, so this query also sets the gender used later for
        // qualifications.
        WrapperField[] wfields = new WrapperField[] { 
                imeStud, 
                prezStud, 
                oib, 
                oznSpol, 
                datRodStud, 
                postOznRodj, 
                mjestoRodStud, 
                oznDrzavaRodj, 
                drzavaRodStud 
                };
        
        String oznPadez = null;

        // lokativ za hrvatski jezik, inace nominativ
        if (oznJezik.getString().equals("hr")) {
            oznPadez = "lo";
        } else {
            oznPadez = "no";
        }
        // The OUTER joins let the student row come back even when the place or country has no name
        // in this language and case; the null checks below turn those gaps into error entries.
        DbStatement.executeSelectIntoAndRelease("SELECT stud.imeStud, stud.prezStud, stud.oib, "
                + "stud.spol, stud.datRodj, stud.postOznRodj, nazMjesto.nazMjesto, stud.oznDrzavaRodj, nazDrzava.nazDrzava "
                + "FROM stud"
                + "   , OUTER nazDrzava"
                + "   , OUTER nazMjesto "
                + "WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava "
                + " AND stud.postOznRodj = nazMjesto.postOzn "
                + " AND stud.oznDrzavaRodj = nazMjesto.oznDrzava "
                + " AND stud.JMBAG=" + JMBAG.getQuotedFormatted() + " "
                + " AND nazDrzava.oznJezik = " + oznJezik.getQuotedFormatted() + " "
                + " AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() + " "
                + " AND nazMjesto.oznPadez = '" + oznPadez + "'", wfields);
        Element stud = xmlData.createElement("student");
        DataSourceServices.appendChildFromWrapperField(stud, JMBAG, "JMBAG", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, imeStud, "imeStud", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, prezStud, "prezStud", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, oib, "oib", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, oznSpol, "spol", xmlData);

        // genitiv za hrvatski jezik, inace nominativ
        oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        // The birth date is turned into a long text form through Supplement, in the case chosen
        // just above, and emitted as text instead of as a raw date.
        String finalDatDugiOpis = Supplement.getDugiOpisDatuma(datRodStud, 
                oznJezik.getString(), oznPadez);
        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);
        DataSourceServices.appendChildFromWrapperField(stud, dugiOpisDatuma, "datRodStud", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStud, "mjestoRodStud", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, drzavaRodStud, "drzavaRodStud", xmlData);

        // A place name is looked up by postal code and case, so the error record carries
        // postOznRodj and the same case the query used: lo for Croatian, no otherwise.
        if (mjestoRodStud.isNull()) {
            String keyColumnValues[] = new String[1];
            keyColumnValues[0] = postOznRodj.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "mjesto", "nazMjesto", "nazMjesto", oznJezik.getString().equals("hr") ? "lo" : "no", new String[]{"postOzn"}, keyColumnValues);
            DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
                    notDescribedValue, notDescribedValuesHashMap);
        }

        // oznPadez was reassigned for the birth date just above, so for Croatian this country
        // record carries ge even though the query put no case on nazDrzava.
        if (drzavaRodStud.isNull()) {
            String keyColumnValues[] = new String[1];
            keyColumnValues[0] = oznDrzavaRodj.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "drzava", "nazDrzava", "nazDrzava", oznPadez, new String[]{"oznDrzava"}, keyColumnValues);
            DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
                    notDescribedValue, notDescribedValuesHashMap);
        }
        return stud;
    }

    /**
     * Builds the completion section: document number, completion and issue dates, cum laude names,
     * the institution's town, dean, signers and total ECTS. As a side effect it fills
     * nazivIspraveZavrsetkaStudija and sifVrDokum for later use.
     */
    private Element getZavrsetakStudijaElement() throws SQLException, CustomException {

        DateField datumPocetkaStudija = new DateField();
        DateField datumDovrsetkaStudija = new DateField();
        CharField brojIspraveZavrsetkaStudija = new CharField();
        CharField mentor = new CharField();
        CharField mentorDrugi = new CharField();
        CharField naslov = new CharField();
        DateField datumObrane = new DateField();
        CharField kratOcjenaRada = new CharField();
        CharField kratOcjenaObrane = new CharField();
        DecimalField ukOcjenaStudij = new DecimalField();
        DateField datDokumZavStudij = new DateField();
        CharField brojZapisnikaObrane = new CharField();
        CharField nazCumLaude = new CharField();
        CharField latNazCumLaude = new CharField();

        // Precision and format of the overall grade are set before the procedure fills the field.
        ukOcjenaStudij.setDigits(4);
        ukOcjenaStudij.setDecimals(3);
        ukOcjenaStudij.setFormat("#.0##");

        // dohvaca podatke o zavrsetku studija
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudija ("
                + JMBAG.getQuotedFormatted() + ", " + sifVU.getQuotedFormatted() + ", "
                + sifSmjer.getQuotedFormatted() + ", " + paralelniStudij.getQuotedFormatted() + ", "
                + oznJezik.getQuotedFormatted() + ")", new WrapperField[]{
                    datumPocetkaStudija,
                    datumDovrsetkaStudija, 
                    nazCumLaude, 
                    latNazCumLaude, 
                    brojIspraveZavrsetkaStudija, 
                    nazivIspraveZavrsetkaStudija, 
                    mentor, 
                    mentorDrugi, 
                    naslov, 
                    datumObrane, 
                    kratOcjenaRada, 
                    kratOcjenaObrane, 
                    brojZapisnikaObrane, 
                    ukOcjenaStudij, 
                    datDokumZavStudij });

        Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");


        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, 
                brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", xmlData);
        // genitiv za hrvatski jezik, inace nominativ
        String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        String finalDatDugiOpis = Supplement.getDugiOpisDatuma(datumDovrsetkaStudija, 
                oznJezik.getString(), oznPadez);
        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, 
                dugiOpisDatuma, "datumDovrsetkaStudija", xmlData);

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazCumLaude, "nazCumLaude", xmlData);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, latNazCumLaude, "latNazCumLaude", xmlData);

        // datum izdavanja: korisnikov ako je unesen, inace datum dokumenta o zavrsetku studija
        DateField di = !datumIzdavanjaByKorisnik.isNull() ? datumIzdavanjaByKorisnik : datDokumZavStudij;

        // The chosen issue date di is also the reference date for the dean and signer lookups
        // below, so all three use the same day.
        String finalDatIzdavanjaDugiOpis = Supplement.getDugiOpisDatuma(di, 
                oznJezik.getString(), oznPadez);
        CharField dugiOpisDatumaIzdavanja = new CharField();
        dugiOpisDatumaIzdavanja.setValue(finalDatIzdavanjaDugiOpis);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, 
                dugiOpisDatumaIzdavanja, "datumIzdavanjaDokumenta", xmlData);

        CharField nazMjestoOrgJed = new CharField();
        // The town of the institution is looked up in the locative for Croatian and in the
        // nominative otherwise, and oznPadez is reassigned here for that reason.
        if (oznJezik.getString().equals("hr")) {
            oznPadez = "lo";
        } else {
            oznPadez = "no";
        }

        CharField postOzn = new CharField();
        CharField oznDrzava = new CharField();
        // The same hard-coded institution and direction test as in the header: the town comes from
        // the fixed unit 9996, and otherwise from the unit whose code equals sifVU.
        if (sifVU.getIntValue() == 251 && 
            (sifSmjer.getIntValue() == 1 || 
             sifSmjer.getIntValue() == 2 || 
             sifSmjer.getIntValue() == 5 || 
             sifSmjer.getIntValue() == 6)) {
            DbStatement.executeSelectIntoAndRelease(
                "SELECT postOzn, oznDrzava"+
                " FROM orgJed"+
                " WHERE  sifOrgJed = 9996", 
                new WrapperField[] { postOzn, oznDrzava }
            );
        } else {
            DbStatement.executeSelectIntoAndRelease(
                "SELECT postOzn, oznDrzava"+
                " FROM orgJed"+
                " WHERE  sifOrgJed = "+sifVU.getQuotedFormatted(), 
                new WrapperField[] { postOzn, oznDrzava }
            );
        }
        DbStatement.executeSelectIntoAndRelease(
            "SELECT nazMjesto"+
            " FROM nazMjesto"+
            " WHERE  oznPadez = '" + oznPadez + "'"+
            " AND oznJezik = " + oznJezik.getQuotedFormatted() +
            " AND postOzn = " + postOzn.getQuotedFormatted() + 
            " AND oznDrzava = " + oznDrzava.getQuotedFormatted(), 
            new WrapperField[] { nazMjestoOrgJed }
        );
        // The error record always carries case lo, whatever case the lookup above used.
        if (nazMjestoOrgJed.isNull()) {
            String keyColumnValues[] = new String[1];
            keyColumnValues[0] = postOzn.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "mjesto", "nazMjesto", "nazMjesto", "lo", new String[]{"postOzn"}, keyColumnValues);
            DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
                    notDescribedValue, notDescribedValuesHashMap);
        }

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazMjestoOrgJed, "nazMjestoVU", xmlData);

        // dekan koji je obavljao duznost na datum izdavanja
        CharField dekan = new CharField();
        // At most one value is read into dekan; if no duty period covers di, the field presumably
        // stays empty and an empty dean element may still be appended.
        DbStatement.executeSelectIntoAndRelease(
            "SELECT getOsobaTitula(obavljaduznost.oznOsoba, obavljaDuznost.sifVU, 0 ,0) "+ 
            " FROM  obavljaduznost, osoba "+
            " WHERE obavljaDuznost.oznOsoba = osoba.oznOsoba "+
            " AND obavljaduznost.sifVU = " + sifVU.getQuotedFormatted() + 
            " AND obavljaduznost.sifduznost = 1 " + // sifra oznacava dekana
            " AND " + di.getQuotedFormatted() + " BETWEEN obavljaduznost.datumod AND obavljaduznost.datumdo ", 
            new WrapperField[] { dekan });
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dekan, "dekan", xmlData);

        // potpisnici prema vrsti dokumenta
        SmallintField sifduznost1 = new SmallintField();
        SmallintField sifduznost2 = new SmallintField();
        Element potpisnici = xmlData.createElement("potpisnici");

        // The document type comes from the study-level version valid on datumVerzijaPodataka, so a
        // change of rules between completion and issue affects which signers print.
        DbStatement.executeSelectIntoAndRelease(
                "SELECT razStudijVerzija.sifVrDokum "
                + "  FROM smjer, razStudijVerzija WHERE"
                + " smjer.sifrazstudij = razstudijVerzija.sifRazStudij"
                + " AND smjer.sifVU = " + sifVU.getQuotedFormatted() + ""
                + " AND smjer.sifSmjer = " + sifSmjer.getQuotedFormatted()
                + " AND razStudijVerzija.rbrVerzija = getRazStudijVerzija (razStudijVerzija.sifRazStudij, " + datumVerzijaPodataka.getQuotedFormatted() + ")", new WrapperField[]{ sifVrDokum });

        // FIRST 1 with ORDER BY datumOd DESC picks the latest vrDokumVU row that took effect on or
        // before di. For example, with rows starting on 1 Oct and 1 Mar and di on 20 Apr, the 1
        // Mar row is used.
        DbStatement.executeSelectIntoAndRelease(
                "SELECT FIRST 1 sifduznost1, sifduznost2 "
                + " FROM vrDokumVU WHERE sifvrdokum = " + sifVrDokum.getQuotedFormatted()
                + " AND sifVU = " + sifVU.getQuotedFormatted()
                + " AND datumOd <= " + di.getQuotedFormatted() + " ORDER BY datumOd DESC", new WrapperField[]{ sifduznost1, sifduznost2 });

        // The second signer is tried only when the first duty code exists; a signer whose lookup
        // yields nothing is left out instead of leaving an empty element.
        if (!sifduznost1.isNull()) {
            Element potpisnikElement = getPotpisnikElement(di, sifduznost1);
            if (potpisnikElement != null) {
                potpisnici.appendChild(potpisnikElement);
            }
            if (!sifduznost2.isNull()) {
                potpisnikElement = getPotpisnikElement(di, sifduznost2);
                if (potpisnikElement != null) {
                    potpisnici.appendChild(potpisnikElement);
                }
            }
        }
        zavrsetakStudija.appendChild(potpisnici);

        //sumirani podaci o uspjesnosti
        CharField nazProsjOcj = new CharField();
        DecimalField prosjOcj = new DecimalField();

        prosjOcj.setDigits(3);
        prosjOcj.setDecimals(2);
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

        // The session language is reset to the default around getSuppProsjOcj and set back to
        // oznJezik right after, so that this one procedure runs with the default setting while the
        // certificate's language stays in force for later steps.
        DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");

        DbStatement.executeSelectIntoAndRelease(
                "EXECUTE PROCEDURE getSuppProsjOcj ("
                + JMBAG.getQuotedFormatted() + ", "
                + sifVU.getQuotedFormatted() + ", "
                + paralelniStudij.getQuotedFormatted() + ", "
                + oznJezik.getQuotedFormatted() + ")", new WrapperField[]{
                    nazProsjOcj,
                    prosjOcj,
                    ukupnoEcts,
                    nazSredProsjOcj,
                    sredProsjOcj});

        DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, ukupnoEcts, "ukupnoEcts", xmlData);

        return zavrsetakStudija;
    }

    /**
     * Finds the signer for one duty code on the given date and returns null if none can be found.
     * For the hard-coded institution and direction case the fixed unit 9996 is asked; otherwise
     * the institution is asked first and its parent unit second.
     */
    private Element getPotpisnikElement(DateField datum, SmallintField sifduznost) throws SQLException {

        Element potpisnikElement;

        if (sifVU.getIntValue() == 251 && 
            (sifSmjer.getIntValue() == 1 || 
             sifSmjer.getIntValue() == 2 || 
             sifSmjer.getIntValue() == 5 || 
             sifSmjer.getIntValue() == 6)) {
            IntegerField sifUniZg = new IntegerField();
            sifUniZg.setValue(9996);
            potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifUniZg);
        } else {
            potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifVU);
            // Fallback: when the institution itself has no signer for this duty, the parent
            // organisational unit from ustanova is asked with the same duty and date.
            if (potpisnikElement == null) {
                IntegerField sifNadredenoVU = getSifNadredenoVU();
                potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifNadredenoVU);
            }
        }
        return potpisnikElement;
    }

    /**
     * Reads the parent unit code of the current institution from ustanova and returns it in a new
     * field.
     */
    private IntegerField getSifNadredenoVU() throws SQLException {
        IntegerField sifNadredenoVU = new IntegerField();
        DbStatement.executeSelectIntoAndRelease(
            "SELECT sifNadOrgJed "+
            " FROM ustanova WHERE sifOrgJed ="+sifVU.getQuotedFormatted(), 
            new WrapperField[] { sifNadredenoVU });
        return sifNadredenoVU;
    }

    /**
     * Asks getPotpisnikIFunkcija for the signer's name and function in oznJezik on the given date.
     * A potpisnik element is created in xmlData up front, but it is returned only when both values
     * are present.
     */
    private Element getPotpisnikElementZaVU(DateField datum, SmallintField sifduznost,
            IntegerField sifraVU) throws SQLException {
        CharField funkcijaPotpisnika = new CharField();
        CharField potpisnik = new CharField();

        Element potpisnikElement = xmlData.createElement("potpisnik");

        DbStatement.executeSelectIntoAndRelease(
            "EXECUTE PROCEDURE getPotpisnikIFunkcija ("
                +sifraVU.getQuotedFormatted()+", "
                + sifduznost.getQuotedFormatted()+", "
                + oznJezik.getQuotedFormatted() + ", "
                + datum.getQuotedFormatted() + ")", 
            new WrapperField[] { potpisnik, funkcijaPotpisnika });
        // Both the name and the function are required, so a half-described signer counts as not
        // found, and the caller may then try the parent unit.
        if (!funkcijaPotpisnika.isNull() && !potpisnik.isNull()) {
            DataSourceServices.appendChildFromWrapperField(potpisnikElement, 
                    funkcijaPotpisnika, "funkcijaPotpisnika", xmlData);
            DataSourceServices.appendChildFromWrapperField(potpisnikElement, 
                    potpisnik, "imePotpisnika", xmlData);
            return potpisnikElement;
        }
        return null;
    }

    /**
     * Builds the studijskiProgram element: the type and level of study, the study-level texts,
     * every direction with its areas, the full programme name, the qualifications per direction
     * and the acquired title. All lookups are versioned on datumVerzijaPodataka.
     */
    private Element getStudijskiProgramElement() throws SQLException, CustomException {

        //studijski program
        Element studijskiProgramElement = xmlData.createElement("studijskiProgram");
        CharField nazVrsteStudij = new CharField();
        CharField nazRazineStudij = new CharField();
        CharField ispisECTS = new CharField();
        CharField ispisRazStudij = new CharField();

        DbStatement.executeSelectIntoAndRelease(
            "EXECUTE PROCEDURE getSvjPuniNazivVrsteStudij (" 
                + sifVU.getQuotedFormatted()+", "
                + sifSmjer.getQuotedFormatted()+", "
                + oznJezik.getQuotedFormatted()+", "
                + datumVerzijaPodataka.getQuotedFormatted() + ")", 
            new WrapperField[] { nazVrsteStudij, nazRazineStudij });

        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, 
                nazVrsteStudij, "nazVrsteStudij", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, 
                nazRazineStudij, "nazRazineStudij", xmlData);

        // getRazStudijVerzija picks the version of the study level valid on datumVerzijaPodataka,
        // so both texts follow the same versioning as the other study data.
        DbStatement.executeSelectIntoAndRelease(
            " SELECT getIspisRazStudij (razStudijVerzija.nacGenDugiNaz), "+ 
                    "razStudijVerzija.ispisECTS"+ 
            " FROM razStudijVerzija, smjer"+ 
            " WHERE smjer.sifRazStudij = razStudijVerzija.sifRazStudij"+
            " AND smjer.sifSmjer = " + sifSmjer.getQuotedFormatted() + 
            " AND smjer.sifVU = " + sifVU.getQuotedFormatted() + 
            " AND razStudijVerzija.rbrVerzija = getRazStudijVerzija (razStudijVerzija.sifRazStudij, "+ 
                    datumVerzijaPodataka.getQuotedFormatted() + ")", 
            new WrapperField[] { ispisRazStudij, ispisECTS });

        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, 
                ispisRazStudij, "ispisRazStudij", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisECTS, "ispisECTS", xmlData);
        
        // getSmjerovi must run before puniNazivElement is appended, since it is the step that
        // creates that element; it also leaves sifSmjer overwritten by its direction cursor.
        Element smjerovi = null;
        // dodaju se svi smjerovi
        //(tip, naziv, redni broj ispisa i podrucje)

        smjerovi = getSmjerovi();

        //dodavanje skupljenih informacija od prijasnje metode
        studijskiProgramElement.appendChild(puniNazivElement);
        studijskiProgramElement.appendChild(smjerovi);

        //ispis kvalifikacije
        CharField nazivKvalifikacije = new CharField();
        CharField nazivTitule = new CharField();
        Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");
        studijskiProgramElement.appendChild(kvalifikacije);
        // This cursor goes back over the student's last directions and writes each one into the
        // shared sifSmjer, so getSuppKvalifikacija is called once per direction with the gender
        // that the student query stored.
        DbCursor dbcSmjer = new DbCursor();
        dbcSmjer.openAndRelease(
            "EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
                JMBAG.getQuotedFormatted() + ", " + 
                sifVU.getQuotedFormatted() + ", " + 
                paralelniStudij.getQuotedFormatted() + ")", 
            new WrapperField[] { sifSmjer });
        // The result of fetchFirst is not checked, and the do-while runs its body at least once
        // with whatever sifSmjer holds at that moment.
        dbcSmjer.fetchFirst();
        do {
            DbStatement.executeSelectIntoAndRelease(
                "EXECUTE PROCEDURE getSuppKvalifikacija (" +
                sifVU.getQuotedFormatted() + ", " +
                sifSmjer.getQuotedFormatted() + ", " +
                oznJezik.getQuotedFormatted() + ", " +
                oznSpol.getQuotedFormatted() + ", " +
                "'N', " +
                datumVerzijaPodataka.getQuotedFormatted() + ")",
                new WrapperField[]{ nazivKvalifikacije, nazivTitule });

            Element kvalifikacija = xmlData.createElement("kvalifikacijaStudij");
            kvalifikacije.appendChild(kvalifikacija);
            DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivKvalifikacije, "nazivKvalifikacije", xmlData);
            DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivTitule, "nazivTitule", xmlData);
        } while (dbcSmjer.fetchNext());

        CharField nazivStecenogNaziva = new CharField();

        // sifSmjer here is whatever the direction cursor above last wrote into the shared field,
        // not necessarily the direction chosen in createSvjedodzbaElement.
        DbStatement.executeSelectIntoAndRelease(
            "EXECUTE PROCEDURE getNazivStecenogNaziva  ("
                +sifVU.getQuotedFormatted()+", "  
                + sifSmjer.getQuotedFormatted()+", "
                + oznJezik.getQuotedFormatted() + ")", 
            new WrapperField[] { nazivStecenogNaziva });
        DataSourceServices.appendChildFromWrapperField(
            studijskiProgramElement, 
            nazivStecenogNaziva, 
            "nazivStecenogNaziva", 
            xmlData);

        return studijskiProgramElement;
    }

    // metoda koja ispunjava dva elementa:
    // 1. elementsmjerovi
    // 2. puniNazivElement
    private Element getSmjerovi() throws SQLException, CustomException {
        // For each of the student's last directions, getSviSmjeroviZaZavStudij gives the related
        // directions to print. Each one becomes a smjer element, and their type and name are
        // joined into the full programme name.
        Element smjerovi = xmlData.createElement("smjerovi");

        SmallintField rbrIspis = new SmallintField();
        SmallintField sifSmjer2 = new SmallintField();
        CharField nazSmjer = new CharField();
        CharField nazStudijGenitiv = new CharField();
        CharField kratSmjer = new CharField();
        SmallintField sifTipSmjer = new SmallintField();
        CharField nazTipSmjer = new CharField();
        CharField puniNazivZavProg = new CharField();
        // The string starts with a NUL character; the trim() at the end removes it, since trim
        // strips every leading character up to U+0020.
        String puniNaziv = new String("\0");

        DbCursor dbcSmjer = new DbCursor();
        // Outer cursor: one pass per last direction, each written into the shared sifSmjer that
        // the inner procedure call reads.
        dbcSmjer.openAndRelease(
            "EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
                JMBAG.getQuotedFormatted() + ", " + 
                sifVU.getQuotedFormatted() + ", " + 
                paralelniStudij.getQuotedFormatted() + ")", 
            new WrapperField[] { sifSmjer });
        dbcSmjer.fetchFirst();
        do {
            //dodavanje rbrIspis (redni broj ispisa), nazivsmjera(na odredjenom padezu i nazivsmjera na nominativu, ako je padez ne na nominativu)
            //nazivtipa studija, nazivi i vrsta podrucja
            CharField puniNazivPodrucje = new CharField();
            // Accumulators are reset for each outer direction, so the joined area names of one
            // direction never carry into the next.
            puniNazivPodrucje.setNull();
            CharField puniNazivPodrucjeGenitiv = new CharField();
            puniNazivPodrucjeGenitiv.setNull();
            CharField puniNazivPodrucjeDativ = new CharField();
            puniNazivPodrucjeDativ.setNull();
            SmallintField vrstaPodrucja = new SmallintField();

            DbCursor dbc = new DbCursor();
            dbc.openAndRelease(
                "EXECUTE PROCEDURE getSviSmjeroviZaZavStudij(" +
                    sifVU.getQuotedFormatted()+", " +
                    sifSmjer.getQuotedFormatted()+")", 
                new WrapperField[] {
                    sifSmjer2, nazSmjer, kratSmjer, sifTipSmjer, nazTipSmjer, rbrIspis });
            dbc.fetchFirst();
            // prvi is reset on each outer pass, so the genitive name and the nominative copy apply
            // to the first inner row of every last direction.
            Boolean prvi = true;
            do {
                //ispis naziva smjera na padezu sa jezikom
                nazStudijGenitiv.setNull();
                if (oznJezik.getString().equals("hr") && prvi) {
                    String oznPadez = "ge";
                    // uvijek se uzima u obzir samo prvi smjer i njegov naziv u genitivu
                    DbCursor dbcPadez = new DbCursor();
                    // Reads the direction's name in the genitive case. With no such row the build
                    // stops, because the first Croatian direction is always printed in that case.
                    dbcPadez.openAndRelease("SELECT nazSmjer "
                            + "FROM nazSmjer "
                            + "WHERE sifVU = " + sifVU.getQuotedFormatted()
                            + " AND sifSmjer = " + sifSmjer2.getString()
                            + " AND oznJezik = " + oznJezik.getQuotedFormatted()
                            + " AND oznPadez = '" + oznPadez + "'", new WrapperField[]{ nazStudijGenitiv });
                    if (!dbcPadez.fetchFirst()) {
                        throw new CustomException("Za element strukture studija pod šifrom "
                                + sifSmjer2.getString() + " nije opisan naziv u padežu (" + oznPadez + ")!");
                    }
                }

                IntegerField sifZnanstvenoPodrucje = new IntegerField();
                CharField oznZnanstvenoPodrucje = new CharField();
                CharField nazZnanstvenoPodrucje = new CharField();
                CharField nazZnanstvenoPodrucjeGenitiv = new CharField();
                CharField nazZnanstvenoPodrucjeDativ = new CharField();
                DbCursor dbCursorZnanstvenoPodrucje = new DbCursor();
                DbCursor dbCursorZnanstvenoPodrucjeGenitiv = new DbCursor();
                DbCursor dbCursorZnanstvenoPodrucjeDativ = new DbCursor();
                //dohvati samo za prvi izlaz iz kursora
                if (dbc.isFirst()) {
                    // dohvaca naziv podrucja ili polja na odredjenom jeziku
                    // u akademskoj godini zavrsetka studija
                    dbCursorZnanstvenoPodrucje.openAndRelease(
                        "EXECUTE PROCEDURE getNazivPPGZaSmjer ("+
                            sifVU.getQuotedFormatted() + ", " + 
                            sifSmjer2.getQuotedFormatted() + ", " + 
                            oznJezik.getQuotedFormatted() + ", " + 
                            "'no', " + 
                            "getAktAkGodina(" + datumZavrsetakStudij.getQuotedFormatted() + "), "+ 
                            "1)", 
                        new WrapperField[] { 
                            sifZnanstvenoPodrucje, 
                            nazZnanstvenoPodrucje, 
                            oznZnanstvenoPodrucje, 
                            vrstaPodrucja });
                    // Only the nominative lookup rejects an empty result; empty genitive or dative
                    // results leave those joined names null.
                    if (dbCursorZnanstvenoPodrucje.getRowCount() == 0) {
                        throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + sifSmjer2.getString() + "</b><br>nije evidentirano znanstveno ili umjetničko polje/područje <br>koje vrijedi u akademskoj godini završetka studija.</html>");
                    }
                    while (dbCursorZnanstvenoPodrucje.fetchNext()) {
                        if (nazZnanstvenoPodrucje.isNull()) {
                            throw new CustomException("<html>Za element strukture studija sa šifrom <b>" + sifSmjer2.getString() + "</b><br>nedostaje naziv znanstvenog ili umjetničkog polja/područja na jeziku <b>" + oznJezik.getString() + "</b>.</html>");
                        }
                        // Joins the names as a list: the first one alone, the last one after " i "
                        // or " and ", and the others after a comma. For example, A, B, C become
                        // "A, B i C" in Croatian, and A, B become "A and B" otherwise.
                        if (puniNazivPodrucje.isNull()) {
                            puniNazivPodrucje.setValue(nazZnanstvenoPodrucje.getString());
                        } else if (dbCursorZnanstvenoPodrucje.isLast()) {
                            if (oznJezik.getString().equals("hr")) {
                                puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + " i " + nazZnanstvenoPodrucje.getString());
                            } else {
                                puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + " and " + nazZnanstvenoPodrucje.getString());
                            }
                        } else {
                            puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + ", " + nazZnanstvenoPodrucje.getString());
                        }
                    }
                    // za hrvatski jezik dohvacaju se i nazivi u genitivu i dativu
                    if (oznJezik.getString().equals("hr")) {
                        // For Croatian, the same procedure is called again with case ge and then
                        // da, and the names are joined by the same rule with " i " before the last
                        // one.
                        dbCursorZnanstvenoPodrucjeGenitiv.openAndRelease(
                            "EXECUTE PROCEDURE getNazivPPGZaSmjer ("+
                                sifVU.getQuotedFormatted() + ", "+ 
                                sifSmjer2.getQuotedFormatted() + ", "+ 
                                oznJezik.getQuotedFormatted() + ", "+ 
                                "'ge', "+ 
                                "getAktAkGodina(" + datumZavrsetakStudij.getQuotedFormatted() + "), "+ 
                                "1)", 
                            new WrapperField[] { 
                                sifZnanstvenoPodrucje, 
                                nazZnanstvenoPodrucjeGenitiv, 
                                oznZnanstvenoPodrucje, 
                                vrstaPodrucja });
                        while (dbCursorZnanstvenoPodrucjeGenitiv.fetchNext()) {
                            if (nazZnanstvenoPodrucjeGenitiv.isNull()) {
                                throw new CustomException("<html>Za element strukture studija <b>" + nazSmjer.getString() +  " ("+ sifSmjer2.getString() + ")" + "</b><br>nedostaje naziv znanstvenog ili umjetničkog polja/područja u genitivu na jeziku <b>" + oznJezik.getString() + "</b>.</html>");
                            }
                            if (puniNazivPodrucjeGenitiv.isNull()) {
                                puniNazivPodrucjeGenitiv.setValue(nazZnanstvenoPodrucjeGenitiv.getString());
                            } else if (dbCursorZnanstvenoPodrucjeGenitiv.isLast()) {
                                puniNazivPodrucjeGenitiv.setValue(puniNazivPodrucjeGenitiv.getString() + " i " + nazZnanstvenoPodrucjeGenitiv.getString());
                            } else {
                                puniNazivPodrucjeGenitiv.setValue(puniNazivPodrucjeGenitiv.getString() + ", " + nazZnanstvenoPodrucjeGenitiv.getString());
                            }
                        }
                        dbCursorZnanstvenoPodrucjeDativ.openAndRelease(
                            "EXECUTE PROCEDURE getNazivPPGZaSmjer ("+
                                sifVU.getQuotedFormatted() + ", "+ 
                                sifSmjer2.getQuotedFormatted() + ", "+ 
                                oznJezik.getQuotedFormatted() + ", "+ 
                                "'da', "+ 
                                "getAktAkGodina(" + datumZavrsetakStudij.getQuotedFormatted() + "), "+ 
                                "1)", 
                            new WrapperField[] { 
                                sifZnanstvenoPodrucje, 
                                nazZnanstvenoPodrucjeDativ, 
                                oznZnanstvenoPodrucje, 
                                vrstaPodrucja });
                        while (dbCursorZnanstvenoPodrucjeDativ.fetchNext()) {
                            if (nazZnanstvenoPodrucjeDativ.isNull()) {
                                throw new CustomException("<html>Za element strukture studija <b>" + nazSmjer.getString() + " (" + sifSmjer2.getString()  + ")" +  "</b><br>nedostaje naziv znanstvenog ili umjetničkog polja/područja u dativu na jeziku <b>" + oznJezik.getString() + "</b>.</html>");
                            }
                            if (puniNazivPodrucjeDativ.isNull()) {
                                puniNazivPodrucjeDativ.setValue(nazZnanstvenoPodrucjeDativ.getString());
                            } else if (dbCursorZnanstvenoPodrucjeDativ.isLast()) {
                                puniNazivPodrucjeDativ.setValue(puniNazivPodrucjeDativ.getString() + " i " + nazZnanstvenoPodrucjeDativ.getString());
                            } else {
                                puniNazivPodrucjeDativ.setValue(puniNazivPodrucjeDativ.getString() + ", " + nazZnanstvenoPodrucjeDativ.getString());
                            }
                        }
                    }
                }
                Element smjer = xmlData.createElement("smjer");
                smjerovi.appendChild(smjer);

                DataSourceServices.appendChildFromWrapperField(smjer, rbrIspis, "rbrIspis", xmlData);

                // za prvi smjer na hrvatskom jeziku naziv se ispisuje u genitivu, a nominativ posebno
                if (oznJezik.getString().equals("hr") && prvi) {
                    DataSourceServices.appendChildFromWrapperField(smjer, nazStudijGenitiv, "nazSmjer", xmlData);
                    DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjerNominativ", xmlData);
                    // nazSmjer is overwritten with the genitive form, so the full programme name
                    // uses the genitive for the first direction of each pass.
                    nazSmjer.setValue(nazStudijGenitiv.getString());
                } else {
                    DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjer", xmlData);
                }
                DataSourceServices.appendChildFromWrapperField(smjer, nazTipSmjer, "nazTipSmjer", xmlData);
                DataSourceServices.appendChildFromWrapperField(smjer, puniNazivPodrucje, "nazZnanstvenoPodrucje", xmlData);
                DataSourceServices.appendChildFromWrapperField(smjer, vrstaPodrucja, "vrstaZnanstvenoPodrucje", xmlData);
                if (oznJezik.getString().equals("hr")) {
                    DataSourceServices.appendChildFromWrapperField(smjer, puniNazivPodrucjeGenitiv, "nazZnanstvenoPodrucjeGenitiv", xmlData);
                    DataSourceServices.appendChildFromWrapperField(smjer, puniNazivPodrucjeDativ, "nazZnanstvenoPodrucjeDativ", xmlData);
                }
                // Example: two outer directions, each with inner rows (T1, S1) and (T2, S2), give
                // "\0T1 S1g, T2 S2/T1 S1g, T2 S2". Inner rows are separated by a comma, outer
                // directions by a slash, and the leading NUL is removed by the trim below.
                puniNaziv = puniNaziv + nazTipSmjer.getString() + " " + nazSmjer.getString();

                if (!dbc.isLast()) {
                    puniNaziv = puniNaziv + ", ";
                }
                prvi = false;
            } while (dbc.fetchNext());

            if (!dbcSmjer.isLast()) {
                puniNaziv = puniNaziv + "/";
            }
        } while (dbcSmjer.fetchNext());
        puniNazivZavProg.setValue(puniNaziv);

        // Stored in the field and not returned, so that getStudijskiProgramElement can attach it
        // before the smjerovi element.
        puniNazivElement = xmlData.createElement("puniNazivZavProg");
        puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted().trim()));

        return smjerovi;
    }
}
