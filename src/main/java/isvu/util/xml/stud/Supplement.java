package isvu.util.xml.stud;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.SupplementSmjerWrapper;
import isvu.db.wrapper.basic.SupplementSmjerZnanjeWrapper;
import isvu.db.wrapper.stud.OptPredVrNastSupplementWrapper;
import isvu.db.wrapper.stud.PrijepisDodEctsBodovaWrapper;
import isvu.db.wrapper.stud.PrijepisOcjenaSupplementWrapper;
import isvu.db.wrapper.stud.ZagOrgJedWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Produces the ISVU specific XML document
 * of the diploma supplement
 */

public class Supplement {

    //private config data

    private CharField JMBAG;
    /**
     * Key of the higher education institution, copied from the wrapper in createSupplementElement.
     * It is part of nearly every query and is written as the sifVU attribute of the root element.
     */
    private IntegerField sifVU;
    /**
     * Shared output field of the zadnjiSmjeroviStudStudijVU cursors. createSupplementElement and
     * several builders reopen that procedure into it, so at any point it holds whatever the latest
     * fetch wrote. Builders such as getStudijskiProgramElement and getNagradeElement query with
     * that current value.
     */
    private SmallintField sifSmjer;
    /**
     * Language code of the supplement. The code compares it with "hr" to pick the month-name case
     * and with "en" to pick date formats, and passes it to the language-aware procedures.
     */
    private CharField oznJezik;
    /**
     * Copied from the wrapper and passed with JMBAG and sifVU to the student-level procedures.
     */
    private CharField paralelniStudij;
    private CharField oznVer;
    /**
     * init leaves this as an empty field. getStudentElement fills it from stud.spol through its
     * select list, and getKvalifikacije and getSpojeniNazivKvalifikacijeElement send it to their
     * procedures, so the student section has to be built before those two.
     */
    private CharField oznSpol;
    /**
     * The caller's field object is kept by reference and sent to getSuppOvjera, which returns the
     * issue date that is printed.
     */
    private DateField datumIzdavanjaByKorisnik;
    /**
     * Collects one entry per value not described in the chosen language, through
     * DataSourceServices.appendNotDescribedValueElement. createSupplementElement calls
     * getDocumentElement on it, so the caller's document must already have a root element.
     */
    private Document xmlError = null;
    /**
     * Owner document of every element this class creates for output; template content from other
     * documents is brought in with importNode.
     */
    private Document xmlData = null;

    /**
     * Receives a fresh IntegerField for each header institution that getZaglavljeElement adds.
     */
    private List<IntegerField> sifOrgJedList;
    /**
     * Template documents keyed by getStudijKey. Because it is recreated only in init, later
     * createSupplementElement calls on the same instance reuse a template when the study and
     * language match.
     */
    private Map<String, Document> predefinedXmlMap;
    /**
     * These four maps are handed, together with xmlError, to every appendNotDescribedValueElement
     * call; they are created in init and kept for the life of the instance.
     */
    private Map notDescribedValuesHashMap;
    private Map tablesHashMap;
    private Map columnsHashMap;
    private Map padezHashMap;

    /**
     * Root element of the result, kept in a field because getZaglavljeElement adds the sifVU and
     * sifUni attributes to it directly.
     */
    private Element supplementElement;
    /**
     * Set as side effects of getSmjerovi and read by getStudijskiProgramElement right after that
     * call, so their values are those of the latest getSmjerovi run.
     */
    private Element puniNazivElement;
    private Element podrucjeStudijElement;

    /**
     * Message used when a study has no supplementSmjer row for the language; callers append the
     * direction code after the final colon.
     */
    private String NEMA_XML_OPISA_STUDIJA = "XML sadržaj dopunske isprave o studiju za zadani studij\n(ili njemu nadređeni studij) i jezik\nnije opisan u bazi podataka. Šifra studija: ";
    /**
     * Message used when getStudijZaSmjer or the parent lookup yields no study.
     */
    private String NEMA_STUDIJA = "Nije moguće odrediti element strukture studija - studij";

    /**
     * inicijalizacija klase, postavljaju se osnovne varijable na koje se
     * kasnije u metodama referencira
     *
     * @param oznJezik                   jezik na kojem se generira supplement
     * @param datumIzdavanjaByKorisnik   postavljeni datum izdavanja
     * @param xmlData                    objekt u koji se upisuje sadrzaj
     * @param xmlError                   objekt u koji se upisuju sve col name /
     *                                   tablice koje ne sadrze opis za odredjeni jezik
     * @throws SQLException
     * @throws CustomException
     * @throws MultiLangXMLException
     */
    public void init(String oznJezik,
                     DateField datumIzdavanjaByKorisnik,
                     Document xmlData,
                     Document xmlError)

            throws SQLException,
            CustomException,
            MultiLangXMLException {

	        // Both documents are stored as given. Nodes created later belong to xmlData, and
	        // xmlError is only appended to.
	        this.xmlData = xmlData;
	
	        this.xmlError = xmlError;
	
	        // A fresh CharField wraps the language string so it can be quoted and formatted like
	        // the other key fields.
	        this.oznJezik = new CharField();
	        this.oznJezik.setValue(oznJezik);
	
	        // The newly created DateField is replaced at once by the argument, so the caller's own
	        // object is the one read later in getOvjeraElement.
	        this.datumIzdavanjaByKorisnik = new DateField();
	        this.datumIzdavanjaByKorisnik = datumIzdavanjaByKorisnik;
	
	        // Every collection is recreated here, so calling init again discards cached templates
	        // and recorded missing translations. Calling createSupplementElement without init
	        // fails because these fields are still null.
	        sifOrgJedList = new ArrayList<IntegerField>(4);
	
	        predefinedXmlMap = new HashMap<String, Document>();
	        notDescribedValuesHashMap = new HashMap();
	        tablesHashMap = new HashMap();
	        columnsHashMap = new HashMap();
	        padezHashMap = new HashMap();
	
	        // Key fields start empty; createSupplementElement and getStudentElement fill them
	        // before use.
	        JMBAG = new CharField();
	        sifVU = new IntegerField();
	        sifSmjer = new SmallintField();
	        paralelniStudij = new CharField();
	
	        oznVer = new CharField();
	        oznVer.setValue("1.0.0");
	
	        oznSpol = new CharField();
    }

    /**
     * Metoda koja vraca supplement xml spreman za ispis
     *
     * @param wrapper, wrapper tablice zavrsetak_stud
     * @return supplementElement
     * @throws SQLException
     * @throws CustomException
     * @throws MultiLangXMLException ako neki podatak nije opisan za zeljeni jezik
     */
    public Element createSupplementElement(ZavrsetakStudijStudWrapper wrapper)
            throws SQLException,
            CustomException,
            MultiLangXMLException {

        // The three key fields are copied from the wrapper at the start of every call, so one
        // initialised instance can produce supplements for several students in turn.
        JMBAG.setValue(wrapper.JMBAG);
        sifVU.setValue(wrapper.sifVU.getIntValue());
        paralelniStudij.setValue(wrapper.paralelniStudij);

        // Opens the list of the student's last directions into sifSmjer. The first fetchNext loads
        // the first row, and that value is what getSupplementPredefinedXml and getZaglavljeElement
        // see.
        DbCursor dbc = new DbCursor();
        dbc.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
                JMBAG.getQuotedFormatted() + ", " +
                sifVU.getQuotedFormatted() + ", " +
                paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] {sifSmjer});

        // No row means no direction can be determined. The method stops before any element is
        // created or the language is switched.
        if (dbc.fetchNext() == false) {
            throw new CustomException("Nije moguće odrediti smjer za studenta " + JMBAG.getString());
        }

        // dokument koji sadrzi sve xml elemente vezane za opis studija
        Document supplementPredlozak = getSupplementPredefinedXml(JMBAG, sifVU, paralelniStudij, oznJezik);

        // inicijalizacija dijelova strukture nakon provjere da je supplement moguce generirati na zeljenom jeziku
        Element zaglavljeElement = null;
        // Sections are declared outside the try because they are attached after the finally block
        // has restored the language.
        Element studentElement = null;
        Element prijepisOcjenaElement = null;
        Element prijepisOcjenaNeUlazeUStjecanjeNazivaElement = null;
        Element prijepisdodEctsBodova = null;
        Element boravci = null;
        Element zavrsetakStudija = null;
        Element spojeniNazivKvalifikacijeElement = null;
        Element kvalifikacijeElement;
        Element studijskiProgramElement;
        Element ovjeraElement = null;
        Element prosjOcjElement;
        Element sredProsjOcjElement;
        Element ukupnoEctsElement;
        Element nagradeElement = null;
        Element dodInfoElement = null;

        // The builders run inside this try so that the finally block restores the database default
        // language on success and on any exception; the two catch clauses rethrow unchanged.
        try {
            // postavljanje default jezika
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");

            // The root element is created before the builders because getZaglavljeElement writes
            // attributes onto it. The builder order matters: getStudentElement fills oznSpol for
            // getKvalifikacije and getSpojeniNazivKvalifikacijeElement, and later builders query
            // with sifSmjer as earlier cursors left it.
            supplementElement = xmlData.createElement("supplement");

            DataSourceServices.appendAttributeFromWrapperField(supplementElement, oznJezik, "lang");

            // priprema privremenih podataka o vanjskim ustanovama
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE createOrgJedIzvTemp()");

            // 1. zaglavljeElement
            zaglavljeElement = getZaglavljeElement(supplementElement);

            // 2. stud
            studentElement = getStudentElement();

            // 3. prijepis ocjen
            prijepisOcjenaElement = getPrijepisOcjenaElement();

            // 4. prijepis ocjen koji ne ulaze u stjecanje naziva
            prijepisOcjenaNeUlazeUStjecanjeNazivaElement = getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement();

            // 5. prijepis dodatnih ECTS bodova
            prijepisdodEctsBodova = getPrijepisDodEctsBodovaElement();

            // 6. boravci
            boravci = getBoravci();

            // 7. zavrsetakStudija
            zavrsetakStudija = getZavrsetakStudijaElement();

            // 8. kvalifikacijeElement
            kvalifikacijeElement = getKvalifikacije();

            // 9. spojeni naziv za kvalifikacije
            spojeniNazivKvalifikacijeElement = getSpojeniNazivKvalifikacijeElement();

            // 10. studijskiProgram
            studijskiProgramElement = getStudijskiProgramElement();

            // 11. Ovjera
            ovjeraElement = getOvjeraElement();

            // 12. Prosjek ocjena, srednji prosjek ocjena, ukupno ECTS bodova
            prosjOcjElement = xmlData.createElement("prosjOcj");
            sredProsjOcjElement = xmlData.createElement("sredProsjOcj");
            ukupnoEctsElement = xmlData.createElement("ukupnoEcts");
            // The three elements created just above are filled in place because one procedure call
            // returns all five values; they end up at different places in the tree.
            puniProsjOcjUkupnoEctsElement(prosjOcjElement, ukupnoEctsElement, sredProsjOcjElement);

            // 13. Nagrade
            nagradeElement = getNagradeElement();

            //14. DodInfo
            dodInfoElement = getDodInfoElement();

        } catch (SQLException sqe) {
            throw sqe;
        } catch (CustomException ce) {
            throw ce;
        } finally {
            // Restores the default language even when a builder fails. The missing-translation
            // check comes only after this, so the database is reset before MultiLangXMLException
            // is raised.
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
        }

        // Building continues past missing translations so that one pass records all of them. If
        // the error document's root gained any child, nothing is assembled and a
        // MultiLangXMLException built from the error document is thrown.
        if (xmlError.getDocumentElement().hasChildNodes()) {
            throw new MultiLangXMLException(xmlError);
        }

        // dodavanje odgovarajuce djece u supplementElement
        supplementElement.appendChild(zaglavljeElement);
        // The header and student sections go first, then every top-level child of the template is
        // appended after them. The remaining sections are placed relative to named template
        // elements below.
        supplementElement.appendChild(studentElement);

        // The template root is the single supplement element built in getSupplementPredefinedXml.
        NodeList list = supplementPredlozak.getElementsByTagName("supplement");
        Element suppElement = (Element) list.item(0);
        NodeList childNodesList = suppElement.getChildNodes();

        for (int i = 0; i < childNodesList.getLength(); i++) {
            Node node2 = (Node) childNodesList.item(i);
            // importNode makes a deep copy owned by xmlData. The cached template therefore stays
            // unchanged, and its live child list keeps its length while the loop runs.
            Node duplicate = xmlData.importNode(node2, true);
            supplementElement.appendChild(duplicate);
        }

        /*
          search of all subelements
         */
        NodeList searchKvalifikacija = supplementElement.getElementsByTagName("kvalifikacija");
        // The template built by createSupplementDopunskiPodaciDocument contains one kvalifikacija
        // element whose first child is izdajeInstitucija. Inserting before it places the generated
        // qualification parts at the start of kvalifikacija.
        Element kvalifikacijaElement = (Element) searchKvalifikacija.item(0);

        NodeList searchIzdajeInstitucija = kvalifikacijaElement.getElementsByTagName("izdajeInstitucija");
        Element izdajeInstitucijaElement = (Element) searchIzdajeInstitucija.item(0);
        // Resulting kvalifikacija order: kvalifikacijePoStudijima, optionally
        // spojeniNazivKvalifikacije, studijskiProgram, then izdajeInstitucija and the rest of the
        // template content.
        kvalifikacijaElement.insertBefore(kvalifikacijeElement, izdajeInstitucijaElement);

        // getSpojeniNazivKvalifikacijeElement returns null unless the student has exactly two
        // directions and the procedure returned a name; in that case nothing is inserted.
        if (spojeniNazivKvalifikacijeElement != null) {
            kvalifikacijaElement.insertBefore(spojeniNazivKvalifikacijeElement, izdajeInstitucijaElement);
        }

        kvalifikacijaElement.insertBefore(studijskiProgramElement, izdajeInstitucijaElement);

        // sustavOcjenjivanja is a direct child of the root taken from the template, so the
        // transcript sections end up between zahtjeviRezultatiStudijaPoStudiju and it.
        NodeList searchSustavOcjenjivanja = supplementElement.getElementsByTagName("sustavOcjenjivanja");
        Element sustavOcjenjivanjaElement = (Element) searchSustavOcjenjivanja.item(0);

        // Inserting before the same anchor keeps call order: prijepisOcjena,
        // prijepisOcjenaNeUlazeUStjecanjeNaziva, prijepisDodEctsBodova, boravci, ukupnoEcts,
        // zavrsetakStudija, then sustavOcjenjivanja.
        supplementElement.insertBefore(prijepisOcjenaElement, sustavOcjenjivanjaElement);
        supplementElement.insertBefore(prijepisOcjenaNeUlazeUStjecanjeNazivaElement, sustavOcjenjivanjaElement);
        supplementElement.insertBefore(prijepisdodEctsBodova, sustavOcjenjivanjaElement);
        supplementElement.insertBefore(boravci, sustavOcjenjivanjaElement);
        supplementElement.insertBefore(ukupnoEctsElement, sustavOcjenjivanjaElement);
        supplementElement.insertBefore(zavrsetakStudija, sustavOcjenjivanjaElement);

        // prosjOcj and sredProsjOcj land between sustavOcjenjivanja and
        // pristupDaljnjemStudijuPoStudiju.
        NodeList searchPristupDaljnjemStudiju = supplementElement.getElementsByTagName("pristupDaljnjemStudijuPoStudiju");
        Element pristupDaljnjemStudijuElement = (Element) searchPristupDaljnjemStudiju.item(0);
        supplementElement.insertBefore(prosjOcjElement, pristupDaljnjemStudijuElement);
        supplementElement.insertBefore(sredProsjOcjElement, pristupDaljnjemStudijuElement);

        // nagrade and dodatneInformacije land after profesionalniStatusPoStudiju and before
        // ostaliIzvori.
        NodeList searchOstaliIzvori = supplementElement.getElementsByTagName("ostaliIzvori");
        Element ostaliIzvoriElement = (Element) searchOstaliIzvori.item(0);
        supplementElement.insertBefore(nagradeElement, ostaliIzvoriElement);
        supplementElement.insertBefore(dodInfoElement, ostaliIzvoriElement);

        // Final root order: institucijaZaNaslov, student, kvalifikacija,
        // zahtjeviRezultatiStudijaPoStudiju, the six transcript and completion sections,
        // sustavOcjenjivanja, prosjOcj, sredProsjOcj, pristupDaljnjemStudijuPoStudiju,
        // profesionalniStatusPoStudiju, nagrade, dodatneInformacije, ostaliIzvori, and
        // ovjeraIsprave last.
        supplementElement.appendChild(ovjeraElement);

        // vracanje rezultata
        return supplementElement;
    }

    /**
     * Vraca dokument s elementima dopunske isprave u koji se kasnije
     * nadodaju ostali potrebni elementi.
     *
     * @param oznJezik
     * @return DOM objekt sa odgovarajucim sadrzajem za supplement
     * @throws SQLException
     * @throws CustomException
     */
    private Document getSupplementPredefinedXml(CharField JMBAG,
                                                IntegerField sifVU,
                                                CharField paralelniStudij,
                                                CharField oznJezik)
            throws SQLException,
            CustomException {

        // This local shadows the field: here xmlData names the template document, not the output
        // document.
        Document xmlData = null;
        IntegerField sifStudij = new IntegerField();
        IntegerField sifStudij2 = new IntegerField();
        IntegerField sifZadnjiSmjer = new IntegerField();
        IntegerField sifNadSmjer = new IntegerField();

        // The arrays hold the field objects themselves, so each select writes straight into
        // sifStudij, sifStudij2 or sifNadSmjer. A later select into the same array overwrites the
        // earlier result.
        WrapperField[] sifStudijWfields = {sifStudij};
        WrapperField[] sifStudij2Wfields = {sifStudij2};
        WrapperField[] sifNadStudijWfields = {sifNadSmjer};

        // Resolution of the first direction: if sifSmjer itself has a supplementSmjer row in this
        // language, it is used as sifStudij. Otherwise getStudijZaSmjer maps it to its study, and
        // finding no study raises NEMA_STUDIJA.
        DbStatement.executeSelectIntoAndRelease("SELECT sifSmjer " +
                "  FROM supplementSmjer " +
                " WHERE sifVU = " + sifVU.getQuotedFormatted() +
                "    AND sifSmjer = " + sifSmjer.getQuotedFormatted() +
                "    AND oznJezik = " + oznJezik.getQuotedFormatted(), sifStudijWfields);

        if (sifStudij.isNull()) {
            DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getStudijZaSmjer(" +
                    sifVU.getQuotedFormatted() + ", " +
                    sifSmjer.getQuotedFormatted() + ")", sifStudijWfields);

            if (sifStudij.isNull()) {
                throw new CustomException(NEMA_STUDIJA);
            }
        }

        //dohvaćanje studija glavnog smjera
        DbStatement.executeSelectIntoAndRelease("SELECT sifSmjer " +
                "  FROM supplementSmjer " +
                " WHERE sifVU = " + sifVU.getQuotedFormatted() +
                "    AND sifSmjer = " + sifStudij.getQuotedFormatted() +
                "    AND oznJezik = " + oznJezik.getQuotedFormatted(), sifStudijWfields);

        // The resolved study must have its own row in the language. For example, a direction
        // without a row that maps to a study also without one fails here, and the message carries
        // the direction code rather than the study code.
        if (sifStudij.isNull()) {
            throw new CustomException(NEMA_XML_OPISA_STUDIJA + sifSmjer.getString());
        }

        // The directions are read again here to learn whether a second one exists. fetchFirst
        // consumes the first row, and fetchNext succeeds only for a second row.
        DbCursor dbcSmjer = new DbCursor();
        dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
                JMBAG.getQuotedFormatted() + ", " +
                sifVU.getQuotedFormatted() + ", " +
                paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] {sifZadnjiSmjer});

        // sifStudij2 is cleared so that a single-direction student gets a cache key without a
        // second study part.
        dbcSmjer.fetchFirst();
        sifStudij2.setNull();

        // The second direction goes through the same two-step resolution and description check as
        // the first, writing into sifStudij2.
        if (dbcSmjer.fetchNext()) {
            // studij drugog smjera
            DbStatement.executeSelectIntoAndRelease("SELECT sifSmjer " +
                    "  FROM supplementSmjer " +
                    " WHERE sifVU = " + sifVU.getQuotedFormatted() +
                    "    AND sifSmjer = " + sifZadnjiSmjer.getQuotedFormatted() +
                    "    AND oznJezik = " + oznJezik.getQuotedFormatted(), sifStudij2Wfields);

            if (sifStudij2.isNull()) {
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getStudijZaSmjer(" +
                        sifVU.getQuotedFormatted() + ", " +
                        sifZadnjiSmjer.getQuotedFormatted() + ")", sifStudij2Wfields);

                if (sifStudij2.isNull()) {
                    throw new CustomException(NEMA_STUDIJA);
                }
            }

            DbStatement.executeSelectIntoAndRelease("SELECT sifSmjer " +
                    "  FROM supplementSmjer " +
                    " WHERE sifVU = " + sifVU.getQuotedFormatted() +
                    "    AND sifSmjer = " + sifStudij2.getQuotedFormatted() +
                    "    AND oznJezik = " + oznJezik.getQuotedFormatted(), sifStudij2Wfields);

            if (sifStudij2.isNull()) {
                throw new CustomException(NEMA_XML_OPISA_STUDIJA + sifZadnjiSmjer.getString());
            }

            // nadredeni studij mora postojati i biti opisan
            DbStatement.executeSelectIntoAndRelease("SELECT sifNadSmjer " +
                    " FROM smjer" +
                    " WHERE sifSmjer = getStudijZaSmjer(" + sifVU.getQuotedFormatted() + ", " + sifSmjer.getQuotedFormatted() + ") " +
                    "  AND sifVU = " + sifVU.getQuotedFormatted(), sifNadStudijWfields);

            // For two directions, the parent of the first direction's study must exist and must
            // have a row in the language; the query reads it through getStudijZaSmjer. These
            // checks only validate and put no value into the cache key.
            if (sifNadSmjer.isNull()) {
                throw new CustomException(NEMA_STUDIJA);
            }

            // Overwrites sifNadSmjer with the supplementSmjer match, so a missing description
            // turns it null and triggers the exception below.
            DbStatement.executeSelectIntoAndRelease("SELECT sifSmjer " +
                    "  FROM supplementSmjer" +
                    " WHERE sifVU = " + sifVU.getQuotedFormatted() +
                    "   AND sifSmjer = " + sifNadSmjer.getQuotedFormatted() +
                    "   AND oznJezik = " + oznJezik.getQuotedFormatted(), sifNadStudijWfields);

            if (sifNadSmjer.isNull()) {
                throw new CustomException(NEMA_XML_OPISA_STUDIJA + sifSmjer.getString());
            }
        }
		
        /*
          Element koji se vraca sačinjen je od sljedećih elemenata:
          kvalifikacija,
          zahtjeviRezultatiStudijaPoStudiju,
          sustavOcjenjivanja,
          pristupDaljnjemStudijuPoStudiju
          profesionalniStatusPoStudiju
          ostaliIzvori
          */

        xmlData = predefinedXmlMap.get(getStudijKey(sifVU, sifStudij, sifStudij2, oznJezik));

        // A cache hit returns the stored document unchanged. The caller only imports copies of its
        // children, so repeated use does not alter it.
        if (xmlData != null) {
            // ukoliko je u hash mapi vec zapisan xml element za studij vrati ga
            return xmlData;
        }

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setAttachPattern("/supplementSmjer|" +
                "/supplementSmjer/smjer/orgJed/genOrgJed|" +
                "/supplementSmjer/jezik|" +
                "/supplementSmjer/smjer");
        SupplementSmjerWrapper supplementSmjerWrapper = new SupplementSmjerWrapper(rwec);

        // The wrapper key is sifVU, the resolved study sifStudij and the language, not the
        // direction. fetchRest is called once the key fields are set, and the builder below reads
        // the row's text fields from this wrapper.
        supplementSmjerWrapper.clearWrapperFields();
        supplementSmjerWrapper.sifVU.setValue(sifVU.getIntValue());
        supplementSmjerWrapper.sifSmjer.setValue(sifStudij.getIntValue());
        supplementSmjerWrapper.oznJezik.setValue(oznJezik.getString());
        supplementSmjerWrapper.fetchRest();

        // The template is a separate document whose root is a supplement element.
        // createSupplementDopunskiPodaciDocument appends kvalifikacija,
        // zahtjeviRezultatiStudijaPoStudiju, sustavOcjenjivanja, pristupDaljnjemStudijuPoStudiju,
        // profesionalniStatusPoStudiju and ostaliIzvori to it, which are the anchors
        // createSupplementElement searches for.
        xmlData = XMLServices.getEmptyDocument();

        Element rootElement = null;
        rootElement = xmlData.createElement("supplement");
        xmlData.appendChild(rootElement);

        createSupplementDopunskiPodaciDocument(supplementSmjerWrapper, xmlData, rootElement, JMBAG, sifVU, paralelniStudij, oznJezik);

        // spremanje DOM objekta u hash mapu
        predefinedXmlMap.put(getStudijKey(sifVU, sifStudij, sifStudij2, oznJezik), xmlData);

        // The document is cached before being returned. A later student with the same key skips
        // the build but still runs the validation queries above.
        return xmlData;
    }

    /**
     * Vraca key za hash mapu
     *
     * @param sifVU
     * @param sifStudij
     * @param sifStudij2
     * @param oznJezik
     * @return
     */
    private String getStudijKey(WrapperField sifVU, WrapperField sifStudij, WrapperField sifStudij2, WrapperField oznJezik) {
        // Parts are trimmed and joined with "#", and the second study appears only when set. For
        // example, sifVU 40, study 120 and language en give "40#120#en", while a second study 121
        // gives "40#120#121#en".
        return sifVU.getString().trim() + "#" + sifStudij.getString().trim() + "#" + (!sifStudij2.isNull() ? (sifStudij2.getString().trim() + "#") : "") + oznJezik.getString().trim();
    }

    /**
     * Vraca zaglavliElement
     *
     * @param supplementElement
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getZaglavljeElement(Element supplementElement)
            throws SQLException,
            CustomException {

        // One wrapper instance receives every row of the header cursor, so its fields hold the
        // current row.
        ZagOrgJedWrapper rw = new ZagOrgJedWrapper();
        SmallintField sifVrOrgJed = new SmallintField();

        DataSourceServices.appendAttributeFromWrapperField(supplementElement, sifVU, "sifVU");

        Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");

        // For sifVU 251 with first direction 1, 2, 5 or 6, the header is a single nazVU read from
        // yOrgJed for unit 9996 rather than from getZaglOrgJed. No nazSveuciliste element and no
        // sifUni attribute are produced in this branch, and the list records sifVU.
        if ((sifVU.getIntValue() == 251)
                && (sifSmjer.getIntValue() == 1 || sifSmjer.getIntValue() == 2 || sifSmjer.getIntValue() == 5 || sifSmjer.getIntValue() == 6)) {
            rw.sifOrgJed.setValue(9996);

            DbStatement.executeSelectIntoAndRelease("SELECT nazOrgJed " +
                    "  FROM yOrgJed" +
                    " WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), new WrapperField[]{rw.nazOrgJed});

            DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);

            IntegerField sifOrgJedForAdd = new IntegerField();
            sifOrgJedForAdd.setValue(sifVU.getValue());
            sifOrgJedList.add(sifOrgJedForAdd);

            // ako nazOrgJed nije postavljen na zeljenom jeziku dodaj podatak u error log
            if (rw.nazOrgJed.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifOrgJed.getFormatted();

                // The missing translation is described by table orgJed, column nazOrgJed, case no
                // and key column sifOrgJed, with the unit's formatted code as the key value.
                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue(
                        "orgJed",
                        "nazOrgJed",
                        "nazOrgJed",
                        "no",
                        new String[]{"sifOrgJed"},
                        keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }
        } else {
        	DbCursor dbc = new DbCursor();
            // Each row of getZaglOrgJed gives one header name. The type of the unit decides which
            // element name it is written under.
            dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJed(" + sifVU.getQuotedFormatted() + ")", new WrapperField[]{rw.sifOrgJed, rw.nazOrgJed});

            while (dbc.fetchNext()) {
                // ustanova sa sifrom 1 se preskace
                boolean flag1 = (rw.sifOrgJed.getIntValue() == 1);
                if (flag1) {
                    continue;
                }

                // Looked up per row because the procedure returns no unit type.
                DbStatement.executeSelectIntoAndRelease("SELECT sifVrOrgJed " +
                        "  FROM orgJed " +
                        " WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), new WrapperField[]{sifVrOrgJed});

                // Types 1, 37 and 27 produce nazSveuciliste plus the sifUni attribute on the root;
                // any other type produces nazVU.
                if (sifVrOrgJed.getIntValue() == 1 || sifVrOrgJed.getIntValue() == 37 || sifVrOrgJed.getIntValue() == 27) {
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazSveuciliste", xmlData);
                    DataSourceServices.appendAttributeFromWrapperField(supplementElement, rw.sifOrgJed, "sifUni");
                } else {
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
                }

                // A new IntegerField is stored because rw.sifOrgJed is overwritten by the next
                // fetch. Storing rw.sifOrgJed itself would leave every list entry pointing at the
                // last unit.
                IntegerField sifOrgJedForAdd = new IntegerField();
                sifOrgJedForAdd.setValue(rw.sifOrgJed.getValue());
                sifOrgJedList.add(sifOrgJedForAdd);

                // ako nazOrgJed nije postavljen na zeljenom jeziku dodaj podatak u error log
                if (rw.nazOrgJed.isNull()) {
                    String[] keyColumnValues = new String[1];
                    keyColumnValues[0] = rw.sifOrgJed.getFormatted();

                    DataSourceServices.NotDescribedValue notDescribedValue =
                            new DataSourceServices.NotDescribedValue(
                            "orgJed",
                            "nazOrgJed",
                            "nazOrgJed",
                            "no",
                            new String[]{"sifOrgJed"},
                            keyColumnValues);

                    DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
                }
            }
        }
        return zagOrgJed;
    }

    /**
     * Vraca studentElement
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getStudentElement()
            throws SQLException,
            CustomException {

        CharField imeStud = new CharField();
        CharField prezStud = new CharField();
        CharField oib = new CharField();
        DateField datRodStud = new DateField();
        CharField postOznRodj = new CharField();
        CharField mjestoRodStud = new CharField();
        CharField mjestoRodStudLokativ = new CharField();
        CharField oznDrzavaRodj = new CharField();
        CharField drzavaRodStud = new CharField();

        // The array order must match the select's column order. oznSpol is the instance field, so
        // this query also sets the sex code read later by the qualification builders.
        WrapperField[] wfields = {
            imeStud, prezStud, oib, oznSpol, datRodStud, postOznRodj, mjestoRodStud, mjestoRodStudLokativ, oznDrzavaRodj, drzavaRodStud
        };

        // The OUTER tables let the student row come back even when a place or country name is
        // missing in the language; those fields are then null and reported below. nazMjesto is
        // joined twice, once in case no and once in case lo, for the plain and the locative place
        // names.
        DbStatement.executeSelectIntoAndRelease("SELECT stud.imeStud, stud.prezStud, stud.OIB, stud.spol, stud.datRodj, stud.postOznRodj, nazMjesto.nazMjesto, nazMjestoLokativ.nazMjesto, stud.oznDrzavaRodj, nazDrzava.nazDrzava " +
                "FROM stud " +
                "  , OUTER nazDrzava " +
                "  , OUTER nazMjesto " +
                "  , OUTER nazMjesto nazMjestoLokativ " +
                "WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava " +
                " AND stud.postOznRodj = nazMjesto.postOzn " +
                " AND stud.oznDrzavaRodj = nazMjesto.oznDrzava " +
                " AND stud.postOznRodj = nazMjestoLokativ.postOzn " +
                " AND stud.oznDrzavaRodj = nazMjestoLokativ.oznDrzava " +
                " AND stud.JMBAG=" + JMBAG.getQuotedFormatted() +
                "  AND nazDrzava.oznJezik = " + oznJezik.getQuotedFormatted() +
                "  AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() +
                "  AND nazMjesto.oznPadez = 'no' " +
                " AND nazMjestoLokativ.oznJezik = " + oznJezik.getQuotedFormatted() +
                "  AND nazMjestoLokativ.oznPadez = 'lo'", wfields);

        // Children are appended in this order: prezStud, imeStud, spol, datRodStud, mjestoRodStud,
        // mjestoRodStudLokativ, drzavaRodStud, JMBAG, OIB.
        Element stud = xmlData.createElement("student");

        DataSourceServices.appendChildFromWrapperField(stud, prezStud, "prezStud", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, imeStud, "imeStud", xmlData);

        DataSourceServices.appendChildFromWrapperField(stud, oznSpol, "spol", xmlData);

        // Croatian dates use the genitive month name (case ge) and other languages the nominative
        // (no); getDugiOpisDatuma builds the resulting text.
        String oznPadez;
        String finalDatDugiOpis;
        oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        finalDatDugiOpis = getDugiOpisDatuma(datRodStud, oznJezik.getString(), oznPadez);

        // The string is wrapped in a CharField because the append helper takes wrapper fields.
        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);
        DataSourceServices.appendChildFromWrapperField(stud, dugiOpisDatuma, "datRodStud", xmlData);

        DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStud, "mjestoRodStud", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStudLokativ, "mjestoRodStudLokativ", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, drzavaRodStud, "drzavaRodStud", xmlData);

        DataSourceServices.appendChildFromWrapperField(stud, JMBAG, "JMBAG", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, oib, "OIB", xmlData);

        // Only the plain place name and the country name are reported when missing; a missing
        // locative name is written out without a report.
        if (mjestoRodStud.isNull()) {
            String[] keyColumnValues = new String[1];
            keyColumnValues[0] = postOznRodj.getFormatted();

            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("mjesto", "nazMjesto", "nazMjesto", "no", new String[]{"postOzn"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
        }

        if (drzavaRodStud.isNull()) {
            String[] keyColumnValues = new String[1];
            keyColumnValues[0] = oznDrzavaRodj.getFormatted();

            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("drzava", "nazDrzava", "nazDrzava", "no", new String[]{"oznDrzava"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);

        }
        return stud;
    }

    /**
     * Vraca prijepisOcjenaElement
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getPrijepisOcjenaElement()
            throws SQLException,
            CustomException {

        // One wrapper receives every cursor row. Its fields, including kratOcjena changed below,
        // are overwritten by each fetch.
        PrijepisOcjenaSupplementWrapper rw = new PrijepisOcjenaSupplementWrapper();

        // English uses two-digit day, month and year with slashes, for example 07/03/21. Other
        // languages use unpadded day and month with trailing dots, for example 7.3.2021.
        if (oznJezik.getString().equals("en")) {
            rw.datumIspit.setFormat("dd/MM/yy");
        } else {
            rw.datumIspit.setFormat("d.M.yyyy.");
        }

        // Pattern ###0 prints the hour total without grouping.
        IntegerField satiUkupno = new IntegerField();
        satiUkupno.setFormat("###0");

        SmallintField rbrOrgJedIzv = new SmallintField();
        CharField komentarPred = new CharField();

        DbCursor dbc = new DbCursor();

        // The final argument 'D' is the only query difference from
        // getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement, which passes 'N' and wraps its rows in
        // a differently named element.
        dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaSupp(" +
                JMBAG.getQuotedFormatted() + "," +
                sifVU.getQuotedFormatted() + "," +
                paralelniStudij.getQuotedFormatted() + "," +
                "'D'" + " )", new WrapperField[]{
            rw.sifPred, rw.nazPred, rw.kratPred, rw.satiUkupno1, rw.satiUkupno2, rw.ectsBod, rw.datumIspit, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek, rw.polazeSe, rw.sifOrgJedIzv, rw.rbrElUstNastSlusa
        });

        Element prijepisOcjena = xmlData.createElement("prijepisOcjena");

        Element ocjena;
        Element satiUkupnoElement;
        Element rbrOcjenaElement;
        int rbrOcjena = 0;

        // rbrOcjena numbers rows from 1 within this list only; the other transcript list restarts
        // at 1.
        while (dbc.fetchNext() == true) {
            ocjena = xmlData.createElement("ocjena");

            prijepisOcjena.appendChild(ocjena);

            rbrOcjena++;

            Integer rbrOcjenaInteger = new Integer(rbrOcjena);

            rbrOcjenaElement = xmlData.createElement("rbrOcjena");

            rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));

            ocjena.appendChild(rbrOcjenaElement);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);

            // The total is the sum of the two hour columns: for example, 30 and 15 give 45,
            // written as satiUkupno. A total of 0 is written as satiUkupno "-" followed by a
            // satiUkupnoNula element carrying the zero.
            satiUkupno.setValue(rw.satiUkupno1.getIntValue() + rw.satiUkupno2.getIntValue());

            if (satiUkupno.isNull() == false && satiUkupno.getIntValue() == 0) {
                satiUkupnoElement = xmlData.createElement("satiUkupno");

                satiUkupnoElement.appendChild(xmlData.createTextNode("-"));

                ocjena.appendChild(satiUkupnoElement);

                DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupnoNula", xmlData);
            } else {
                DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupno", xmlData);
            }

            // Each course also gets its hours per teaching type from
            // getOpterecenjaPredPoVrstamaNastaveElement, which opens its own cursor for the
            // course.
            Element opterecenjaPredPoVrstamaNastaveElement = getOpterecenjaPredPoVrstamaNastaveElement(rw.sifPred);
            ocjena.appendChild(opterecenjaPredPoVrstamaNastaveElement);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.ectsBod, xmlData);
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.datumIspit, xmlData);

            // Grades are normalised before output: a blank grade or "P" becomes "+", and so does
            // the grade of a course with polazeSe "N". For example, "5" with polazeSe "D" stays
            // "5".
            if (rw.kratOcjena.getString().trim().length() == 0 || rw.kratOcjena.getString().trim().equals("P") == true) {
                rw.kratOcjena.setString("+");
            } else if (rw.polazeSe.getString().equals("N") == true) {
                rw.kratOcjena.setString("+");
            }

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);

            // The name is appended first, and then a missing translation is recorded for table
            // pred, keyed by sifPred.
            if (rw.nazPred.isNull() == true) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifPred.getFormatted();

                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue(
                        "pred",
                        "nazPred",
                        "nazPred",
                        "no",
                        new String[]{"sifPred"},
                        keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratPred, "kratPred", xmlData);

            // The semester in which the course was attended is written as semestarSlusanjaPred.
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.rbrElUstNastSlusa, "semestarSlusanjaPred", xmlData);

            // predmet polozen izvan maticnog visokog ucilista
            DbCursor dbc2 = new DbCursor();

            // A course whose sifOrgJedIzv differs from sifVU was passed at another institution.
            // izvanMatVUSupplement then supplies that institution's sequence number and an
            // optional comment.
            if (rw.sifOrgJedIzv.getInteger().equals(sifVU.getInteger()) == false) {
                dbc2.openAndRelease("EXECUTE PROCEDURE izvanMatVUSupplement(" +
                        JMBAG.getQuotedFormatted() + "," +
                        sifVU.getQuotedFormatted() + "," +
                        paralelniStudij.getQuotedFormatted() + "," +
                        rw.sifPred.getQuotedFormatted() + "," +
                        oznJezik.getQuotedFormatted() + ")", new WrapperField[]{rbrOrgJedIzv, komentarPred});

                // fetchFirst loads the first returned row into rbrOrgJedIzv and komentarPred;
                // further rows are not read.
                dbc2.fetchFirst();

                if (komentarPred.getFormatted().equals("") == false) {
                    DataSourceServices.appendChildFromWrapperField(ocjena, komentarPred, "komentarPred", xmlData);
                }

                DataSourceServices.appendChildFromWrapperField(ocjena, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
            }
            else {
                // Courses from the home institution get rbrOrgJedIzv 0, so the element is present
                // on every grade.
                Element rbrOrgJedIzvElement = xmlData.createElement("rbrOrgJedIzv");

                Integer rbrOrgJedIzvInteger = new Integer(0);

                rbrOrgJedIzvElement.appendChild(xmlData.createTextNode(rbrOrgJedIzvInteger.toString()));

                ocjena.appendChild(rbrOrgJedIzvElement);
            }
        }

        return prijepisOcjena;
    }

    /**
     * Vraca element opterecenjaPredPoVrstamaNastaveElement
     *
     * @param sifPred
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getOpterecenjaPredPoVrstamaNastaveElement(IntegerField sifPred)
            throws SQLException,
            CustomException {

        // Rows for the course come from getOptPredVrNastSupp, one per teaching type, and each row
        // gets its own element.
        OptPredVrNastSupplementWrapper opvnsrw = new OptPredVrNastSupplementWrapper();

        Element opterecenjaPredPoVrstamaNastaveElement = xmlData.createElement("opterecenjaPredPoVrstamaNastave");

        DbCursor dbc = new DbCursor();
        dbc.openAndRelease("EXECUTE PROCEDURE getOptPredVrNastSupp(" + sifPred.getQuotedFormatted() + ", " + sifVU.getQuotedFormatted() + ")", new WrapperField[]{
            opvnsrw.sifPred, opvnsrw.oznVrNast, opvnsrw.oznVrNastJezik, opvnsrw.nazVrNastJezik, opvnsrw.satiVrNast
        });

        Element opterecenjePredPoVrstiNastaveElement;
        Element satiVrNastElement;

        while (dbc.fetchNext() == true) {
            opterecenjePredPoVrstiNastaveElement = xmlData.createElement("opterecenjePredPoVrstiNastave");

            // Abbreviation, language abbreviation, language name and hours are written in this
            // order.
            DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.oznVrNast, "oznakaVrsteNastave", xmlData);
            DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.oznVrNastJezik, "oznakaVrsteNastaveNaJeziku", xmlData);

            // A missing abbreviation and a missing name are recorded as two separate entries, both
            // keyed by oznVrNast and differing in their third argument.
            if (opvnsrw.oznVrNastJezik.isNull() == true) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = opvnsrw.oznVrNast.getFormatted();

                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue(
                        "vrNast",
                        "nazVrNast",
                        "oznVrNastML",
                        "no",
                        new String[]{"oznVrNast"},
                        keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }

            DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.nazVrNastJezik, "nazivVrsteNastaveNaJeziku", xmlData);

            if (opvnsrw.nazVrNastJezik.isNull() == true) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = opvnsrw.oznVrNast.getFormatted();

                DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("vrNast", "nazVrNast", "nazVrNast", "no", new String[]{"oznVrNast"}, keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }

            // Same zero rule as the course total: 0 hours produce satiVrsteNastave "-" plus a
            // satiVrsteNastaveNula element.
            if (opvnsrw.satiVrNast.isNull() == false && opvnsrw.satiVrNast.getIntValue() == 0) {
                satiVrNastElement = xmlData.createElement("satiVrsteNastave");

                satiVrNastElement.appendChild(xmlData.createTextNode("-"));

                opterecenjePredPoVrstiNastaveElement.appendChild(satiVrNastElement);

                DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.satiVrNast, "satiVrsteNastaveNula", xmlData);
            }
            else {
                DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.satiVrNast, "satiVrsteNastave", xmlData);
            }

            opterecenjaPredPoVrstamaNastaveElement.appendChild(opterecenjePredPoVrstiNastaveElement);
        }

        return opterecenjaPredPoVrstamaNastaveElement;
    }

    /**
     * Vraca prijepisOcjenaNeUlazeUStjecanjeNazivaElement
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement()
            throws SQLException,
            CustomException {

        // Mirrors getPrijepisOcjenaElement step by step; only the procedure flag and the outer
        // element name differ. Changes to the row layout have to be made in both places for the
        // two lists to stay alike.
        PrijepisOcjenaSupplementWrapper rw = new PrijepisOcjenaSupplementWrapper();

        if (oznJezik.getString().equals("en")) {
            rw.datumIspit.setFormat("dd/MM/yy");
        } else {
            rw.datumIspit.setFormat("d.M.yyyy.");
        }

        IntegerField satiUkupno = new IntegerField();
        satiUkupno.setFormat("###0");

        IntegerField semestarSlusanja = new IntegerField();

        SmallintField rbrOrgJedIzv = new SmallintField();
        CharField komentarPred = new CharField();

        DbCursor dbc = new DbCursor();

        // Flag 'N' selects the other set of rows from prijepisOcjenaSupp.
        dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaSupp(" +
                JMBAG.getQuotedFormatted() + "," +
                sifVU.getQuotedFormatted() + "," +
                paralelniStudij.getQuotedFormatted() + "," +
                "'N'" + " )", new WrapperField[]{
            rw.sifPred, rw.nazPred, rw.kratPred, rw.satiUkupno1, rw.satiUkupno2, rw.ectsBod, rw.datumIspit, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek, rw.polazeSe, rw.sifOrgJedIzv, rw.rbrElUstNastSlusa
        });

        // The outer element is prijepisOcjenaNeUlazeUStjecanjeNaziva; each row is still an ocjena
        // element with the same children as in the first list.
        Element prijepisOcjena = xmlData.createElement("prijepisOcjenaNeUlazeUStjecanjeNaziva");

        Element ocjena;
        Element satiUkupnoElement;
        Element rbrOcjenaElement;

        int rbrOcjena = 0;

        // Numbering restarts at 1 for this list.
        while (dbc.fetchNext() == true) {
            ocjena = xmlData.createElement("ocjena");

            prijepisOcjena.appendChild(ocjena);

            rbrOcjena++;

            Integer rbrOcjenaInteger = new Integer(rbrOcjena);

            rbrOcjenaElement = xmlData.createElement("rbrOcjena");

            rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));

            ocjena.appendChild(rbrOcjenaElement);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);

            // Sum of the two hour columns; a total of 0 is shown as "-" with a satiUkupnoNula
            // companion element.
            satiUkupno.setValue(rw.satiUkupno1.getIntValue() + rw.satiUkupno2.getIntValue());

            if (satiUkupno.isNull() == false && satiUkupno.getIntValue() == 0) {
                satiUkupnoElement = xmlData.createElement("satiUkupno");

                satiUkupnoElement.appendChild(xmlData.createTextNode("-"));

                ocjena.appendChild(satiUkupnoElement);

                DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupnoNula", xmlData);
            } else {
                DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupno", xmlData);
            }

            Element opterecenjaPredPoVrstamaNastaveElement = getOpterecenjaPredPoVrstamaNastaveElement(rw.sifPred);
            ocjena.appendChild(opterecenjaPredPoVrstamaNastaveElement);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.ectsBod, xmlData);
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.datumIspit, xmlData);

            // Same grade normalisation as the first list: a blank grade, "P", or polazeSe "N"
            // becomes "+".
            if (rw.kratOcjena.getString().trim().length() == 0 || rw.kratOcjena.getString().trim().equals("P")==true) {
                rw.kratOcjena.setString("+");
            } else if (rw.polazeSe.getString().equals("N")==true) {
                rw.kratOcjena.setString("+");
            }

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);

            if (rw.nazPred.isNull() == true) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifPred.getFormatted();

                DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("pred", "nazPred", "nazPred", "no", new String[]{"sifPred"}, keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratPred, "kratPred", xmlData);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.rbrElUstNastSlusa, "semestarSlusanjaPred", xmlData);

            // predmet polozen izvan maticnog visokog ucilista
            DbCursor dbc2 = new DbCursor();
            // Courses from another institution get their sequence number and comment from
            // izvanMatVUSupplement; home courses get rbrOrgJedIzv 0.
            if (rw.sifOrgJedIzv.getInteger().equals(sifVU.getInteger()) == false) {
                dbc2.openAndRelease("EXECUTE PROCEDURE izvanMatVUSupplement(" +
                        JMBAG.getQuotedFormatted() + "," +
                        sifVU.getQuotedFormatted() + "," +
                        paralelniStudij.getQuotedFormatted() + "," +
                        rw.sifPred.getQuotedFormatted() + "," +
                        oznJezik.getQuotedFormatted() + ")", new WrapperField[]{rbrOrgJedIzv, komentarPred});

                dbc2.fetchFirst();

                if (komentarPred.getFormatted().equals("") == false) {
                    DataSourceServices.appendChildFromWrapperField(ocjena, komentarPred, "komentarPred", xmlData);
                }

                DataSourceServices.appendChildFromWrapperField(ocjena, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
            }
            else {
                Element rbrOrgJedIzvElement = xmlData.createElement("rbrOrgJedIzv");

                Integer rbrOrgJedIzvInteger = new Integer(0);

                rbrOrgJedIzvElement.appendChild(xmlData.createTextNode(rbrOrgJedIzvInteger.toString()));

                ocjena.appendChild(rbrOrgJedIzvElement);
            }
        }
        return prijepisOcjena;
    }

    /**
     * Vraca element prijepisDodEctsBodovaElement
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getPrijepisDodEctsBodovaElement()
            throws SQLException,
            CustomException {

        // One wrapper collects rows from two different procedures in turn.
        PrijepisDodEctsBodovaWrapper rw = new PrijepisDodEctsBodovaWrapper();

        SmallintField rbrOrgJedIzv = new SmallintField();
        CharField komentarPred = new CharField();
        SmallintField sifPred = new SmallintField();
        Integer rbrBod = new Integer(0);

        DbCursor dbc = new DbCursor();
        // The extra ECTS rows come first, each written with the rbrEcts the procedure supplies.
        dbc.openAndRelease("EXECUTE PROCEDURE prijepisDodECTSBodova(" + JMBAG.getQuotedFormatted() + "," +
                sifVU.getQuotedFormatted() + "," +
                paralelniStudij.getQuotedFormatted() + ")", new WrapperField[]{rw.rbrEcts, rw.naziv, rw.ectsBod, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek});

        Element prijepisDodEctsBodova = xmlData.createElement("prijepisDodEctsBodova");

        Element dodBod;
        Element rbrEctsElement;

        while (dbc.fetchNext() == true) {
            dodBod = xmlData.createElement("dodBod");
            prijepisDodEctsBodova.appendChild(dodBod);

            DataSourceServices.appendChildFromWrapperField(dodBod, rw.rbrEcts, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
        }

        // The same cursor object is reopened for the extracurricular activities; its field list
        // adds sifPred, rbrOrgJedIzv and komentarPred.
        dbc.openAndRelease("EXECUTE PROCEDURE prijepisIzvanNastAktivSupp(" + JMBAG.getQuotedFormatted() + "," +
                sifVU.getQuotedFormatted() + "," +
                paralelniStudij.getQuotedFormatted() + "," +
                oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{rw.rbrEcts, sifPred, rw.naziv, rw.ectsBod, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek, rbrOrgJedIzv, komentarPred});

        // izvannastavne aktivnosti nastavljaju numeraciju nakon zadnjeg rednog broja
        rbrBod = rw.rbrEcts.getInteger();
        // rbrBod starts from the value left in rw.rbrEcts, and a negative value restarts the count
        // at 0. For example, extra ECTS rows numbered 1 to 3 followed by two activities number the
        // activities 4 and 5.
        if (rbrBod.intValue() < 0) {
            rbrBod = 0;
        }

        // Unlike in the first list, the number written here is the local counter, not the rbrEcts
        // column. The comment appears only when its formatted value is not empty, and rbrOrgJedIzv
        // is written for each activity.
        while (dbc.fetchNext() == true) {
            dodBod = xmlData.createElement("dodBod");
            prijepisDodEctsBodova.appendChild(dodBod);

            rbrBod++;

            rbrEctsElement = xmlData.createElement("rbrEcts");

            rbrEctsElement.appendChild(xmlData.createTextNode(rbrBod.toString()));

            dodBod.appendChild(rbrEctsElement);

            DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);

            if (komentarPred.getFormatted().equals("") == false) {
                DataSourceServices.appendChildFromWrapperField(dodBod, komentarPred, "komentarPred", xmlData);
            }

            DataSourceServices.appendChildFromWrapperField(dodBod, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
        }
        return prijepisDodEctsBodova;
    }

    /**
     * Vraca element boravci
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getBoravci()
            throws SQLException,
            CustomException {

        // Output fields for the two temporary-table cursors; the period fields are reused for
        // every stay.
        IntegerField sifOrgJedIzv = new IntegerField();
        SmallintField rbrOrgJedIzv = new SmallintField();
        DateField datumOd = new DateField();
        DateField datumDo = new DateField();

        SmallintField akGodinaBoravak;
        CharField oznElUstNastBoravak;
        SmallintField rbrElUstNastBoravak;
        CharField izvanSemestra;
        SmallintField sifProgramLL;
        CharField nazOrgJedIzv = new CharField();
        CharField nazMjesto = new CharField();
        CharField nazDrzava = new CharField();
        CharField nazProgramLL = new CharField();

        akGodinaBoravak = new SmallintField();
        oznElUstNastBoravak = new CharField();
        rbrElUstNastBoravak = new SmallintField();
        izvanSemestra = new CharField();
        sifProgramLL = new SmallintField();

        // Only English sets a format for the period dates; other languages keep the DateField
        // default.
        if (oznJezik.getString().equals("en")) {
            datumOd.setFormat("dd/MM/yy");
            datumDo.setFormat("dd/MM/yy");
        }

        Element boravci = xmlData.createElement("boravci");
        Element boravak, periodi, period;

        DbCursor dbc2 = new DbCursor();
        // boravakTemp is read without a filter. This class never writes it;
        // createSupplementElement runs createOrgJedIzvTemp before the builders.
        dbc2.openAndRelease("SELECT rbrOrgJedIzv " +
                "    , sifOrgJedIzv " +
                "    , nazOrgJedIzv " +
                "    , nazMjesto " +
                "    , nazDrzava " +
                "    , sifProgramLL " +
                "    , nazProgramLL " +
                " FROM boravakTemp WHERE 1=1", new WrapperField[]{rbrOrgJedIzv, sifOrgJedIzv, nazOrgJedIzv, nazMjesto, nazDrzava, sifProgramLL, nazProgramLL});

        // One boravak element per row. It holds rbrOrgJedIzv, the same element name the transcript
        // rows use, plus the institution's name, place, country and programme name.
        while (dbc2.fetchNext()) {
            boravak = xmlData.createElement("boravak");
            boravci.appendChild(boravak);

            DataSourceServices.appendChildFromWrapperField(boravak, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazOrgJedIzv, "nazOrgJedIzv", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazMjesto, "nazMjesto", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazDrzava, "nazDrzava", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazProgramLL, "nazProgramLL", xmlData);

            DbCursor dbc3 = new DbCursor();
            // Periods of the current stay are selected by its rbrOrgJedIzv, inserted unquoted
            // through getFormatted.
            dbc3.openAndRelease("SELECT akGodina " +
                    "    , oznElUstNast " +
                    "    , rbrElUstNast " +
                    "    , izvanSemestra " +
                    "    , datumOd " +
                    "    , datumDo " +
                    " FROM periodTemp WHERE rbrOrgJedIzv = " + rbrOrgJedIzv.getFormatted(), new WrapperField[]{akGodinaBoravak, oznElUstNastBoravak, rbrElUstNastBoravak, izvanSemestra, datumOd, datumDo});

            // periodi is appended even when the stay has no periods.
            periodi = xmlData.createElement("periodi");
            boravak.appendChild(periodi);

            while (dbc3.fetchNext()) {
                period = xmlData.createElement("period");
                periodi.appendChild(period);

                DataSourceServices.appendChildFromWrapperField(period, akGodinaBoravak, "akGodina", xmlData);
                DataSourceServices.appendChildFromWrapperField(period, oznElUstNastBoravak, "oznElUstNast", xmlData);
                DataSourceServices.appendChildFromWrapperField(period, rbrElUstNastBoravak, "rbrElUstNast", xmlData);
                DataSourceServices.appendChildFromWrapperField(period, izvanSemestra, "izvanSemestra", xmlData);
                DataSourceServices.appendChildFromWrapperField(period, datumOd, "datumOd", xmlData);
                DataSourceServices.appendChildFromWrapperField(period, datumDo, "datumDo", xmlData);
            }
        }
        return boravci;
    }

    /**
     * Vraca element zavrsetakStudija
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getZavrsetakStudijaElement()
            throws SQLException,
            CustomException {

        // Output fields of getSuppZavrsetakStudija, listed in the order of the select list below.
        DateField datumPocetkaStudija = new DateField();
        DateField datumDovrsetkaStudija = new DateField();

        CharField brojIspraveZavrsetkaStudija = new CharField();
        CharField nazivIspraveZavrsetkaStudija = new CharField();

        CharField mentor = new CharField();
        CharField mentorDrugi = new CharField();
        CharField naslov = new CharField();

        DateField datumObrane = new DateField();

        CharField kratOcjenaRada = new CharField();
        CharField kratOcjenaObrane = new CharField();

        DecimalField ukOcjenaStudij = new DecimalField();

        CharField nazCumLaude = new CharField();
        CharField latNazCumLaude = new CharField();

        SmallintField rbrStudij = new SmallintField();

        DateField datDokumZavStudij = new DateField();

        CharField brojZapisnikaObrane = new CharField();

        // The final grade field is configured before the query so that both the select and the
        // later append use four digits with three decimals.
        ukOcjenaStudij.setDigits(4);
        ukOcjenaStudij.setDecimals(3);
        ukOcjenaStudij.setFormat("#.0##");

        Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");

        DbCursor dbcSmjer = new DbCursor();

        // sifSmjer is reset to the first direction before the first completion query.
        dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
                JMBAG.getQuotedFormatted() + ", " +
                sifVU.getQuotedFormatted() + ", " +
                paralelniStudij.getQuotedFormatted() + ")", new WrapperField[]{sifSmjer});

        dbcSmjer.fetchFirst();

        //zavrsetak_stud+smjer
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudija (" +
                JMBAG.getQuotedFormatted() + ", " +
                sifVU.getQuotedFormatted() + ", " +
                sifSmjer.getQuotedFormatted() + ", " +
                paralelniStudij.getQuotedFormatted() + ", " +
                oznJezik.getQuotedFormatted() + ")", new WrapperField[]{datumPocetkaStudija, datumDovrsetkaStudija,
            nazCumLaude, latNazCumLaude, brojIspraveZavrsetkaStudija, nazivIspraveZavrsetkaStudija,
            mentor, mentorDrugi, naslov, datumObrane, kratOcjenaRada, kratOcjenaObrane,
            brojZapisnikaObrane, ukOcjenaStudij, datDokumZavStudij});

        String oznPadez, finalDatOpis;

        // Start and end of study are written as long dates. One CharField carries each text in
        // turn, and its value is set just before each append.
        oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        finalDatOpis = getDugiOpisDatuma(datumPocetkaStudija, oznJezik.getString(), oznPadez);

        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatOpis);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumPocetkaStudija", xmlData);

        oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        finalDatOpis = getDugiOpisDatuma(datumDovrsetkaStudija, oznJezik.getString(), oznPadez);

        dugiOpisDatuma.setValue(finalDatOpis);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumDovrsetkaStudija", xmlData);

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazCumLaude, "nazCumLaude", xmlData);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, latNazCumLaude, "latNazCumLaude", xmlData);
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", xmlData);

        // zavrsniRadovi is present even when no thesis is written.
        Element zavrsniRadovi = xmlData.createElement("zavrsniRadovi");
        zavrsetakStudija.appendChild(zavrsniRadovi);

        Element zavrsniRad;
        // The first thesis of the first direction is written only if its title is not blank, with
        // rbrStudij 1. A null defence date yields an empty datumObrane instead of a call to
        // getDugiOpisDatuma.
        if (naslov.getString().trim().length() != 0) {
            zavrsniRad = xmlData.createElement("zavrsniRad");
            zavrsniRadovi.appendChild(zavrsniRad);

            rbrStudij.setValue(1);
            DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");

            DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov, "naslov", xmlData);
            DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor, "mentor", xmlData);
            DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi, "mentor2", xmlData);

            oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
            if (datumObrane.isNull() == false) {
                finalDatOpis = getDugiOpisDatuma(datumObrane, oznJezik.getString(), oznPadez);
            } else {
                finalDatOpis = "";
            }

            dugiOpisDatuma.setValue(finalDatOpis);
            DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", xmlData);

            DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada, "kratOcjenaRada", xmlData);
            DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane, "kratOcjenaObrane", xmlData);

            DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane, "brojZapisnikaObrane", xmlData);

            // Further theses of the same direction come from getOstaliZavRadovi into the same
            // field objects. This overwrites the first thesis's values only after they have been
            // appended.
            String upit = "EXECUTE PROCEDURE getOstaliZavRadovi (" + JMBAG.getQuotedFormatted() + ", " +
                    sifVU.getQuotedFormatted() + ", " +
                    sifSmjer.getQuotedFormatted() + ", " +
                    paralelniStudij.getQuotedFormatted() + ", " +
                    oznJezik.getQuotedFormatted() + ")";

            DbCursor dbcOstali = new DbCursor();
            dbcOstali.openAndRelease(upit, new WrapperField[]{mentor, mentorDrugi, naslov, datumObrane, kratOcjenaRada, kratOcjenaObrane, brojZapisnikaObrane});

            while (dbcOstali.fetchNext() == true) {
                // Rows without a title are skipped; the rows that are written carry rbrStudij 2.
                if (naslov.isNull() == false) {
                    zavrsniRad = xmlData.createElement("zavrsniRad");
                    zavrsniRadovi.appendChild(zavrsniRad);

                    rbrStudij.setValue(2);
                    DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");

                    DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov, "naslov", xmlData);
                    DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor, "mentor", xmlData);
                    DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi, "mentor2", xmlData);

                    oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";

                    if (datumObrane.isNull() == false) {
                        finalDatOpis = getDugiOpisDatuma(datumObrane, oznJezik.getString(), oznPadez);
                    } else {
                        finalDatOpis = "";
                    }

                    dugiOpisDatuma.setValue(finalDatOpis);

                    DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", xmlData);

                DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada, "kratOcjenaRada", xmlData);
                DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane, "kratOcjenaObrane", xmlData);

                DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane, "brojZapisnikaObrane", xmlData);
                }
            }
        }

        // A second direction row advances the cursor and sets sifSmjer to that direction. The
        // repeated getSuppZavrsetakStudija call then returns that direction's completion data, and
        // its thesis, if titled, gets rbrStudij 2.
        if (dbcSmjer.fetchNext() == true) {
            CharField mentor2 = new CharField();
            CharField mentorDrugi2 = new CharField();
            CharField naslov2 = new CharField();

            DateField datumObrane2 = new DateField();

            CharField kratOcjenaRada2 = new CharField();
            CharField kratOcjenaObrane2 = new CharField();
            CharField brojZapisnikaObrane2 = new CharField();

            //zavrsetak_stud+smjer
            DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudija (" +
                    JMBAG.getQuotedFormatted() + ", " +
                    sifVU.getQuotedFormatted() + ", " +
                    sifSmjer.getQuotedFormatted() + ", " +
                    paralelniStudij.getQuotedFormatted() + ", " +
                    oznJezik.getQuotedFormatted() + ")", new WrapperField[]{datumPocetkaStudija, datumDovrsetkaStudija,
                nazCumLaude, latNazCumLaude, brojIspraveZavrsetkaStudija, nazivIspraveZavrsetkaStudija,
                mentor2, mentorDrugi2, naslov2, datumObrane2, kratOcjenaRada2, kratOcjenaObrane2,
                brojZapisnikaObrane2, ukOcjenaStudij, datDokumZavStudij});

            // The second call also writes into the shared date, honour and grade fields; the dates
            // were already appended, so only the values appended after this point change.
            if (naslov2.getString().trim().length() != 0) {
                zavrsniRad = xmlData.createElement("zavrsniRad");
                zavrsniRadovi.appendChild(zavrsniRad);

                rbrStudij.setValue(2);
                DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");

                DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov2, "naslov", xmlData);
                DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor2, "mentor", xmlData);
                DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi2, "mentor2", xmlData);

                oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";

                if (datumObrane2.isNull() == false) {
                    finalDatOpis = getDugiOpisDatuma(datumObrane2, oznJezik.getString(), oznPadez);
                } else {
                    finalDatOpis = "";
                }

                dugiOpisDatuma.setValue(finalDatOpis);

                DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", xmlData);
                DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada2, "kratOcjenaRada", xmlData);
                DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane2, "kratOcjenaObrane", xmlData);
                DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane2, "brojZapisnikaObrane", xmlData);
            }
        }

        // Appended last, so with two directions it holds the value from the second
        // getSuppZavrsetakStudija call, which wrote into the same field.
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, ukOcjenaStudij, "ukOcjenaStudij", xmlData);

        return zavrsetakStudija;
    }

    /**
     * Vraca element kvalifikacije
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getKvalifikacije()
            throws SQLException,
            CustomException {

		CharField nazivKvalifikacije = new CharField();
		CharField nazivTitule = new CharField();
		
		// rbrStudij is 1 for the first direction and 2 for each later one.
		SmallintField rbrStudij = new SmallintField();
		rbrStudij.setValue(1);
		
		Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");
		Element kvalifikacija;
		
		// The do-while starts on the first row, which createSupplementElement has already shown
		// exists, and produces one kvalifikacijaStudij per direction.
		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
		              JMBAG.getQuotedFormatted() + ", " +
		              sifVU.getQuotedFormatted() + ", " +
		              paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] {sifSmjer});
		
		dbcSmjer.fetchFirst();
		
		do {
			kvalifikacija = xmlData.createElement("kvalifikacijaStudij");
			kvalifikacije.appendChild(kvalifikacija);
			
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppKvalifikacija (" + 
			                      sifVU.getQuotedFormatted() + ", " +
			                      sifSmjer.getQuotedFormatted() + ", " +
			                      oznJezik.getQuotedFormatted() + ", " +
			                      oznSpol.getQuotedFormatted() + ", 'D')", new WrapperField[] {nazivKvalifikacije, nazivTitule});
			
			// The qualification and title come from getSuppKvalifikacija, using the sex code read
			// in getStudentElement.
			DataSourceServices.appendAttributeFromWrapperField(kvalifikacija, rbrStudij, "rbrStudij");
			DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivKvalifikacije, "nazivKvalifikacije", xmlData);
			DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivTitule, "nazivTitule", xmlData);
			
			// After the first entry, every further direction is numbered 2.
			rbrStudij.setValue(2);
		} while (dbcSmjer.fetchNext());
		
		return kvalifikacije;
    }

    /**
     * Vraca element spojeniNazivKvalifikacije
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getSpojeniNazivKvalifikacijeElement() throws SQLException, CustomException {
        Element spojeniNazivKvalifikacijeElement = null;
        CharField spojeniNazivKvalifikacije = new CharField();
        // Direction codes are collected as strings from all rows of the cursor.
        List<String> smjerovi = new ArrayList<String>();

        DbCursor dbcSmjer = new DbCursor();
        dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
                                JMBAG.getQuotedFormatted() + ", " +
                                sifVU.getQuotedFormatted() + ", " +
                                paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] {sifSmjer});

        while (dbcSmjer.fetchNext()) {
            smjerovi.add(sifSmjer.getString());
        }

        // Only a student with exactly two directions gets a combined name; any other count returns
        // null.
        if (smjerovi.size() != 2) { //jednopredmetni
            return spojeniNazivKvalifikacijeElement;
        }

        // The two codes are inserted unquoted, and an empty code becomes NULL. The other arguments
        // use the insert formatting of their fields.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSpojeniNazivKvalifikacije (" +
                                                sifVU.getQuotedFormattedForInsert() + ", " +
                                                (!smjerovi.get(0).isEmpty() ? smjerovi.get(0) : "NULL") + ", " +
                                                (!smjerovi.get(1).isEmpty() ? smjerovi.get(1) : "NULL") + ", " +
                                                oznJezik.getQuotedFormattedForInsert() + ", " +
                                                oznSpol.getQuotedFormattedForInsert() + ", 16)",
                                               new WrapperField[] {spojeniNazivKvalifikacije});

        // A null result leaves the element null, and createSupplementElement then inserts nothing.
        if (!spojeniNazivKvalifikacije.isNull()) {
            spojeniNazivKvalifikacijeElement = xmlData.createElement("spojeniNazivKvalifikacije");
            spojeniNazivKvalifikacijeElement.appendChild(xmlData.createTextNode(spojeniNazivKvalifikacije.getFormatted().trim()));
        }

        return spojeniNazivKvalifikacijeElement;
    }

    /**
     * Vraca element studijskiProgram
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getStudijskiProgramElement()
    throws SQLException, CustomException {
		Element studijskiProgramElement = xmlData.createElement("studijskiProgram");
		
		CharField nazVrsteStudij = new CharField();
		CharField nazRazineStudij = new CharField();
		
		CharField ispisECTS = new CharField();
		CharField postojiDiplZavIspit = new CharField();
		
		// sifSmjer here is whatever the previous builder's cursor left in it.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSvjPuniNazivVrsteStudij (" +
		              sifVU.getQuotedFormatted() + ", " +
		              sifSmjer.getQuotedFormatted() + ", " +
		              oznJezik.getQuotedFormatted() + ")", new WrapperField[] {nazVrsteStudij, nazRazineStudij});
		
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazVrsteStudij, "nazVrsteStudij", xmlData);
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazRazineStudij, "nazRazineStudij", xmlData);
		
		// ispisECTS comes from the level of study, joined through smjer.sifRazStudij;
		// postojiDiplZavIspit comes from the direction itself.
		DbStatement.executeSelectIntoAndRelease(" SELECT razStudij.ispisECTS, smjer.postojiDiplZavIspit FROM razStudij " +
		              "JOIN smjer ON smjer.sifRazStudij = razStudij.sifRazStudij " +
		              "WHERE smjer.sifSmjer = " + sifSmjer.getQuotedFormatted() + " AND " + "smjer.sifVU = " + sifVU.getQuotedFormatted(), new WrapperField[] {ispisECTS, postojiDiplZavIspit});
		
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisECTS, "ispisECTS", xmlData);
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, postojiDiplZavIspit, "postojiDiplZavIspit", xmlData);
		
		// getSmjerovi must run before the two appends because it sets puniNazivElement and
		// podrucjeStudijElement. The children end up as nazVrsteStudij, nazRazineStudij,
		// ispisECTS, postojiDiplZavIspit, puniNazivZavProg, podrucjeStudij, smjerovi.
		Element smjerovi = null;
		smjerovi = getSmjerovi();
		
		studijskiProgramElement.appendChild(puniNazivElement);
		studijskiProgramElement.appendChild(podrucjeStudijElement);
		studijskiProgramElement.appendChild(smjerovi);
		
		return studijskiProgramElement;
    }

    /**
     * Vraca element smjerovi
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
	private Element getSmjerovi()
	throws SQLException, CustomException {
		Element smjerovi = xmlData.createElement("smjerovi");
		Element smjer;
		
		SmallintField rbrIspis = new SmallintField();
		SmallintField sifSmjer2 = new SmallintField();
		CharField nazSmjer = new CharField();
		CharField kratSmjer = new CharField();
		SmallintField sifTipSmjer = new SmallintField();
		CharField nazTipSmjer = new CharField();
		CharField korijen = new CharField();
		CharField puniNazivZavProg = new CharField();
		// Both strings start with a NUL character. String.trim at the end strips leading
		// characters up to U+0020, so the NUL does not reach the output.
		String puniNaziv = "\0"; 
		String strPodrucjeStudij = "\0";
			
		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease(
		             "EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" + 
		              JMBAG.getQuotedFormatted() + ", " +
		              sifVU.getQuotedFormatted() + ", " +
		              paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] {sifSmjer});
			
		
		// The outer loop runs per direction, starting with the first row. The inner loop runs over
		// the rows of getSviSmjeroviZaZavStudij for that direction, and each row is written as one
		// smjer element.
		dbcSmjer.fetchFirst();
		
		do {
		        DbCursor dbc = new DbCursor();
		        dbc.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviZaZavStudij(" + 
		                      sifVU.getQuotedFormatted() + ", " +
		                      sifSmjer.getQuotedFormatted() + ")", new WrapperField[] {sifSmjer2, nazSmjer, kratSmjer, sifTipSmjer, nazTipSmjer, rbrIspis});
		        
		        dbc.fetchFirst();
		        
		        do {
		        	      smjer = xmlData.createElement("smjer");
		        	      smjerovi.appendChild(smjer);
		        	      
		        	      DataSourceServices.appendChildFromWrapperField(smjer, rbrIspis, "rbrIspis", xmlData);
		        	      DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjer", xmlData);
		        	      DataSourceServices.appendChildFromWrapperField(smjer, kratSmjer, "kratSmjer", xmlData);
		        	      DataSourceServices.appendChildFromWrapperField(smjer, sifSmjer2, "sifSmjer", xmlData);
		        	      
		        	      DataSourceServices.appendChildFromWrapperField(smjer, nazTipSmjer, "nazTipSmjer", xmlData);
		        	      
		        	      if (dbc.isFirst() == true) {
		        	      		korijen.setValue("D");
		        	      } else {
		        	      		korijen.setValue("N");
		        	      }
		        	      
		        	      // Full name: a row with rbrIspis 1 adds its name alone, and other rows
		        	      // add type name and name. For example, rows (1, Physics) and (2, module,
		        	      // Optics) followed by a second direction Chemistry give "Physics, module
		        	      // Optics/Chemistry".
		        	      if (rbrIspis.getInteger().intValue() == 1) {
		        	      	puniNaziv += nazSmjer.getString();
		        	      } else {
		        	      	puniNaziv += (nazTipSmjer.getString() + " " + nazSmjer.getString());
		        	      }
		        	      
		        	      // ", " follows each row except the last of the inner cursor.
		        	      if (dbc.isLast() == false) {
							puniNaziv += ", ";
		        	      }		        	      
				} while (dbc.fetchNext() == true);
				
				// A "/" follows each direction except the last, judged by the outer cursor's
				// isLast.
				if (dbcSmjer.isLast() == false) {
					puniNaziv += "/";
				}

                // Scientific areas are read only for Croatian and only while on the last
                // direction; for other languages podrucjeStudij ends up empty.
                if (oznJezik.getString().equals("hr") && dbcSmjer.isLast()) {
                    CharField znanstvenoPodrucje = new CharField();
                    SmallintField vrstaPodrucja = new SmallintField();
                    DbCursor dbcNazPodr = new DbCursor();
                    dbcNazPodr.openAndRelease("EXECUTE PROCEDURE getNazivZnanstvenoPodrucjeKorijenSmjer (" +
                            sifVU.getQuotedFormatted() + ", " + sifSmjer.getQuotedFormatted() + ", " +
                            oznJezik.getQuotedFormatted() + ", 'no')", new WrapperField[] {znanstvenoPodrucje, vrstaPodrucja});

                    while (dbcNazPodr.fetchNext()) {
                        String strZnanPodr = znanstvenoPodrucje.getString().toLowerCase();
                        // Each area is lower-cased and its first letter upper-cased, and later
                        // areas are joined with " / "; for example, "PRIRODNE ZNANOSTI" becomes
                        // "Prirodne znanosti".
                        strZnanPodr = strZnanPodr.substring(0, 1).toUpperCase() + strZnanPodr.substring(1);
                        if (dbcNazPodr.isFirst()) {
                            strPodrucjeStudij += strZnanPodr;
                        } else {
                            strPodrucjeStudij += (" / " + strZnanPodr);
                        }
                    }
                }
		} while (dbcSmjer.fetchNext() == true);
				
		// trim removes the leading NUL and any padding from the formatted value.
		puniNazivZavProg.setValue(puniNaziv);
			
		puniNazivElement = xmlData.createElement("puniNazivZavProg");
		puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted().trim()));
		
		// For non-Croatian output the area string is just the NUL start, which trim turns into an
		// empty text node.
		podrucjeStudijElement = xmlData.createElement("podrucjeStudij");
		podrucjeStudijElement.appendChild(xmlData.createTextNode(strPodrucjeStudij.trim()));
			
		return smjerovi;
	}

    /**
     * Vraca element ovjeraIsprave
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getOvjeraElement()
            throws SQLException,
            CustomException {

        DateField datumIzdavanja = new DateField();
        CharField mjestoIzdavanja = new CharField();
        CharField funkcijaPotpisnika = new CharField();
        CharField imePotpisnika = new CharField();

        // The user-set issue date goes in, and the procedure returns the date, place and signatory
        // that are printed.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppOvjera (" +
                JMBAG.getQuotedFormatted() + ", " +
                sifVU.getQuotedFormatted() + ", " +
                paralelniStudij.getQuotedFormatted() + ", " +
                oznJezik.getQuotedFormatted() + ", " +
                datumIzdavanjaByKorisnik.getQuotedFormatted() + ")", new WrapperField[]{datumIzdavanja, mjestoIzdavanja, funkcijaPotpisnika, imePotpisnika});

        Element ovjeraIspraveElement = xmlData.createElement("ovjeraIsprave");

        String oznPadez, finalDatOpis;

        oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        finalDatOpis = getDugiOpisDatuma(datumIzdavanja, oznJezik.getString(), oznPadez);

        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatOpis);

        // Order of children: mjestoIzdavanja, datumIzdavanja as a long date, funkcijaPotpisnika,
        // imePotpisnika.
        DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, mjestoIzdavanja, "mjestoIzdavanja",xmlData);
        DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, dugiOpisDatuma, "datumIzdavanja", xmlData);

        DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, funkcijaPotpisnika, "funkcijaPotpisnika", xmlData);
        DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, imePotpisnika, "imePotpisnika", xmlData);

        return ovjeraIspraveElement;
    }

    /**
     * Puni elemente s prosjekom ocjena, srednjim prosjekom ocjena i ukupnim ECTS bodovima
     *
     * @param prosjOcjElement
     * @param ukupnoEctsElement
     * @param sredProsjOcjElement
     * @throws SQLException
     * @throws CustomException
     */
    private void puniProsjOcjUkupnoEctsElement(Element prosjOcjElement, Element ukupnoEctsElement, Element sredProsjOcjElement)
    throws SQLException, CustomException
    {
        // Both averages use four digits with three decimals; the ECTS total uses four digits with
        // one decimal and pattern ###.#.
        CharField nazProsjOcj = new CharField();
        DecimalField prosjOcj = new DecimalField();
        prosjOcj.setDigits(4);
        prosjOcj.setDecimals(3);
        prosjOcj.setFormat("#.0##");

        CharField nazSredProsjOcj = new CharField();
        DecimalField sredProsjOcj = new DecimalField();
        sredProsjOcj.setDigits(4);
        sredProsjOcj.setDecimals(3);
        sredProsjOcj.setFormat("#.0##");

        DecimalField ukupnoEcts = new DecimalField();

        ukupnoEcts.setDigits(4);
        ukupnoEcts.setDecimals(1);
        ukupnoEcts.setFormat("###.#");

        // One procedure returns the average label and value, the ECTS total, and the second
        // average label and value, in the order of the array.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppProsjOcj (" +
                                                JMBAG.getQuotedFormatted() + ", " +
                                                sifVU.getQuotedFormatted() + ", " +
                                                paralelniStudij.getQuotedFormatted() + ", " +
                                                oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{nazProsjOcj, prosjOcj, ukupnoEcts, nazSredProsjOcj, sredProsjOcj});

        DataSourceServices.appendChildFromWrapperField(prosjOcjElement, nazProsjOcj, "nazProsjOcj", xmlData);
        DataSourceServices.appendChildFromWrapperField(prosjOcjElement, prosjOcj, "prosjOcj", xmlData);
        DataSourceServices.appendChildFromWrapperField(sredProsjOcjElement, nazSredProsjOcj, "nazSredProsjOcj", xmlData);
        DataSourceServices.appendChildFromWrapperField(sredProsjOcjElement, sredProsjOcj, "sredProsjOcj", xmlData);

        // The ECTS total becomes the text of ukupnoEcts itself rather than a child element.
        DataSourceServices.appendTextFromWrapperField(ukupnoEctsElement, ukupnoEcts, xmlData);
    }

    /**
     * Vraca element s nagradama
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getNagradeElement()
    throws SQLException, CustomException
    {
        IntegerField rbr = new IntegerField();
        IntegerField godina = new IntegerField();
        CharField nazVrNagrada = new CharField();
        CharField naslovRada = new CharField();

        DbCursor dbc = new DbCursor();

        // Besides the student keys, this passes sifSmjer as getSmjerovi's cursor left it.
        dbc.openAndRelease("EXECUTE PROCEDURE getSuppNagrade(" +
                           JMBAG.getQuotedFormatted() + ", " +
                           sifVU.getQuotedFormatted() + ", " +
                           paralelniStudij.getQuotedFormatted() + ", " +
                           sifSmjer.getQuotedFormatted() + ", " +
                           oznJezik.getQuotedFormatted() + ")",
                           new WrapperField[]{rbr, godina, nazVrNagrada, naslovRada});
		
        Element nagradeElement = xmlData.createElement("nagrade");

        // One nagrada element per row, holding rbr, godina, nazVrNagrada and naslovRada.
        while (dbc.fetchNext()) {
            Element nagradaElement = xmlData.createElement("nagrada");

            DataSourceServices.appendChildFromWrapperField(nagradaElement, rbr, "rbr", xmlData);
            DataSourceServices.appendChildFromWrapperField(nagradaElement, godina, "godina", xmlData);
            DataSourceServices.appendChildFromWrapperField(nagradaElement, nazVrNagrada, "nazVrNagrada", xmlData);
            DataSourceServices.appendChildFromWrapperField(nagradaElement, naslovRada, "naslovRada", xmlData);

            nagradeElement.appendChild(nagradaElement);
        }

        return nagradeElement;
    }

    /**
     * Vraca element s dodatnim informacijama
     *
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    private Element getDodInfoElement() throws SQLException, CustomException {
        SmallintField rbr = new SmallintField();
        CharField dodInf = new CharField();

        DbCursor dbc = new DbCursor();

        // Rows come in the procedure's order; each becomes a dodInfo element holding rbr and a
        // dodinf child.
        dbc.openAndRelease("EXECUTE PROCEDURE getDodInfoSupp(" +
                JMBAG.getQuotedFormatted() + ", " +
                sifVU.getQuotedFormatted() + ", " +
                paralelniStudij.getQuotedFormatted() + ", " +
                oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{rbr, dodInf});

        Element dodatneInformacijeElement = xmlData.createElement("dodatneInformacije");

        while (dbc.fetchNext()) {
            Element dodInfElement = xmlData.createElement("dodInfo");
            DataSourceServices.appendChildFromWrapperField(dodInfElement, rbr, "rbr", xmlData);
            DataSourceServices.appendChildFromWrapperField(dodInfElement, dodInf, "dodinf", xmlData);

            dodatneInformacijeElement.appendChild(dodInfElement);
        }

        return dodatneInformacijeElement;
    }

    /**
     * Metoda koja vraca dugi opis predanog datuma
     *
     * @param dateField
     * @param oznJezik
     * @param oznPadez
     * @return
     * @throws SQLException
     * @throws CustomException
     */
    public static String getDugiOpisDatuma(DateField dateField,
                                           String oznJezik,
                                           String oznPadez)
            throws SQLException,
            CustomException {

        // Public and static, so code outside this class can format dates the same way.
        CharField nazMjesec = new CharField();

        // Looks up the month name by language, case and month number in nazMjesec; the language
        // and case strings are inserted into the query as given.
        DbStatement.executeSelectIntoAndRelease("SELECT nazMjesec FROM nazMjesec WHERE oznJezik = '" + oznJezik + "' AND oznPadez = '" + oznPadez + "' AND rbrMjesec = " + dateField.getMonth(), new WrapperField[]{nazMjesec});

        // A missing month name throws instead of being logged in xmlError, so it stops the whole
        // supplement.
        if (nazMjesec.isNull()) {
            throw new CustomException("Naziv mjeseca nije opisan za jezik " + oznJezik + " i padež " + oznPadez);
        }

        String finalDatumString;

        // Croatian: day, dot, month name, year and a closing dot; for example, day 5, month name
        // ožujka and year 2021 give "5. ožujka 2021.". Other languages capitalise the month name
        // and omit the dots, so march gives "5 March 2021".
        if (oznJezik.equals("hr")) {
            finalDatumString = dateField.getDay() + ". " + nazMjesec.getFormatted() + " " + dateField.getYear() + ".";
        } else {
            // Only the first character is upper-cased; the rest of the stored name is kept as it
            // is.
            String temp = nazMjesec.getFormatted();
            temp = temp.substring(0, 1).toUpperCase() + temp.substring(1, temp.length());
            finalDatumString = dateField.getDay() + " " + temp + " " + dateField.getYear();
        }
        return finalDatumString;
    }

    /**
     * Metoda koja uzima zadnje smjerove studenta, potom dohvaća potrebne podatke o njima i stvara dokument koji se dohvaća u getSupplementPredefinedXml
     *
     * @param wrapper
     * @param document
     * @param mainElement
     * @param JMBAG
     * @param sifVU
     * @param paralelniStudij
     * @param oznJezik
     * @throws java.sql.SQLException
     * @throws hr.fer.zpm.common.CustomException
     */
	public static void createSupplementDopunskiPodaciDocument(
			SupplementSmjerWrapper wrapper, Document document, Element mainElement, CharField JMBAG, IntegerField sifVU,
			CharField paralelniStudij, CharField oznJezik) throws SQLException, CustomException {
		// This local sifSmjer shadows the field and is filled only by this method's own cursor.
		SmallintField sifSmjer = new SmallintField();
		IntegerField sifNadSmjer = new IntegerField();

		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease(
				"EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" + JMBAG.getQuotedFormatted() + ", "
						+ sifVU.getQuotedFormatted() + ", " + paralelniStudij.getQuotedFormatted() + ")",
				new WrapperField[] { sifSmjer });

		// After fetchFirst, isLast tells whether a second direction exists.
		dbcSmjer.fetchFirst();

		/*
		 * podaci drugog studija i nadredenog studija
		 */
		CharField predvidjenoTrajanje2 = new CharField();
		CharField pristupDaljnjemStudiju2 = new CharField();
		CharField profesionalniStatus2 = new CharField();
		CharField zahtjeviStudija2 = new CharField();
		CharField jeziciStudija2 = new CharField();
		CharField izdajeInstPravniStatusStud2 = new CharField();
		CharField izvodiInstPravniStatusStud2 = new CharField();

		CharField izdajeInstNaziv3 = new CharField();
		LongvarcharField izdajeInstPravniStatusInst3 = new LongvarcharField();

		LongvarcharField izvodiInstNaziv3 = new LongvarcharField();
		LongvarcharField izvodiInstPravniStatusInst3 = new LongvarcharField();

		CharField razinaKvalifikacije3 = new CharField();
		CharField predvidjenoTrajanjeStudija3 = new CharField();
		CharField potrebnaObrazovnaRazina3 = new CharField();
		CharField nacinIzvodjenjaStudija3 = new CharField();
		LongvarcharField sustavOcjenjivanja3 = new LongvarcharField();
		LongvarcharField ostaliIzvori3 = new LongvarcharField();

		SmallintField rbrStudij = new SmallintField();

		// Fields with suffix 2 receive the second direction's texts and are filled only in the
		// two-direction branch; the suffix 3 fields receive the parent study's texts.
		WrapperField[] studijWfields = { predvidjenoTrajanje2, pristupDaljnjemStudiju2, profesionalniStatus2,
				zahtjeviStudija2, jeziciStudija2, izdajeInstPravniStatusStud2, izvodiInstPravniStatusStud2 };

		WrapperField[] nadSmjerWfields = { izdajeInstNaziv3, izdajeInstPravniStatusInst3, izvodiInstNaziv3,
				izvodiInstPravniStatusInst3, razinaKvalifikacije3, predvidjenoTrajanjeStudija3,
				potrebnaObrazovnaRazina3, nacinIzvodjenjaStudija3, sustavOcjenjivanja3, ostaliIzvori3 };

		// For two directions the cursor moves to the last row, and that direction's texts go into
		// the suffix 2 fields. The parent study's institution, level, entry requirement, delivery
		// mode, grading and sources then overwrite the wrapper's values from the first study.
		if (dbcSmjer.isLast() == false) { // dvopredmetni studij
			// fetchLast puts the last direction into the local sifSmjer, which the queries below
			// and the second knowledge-group query use.
			dbcSmjer.fetchLast();

			// podaci studija zadnjeg smjera
			DbStatement
					.executeSelectIntoAndRelease(
							"SELECT predvidjenoTrajanjeStudija     , pristupDaljnjemStudiju     , profesionalniStatus     , zahtjeviStudija     , jeziciStudija     , izdajeInstPravniStatusStud"
									+ "     , izvodiInstPravniStatusStud  FROM supplementSmjer WHERE sifVU = "
									+ sifVU.getQuotedFormatted()
									+ "   AND sifSmjer = " + sifSmjer.getQuotedFormatted()
									+ "   AND oznJezik = " + oznJezik.getQuotedFormatted(),
							studijWfields);

			// nadredeni studij

			DbStatement.executeSelectIntoAndRelease(
					"SELECT sifNadSmjer  FROM smjer WHERE sifSmjer = getStudijZaSmjer("
							+ sifVU.getQuotedFormatted()
							+ ", "
							+ sifSmjer.getQuotedFormatted() + ") " + "  AND sifVU = " + sifVU.getQuotedFormatted(),
					new WrapperField[] { sifNadSmjer });

			// A two-direction study without a parent cannot be described, so the build stops with
			// an explanation.
			if (sifNadSmjer.isNull() == true) {
				throw new CustomException("Za element strukture studija " + sifSmjer.getString()
						+ " ili njegov pripadni dvopredmetni studij"
						+ " ne postoji nadređeni element!\n\n"
						+ "Svi dvopredmetni studiji čije kombinacije studenti mogu upisati\n"
						+ "moraju kao nadređeni studij imati isti dvopredmetni studij korijen (studij bez nadređenog elementa).");
			}

			DbStatement
					.executeSelectIntoAndRelease(
							"SELECT izdajeInstNaziv     , izdajeInstPravniStatusInst     , izvodiInstNaziv     , izvodiInstPravniStatusInst"
									+ "     , razinaKvalifikacije     , predvidjenoTrajanjeStudija     , potrebnaObrazovnaRazina"
									+ "     , nacinIzvodjenjaStudija     , sustavOcjenjivanja     , ostaliIzvori  FROM supplementSmjer WHERE sifVU = "
									+ sifVU.getQuotedFormatted()
									+ "   AND sifSmjer = " + sifNadSmjer.getQuotedFormatted()
									+ "   AND oznJezik = "
									+ oznJezik.getQuotedFormatted(), nadSmjerWfields);

			// Because of this copy, the text written below comes from the parent study for these
			// fields and from the first study for the rest.
			wrapper.izdajeInstNaziv.setValue(izdajeInstNaziv3);
			wrapper.izdajeInstPravniStatusInst.setValue(izdajeInstPravniStatusInst3.getValue());
			wrapper.izvodiInstNaziv.setValue(izvodiInstNaziv3.getValue());
			wrapper.izvodiInstPravniStatusInst.setValue(izvodiInstPravniStatusInst3.getValue());
			wrapper.potrebnaObrazovnaRazina.setValue(potrebnaObrazovnaRazina3);
			wrapper.razinaKvalifikacije.setValue(razinaKvalifikacije3);
			wrapper.nacinIzvodjenjaStudija.setValue(nacinIzvodjenjaStudija3);
			wrapper.sustavOcjenjivanja.setValue(sustavOcjenjivanja3.getValue());
			wrapper.ostaliIzvori.setValue(ostaliIzvori3.getValue());

			if (sifVU.getString().trim().equals("130") == false) {
				// trajanje studija preuzima se s nadredenog studija, osim za sifVU 130
				wrapper.predvidjenoTrajanjeStudija.setValue(predvidjenoTrajanjeStudija3);
			}
		}

		// KVALIFIKACIJA
		// kvalifikacijaElement
		Element kvalifikacijaElement = document.createElement("kvalifikacija");
		// kvalifikacija gets izdajeInstitucija as its first child; createSupplementElement later
		// inserts generated elements before it.
		mainElement.appendChild(kvalifikacijaElement);

        //izdajeInstitucija
        Element izdajeInstitucijaElement = document.createElement("izdajeInstitucija");
        kvalifikacijaElement.appendChild(izdajeInstitucijaElement);

        // Stored text may contain numeric character references. Decoding them first puts the real
        // characters into the DOM text, so the ampersand is not escaped on output.
        wrapper.izdajeInstNaziv.setString(decodeCharReferences(wrapper.izdajeInstNaziv.getString()));
        DataSourceServices.appendChildFromWrapperField(izdajeInstitucijaElement, wrapper.izdajeInstNaziv, "naziv", document);

        wrapper.izdajeInstPravniStatusInst.setString(decodeCharReferences(wrapper.izdajeInstPravniStatusInst.getString()));
        DataSourceServices.appendChildFromWrapperField(izdajeInstitucijaElement, wrapper.izdajeInstPravniStatusInst, "pravniStatusInstitucija", document);

        //pravniStatusPoStudiju
		Element izdajeInstPravniStatusStudElement = document.createElement("pravniStatusPoStudiju");
		izdajeInstitucijaElement.appendChild(izdajeInstPravniStatusStudElement);

        wrapper.izdajeInstPravniStatusStud.setString(decodeCharReferences(wrapper.izdajeInstPravniStatusStud.getString()));

		Element izdajePravniStausStudElement;

		izdajePravniStausStudElement = document.createElement("pravniStatusStudij");
		izdajeInstPravniStatusStudElement.appendChild(izdajePravniStausStudElement);

		// The same pattern repeats below: the rbrStudij 1 entry from the wrapper is written
		// unconditionally, and the rbrStudij 2 entry only when the second direction's text is not
		// blank.
		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(izdajePravniStausStudElement, rbrStudij, "rbrStudij");
		DataSourceServices.appendTextFromWrapperField(izdajePravniStausStudElement, wrapper.izdajeInstPravniStatusStud,
				document);

		if (izdajeInstPravniStatusStud2.getString().trim().length() != 0) {
			izdajePravniStausStudElement = document.createElement("pravniStatusStudij");
			izdajeInstPravniStatusStudElement.appendChild(izdajePravniStausStudElement);

			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(izdajePravniStausStudElement, rbrStudij, "rbrStudij");
			DataSourceServices.appendTextFromWrapperField(izdajePravniStausStudElement, izdajeInstPravniStatusStud2,
					document);
		}

		// izvodiInstitucija
		Element izvodiInstitucijaElement = document.createElement("izvodiInstitucija");
		kvalifikacijaElement.appendChild(izvodiInstitucijaElement);

		// A blank name or status of the performing institution is written as "-"; a non-blank one
		// is decoded first.
		if (wrapper.izvodiInstNaziv.getString().trim().length() == 0) {
			wrapper.izvodiInstNaziv.setString("-");
		} else {
            wrapper.izvodiInstNaziv.setString(decodeCharReferences(wrapper.izvodiInstNaziv.getString()));
        }
		DataSourceServices.appendChildFromWrapperField(izvodiInstitucijaElement, wrapper.izvodiInstNaziv, "naziv", document);

		if (wrapper.izvodiInstPravniStatusInst.getString().trim().length() == 0) {
			wrapper.izvodiInstPravniStatusInst.setString("-");
        } else {
            wrapper.izvodiInstPravniStatusInst.setString(decodeCharReferences(wrapper.izvodiInstPravniStatusInst.getString()));
        }
		DataSourceServices.appendChildFromWrapperField(izvodiInstitucijaElement, wrapper.izvodiInstPravniStatusInst, "pravniStatusInstitucija", document);

		// pravniStatusPoStudiju
		Element izvodiInstPravniStatusStudElement = document.createElement("pravniStatusPoStudiju");
		izvodiInstitucijaElement.appendChild(izvodiInstPravniStatusStudElement);

        wrapper.izvodiInstPravniStatusStud.setString(decodeCharReferences(wrapper.izvodiInstPravniStatusStud.getString()));

		Element izvodiPravniStausStudElement;

		izvodiPravniStausStudElement = document.createElement("pravniStatusStudij");
		izvodiInstPravniStatusStudElement.appendChild(izvodiPravniStausStudElement);

		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(izvodiPravniStausStudElement, rbrStudij, "rbrStudij");
		DataSourceServices.appendTextFromWrapperField(izvodiPravniStausStudElement, wrapper.izvodiInstPravniStatusStud,
				document);

		if (izvodiInstPravniStatusStud2.getString().trim().length() != 0) {
			izvodiPravniStausStudElement = document.createElement("pravniStatusStudij");
			izvodiInstPravniStatusStudElement.appendChild(izvodiPravniStausStudElement);

			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(izvodiPravniStausStudElement, rbrStudij, "rbrStudij");
			DataSourceServices.appendTextFromWrapperField(izvodiPravniStausStudElement, izvodiInstPravniStatusStud2,
                    document);
		}

		// jeziciPoStudijima
		Element jeziciElement = document.createElement("jeziciPoStudijima");
		kvalifikacijaElement.appendChild(jeziciElement);

        // jeziciPoStudijima follows the same 1 and 2 pattern, with a jezici child in each entry.
        wrapper.jeziciStudija.setString(decodeCharReferences(wrapper.jeziciStudija.getString()));
        Element jezikElement;

        jezikElement = document.createElement("jeziciStudija");
        jeziciElement.appendChild(jezikElement);

        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(jezikElement, rbrStudij, "rbrStudij");
        DataSourceServices.appendChildFromWrapperField(jezikElement, wrapper.jeziciStudija, "jezici", document);

        if (jeziciStudija2.getString().trim().length() != 0) {
            jezikElement = document.createElement("jeziciStudija");
            jeziciElement.appendChild(jezikElement);

            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(jezikElement, rbrStudij, "rbrStudij");
            DataSourceServices.appendChildFromWrapperField(jezikElement, jeziciStudija2, "jezici", document);
        }

        // razinaKvalifikacije
        wrapper.razinaKvalifikacije.setString(decodeCharReferences(wrapper.razinaKvalifikacije.getString()));
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.razinaKvalifikacije, document);

        // predvidjenoTrajanjePoStudiju
        wrapper.predvidjenoTrajanjeStudija.setString(decodeCharReferences(wrapper.predvidjenoTrajanjeStudija.getString()));
		Element trajanjeElement = document.createElement("predvidjenoTrajanjePoStudiju");
		kvalifikacijaElement.appendChild(trajanjeElement);

		Element trajanjeStudijaElement;

		trajanjeStudijaElement = document.createElement("predvidjenoTrajanjeStudija");
		trajanjeElement.appendChild(trajanjeStudijaElement);

		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(trajanjeStudijaElement, rbrStudij, "rbrStudij");
		DataSourceServices.appendChildFromWrapperField(trajanjeStudijaElement, wrapper.predvidjenoTrajanjeStudija,
				"predvidjenoTrajanje", document);

		// The second duration entry is written only for sifVU 130 and only when the second
		// direction has a non-blank duration; otherwise one duration is written.
		if (sifVU.getString().trim().equals("130") == true) {
			if (predvidjenoTrajanje2.getString().trim().length() != 0) { // dvopredmetni studij
				trajanjeStudijaElement = document.createElement("predvidjenoTrajanjeStudija");
	    		trajanjeElement.appendChild(trajanjeStudijaElement);

	    		rbrStudij.setValue(2);
	    		DataSourceServices.appendAttributeFromWrapperField(trajanjeStudijaElement, rbrStudij, "rbrStudij");
	    		DataSourceServices.appendChildFromWrapperField(trajanjeStudijaElement, predvidjenoTrajanje2,
	    				                                   "predvidjenoTrajanje", document);
			}
		}

        // potrebnaObrazovnaRazina
        wrapper.potrebnaObrazovnaRazina.setString(decodeCharReferences(wrapper.potrebnaObrazovnaRazina.getString()));
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.potrebnaObrazovnaRazina, document);

        // nacinIzvodjenjaStudija
        wrapper.nacinIzvodjenjaStudija.setString(decodeCharReferences(wrapper.nacinIzvodjenjaStudija.getString()));
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.nacinIzvodjenjaStudija, document);

        // ZAHTJEVI STUDIJA
		// zahtjeviStudijaPoStudiju
		Element zahtjeviStudijaElement = document.createElement("zahtjeviRezultatiStudijaPoStudiju");
		// zahtjeviRezultatiStudija for the first study holds its para elements followed by
		// stecenaZnanja.
		mainElement.appendChild(zahtjeviStudijaElement);

		// zahtjeviStudija
        Element zahtjeviStudijaElement1;

		zahtjeviStudijaElement1 = document.createElement("zahtjeviRezultatiStudija");
		zahtjeviStudijaElement.appendChild(zahtjeviStudijaElement1);

		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(zahtjeviStudijaElement1, rbrStudij, "rbrStudij");
		// zahtjeviStudija1 - para
		addParaElements(zahtjeviStudijaElement1, document, "para", decodeCharReferences(wrapper.zahtjeviStudija.getString()));

		// item: stjecena znanja

		Element stecenaZnanjaElement = document.createElement("stecenaZnanja");
		zahtjeviStudijaElement1.appendChild(stecenaZnanjaElement);

		// Knowledge groups of the first study are loaded through a query-by-example on the
		// wrapper's sifVU, sifSmjer and oznJezik, ordered by rbrGrupaZnanje.
		DbCursor dbcZnanje = new DbCursor();

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setAttachPattern("/supplementSmjerZnanje");
        SupplementSmjerZnanjeWrapper supplementSmjerZnanje = new SupplementSmjerZnanjeWrapper(rwec);

		supplementSmjerZnanje.setOrderBy(new WrapperField[] { supplementSmjerZnanje.rbrGrupaZnanje });
		supplementSmjerZnanje.clearQbeStrings();
		supplementSmjerZnanje.sifVU.setQbeString(wrapper.sifVU.getString());
		supplementSmjerZnanje.sifSmjer.setQbeString(wrapper.sifSmjer.getString());
		supplementSmjerZnanje.oznJezik.setQbeString(wrapper.oznJezik.getString());

		dbcZnanje.openAndRelease(supplementSmjerZnanje.getQBEManager().makeQuery(
				supplementSmjerZnanje.getPrimKeyFieldsArray(), true), supplementSmjerZnanje.getPrimKeyFieldsArray());

		// Rows are visited by absolute position from 1 to the row count. After fetchRest, each
		// group's name and description are read from the wrapper, and the description becomes
		// znanje paragraphs.
		for (int i = 1; i <= dbcZnanje.getRowCount(); i++) {
			dbcZnanje.fetchAbsolute(i);
			supplementSmjerZnanje.fetchRest();

			Element grupaZnanjaElement = document.createElement("grupaZnanja");
			stecenaZnanjaElement.appendChild(grupaZnanjaElement);

            supplementSmjerZnanje.nazivGrupaZnanje.setString(decodeCharReferences(supplementSmjerZnanje.nazivGrupaZnanje.getString()));
            DataSourceServices.appendChildFromWrapperField(grupaZnanjaElement, supplementSmjerZnanje.nazivGrupaZnanje,
                    "nazivGrupeZnanja", document);
            addParaElements(grupaZnanjaElement, document, "znanje", decodeCharReferences(supplementSmjerZnanje.opisGrupaZnanje.getString()));
		}

		// The second direction's requirements and knowledge groups are read directly, using the
		// local sifSmjer that points at the last direction.
		if (zahtjeviStudija2.getString().trim().length() != 0) {
			zahtjeviStudijaElement1 = document.createElement("zahtjeviRezultatiStudija");
			zahtjeviStudijaElement.appendChild(zahtjeviStudijaElement1);

			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(zahtjeviStudijaElement1, rbrStudij, "rbrStudij");
			// zahtjeviStudija2 - para
			addParaElements(zahtjeviStudijaElement1, document, "para", decodeCharReferences(zahtjeviStudija2.getString()));

			// znanja studija 2

			IntegerField rbrGrupaZnanje = new IntegerField();
			CharField nazivGrupaZnanje = new CharField();
			CharField opisGrupaZnanje = new CharField();

			DbCursor dbcZnanje2 = new DbCursor();

			// Plain select with the local sifSmjer, ordered by rbrGrupaZnanje ascending.
			dbcZnanje2.openAndRelease("SELECT rbrGrupaZnanje     , nazivGrupaZnanje     , opisGrupaZnanje  FROM supplementSmjerZnanje WHERE sifVU = "
									+ sifVU.getQuotedFormatted()
									+ "   AND sifSmjer = " + sifSmjer.getQuotedFormatted()
									+ "   AND oznJezik = " + oznJezik.getQuotedFormatted()
									+ " ORDER BY rbrGrupaZnanje ASC", new WrapperField[] {
							rbrGrupaZnanje, nazivGrupaZnanje, opisGrupaZnanje });

			dbcZnanje2.fetchFirst();

			// fetchFirst fills the fields from the first row. A blank group name is taken as no
			// groups, and then no second stecenaZnanja element is created.
			if (nazivGrupaZnanje.getString().trim().length() != 0) {
				stecenaZnanjaElement = document.createElement("stecenaZnanja");
				zahtjeviStudijaElement1.appendChild(stecenaZnanjaElement);

                do {
                    Element grupaZnanjaElement = document.createElement("grupaZnanja");
                    stecenaZnanjaElement.appendChild(grupaZnanjaElement);

                    DataSourceServices.appendChildFromWrapperField(grupaZnanjaElement, nazivGrupaZnanje,
                            "nazivGrupeZnanja", document);
                    addParaElements(grupaZnanjaElement, document, "znanje", decodeCharReferences(opisGrupaZnanje.getString()));
                } while (dbcZnanje2.fetchNext() == true);
            }
		}

		// sustavOcjenjivanja
		// sustavOcjenjivanjaElement
		Element sustavOcjenjivanjaElement = document.createElement("sustavOcjenjivanja");
		// Grading text becomes para elements directly under sustavOcjenjivanja.
		mainElement.appendChild(sustavOcjenjivanjaElement);

		// sustavOcjenjivanja
		addParaElements(sustavOcjenjivanjaElement, document, "para", decodeCharReferences(wrapper.sustavOcjenjivanja.getString()));

		// pristupDaljnjemStudijuPoStudiju

		Element pristupDaljnjemStudijuElement = document.createElement("pristupDaljnjemStudijuPoStudiju");
		// Access to further study: the rbrStudij 1 entry is written unconditionally, and a second
		// entry only for a non-blank second text.
		mainElement.appendChild(pristupDaljnjemStudijuElement);

		Element pristupDaljnjemStudijuElement1;

		pristupDaljnjemStudijuElement1 = document.createElement("pristupDaljnjemStudiju");
		pristupDaljnjemStudijuElement.appendChild(pristupDaljnjemStudijuElement1);

		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(pristupDaljnjemStudijuElement1, rbrStudij, "rbrStudij");
		// prvi - para
		addParaElements(pristupDaljnjemStudijuElement1, document, "para", decodeCharReferences(wrapper.pristupDaljnjemStudiju
				.getString()));

		// The profesionalniStatusPoStudiju block below repeats this two-entry pattern.
		if (pristupDaljnjemStudiju2.getString().trim().length() != 0) {
			pristupDaljnjemStudijuElement1 = document.createElement("pristupDaljnjemStudiju");
			pristupDaljnjemStudijuElement.appendChild(pristupDaljnjemStudijuElement1);

			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(pristupDaljnjemStudijuElement1, rbrStudij, "rbrStudij");
			// drugi - para
			addParaElements(pristupDaljnjemStudijuElement1, document, "para", decodeCharReferences(pristupDaljnjemStudiju2
                    .getString()));
		}

		// profesionalniStatusPoStudiju
		Element profesionalniStatusElement = document.createElement("profesionalniStatusPoStudiju");
		mainElement.appendChild(profesionalniStatusElement);

        Element profesionalniStatusElement1;

        profesionalniStatusElement1 = document.createElement("profesionalniStatus");
        profesionalniStatusElement.appendChild(profesionalniStatusElement1);

        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(profesionalniStatusElement1, rbrStudij, "rbrStudij");
        // profesionalniStatus - para
        addParaElements(profesionalniStatusElement1, document, "para", decodeCharReferences(wrapper.profesionalniStatus.getString()));

		if (profesionalniStatus2.getString().trim().length() != 0) {
			profesionalniStatusElement1 = document.createElement("profesionalniStatus");
			profesionalniStatusElement.appendChild(profesionalniStatusElement1);

			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(profesionalniStatusElement1, rbrStudij, "rbrStudij");
            // profesionalniStatus - para
            addParaElements(profesionalniStatusElement1, document, "para", decodeCharReferences(profesionalniStatus2.getString()));
		}

		// ostaliIzvori
		// ostaliIzvoriElement
		Element ostaliIzvoriElement = document.createElement("ostaliIzvori");
		// Other sources are split into izvor elements, one per line containing a character other
		// than space or newline.
		mainElement.appendChild(ostaliIzvoriElement);

		// ostaliIzvori
		addParaElements(ostaliIzvoriElement, document, "izvor", decodeCharReferences(wrapper.ostaliIzvori.getString()));
	}

    /**
     * Splits text at line breaks and appends one element named subElementName per paragraph
     * containing a character other than space or newline; the paragraph text itself is kept
     * unchanged.
     */
    private static void addParaElements(Element parentElement, Document document, String subElementName, String inputText) {
        StringBuffer sbTekst = new StringBuffer(inputText);
        int nlIndeks=-1;
        int paraStart;
        int nextParaStart;
        int paraEnd;
        Element newElement;
        boolean imaPravihZnakova;
        
        // Ukoliko u sadržaju nema nijednog pravog znaka, ne radi se ništa (ne dodaje se ni tekst paragraf)
        imaPravihZnakova = false;
        // Text made only of spaces and newlines adds nothing. Tabs and carriage returns count as
        // real characters, so "\r\n" alone produces one element holding "\r".
        for (int i = 0; i < sbTekst.length(); i++) {
        	if ((sbTekst.charAt(i) != '\n') && (sbTekst.charAt(i) != ' ')) {
        		imaPravihZnakova = true;
        		break;
        	}
        }
        if (imaPravihZnakova == false) return;
        
        // Uzastopni prijelomi reda svode se na jedan, čime se eliminiraju prazni paragrafi
        while (true) {
            // Runs of newlines are shortened one character at a time, so "a\n\n\nb" becomes "a\nb"
            // and no empty paragraph arises between lines.
            nlIndeks = sbTekst.indexOf("\n\n");
            
            if (nlIndeks == -1) break;
            
            sbTekst.deleteCharAt(nlIndeks);
        }

        // paragraf koji ne sastoji od samih blank znakova tvori novi element
        paraStart = nextParaStart = 0;
        
        int tekstLength;
        String para, tekst = sbTekst.toString();
        
        tekstLength = tekst.length();
        // Each pass takes the text up to the next newline. A newline as the final character ends
        // the loop after that paragraph, so "a\nb" gives two elements and "a\n" gives one.
        while (nextParaStart != -1) {
            nextParaStart = tekst.indexOf("\n", nextParaStart);
            
            if (nextParaStart == -1) {
            	paraEnd = tekstLength;
            } else {
            	paraEnd = nextParaStart;
            	
            	if (nextParaStart + 1 == tekstLength) {
            		nextParaStart = -1;
            	} else {
            		nextParaStart++;
            	}
            }
            
            // Ako paragraf ima pravih znakova, dodaje se kao novi element
            para = tekst.substring(paraStart, paraEnd);
        	// A paragraph made only of spaces is skipped; for example, a leading newline gives an
        	// empty first paragraph that produces nothing.
        	imaPravihZnakova = false;
        	for (int i = 0; i < para.length(); i++) {
        		if ((para.charAt(i) != '\n') && (para.charAt(i) != ' ')) {
        			imaPravihZnakova = true;
        			break;
        		}
        	}
        	// The text goes in through createTextNode, so markup characters in it are escaped when
        	// the document is written out.
        	if (imaPravihZnakova == true) {
                // trenutni paragraf
                newElement = document.createElement(subElementName);
                newElement.appendChild(document.createTextNode(para));
                parentElement.appendChild(newElement);
            }
            paraStart = nextParaStart;
        }
    }
    
	/**
	 * Replaces hexadecimal references first and then decimal ones; for example, "&#x41;" and
	 * "&#65;" both become "A". Text without references comes back unchanged.
	 */
	private static String decodeCharReferences(String inputString) throws CustomException {
		StringBuffer sb;
		Pattern pat;
		Matcher mat;
		String newString;

        sb = new StringBuffer();
        // Patterns are compiled on every call from the two constants at the end of the class.
        pat = Pattern.compile(charHexRefPattern);
        mat = pat.matcher(inputString);
        while (mat.find() == true) {
            String replacement = getCharFromHexString(mat.group(1));
            mat.appendReplacement(sb, replacement);
        }
        mat.appendTail(sb);

        newString = sb.toString();

        sb = new StringBuffer();
        // The decimal pass runs on the output of the hexadecimal pass.
        pat = Pattern.compile(charDecRefPattern);
        mat = pat.matcher(newString);
        while (mat.find() == true) {
            String replacement = getCharFromDecimalString(mat.group(1));
            mat.appendReplacement(sb, replacement);
        }
        mat.appendTail(sb);
        
        return new String(sb);
    }
    
	/**
	 * Parses base 16; Character.toChars returns two chars for code points above U+FFFF and throws
	 * for values outside the Unicode range. Such errors, and digit strings too long for an int,
	 * are rethrown as CustomException.
	 */
	private static String getCharFromHexString(String digits) throws CustomException {
		String rez;
		char[] arr;
		int val;

		try {
			val = Integer.parseInt(digits, 16);
            arr = Character.toChars(val);
        } catch (Exception e) {
            throw new CustomException("decodeCharReferences: " + e);
        }

        rez = new String(arr);

        return rez;
    }

    /**
     * Same as the hexadecimal variant but parses base 10, so "65" gives "A".
     */
    private static String getCharFromDecimalString(String digits) throws CustomException {
        String rez;
        char[] arr;
        int val;

        try {
            val = Integer.parseInt(digits);
            arr = Character.toChars(val);
        } catch (Exception e) {
            throw new CustomException("decodeCharReferences: " + e);
        }

        rez = new String(arr);

        return rez;
    }

    /**
     * Hexadecimal digits may be in either case; the decimal pattern's \d matches ASCII digits by
     * default.
     */
    static final String charHexRefPattern = "&#x([0123456789abcdefABCDEF]+);";
    static final String charDecRefPattern = "&#(\\d+);";
}
