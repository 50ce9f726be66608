/*
 * Builds one diploma-supplement XML element for one student, institution and language from
 * database procedures and queries. At the same time it records nearly every printed value as a row
 * of the temporary table zavDokumSadrzajStavkaTemp through ubaciSadrzajStavke. init creates the
 * field objects and maps; createSupplementElement then copies the student's keys into them. It
 * runs the get* builders in a fixed order, fetches or builds a cached template document of static
 * study texts, and splices the built elements into set places among the template's children.
 * Missing translations are collected into xmlError instead of being thrown at once. If any were
 * collected, a MultiLangXMLException replaces the result. The static helpers at the end format
 * long dates, split texts into paragraphs and decode numeric character references.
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
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.SupplementSmjerVerzijaMLWrapper;
import isvu.db.wrapper.basic.SupplementSmjerVerzijaMLZnanjeWrapper;
import isvu.db.wrapper.stud.OptPredVrNastSupplementWrapper;
import isvu.db.wrapper.stud.PrijepisDodEctsBodovaWrapper;
import isvu.db.wrapper.stud.PrijepisOcjenaSupplementWrapper;
import isvu.db.wrapper.stud.ZagOrgJedEZavDokumWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;
import isvu.util.XmlUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ESupplement {

	/**
	 * Written as the GUID child of the finished supplement and as the last temp-table row; init
	 * wraps the caller's string once, so every supplement built between two init calls carries the
	 * same GUID.
	 */
	private CharField guid; // za pohranu u tablicu zavDokumSadrzajStavkaTemp
    /**
     * Per-student keys copied from the wrapper at the start of createSupplementElement; every
     * builder pastes them into its procedure calls, so they must be set before any get* method
     * runs.
     */
    private CharField JMBAG;
    private IntegerField sifVU;
    /**
     * Shared cursor target: several builders reopen zadnjiSmjeroviStudStudijVU into this same
     * field, so between calls it holds whatever the most recent fetch left there, and later
     * readers such as getStudijskiProgramElement and getNagradeElement use that value.
     */
    private SmallintField sifSmjer;
    private CharField oznJezik;
    private CharField paralelniStudij;
    private CharField oznVer;
    /**
     * Filled only as a side effect of the student query in getStudentElement; getKvalifikacije and
     * getSpojeniNazivKvalifikacijeElement pass it to their procedures, so the student element has
     * to be built before them.
     */
    private CharField oznSpol;
	/**
	 * Issue date chosen by the user; always sent to getSuppOvjeraAll, and when
	 * podaciNaDatumIzdavanja is true also copied into datumVerzijaPodataka.
	 */
	private DateField datumIzdavanjaByKorisnik;
	/**
	 * Date at which versioned data are read: the template lookup, the header version attribute,
	 * qualification names, study type and level names all take it as a parameter.
	 */
	private DateField datumVerzijaPodataka;
	
    /**
     * Collector document for values lacking a translation; builders append to its root through
     * appendNotDescribedValueElement, and createSupplementElement fails if the root has any child
     * after building.
     */
    private Document xmlError = null;
    /**
     * Document every built element is created in; the template's nodes are imported into it so
     * they can be attached to supplementElement.
     */
    private Document xmlData = null;
    
    /**
     * Chooses the source of datumVerzijaPodataka: false means the completion date from the
     * wrapper, true means the user's issue date.
     */
    private boolean podaciNaDatumIzdavanja = false;
    
    /**
     * Receives each organisational unit code written into the header by getZaglavljeElement,
     * including sifVU in the special single-unit branch.
     */
    private List<IntegerField> sifOrgJedList;
    /**
     * Cache of template documents keyed by getStudijKey; it lives until the next init, so students
     * sharing institution, template study, version and language reuse one document.
     */
    private Map<String, Document> predefinedXmlMap;
      
    /**
     * This and the three maps below are handed together to appendNotDescribedValueElement on every
     * missing translation; they are created fresh in init and never read directly here.
     */
    private Map notDescribedValuesHashMap;
    
    private Map tablesHashMap;
    private Map columnsHashMap;
    private Map padezHashMap;

	/**
	 * Root being built; kept as a field because getZaglavljeElement adds the version, sifVU and
	 * sifUni attributes straight onto it.
	 */
	private Element supplementElement;
	/**
	 * Set only as a side effect of getSmjerovi together with podrucjeStudijElement; both stay null
	 * until getStudijskiProgramElement has called it.
	 */
	private Element puniNazivElement;
	private Element podrucjeStudijElement;

    private String NEMA_XML_OPISA_STUDIJA = "XML sadržaj dopunske isprave o studiju za zadani studij\n" +
                                            "(ili njemu nadređeni studij) i jezik\n" +
                                            "nije opisan u bazi podataka. Šifra studija: ";

    private String NEMA_STUDIJA = "Nije moguće odrediti element strukture studija - studij";

    /**
     * Matches a backslash followed by ASCII letters; group 1 is the letters, so "\alpha" gives
     * "alpha" for decodeLatexReferences.
     */
    static final String charLatexRefPattern = "\\\\([abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ]+)";
    /**
     * Hexadecimal character reference such as "&#x10D;"; group 1 holds the digits "10D", which
     * getCharFromHexString parses in base 16.
     */
    static final String charHexRefPattern = "&#x([0123456789abcdefABCDEF]+);";
    /**
     * Decimal character reference such as "&#269;"; group 1 holds "269", parsed in base 10 by
     * getCharFromDecimalString.
     */
    static final String charDecRefPattern = "&#(\\d+);";

    /**
     * Resets all run state: stores the two shared documents, wraps the language and GUID strings
     * in fields, creates empty key fields, list and maps, and drops any cached templates; it must
     * precede createSupplementElement, which writes into these objects.
     */
    public void init(String guid, 
    				String oznJezik, 
    				DateField datumIzdavanjaByKorisnik, 
    				boolean podaciNaDatumIzdavanja,
    				Document xmlData,
                    Document xmlError) 
    												throws SQLException, CustomException, MultiLangXMLException {
    
        this.xmlData = xmlData;
        this.xmlError = xmlError;
    	this.oznJezik = new CharField();
    	this.oznJezik.setValue(oznJezik);
    	this.guid = new CharField();
    	this.guid.setValue(guid);
    	
    	this.datumIzdavanjaByKorisnik = new DateField();
        this.datumIzdavanjaByKorisnik = datumIzdavanjaByKorisnik;
        this.podaciNaDatumIzdavanja = podaciNaDatumIzdavanja;

        // Only appended to by getZaglavljeElement; starting with a new list makes the header units
        // of one run independent of earlier runs.
        sifOrgJedList = new ArrayList<IntegerField>(4);
        // A new map here means templates built for a previous init are rebuilt on first use.
        predefinedXmlMap = new HashMap<String, Document>();

        notDescribedValuesHashMap = new HashMap();
        tablesHashMap = new HashMap();
        columnsHashMap = new HashMap();
        padezHashMap = new HashMap();

        JMBAG = new CharField();
        sifVU = new IntegerField();
        sifSmjer = new SmallintField();
        paralelniStudij = new CharField();
        datumVerzijaPodataka = new DateField();
        oznVer = new CharField();
        oznVer.setValue("1.0.0");
        oznSpol = new CharField();
    }

    /**
     * Builds the complete supplement for one completed study: sets the keys, writes the four
     * opening temp rows, finds the last branch, gets the template, runs every builder under the
     * chosen language, then merges template and built parts. It returns the root, or throws a
     * MultiLangXMLException carrying xmlError when translations were missing.
     */
    public Element createSupplementElement(ZavrsetakStudijStudWrapper wrapper) throws SQLException, CustomException, MultiLangXMLException  {
    	JMBAG.setValue(wrapper.JMBAG);
    	sifVU.setValue(wrapper.sifVU.getIntValue()); 
    	paralelniStudij.setValue(wrapper.paralelniStudij);

    	// Example: with podaciNaDatumIzdavanja false, a student finished on the completion date D
    	// gets data versions valid at D; with true, the user's issue date is used instead, even
    	// for the template lookup below.
    	if (podaciNaDatumIzdavanja == false) {
			this.datumVerzijaPodataka.setValue(wrapper.datZavrsetakStudij.getDate());
		} else {
			this.datumVerzijaPodataka.setValue(this.datumIzdavanjaByKorisnik.getDate());
		}

        // vrsta isprave 33 - supplement
        CharField vrstaIsprave = new CharField();
        vrstaIsprave.setValue("I");

        // Opening rows of the document content: kind, student id, parallel-study flag and
        // institution, each at redniBroj 1 with no parent; values go through
        // getQuotedFormattedForInsert because ubaciSadrzajStavke pastes them into the INSERT as
        // given.
        ubaciSadrzajStavke(33,
                "vrstaIsprave",
                1,
                vrstaIsprave.getQuotedFormattedForInsert(),
                null);

        ubaciSadrzajStavke(33,
                "JMBAG",
                1,
                JMBAG.getQuotedFormattedForInsert(),
                null);

        ubaciSadrzajStavke(33,
                "paralelniStudij",
                1,
                paralelniStudij.getQuotedFormattedForInsert(),
                null);

        ubaciSadrzajStavke(33,
                "sifVUZavrsetak",
                1,
                sifVU.getQuotedFormattedForInsert(),
                null);
        
        // smjer na kojem je student zavrsio studij
        DbCursor dbc = new DbCursor();
        // Only the first row of this procedure is read, into the shared sifSmjer;
        // getZaglavljeElement's special institution case tests this value, so it must be set
        // before the header is built.
        dbc.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
                + JMBAG.getQuotedFormatted() + ", "
                + sifVU.getQuotedFormatted() + ", "
                + paralelniStudij.getQuotedFormatted()
                + ")",
                new WrapperField[]{sifSmjer});

        // With no branch row the student cannot be described; the four rows above stay in the temp
        // table and nothing is added to the XML.
        if (dbc.fetchNext() == false) {
            throw new CustomException("Nije moguće odrediti smjer za studenta "
                    + JMBAG.getString());
        }

        // Built or taken from the cache before the database default language is switched in the
        // try block; the template carries the static sections, such as institution, grading and
        // access texts, that are merged in after building.
        Document supplementPredlozak = getSupplementPredefinedXml(JMBAG,
				sifVU,
				paralelniStudij,
				oznJezik,
				datumIzdavanjaByKorisnik,
				datumVerzijaPodataka);
                                
        // Declared outside the try because they are used after the finally block; the ones without
        // an initializer are definitely assigned afterwards, since any exception in the try leaves
        // the method.
        Element zaglavljeElement = null;
	   	Element studentElement = null;
	   	Element prijepisOcjenaElement = null;
	   	Element prijepisOcjenaNeUlazeUStjecanjeNazivaElement = null;
	   	Element prijepisdodEctsBodova = null;
	   	Element boravci = null;
	   	Element ishodiUcenjaElement = null;
	   	Element zavrsetakStudija = null;
	   	Element spojeniNazivKvalifikacijeElement = null;
	   	Element kvalifikacijeElement;
	   	Element studijskiProgramElement;
	   	Element ovjeraElement;
	   	Element prosjOcjElement;
	   	Element sredProsjOcjElement;
	   	Element ukupnoEctsElement;
	   	Element nagradeElement;
	   	Element dodInfoElement;
	   	
        // All builders run with the database default language set to oznJezik, and the finally
        // block resets it. Order matters: the header uses sifSmjer from above, the student query
        // fills oznSpol for the qualification builders, and getSmjerovi sets the fields
        // getStudijskiProgramElement appends right after.
        try {
            // postavljanje zadanog jezika na bazi
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");

    		// Created before getZaglavljeElement because that builder puts the version, sifVU and
    		// sifUni attributes directly on it.
    		supplementElement = xmlData.createElement("supplement");
        	DataSourceServices.appendAttributeFromWrapperField(supplementElement, oznJezik, "lang");

    		// +--------------+
    		// | zaglavljeEl. |
    		// +--------------+
            DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE createOrgJedIzvTemp()");
            
            // Returns the institucijaZaNaslov element and, as side effects, header rows in the
            // temp table, entries in sifOrgJedList and possibly missing-name entries in xmlError.
            zaglavljeElement = getZaglavljeElement(supplementElement);
    		
    		// +-------------+
    		// | studentElem |
    		// +-------------+
    		studentElement = getStudentElement();

		    // +----------------------+
		    // | prijepisOcjenaElemen |
		    // +----------------------+
		    prijepisOcjenaElement = getPrijepisOcjenaElement();

            // Same procedure as the main transcript but with flag 'N', giving courses that do not
            // count toward the qualification; this list writes no temp rows.
            prijepisOcjenaNeUlazeUStjecanjeNazivaElement = getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement();
		    // +--------------------------+
		    // | prijepisDodEctsBodovaEl. |
		    // +--------------------------+
		    prijepisdodEctsBodova = getPrijepisDodEctsBodovaElement();
		    
		    // +-----------------------------+
		    // | boravciElement (boravakEl.) |
		    // +-----------------------------+
		    boravci = getBoravci();
		    
		    // +----------------------------------------+
		    // | ishodiUcenjaElement (ishodUcenjaEl..) |
		    // +----------------------------------------+
		    ishodiUcenjaElement = getIshodiUcenjaStudProg(wrapper.datZavrsetakStudij);
		    
		    // +----------------------+
		    // | zavrsetakStudijaElem |
		    // +----------------------+
		    zavrsetakStudija = getZavrsetakStudijaElement();
		    
            // kvalifikacijaEl.
            // ----------------
            kvalifikacijeElement = getKvalifikacije(datumVerzijaPodataka);
                        
            // ---------------------------
            // spojeniNazivKvalifikacije
            // ---------------------------
            spojeniNazivKvalifikacijeElement = getSpojeniNazivKvalifikacijeElement();
            
            // studijskiProgramEl. (i svi smjerovi studenta)
            // ---------------------
            studijskiProgramElement = getStudijskiProgramElement(datumVerzijaPodataka, 
															   				wrapper.datZavrsetakStudij);
            
            // ---------------------------
            // ovjeraElement
            // ---------------------------
            ovjeraElement = getOvjeraElement();
            
            // Created empty here and filled in place by puniProsjOcjUkupnoEctsElement, which
            // returns nothing; they are placed apart later, so they are three separate elements.
            prosjOcjElement = xmlData.createElement("prosjOcj");
            sredProsjOcjElement = xmlData.createElement("sredProsjOcj");
            ukupnoEctsElement = xmlData.createElement("ukupnoEcts");
            puniProsjOcjUkupnoEctsElement(prosjOcjElement, 
            							  ukupnoEctsElement, 
            							  sredProsjOcjElement);
            
            // nagrade
            // -------
            nagradeElement = getNagradeElement();
            
            // dodatne informacije
            // -------------------
            dodInfoElement = getDodInfoElement();

        } catch (SQLException sqe) {
			// Rethrown unchanged; the finally block still restores the language before the
			// exception leaves.
			throw sqe;
		} catch (CustomException ce) {
		    throw ce;
		} 
		finally {
			// Runs on success and on every exception, including the RuntimeException
			// ubaciSadrzajStavke throws, so the connection is not left using oznJezik.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
        }
                    
        // Any missing translation gathered by the builders fails the whole supplement with the
        // full list; nothing is merged, and the GUID element and GUID row are not added.
        if (xmlError.getDocumentElement().hasChildNodes()) { // javljanje greske
            throw new MultiLangXMLException(xmlError);
        } else {
        	// Header and student data come first; the template's sections follow, and the
        	// remaining built parts are inserted among them by name.
        	supplementElement.appendChild(zaglavljeElement);
        	supplementElement.appendChild(studentElement);
        	
        	// kopiranje sadrzaja predloska
        	NodeList list; 
        	// The template's root is itself named "supplement", so item(0) is that root and its
        	// children are the sections to copy.
        	list = supplementPredlozak.getElementsByTagName("supplement");
        	Element suppElement = (Element)list.item(0);
        	
        	NodeList childNodesList = suppElement.getChildNodes();
	        // importNode with deep true copies each section into xmlData and leaves the cached
	        // template untouched, so the next student with the same key again gets a full copy.
	        for (int i = 0; i < childNodesList.getLength(); i++)  {
	        	Node node2 = childNodesList.item(i);
     			Node duplicate = xmlData.importNode(node2, true);
     			supplementElement.appendChild(duplicate);
	        }

            // kvalifikacije
            NodeList searchKvalifikacija = supplementElement.getElementsByTagName("kvalifikacija");
            // The template holds one kvalifikacija with izdajeInstitucija as its first child, as
            // createSupplementDopunskiPodaciDocument builds it; inserting before that child puts
            // the built parts at the start of kvalifikacija.
            Element kvalifikacijaElement = (Element)searchKvalifikacija.item(0);
            NodeList searchIzdajeInstitucija = kvalifikacijaElement.getElementsByTagName("izdajeInstitucija");
            Element izdajeInstitucijaElement = (Element)searchIzdajeInstitucija.item(0);
            // Resulting order inside kvalifikacija: kvalifikacijePoStudijima, optional
            // spojeniNazivKvalifikacije, studijskiProgram, then the template's institution,
            // language, level and duration parts.
            kvalifikacijaElement.insertBefore(kvalifikacijeElement, izdajeInstitucijaElement);
            // Null when the student does not have exactly two last branches or the procedure gave
            // no combined name; then the element is left out.
            if (spojeniNazivKvalifikacijeElement != null) {
                kvalifikacijaElement.insertBefore(spojeniNazivKvalifikacijeElement, izdajeInstitucijaElement);
            }
            kvalifikacijaElement.insertBefore(studijskiProgramElement, izdajeInstitucijaElement);
            
            // prijepis ocjena i boravci
            NodeList searchSustavOcjenjivanja = supplementElement.getElementsByTagName("sustavOcjenjivanja");
            // Seven built parts go before the template's grading section in this order: both
            // transcripts, extra ECTS, stays, learning outcomes, total ECTS and completion, after
            // the template's requirement texts.
            Element sustavOcjenjivanjaElement = (Element)searchSustavOcjenjivanja.item(0);
            supplementElement.insertBefore(prijepisOcjenaElement, sustavOcjenjivanjaElement);
            supplementElement.insertBefore(prijepisOcjenaNeUlazeUStjecanjeNazivaElement, sustavOcjenjivanjaElement);
            supplementElement.insertBefore(prijepisdodEctsBodova, sustavOcjenjivanjaElement);
            supplementElement.insertBefore(boravci, sustavOcjenjivanjaElement);
            supplementElement.insertBefore(ishodiUcenjaElement, sustavOcjenjivanjaElement);
            supplementElement.insertBefore(ukupnoEctsElement, sustavOcjenjivanjaElement);
            supplementElement.insertBefore(zavrsetakStudija, sustavOcjenjivanjaElement);

            NodeList searchPristupDaljnjemStupiju = supplementElement.getElementsByTagName("pristupDaljnjemStudijuPoStudiju");
            // Weighted and mean grade averages go just before the further-study access texts,
            // after the grading section.
            Element pristupDaljnjemStudijuElement = (Element)searchPristupDaljnjemStupiju.item(0);
            supplementElement.insertBefore(prosjOcjElement, pristupDaljnjemStudijuElement);
            supplementElement.insertBefore(sredProsjOcjElement, pristupDaljnjemStudijuElement);
             
            NodeList searchOstaliIzvori = supplementElement.getElementsByTagName("ostaliIzvori");
            // Awards and additional information sit right before the template's list of other
            // sources.
            Element ostaliIzvoriElement = (Element)searchOstaliIzvori.item(0);
            supplementElement.insertBefore(nagradeElement, ostaliIzvoriElement);
            supplementElement.insertBefore(dodInfoElement, ostaliIzvoriElement);
            
            // ovjera na kraju
            supplementElement.appendChild(ovjeraElement);

            // GUID															
			// ----
			DataSourceServices.appendChildFromWrapperField(supplementElement,
			    guid,
			    "GUID",
			    this.xmlData);

            // ubacivanje guid u temp tablicu
            // ------------------------------
            ubaciSadrzajStavke(33,
                    "GUID",
                    1,
                    guid.getQuotedFormattedForInsert(),
                    null);
														 
        }
        // Returns the field rather than a local, so the same root stays reachable from the object
        // until the next call replaces it.
        return supplementElement;
    }

    /**
     * Finds which stored study texts apply to the student and returns a document whose
     * "supplement" root holds the static sections, building and caching it on first use for a key.
     */
    private Document getSupplementPredefinedXml(CharField JMBAG,
												IntegerField sifVU,
												CharField paralelniStudij,
												CharField oznJezik,
												DateField datumIzdavanja,
												DateField datumVerzijaPodataka) throws SQLException, CustomException {
        // This local shadows the field xmlData, so the template is a separate document from the
        // one being built; createSupplementElement imports its nodes later.
        Document xmlData = null;
        
        IntegerField sifSmjerZadnji = new IntegerField();
        IntegerField sifStudijSupp = new IntegerField();
        IntegerField rbrVerzija = new SmallintField();

        IntegerField sifSmjerZadnji2 = new IntegerField();
        IntegerField sifStudijSupp2 = new IntegerField();
        IntegerField rbrVerzija2 = new SmallintField();

        // Returns the student's last branch, the study whose texts are stored and their version,
        // plus a second such triple when a second study applies; datumVerzijaPodataka selects the
        // versions.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSupplementSmjerZaXML ("
                                        + JMBAG.getQuotedFormatted() + ", "
                                        + sifVU.getQuotedFormatted() + ", "
                                        + paralelniStudij.getQuotedFormatted() + ", "
                                        + oznJezik.getQuotedFormatted() + ", "
                                        + datumVerzijaPodataka.getQuotedFormatted() + ")",
            new WrapperField[]{sifSmjerZadnji, sifStudijSupp, rbrVerzija,
                    sifSmjerZadnji2, sifStudijSupp2, rbrVerzija2});

        // Cache hit returns the stored document as is; the temp rows
        // createSupplementDopunskiPodaciDocument writes are then not written again for this
        // student.
        xmlData = predefinedXmlMap.get(getStudijKey(sifVU,
                                                    sifStudijSupp,
                                                    rbrVerzija,
                                                    sifStudijSupp2,
                                                    rbrVerzija2,
                                                    oznJezik));

        if(xmlData!=null) {
            return xmlData;
        }

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setAttachPattern("/supplementSmjerVerzijaML|"
                              + "/supplementSmjerVerzijaML/suplementSmjerVerzija/smjer/orgJed/genOrgJed|"
                              + "/supplementSmjerVerzijaML/jezik");
        SupplementSmjerVerzijaMLWrapper supplementSmjerVerzijaMLWrapper = new SupplementSmjerVerzijaMLWrapper(rwec);
        
        // Key fields are set after clearing, then fetchRest loads the text columns; sifSmjer takes
        // sifStudijSupp, the study the texts are stored under, which need not equal the student's
        // branch.
        supplementSmjerVerzijaMLWrapper.clearWrapperFields();
        supplementSmjerVerzijaMLWrapper.sifVU.setValue(sifVU.getIntValue());
        supplementSmjerVerzijaMLWrapper.sifSmjer.setValue(sifStudijSupp.getIntValue());
        supplementSmjerVerzijaMLWrapper.rbrVerzija.setValue(rbrVerzija.getIntValue());
        supplementSmjerVerzijaMLWrapper.oznJezik.setValue(oznJezik.getString());
        supplementSmjerVerzijaMLWrapper.fetchRest();
        // New root named "supplement", matching what createSupplementElement searches for when
        // copying sections.
        xmlData = XMLServices.getEmptyDocument();
        Element rootElement = null;
        rootElement = xmlData.createElement("supplement");
        xmlData.appendChild(rootElement);

        createSupplementDopunskiPodaciDocument(
                supplementSmjerVerzijaMLWrapper,
                xmlData,
                rootElement,
                JMBAG,
                sifVU,
                paralelniStudij,
                oznJezik,
                sifSmjerZadnji,
                sifStudijSupp,
                rbrVerzija,
                sifSmjerZadnji2,
                sifStudijSupp2,
                rbrVerzija2,
                datumVerzijaPodataka);

        // Stored under the same key used for the lookup, so later students with equal institution,
        // studies, versions and language reuse it.
        predefinedXmlMap.put(getStudijKey(sifVU,
			    							sifStudijSupp,
			    							rbrVerzija,
	    									sifStudijSupp2,
	    									rbrVerzija2,
	    									oznJezik), xmlData);

        return xmlData;
    }

    /**
     * Joins the parts with "#", adding the second study and version only when they are not null.
     * Example: institution 36, study 120, version 2, language "en" gives "36#120#2#en"; with
     * second study 121 version 1 it gives "36#120#2#121#1#en".
     */
    private String getStudijKey(WrapperField sifVU,
                                WrapperField sifStudij,
                                WrapperField rbrVerzija,
                                WrapperField sifStudij2,
                                WrapperField rbrVerzija2,
                                WrapperField oznJezik) {
        return sifVU.getString().trim()
               + "#" + sifStudij.getString().trim()
               + "#" + rbrVerzija.getString().trim()
               + "#"
               + (!sifStudij2.isNull() ? sifStudij2.getString().trim() + "#" : "")
               + (!rbrVerzija2.isNull() ? rbrVerzija2.getString().trim() + "#" : "")
               + oznJezik.getString().trim();
    }
    
    /**
     * Builds institucijaZaNaslov and the root's version, sifVU and sifUni attributes, and writes
     * the header rows of the temp table. One fixed unit is used for the special branches,
     * otherwise the units from getZaglOrgJedEZavDokum.
     */
    private Element getZaglavljeElement(Element supplementElement) throws SQLException, CustomException{
        ZagOrgJedEZavDokumWrapper rw = new ZagOrgJedEZavDokumWrapper();
        Element zagOrgJed;
        
		// Calendar months are zero-based, so the cutoff is set with a zero-based month and the
		// data date is copied with getMonth() - 1; clear() first removes the current time of day
		// so only dates are compared.
		Calendar datumDoStariZakonCal = Calendar.getInstance();
		Calendar datumVerzijaPodatakaCal = Calendar.getInstance();
		CharField cfVerzijaKonTekstSupp = new CharField();
		
		// verzijaKonTekstSupplement = 2 za podatke nakon 21.11.2022.
		datumDoStariZakonCal.clear();
		datumDoStariZakonCal.set(2022, 10, 21);
		datumVerzijaPodatakaCal.clear();
	    datumVerzijaPodatakaCal.set(this.datumVerzijaPodataka.getYear(), 
	    							this.datumVerzijaPodataka.getMonth() - 1,
	    						    this.datumVerzijaPodataka.getDay());
			    
		// after is strict: data dated on the cutoff day itself get no attribute, and only later
		// dates get verzijaKonTekstSupplement "2".
		if (datumVerzijaPodatakaCal.getTime().after(datumDoStariZakonCal.getTime())) {
				cfVerzijaKonTekstSupp.setValue("2");
				DataSourceServices.appendAttributeFromWrapperField(supplementElement,
						cfVerzijaKonTekstSupp,
						"verzijaKonTekstSupplement");
		}
		
		DataSourceServices.appendAttributeFromWrapperField(supplementElement,
				            							   sifVU,
				            							   "sifVU");
        
        zagOrgJed = xmlData.createElement("institucijaZaNaslov");
        
        // za sifVU 251 i smjerove 1, 2, 5, 6 zaglavlje se puni podacima org. jedinice 9996
        if ((sifVU.getIntValue() == 251)
               && ((sifSmjer.getIntValue() == 1)
                   || (sifSmjer.getIntValue() == 2)
                   || (sifSmjer.getIntValue() == 5)
                   || (sifSmjer.getIntValue() == 6))) {
            
        	// rw serves only as a set of field holders here; the unit code is fixed and its name,
        	// register code and tax number are read directly from yOrgJed.
        	rw.sifOrgJed.setValue(9996);
        	
        	DbStatement.executeSelectIntoAndRelease("SELECT nazOrgJed, sifUpisnikVU, oib "
        			+ "FROM yOrgJed WHERE sifOrgJed = "
                    + rw.sifOrgJed.getQuotedFormatted(),
        	  new WrapperField[]{rw.nazOrgJed, rw.sifUpisnikVU, rw.oib});
        	
        	// visokoucilisni upisnik
            if (rw.sifUpisnikVU.isNull()) {
	            throw new CustomException("<html>Za visoko učilište"
					        + " sa šifrom <b>"
						    + rw.sifOrgJed.getFormatted() + "</b>"
						    + "<br>nije evidentirana šifra iz Upisnika visokih učilišta!</html>");
            }
            
            // Rows for this unit mirror the general branch: code without parent, name and register
            // code with parent 1.
            DataSourceServices.appendChildFromWrapperField(zagOrgJed,
                                                           rw.nazOrgJed,
                                                           "nazVU",
                                                           xmlData);
            ubaciSadrzajStavke(33,
            				   "sifVU",
            		           1,
            		           rw.sifOrgJed.getQuotedFormattedForInsert(),
            		           null);

            ubaciSadrzajStavke(33,
     				           "nazVU",
     				           1,
     				           rw.nazOrgJed.getQuotedFormattedForInsert(),
     				           1);

            ubaciSadrzajStavke(33,
				               "sifVUUpisnik",
						       1,
						       rw.sifUpisnikVU.getQuotedFormattedForInsert(),
						       1);
            
            // In this branch the list receives sifVU, not the fixed unit code used for the header.
            IntegerField sifOrgJedForAdd = new IntegerField();
            sifOrgJedForAdd.setValue(sifVU.getValue());
            sifOrgJedList.add(sifOrgJedForAdd);
            
            CharField nazNaseljeSjedisteVU = new CharField();
            CharField jedIdNaseljeSjedisteVU = new CharField();
            
            WrapperField[] wfieldsSjediste = new WrapperField[] 
                                                              {nazNaseljeSjedisteVU,
                                                               jedIdNaseljeSjedisteVU};
            
            // sjediste visokog ucilista
            DbStatement.executeSelectIntoAndRelease("SELECT nazMjesto.nazMjesto,                   " +
                                                    "       mjesto.jedIdNaselje                    " +
                                                    "FROM orgJed, OUTER mjesto, OUTER nazMjesto                  " +
                                                    "WHERE orgJed.oznDrzava = mjesto.oznDrzava    " +
                                                    "AND orgJed.postOzn = mjesto.postOzn          " +
                                                    "AND orgJed.oznDrzava = nazMjesto.oznDrzava   " +
                                                    "AND orgJed.postOzn = nazMjesto.postOzn       " +
                                                    "AND nazMjesto.oznJezik = "
                                                    + oznJezik.getQuotedFormatted() + "           " +
                                                    "AND nazMjesto.oznPadez = 'no'                " +
                                                    "AND orgJed.sifOrgJed = "
                                                    + rw.sifOrgJed.getQuotedFormatted(), wfieldsSjediste);
            
            // The OUTER joins keep the unit row even without a matching place, so a missing place
            // shows up as null fields, which these checks turn into exceptions.
            if(jedIdNaseljeSjedisteVU.isNull()) {    
                throw new CustomException("<html>Za sjedište visokog učilišta "
                                          + "nije evidentiran jedinstveni id naselja! "
                    					  + "</html>");
            }
            
            if(nazNaseljeSjedisteVU.isNull()) {
                throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta "
                                          + "<br>na jeziku <b>"
                                          + oznJezik.getFormatted() + "</b>!</html>");
            }

            ubaciSadrzajStavke(33,
            				   "jedIdNaseljeSjedisteVU",
            	               1,
            	               jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(),
            	               1);

            ubaciSadrzajStavke(33,
    				           "nazNaseljeSjedisteVU",
    				           1,
    				           nazNaseljeSjedisteVU.getQuotedFormattedForInsert(),
    				           1);
            
            DataSourceServices.appendChildFromWrapperField(zagOrgJed,
                    nazNaseljeSjedisteVU,
                    "sjediste",
                    xmlData);

            // A missing unit name is reported through xmlError, not thrown; the header element and
            // the rows above are already written with the null name.
            if (rw.nazOrgJed.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifOrgJed.getFormatted();

                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue("orgJed",
                                "nazOrgJed",
                                "nazOrgJed",
                                "no",
                                new String[] {"sifOrgJed"},
                                keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
                        columnsHashMap,
                        padezHashMap,
                        xmlError,
                        notDescribedValue,
                        notDescribedValuesHashMap);
            }
            
        } else {        	        	        
        	// Returns the units shown in the header for sifVU, each with its kind, name in
        	// oznJezik, register code and tax number.
        	DbCursor dbc = new DbCursor();
        	dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJedEZavDokum("
                    + sifVU.getQuotedFormatted() + ", "
					+ oznJezik.getQuotedFormatted() + ")",
        	  new WrapperField[]{rw.sifOrgJed, rw.sifVrOrgJed, rw.nazOrgJed, rw.sifUpisnikVU, rw.oib});
        	      
        	while (dbc.fetchNext()) {
        		// org. jedinica sa sifrom 1 se ne prikazuje
        		if (rw.sifOrgJed.getIntValue() == 1) {
        		    // Skipping here also skips the register check, the sifOrgJedList entry and the
        		    // missing-name report for that unit.
        		    continue;
        		}
                
                // visokoucilisni upisnik
                // ----------------------
                if (rw.sifUpisnikVU.isNull()) {
	                // Checked for every shown unit before its kind is looked at, so one unit
	                // without a register code fails the supplement.
	                throw new CustomException("<html>Za visoko učilište"
							        + " sa šifrom <b>"
								    + rw.sifOrgJed.getFormatted() + "</b>"
								    + "<br>nije evidentirana šifra iz Upisnika visokih učilišta!</html>");
                }
                
        		// Any kind other than 1, 37 and 27 is shown as the institution itself (nazVU); for
        		// example kind 5 gives nazVU, its seat and the sifVU rows.
        		if(rw.sifVrOrgJed.getIntValue() != 1
                   && rw.sifVrOrgJed.getIntValue() != 37
                   && rw.sifVrOrgJed.getIntValue() != 27){
	                DataSourceServices.appendChildFromWrapperField(zagOrgJed,
	                                                               rw.nazOrgJed,
	                                                               "nazVU",
	                                                               xmlData);
	                ubaciSadrzajStavke(33,
	                				   "sifVU",
	                		           1,
	                		           rw.sifOrgJed.getQuotedFormattedForInsert(),
	                		           null);
	
	                ubaciSadrzajStavke(33,
	         				           "nazVU",
	         				           1,
	         				           rw.nazOrgJed.getQuotedFormattedForInsert(),
	         				           1);
	
	                ubaciSadrzajStavke(33,
					                   "sifVUUpisnik",
							           1,
							           rw.sifUpisnikVU.getQuotedFormattedForInsert(),
							           1);

                    CharField nazNaseljeSjedisteVU = new CharField();
                    CharField jedIdNaseljeSjedisteVU = new CharField();
                    
                    WrapperField[] wfieldsSjediste = new WrapperField[] 
                                                                      {nazNaseljeSjedisteVU,
                                                                       jedIdNaseljeSjedisteVU};
                    
                    // sjediste visokog ucilista
                    DbStatement.executeSelectIntoAndRelease("SELECT nazMjesto.nazMjesto,                   " +
                                                            "       mjesto.jedIdNaselje                    " +
                                                            "FROM orgJed, OUTER mjesto, OUTER nazMjesto                  " +
                                                            "WHERE orgJed.oznDrzava = mjesto.oznDrzava    " +
                                                            "AND orgJed.postOzn = mjesto.postOzn          " +
                                                            "AND orgJed.oznDrzava = nazMjesto.oznDrzava   " +
                                                            "AND orgJed.postOzn = nazMjesto.postOzn       " +
                                                            "AND nazMjesto.oznJezik = "
                                                            + oznJezik.getQuotedFormatted() + "           " +
                                                            "AND nazMjesto.oznPadez = 'no'                " +
                                                            "AND orgJed.sifOrgJed = "
                                                            + rw.sifOrgJed.getQuotedFormatted(), wfieldsSjediste);
                    
                    if(jedIdNaseljeSjedisteVU.isNull()) {    
                        throw new CustomException("<html>Za sjedište visokog učilišta "
                                                  + "nije evidentiran jedinstveni id naselja! "
                            					  + "</html>");
                    }
                    
                    if(nazNaseljeSjedisteVU.isNull()) {
                        throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta "
                                                  + "<br>na jeziku <b>"
                                                  + oznJezik.getFormatted() + "</b>!</html>");
                    }

                    ubaciSadrzajStavke(33,
                    				   "jedIdNaseljeSjedisteVU",
                    	               1,
                    	               jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(),
                    	               1);

                    ubaciSadrzajStavke(33,
            				           "nazNaseljeSjedisteVU",
            				           1,
            				           nazNaseljeSjedisteVU.getQuotedFormattedForInsert(),
            				           1);
                    
                    DataSourceServices.appendChildFromWrapperField(zagOrgJed,
                            nazNaseljeSjedisteVU,
                            "sjediste",
                            xmlData);                    
        		} else {
		            // Kinds 1, 37 and 27 are always shown as nazSveuciliste in the XML and set the
		            // sifUni attribute; the rows below decide whether they are recorded as
		            // university or institution.
		            DataSourceServices.appendChildFromWrapperField(zagOrgJed,
		                                                           rw.nazOrgJed,
		                                                           "nazSveuciliste",
		                                                           xmlData);
	            	
			            DataSourceServices.appendAttributeFromWrapperField(supplementElement, rw.sifOrgJed, "sifUni");  
		
			            // vrsta 37 i vrsta 27 jednaka sifVU pune se kao visoko uciliste, ostalo kao sveuciliste
			            if (rw.sifVrOrgJed.getIntValue() != 37
			            	&& (rw.sifVrOrgJed.getIntValue() != 27
			            	     || rw.sifOrgJed.getIntValue() != sifVU.getIntValue())) {
			            
			                // Reached for kind 1, and for kind 27 whose code differs from sifVU;
			                // these rows name the unit as the university.
			                ubaciSadrzajStavke(33,
							                   "sifSveuciliste",
							                   1,
							                   rw.sifOrgJed.getQuotedFormattedForInsert(),
							                   null);
	
			                ubaciSadrzajStavke(33,
							                   "nazSveuciliste",
							                   1,
							                   rw.nazOrgJed.getQuotedFormattedForInsert(),
							                   1);
	
			                ubaciSadrzajStavke(33,
								               "sifSveucilisteUpisnik",
								               1,
								               rw.sifUpisnikVU.getQuotedFormattedForInsert(),
								               1);
			            } else {
					            // Reached for kind 37, and for kind 27 whose code equals sifVU;
					            // the unit is recorded as the institution, seat included, although
					            // the XML element above is nazSveuciliste.
					            ubaciSadrzajStavke(33,
					            				   "sifVU",
					            		           1,
					            		           rw.sifOrgJed.getQuotedFormattedForInsert(),
					            		           null);
	
					            ubaciSadrzajStavke(33,
							                       "nazVU",
							                       1,
							                       rw.nazOrgJed.getQuotedFormattedForInsert(),
							                       1);
	
					            ubaciSadrzajStavke(33,
										           "sifVUUpisnik",
												   1,
												   rw.sifUpisnikVU.getQuotedFormattedForInsert(),
												   1);
	
			                    CharField nazNaseljeSjedisteVU = new CharField();
			                    CharField jedIdNaseljeSjedisteVU = new CharField();
			                    
			                    WrapperField[] wfieldsSjediste = new WrapperField[] 
			                                                                      {nazNaseljeSjedisteVU,
			                                                                       jedIdNaseljeSjedisteVU};
			                    
			                    // sjediste visokog ucilista
			                    DbStatement.executeSelectIntoAndRelease("SELECT nazMjesto.nazMjesto,                   " +
			                                                            "       mjesto.jedIdNaselje                    " +
			                                                            "FROM orgJed, OUTER mjesto, OUTER nazMjesto                  " +
			                                                            "WHERE orgJed.oznDrzava = mjesto.oznDrzava    " +
			                                                            "AND orgJed.postOzn = mjesto.postOzn          " +
			                                                            "AND orgJed.oznDrzava = nazMjesto.oznDrzava   " +
			                                                            "AND orgJed.postOzn = nazMjesto.postOzn       " +
			                                                            "AND nazMjesto.oznJezik = "
			                                                            + oznJezik.getQuotedFormatted() + "           " +
			                                                            "AND nazMjesto.oznPadez = 'no'                " +
			                                                            "AND orgJed.sifOrgJed = "
			                                                            + rw.sifOrgJed.getQuotedFormatted(), wfieldsSjediste);
			                    
			                    if(jedIdNaseljeSjedisteVU.isNull()) {    
			                        throw new CustomException("<html>Za sjedište visokog učilišta "
			                                                  + "nije evidentiran jedinstveni id naselja! "
			                            					  + "</html>");
			                    }
			                    
			                    if(nazNaseljeSjedisteVU.isNull()) {
			                        throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta "
			                                                  + "<br>na jeziku <b>"
			                                                  + oznJezik.getFormatted() + "</b>!</html>");
			                    }
	
			                    ubaciSadrzajStavke(33,
			                    				   "jedIdNaseljeSjedisteVU",
			                    	               1,
			                    	               jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(),
			                    	               1);
			
			                    ubaciSadrzajStavke(33,
			            				           "nazNaseljeSjedisteVU",
			            				           1,
			            				           nazNaseljeSjedisteVU.getQuotedFormattedForInsert(),
			            				           1);
			                    
			                    DataSourceServices.appendChildFromWrapperField(zagOrgJed,
			                            nazNaseljeSjedisteVU,
			                            "sjediste",
			                            xmlData);
			            }
        		}
	            // Runs for every unit not skipped above, whichever branch it took.
	            IntegerField sifOrgJedForAdd = new IntegerField();
	            sifOrgJedForAdd.setValue(rw.sifOrgJed.getValue());
	            sifOrgJedList.add(sifOrgJedForAdd);
	            
	            // As in the special branch, a missing name is collected rather than thrown, after
	            // the rows were already written.
	            if (rw.nazOrgJed.isNull()) {
	                String[] keyColumnValues = new String[1];
	                keyColumnValues[0] = rw.sifOrgJed.getFormatted();
	
	                DataSourceServices.NotDescribedValue notDescribedValue =
	                     new DataSourceServices.NotDescribedValue("orgJed",
	                        "nazOrgJed",
	                        "nazOrgJed",
	                        "no",
	                        new String[] {"sifOrgJed"},
	                        keyColumnValues);
	                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
	                        columnsHashMap,
	                        padezHashMap,
	                        xmlError,
	                        notDescribedValue,
	                        notDescribedValuesHashMap);
	            }
        	}
        }
    	
        return zagOrgJed;
    }
    
    /**
     * Reads one student row with birthplace and country names in oznJezik (nominative 'no' and
     * locative 'lo'). It writes the student's XML children and temp rows, and reports missing
     * place or country names to xmlError.
     */
    private Element getStudentElement() throws SQLException, CustomException {
		CharField imeStud = new CharField();
		CharField prezStud = new CharField();
		CharField oib = new CharField();
		DateField datRodStud = new DateField();
		CharField postOznRodj = new CharField();
		CharField mjestoRodStud = new CharField();
		CharField jedIdNaseljeRod = new CharField();		
		CharField mjestoRodStudLokativ = new CharField();
		CharField oznDrzavaRodj = new CharField(); 
		CharField drzavaRodStud = new CharField();
		
		
		// Order must match the SELECT columns; oznSpol is the shared field, so this query also
		// sets the student's sex used later for qualification names.
		WrapperField[] wfields = new WrapperField[] {imeStud, prezStud,
                                                     oib, oznSpol,
                                                     datRodStud,
                                                     postOznRodj, mjestoRodStud,
                                                     mjestoRodStudLokativ,
                                                     jedIdNaseljeRod,
                                                     oznDrzavaRodj, drzavaRodStud};
        DbStatement.executeSelectIntoAndRelease("SELECT stud.imeStud,"
			   										    + " stud.prezStud, stud.OIB, stud.spol,"
			   										    + " stud.datRodj, stud.postOznRodj, nazMjesto.nazMjesto,"
			   										    + " nazMjestoLokativ.nazMjesto, mjesto.jedIdNaselje,"
			   										    + " stud.oznDrzavaRodj, nazDrzava.nazDrzava"
										    		+ " FROM stud   "
						    					    + ", OUTER mjesto   "
									    			+ ", OUTER nazDrzava   "
										    		+ ", OUTER nazMjesto   "
										    		+ ", OUTER nazMjesto nazMjestoLokativ"
										    		+ " WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava "
										    		+ " AND stud.postOznRodj = nazMjesto.postOzn "
										    		+ " AND stud.oznDrzavaRodj = nazMjesto.oznDrzava "
										    		+ " AND stud.postOznRodj = mjesto.postOzn "
										    		+ " AND stud.oznDrzavaRodj = mjesto.oznDrzava "
										    		+ " AND stud.postOznRodj = nazMjestoLokativ.postOzn "
										    		+ " AND stud.oznDrzavaRodj = nazMjestoLokativ.oznDrzava "
										    		+ " AND stud.JMBAG =" + JMBAG.getQuotedFormatted() 
										    		+ " AND nazDrzava.oznJezik = " 
										    		+ oznJezik.getQuotedFormatted() 
									    			+ " AND nazMjesto.oznJezik = " 
									    			+ oznJezik.getQuotedFormatted() 
												    + " AND nazMjesto.oznPadez = 'no' "
												    + " AND nazMjestoLokativ.oznJezik = "
								    			    + oznJezik.getQuotedFormatted() 
									    		    + " AND nazMjestoLokativ.oznPadez = 'lo'",
                   wfields);
    	Element stud = xmlData.createElement("student");

        // The birthplace code is required and fails at once; a code without a translated name is
        // only reported further down.
        if (postOznRodj.isNull()) {
            throw new CustomException("<html>Studentu s JMBAGom <b>"
			                            + JMBAG.getFormatted()
								        + "</b> <br>nije evidentirano mjesto rođenja!</html>");
        }
        
        DataSourceServices.appendChildFromWrapperField(stud, prezStud, "prezStud", xmlData);
        ubaciSadrzajStavke(33,
                "prezStud",
                1,
                prezStud.getQuotedFormattedForInsert(),
                1);

        DataSourceServices.appendChildFromWrapperField(stud, imeStud, "imeStud", xmlData);
        ubaciSadrzajStavke(33,
                "imeStud",
                1,
                imeStud.getQuotedFormattedForInsert(),
                1);

        DataSourceServices.appendChildFromWrapperField(stud, oznSpol, "spol", xmlData);
        ubaciSadrzajStavke(33,
                "spol",
                1,
                oznSpol.getQuotedFormattedForInsert(),
                1);

        // Croatian uses the genitive month name, other languages the nominative; getDugiOpisDatuma
        // then gives "<day>. <month> <year>." for "hr" and "<day> <Month> <year>" otherwise.
        String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        String finalDatDugiOpis = getDugiOpisDatuma(datRodStud,
        		oznJezik.getString(),oznPadez);

        // The document language is recorded here, in the student part, at redniBroj 1 without a
        // parent.
        ubaciSadrzajStavke(33,
                "jezikDokum",
                1,
                oznJezik.getQuotedFormattedForInsert(),
                null);

        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);

        // The XML gets the long spelled-out date while the temp row gets the plain date value.
        DataSourceServices.appendChildFromWrapperField(stud, dugiOpisDatuma, "datRodStud", xmlData);
        ubaciSadrzajStavke(33,
                           "datRodStud",
                           1,
                           datRodStud.getQuotedFormattedForInsert(),
                           1);

        DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStud, "mjestoRodStud", xmlData);
        ubaciSadrzajStavke(33,
                "nazMjestoRodStud",
                1,
                mjestoRodStud.getQuotedFormattedForInsert(),
                1);

        // The settlement id comes from an OUTER join, so it is recorded only when the place exists
        // in mjesto.
        if (!jedIdNaseljeRod.isNull()) {
            ubaciSadrzajStavke(33,
                               "jedIdNaseljeMjestoRodStud",
                               1,
                               jedIdNaseljeRod.getQuotedFormattedForInsert(),
                               1);
        }

		// mjesto rođenja u lokativu
        DataSourceServices.appendChildFromWrapperField(stud,
                mjestoRodStudLokativ,
                "mjestoRodStudLokativ",
                xmlData);
        // Country name may be null because of the OUTER join; that case is collected as a missing
        // translation below.
        DataSourceServices.appendChildFromWrapperField(stud, drzavaRodStud, "drzavaRodStud", xmlData);

        ubaciSadrzajStavke(33,
                "oznDrzavaRodStud",
                1,
                oznDrzavaRodj.getQuotedFormattedForInsert(),
                1);

        ubaciSadrzajStavke(33,
                            "nazDrzavaRodStud",
                           1,
                           drzavaRodStud.getQuotedFormattedForInsert(),
                           1);

		// JMBAG goes only into the XML here; its temp row was written at the start of
		// createSupplementElement.
		DataSourceServices.appendChildFromWrapperField(stud, JMBAG, "JMBAG", xmlData);
        DataSourceServices.appendChildFromWrapperField(stud, oib, "OIB", xmlData);

        ubaciSadrzajStavke(33,
                "OIB",
                1,
                oib.getQuotedFormattedForInsert(),
                1);
          
      // Missing place name is keyed by postOznRodj under table mjesto; the XML already holds an
      // empty mjestoRodStud.
      if (mjestoRodStud.isNull()) {
          String[] keyColumnValues = new String[1];
          keyColumnValues[0] = postOznRodj.getFormatted();

          DataSourceServices.NotDescribedValue notDescribedValue =
              new DataSourceServices.NotDescribedValue("mjesto",
                                                       "nazMjesto",
                                                       "nazMjesto",
                                                       "no",
                                                       new String[] {"postOzn"},
                                                       keyColumnValues);
          DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
		                                                    columnsHashMap,
                                                            padezHashMap,
                                                            xmlError,
                                                            notDescribedValue,
                                                            notDescribedValuesHashMap);
      }
      // Missing country name is keyed by the country code under table drzava.
      if (drzavaRodStud.isNull()) {
          String[] keyColumnValues = new String[1];
          keyColumnValues[0] = oznDrzavaRodj.getFormatted();

          DataSourceServices.NotDescribedValue notDescribedValue =
              new DataSourceServices.NotDescribedValue("drzava",
                                                         "nazDrzava",
                                                         "nazDrzava",
                                                         "no",
                                                         new String[] {"oznDrzava"},
                                                         keyColumnValues);
          DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
                                                              columnsHashMap,
                                                              padezHashMap,
                                                              xmlError,
                                                              notDescribedValue,
                                                              notDescribedValuesHashMap);
      }
      return stud;
    }

    /**
     * Lists the courses that count toward the qualification, one ocjena element per row. Each gets
     * hours, per-type workload, ECTS, exam date, grade, name and the outside-institution number,
     * and nearly all values are mirrored as temp rows.
     */
    private Element getPrijepisOcjenaElement() throws SQLException, CustomException {
    	PrijepisOcjenaSupplementWrapper rw = new PrijepisOcjenaSupplementWrapper();
    	// English dates print as day/month/two-digit year; every other language uses
    	// day.month.year with a trailing dot.
    	if (oznJezik.getString().equals("en")) {
    		rw.datumIspit.setFormat("dd/MM/yy");
		} else {
		    rw.datumIspit.setFormat("d.M.yyyy.");
		}
				
		IntegerField satiUkupno = new IntegerField();
		// Pattern without grouping, so 1200 hours print as "1200".
		satiUkupno.setFormat("###0");
		SmallintField rbrOrgJedIzv = new SmallintField();
		CharField komentarPred = new CharField();

		// dohvat podataka
		DbCursor dbc = new DbCursor();	  					
		// Flag 'D' selects counted courses; getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement calls
		// the same procedure with 'N'. The field order must match the procedure's result columns.
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaSupp("
				+ JMBAG.getQuotedFormatted() + ","
				+ sifVU.getQuotedFormatted() + ","
				+ paralelniStudij.getQuotedFormatted() + ","
				+ "'D'"
				+ " )",
                new WrapperField[]{rw.sifPred,
                        rw.nazPred,
                        rw.kratPred,
                        rw.satiUkupno1,
                        rw.satiUkupno2,
                        rw.ectsBod,
                        rw.datumIspit,
                        rw.kratOcjena,
                        rw.nazOcjena,
                        rw.ulaziProsjek,
                        rw.polazeSe, 
                        rw.sifOrgJedIzv,
                        rw.rbrElUstNastSlusa});
		
		Element prijepisOcjena = xmlData.createElement("prijepisOcjena");
		// Running 1-based number: printed as rbrOcjena and used as redniBroj and parent of the
		// course's rows, so rows of the third course all carry 3.
		int rbrOcjena = 0; 

        while (dbc.fetchNext()) {
        	Element ocjena = xmlData.createElement("ocjena");
        	prijepisOcjena.appendChild(ocjena);

        	rbrOcjena++;
        	Integer rbrOcjenaInteger = new Integer(rbrOcjena);

            Element rbrOcjenaElement = xmlData.createElement("rbrOcjena");
            rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));
        	ocjena.appendChild(rbrOcjenaElement);
        		        	
        	DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);
            // Only the course code row has no parent; the course's other rows point to rbrOcjena.
            ubaciSadrzajStavke(33,
                    "sifPred",
                    rbrOcjena,
                    rw.sifPred.getQuotedFormattedForInsert(),
                    null);
        	
        	// zbrajanje sati
        	satiUkupno.setValue((rw.satiUkupno1.getIntValue() + rw.satiUkupno2.getIntValue()));
        	
          	// Zero total hours print "-" in satiUkupno and keep the number in satiUkupnoNula, with
          	// a satiUkupnoNula row instead of ukBrojSati; for example 0 + 0 gives "-".
          	if (satiUkupno.isNull() == false
          			&& satiUkupno.getIntValue() == 0) {
	        	Element satiUkupnoElement = xmlData.createElement("satiUkupno");
	        	satiUkupnoElement.appendChild(xmlData.createTextNode("-"));
        		ocjena.appendChild(satiUkupnoElement);
        		DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupnoNula", xmlData);
                ubaciSadrzajStavke(33,
                        "satiUkupnoNula",
                        rbrOcjena,
                        satiUkupno.getQuotedFormattedForInsert(),
                        rbrOcjena);                        
          	} else { 
                DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupno", xmlData);
                ubaciSadrzajStavke(33,
                        "ukBrojSati",
                        rbrOcjena,
                        satiUkupno.getQuotedFormattedForInsert(),
                        rbrOcjena);
          	}
          	
          	// Built per course by a separate procedure call; see
          	// getOpterecenjaPredPoVrstamaNastaveElement.
          	Element opterecenjaPredPoVrstamaNastaveElement = getOpterecenjaPredPoVrstamaNastaveElement(rw.sifPred);
          	ocjena.appendChild(opterecenjaPredPoVrstamaNastaveElement);
          	
          	DataSourceServices.appendChildFromWrapperField(ocjena, rw.ectsBod, xmlData);
          	ubaciSadrzajStavke(33,
                    "ECTSPred",
                    rbrOcjena,
                    rw.ectsBod.getQuotedFormattedForInsert(),
                    rbrOcjena);

          	DataSourceServices.appendChildFromWrapperField(ocjena, rw.datumIspit, xmlData);
            // The exam date element is always appended, but its row is written only when a date
            // exists.
            if (!rw.datumIspit.isNull()) {
                ubaciSadrzajStavke(33,
                        "datumIspit",
                        rbrOcjena,
                        rw.datumIspit.getQuotedFormattedForInsert(),
                        rbrOcjena);
            }
        	
        	// prazna ocjena, ocjena 'P' ili predmet koji se ne polaze (polazeSe = 'N') => ocjena = "+"
            if (rw.kratOcjena.getString().trim().length() == 0
            	|| rw.kratOcjena.getString().trim().equals("P")) {
                // Empty grade or "P" becomes "+"; any other grade also becomes "+" when polazeSe
                // is 'N', so grade "5" with polazeSe 'N' prints "+".
                rw.kratOcjena.setString("+");
            } else {
		        if(rw.polazeSe.getString().equals("N")) {
		        	rw.kratOcjena.setString("+");  
		        }				        			
            }
        	
          	DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);
          	ubaciSadrzajStavke(33,
                    "ocjenaPred",
                    rbrOcjena,
                    rw.kratOcjena.getQuotedFormattedForInsert(),
                    rbrOcjena);

        	DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);
        	ubaciSadrzajStavke(33,
        			"nazPred",
        			rbrOcjena,
        			rw.nazPred.getQuotedFormattedForInsert(),
        			rbrOcjena);
        						        	
            // Missing course name is keyed by sifPred under table pred; the element and row have
            // already been written with the null name.
            if (rw.nazPred.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifPred.getFormatted();
                
                DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("pred",
                                                             "nazPred",
                                                             "nazPred",
                                                             "no",
                                                             new String[] {"sifPred"},
                                                             keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
                                                                  columnsHashMap,
                                                                  padezHashMap,
                                                                  xmlError,
                                                                  notDescribedValue,
                                                                  notDescribedValuesHashMap);
            }
            
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratPred, "kratPred", xmlData);
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.rbrElUstNastSlusa, "semestarSlusanjaPred", xmlData);

            DbCursor dbc2 = new DbCursor();
            // Courses credited to the home institution get rbrOrgJedIzv 0 and no comment; others
            // ask izvanMatVUSupplement for the outside institution's number and comment.
            if (rw.sifOrgJedIzv.getInteger().equals(sifVU.getInteger())) {
				Element rbrOrgJedIzvElement = xmlData.createElement("rbrOrgJedIzv");

				Integer rbrOrgJedIzvInteger = new Integer(0);
				rbrOrgJedIzvElement.appendChild(xmlData.createTextNode(rbrOrgJedIzvInteger.toString()));
				ocjena.appendChild(rbrOrgJedIzvElement);
            } else { 
	            dbc2.openAndRelease("EXECUTE PROCEDURE izvanMatVUSupplement("
							+ JMBAG.getQuotedFormatted() + ","
							+ sifVU.getQuotedFormatted() + ","
							+ paralelniStudij.getQuotedFormatted() + ","
							+ rw.sifPred.getQuotedFormatted() + ","
							+ oznJezik.getQuotedFormatted() + ")",
	                new WrapperField[]{rbrOrgJedIzv, komentarPred}); 
	                
	            // Only the first row of the outside-institution procedure is used.
	            dbc2.fetchFirst();
	            // An empty formatted comment adds no komentarPred element.
	            if (komentarPred.getFormatted().equals("") == false) {
	            	DataSourceServices.appendChildFromWrapperField(ocjena, komentarPred, "komentarPred", xmlData);
            	}
						      
	         	DataSourceServices.appendChildFromWrapperField(ocjena, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
            }	        	
        }
        
        return prijepisOcjena;
    }
    
    /** Za prijepis ocjena - opterecenja predmeta po vrstama nastave
     */
    private Element getOpterecenjaPredPoVrstamaNastaveElement(IntegerField sifPred) throws SQLException, CustomException {
    	// Builds one opterecenjePredPoVrstiNastave per teaching type of the course at sifVU, with
    	// code, language code, language name and hours; a course without rows gives an empty
    	// container.
    	OptPredVrNastSupplementWrapper opvnsrw = new OptPredVrNastSupplementWrapper();
    	Element opterecenjaPredPoVrstamaNastaveElement;
    	Element opterecenjePredPoVrstiNastaveElement;
    	Element satiVrNastElement;
    			
    	opterecenjaPredPoVrstamaNastaveElement = xmlData.createElement("opterecenjaPredPoVrstamaNastave");

        DbCursor dbc = new DbCursor();	  					
		dbc.openAndRelease("EXECUTE PROCEDURE getOptPredVrNastSupp("
							+ sifPred.getQuotedFormatted() + ", " 
							+ sifVU.getQuotedFormatted() +")",
			new WrapperField[]{opvnsrw.sifPred,
					opvnsrw.oznVrNast,
					opvnsrw.oznVrNastJezik,
					opvnsrw.nazVrNastJezik,
					opvnsrw.satiVrNast});
		
		while (dbc.fetchNext()) {    	
			opterecenjePredPoVrstiNastaveElement = xmlData.createElement("opterecenjePredPoVrstiNastave");
			
			DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement,
					    										 opvnsrw.oznVrNast,
					    										 "oznakaVrsteNastave",
					    										 xmlData);
			DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement,
	    										 	 opvnsrw.oznVrNastJezik,
	    										 	 "oznakaVrsteNastaveNaJeziku",
	    										 	 xmlData);
			
            // A missing language code is reported under column oznVrNastML and a missing name
            // under nazVrNast, both keyed by oznVrNast, so a type lacking both produces two
            // entries.
            if (opvnsrw.oznVrNastJezik.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = opvnsrw.oznVrNast.getFormatted();
                
                DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("vrNast",
                                                             "nazVrNast",
                                                             "oznVrNastML",
                                                             "no",
                                                             new String[] {"oznVrNast"},
                                                             keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
                                                                  columnsHashMap,
                                                                  padezHashMap,
                                                                  xmlError,
                                                                  notDescribedValue,
                                                                  notDescribedValuesHashMap);
            }
	        			            
            DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement,
	        										 opvnsrw.nazVrNastJezik,
	        										 "nazivVrsteNastaveNaJeziku",
	        										 xmlData);

            if (opvnsrw.nazVrNastJezik.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = opvnsrw.oznVrNast.getFormatted();
                
                DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("vrNast",
                                                             "nazVrNast",
                                                             "nazVrNast",
                                                             "no",
                                                             new String[] {"oznVrNast"},
                                                             keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
                                                                  columnsHashMap,
                                                                  padezHashMap,
                                                                  xmlError,
                                                                  notDescribedValue,
                                                                  notDescribedValuesHashMap);
            }
            
          	// ako je broj sati 0, u XML se stavlja "-"
            if (!opvnsrw.satiVrNast.isNull() && 
					opvnsrw.satiVrNast.getIntValue() == 0) {      	
		      	// Same zero rule as course totals: "-" in satiVrsteNastave and the number in
		      	// satiVrsteNastaveNula.
		      	satiVrNastElement = xmlData.createElement("satiVrsteNastave");
		      	satiVrNastElement.appendChild(xmlData.createTextNode("-"));
		      	opterecenjePredPoVrstiNastaveElement.appendChild(satiVrNastElement);
	            
			    DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement,
			    		 									 opvnsrw.satiVrNast,
			    		 									 "satiVrsteNastaveNula",
			    		 									 xmlData);
			} else {
		    	DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement,
	        										 opvnsrw.satiVrNast,
	        										 "satiVrsteNastave",
	        										 xmlData);
			}  
		    		    	
	    	opterecenjaPredPoVrstamaNastaveElement.appendChild(opterecenjePredPoVrstiNastaveElement);
		}

		return opterecenjaPredPoVrstamaNastaveElement;
    }

    /**
     * Same layout and grade rules as the main transcript, but for flag 'N' courses and without any
     * temp rows, so these courses appear only in the XML.
     */
    private Element getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement() throws SQLException, CustomException {
        PrijepisOcjenaSupplementWrapper rw = new PrijepisOcjenaSupplementWrapper();
        if(oznJezik.getString().equals("en")) {
            rw.datumIspit.setFormat("dd/MM/yy");
        } else {
            rw.datumIspit.setFormat("d.M.yyyy.");
        }

        IntegerField satiUkupno = new IntegerField();
        satiUkupno.setFormat("###0");
        IntegerField okJMBAG = new IntegerField();
        SmallintField rbrOrgJedIzv = new SmallintField();
        CharField komentarPred = new CharField();

        // dohvat podataka
        DbCursor dbc = new DbCursor();
        dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaSupp("
                + JMBAG.getQuotedFormatted() + ","
                + sifVU.getQuotedFormatted() + ","
                + paralelniStudij.getQuotedFormatted() + ","
                + "'N'" + " )",
                new WrapperField[]{rw.sifPred, rw.nazPred,
                        rw.kratPred, rw.satiUkupno1, rw.satiUkupno2,
                        rw.ectsBod, rw.datumIspit,
                        rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek,
                        rw.polazeSe, rw.sifOrgJedIzv,
                        rw.rbrElUstNastSlusa});

        // Its own rbrOcjena count starts again at 1, independent of the main transcript's numbers.
        Element prijepisOcjena = xmlData.createElement("prijepisOcjenaNeUlazeUStjecanjeNaziva");
        int rbrOcjena = 0;

        while (dbc.fetchNext()) {
            Element ocjena = xmlData.createElement("ocjena");
            prijepisOcjena.appendChild(ocjena);
            rbrOcjena++;

            Integer rbrOcjenaInteger = new Integer(rbrOcjena);

            Element rbrOcjenaElement = xmlData.createElement("rbrOcjena");
            rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));
            ocjena.appendChild(rbrOcjenaElement);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);

            // zbrajanje sati
            satiUkupno.setValue((rw.satiUkupno1.getIntValue() + rw.satiUkupno2.getIntValue()));


            if (satiUkupno.isNull() == false
                    && satiUkupno.getIntValue() == 0) {
                Element satiUkupnoElement = xmlData.createElement("satiUkupno");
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

            // prazna ocjena, ocjena 'P' ili predmet koji se ne polaze (polazeSe = 'N') => ocjena = "+"
            if (rw.kratOcjena.getString().trim().length() == 0
                    || rw.kratOcjena.getString().trim().equals("P")) {
                rw.kratOcjena.setString("+");
            } else {
                if(rw.polazeSe.getString().equals("N")) {
                    rw.kratOcjena.setString("+");
                }
            }

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);

            if (rw.nazPred.isNull()) {
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifPred.getFormatted();

                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue("pred",
                                "nazPred",
                                "nazPred",
                                "no",
                                new String[] {"sifPred"},
                                keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
                        columnsHashMap,
                        padezHashMap,
                        xmlError,
                        notDescribedValue,
                        notDescribedValuesHashMap);
            }

            DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratPred, "kratPred", xmlData);
            DataSourceServices.appendChildFromWrapperField(ocjena, rw.rbrElUstNastSlusa, "semestarSlusanjaPred", xmlData);

            DbCursor dbc2 = new DbCursor();
            if (rw.sifOrgJedIzv.getInteger().equals(sifVU.getInteger())) {
                Element rbrOrgJedIzvElement = xmlData.createElement("rbrOrgJedIzv");

                Integer rbrOrgJedIzvInteger = new Integer(0);
                rbrOrgJedIzvElement.appendChild(xmlData.createTextNode(rbrOrgJedIzvInteger.toString()));
                ocjena.appendChild(rbrOrgJedIzvElement);
            } else {
                dbc2.openAndRelease("EXECUTE PROCEDURE izvanMatVUSupplement("
                        + JMBAG.getQuotedFormatted() + ","
                        + sifVU.getQuotedFormatted() + ","
                        + paralelniStudij.getQuotedFormatted() + ","
                        + rw.sifPred.getQuotedFormatted() + ","
                        + oznJezik.getQuotedFormatted() + ")",
                        new WrapperField[]{rbrOrgJedIzv, komentarPred});

                dbc2.fetchFirst();
                if (komentarPred.getFormatted().equals("") == false) {
                    DataSourceServices.appendChildFromWrapperField(ocjena, komentarPred, "komentarPred", xmlData);
                }

                DataSourceServices.appendChildFromWrapperField(ocjena, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
            }
        }
        return prijepisOcjena;
    }
    
    /** Dohvat dodatnih bodova
     */
    private Element getPrijepisDodEctsBodovaElement() throws SQLException, CustomException {
    	// Collects extra ECTS credits in two passes into one container: recognised credits
    	// numbered by the database, then credits outside teaching activities numbered on from
    	// there.
    	PrijepisDodEctsBodovaWrapper rw = new PrijepisDodEctsBodovaWrapper();
    	
        SmallintField rbrOrgJedIzv = new SmallintField();
        CharField komentarPred = new CharField();
        SmallintField sifPred = new SmallintField();
        Integer rbrBod = new Integer(0);
        
		DbCursor dbc = new DbCursor();
		// First pass keeps the database's rbrEcts for each dodBod.
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisDodECTSBodova("
                + JMBAG.getQuotedFormatted()
                + ","
                + sifVU.getQuotedFormatted()
                + ","
                + paralelniStudij.getQuotedFormatted()
                + ")",
                new WrapperField[]{rw.rbrEcts,
                        rw.naziv, rw.ectsBod, 
                        rw.kratOcjena,
                        rw.nazOcjena, 
                        rw.ulaziProsjek});
		
		Element prijepisDodEctsBodova = xmlData.createElement("prijepisDodEctsBodova");
        while (dbc.fetchNext()) {            			
			Element dodBod = xmlData.createElement("dodBod");
			prijepisDodEctsBodova.appendChild(dodBod);
			
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.rbrEcts, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
		}

        // dod ects bodovi izvan nast aktivnosti
        dbc.openAndRelease("EXECUTE PROCEDURE prijepisIzvanNastAktivSupp("
                        + JMBAG.getQuotedFormatted()
                        + ","
                        + sifVU.getQuotedFormatted()
                        + ","
                        + paralelniStudij.getQuotedFormatted() 
                        + ","
                        + oznJezik.getQuotedFormatted()
                        + ")",
            new WrapperField[]{rw.rbrEcts,
                    sifPred,
                    rw.naziv, rw.ectsBod, 
                    rw.kratOcjena,
                    rw.nazOcjena, 
                    rw.ulaziProsjek,
                    rbrOrgJedIzv, 
                    komentarPred});


        // The second pass numbers from the value rw.rbrEcts holds here, turning a negative value
        // into 0; if it holds 3, the next dodBod rows get 4, 5 and so on.
        rbrBod = rw.rbrEcts.getInteger();
        if (rbrBod.intValue() < 0) {
            rbrBod = new Integer(0);
        }
        while (dbc.fetchNext()) {
            Element dodBod = xmlData.createElement("dodBod");
            prijepisDodEctsBodova.appendChild(dodBod);
            // Unboxes, increments and reboxes the Integer before it is printed.
            rbrBod++;

            Element rbrEctsElement = xmlData.createElement("rbrEcts");
            rbrEctsElement.appendChild(xmlData.createTextNode(rbrBod.toString()));
            dodBod.appendChild(rbrEctsElement);

            DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);

            // Comment and outside-institution number are added only in this second pass; the first
            // pass has no such columns.
            if (komentarPred.getFormatted().equals("") == false) {
            	DataSourceServices.appendChildFromWrapperField(dodBod, komentarPred, "komentarPred", xmlData);
        	}

            DataSourceServices.appendChildFromWrapperField(dodBod, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
        }

        return prijepisDodEctsBodova;
    }
    
    /**
     * Turns the rows of the temp tables boravakTemp and periodTemp into boravak elements, each
     * with its periods taken from periodTemp rows of the same rbrOrgJedIzv.
     */
    private Element getBoravci() throws SQLException, CustomException {    	
		IntegerField sifOrgJedIzv = new IntegerField();
		SmallintField rbrOrgJedIzv = new SmallintField();
	  	DateField datumOd = new DateField();
	  	DateField datumDo = new DateField();
	  	SmallintField akGodinaBoravak = new SmallintField();
	  	CharField oznElUstNastBoravak = new CharField();
	  	SmallintField rbrElUstNastBoravak = new SmallintField();	
	  	CharField izvanSemestra = new CharField();
	  	SmallintField sifProgramLL = new SmallintField(); 
		CharField nazOrgJedIzv = new CharField();
		CharField nazMjesto = new CharField();
		CharField nazDrzava = new CharField();
		CharField nazProgramLL = new CharField();
		
        // Only English changes the date format; other languages keep the fields' default.
        if (oznJezik.getString().equals("en")) {
        	datumOd.setFormat("dd/MM/yy");
        	datumDo.setFormat("dd/MM/yy");
        }
        
        Element boravci = xmlData.createElement("boravci");
        
        DbCursor dbc2 = new DbCursor();
        // WHERE 1=1 takes every row of boravakTemp.
        dbc2.openAndRelease("SELECT rbrOrgJedIzv "
        		+ "    , sifOrgJedIzv "
        		+ "    , nazOrgJedIzv "
        		+ "    , nazMjesto "
        		+ "    , nazDrzava "
        		+ "    , sifProgramLL "
        		+ "    , nazProgramLL "
    			+ " FROM boravakTemp"
    			+ " WHERE 1=1",        
        new WrapperField[]{rbrOrgJedIzv, sifOrgJedIzv,
                nazOrgJedIzv, nazMjesto,
                nazDrzava, sifProgramLL,
                nazProgramLL});

        DbCursor dbc3;
        while (dbc2.fetchNext()) {
            Element boravak = xmlData.createElement("boravak");
            boravci.appendChild(boravak);
            
            DataSourceServices.appendChildFromWrapperField(boravak, rbrOrgJedIzv, "rbrOrgJedIzv", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazOrgJedIzv, "nazOrgJedIzv", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazMjesto, "nazMjesto", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazDrzava, "nazDrzava", xmlData);
            DataSourceServices.appendChildFromWrapperField(boravak, nazProgramLL, "nazProgramLL", xmlData);

            // periodi boravka iz periodTemp
            // --------------------------
            dbc3 = new DbCursor();
		    // The key is pasted unquoted, so rbrOrgJedIzv must format as a plain number.
		    dbc3.openAndRelease(
		                    "SELECT akGodina " +
		                    "     , oznElUstNast " +
		                    "     , rbrElUstNast " +
		                    "     , izvanSemestra " +
		                    "     , datumOd " +
		                    "     , datumDo " +
		                    " FROM periodTemp" +
		                    " WHERE rbrOrgJedIzv = " + rbrOrgJedIzv.getFormatted(),
                    new WrapperField[]{akGodinaBoravak, oznElUstNastBoravak, rbrElUstNastBoravak, izvanSemestra,
                                    datumOd, datumDo});

        	// Added even when no period matches, giving an empty periodi.
        	Element periodi = xmlData.createElement("periodi");
            boravak.appendChild(periodi);
        	while (dbc3.fetchNext()) {
                Element period = xmlData.createElement("period");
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
	 * Ishodi učenja studijskih programa (element ishodiUcenja/ishodUcenja)
	 */
	private Element getIshodiUcenjaStudProg(DateField datZavrsetakStudij)
	                                throws SQLException, CustomException {

        // Collects distinct learning-outcome texts over all programme codes of the student's last
        // branches for the academic year of completion, numbers them 1..n and writes each as an
        // element and a temp row.
        Element ishodiUcenjaElement = xmlData.createElement("ishodiUcenja");
		IntegerField rbr = new IntegerField();
		CharField opisIU = new CharField();
		ArrayList<Integer> sifUpisnikList = new ArrayList<Integer>();    						
		ArrayList<String> opisIshodUcenjaList = new ArrayList<String>();

		SmallintField sifSmjerZavrsetak = new SmallintField();
		sifSmjerZavrsetak.setNull();

		DbCursor dbcSmjerZavrsetak = new DbCursor();
		dbcSmjerZavrsetak.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ")",
            new WrapperField[]{sifSmjerZavrsetak});
		// The do-while runs its body once even with no branch row, with sifSmjerZavrsetak still
		// null from setNull.
		dbcSmjerZavrsetak.fetchFirst();

		do {
			SmallintField akGodinaOdUpisnik = new SmallintField(); 
			akGodinaOdUpisnik.setNull();
			IntegerField sifStudProgUpisnik = new IntegerField();
			sifStudProgUpisnik.setNull();

			DbCursor dbcStudProgUpisnik = new DbCursor();
			// getAktAkGodina turns the completion date into the academic year passed to the
			// lookup.
			dbcStudProgUpisnik.openAndRelease("EXECUTE PROCEDURE "
					+ "getStudProgUpisnikZaSmjerUAkGod ("
					+ sifVU.getQuotedFormatted() + ", "
					+ sifSmjerZavrsetak.getQuotedFormattedForInsert()
					+ ", getAktAkGodina ("
					+ datZavrsetakStudij.getQuotedFormattedForInsert() 
					+ "))",
				new WrapperField[]{sifStudProgUpisnik, akGodinaOdUpisnik});
		 			
			dbcStudProgUpisnik.fetchFirst();
			
	        // šifra iz Upisnika
	        if (sifStudProgUpisnik.isNull()) { 
				// Checked after the first fetch only: no programme code for a branch stops the
				// supplement.
				throw new CustomException("<html>Za element strukture studija"
				        + " sa šifrom <b>"
					    + sifSmjerZavrsetak.getFormatted() + "</b>"
					    + "<br>nije evidentirana / ne može se odrediti "
					    + "<br>šifra iz Upisnika studijskih programa!</html>");
			} 

			// Each code is kept once, in first-seen order, even if several branches share it.
			do {
		  	    if (sifUpisnikList.contains(sifStudProgUpisnik.getInteger()) == false) {
	 	  	        sifUpisnikList.add(sifStudProgUpisnik.getInteger());
			    }
			} while (dbcStudProgUpisnik.fetchNext());
	  	
		} while (dbcSmjerZavrsetak.fetchNext());

		for (int i=0; i< sifUpisnikList.size(); i++) {
			CharField opisIshodUcenja = new CharField();
			opisIshodUcenja.setNull();
			CharField labela = new CharField();
			labela.setNull();

			DbCursor dbcIshodUcenja = new DbCursor();
			dbcIshodUcenja.openAndRelease("EXECUTE PROCEDURE "
					+ "getStudProgUpisnikIshodUcenjaAkGodVU ("
	        		+ sifVU.getQuotedFormatted() + ", "
	        		+ sifUpisnikList.get(i).toString() + ", "
	        		+ "getAktAkGodina ("
	        		+ datZavrsetakStudij.getQuotedFormattedForInsert()
	        		+ "), "
	        		+ oznJezik.getQuotedFormattedForInsert()
	        		+ ")",
                new WrapperField[]{opisIshodUcenja, labela});

			// A programme code with no outcome rows for that year fails the supplement, naming the
			// code and the completion date.
			if (dbcIshodUcenja.getRowCount() == 0) {
				throw new CustomException("<html>Za studijski program sa šifrom "
				            + "iz Upisnika <b>" + sifUpisnikList.get(i).toString()   
				            + "</b>"
	                        + "<br>i akademsku godinu datuma završetka"
	                        + " studentovog studija (<b>"
	                        + datZavrsetakStudij.getFormatted()
	                        + "</b>)<br>nisu evidentirani ishodi učenja"
	                        + " studijskog programa u akademskoj godini!"
	                        + "</html>");
			}

			while(dbcIshodUcenja.fetchNext()) {
				// A missing text fails at once rather than being collected in xmlError.
				if (opisIshodUcenja.isNull()) {
					throw new CustomException("<html>Za ishod učenja"
					    + " s labelom <b>" + labela.getString() + "</b>"
					    + " <br>nedostaje opis"
					    + " na jeziku <b>" + oznJezik.getFormatted() + "</b>!</html>");
				}
		
				// Duplicate texts from different programmes appear once; numbering follows first
				// appearance.
				if (opisIshodUcenjaList.contains(opisIshodUcenja.getString()) == false) {
					opisIshodUcenjaList.add(opisIshodUcenja.getString());
				}
			}
		}
		
		for (int i=0; i< opisIshodUcenjaList.size(); i++) {
			// Example: two distinct texts give rbrIshodUcenja 1 and 2, and temp rows at redniBroj
			// 1 and 2 with no parent.
			rbr.setValue(i + 1);
			opisIU.setValue(opisIshodUcenjaList.get(i));
			
			Element ishodUcenjaElement = xmlData.createElement("ishodUcenja");
			ishodiUcenjaElement.appendChild(ishodUcenjaElement);
			
			DataSourceServices.appendChildFromWrapperField(ishodUcenjaElement, rbr, "rbrIshodUcenja", xmlData);
		    DataSourceServices.appendChildFromWrapperField(ishodUcenjaElement, opisIU, "opisIshodUcenja", xmlData);

			ubaciSadrzajStavke(33,
				                "nazIshodUcenjaStudProg",
				                rbr.getIntValue(),
				                opisIU.getQuotedFormattedForInsert(),
				                null);
		}

    	return ishodiUcenjaElement;
	}
	    
	/**
	 * Builds zavrsetakStudija: study start and end dates, honours, certificate number, theses with
	 * mentors, dates and grades, and the overall grade. It reads the student's first last branch
	 * and, when there is one, a second branch's thesis.
	 */
	private Element getZavrsetakStudijaElement() throws SQLException, CustomException {
		DateField datumPocetkaStudija = new DateField();
  	  	DateField datumDovrsetkaStudija = new DateField();
  	  		                        	  	  	
  	  	CharField brojIspraveZavrsetkaStudija = new CharField();
  	  	CharField nazivIspraveZavrsetkaStudija = new CharField();
  	  	
  	  	CharField OIBmentor = new CharField();
  	  	CharField mentor = new CharField();
  		CharField OIBmentorDrugi = new CharField();
  		CharField mentorDrugi = new CharField();
  		CharField ulogaMentorDrugi = new CharField();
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
		
		// Role text for the first mentor of every thesis; second mentors use the role the
		// procedure returns.
		CharField ulogaMentor = new CharField();
		ulogaMentor.setValue("mentor");

  	  	// Four digits with three decimals, printed with one to three decimals by "#.0##".
  	  	ukOcjenaStudij.setDigits(4);			
  	  	ukOcjenaStudij.setDecimals(3);
  	  	ukOcjenaStudij.setFormat("#.0##");
  		
        Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");

        // Cursor stays open: its first row drives the main thesis, and a second row, if any,
        // drives the thesis block for the second branch at the end.
        DbCursor dbcSmjer = new DbCursor();
        dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
                + JMBAG.getQuotedFormatted() + ", "
                + sifVU.getQuotedFormatted() + ", "
                + paralelniStudij.getQuotedFormatted() + ")",
            new WrapperField[]{sifSmjer});
        dbcSmjer.fetchFirst();
        
        // Single-row procedure returning all completion data for the first branch; the field order
        // must match its columns.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudijaAll ("
				        + JMBAG.getQuotedFormatted() + ", "
				        + sifVU.getQuotedFormatted() + ", "
				        + sifSmjer.getQuotedFormatted() + ", "
				        + paralelniStudij.getQuotedFormatted() + ", "
				        + oznJezik.getQuotedFormatted() + ", 'I')",
		        new WrapperField[]{datumPocetkaStudija,
		                			datumDovrsetkaStudija,
		                			nazCumLaude,
		                			latNazCumLaude,    
		              			    brojIspraveZavrsetkaStudija,
		              			    nazivIspraveZavrsetkaStudija, 
					              	OIBmentor, mentor,
					              	OIBmentorDrugi, mentorDrugi,
					              	ulogaMentorDrugi,
					              	naslov,datumObrane,
					              	kratOcjenaRada, kratOcjenaObrane,
					              	brojZapisnikaObrane,
                                    ukOcjenaStudij,
					              	datDokumZavStudij});

        String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        String finalDatOpis = getDugiOpisDatuma(datumPocetkaStudija,
        		oznJezik.getString(),oznPadez);

        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatOpis);

        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumPocetkaStudija", xmlData);
        
    	// Same case rule again, so every date in this element follows the document language.
    	oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
    	finalDatOpis = getDugiOpisDatuma(datumDovrsetkaStudija,
        		oznJezik.getString(),oznPadez);
        dugiOpisDatuma.setValue(finalDatOpis);

        // Long form in the XML, plain completion date in the datumZavStud row.
        DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumDovrsetkaStudija", xmlData);
		ubaciSadrzajStavke(33,
		                "datumZavStud",
		                1,
		                datumDovrsetkaStudija.getQuotedFormattedForInsert(),
		                null);

	  	DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazCumLaude, "nazCumLaude", xmlData);
	  	DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, latNazCumLaude, "latNazCumLaude", xmlData);
	  	DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", xmlData);

        ubaciSadrzajStavke(33,
                           "jedinstveniBrojIsprave",
                           1,
                           brojIspraveZavrsetkaStudija.getQuotedFormattedForInsert(),
                           null);

		// Always present, possibly empty when no thesis title exists.
		Element zavrsniRadovi = xmlData.createElement("zavrsniRadovi");
	  	zavrsetakStudija.appendChild(zavrsniRadovi);	
	  	
	  	// Blank title means no first-branch thesis, and the other-theses query inside this block
	  	// is skipped as well.
	  	if (naslov.getString().trim().length() != 0) {
	        Element zavrsniRad = xmlData.createElement("zavrsniRad");
	        zavrsniRadovi.appendChild(zavrsniRad);
	        rbrStudij.setValue(1); // za smjer
	        DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");

	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov, "naslov", xmlData);
			ubaciSadrzajStavke(33,
				                "naslovZavrsniRad",
				                1,
				                naslov.getQuotedFormattedForInsert(),
				                null);
			
	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor, "mentor", xmlData);	        			

            // A missing tax number is recorded as the quoted literal '-', since ubaciSadrzajStavke
            // pastes values unchanged.
            if (OIBmentor.isNull() == false) {
                ubaciSadrzajStavke(33,
                                   "oibMentor",
                                    1,
                                    OIBmentor.getQuotedFormattedForInsert(),
                                    1);
            } else {
                ubaciSadrzajStavke(33,
                        "oibMentor",
                        1,
                        "'-'",
                        1);
            }
	
            ubaciSadrzajStavke(33,
                    "puniNazivMentor",
                    1,
                    mentor.getQuotedFormattedForInsert(),
                    1);

            ubaciSadrzajStavke(33,
                    "ulogaMentor",
                    1,
                    ulogaMentor.getQuotedFormattedForInsert(),
                    1);

	        // mentor2 is appended even when empty; its rows are written only when a second mentor
	        // exists.
	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi, "mentor2", xmlData);	
	        if (mentorDrugi.isNull() == false) {
                if (OIBmentorDrugi.isNull() == false) {
                    ubaciSadrzajStavke(33,
                                        "oibMentor",
                                        2,
                                        OIBmentorDrugi.getQuotedFormattedForInsert(),
                                        1);
                } else {
                    ubaciSadrzajStavke(33,
                            "oibMentor",
                            2,
                            "'-'",
                            1);
                }

	            ubaciSadrzajStavke(33,
					                "puniNazivMentor",
					                2,
					                mentorDrugi.getQuotedFormattedForInsert(),
					                2);

                ubaciSadrzajStavke(33,
                        "ulogaMentor",
                        2,
                        ulogaMentorDrugi.getQuotedFormattedForInsert(),
                        2);
		       
	        }
	        
	    	oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
	    	// Without a defence date the element gets an empty string while the row still gets the
	    	// raw, null date.
	    	if (datumObrane.isNull() == false) {
	    		finalDatOpis = getDugiOpisDatuma(datumObrane,
	        		oznJezik.getString(),oznPadez);
	    	} else {
	    		finalDatOpis = "";
	    	}
	    	
	        dugiOpisDatuma.setValue(finalDatOpis);
	
	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", xmlData);
			ubaciSadrzajStavke(33,
				                "datumObrane",
				                1,
				                datumObrane.getQuotedFormattedForInsert(),
				                1);
			            
	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada, "kratOcjenaRada", xmlData);
	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane, "kratOcjenaObrane", xmlData);
	        DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane, "brojZapisnikaObrane", xmlData);	        						            
	                        		        
	        // ostali zavrsni radovi 
	        String upit = "EXECUTE PROCEDURE getOstaliZavRadoviAll ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ sifSmjer.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ")";
	
	        DbCursor dbcOstali = new DbCursor();
			dbcOstali.openAndRelease(upit,
				new WrapperField[]{OIBmentor, mentor, OIBmentorDrugi, mentorDrugi, ulogaMentorDrugi,
				                    naslov, datumObrane, kratOcjenaRada, kratOcjenaObrane, brojZapisnikaObrane});
	      				
			while(dbcOstali.fetchNext()) {
				// Each titled row becomes a zavrsniRad with rbrStudij 2 and fixed row numbers 2, 3
				// and 4, so several such rows repeat the same redniBroj values.
				if (naslov.isNull() == false) {
			        zavrsniRad = xmlData.createElement("zavrsniRad");
			        zavrsniRadovi.appendChild(zavrsniRad);
			        
			        rbrStudij.setValue(2);	// znaci drugi zavrsni
			        
			        DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");
	
			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov, "naslov", xmlData);
					ubaciSadrzajStavke(33,
						                "naslovZavrsniRad",
						                2,
						                naslov.getQuotedFormattedForInsert(),
						                null);
					
			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor, "mentor", xmlData);
			        
			        if (OIBmentor.isNull() == false) {
                        ubaciSadrzajStavke(33,
                                           "oibMentor",
                                            3,
                                            OIBmentor.getQuotedFormattedForInsert(),
                                            2);
                    } else {
                        ubaciSadrzajStavke(33,
                                "oibMentor",
                            3,
                            "'-'",
                    2);
                    }
			
                    ubaciSadrzajStavke(33,
                            "puniNazivMentor",
                            3,
                            mentor.getQuotedFormattedForInsert(),
                            3);

                    ubaciSadrzajStavke(33,
                            "ulogaMentor",
                            3,
                            ulogaMentor.getQuotedFormattedForInsert(),
                            3);

			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi, "mentor2", xmlData);	
			        if (mentorDrugi.isNull() == false) {
                        if (OIBmentorDrugi.isNull() == false) {
                            ubaciSadrzajStavke(33,
                                                "oibMentor",
                                                4,
                                                OIBmentorDrugi.getQuotedFormattedForInsert(),
                                                2);
                        }

                        ubaciSadrzajStavke(33,
			                "puniNazivMentor",
			                4,
			                mentorDrugi.getQuotedFormattedForInsert(),
			                4);

                        ubaciSadrzajStavke(33,
                                "ulogaMentor",
                                4,
                                ulogaMentorDrugi.getQuotedFormattedForInsert(),
                                4);
			        }
			        
			    	oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
			    	if (datumObrane.isNull() == false) {
			    		finalDatOpis = getDugiOpisDatuma(datumObrane,
			        		oznJezik.getString(),oznPadez);
			    	} else {
			    		finalDatOpis = "";
			    	}
			    	dugiOpisDatuma.setValue(finalDatOpis);
			
			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", xmlData);
					// This row stores the long spelled-out date, unlike the main thesis row, which
					// stores the raw date.
					ubaciSadrzajStavke(33,
						                "datumObrane",
						                2,
						                dugiOpisDatuma.getQuotedFormattedForInsert(),
						                2);
					
			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada, "kratOcjenaRada", xmlData);
			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane, "kratOcjenaObrane", xmlData);
			        DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane, "brojZapisnikaObrane", xmlData);
				}
			}
		}
		
		// A second last branch refetches the completion procedure for that branch into the shared
		// fields, so ukOcjenaStudij appended at the end then holds the second branch's value.
		if (dbcSmjer.fetchNext()) { 
			// zavrsni rad na drugom smjeru
			CharField OIBmentor2 = new CharField();
			CharField mentor2 = new CharField();
			CharField OIBmentorDrugi2 = new CharField();
			CharField mentorDrugi2 = new CharField();
			CharField ulogaMentorDrugi2 = new CharField();
	  		CharField naslov2 = new CharField();
	  	  	DateField datumObrane2 = new DateField();
	  		CharField kratOcjenaRada2 = new CharField();
	  		CharField kratOcjenaObrane2 = new CharField();
			CharField brojZapisnikaObrane2 = new CharField();
			
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudijaAll ("
			        + JMBAG.getQuotedFormatted() + ", "
			        + sifVU.getQuotedFormatted() + ", "
			        + sifSmjer.getQuotedFormatted() + ", "
			        + paralelniStudij.getQuotedFormatted() + ", "
			        + oznJezik.getQuotedFormatted() + ", 'I')",
	        	new WrapperField[]{datumPocetkaStudija,
		                			datumDovrsetkaStudija,
		                			nazCumLaude,
		                			latNazCumLaude,    
		              			    brojIspraveZavrsetkaStudija,
		              			    nazivIspraveZavrsetkaStudija, 
				              	OIBmentor2, mentor2,
				              	OIBmentorDrugi2, mentorDrugi2,
				              	ulogaMentorDrugi2,
				              	naslov2, datumObrane2,
				              	kratOcjenaRada2, kratOcjenaObrane2,
				                brojZapisnikaObrane2,
                                ukOcjenaStudij,
				              	datDokumZavStudij});        

			// Second-branch thesis: rbrStudij 2, title row 2, mentor rows 3 and 4, all written
			// without a parent.
			if (naslov2.getString().trim().length() != 0) {
		        Element zavrsniRad = xmlData.createElement("zavrsniRad");
		        zavrsniRadovi.appendChild(zavrsniRad);
		        rbrStudij.setValue(2);	// znaci drugi zavrsni
		        
		        DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");

		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov2, "naslov", xmlData);
				ubaciSadrzajStavke(33,
					                "naslovZavrsniRad",
					                2,
					                naslov2.getQuotedFormattedForInsert(),
					                null);
				
		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor2, "mentor", xmlData);
		        
		        if (OIBmentor2.isNull() == false) {
                    ubaciSadrzajStavke(33,
                                       "oibMentor",
                                        3,
                                        OIBmentor2.getQuotedFormattedForInsert(),
                                        null);
                } else {
                    ubaciSadrzajStavke(33,
                            "oibMentor",
                        3,
                        "'-'",
                null);
                }
		
                ubaciSadrzajStavke(33,
                        "puniNazivMentor",
                        3,
                        mentor2.getQuotedFormattedForInsert(),
                        null);

                ubaciSadrzajStavke(33,
                        "ulogaMentor",
                        3,
                        ulogaMentor.getQuotedFormattedForInsert(),
                        null);

		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi2, "mentor2", xmlData);	
		        if (mentorDrugi2.isNull() == false) {
                    if (OIBmentorDrugi2.isNull() == false) {
                        ubaciSadrzajStavke(33,
                                            "oibMentor",
                                            4,
                                            OIBmentorDrugi2.getQuotedFormattedForInsert(),
                                            null);
                    } else {
                        ubaciSadrzajStavke(33,
                                "oibMentor",
                                4,
                                "'-'",
                        null);
                    }

		        	ubaciSadrzajStavke(33,
		                "puniNazivMentor",
		                4,
		                mentorDrugi2.getQuotedFormattedForInsert(),
		                null);

                    ubaciSadrzajStavke(33,
                            "ulogaMentor",
                            4,
                            ulogaMentorDrugi2.getQuotedFormattedForInsert(),
                            null);
	
		        }

		    	oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
		    	if (datumObrane2.isNull() == false) {
		    		finalDatOpis = getDugiOpisDatuma(datumObrane2,
		        		oznJezik.getString(),oznPadez);
		    	} else {
		    		finalDatOpis = "";
		    	}

		    	dugiOpisDatuma.setValue(finalDatOpis);
		
		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", xmlData);
				ubaciSadrzajStavke(33,
					                "datumObrane",
				            2,
					                dugiOpisDatuma.getQuotedFormattedForInsert(),
					                null);
				
		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada2, "kratOcjenaRada", xmlData);
		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane2, "kratOcjenaObrane", xmlData);
		        DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane2, "brojZapisnikaObrane", xmlData);
			}
		}

	  	// The overall grade is added last, after the theses.
	  	DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, ukOcjenaStudij, "ukOcjenaStudij", xmlData);

	  	return zavrsetakStudija;
	}
    
    /**
     * Writes one kvalifikacijaStudij per last branch with qualification and title names for
     * oznSpol at the version date, plus three temp rows per branch; the first branch is numbered 1
     * and every later one 2.
     */
    private Element getKvalifikacije(DateField datumVerzijaPodataka) throws SQLException, CustomException {
    	IntegerField sifraKvalifikacije = new IntegerField(); 
  		CharField nazivKvalifikacije =  new CharField();	 		
	 	CharField nazivTitule = new CharField();
	 	SmallintField rbrStudij = new SmallintField();
	 	rbrStudij.setValue(1);
 		
    	Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");
    	        	
	 	DbCursor dbcSmjer = new DbCursor();	 	
	 	
	 	dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
	                + JMBAG.getQuotedFormatted() + ", "
	                + sifVU.getQuotedFormatted() + ", "
	                + paralelniStudij.getQuotedFormatted() + ")",
	            new WrapperField[]{sifSmjer});
	 	// The do-while assumes at least one branch; with none, the body still runs once with the
	 	// leftover sifSmjer.
	 	dbcSmjer.fetchFirst();
	 	
      	do {
      		Element kvalifikacija = xmlData.createElement("kvalifikacijaStudij"); 
          	kvalifikacije.appendChild(kvalifikacija);
      		// 'E' is passed as a fixed flag; the procedure chooses the names for the branch,
      		// language, sex and version date.
      		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppKvalifikacijaSifra ("
						+ sifVU.getQuotedFormatted() + ", "
						+ sifSmjer.getQuotedFormatted() + ", "
						+ oznJezik.getQuotedFormatted() + ", "
						+ oznSpol.getQuotedFormatted() + ", 'E', "
						+ datumVerzijaPodataka.getQuotedFormatted() + ")",
						new WrapperField[]{sifraKvalifikacije, nazivKvalifikacije, nazivTitule});
			
			DataSourceServices.appendAttributeFromWrapperField(kvalifikacija,
																rbrStudij,
																"rbrStudij");
			
			DataSourceServices.appendChildFromWrapperField(kvalifikacija,
	            											nazivKvalifikacije,
	            											"nazivKvalifikacije",
	            											xmlData);
			
			DataSourceServices.appendChildFromWrapperField(kvalifikacija,
					nazivTitule,
					"nazivTitule",
					xmlData);

		   	  // The row number doubles as parent, so with two branches rows are (1,1) and (2,2).
		   	  ubaciSadrzajStavke(33,
			                "sifStrucniNaziv",
			                rbrStudij.getIntValue(),
			                sifraKvalifikacije.getQuotedFormattedForInsert(),
			                rbrStudij.getIntValue());

	   	      ubaciSadrzajStavke(33,
             		   "nazStrucniNaziv",
             	 	   rbrStudij.getIntValue(),
             		   nazivKvalifikacije.getQuotedFormattedForInsert(),
             	 	   rbrStudij.getIntValue());

	   	      ubaciSadrzajStavke(33,
	   	       		 "kratStrucniNaziv",
	                   rbrStudij.getIntValue(),
	                   nazivTitule.getQuotedFormattedForInsert(),
	                   rbrStudij.getIntValue());

            // Example: three branches get rbrStudij 1, 2, 2.
            rbrStudij.setValue(2); // 2. smjer 
        } while (dbcSmjer.fetchNext());

      	return kvalifikacije;
    }

    /**
     * Returns spojeniNazivKvalifikacije only for students with exactly two last branches and a
     * non-null combined name, otherwise null.
     */
    private Element getSpojeniNazivKvalifikacijeElement() throws SQLException, CustomException {
        Element spojeniNazivKvalifikacijeElement = null;
        CharField spojeniNazivKvalifikacije = new CharField();
    	List<String> smjerovi = new ArrayList<String>();
	 	DbCursor dbcSmjer = new DbCursor();

	 	dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
	                + JMBAG.getQuotedFormatted() + ", "
	                + sifVU.getQuotedFormatted() + ", "
	                + paralelniStudij.getQuotedFormatted() + ")",
	            new WrapperField[]{sifSmjer});
        // Collects branch codes as strings to count them and pass them on.
        while (dbcSmjer.fetchNext()) {
            smjerovi.add(sifSmjer.getString());
        }
       
        // spojeni naziv samo za studente s dva smjera
        if (smjerovi.size() != 2) {
            return spojeniNazivKvalifikacijeElement;
        }        
         // Codes are pasted unquoted and an empty code becomes SQL NULL; 33 is the document kind,
         // matching the rows written here.
         DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSpojeniNazivKvalifikacije ("
                + sifVU.getQuotedFormattedForInsert() + ", "
                + (!smjerovi.get(0).isEmpty() ? smjerovi.get(0) : "NULL") + ", "
                + (!smjerovi.get(1).isEmpty() ? smjerovi.get(1) : "NULL") + ", "
                + oznJezik.getQuotedFormattedForInsert() + ", "
                + oznSpol.getQuotedFormattedForInsert() + ", 33, " + // isprava
                datumVerzijaPodataka.getQuotedFormatted()
                 + ")",
                new WrapperField[]{spojeniNazivKvalifikacije});
        
        if (!spojeniNazivKvalifikacije.isNull()) {
            spojeniNazivKvalifikacijeElement = xmlData.createElement("spojeniNazivKvalifikacije");
            spojeniNazivKvalifikacijeElement.appendChild(xmlData.createTextNode(spojeniNazivKvalifikacije.getFormatted().trim()));
        }

        return spojeniNazivKvalifikacijeElement;
    }
    
    // +---------------------------+
    // | studijski program         |
    // +---------------------------+
    private Element getStudijskiProgramElement(DateField datumVerzijaPodataka,
            								   DateField datZavrsetakStudij) 
    								throws SQLException, CustomException {    	
    	// Builds studijskiProgram from the current sifSmjer: type and level names, the ECTS and
    	// final-exam flags, then the combined name, scientific area and branch list from
    	// getSmjerovi.
    	Element studijskiProgramElement = xmlData.createElement("studijskiProgram");
    	
    	// element nazVrsteStudij, nazRazineStudij
        // ---------------------------------------
    	CharField nazVrsteStudij = new CharField();
    	CharField nazRazineStudij = new CharField();
    	
     	DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSvjPuniNazivVrsteStudij ("
                + sifVU.getQuotedFormatted() + ", "
                + sifSmjer.getQuotedFormatted() + ", "
                + oznJezik.getQuotedFormatted() + ", "
                + datumVerzijaPodataka.getQuotedFormatted() + ")",
	            new WrapperField[]{nazVrsteStudij, nazRazineStudij});
    	
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazVrsteStudij, "nazVrsteStudij", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazRazineStudij, "nazRazineStudij", xmlData);

        // ispisECTS, postojiDiplZavIspit
    	CharField ispisECTS = new CharField();
    	CharField postojiDiplZavIspit = new CharField();
    	
    	// The level version comes from getRazStudijVerzija at the version date, so older records
    	// keep their older flags.
    	DbStatement.executeSelectIntoAndRelease(" SELECT razStudijVerzija.ispisECTS, smjer.postojiDiplZavIspit "                                                                       
                + "FROM razStudijVerzija, smjer "
                + "WHERE smjer.sifRazStudij = razStudijVerzija.sifRazStudij "
                + "AND smjer.sifSmjer = "
                + sifSmjer.getQuotedFormatted()
                + " AND smjer.sifVU = "
                + sifVU.getQuotedFormatted() 
                + " AND razStudijVerzija.rbrVerzija = getRazStudijVerzija (razStudijVerzija.sifRazStudij, "
                + datumVerzijaPodataka.getQuotedFormatted()
                + ")",
            new WrapperField[]{ispisECTS, postojiDiplZavIspit});
       	
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisECTS, "ispisECTS", xmlData);
        DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, postojiDiplZavIspit, "postojiDiplZavIspit", xmlData);       

    	Element smjerovi = null;

    	// getSmjerovi puni i puniNazivElement i podrucjeStudijElement
    	smjerovi = getSmjerovi(datZavrsetakStudij);
    	// Safe only after getSmjerovi, which creates these two elements; appending them before
    	// would append null.
    	studijskiProgramElement.appendChild(puniNazivElement);
    	studijskiProgramElement.appendChild(podrucjeStudijElement);
    	studijskiProgramElement.appendChild(smjerovi);
        
        return studijskiProgramElement;
    }
    
    /**
     * Walks the student's last branches. For each it records programme codes, scientific fields
     * and areas as parent-linked temp rows, and adds a smjer element per branch of the completion
     * structure. As side effects it sets puniNazivElement and podrucjeStudijElement.
     */
    private Element getSmjerovi(DateField datZavrsetakStudij) throws SQLException, CustomException {
        Element smjerovi = xmlData.createElement("smjerovi");

        SmallintField rbrIspis = new SmallintField(); 
  		SmallintField sifSmjer2 = new SmallintField(); 
		CharField nazSmjer = new CharField(); 
		CharField kratSmjer = new CharField(); 
		SmallintField sifTipSmjer = new SmallintField(); 
		CharField nazTipSmjer = new CharField();
		CharField puniNazivZavProg = new CharField();
		// Starts with one NUL character; String.trim drops characters up to U+0020, so the trims
		// at the end remove it from both strings.
		String puniNaziv = new String("\0"); 

	    String strPodrucjeStudij = new String("\0");

		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
                + JMBAG.getQuotedFormatted() + ", "
                + sifVU.getQuotedFormatted() + ", "
                + paralelniStudij.getQuotedFormatted() + ")",
            new WrapperField[]{sifSmjer});
		dbcSmjer.fetchFirst();
		
		// rbrSmjer counts branches; the other three counters run across all branches, so their row
		// numbers never restart.
		int rbrSmjer = 0;
		int cnt = 0; // tag sifStudProgUpisnik
		int cntPolje = 0; // tag oznZnanstvenoPolje
		int cntPodrucje = 0; // tag oznZnanstvenoPodrucje

		do {
			rbrSmjer++;
	        SmallintField akGodinaOdUpisnik = new SmallintField();
	        akGodinaOdUpisnik.setNull();	 			
	        IntegerField sifStudProgUpisnik = new IntegerField();
	        sifStudProgUpisnik.setNull();
		
			DbCursor dbcStudProgUpisnik = new DbCursor();	  				  			
			dbcStudProgUpisnik.openAndRelease("EXECUTE PROCEDURE "
							+ "getStudProgUpisnikZaSmjerUAkGod ("
							+ sifVU.getQuotedFormatted() + ", "
							+ sifSmjer.getQuotedFormattedForInsert()
							+ ", getAktAkGodina ("
							+ datZavrsetakStudij.getQuotedFormattedForInsert() 
							+ "))",
				new WrapperField[]{sifStudProgUpisnik, akGodinaOdUpisnik});

	        // Every programme code becomes a row numbered by the global cnt and parented to the
	        // branch number; two branches with one code each give rows (1,1) and (2,2).
	        while (dbcStudProgUpisnik.fetchNext()) {
	            cnt++;								

	    	  	// sifStudProgUpisnik se veze uz redni broj smjera
				ubaciSadrzajStavke(33,
	       		                "sifStudProgUpisnik",
	       		                cnt,
	       		                sifStudProgUpisnik.getQuotedFormattedForInsert(),
	       		                rbrSmjer); 
            }			
            // After the loop the field still holds the last code, so null means the branch had no
            // code at all.
            if (sifStudProgUpisnik.isNull()) { 
				throw new CustomException("<html>Za element strukture studija"
				        + " sa šifrom <b>"
					    + sifSmjer.getFormatted() + "</b>"
					    + "<br>nije evidentirana / ne može se odrediti "
					    + "<br>šifra iz Upisnika studijskih programa!</html>");
			} 
	        // znanstvena ili umjetnicka polja, podrucja
	        CharField polje = new CharField();
	        polje.setNull();
	        CharField poljeOznaka = new CharField();
	        poljeOznaka.setNull();
	        IntegerField poljeSifra = new IntegerField();
	        poljeSifra.setNull();
	        SmallintField vrstaPolje = new SmallintField();
	        vrstaPolje.setNull();
	        CharField nazPolje = new CharField();
	        CharField nazPodrucje = new CharField();
	   	  
			DbCursor dbcNazPolje = new DbCursor();
			String strPoljeSmjer = "";
			String strPodrucjeSmjer = "";
			

			// Type 2 with case 'no' asks for the branch's fields in the nominative for the
			// completion year; no rows stops the supplement.
			dbcNazPolje.openAndRelease("EXECUTE PROCEDURE getNazivPPGZaSmjer ("
							+ sifVU.getQuotedFormatted() + ", "
		    		        + sifSmjer.getQuotedFormatted() + ", "
		    		        + oznJezik.getQuotedFormatted() + ", "
		    		        + "'no', "
		    		        + "getAktAkGodina("
		    		        + datZavrsetakStudij.getQuotedFormattedForInsert()			
		    		        + "), 2)",
		        new WrapperField[]{poljeSifra, polje, poljeOznaka,
		                    vrstaPolje});

			if (dbcNazPolje.getRowCount() == 0) {
			    throw new CustomException("<html>Za element strukture studija"
                         + " sa šifrom <b>" + sifSmjer.getString() + "</b>"
                         + "<br>nije evidentirano znanstveno ili umjetničko polje"
                         + " koje vrijedi<br>u akademskoj godini datuma završetka"
                         + " studija (<b>" + datZavrsetakStudij.getFormatted() + "</b>)."
                         + "</html>");
			}
			
			String strPolje = "";
			String strPodrucje = "";
			SmallintField vrstaPodrucja = new SmallintField();
		
			while(dbcNazPolje.fetchNext()) {
				cntPolje++;

				// A missing field name fails at once with the field code.
				if (polje.isNull()) {
				    throw new CustomException("<html>Za element strukture studija"
						         + " sa šifrom <b>"
							     + sifSmjer.getString() + "</b>"
							     + "<br>nedostaje naziv znanstvenog ili"
							     + " umjetničkog polja"
							     + " (oznaka <b>" + poljeOznaka.getString() + "</b>)"
							     + " na jeziku <b>"
							     + oznJezik.getString() + "</b>."
							     + "</html>");
                }

        		IntegerField sifZnanstvenoPodrucje = new IntegerField();
            	CharField oznZnanstvenoPodrucje = new CharField();
            	CharField nazZnanstvenoPodrucje = new CharField();
            		                     		                     	
		    	DbCursor dbCursorZnanstvenoPodrucje = new DbCursor();		    		
				// Type 1 asks for the area the field belongs to; only its first row is used.
				dbCursorZnanstvenoPodrucje.openAndRelease("EXECUTE PROCEDURE getPPGVrsteZaPPG ("
								+ poljeSifra.getQuotedFormatted() + ", 1, "
				           		+ oznJezik.getQuotedFormatted() + ", 'no')",
						new WrapperField[]{sifZnanstvenoPodrucje,
			                   nazZnanstvenoPodrucje, 
			                   oznZnanstvenoPodrucje,
			                   vrstaPodrucja});  
		        
				if (dbCursorZnanstvenoPodrucje.getRowCount() == 0) {
				    throw new CustomException("<html>Za element strukture studija"
                            + " sa šifrom <b>" + sifSmjer.getString() + "</b>"
						    + "<br>nije evidentirano znanstveno ili umjetničko podru"+
						    		"čje <br>koje vrijedi u akademskoj godini datuma završetka"
			                + " studija (<b>" + datZavrsetakStudij.getFormatted() + "</b>)."
			                + "</html>");
		    	}
				
				dbCursorZnanstvenoPodrucje.fetchFirst();
				if (nazZnanstvenoPodrucje.isNull()) {
			     	throw new CustomException("<html>Za element strukture studija"
						       + " sa šifrom <b>"
							   + sifSmjer.getString() + "</b>"
							   + "<br>nedostaje naziv znanstvenog ili umjetničkog podru" +
							   		"čja (oznaka <b>" + oznZnanstvenoPodrucje.getString() + "</b>)"
							   + " na jeziku <b>"
							   + oznJezik.getString() + "</b>."
							   + "</html>");
		        }
				
                SmallintField rbrStavka = new SmallintField();
                rbrStavka.setNull();

                // je li podrucje vec upisano za ovaj smjer
                DbStatement.executeSelectIntoAndRelease("SELECT redniBroj FROM zavDokumSadrzajStavkaTemp" +
                                            " WHERE sifVrDokum = 33" +
                                            " AND nazStavka = 'oznZnanstvenoPodrucje'" +
                                            " AND vrijednost = "
                                            + oznZnanstvenoPodrucje.getQuotedFormatted() +
                                            " AND redniBrojRoditelj = " + rbrSmjer,
                        new WrapperField[]{rbrStavka});

                // When the area was already recorded for this branch, the field row is parented to
                // that area's redniBroj; otherwise a new area row is numbered cntPodrucje under
                // the branch and the field is parented to it.
                if (rbrStavka.isNull() == false) {
                    // podrucje postoji, dodaje se samo polje
                    ubaciSadrzajStavke(33,
                            "oznZnanstvenoPolje",
                            cntPolje,
                            poljeOznaka.getQuotedFormattedForInsert(),
                            rbrStavka.getIntValue());// redniBrojRoditelj

                    ubaciSadrzajStavke(33,
                            "nazZnanstvenoPolje",
                            cntPolje,
                            polje.getQuotedFormattedForInsert(),
                            cntPolje);// redniBrojRoditelj
                }
                else {
                    // novo podrucje i polje
                    cntPodrucje++;

                    // Example: fields A and B both in area X on branch 1 give area row 1 (parent
                    // 1), field A row 1 (parent 1), and field B row 2 parented to area row 1.
                    ubaciSadrzajStavke(33,
                            "oznZnanstvenoPodrucje",
                            cntPodrucje,
                            oznZnanstvenoPodrucje.getQuotedFormattedForInsert(),
                            rbrSmjer);// redniBrojRoditelj

                    ubaciSadrzajStavke(33,
                            "nazZnanstvenoPodrucje",
                            cntPodrucje,
                            nazZnanstvenoPodrucje.getQuotedFormattedForInsert(),
                            cntPodrucje);// redniBrojRoditelj

                    ubaciSadrzajStavke(33,
                            "oznZnanstvenoPolje",
                            cntPolje,
                            poljeOznaka.getQuotedFormattedForInsert(),
                            cntPodrucje);// redniBrojRoditelj

                    ubaciSadrzajStavke(33,
                            "nazZnanstvenoPolje",
                            cntPolje,
                            polje.getQuotedFormattedForInsert(),
                            cntPolje);// redniBrojRoditelj
                }

	    	    // Branch texts join the names with ", "; an area repeats once per field, so two
	    	    // fields in one area give "X, X".
	    	    strPolje = polje.getString();
                strPodrucje = nazZnanstvenoPodrucje.getString();

				if (dbcNazPolje.isFirst()) {
					strPoljeSmjer = strPolje;
					strPodrucjeSmjer = strPodrucje;
				} else {
					strPoljeSmjer = strPoljeSmjer + ", " + strPolje;
					strPodrucjeSmjer = strPodrucjeSmjer + ", " + strPodrucje;
				}
        	}
			
			nazPolje.setValue(strPoljeSmjer);
			nazPodrucje.setValue(strPodrucjeSmjer);

			DbCursor dbc = new DbCursor();
			// Lists every branch making up the completed study for this student branch; each
			// becomes a smjer carrying the same field and area texts.
			dbc.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviZaZavStudij("
                    + sifVU.getQuotedFormatted() + ", " 
                    + sifSmjer.getQuotedFormatted() + ")",
                new WrapperField[]{sifSmjer2, nazSmjer,
                    kratSmjer, sifTipSmjer,
                    nazTipSmjer, rbrIspis});        

			// fetchFirst then do-while, so at least one smjer element is made even with no row.
			dbc.fetchFirst();
			do {
				Element smjer = xmlData.createElement("smjer");
				smjerovi.appendChild(smjer);

		        DataSourceServices.appendChildFromWrapperField(smjer, rbrIspis, "rbrIspis", xmlData);
			    DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjer", xmlData);
			    DataSourceServices.appendChildFromWrapperField(smjer, kratSmjer, "kratSmjer", xmlData);
			    DataSourceServices.appendChildFromWrapperField(smjer, sifSmjer2, "sifSmjer", xmlData);
			    DataSourceServices.appendChildFromWrapperField(smjer, nazTipSmjer, "nazTipSmjer", xmlData);
			    DataSourceServices.appendChildFromWrapperField(smjer, nazPodrucje, "nazZnanstvenoPodrucje", xmlData);
			    DataSourceServices.appendChildFromWrapperField(smjer, nazPolje, "nazZnanstvenoPolje", xmlData);
				
                // prvi smjer u ispisu bez naziva tipa smjera
                if (rbrIspis.getInteger() == 1) {
                    puniNaziv = puniNaziv + nazSmjer.getString();
                } else {
                    puniNaziv = puniNaziv + nazTipSmjer.getString() + " " + nazSmjer.getString();
                }

                if (dbc.isLast() == false) {
                    puniNaziv = puniNaziv + ", ";
                }
		    } while (dbc.fetchNext());
			
			// Student branches are separated by "/", for example "N1, T N2/N3".
			if (dbcSmjer.isLast() == false) { 
				puniNaziv = puniNaziv + "/";
			}

            // Only the last branch's area text becomes podrucjeStudij.
            if (dbcSmjer.isLast()) {
                strPodrucjeStudij = nazPodrucje.getString();
            }

	  	    // redni broj smjera i sifra
	  	    ubaciSadrzajStavke(33,
                    "sifSmjer",
                    rbrSmjer,
                    sifSmjer.getQuotedFormattedForInsert(),
                    null);
	    } while(dbcSmjer.fetchNext());

	    puniNazivZavProg.setValue(puniNaziv);
 		puniNazivElement = xmlData.createElement("puniNazivZavProg");
 		// The XML text is the trimmed formatted value; trimming also removes the leading NUL.
 		puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted().trim()));

        podrucjeStudijElement = xmlData.createElement("podrucjeStudij");
        podrucjeStudijElement.appendChild(xmlData.createTextNode(strPodrucjeStudij.trim()));

	    puniNazivZavProg.setValue(puniNaziv.trim());
	    // The same combined name is written once per branch, numbered 1..rbrSmjer with itself as
	    // parent; it uses getQuotedFormatted, unlike the other rows.
	    int i=0;
	  	do {
	  		i++;
			ubaciSadrzajStavke(33,
                    "nazSmjer",
                    i,
                    puniNazivZavProg.getQuotedFormatted(),
                    i);
	  	} while (i < rbrSmjer);
    
        return smjerovi;
    }
     
    /**
     * Builds ovjeraIsprave: place, long issue date, signer's role and name, with temp rows also
     * for the signer's tax number and the settlement id.
     */
    private Element getOvjeraElement() throws SQLException, CustomException {
    	Element ovjeraIspraveElement;
    	DateField datumIzdavanja = new DateField();
    	CharField mjestoIzdavanja = new CharField();
    	CharField jedIdNaseljeMjestoIzdavanja = new CharField();
    	CharField funkcijaPotpisnika = new CharField();
    	CharField imePotpisnika = new CharField();
    	CharField oibPotpisnika = new CharField();
    	
    	// The user's issue date and document kind 33 go in; the procedure returns the issue date
    	// actually used, which is the one spelled out below.
    	DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppOvjeraAll ("
    			+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ", "
				+ datumIzdavanjaByKorisnik.getQuotedFormatted() 
				+ ", 33)",
        	new WrapperField[]{datumIzdavanja,
        					mjestoIzdavanja, jedIdNaseljeMjestoIzdavanja,
        					funkcijaPotpisnika,						    
        					imePotpisnika, oibPotpisnika});
        
    	ovjeraIspraveElement = xmlData.createElement("ovjeraIsprave");
        
        // dugi opis datuma izdavanja
        String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
        String finalDatOpis = getDugiOpisDatuma(datumIzdavanja, 
        										oznJezik.getString(),
        										oznPadez);
        
        CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatOpis);
                        
        DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, mjestoIzdavanja, "mjestoIzdavanja", xmlData);
        ubaciSadrzajStavke(33,
                "nazivNaseljaIzdavanjaDokum",
                1,
                mjestoIzdavanja.getQuotedFormattedForInsert(),
                1);
        
		DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, dugiOpisDatuma, "datumIzdavanja", xmlData);
		ubaciSadrzajStavke(33,
                "datumIzdavanjaDokum",
                1,
                datumIzdavanja.getQuotedFormattedForInsert(),
				null);

	        // Signer role and name are printed; the tax number and settlement id go only into temp
	        // rows.
	        DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, funkcijaPotpisnika, "funkcijaPotpisnika", xmlData);
	        ubaciSadrzajStavke(33,
		                "duznostPotpisnik",
		                1,
		                funkcijaPotpisnika.getQuotedFormattedForInsert(),
		                1);
	
			DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, imePotpisnika, "imePotpisnika", xmlData);
			ubaciSadrzajStavke(33,
	                "puniNazivPotpisnik",
	                1,
	                imePotpisnika.getQuotedFormattedForInsert(),
	                1);
	
			ubaciSadrzajStavke(33,
	                "oibPotpisnik",
	                1,
	                oibPotpisnika.getQuotedFormattedForInsert(),
	                null);
		
		ubaciSadrzajStavke(33,
				 "jedIdNaseljeIzdavanjaDokum",
				 1,
				 jedIdNaseljeMjestoIzdavanja.getQuotedFormattedForInsert(),
				 null);
					    
		return ovjeraIspraveElement;
	}			
	
    // prosjecne ocjene i ukupno ects bodova
    private void puniProsjOcjUkupnoEctsElement(Element prosjOcjElement,
    										   Element ukupnoEctsElement,
    										   Element sredProsjOcjElement)
    										   	throws SQLException, CustomException {    
        CharField nazProsjOcj = new CharField(); 
    	DecimalField prosjOcj = new DecimalField();
    	// Averages use four digits with three decimals, printed with one to three decimals.
    	prosjOcj.setDigits(4);			
    	prosjOcj.setDecimals(3);
    	prosjOcj.setFormat("#.0##");
    	
    	CharField nazSredProsjOcj = new CharField(); 
    	DecimalField sredProsjOcj = new DecimalField();
    	sredProsjOcj.setDigits(4);			
    	sredProsjOcj.setDecimals(3);
    	sredProsjOcj.setFormat("#.0##");
    	
    	DecimalField ukupnoEcts = new DecimalField();
    	// Total ECTS keeps one decimal and prints none when it is zero, so 240 prints "240" and
    	// 240.5 prints "240.5".
    	ukupnoEcts.setDigits(4);			
    	ukupnoEcts.setDecimals(1);
    	ukupnoEcts.setFormat("###.#");

        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppProsjOcj ("
            + JMBAG.getQuotedFormatted() + ", "
            + sifVU.getQuotedFormatted() + ", "
            + paralelniStudij.getQuotedFormatted() + ", "
            + oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{nazProsjOcj,
            					prosjOcj, ukupnoEcts,
           	            	    nazSredProsjOcj, sredProsjOcj});
        
		DataSourceServices.appendChildFromWrapperField(prosjOcjElement, nazProsjOcj, "nazProsjOcj", xmlData);
        DataSourceServices.appendChildFromWrapperField(prosjOcjElement, prosjOcj, "prosjOcj", xmlData);
        ubaciSadrzajStavke(33,
                "tezinskiProsjekOcjena",
                1,
                prosjOcj.getQuotedFormattedForInsert(),
                null);
        
		DataSourceServices.appendChildFromWrapperField(sredProsjOcjElement, nazSredProsjOcj, "nazSredProsjOcj", xmlData);
        DataSourceServices.appendChildFromWrapperField(sredProsjOcjElement, sredProsjOcj, "sredProsjOcj", xmlData);
        ubaciSadrzajStavke(33,
                "srednjiProsjekOcjena",
                1,
                sredProsjOcj.getQuotedFormattedForInsert(),
                null);
        
        // Total ECTS goes in as the element's own text, not as a child element.
        DataSourceServices.appendTextFromWrapperField(ukupnoEctsElement, ukupnoEcts, xmlData);
        ubaciSadrzajStavke(33,
                "ukupnoECTS",
                1,
                ukupnoEcts.getQuotedFormattedForInsert(),
                null);
	}
	
    // nagrade
    // ------------------------------
    private Element getNagradeElement() throws SQLException, CustomException {
		IntegerField rbr = new IntegerField();
		IntegerField godina = new IntegerField();
		CharField nazVrNagrada = new CharField(); 
		CharField naslovRada = new CharField();
		
		DbCursor dbc = new DbCursor();					
		dbc.openAndRelease("EXECUTE PROCEDURE getSuppNagrade("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ sifSmjer.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ")", 
			new WrapperField[]{rbr,
					godina,
					nazVrNagrada,
					naslovRada});
		
		Element nagradeElement = xmlData.createElement("nagrade");
		while (dbc.fetchNext()) {			
			Element nagradaElement = xmlData.createElement("nagrada");
			
			DataSourceServices.appendChildFromWrapperField(nagradaElement,
					rbr,
					"rbr",
					xmlData);
			
			DataSourceServices.appendChildFromWrapperField(nagradaElement,
					godina,
					"godina",
					xmlData);
			
			DataSourceServices.appendChildFromWrapperField(nagradaElement,
					nazVrNagrada,
					"nazVrNagrada",
					xmlData);
			
			DataSourceServices.appendChildFromWrapperField(nagradaElement,
					naslovRada,
					"naslovRada",
					xmlData);
			
			nagradeElement.appendChild(nagradaElement);
		}
		
		return nagradeElement; 
	}
    
    // dodatne informacije: upis u temp tablicu, zatim ispis svih stavki ostaleDodatneInformacije
    private Element getDodInfoElement() throws SQLException, CustomException {		
		SmallintField rbr = new SmallintField();
		CharField dodInf = new CharField();
    	DbCursor dbcTemp; 
		
		DbCursor dbc = new DbCursor();					
		dbc.openAndRelease("EXECUTE PROCEDURE getDodInfoSupp("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ")",
			new WrapperField[]{rbr, 
					dodInf});

		Element dodatneInformacijeElement = xmlData.createElement("dodatneInformacije");		
		// The procedure's own rbr becomes the row number, so it can sit next to rows created by
		// createSupplementDopunskiPodaciDocument, which takes its numbers from getRbrDodInfoSupp.
		while (dbc.fetchNext()) {
			ubaciSadrzajStavke(33,
					"ostaleDodatneInformacije",
					rbr.getIntValue(),
					dodInf.getQuotedFormattedForInsert(),
					null);
		}

		dbcTemp = new DbCursor();					
		// Reads all rows of that name, not only those written just above, so texts added when a
		// template was built appear too.
		dbcTemp.openAndRelease("SELECT redniBroj, vrijednost"
					+ " FROM zavDokumSadrzajStavkaTemp"
					+ " WHERE sifVrDokum = 33"  
					+ " AND nazStavka = 'ostaleDodatneInformacije'" 
					+ " ORDER BY redniBroj",
				new WrapperField[]{rbr, dodInf});	

		while (dbcTemp.fetchNext()) {
			Element dodInfElement = xmlData.createElement("dodInfo");
			DataSourceServices.appendChildFromWrapperField(dodInfElement,
					rbr,
					"rbr",
					xmlData);
			
			DataSourceServices.appendChildFromWrapperField(dodInfElement,
					dodInf,
					"dodinf",
					xmlData);
			
			dodatneInformacijeElement.appendChild(dodInfElement);
		}
		
		return dodatneInformacijeElement;
	}
	
    /**
     * Dugi opis datuma s nazivom mjeseca na zadanom jeziku i u zadanom padezu.
     */
    protected static String getDugiOpisDatuma(DateField dateField,
    										  String oznJezik,
    										  String oznPadez) 
    	throws SQLException, CustomException {
        CharField nazMjesec = new CharField();
    	String finalDatumString;

        // Language and case are pasted into the query; the month number comes from
        // DateField.getMonth, the same one-based value getZaglavljeElement reduces by one.
        DbStatement.executeSelectIntoAndRelease("SELECT nazMjesec "+
                                                "FROM nazMjesec " +
                                                "WHERE oznJezik = '" + oznJezik + "'" + " AND " +
                                                "oznPadez = '" + oznPadez + "'" + " AND " +
                                                "rbrMjesec = " + dateField.getMonth(),
                                                new WrapperField[]{nazMjesec});
        if(nazMjesec.isNull()) {
            throw new CustomException("Naziv mjeseca nije opisan za jezik "
                                      + oznJezik + " i padež " + oznPadez);
        }
        
        if (oznJezik.equals("hr")) {
        	finalDatumString = dateField.getDay() + ". " + nazMjesec.getFormatted() + 
        			" " + dateField.getYear() + ".";    	
        } else {
        	String temp = nazMjesec.getFormatted();
        	temp = temp.substring(0, 1).toUpperCase() + temp.substring(1, temp.length());
        	finalDatumString = dateField.getDay() + " " + temp + " " + 
        									dateField.getYear();
        }
        	
        return finalDatumString;
    }

    /**
     * Fills the template document from the template row in wrapper. For a two-subject study it
     * overrides institution and general texts with the parent study's values and adds second-study
     * entries. It writes each section once, decoding character references and recording temp rows.
     */
    public static void createSupplementDopunskiPodaciDocument(SupplementSmjerVerzijaMLWrapper wrapper,
                                                              Document document,
                                                              Element mainElement,
                                                              CharField JMBAG,
                                                              IntegerField sifVU,
                                                              CharField paralelniStudij,
                                                              CharField oznJezik,
                                                              IntegerField sifSmjerZadnji,
                                                              IntegerField sifStudijSupp,
                                                              IntegerField rbrVerzija,
                                                              IntegerField sifSmjerZadnji2,
                                                              IntegerField sifStudijSupp2,
                                                              IntegerField rbrVerzija2,
                                                              DateField datumVerzijaPodataka) throws SQLException, CustomException {
        CharField predvidjenoTrajanje2 = new CharField();
        CharField pristupDaljnjemStudiju2 = new CharField();
        CharField pristupReguliranojProfesiji2 = new CharField();
        CharField profesionalniStatus2 = new CharField();

        CharField zahtjeviStudija2 = new CharField();
        CharField jeziciStudija2 = new CharField();

        CharField izdajeInstPravniStatusStud2 = new CharField();
        CharField izvodiInstPravniStatusStud2 = new CharField();

        CharField ostaleInfo2 = new CharField();

        CharField izdajeInstNazivNad = new CharField();
        LongvarcharField izdajeInstPravniStatusInstNad = new LongvarcharField();
        LongvarcharField izvodiInstNazivNad = new LongvarcharField();
        LongvarcharField izvodiInstPravniStatusInstNad = new LongvarcharField();
        CharField razinaKvalifikacijeNad = new CharField();
        CharField predvidjenoTrajanjeStudijaNad = new CharField();
        CharField potrebnaObrazovnaRazinaNad = new CharField();
        CharField nacinIzvodjenjaStudijaNad = new CharField();
        LongvarcharField sustavOcjenjivanjaNad = new LongvarcharField();
        LongvarcharField ostaliIzvoriNad = new LongvarcharField();
        CharField ostaleInfoNad = new CharField();

        // Order must match the columns of getSupplementDvopredmetniStudijZaXMLAll; the first nine
        // receive second-study texts and the rest parent-study texts.
        WrapperField[] suppWfields = new WrapperField[]{predvidjenoTrajanje2, pristupDaljnjemStudiju2,
                pristupReguliranojProfesiji2,
                profesionalniStatus2, zahtjeviStudija2, jeziciStudija2, izdajeInstPravniStatusStud2,
                izvodiInstPravniStatusStud2, ostaleInfo2,
                izdajeInstNazivNad, izdajeInstPravniStatusInstNad, izvodiInstNazivNad,
                izvodiInstPravniStatusInstNad, razinaKvalifikacijeNad, predvidjenoTrajanjeStudijaNad,
                potrebnaObrazovnaRazinaNad, nacinIzvodjenjaStudijaNad, sustavOcjenjivanjaNad, ostaliIzvoriNad,
                ostaleInfoNad};

        SmallintField rbrStudij = new SmallintField();

        // A second last branch marks a two-subject study: the parent study's values replace the
        // template row's institution, level, access, mode, grading and sources texts.
        if (!sifSmjerZadnji2.isNull()) {
            // dvopredmetni studij - podaci nadredenog studija
            DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSupplementDvopredmetniStudijZaXMLAll ("
                    + sifVU.getQuotedFormatted() + ", "
                    + sifSmjerZadnji2.getQuotedFormatted() + ", "
                    + sifStudijSupp2.getQuotedFormatted() + ", "
                    + rbrVerzija2.getQuotedFormatted() + ", "
                    + oznJezik.getQuotedFormatted() + ", "
                    + datumVerzijaPodataka.getQuotedFormatted() + ")",
                suppWfields);

            wrapper.izdajeInstNaziv.setValue(izdajeInstNazivNad);
            wrapper.izdajeInstPravniStatusInst.setValue(izdajeInstPravniStatusInstNad.getValue());
            wrapper.izvodiInstNaziv.setValue(izvodiInstNazivNad.getValue());
            wrapper.izvodiInstPravniStatusInst.setValue(izvodiInstPravniStatusInstNad.getValue());

            wrapper.potrebnaObrazovnaRazina.setValue(potrebnaObrazovnaRazinaNad);
            wrapper.razinaKvalifikacije.setValue(razinaKvalifikacijeNad);
            wrapper.nacinIzvodjenjaStudija.setValue(nacinIzvodjenjaStudijaNad);
            wrapper.sustavOcjenjivanja.setValue(sustavOcjenjivanjaNad.getValue());
            wrapper.ostaliIzvori.setValue(ostaliIzvoriNad.getValue());

            // Institution 130 keeps its own duration; there the second study's duration is added
            // as a separate entry further down instead.
            if (!sifVU.getString().trim().equals("130")) {
                wrapper.predvidjenoTrajanjeStudija.setValue(predvidjenoTrajanjeStudijaNad);
            }
        }

        Element kvalifikacijaElement = document.createElement("kvalifikacija");
        mainElement.appendChild(kvalifikacijaElement);

        Element izdajeInstitucijaElement = document.createElement("izdajeInstitucija");
        kvalifikacijaElement.appendChild(izdajeInstitucijaElement);

        // Character references are decoded before the text goes into the XML and the temp row.
        wrapper.izdajeInstNaziv.setString(decodeCharReferences(wrapper.izdajeInstNaziv.getString()));
        DataSourceServices.appendChildFromWrapperField(izdajeInstitucijaElement, wrapper.izdajeInstNaziv, "naziv", document);

        ubaciSadrzajStavke(33,
                "nazAdresaVUDodjeljuje",
                1,
                wrapper.izdajeInstNaziv.getQuotedFormattedForInsert(),
                null);

        wrapper.izdajeInstPravniStatusInst.setString(decodeCharReferences(wrapper.izdajeInstPravniStatusInst.getString()));
        DataSourceServices.appendChildFromWrapperField(izdajeInstitucijaElement, wrapper.izdajeInstPravniStatusInst, "pravniStatusInstitucija", document);
        ubaciSadrzajStavke(33,
                "akreditacijaVU",
                1,
                wrapper.izdajeInstPravniStatusInst.getQuotedFormattedForInsert(),
                null);

        Element izdajeInstPravniStatusStudElement = document.createElement("pravniStatusPoStudiju");
        izdajeInstitucijaElement.appendChild(izdajeInstPravniStatusStudElement);

        wrapper.izdajeInstPravniStatusStud.setString(decodeCharReferences(wrapper.izdajeInstPravniStatusStud.getString()));
        Element izdajePravniStausStudElement = document.createElement("pravniStatusStudij");
        izdajeInstPravniStatusStudElement.appendChild(izdajePravniStausStudElement);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(izdajePravniStausStudElement, rbrStudij, "rbrStudij");
        DataSourceServices.appendTextFromWrapperField(izdajePravniStausStudElement, wrapper.izdajeInstPravniStatusStud, document);
        ubaciSadrzajStavke(33,
                "akreditacijaStudija",
                1,
                wrapper.izdajeInstPravniStatusStud.getQuotedFormattedForInsert(),
                null);

        // A second legal-status entry appears only when the second study has non-blank text; it
        // uses rbrStudij 2.
        if (izdajeInstPravniStatusStud2.getString().trim().length() != 0) {
            izdajePravniStausStudElement = document.createElement("pravniStatusStudij");
            izdajeInstPravniStatusStudElement.appendChild(izdajePravniStausStudElement);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(izdajePravniStausStudElement, rbrStudij, "rbrStudij");
            DataSourceServices.appendTextFromWrapperField(izdajePravniStausStudElement, izdajeInstPravniStatusStud2, document);
            ubaciSadrzajStavke(33,
                    "akreditacijaStudija",
                    2,
                    izdajeInstPravniStatusStud2.getQuotedFormattedForInsert(),
                    null);
        }

        Element izvodiInstitucijaElement = document.createElement("izvodiInstitucija");
        kvalifikacijaElement.appendChild(izvodiInstitucijaElement);

        // An empty performing-institution name or status prints as "-".
        if (wrapper.izvodiInstNaziv.getString().trim().length() == 0) {
            wrapper.izvodiInstNaziv.setString("-");
        } else {
            wrapper.izvodiInstNaziv.setString(decodeCharReferences(wrapper.izvodiInstNaziv.getString()));
        }

        DataSourceServices.appendChildFromWrapperField(izvodiInstitucijaElement, wrapper.izvodiInstNaziv, "naziv", document);
        ubaciSadrzajStavke(33,
                "nazAdresaVUIzvodjac",
                1,
                wrapper.izvodiInstNaziv.getQuotedFormattedForInsert(),
                null);

        if (wrapper.izvodiInstPravniStatusInst.getString().trim().length() == 0) {
            wrapper.izvodiInstPravniStatusInst.setString("-");
        } else {
            wrapper.izvodiInstPravniStatusInst.setString(decodeCharReferences(wrapper.izvodiInstPravniStatusInst.getString()));
        }

        DataSourceServices.appendChildFromWrapperField(izvodiInstitucijaElement, wrapper.izvodiInstPravniStatusInst, "pravniStatusInstitucija", document);

        Element izvodiInstPravniStatusStudElement = document.createElement("pravniStatusPoStudiju");
        izvodiInstitucijaElement.appendChild(izvodiInstPravniStatusStudElement);

        wrapper.izvodiInstPravniStatusStud.setString(decodeCharReferences(wrapper.izvodiInstPravniStatusStud.getString()));
        Element izvodiPravniStausStudElement = document.createElement("pravniStatusStudij");
        izvodiInstPravniStatusStudElement.appendChild(izvodiPravniStausStudElement);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(izvodiPravniStausStudElement, rbrStudij, "rbrStudij");
        DataSourceServices.appendTextFromWrapperField(izvodiPravniStausStudElement, wrapper.izvodiInstPravniStatusStud, document);

        if (izvodiInstPravniStatusStud2.getString().trim().length() != 0) {
            izvodiPravniStausStudElement = document.createElement("pravniStatusStudij");
            izvodiInstPravniStatusStudElement.appendChild(izvodiPravniStausStudElement);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(izvodiPravniStausStudElement, rbrStudij, "rbrStudij");
            DataSourceServices.appendTextFromWrapperField(izvodiPravniStausStudElement, izvodiInstPravniStatusStud2, document);
        }

        Element jeziciElement = document.createElement("jeziciPoStudijima");
        kvalifikacijaElement.appendChild(jeziciElement);

        wrapper.jeziciStudija.setString(decodeCharReferences(wrapper.jeziciStudija.getString()));
        Element jezikElement = document.createElement("jeziciStudija");
        jeziciElement.appendChild(jezikElement);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(jezikElement, rbrStudij, "rbrStudij");
        DataSourceServices.appendChildFromWrapperField(jezikElement, wrapper.jeziciStudija, "jezici", document);

        ubaciSadrzajStavke(33,
                "jezikIzvodjenja",
                1,
                wrapper.jeziciStudija.getQuotedFormattedForInsert(),
                null);

        if (jeziciStudija2.getString().trim().length() != 0) {
            jezikElement = document.createElement("jeziciStudija");
            jeziciElement.appendChild(jezikElement);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(jezikElement, rbrStudij, "rbrStudij");
            DataSourceServices.appendChildFromWrapperField(jezikElement, jeziciStudija2, "jezici", document);
            ubaciSadrzajStavke(33,
                    "jezikIzvodjenja",
                    2,
                    jeziciStudija2.getQuotedFormattedForInsert(),
                    null);
        }

        wrapper.razinaKvalifikacije.setString(decodeCharReferences(wrapper.razinaKvalifikacije.getString()));
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.razinaKvalifikacije, document);
        ubaciSadrzajStavke(33,
                "razinaKvalifikacije",
                1,
                wrapper.razinaKvalifikacije.getQuotedFormattedForInsert(),
                null);

        CharField cfNazRazinaHKO = new CharField();
        cfNazRazinaHKO.setNull();
        
        CharField cfOznRazinaHKO = new CharField();
        cfOznRazinaHKO.setNull();
        
        SmallintField ifSifRazinaEQF = new SmallintField();
        ifSifRazinaEQF.setNull();
        
        // HKO i EQF razina studija
        // ------------------------------------------
        DbStatement.executeSelectIntoAndRelease("SELECT nazRazinaHKO, oznRazinaHKO, sifRazinaEQF"
                + "  FROM smjer, razStudijKat, razinaHKO, nazRazinaHKO"
                + " WHERE smjer.sifRazStudij = " 
                + " razStudijKat.sifRazStudij"
                + "  AND razStudijKat.sifRazinaHKO = razinaHKO.sifRazinaHKO"
                + "  AND razinaHKO.sifRazinaHKO = nazRazinaHKO.sifRazinaHKO"
                + "  AND nazRazinaHKO.oznJezik = " + oznJezik.getQuotedFormatted()
                + "  AND smjer.sifVU = " + sifVU.getQuotedFormatted()
                + "  AND smjer.sifSmjer = " + wrapper.sifSmjer.getQuotedFormatted(),
            new WrapperField[]{cfNazRazinaHKO, cfOznRazinaHKO, ifSifRazinaEQF});
            	
        // A study without a level in this national framework, or without its name in oznJezik,
        // stops the supplement.
        if(cfNazRazinaHKO.isNull()) {
            throw new CustomException("<html>Nije moguće odrediti HKO razinu studija i/ili "
            		+ "naziv HKO razine na jeziku <b>" + oznJezik.getFormatted() + "</b>!</html>");
        }
        
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, cfNazRazinaHKO, "nazRazinaHKO", document);
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, cfOznRazinaHKO, "oznRazinaHKO", document);
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, ifSifRazinaEQF, "razinaEQF", document);

        ubaciSadrzajStavke(33,
	                "oznRazinaHKO",
	                1,
	                cfOznRazinaHKO.getQuotedFormattedForInsert(),
	                null);

        ubaciSadrzajStavke(33,
                "nazRazinaHKO",
                1,
                cfNazRazinaHKO.getQuotedFormattedForInsert(),
                1);

        ubaciSadrzajStavke(33,
                 "razinaEQF",
                 1,
                 ifSifRazinaEQF.getQuotedFormattedForInsert(),
                 1);

        // The first duration entry always exists, with rbrStudij 1.
        wrapper.predvidjenoTrajanjeStudija.setString(decodeCharReferences(wrapper.predvidjenoTrajanjeStudija.getString()));
        Element trajanjeElement = document.createElement("predvidjenoTrajanjePoStudiju");
        kvalifikacijaElement.appendChild(trajanjeElement);
        Element trajanjeStudijaElement = document.createElement("predvidjenoTrajanjeStudija");
        trajanjeElement.appendChild(trajanjeStudijaElement);
        rbrStudij.setValue(1);

        DataSourceServices.appendAttributeFromWrapperField(trajanjeStudijaElement, rbrStudij, "rbrStudij");
        DataSourceServices.appendChildFromWrapperField(trajanjeStudijaElement, wrapper.predvidjenoTrajanjeStudija, "predvidjenoTrajanje", document);

        ubaciSadrzajStavke(33,
                "trajanjeStudija",
                rbrStudij.getIntValue(),
                wrapper.predvidjenoTrajanjeStudija.getQuotedFormattedForInsert(),
                null);

        // sljedeci redni broj dodatnih informacija
        SmallintField sljedeciRbr = new SmallintField();

        // Returns the next free number for additional-information rows of this student.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getRbrDodInfoSupp("
            + JMBAG.getQuotedFormatted()
            + ", "
            + sifVU.getQuotedFormatted()
            + ", "
            + paralelniStudij.getQuotedFormatted()
            + ", "
            + oznJezik.getQuotedFormatted()
            + ")",
            new WrapperField[]{sljedeciRbr});

        // Example: next number 4 gives the template's own text row 4 and the second study's text
        // row 5; without the first text the second takes 4.
        if (wrapper.ostaleInfo.isNull() == false) {
            ubaciSadrzajStavke(33,
                    "ostaleDodatneInformacije",
                    sljedeciRbr.getInteger(),
                    wrapper.ostaleInfo.getQuotedFormattedForInsert(),
                    null);
        }

        if (ostaleInfo2.isNull() == false) {
            ubaciSadrzajStavke(33,
                    "ostaleDodatneInformacije",
                    wrapper.ostaleInfo.isNull() ? sljedeciRbr.getInteger() : sljedeciRbr.getInteger() + 1,
                    ostaleInfo2.getQuotedFormattedForInsert(),
                    null);
        }

        // Only institution 130 adds a second duration, with rbrStudij 2, and only when the second
        // study's text is non-blank.
        if (sifVU.getString().trim().equals("130") && predvidjenoTrajanje2.getString().trim().length() != 0) {
            trajanjeStudijaElement = document.createElement("predvidjenoTrajanjeStudija");
            trajanjeElement.appendChild(trajanjeStudijaElement);

            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(trajanjeStudijaElement, rbrStudij, "rbrStudij");
            DataSourceServices.appendChildFromWrapperField(trajanjeStudijaElement, predvidjenoTrajanje2, "predvidjenoTrajanje", document);

            ubaciSadrzajStavke(33,
                    "trajanjeStudija",
                    rbrStudij.getIntValue(),
                    predvidjenoTrajanje2.getQuotedFormattedForInsert(),
                    null);
        }

        wrapper.potrebnaObrazovnaRazina.setString(decodeCharReferences(wrapper.potrebnaObrazovnaRazina.getString()));
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.potrebnaObrazovnaRazina, document);
        ubaciSadrzajStavke(33,
                "uvjetiZaPristup",
                1,
                wrapper.potrebnaObrazovnaRazina.getQuotedFormattedForInsert(),
                null);

        wrapper.nacinIzvodjenjaStudija.setString(decodeCharReferences(wrapper.nacinIzvodjenjaStudija.getString()));
        DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.nacinIzvodjenjaStudija, document);

        ubaciSadrzajStavke(33,
                "nacinIzvodjenja",
                1,
                wrapper.nacinIzvodjenjaStudija.getQuotedFormattedForInsert(),
                null);

        Element zahtjeviStudijaElement = document.createElement("zahtjeviRezultatiStudijaPoStudiju");
        mainElement.appendChild(zahtjeviStudijaElement);

        Element zahtjeviStudijaElement1 = document.createElement("zahtjeviRezultatiStudija");
        zahtjeviStudijaElement.appendChild(zahtjeviStudijaElement1);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(zahtjeviStudijaElement1, rbrStudij, "rbrStudij");
        // Requirement text is split into "para" children by addParaElements; the temp row keeps
        // the undecoded text.
        addParaElements(zahtjeviStudijaElement1, document, "para", decodeCharReferences(wrapper.zahtjeviStudija.getString()));

        ubaciSadrzajStavke(33,
                "nacinZavrsetkaStudija",
                rbrStudij.getIntValue(),
                wrapper.zahtjeviStudija.getQuotedFormattedForInsert(),
                null);

        Element stecenaZnanjaElement = document.createElement("stecenaZnanja");
        zahtjeviStudijaElement1.appendChild(stecenaZnanjaElement);

        DbCursor dbcZnanje = new DbCursor();

        // Knowledge groups of the template study are queried by key and ordered by group number;
        // each row is then fetched absolutely and completed with fetchRest.
        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setAttachPattern("/supplementSmjerVerzijaMLZnanje");

        SupplementSmjerVerzijaMLZnanjeWrapper supplementSmjerVerzijaMLZnanje = new SupplementSmjerVerzijaMLZnanjeWrapper(rwec);
        supplementSmjerVerzijaMLZnanje.setOrderBy(new WrapperField[]{supplementSmjerVerzijaMLZnanje.rbrGrupaZnanje});
        supplementSmjerVerzijaMLZnanje.clearQbeStrings();

        supplementSmjerVerzijaMLZnanje.sifVU.setQbeString(wrapper.sifVU.getString());
        supplementSmjerVerzijaMLZnanje.sifSmjer.setQbeString(wrapper.sifSmjer.getString());
        supplementSmjerVerzijaMLZnanje.rbrVerzija.setQbeString(wrapper.rbrVerzija.getString());
        supplementSmjerVerzijaMLZnanje.oznJezik.setQbeString(wrapper.oznJezik.getString());
        dbcZnanje.openAndRelease(supplementSmjerVerzijaMLZnanje.getQBEManager().makeQuery(supplementSmjerVerzijaMLZnanje.getPrimKeyFieldsArray(), true),
            supplementSmjerVerzijaMLZnanje.getPrimKeyFieldsArray());

        for (int i = 1; i <= dbcZnanje.getRowCount(); i++) {
            dbcZnanje.fetchAbsolute(i);
            supplementSmjerVerzijaMLZnanje.fetchRest();

            Element grupaZnanjaElement = document.createElement("grupaZnanja");
            stecenaZnanjaElement.appendChild(grupaZnanjaElement);

            supplementSmjerVerzijaMLZnanje.nazivGrupaZnanje.setString(decodeCharReferences(supplementSmjerVerzijaMLZnanje.nazivGrupaZnanje.getString()));
            DataSourceServices.appendChildFromWrapperField(grupaZnanjaElement, supplementSmjerVerzijaMLZnanje.nazivGrupaZnanje, "nazivGrupeZnanja", document);
            addParaElements(grupaZnanjaElement, document, "znanje", decodeCharReferences(supplementSmjerVerzijaMLZnanje.opisGrupaZnanje.getString()));
        }

        // Second study requirements and knowledge groups are added only when its text is
        // non-blank.
        if (zahtjeviStudija2.getString().trim().length() != 0) {
            Element zahtjeviStudijaElement2 = document.createElement("zahtjeviRezultatiStudija");
            zahtjeviStudijaElement.appendChild(zahtjeviStudijaElement2);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(zahtjeviStudijaElement2, rbrStudij, "rbrStudij");
            addParaElements(zahtjeviStudijaElement2, document, "para", decodeCharReferences(zahtjeviStudija2.getString()));

            ubaciSadrzajStavke(33,
                    "nacinZavrsetkaStudija",
                    rbrStudij.getIntValue(),
                    zahtjeviStudija2.getQuotedFormattedForInsert(),
                    null);

            // stecena znanja drugog studija
            IntegerField rbrGrupaZnanje = new IntegerField();
            CharField nazivGrupaZnanje = new CharField();
            CharField opisGrupaZnanje = new CharField();

            DbCursor dbcZnanje2 = new DbCursor();
            dbcZnanje2.openAndRelease("SELECT rbrGrupaZnanje "
                + "    , nazivGrupaZnanje "
                + "    , opisGrupaZnanje "
                + " FROM " + supplementSmjerVerzijaMLZnanje.getTableSelectName() + " supplementSmjerVerzijaMLZnanje"
                + " WHERE sifVU = " + sifVU.getQuotedFormatted()
                + "   AND sifSmjer = " + sifStudijSupp2.getQuotedFormatted()
                + "   AND rbrVerzija = " + rbrVerzija2.getQuotedFormatted()
                + "   AND oznJezik = " + oznJezik.getQuotedFormatted()
                + " ORDER BY rbrGrupaZnanje ASC",
                    new WrapperField[]{rbrGrupaZnanje, nazivGrupaZnanje, opisGrupaZnanje});

            // The blank-name check after fetchFirst decides whether a second stecenaZnanja is
            // created; the do-while then walks the remaining groups.
            dbcZnanje2.fetchFirst();
            if (nazivGrupaZnanje.getString().trim().length() != 0) {
                stecenaZnanjaElement = document.createElement("stecenaZnanja");
                zahtjeviStudijaElement2.appendChild(stecenaZnanjaElement);
                do {
                    Element grupaZnanjaElement = document.createElement("grupaZnanja");
                    stecenaZnanjaElement.appendChild(grupaZnanjaElement);

                    DataSourceServices.appendChildFromWrapperField(grupaZnanjaElement, nazivGrupaZnanje, "nazivGrupeZnanja", document);
                    addParaElements(grupaZnanjaElement, document, "znanje", decodeCharReferences(opisGrupaZnanje.getString()));
                } while (dbcZnanje2.fetchNext());
            }
        }

        Element sustavOcjenjivanjaElement;
        sustavOcjenjivanjaElement = document.createElement("sustavOcjenjivanja");
        mainElement.appendChild(sustavOcjenjivanjaElement);
        // Grading text, split into paragraphs; createSupplementElement later inserts the built
        // transcripts before this element.
        addParaElements(sustavOcjenjivanjaElement, document, "para", decodeCharReferences(wrapper.sustavOcjenjivanja.getString()));

        ubaciSadrzajStavke(33,
                "sustavOcjenjivanja",
                1,
                wrapper.sustavOcjenjivanja.getQuotedFormattedForInsert(),
                null);

        // Access to further study, with a second entry for a two-subject study;
        // createSupplementElement inserts the averages before this element.
        Element pristupDaljnjemStudijuElement = document.createElement("pristupDaljnjemStudijuPoStudiju");
        mainElement.appendChild(pristupDaljnjemStudijuElement);
        Element pristupDaljnjemStudijuElement1 = document.createElement("pristupDaljnjemStudiju");
        pristupDaljnjemStudijuElement.appendChild(pristupDaljnjemStudijuElement1);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(pristupDaljnjemStudijuElement1, rbrStudij, "rbrStudij");
        addParaElements(pristupDaljnjemStudijuElement1, document, "para", decodeCharReferences(wrapper.pristupDaljnjemStudiju.getString()));
        ubaciSadrzajStavke(33,
                "pristupDaljnjimRazinama",
                1,
                wrapper.pristupDaljnjemStudiju.getQuotedFormattedForInsert(),
                null);

        if (pristupDaljnjemStudiju2.getString().trim().length() != 0) {
            Element pristupDaljnjemStudijuElement2 = document.createElement("pristupDaljnjemStudiju");
            pristupDaljnjemStudijuElement.appendChild(pristupDaljnjemStudijuElement2);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(pristupDaljnjemStudijuElement2, rbrStudij, "rbrStudij");
            addParaElements(pristupDaljnjemStudijuElement2, document, "para", decodeCharReferences(pristupDaljnjemStudiju2.getString()));
            ubaciSadrzajStavke(33,
                    "pristupDaljnjimRazinama",
                    2,
                    pristupDaljnjemStudiju2.getQuotedFormattedForInsert(),
                    null);
        }

        // Regulated-profession texts per study follow the same one-or-two entry pattern.
        Element reguliranaProfesijaPoStudijuElement = document.createElement("reguliranaProfesijaPoStudiju");
        mainElement.appendChild(reguliranaProfesijaPoStudijuElement);
        Element reguliranaProfesijaElement1 = document.createElement("reguliranaProfesija");
        reguliranaProfesijaPoStudijuElement.appendChild(reguliranaProfesijaElement1);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(reguliranaProfesijaElement1, rbrStudij, "rbrStudij");
        addParaElements(reguliranaProfesijaElement1, document, "para", decodeCharReferences(wrapper.pristupReguliranojProfesiji.getString()));
        ubaciSadrzajStavke(33,
                "pristupReguliranojProfesiji",
                1,
                wrapper.pristupReguliranojProfesiji.getQuotedFormattedForInsert(),
                null);

        if (pristupReguliranojProfesiji2.getString().trim().length() != 0) {
            Element reguliranaProfesijaElement2 = document.createElement("reguliranaProfesija");
            reguliranaProfesijaPoStudijuElement.appendChild(reguliranaProfesijaElement2);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(reguliranaProfesijaElement2, rbrStudij, "rbrStudij");
            addParaElements(reguliranaProfesijaElement2, document, "para", decodeCharReferences(pristupReguliranojProfesiji2.getString()));
            ubaciSadrzajStavke(33,
                    "pristupReguliranojProfesiji",
                    2,
                    pristupReguliranojProfesiji2.getQuotedFormattedForInsert(),
                    null);
        }

        Element profesionalniStatusElement = document.createElement("profesionalniStatusPoStudiju");
        mainElement.appendChild(profesionalniStatusElement);

        Element profesionalniStatusElement1 = document.createElement("profesionalniStatus");
        profesionalniStatusElement.appendChild(profesionalniStatusElement1);
        rbrStudij.setValue(1);
        DataSourceServices.appendAttributeFromWrapperField(profesionalniStatusElement1, rbrStudij, "rbrStudij");
        addParaElements(profesionalniStatusElement1, document, "para", decodeCharReferences(wrapper.profesionalniStatus.getString()));
        ubaciSadrzajStavke(33,
                "profesionalniStatusTrzisteRada",
                1,
                wrapper.profesionalniStatus.getQuotedFormattedForInsert(),
                null);

        if (profesionalniStatus2.getString().trim().length() != 0) {
            Element profesionalniStatusElement2 = document.createElement("profesionalniStatus");
            profesionalniStatusElement.appendChild(profesionalniStatusElement2);
            rbrStudij.setValue(2);
            DataSourceServices.appendAttributeFromWrapperField(profesionalniStatusElement2, rbrStudij, "rbrStudij");
            addParaElements(profesionalniStatusElement2, document, "para", decodeCharReferences(profesionalniStatus2.getString()));
            ubaciSadrzajStavke(33,
                    "profesionalniStatusTrzisteRada",
                    2,
                    profesionalniStatus2.getQuotedFormattedForInsert(),
                    null);
        }

        // Sources are split into "izvor" children; this element is the anchor before which
        // createSupplementElement inserts awards and additional information.
        Element ostaliIzvoriElement = document.createElement("ostaliIzvori");
        mainElement.appendChild(ostaliIzvoriElement);
        addParaElements(ostaliIzvoriElement, document, "izvor", decodeCharReferences(wrapper.ostaliIzvori.getString()));
        ubaciSadrzajStavke(33,
                "izvoriDodatnihInformacija",
                1,
                wrapper.ostaliIzvori.getQuotedFormattedForInsert(),
                null);
    }

    /**
     * Dijeli tekst po redovima; svaki red koji nije prazan postaje
     * podelement zadanog imena. Visestruki prazni redovi se sazimaju.
     */
    private static void addParaElements(Element parentElement,
                                        Document document,
                                        String subElementName,
                                        String inputText) {
        // Text made only of spaces and newlines gives no child; other whitespace such as tabs
        // counts as content.
        StringBuffer sbTekst = new StringBuffer(inputText);

        // tekst bez pravih znakova ne daje nijedan element
        boolean imaPravihZnakova = false;
        for (int i = 0; i < sbTekst.length(); i++) {
            if (sbTekst.charAt(i) != '\n'
                    && sbTekst.charAt(i) != ' ') {
                imaPravihZnakova = true;
                break;
            }
        }
        if (imaPravihZnakova == false) {
            return;
        }

        // Each pass removes one newline from the first double newline until none remain, so
        // "a\n\n\nb" becomes "a\nb".
        while (true) {
            int nlIndeks = sbTekst.indexOf("\n\n");
            if (nlIndeks == -1) {
                break;
            }
            sbTekst.deleteCharAt(nlIndeks);
        }

        int paraStart = 0;
        int nextParaStart = 0;

        String tekst = sbTekst.toString();
        int tekstLength = tekst.length();

        // Example: "a\nb\n" gives paragraphs "a" and "b"; the trailing newline ends the loop
        // without an empty paragraph.
        while (nextParaStart != -1) {
            nextParaStart = tekst.indexOf("\n", nextParaStart);
            int paraEnd;
            if(nextParaStart == -1) {
                paraEnd = tekstLength;
            } else {
                paraEnd = nextParaStart;
                if(nextParaStart + 1 == tekstLength) {
                    nextParaStart = -1;
                } else {
                    nextParaStart = nextParaStart + 1;
                }
            }
            String para = tekst.substring(paraStart, paraEnd);
            imaPravihZnakova = false;
            for (int i = 0; i < para.length(); i++) {
                if (para.charAt(i) != '\n'
                        && para.charAt(i) != ' ') {
                    imaPravihZnakova = true;
                    break;
                }
            }
            // Lines of spaces only are skipped, but kept lines keep their own spaces.
            if (imaPravihZnakova) {
                Element newElement = document.createElement(subElementName);
                newElement.appendChild(document.createTextNode(para));
                parentElement.appendChild(newElement);
            }
            paraStart = nextParaStart;
        }
    }

    /**
     * Replaces each backslash-letters sequence with the text XmlUtils.getDecGreekLetterFromLatex
     * returns for the letters; text without such sequences comes back unchanged.
     */
    protected static String decodeLatexReferences(String inputString) throws CustomException {
        StringBuffer sb = new StringBuffer();
        Pattern pat = Pattern.compile(charLatexRefPattern);
        Matcher mat = pat.matcher(inputString);
        while (mat.find()) {
            String replacement = XmlUtils.getDecGreekLetterFromLatex(mat.group(1));
            mat.appendReplacement(sb, replacement);
        }
        mat.appendTail(sb);
        return new String(sb);
    }

    /**
     * Zamjenjuje heksadekadske i dekadske reference znakova (&#x..; i &#..;) znakovima.
     */
    protected static String decodeCharReferences(String inputString) throws CustomException {
        StringBuffer sb = new StringBuffer();
        Pattern pat = Pattern.compile(charHexRefPattern);
        Matcher mat = pat.matcher(inputString);
        while (mat.find()) {
            String replacement = getCharFromHexString(mat.group(1));
            // quoteReplacement makes a decoded "$" or "\" literal instead of a group reference or
            // escape in appendReplacement.
            mat.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        mat.appendTail(sb);
        String newString = sb.toString();
        sb = new StringBuffer();
        pat = Pattern.compile(charDecRefPattern);
        mat = pat.matcher(newString);
        while (mat.find()) {
            String replacement = getCharFromDecimalString(mat.group(1));
            mat.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        mat.appendTail(sb);
        return new String(sb);
    }

    /**
     * Parses the digits in base 16; Character.toChars gives two chars for a supplementary code
     * point, and a too-large number or invalid code point becomes a CustomException.
     */
    private static String getCharFromHexString(String digits) throws CustomException {
        char arr[];
        try {
            int val = Integer.parseInt(digits, 16);
            arr = Character.toChars(val);
        } catch(Exception e) {
            throw new CustomException("decodeCharReferences: " + e);
        }
        String rez = new String(arr);
        return rez;
    }
    
    /**
     * Same as the hexadecimal variant but parses the digits in base 10.
     */
    private static String getCharFromDecimalString(String digits) throws CustomException {
        char arr[];
        try {
            int val = Integer.parseInt(digits);
            arr = Character.toChars(val);
        } catch(Exception e) {
            throw new CustomException("decodeCharReferences: " + e);
        }
        String rez = new String(arr);
        return rez;
    }
    
    // upis stavke sadrzaja dokumenta u zavDokumSadrzajStavkaTemp; vrijednost mora biti vec navodnicima oznacena
    private static void ubaciSadrzajStavke(Integer sifVrDokum,
    									   String nazStavka,
    									   Integer redniBroj,
    									   String vrijednost,
    									   Integer redniBrojRoditelj) {
        try {
            // Example: ("nazVU", 1, "'X'", 1) yields INSERT INTO zavDokumSadrzajStavkaTemp VALUES
            // (33,'nazVU',1, 'X', 1).
            String str =
    				" INSERT INTO zavDokumSadrzajStavkaTemp " +
    				" VALUES (" + 
    				"33" + "," +
    				"'" + nazStavka + "'" + ","  +
    				redniBroj + ", " + 
    				vrijednost.trim() + ", " +
    				(redniBrojRoditelj == null ? "NULL" :
    				  redniBrojRoditelj) +
    				 ")";
            DbStatement.executeUpdateAndRelease(str);
        } catch (SQLException e) {
        	// Shows the error in a dialog, then throws an unchecked exception, which
        	// createSupplementElement's SQLException catch does not catch, although its finally
        	// block still runs.
        	MessageDialog.error(e.toString());
        	throw new RuntimeException(e);
        }
	}
}
