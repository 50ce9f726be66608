/*
 * Builds the XML supplement for one student's completed study in one language, reading all data
 * through stored procedures and SQL bound to wrapper fields. init creates the fields and caches.
 * createSupplementElement then finds the study codes and takes a template for that study, version
 * and language, either from predefinedXmlMap or newly built by
 * createSupplementDopunskiPodaciDocument. It runs the section builders in a fixed order while the
 * database default language is switched. The builders share instance fields (sifSmjer, oznSpol,
 * puniNazivElement, podrucjeStudijElement), so their order matters. Names missing from the
 * database collect in xmlError and fail the run together; otherwise the template's children are
 * copied in and the generated sections are inserted before fixed anchor elements.
 */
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

import isvu.db.wrapper.basic.SupplementSmjerVerzijaMLWrapper;
import isvu.db.wrapper.basic.SupplementSmjerVerzijaMLZnanjeWrapper;
import isvu.db.wrapper.stud.OptPredVrNastSupplementWrapper;
import isvu.db.wrapper.stud.PrijepisDodEctsBodovaWrapper;
import isvu.db.wrapper.stud.PrijepisOcjenaSupplementWrapper;
import isvu.db.wrapper.stud.ZagOrgJedWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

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

/**
 * One instance serves a sequence of supplements. init resets the template cache and the error
 * maps, while createSupplementElement only overwrites the per-student fields. Templates cached for
 * one student are therefore reused for the next student with the same study, version and language,
 * until init is called again.
 */
public class SupplementVerzija {

	/**
	 * JMBAG, sifVU and paralelniStudij identify the student's study. createSupplementElement
	 * copies them from the wrapper before anything else, and they are the leading arguments of
	 * most procedure calls in this class.
	 */
	private CharField JMBAG;
	private IntegerField sifVU;
	/**
	 * sifSmjer is the output field of every zadnjiSmjeroviStudStudijVU cursor opened here. It
	 * holds the row most recently fetched by whichever of those cursors ran last, and readers such
	 * as getZaglavljeElement, getNagradeElement and getStudijskiProgramElement see that position.
	 */
	private SmallintField sifSmjer;
	/**
	 * oznJezik holds the requested language code. Comparisons with "hr" and "en" pick the case
	 * code for month names, the date formats and whether the podrucjeStudij text is built.
	 */
	private CharField oznJezik; 
	private CharField paralelniStudij; 

	private CharField oznVer;
	/**
	 * oznSpol is filled by the student query in getStudentElement and passed to
	 * getSuppKvalifikacija and getSpojeniNazivKvalifikacije, so getStudentElement has to run
	 * before getKvalifikacije and getSpojeniNazivKvalifikacijeElement.
	 */
	private CharField oznSpol;
	/**
	 * The issue date handed to init. getSuppOvjera receives it directly, and it also becomes the
	 * data version date when podaciNaDatumIzdavanja is true.
	 */
	private DateField datumIzdavanjaByKorisnik;
	/**
	 * Selects which versions of versioned data are read: qualification names, study type, the ECTS
	 * flag and the template. getZaglavljeElement also uses it to decide whether
	 * verzijaKonTekstSupplement is written.
	 */
	private DateField datumVerzijaPodataka;

	/**
	 * Receives an entry for each checked name that a query returned as null. Its document element
	 * must exist, because createSupplementElement calls getDocumentElement().hasChildNodes() and
	 * throws when any child is present, including children the caller put there beforehand.
	 */
	private Document xmlError = null;
	/**
	 * Factory for all generated nodes. The returned supplement element is created by it but not
	 * appended to it here, and template nodes are brought into it with importNode.
	 */
	private Document xmlData = null;
	/**
	 * When true, data is versioned at the issue date instead of at the completion date from the
	 * wrapper.
	 */
	private boolean podaciNaDatumIzdavanja = false;
	private List<IntegerField> sifOrgJedList;
	/**
	 * Caches template documents under the key built by getStudijKey. Each template lives in its
	 * own document and is only copied from, so it stays reusable.
	 */
	private Map<String, Document> predefinedXmlMap;
	/**
	 * These four maps are passed together to each appendNotDescribedValueElement call in this
	 * class, and they are created afresh only in init.
	 */
	private Map notDescribedValuesHashMap, tablesHashMap, columnsHashMap, padezHashMap;
	/**
	 * Created inside createSupplementElement before getZaglavljeElement runs, because that method
	 * writes the verzijaKonTekstSupplement, sifVU and sifUni attributes onto it.
	 */
	private Element supplementElement;
	/**
	 * puniNazivElement and podrucjeStudijElement are set only by getSmjerovi.
	 * getStudijskiProgramElement appends them right after calling it.
	 */
	private Element puniNazivElement;
	private Element podrucjeStudijElement;

	private String NEMA_XML_OPISA_STUDIJA = 
			"XML sadržaj dopunske isprave o studiju za zadani studij\n(ili njemu nadređeni studij) i jezik\nnije opisan u bazi podataka. Šifra studija: ";
	private String NEMA_STUDIJA = "Nije moguće odrediti element strukture studija - studij";

	// numeričke reference znakova: &#x<heksadekadski broj>; i &#<dekadski broj>;
	static final String charHexRefPattern = "&#x([0123456789abcdefABCDEF]+);";  
	/**
	 * Group 1 of each pattern captures only the number. A hexadecimal reference cannot match the
	 * decimal pattern, because x is not a digit, so the two passes in decodeCharReferences do not
	 * overlap on the same text.
	 */
	static final String charDecRefPattern = "&#(\\d+);";

	/**
	 * Must be called before createSupplementElement. It creates the instance wrapper fields and
	 * maps that the other methods use, so on an instance without init the first field access
	 * throws NullPointerException. It also discards cached templates and error-tracking maps from
	 * earlier runs.
	 */
	public void init(String oznJezik, DateField datumIzdavanjaByKorisnik, boolean podaciNaDatumIzdavanja, Document xmlData, Document xmlError) 
																				throws SQLException, CustomException, MultiLangXMLException{

		this.xmlData = xmlData;
		this.xmlError = xmlError; 
		this.oznJezik = new CharField();
		this.oznJezik.setValue(oznJezik);
		this.datumIzdavanjaByKorisnik = new DateField();
		this.datumIzdavanjaByKorisnik = datumIzdavanjaByKorisnik;
		this.podaciNaDatumIzdavanja = podaciNaDatumIzdavanja;
		sifOrgJedList = new ArrayList<IntegerField>(4);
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
	 * Returns the finished supplement element in three phases: resolve the study and template,
	 * build the sections while the database language is switched, then merge. A CustomException
	 * here means no study row was found. A MultiLangXMLException means one or more names lack a
	 * description in the requested language, and no merge is done in that case. The returned
	 * element belongs to xmlData but is left detached for the caller to place.
	 */
	public Element createSupplementElement(ZavrsetakStudijStudWrapper wrapper) throws SQLException, CustomException, MultiLangXMLException {

		JMBAG.setValue(wrapper.JMBAG);
		sifVU.setValue(wrapper.sifVU.getIntValue());
		paralelniStudij.setValue(wrapper.paralelniStudij);
		
		// Example: with podaciNaDatumIzdavanja false, versioned data is read as it stood on the
		// wrapper's datZavrsetakStudij; with it true, as it stood on the issue date given to init.
		if (!podaciNaDatumIzdavanja)
			datumVerzijaPodataka.setValue(wrapper.datZavrsetakStudij.getDate());
		else
			datumVerzijaPodataka.setValue(datumIzdavanjaByKorisnik.getDate());

		// The first row of zadnjiSmjeroviStudStudijVU puts the student's first study into
		// sifSmjer; a two-subject study has a second row, which later builders read by reopening
		// the same procedure. No row at all stops the run here, and the other builders rely on
		// this when they call fetchFirst without checking the result.
		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { sifSmjer });
		
		if (!dbc.fetchNext()) {
			throw new CustomException("Nije moguće odrediti smjer za studenta " + JMBAG.getString());
		}

		// The template is resolved before the language switch and outside the try block. A failure
		// here therefore leaves the database default language unchanged and needs no reset.
		Document supplementPredlozak = getSupplementPredefinedXml(JMBAG, sifVU, paralelniStudij, oznJezik,
				datumIzdavanjaByKorisnik, datumVerzijaPodataka);

		// Declared outside the try block so the finished sections stay in scope for the merge
		// after the language is reset.
		Element zaglavljeElement = null;
		Element studentElement = null;
		Element prijepisOcjenaElement = null;
		Element prijepisOcjenaNeUlazeUStjecanjeNazivaElement = null;
		Element prijepisdodEctsBodova = null;
		Element boravci = null;
		Element zavrsetakStudija = null;
		Element spojeniNazivKvalifikacijeElement = null;

		Element kvalifikacijeElement, studijskiProgramElement, ovjeraElement, prosjOcjElement, sredProsjOcjElement, ukupnoEctsElement, nagradeElement, dodInfoElement;

		try {
			// jezik u bazi postavlja se privremeno i vraća na zadani u finally bloku
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted()	+ ")");
			// supplementElement must exist before getZaglavljeElement runs, because that method
			// writes attributes onto it.
			supplementElement = xmlData.createElement("supplement");
			DataSourceServices.appendAttributeFromWrapperField(supplementElement, oznJezik, "lang");

			// Runs once per supplement, inside the switched language and before any section
			// builder.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE createOrgJedIzvTemp()");

			zaglavljeElement = getZaglavljeElement(supplementElement);
			// getStudentElement fills oznSpol, which getKvalifikacije and
			// getSpojeniNazivKvalifikacijeElement pass on, so this call must stay ahead of both.
			studentElement = getStudentElement();
			prijepisOcjenaElement = getPrijepisOcjenaElement();
			prijepisOcjenaNeUlazeUStjecanjeNazivaElement = getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement();
			prijepisdodEctsBodova = getPrijepisDodEctsBodovaElement();
			boravci = getBoravci();
			zavrsetakStudija = getZavrsetakStudijaElement();
			
			// getKvalifikacije, getSpojeniNazivKvalifikacijeElement and getStudijskiProgramElement
			// each reopen the study cursor and leave sifSmjer at their last fetched row. Moving
			// them changes the study code that later builders such as getNagradeElement see.
			kvalifikacijeElement =  getKvalifikacije(datumVerzijaPodataka);
			spojeniNazivKvalifikacijeElement = getSpojeniNazivKvalifikacijeElement();
			studijskiProgramElement =  getStudijskiProgramElement(datumVerzijaPodataka); 
			ovjeraElement = getOvjeraElement();
			
			// The three elements are created empty here because a single getSuppProsjOcj call
			// fills all of them.
			prosjOcjElement = xmlData.createElement("prosjOcj");
			sredProsjOcjElement = xmlData.createElement("sredProsjOcj");
			ukupnoEctsElement = xmlData.createElement("ukupnoEcts");
			puniProsjOcjUkupnoEctsElement(prosjOcjElement, ukupnoEctsElement, sredProsjOcjElement); 
			nagradeElement = getNagradeElement();
			dodInfoElement = getDodInfoElement();

		} catch (SQLException sqe) {
			throw sqe;
		} catch (CustomException ce) {
			throw ce;
		} finally {
			// The reset runs whether or not a builder threw, so a failed run does not leave the
			// session on the requested language.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		}

		// The check comes after all builders have run, so missing descriptions from all sections
		// are reported in one exception rather than stopping at the first.
		if (xmlError.getDocumentElement().hasChildNodes()) {
			throw new MultiLangXMLException(xmlError);			
		}
		
		// The header and student go first. The template's top-level children follow in template
		// order, and the generated sections are then placed among them.
		supplementElement.appendChild(zaglavljeElement);
		supplementElement.appendChild(studentElement);
		
		// getElementsByTagName on the template document includes its root, which is the supplement
		// element, so item(0) is that root. importNode makes a deep copy into xmlData, which
		// leaves the cached template untouched for later students.
		NodeList list = supplementPredlozak.getElementsByTagName("supplement");
		Element suppElement = (Element) list.item(0);
		NodeList childNodesList = suppElement.getChildNodes();
		for (int i = 0; i < childNodesList.getLength(); i++) {
			Node node2 = childNodesList.item(i);
			Node duplicate = xmlData.importNode(node2, true);
			supplementElement.appendChild(duplicate);
		}
		
		// Inside kvalifikacija the result is kvalifikacijePoStudijima, the optional
		// spojeniNazivKvalifikacije, studijskiProgram, and then the template's izdajeInstitucija
		// and the rest. Every template built by createSupplementDopunskiPodaciDocument contains
		// these anchors.
		NodeList searchKvalifikacija = supplementElement.getElementsByTagName("kvalifikacija");
		Element kvalifikacijaElement = (Element) searchKvalifikacija.item(0);
		NodeList searchIzdajeInstitucija = kvalifikacijaElement.getElementsByTagName("izdajeInstitucija");
		Element izdajeInstitucijaElement = (Element) searchIzdajeInstitucija.item(0);
		kvalifikacijaElement.insertBefore(kvalifikacijeElement, izdajeInstitucijaElement);
		
		// spojeniNazivKvalifikacijeElement može biti null
		if(spojeniNazivKvalifikacijeElement != null)
			kvalifikacijaElement.insertBefore(spojeniNazivKvalifikacijeElement, izdajeInstitucijaElement);
		
		kvalifikacijaElement.insertBefore(studijskiProgramElement, izdajeInstitucijaElement);
		
		// After these inserts the top level reads: institucijaZaNaslov, student, kvalifikacija,
		// zahtjeviRezultatiStudijaPoStudiju, prijepisOcjena,
		// prijepisOcjenaNeUlazeUStjecanjeNaziva, prijepisDodEctsBodova, boravci, ukupnoEcts,
		// zavrsetakStudija, sustavOcjenjivanja, prosjOcj, sredProsjOcj,
		// pristupDaljnjemStudijuPoStudiju, profesionalniStatusPoStudiju, nagrade,
		// dodatneInformacije, ostaliIzvori, with ovjeraIsprave appended last.
		NodeList searchSustavOcjenjivanja = supplementElement.getElementsByTagName("sustavOcjenjivanja");
		Element sustavOcjenjivanjaElement = (Element) searchSustavOcjenjivanja.item(0);
		supplementElement.insertBefore(prijepisOcjenaElement, sustavOcjenjivanjaElement);
		supplementElement.insertBefore(prijepisOcjenaNeUlazeUStjecanjeNazivaElement, sustavOcjenjivanjaElement);
		supplementElement.insertBefore(prijepisdodEctsBodova, sustavOcjenjivanjaElement);
		supplementElement.insertBefore(boravci, sustavOcjenjivanjaElement);
		supplementElement.insertBefore(ukupnoEctsElement, sustavOcjenjivanjaElement);
		supplementElement.insertBefore(zavrsetakStudija, sustavOcjenjivanjaElement);

		NodeList searchPristupDaljnjemStudiju = supplementElement.getElementsByTagName("pristupDaljnjemStudijuPoStudiju");
		Element pristupDaljnjemStudijuElement = (Element) searchPristupDaljnjemStudiju.item(0);
		supplementElement.insertBefore(prosjOcjElement, pristupDaljnjemStudijuElement);		
		supplementElement.insertBefore(sredProsjOcjElement, pristupDaljnjemStudijuElement);
		
		NodeList searchOstaliIzvori = supplementElement.getElementsByTagName("ostaliIzvori");
		Element ostaliIzvoriElement = (Element) searchOstaliIzvori.item(0);
		supplementElement.insertBefore(nagradeElement, ostaliIzvoriElement);
		supplementElement.insertBefore(dodInfoElement, ostaliIzvoriElement);

		supplementElement.appendChild(ovjeraElement);

		return supplementElement;

	}

	/**
	 * Returns the template document for the student's study and language, either from the cache or
	 * newly built. getSupplementSmjerZaXML returns six values: three for the first study and three
	 * more whose null first value marks a single study in createSupplementDopunskiPodaciDocument.
	 * The local xmlData is a separate document from the output document, which is why
	 * createSupplementElement imports its nodes.
	 */
	private Document getSupplementPredefinedXml(CharField JMBAG, IntegerField sifVU, CharField paralelniStudij,
			CharField oznJezik, DateField datumIzdavanja, DateField datumVerzijaPodataka)
			throws SQLException, CustomException {

		Document xmlData = null;
		IntegerField sifSmjerZadnji = new IntegerField(), sifStudijSupp = new IntegerField(), rbrVerzija = new SmallintField(), 
				sifSmjerZadnji2 = new IntegerField(), sifStudijSupp2 = new IntegerField(), rbrVerzija2 = new SmallintField();

		// The procedure receives datumVerzijaPodataka, so the chosen template version follows the
		// same date as the other versioned data.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSupplementSmjerZaXML ("+ JMBAG.getQuotedFormatted() + ", " 
				+ sifVU.getQuotedFormatted() + ", " + paralelniStudij.getQuotedFormatted()+ ", " 
				+ oznJezik.getQuotedFormatted() + ", " + datumVerzijaPodataka.getQuotedFormatted() + ")",
				new WrapperField[] { sifSmjerZadnji, sifStudijSupp, rbrVerzija, sifSmjerZadnji2, sifStudijSupp2, rbrVerzija2});

		// predložak se čuva po studiju, verziji i jeziku
		xmlData = predefinedXmlMap.get(getStudijKey(sifVU, sifStudijSupp, rbrVerzija, sifStudijSupp2, 
																			rbrVerzija2, oznJezik));
		
		if (xmlData != null){
			return xmlData;
		}

		// On a cache miss the multilingual wrapper is loaded by its key fields: it is cleared,
		// filled with sifVU, the supplement study code, its version and the language, and then
		// completed by fetchRest.
		RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
		rwec.setAttachPattern("/supplementSmjerVerzijaML|/supplementSmjerVerzijaML/suplementSmjerVerzija/smjer/orgJed/genOrgJed|/supplementSmjerVerzijaML/jezik");

		SupplementSmjerVerzijaMLWrapper supplementSmjerVerzijaMLWrapper = new SupplementSmjerVerzijaMLWrapper(rwec);
		supplementSmjerVerzijaMLWrapper.clearWrapperFields();
		supplementSmjerVerzijaMLWrapper.sifVU.setValue(sifVU.getIntValue());

		// The wrapper's sifSmjer takes sifStudijSupp from the procedure, not the student's own
		// study code held in the sifSmjer instance field.
		supplementSmjerVerzijaMLWrapper.sifSmjer.setValue(sifStudijSupp.getIntValue());
		supplementSmjerVerzijaMLWrapper.rbrVerzija.setValue(rbrVerzija.getIntValue());
		supplementSmjerVerzijaMLWrapper.oznJezik.setValue(oznJezik.getString());
		
		supplementSmjerVerzijaMLWrapper.fetchRest();
		
		// A fresh document with a supplement root; createSupplementDopunskiPodaciDocument appends
		// the template sections under this root.
		xmlData = XMLServices.getEmptyDocument();
		Element rootElement = null;
		rootElement = xmlData.createElement("supplement");
		xmlData.appendChild(rootElement);

		createSupplementDopunskiPodaciDocument(supplementSmjerVerzijaMLWrapper, xmlData, rootElement,
		JMBAG, sifVU, paralelniStudij, oznJezik, sifSmjerZadnji, sifStudijSupp, rbrVerzija, sifSmjerZadnji2, sifStudijSupp2, rbrVerzija2, 
		datumVerzijaPodataka);

		// Stored under the same key used for the lookup. The next student with the same study,
		// version, second study and language then skips the reads above, except for
		// getSupplementSmjerZaXML.
		predefinedXmlMap.put(getStudijKey(sifVU, sifStudijSupp, rbrVerzija, sifStudijSupp2, rbrVerzija2, oznJezik), xmlData);

		return xmlData;
	}

	/**
	 * Joins the trimmed parts with '#' and leaves out each second-study part that is null on its
	 * own. Example: sifVU 36, study 12, version 3, no second study and language en give
	 * "36#12#3#en"; adding second study 14 at version 2 gives "36#12#3#14#2#en".
	 */
	private String getStudijKey(WrapperField sifVU, WrapperField sifStudij, WrapperField rbrVerzija, WrapperField sifStudij2, WrapperField rbrVerzija2, WrapperField oznJezik) {
		return sifVU.getString().trim() + "#" + sifStudij.getString().trim() + "#" + rbrVerzija.getString().trim() + "#" +
					(!sifStudij2.isNull() ? sifStudij2.getString().trim() + "#" : "") + 
					(!rbrVerzija2.isNull() ? rbrVerzija2.getString().trim() + "#"  : "") +
					oznJezik.getString().trim();    
	}

	/**
	 * Builds institucijaZaNaslov with the header names. As side effects it writes the
	 * verzijaKonTekstSupplement, sifVU and sifUni attributes onto supplementElement. The VU 251
	 * case reads one fixed unit name. Otherwise getZaglOrgJed lists the units, and each unit's
	 * kind decides whether its name becomes nazSveuciliste or nazVU.
	 */
	private Element getZaglavljeElement(Element supplementElement) throws SQLException, CustomException {

		ZagOrgJedWrapper rw = new ZagOrgJedWrapper();
		SmallintField sifVrOrgJed = new SmallintField();
		Calendar datumDoStariZakonCal = Calendar.getInstance();	
		Calendar datumVerzijaPodatakaCal = Calendar.getInstance();		
		CharField cfVerzijaKonTekstSupp = new CharField();
		// clear() zeroes the time fields, so both calendars sit at midnight and the comparison
		// below is by date alone.
		datumDoStariZakonCal.clear();
		// mjeseci u Calendar počinju od 0: 21. studenoga 2022.
		datumDoStariZakonCal.set(2022, 10, 21); 

		datumVerzijaPodatakaCal.clear();
		// DateField months are 1-based here and Calendar months are 0-based, hence the minus one;
		// a stored month 11 becomes Calendar month 10.
		datumVerzijaPodatakaCal.set((int)datumVerzijaPodataka.getYear(), (int)datumVerzijaPodataka.getMonth() - 1, (int)datumVerzijaPodataka.getDay());     	

		// after() is strict, so a data date equal to the cutoff day still gets no
		// verzijaKonTekstSupplement attribute; only later dates get the value 2.
		if(datumVerzijaPodatakaCal.getTime().after(datumDoStariZakonCal.getTime())) {
			cfVerzijaKonTekstSupp.setValue("2");
			DataSourceServices.appendAttributeFromWrapperField(supplementElement, cfVerzijaKonTekstSupp, "verzijaKonTekstSupplement");
		}
		
		DataSourceServices.appendAttributeFromWrapperField(supplementElement, sifVU, "sifVU");	

		Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");

		// za smjerove 1, 2, 5 i 6 na VU 251 naziv u zaglavlju uzima se iz org. jedinice 9996
		if (sifVU.getIntValue() == 251 && (sifSmjer.getIntValue() == 1 || sifSmjer.getIntValue() == 2 || 
													sifSmjer.getIntValue() == 5 || sifSmjer.getIntValue() == 6) ) {
			// In this branch the fixed unit's name is read from yOrgJed rather than orgJed and is
			// written as nazVU.
			rw.sifOrgJed.setValue(9996); 
			DbStatement.executeSelectIntoAndRelease("SELECT nazOrgJed " + "  FROM yOrgJed"+ " WHERE sifOrgJed = "
								+ rw.sifOrgJed.getQuotedFormatted(), new WrapperField[] { rw.nazOrgJed});

			DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", this.xmlData);
			
			IntegerField sifOrgJedForAdd = new IntegerField();
			
			sifOrgJedForAdd.setValue(sifVU.getValue());
			sifOrgJedList.add(sifOrgJedForAdd);
			
			// A null name still leaves the nazVU child in place. The missing description is
			// recorded against orgJed.nazOrgJed for the fixed unit code, with case code no.
			if (rw.nazOrgJed.isNull()) {
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = rw.sifOrgJed.getFormatted();
				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"orgJed", "nazOrgJed", "nazOrgJed", "no", new String[] { "sifOrgJed" }, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
						notDescribedValue, notDescribedValuesHashMap);

			}

		} else {

			DbCursor dbc = new DbCursor();
			dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJed(" +	sifVU.getQuotedFormatted() + ")", 
					new WrapperField[] { rw.sifOrgJed, rw.nazOrgJed});

			// Rows keep the procedure's order, so header names appear in that order. Unit 1 is
			// skipped before its kind is looked up.
			while (dbc.fetchNext()) {
				// org. jedinica 1 ne ispisuje se u zaglavlju
				if(rw.sifOrgJed.getIntValue() == 1)
					continue;
				
				DbStatement.executeSelectIntoAndRelease("SELECT sifVrOrgJed " + "  FROM orgJed" + " WHERE sifOrgJed = "
						+ rw.sifOrgJed.getQuotedFormatted(), new WrapperField[] { sifVrOrgJed });

				// Unit kinds 1, 37 and 27 are written as nazSveuciliste and also set the sifUni
				// attribute to that unit's code; any other kind is written as nazVU.
				if (sifVrOrgJed.getIntValue() == 1 || sifVrOrgJed.getIntValue() == 37 
						|| sifVrOrgJed.getIntValue() == 27) {
					DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazSveuciliste", this.xmlData);
					DataSourceServices.appendAttributeFromWrapperField(supplementElement, rw.sifOrgJed, "sifUni");	
				}
				else
					DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", this.xmlData);
				
				IntegerField sifOrgJedForAdd = new IntegerField();

				sifOrgJedForAdd.setValue(rw.sifOrgJed.getValue());
				sifOrgJedList.add(sifOrgJedForAdd);
				
				// Records a missing name the same way as in the fixed-unit branch, keyed by the
				// current row's unit code.
				if (rw.nazOrgJed.isNull()) {
					String[] keyColumnValues = new String[1];
					keyColumnValues[0] = rw.sifOrgJed.getFormatted();
					DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
							"orgJed", "nazOrgJed", "nazOrgJed", "no", new String[] { "sifOrgJed" }, keyColumnValues);

					DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
							notDescribedValue, notDescribedValuesHashMap);

				}
			}
		}
		return zagOrgJed;
	}

	/**
	 * Reads the student's personal data in one query and returns a student element. The country
	 * and place tables are outer-joined, so a missing name yields a null field instead of losing
	 * the student row. The place table is joined twice, once for case no and once for case lo, to
	 * get both name forms.
	 */
	private Element getStudentElement() throws SQLException, CustomException {

		CharField imeStud = new CharField(), prezStud = new CharField(), oib = new CharField(), mjestoRodStud = new CharField();
		CharField mjestoRodStudLokativ = new CharField();
		CharField oznDrzavaRodj = new CharField();
		DateField datRodStud = new DateField();
		CharField postOznRodj = new CharField();
		CharField drzavaRodStud = new CharField();
		// The array order must match the select list column for column. oznSpol here is the shared
		// instance field that the later qualification queries read.
		WrapperField[] wfields = {imeStud, prezStud, oib, oznSpol, datRodStud, postOznRodj, mjestoRodStud, 
				mjestoRodStudLokativ, oznDrzavaRodj, drzavaRodStud};
		DbStatement.executeSelectIntoAndRelease("SELECT stud.imeStud, stud.prezStud, stud.OIB, stud.spol, stud.datRodj, stud.postOznRodj, "
				+ "nazMjesto.nazMjesto, nazMjestoLokativ.nazMjesto, stud.oznDrzavaRodj, nazDrzava.nazDrzava "
				+ "FROM stud " + "  , OUTER nazDrzava " + "  , OUTER nazMjesto " + "  , OUTER nazMjesto nazMjestoLokativ "
				+ "WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava "
			    + " AND stud.postOznRodj = nazMjesto.postOzn "
				+ " AND stud.oznDrzavaRodj = nazMjesto.oznDrzava "
				+ " AND stud.postOznRodj = nazMjestoLokativ.postOzn "
				+ " AND stud.oznDrzavaRodj = nazMjestoLokativ.oznDrzava "
				+ " AND stud.JMBAG="  + JMBAG.getQuotedFormatted() + " "
				+ " AND nazDrzava.oznJezik = " + oznJezik.getQuotedFormatted() + " "
				+ " AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() + " "
				+ " AND nazMjesto.oznPadez = 'no' "
				+ " AND nazMjestoLokativ.oznJezik = " + oznJezik.getQuotedFormatted() + " "
				+ " AND nazMjestoLokativ.oznPadez = 'lo'", wfields);

		Element stud = xmlData.createElement("student");
		
		DataSourceServices.appendChildFromWrapperField(stud, prezStud, "prezStud", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(stud, imeStud, "imeStud", this.xmlData);
		
		DataSourceServices.appendChildFromWrapperField(stud, oznSpol, "spol", this.xmlData);
		
		// Croatian dates use the month name in case code ge and other languages use case code no;
		// getDugiOpisDatuma uses this code in its nazMjesec lookup.
		String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
		String finalDatDugiOpis = getDugiOpisDatuma(datRodStud, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
		dugiOpisDatuma.setValue(finalDatDugiOpis); 
		DataSourceServices.appendChildFromWrapperField(stud, dugiOpisDatuma, "datRodStud", this.xmlData);

		DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStud, "mjestoRodStud", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStudLokativ, "mjestoRodStudLokativ", this.xmlData);
		
		DataSourceServices.appendChildFromWrapperField(stud, drzavaRodStud, "drzavaRodStud", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(stud, JMBAG, "JMBAG", this.xmlData);
		
		DataSourceServices.appendChildFromWrapperField(stud, oib, "OIB", this.xmlData);

		// Only the case-no place name and the country name are checked, so a missing locative form
		// adds no xmlError entry.
		if (mjestoRodStud.isNull()) {
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = postOznRodj.getFormatted();
			DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
					"mjesto", "nazMjesto", "nazMjesto", "no", new String[] { "postOzn" }, keyColumnValues);
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
					notDescribedValue, notDescribedValuesHashMap);
		}
		if (drzavaRodStud.isNull()) {
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = oznDrzavaRodj.getFormatted();
			DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
					"drzava", "nazDrzava", "nazDrzava", "no", new String[] { "oznDrzava" }, keyColumnValues);
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
					notDescribedValue, notDescribedValuesHashMap);
		}

		return stud;
	}

	/**
	 * Builds prijepisOcjena with one ocjena per row of prijepisOcjenaSupp called with 'D'.
	 * getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement repeats this body with 'N', so any change to
	 * the row layout belongs in both. Each ocjena holds, in order: rbrOcjena, sifPred, satiUkupno
	 * (plus satiUkupnoNula when zero), the workload breakdown, ectsBod, datumIspit, kratOcjena,
	 * nazPred, kratPred, semestarSlusanjaPred, an optional komentarPred, and rbrOrgJedIzv.
	 */
	private Element getPrijepisOcjenaElement() throws SQLException, CustomException {

		PrijepisOcjenaSupplementWrapper rw = new PrijepisOcjenaSupplementWrapper();
		// English dates use a zero-padded day/month/two-digit-year layout; other languages use
		// unpadded day and month with a four-digit year and dots.
		if (oznJezik.getString().equals("en"))
			rw.datumIspit.setFormat("dd/MM/yy");
		else
			rw.datumIspit.setFormat("d.M.yyyy.");
		
		IntegerField satiUkupno = new IntegerField();
		satiUkupno.setFormat("###0");
		
		SmallintField rbrOrgJedIzv = new SmallintField(); 
		CharField komentarPred = new CharField(); 
		
		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaSupp("
				+ JMBAG.getQuotedFormatted() + ","
				+ sifVU.getQuotedFormatted() + "," + paralelniStudij.getQuotedFormatted() + ",'D' )",
												
				new WrapperField[] { rw.sifPred, rw.nazPred, rw.kratPred, rw.satiUkupno1, rw.satiUkupno2, rw.ectsBod, rw.datumIspit, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek, rw.polazeSe, rw.sifOrgJedIzv, rw.rbrElUstNastSlusa } );		

		Element prijepisOcjena = xmlData.createElement("prijepisOcjena"), ocjena;
		// Numbers the rows 1, 2, 3 in fetch order, independent of the course codes.
		int rbrOcjena = 0;
		
		while (dbc.fetchNext()) {
			ocjena = xmlData.createElement("ocjena");
			prijepisOcjena.appendChild(ocjena);
			rbrOcjena++;
			Integer rbrOcjenaInteger = new Integer(rbrOcjena);
			Element rbrOcjenaElement = xmlData.createElement("rbrOcjena");
			rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));
			
			ocjena.appendChild(rbrOcjenaElement);
			
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);
			
			// Example: 30 and 15 hours give satiUkupno 45. 0 and 0 give a satiUkupno of "-"
			// followed by a satiUkupnoNula element holding the zero.
			satiUkupno.setValue(rw.satiUkupno1.getIntValue() + rw.satiUkupno2.getIntValue());
			if (!satiUkupno.isNull() && (satiUkupno.getIntValue() == 0)) {
				Element satiUkupnoElement = xmlData.createElement("satiUkupno");
				satiUkupnoElement.appendChild(xmlData.createTextNode("-"));
				ocjena.appendChild(satiUkupnoElement);
				DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupnoNula", xmlData);
			}
			else
				DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupno", xmlData);

			// Costs one extra procedure call per transcript row. The nested element is appended
			// even when the course has no teaching-type rows.
			Element opterecenjaPredPoVrstamaNastaveElement = getOpterecenjaPredPoVrstamaNastaveElement(rw.sifPred);
			ocjena.appendChild(opterecenjaPredPoVrstamaNastaveElement);
			
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.ectsBod, xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena, rw.datumIspit, xmlData);
			
			// A real grade is kept only while polazeSe is not N. Example: grade 5 with polazeSe D
			// prints 5, while grade 5 with polazeSe N prints +.
			if(!(rw.kratOcjena.getString().trim().length() == 0) && (!rw.kratOcjena.getString().trim().equals("P"))) {
				if(rw.polazeSe.getString().equals("N"))
					rw.kratOcjena.setString("+");
			}
			else
				rw.kratOcjena.setString("+"); // prazna ocjena ili 'P' ispisuje se kao '+'
			
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);

			// The nazPred child has already been appended, so a null name only adds the xmlError
			// entry keyed by the course code.
			if (rw.nazPred.isNull()) {
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = rw.sifPred.getFormatted();
				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"pred", "nazPred", "nazPred", "no", new String[] { "sifPred" }, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
						notDescribedValue, notDescribedValuesHashMap);

			}
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratPred, "kratPred", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.rbrElUstNastSlusa, "semestarSlusanjaPred", this.xmlData);
			
			DbCursor dbc2 = new DbCursor();
			// predmet položen izvan matičnog VU
			if(!rw.sifOrgJedIzv.getInteger().equals(sifVU.getInteger())) {
					// For a course outside the home unit, only the first row of
					// izvanMatVUSupplement is read, giving the external-unit index and an optional
					// comment. A home course gets rbrOrgJedIzv 0 in the else branch instead.
					dbc2.openAndRelease("EXECUTE PROCEDURE izvanMatVUSupplement("
							+ JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + ","
							+ paralelniStudij.getQuotedFormatted() + "," + rw.sifPred.getQuotedFormatted() +
								"," + oznJezik.getQuotedFormatted() + ")", 
								new WrapperField[] { rbrOrgJedIzv, komentarPred });
					dbc2.fetchFirst();
		
					// An empty formatted comment is left out rather than written as an empty
					// element.
					if(!komentarPred.getFormatted().equals(""))
						DataSourceServices.appendChildFromWrapperField(ocjena, komentarPred, "komentarPred", this.xmlData);
					
					DataSourceServices.appendChildFromWrapperField(ocjena, rbrOrgJedIzv, "rbrOrgJedIzv", this.xmlData);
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
	 * Returns opterecenjaPredPoVrstamaNastave for one course at this sifVU, with one
	 * opterecenjePredPoVrstiNastave per teaching-type row holding its code, language-specific
	 * code, name and hours. A null language-specific code is recorded against column oznVrNastML
	 * and a null name against nazVrNast, both keyed by oznVrNast.
	 */
	private Element getOpterecenjaPredPoVrstamaNastaveElement(IntegerField sifPred)throws SQLException, CustomException {
		OptPredVrNastSupplementWrapper opvnsrw = new OptPredVrNastSupplementWrapper();
		
		Element opterecenjaPredPoVrstamaNastaveElement = null;
		opterecenjaPredPoVrstamaNastaveElement = xmlData.createElement("opterecenjaPredPoVrstamaNastave");
		DbCursor dbc = new DbCursor();
		
		dbc.openAndRelease("EXECUTE PROCEDURE getOptPredVrNastSupp(" + sifPred.getQuotedFormatted() + ", " + sifVU.getQuotedFormatted() + ")", 
				new WrapperField[] { 
				opvnsrw.sifPred, opvnsrw.oznVrNast, opvnsrw.oznVrNastJezik,
				opvnsrw.nazVrNastJezik, opvnsrw.satiVrNast});
		
		while (dbc.fetchNext()) {
			Element opterecenjePredPoVrstiNastaveElement = xmlData.createElement("opterecenjePredPoVrstiNastave");
			DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.oznVrNast, "oznakaVrsteNastave", this.xmlData); 

			DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.oznVrNastJezik, "oznakaVrsteNastaveNaJeziku", this.xmlData);
			if (opvnsrw.oznVrNastJezik.isNull()) {
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = opvnsrw.oznVrNast.getFormatted();
				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"vrNast", "nazVrNast", "oznVrNastML", "no", new String[] { "oznVrNast" }, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
						notDescribedValue, notDescribedValuesHashMap);

			}

			DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.nazVrNastJezik, "nazivVrsteNastaveNaJeziku", this.xmlData);
			if (opvnsrw.nazVrNastJezik.isNull()) {
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = opvnsrw.oznVrNast.getFormatted();
				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"vrNast", "nazVrNast", "nazVrNast", "no", new String[] { "oznVrNast" }, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
						notDescribedValue, notDescribedValuesHashMap);

			}
			// Zero hours follow the same rule as satiUkupno: satiVrsteNastave shows "-" and
			// satiVrsteNastaveNula carries the zero. Null or non-zero hours go straight into
			// satiVrsteNastave.
			if (!opvnsrw.satiVrNast.isNull() && (opvnsrw.satiVrNast.getIntValue() == 0)) {
				Element satiVrNastElement = xmlData.createElement("satiVrsteNastave");
				satiVrNastElement.appendChild(xmlData.createTextNode("-"));
				opterecenjePredPoVrstiNastaveElement.appendChild(satiVrNastElement);
				DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.satiVrNast, "satiVrsteNastaveNula", this.xmlData);
			}
			else
				DataSourceServices.appendChildFromWrapperField(opterecenjePredPoVrstiNastaveElement, opvnsrw.satiVrNast, "satiVrsteNastave", this.xmlData);
			
			opterecenjaPredPoVrstamaNastaveElement.appendChild(opterecenjePredPoVrstiNastaveElement);
		}
		
		return opterecenjaPredPoVrstamaNastaveElement;
	}

	
	/**
	 * Uses the same layout as getPrijepisOcjenaElement, but for the rows prijepisOcjenaSupp
	 * returns with 'N'. They go under prijepisOcjenaNeUlazeUStjecanjeNaziva, with their own
	 * numbering starting again at 1.
	 */
	private Element getPrijepisOcjenaNeUlazeUStjecanjeNazivaElement() throws SQLException, CustomException {

		PrijepisOcjenaSupplementWrapper rw = new PrijepisOcjenaSupplementWrapper();
		if (oznJezik.getString().equals("en"))
			rw.datumIspit.setFormat("dd/MM/yy");
		else
			rw.datumIspit.setFormat("d.M.yyyy.");

		IntegerField satiUkupno = new IntegerField();
		satiUkupno.setFormat("###0");
		
		IntegerField sifOrgJedIzv = new IntegerField();
		SmallintField rbrOrgJedIzv = new SmallintField();
		CharField komentarPred = new CharField();
				
		DbCursor dbc = new DbCursor();		
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaSupp("
				+ JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + "," + paralelniStudij.getQuotedFormatted() +",'N' )",
				new WrapperField[] { rw.sifPred, rw.nazPred, rw.kratPred, rw.satiUkupno1, rw.satiUkupno2, rw.ectsBod, rw.datumIspit, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek, rw.polazeSe, rw.sifOrgJedIzv, rw.rbrElUstNastSlusa } );		

		Element prijepisOcjena = xmlData.createElement("prijepisOcjenaNeUlazeUStjecanjeNaziva");
		Element ocjena;
		int rbrOcjena = 0;
		
		while (dbc.fetchNext()) {
			ocjena = xmlData.createElement("ocjena");
			prijepisOcjena.appendChild(ocjena);
			rbrOcjena++;
			Integer rbrOcjenaInteger = new Integer(rbrOcjena);
			Element rbrOcjenaElement = xmlData.createElement("rbrOcjena");
			rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));
			
			ocjena.appendChild(rbrOcjenaElement);
	
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);
			
			satiUkupno.setValue(rw.satiUkupno1.getIntValue() + rw.satiUkupno2.getIntValue());
			if (!satiUkupno.isNull() && (satiUkupno.getIntValue() == 0)) {
				Element satiUkupnoElement = xmlData.createElement("satiUkupno");
				satiUkupnoElement.appendChild(xmlData.createTextNode("-"));
				ocjena.appendChild(satiUkupnoElement);
				DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupnoNula", xmlData);
			}
			else
				DataSourceServices.appendChildFromWrapperField(ocjena, satiUkupno, "satiUkupno", xmlData);

			Element opterecenjaPredPoVrstamaNastaveElement = getOpterecenjaPredPoVrstamaNastaveElement(rw.sifPred);
			ocjena.appendChild(opterecenjaPredPoVrstamaNastaveElement);
			
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.ectsBod, xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena, rw.datumIspit, xmlData);

			if(!(rw.kratOcjena.getString().trim().length() == 0) && (!rw.kratOcjena.getString().trim().equals("P"))) {
				if(rw.polazeSe.getString().equals("N"))
					rw.kratOcjena.setString("+");
			}	
			else 
				rw.kratOcjena.setString("+"); // prazna ocjena ili 'P' ispisuje se kao '+'
			
			
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);
			
			if (rw.nazPred.isNull()) {
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = rw.sifPred.getFormatted();
				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"pred", "nazPred", "nazPred", "no", new String[] { "sifPred" }, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
						notDescribedValue, notDescribedValuesHashMap);

			}

			DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratPred, "kratPred", this.xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena, rw.rbrElUstNastSlusa, "semestarSlusanjaPred", this.xmlData);
			
			DbCursor dbc2 = new DbCursor();
			// predmet položen izvan matičnog VU
			if(!rw.sifOrgJedIzv.getInteger().equals(sifVU.getInteger())) {
				dbc2.openAndRelease("EXECUTE PROCEDURE izvanMatVUSupplement("
						+ JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + ","
						+ paralelniStudij.getQuotedFormatted() + "," + rw.sifPred.getQuotedFormatted() +
							"," + oznJezik.getQuotedFormatted() + ")", 
							new WrapperField[] { rbrOrgJedIzv, komentarPred });
				dbc2.fetchFirst();
	
				if(!komentarPred.getFormatted().equals(""))
					DataSourceServices.appendChildFromWrapperField(ocjena, komentarPred, "komentarPred", this.xmlData);
				
				DataSourceServices.appendChildFromWrapperField(ocjena, rbrOrgJedIzv, "rbrOrgJedIzv", this.xmlData);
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
	 * Builds prijepisDodEctsBodova from two lists in turn on one cursor. Rows of
	 * prijepisDodECTSBodova keep the rbrEcts that the procedure returns. Rows of
	 * prijepisIzvanNastAktivSupp are then renumbered to follow them and also carry an optional
	 * komentarPred and an rbrOrgJedIzv. Neither list writes sifPred or the grade name.
	 */
	private Element getPrijepisDodEctsBodovaElement() throws SQLException, CustomException {

		PrijepisDodEctsBodovaWrapper rw = new PrijepisDodEctsBodovaWrapper();

		SmallintField rbrOrgJedIzv = new SmallintField(); 
		CharField komentarPred = new CharField(); 
		SmallintField sifPred = new SmallintField();
		Integer rbrBod = new Integer(0);
		
		DbCursor dbc = new DbCursor();		
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisDodECTSBodova("
				+ JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + "," + paralelniStudij.getQuotedFormatted() +")",
				new WrapperField[] { rw.rbrEcts, rw.naziv, rw.ectsBod, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek } );		

		Element prijepisDodEctsBodova = xmlData.createElement("prijepisDodEctsBodova");
		Element dodBod;
		
		while (dbc.fetchNext()) {
			dodBod = xmlData.createElement("dodBod");
			prijepisDodEctsBodova.appendChild(dodBod);
			
			// First-list order is rbrEcts, ectsBod, naziv, kratOcjena; the second list keeps the
			// same order and adds komentarPred and rbrOrgJedIzv.
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.rbrEcts, xmlData);

			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
			
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
			
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
		}
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisIzvanNastAktivSupp("
				+ JMBAG.getQuotedFormatted() + "," + sifVU.getQuotedFormatted() + "," + paralelniStudij.getQuotedFormatted() +"," 
				+ oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { rw.rbrEcts, sifPred, rw.naziv, rw.ectsBod, rw.kratOcjena, rw.nazOcjena, rw.ulaziProsjek, rbrOrgJedIzv, komentarPred } );

		// numeriranje izvannastavnih aktivnosti nastavlja se od zadnjeg rednog broja dodatnih bodova
		rbrBod = rw.rbrEcts.getInteger();
		// Example: if rbrEcts reads 3 here, the second list is numbered 4, 5 and so on; a negative
		// value is treated as 0, so numbering then starts at 1. The rbrEcts column that the second
		// procedure returns is not used for the numbers.
		if(rbrBod.intValue() < 0)
			rbrBod = 0;
		
		while (dbc.fetchNext()) {
			dodBod = xmlData.createElement("dodBod");
			prijepisDodEctsBodova.appendChild(dodBod);
			
			rbrBod++;
			Integer rbrBodInteger = new Integer(rbrBod);
			Element rbrEctsElement = xmlData.createElement("rbrEcts");
			rbrEctsElement.appendChild(xmlData.createTextNode(rbrBodInteger.toString()));
			
			dodBod.appendChild(rbrEctsElement);

			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
			
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
			
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
			
			if (!komentarPred.getFormatted().equals(""))
				DataSourceServices.appendChildFromWrapperField(dodBod, komentarPred, "komentarPred", this.xmlData);

			DataSourceServices.appendChildFromWrapperField(dodBod, rbrOrgJedIzv, "rbrOrgJedIzv", this.xmlData);

		}
			

		return prijepisDodEctsBodova;
	}
	
	/**
	 * Builds boravci from the boravakTemp and periodTemp tables. Each boravakTemp row becomes a
	 * boravak with its index and the unit, place, country and programme names. The periodTemp rows
	 * sharing its rbrOrgJedIzv become its periods. The boravakTemp query has no student condition,
	 * so it lists whatever that table holds in this session.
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
			
		// Only English changes the date format; other languages keep the DateField default.
		if (oznJezik.getString().equals("en")) {
			datumOd.setFormat("dd/MM/yy");
			datumDo.setFormat("dd/MM/yy");
		}
		
		
		DbCursor dbc2 = new DbCursor();
		
		Element boravci = xmlData.createElement("boravci"), boravak = null, period = null, periodi = null;

		dbc2.openAndRelease("SELECT rbrOrgJedIzv "
							+ "    , sifOrgJedIzv "
							+ "    , nazOrgJedIzv "
							+ "    , nazMjesto "
							+ "    , nazDrzava "
							+ "    , sifProgramLL "
							+ "    , nazProgramLL "
							+ " FROM boravakTemp" + " WHERE 1=1", 
							new WrapperField[] { rbrOrgJedIzv, sifOrgJedIzv, nazOrgJedIzv, nazMjesto, nazDrzava, sifProgramLL, nazProgramLL });
		
		while (dbc2.fetchNext()) {
			boravak = xmlData.createElement("boravak");
			boravci.appendChild(boravak);			
			
			DataSourceServices.appendChildFromWrapperField(boravak, rbrOrgJedIzv, "rbrOrgJedIzv", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(boravak, nazOrgJedIzv, "nazOrgJedIzv", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(boravak, nazMjesto, "nazMjesto", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(boravak, nazDrzava, "nazDrzava", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(boravak, nazProgramLL, "nazProgramLL", this.xmlData); 
			
			DbCursor dbc3 = new DbCursor();
			dbc3.openAndRelease("SELECT akGodina "
								+ "    , oznElUstNast "
								+ "    , rbrElUstNast "
								+ "    , izvanSemestra "
								+ "    , datumOd "
								+ "    , datumDo "
								+ " FROM periodTemp"
								+ " WHERE rbrOrgJedIzv = " + rbrOrgJedIzv.getFormatted(),
								new WrapperField[] { akGodinaBoravak, oznElUstNastBoravak, rbrElUstNastBoravak, izvanSemestra, datumOd, datumDo});

			// periodi is added even when no period row matches, so each boravak has one periodi,
			// possibly empty.
			periodi = xmlData.createElement("periodi");
			boravak.appendChild(periodi);
			
			while (dbc3.fetchNext()) {
				period = xmlData.createElement("period");
				periodi.appendChild(period);
			
				DataSourceServices.appendChildFromWrapperField(period, akGodinaBoravak, "akGodina", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(period, oznElUstNastBoravak, "oznElUstNast", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(period, rbrElUstNastBoravak, "rbrElUstNast", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(period, izvanSemestra, "izvanSemestra", this.xmlData);
								
				DataSourceServices.appendChildFromWrapperField(period, datumOd, "datumOd", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(period, datumDo, "datumDo", this.xmlData);
			}

		}
		return boravci;
	}
	
	
	/**
	 * Builds zavrsetakStudija: start and completion dates in long form, honours, the document
	 * number, the theses under zavrsniRadovi, and finally ukOcjenaStudij. It reopens the study
	 * cursor. The first row drives getSuppZavrsetakStudija and getOstaliZavRadovi, and a second
	 * row, if any, calls getSuppZavrsetakStudija again for the second study's thesis.
	 */
	private Element getZavrsetakStudijaElement() throws SQLException, CustomException {
		
		DateField datumPocetkaStudija = new DateField(), datumDovrsetkaStudija = new DateField();
		
		CharField brojIspraveZavrsetkaStudija = new CharField(), nazivIspraveZavrsetkaStudija = new CharField(),
				mentor = new CharField(), mentorDrugi = new CharField(), naslov = new CharField();
		DateField datumObrane = new DateField();
		CharField kratOcjenaRada = new CharField(), kratOcjenaObrane = new CharField();
		DecimalField ukOcjenaStudij = new DecimalField();
		CharField nazCumLaude = new CharField();
		CharField latNazCumLaude = new CharField();
		SmallintField rbrStudij = new SmallintField();
		DateField datDokumZavStudij = new DateField();
		CharField brojZapisnikaObrane = new CharField();
		ukOcjenaStudij.setDigits(4);
		ukOcjenaStudij.setDecimals(3);
		ukOcjenaStudij.setFormat("#.0##");

 
		Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");

		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { sifSmjer });
		// The result of fetchFirst is not checked; createSupplementElement has already stopped the
		// run when this procedure returns no row.
		dbcSmjer.fetchFirst();
			
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudija ("
				+ JMBAG.getQuotedFormatted() + ", " 
				+ sifVU.getQuotedFormatted() + ", "
				+ sifSmjer.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { datumPocetkaStudija, datumDovrsetkaStudija, nazCumLaude, latNazCumLaude, 
						brojIspraveZavrsetkaStudija, nazivIspraveZavrsetkaStudija, mentor, mentorDrugi, naslov, datumObrane, 
						kratOcjenaRada, kratOcjenaObrane, brojZapisnikaObrane, 
						ukOcjenaStudij, datDokumZavStudij});

		// Croatian takes case code ge and other languages take no; the same choice is repeated for
		// each long date built in this method.
		String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
		String finalDatOpis = getDugiOpisDatuma(datumPocetkaStudija, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
		dugiOpisDatuma.setValue(finalDatOpis); 
		DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumPocetkaStudija", this.xmlData);

		oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
		finalDatOpis = getDugiOpisDatuma(datumDovrsetkaStudija, oznJezik.getString(), oznPadez);
		dugiOpisDatuma.setValue(finalDatOpis);
		DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dugiOpisDatuma, "datumDovrsetkaStudija", this.xmlData);
		
		DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, nazCumLaude, "nazCumLaude", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, latNazCumLaude, "latNazCumLaude", this.xmlData);	
		DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", this.xmlData);

		Element zavrsniRadovi = xmlData.createElement("zavrsniRadovi"), zavrsniRad;
		zavrsetakStudija.appendChild(zavrsniRadovi);
		
		// The first thesis, with rbrStudij 1, is written only when its title is not blank, and
		// only then are the other theses fetched.
		if(naslov.getString().trim().length() != 0) {
		
			zavrsniRad = xmlData.createElement("zavrsniRad"); 
			zavrsniRadovi.appendChild(zavrsniRad);
			rbrStudij.setValue(1);
			DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");		
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov, "naslov", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor, "mentor", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi, "mentor2", this.xmlData);
			
			oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";

			// A null defence date is written as an empty datumObrane without calling
			// getDugiOpisDatuma.
			if (!datumObrane.isNull())
				finalDatOpis = getDugiOpisDatuma(datumObrane, oznJezik.getString(), oznPadez);
			else
				finalDatOpis = "";
			dugiOpisDatuma.setValue(finalDatOpis);
			
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", this.xmlData);
			
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada, "kratOcjenaRada", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane, "kratOcjenaObrane", this.xmlData);
			
			DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane, "brojZapisnikaObrane", this.xmlData);
			
			// dohvat ostalih završnih radova
			String upit = "EXECUTE PROCEDURE getOstaliZavRadovi ("
					+ JMBAG.getQuotedFormatted() + ", " 
					+ sifVU.getQuotedFormatted() + ", "	+ sifSmjer.getQuotedFormatted() + ", "
					+ paralelniStudij.getQuotedFormatted() + ", "
					+ oznJezik.getQuotedFormatted() + ")";
			
			DbCursor dbcOstali = new DbCursor();
			// The cursor rebinds the same fields used for the first thesis, so their earlier
			// values are overwritten row by row. Rows with a null title are skipped, and the
			// others get rbrStudij 2.
			dbcOstali.openAndRelease(upit, new WrapperField[] { mentor, mentorDrugi, naslov, datumObrane, kratOcjenaRada, kratOcjenaObrane, brojZapisnikaObrane});
						
			while(dbcOstali.fetchNext()) {				
				if(!naslov.isNull()){
				
					zavrsniRad = xmlData.createElement("zavrsniRad");
					zavrsniRadovi.appendChild(zavrsniRad);
					rbrStudij.setValue(2);
					DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");	
					
					DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov, "naslov", this.xmlData);
					DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor, "mentor", this.xmlData);
					DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi, "mentor2", this.xmlData);
					
					oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
					if (!datumObrane.isNull())
						finalDatOpis = getDugiOpisDatuma(datumObrane, oznJezik.getString(), oznPadez);
					else
						finalDatOpis = "";
					dugiOpisDatuma.setValue(finalDatOpis);
			
					DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", this.xmlData);
				
				// These three appends are inside the title check, whatever the indentation
				// suggests.
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada, "kratOcjenaRada", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane, "kratOcjenaObrane", this.xmlData);
				
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane, "brojZapisnikaObrane", this.xmlData);
				}
			}
		}

		// drugi smjer (dvopredmetni studij)
		if(dbcSmjer.fetchNext()) {
			
			// The second thesis has its own fields, but this call rebinds the date, honours,
			// document and ukOcjenaStudij fields. When a second study exists, the ukOcjenaStudij
			// written below therefore carries the value this call returned.
			CharField mentor2 = new CharField(), mentorDrugi2 = new CharField(), naslov2 = new CharField();
			DateField datumObrane2 = new DateField();
			CharField kratOcjenaRada2 = new CharField(), kratOcjenaObrane2 = new CharField(), brojZapisnikaObrane2 = new CharField();
			
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudija ("
					+ JMBAG.getQuotedFormatted() + ", "
					+ sifVU.getQuotedFormatted() + ", "
					+ sifSmjer.getQuotedFormatted() + ", "
					+ paralelniStudij.getQuotedFormatted() + ", "
					+ oznJezik.getQuotedFormatted() + ")",
					new WrapperField[] { datumPocetkaStudija, datumDovrsetkaStudija, nazCumLaude, latNazCumLaude, brojIspraveZavrsetkaStudija, nazivIspraveZavrsetkaStudija, 			 mentor2, mentorDrugi2, naslov2, datumObrane2, kratOcjenaRada2, kratOcjenaObrane2, brojZapisnikaObrane2, ukOcjenaStudij, datDokumZavStudij});			

			// Like the other extra theses, a second-study thesis is marked rbrStudij 2 and is
			// written only when its title is not blank.
			if (naslov2.getString().trim().length() != 0) {
				zavrsniRad = xmlData.createElement("zavrsniRad");
				zavrsniRadovi.appendChild(zavrsniRad);
				rbrStudij.setValue(2);
				DataSourceServices.appendAttributeFromWrapperField(zavrsniRad, rbrStudij, "rbrStudij");		
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, naslov2, "naslov", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentor2, "mentor", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, mentorDrugi2, "mentor2", this.xmlData);
				
				oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";

				if (!datumObrane2.isNull())
					finalDatOpis = getDugiOpisDatuma(datumObrane2, oznJezik.getString(), oznPadez);
				else
					finalDatOpis = "";
				
				dugiOpisDatuma.setValue(finalDatOpis);
				
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, dugiOpisDatuma, "datumObrane", this.xmlData);
				
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaRada2, "kratOcjenaRada", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, kratOcjenaObrane2, "kratOcjenaObrane", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(zavrsniRad, brojZapisnikaObrane2, "brojZapisnikaObrane", this.xmlData);
				
								
			}	
		
		}
		
		// ukOcjenaStudij is the last child, after zavrsniRadovi.
		DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, ukOcjenaStudij, "ukOcjenaStudij", this.xmlData);
		
		return zavrsetakStudija;
	}


	/**
	 * Returns kvalifikacijePoStudijima with one kvalifikacijaStudij per row of the student's study
	 * list. The first gets rbrStudij 1 and all later ones get 2, so three rows would give 1, 2, 2.
	 * Names come from getSuppKvalifikacija for each study, the oznSpol value and the version date.
	 */
	private Element getKvalifikacije(DateField datumVerzijaPodataka) throws SQLException, CustomException {

		CharField nazivKvalifikacije = new CharField(), nazivTitule = new CharField();	
		SmallintField rbrStudij = new SmallintField();
		rbrStudij.setValue(1);
		Element kvalifikacija = null;
		
		Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");

		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { sifSmjer });
		dbcSmjer.fetchFirst();
		
		// The body runs before fetchNext is tested, so the row read by fetchFirst is used, and the
		// loop ends after the last row.
		while(true) {
			kvalifikacija = xmlData.createElement("kvalifikacijaStudij");
			kvalifikacije.appendChild(kvalifikacija);	
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppKvalifikacija ("
					+ sifVU.getQuotedFormatted() + ", "
					+ sifSmjer.getQuotedFormatted() + ", "
					+ oznJezik.getQuotedFormatted() + ", " 
					+ oznSpol.getQuotedFormatted() + ", " 
					+ "'D', "
					 + datumVerzijaPodataka.getQuotedFormatted() + ")",
					new WrapperField[] { nazivKvalifikacije, nazivTitule});		
			
			DataSourceServices.appendAttributeFromWrapperField(kvalifikacija, rbrStudij, "rbrStudij");		
			DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivKvalifikacije, "nazivKvalifikacije", this.xmlData);
			
			DataSourceServices.appendChildFromWrapperField(kvalifikacija, nazivTitule, "nazivTitule", this.xmlData);
			rbrStudij.setValue(2);
				
			if (!dbcSmjer.fetchNext())
				break;
		}	

		return kvalifikacije;
	}
	
	/**
	 * Returns a spojeniNazivKvalifikacije element only when the student has two studies and
	 * getSpojeniNazivKvalifikacije returns a name. Otherwise it returns null, which
	 * createSupplementElement skips.
	 */
	private Element getSpojeniNazivKvalifikacijeElement() throws SQLException, CustomException {
		Element spojeniNazivKvalifikacijeElement = null;
		CharField spojeniNazivKvalifikacije = new CharField();
		List<String> smjerovi = new ArrayList<>();
		
		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { sifSmjer });
		
		// fetchNext from the start also reads the first row, so smjerovi collects the string form
		// of every study code.
		while(dbcSmjer.fetchNext()) {
			smjerovi.add(sifSmjer.getString());
		}

		// spojeni naziv traži se samo za točno dva smjera
		if(smjerovi.size()!=2)
			return spojeniNazivKvalifikacijeElement;
		
		// The two study codes go in unquoted, and an empty code is sent as NULL.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSpojeniNazivKvalifikacije ("
				+ sifVU.getQuotedFormattedForInsert() + ", "
				+ (!smjerovi.get(0).isEmpty() ? smjerovi.get(0) : "NULL") + ", "
				+ (!smjerovi.get(1).isEmpty() ? smjerovi.get(1) : "NULL") + ", "
				+ oznJezik.getQuotedFormattedForInsert() + ", " 
				+ oznSpol.getQuotedFormattedForInsert() + ", " 
				+ "16, "
				 + datumVerzijaPodataka.getQuotedFormatted() + ")",
				new WrapperField[] { spojeniNazivKvalifikacije});		
		
		// A null result leaves the method returning null.
		if(!spojeniNazivKvalifikacije.isNull()) {
			spojeniNazivKvalifikacijeElement = xmlData.createElement("spojeniNazivKvalifikacije");
			spojeniNazivKvalifikacijeElement.appendChild(xmlData.createTextNode(spojeniNazivKvalifikacije.getFormatted().trim()));
		}

		return spojeniNazivKvalifikacijeElement;
}
	
	
	/**
	 * Builds studijskiProgram for the current sifSmjer at the version date. It holds the study
	 * type and level names, then the ispisECTS and postojiDiplZavIspit flags from the level
	 * version chosen by getRazStudijVerzija, then the full programme name, the area and the
	 * smjerovi list from getSmjerovi.
	 */
	private Element getStudijskiProgramElement(DateField datumVerzijaPodataka) throws SQLException, CustomException {
		
		Element studijskiProgramElement = xmlData.createElement("studijskiProgram");
		
		CharField nazVrsteStudij = new CharField(); 
		CharField nazRazineStudij = new CharField();  
		CharField ispisECTS = new CharField();
		CharField postojiDiplZavIspit = new CharField();

		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSvjPuniNazivVrsteStudij ("
				+ sifVU.getQuotedFormatted() + ", "
				+ sifSmjer.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ", " 
				+ datumVerzijaPodataka.getQuotedFormatted() + ")",
				new WrapperField[] { nazVrsteStudij, nazRazineStudij});		
		
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazVrsteStudij, "nazVrsteStudij", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazRazineStudij, "nazRazineStudij", this.xmlData);	
		
		DbStatement.executeSelectIntoAndRelease(" SELECT razStudijVerzija.ispisECTS, smjer.postojiDiplZavIspit" +
												" FROM razStudijVerzija, smjer" + 
												" WHERE smjer.sifRazStudij = razStudijVerzija.sifRazStudij" +
												" AND smjer.sifSmjer = " + sifSmjer.getQuotedFormatted() +
												" AND smjer.sifVU = " + sifVU.getQuotedFormatted() +
												" AND razStudijVerzija.rbrVerzija = getRazStudijVerzija" +
												" (razStudijVerzija.sifRazStudij, " + 
												datumVerzijaPodataka.getQuotedFormatted()	+ ")",
				new WrapperField[] { ispisECTS, postojiDiplZavIspit} );
			
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisECTS, "ispisECTS", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, postojiDiplZavIspit, "postojiDiplZavIspit", this.xmlData);
		
		Element zavrsniSmjerElement = null;

		// getSmjerovi postavlja i puniNazivElement i podrucjeStudijElement
		zavrsniSmjerElement  = getSmjerovi();

		// Child order is nazVrsteStudij, nazRazineStudij, ispisECTS, postojiDiplZavIspit,
		// puniNazivZavProg, podrucjeStudij, smjerovi.
		studijskiProgramElement.appendChild(puniNazivElement);
		studijskiProgramElement.appendChild(podrucjeStudijElement);
		studijskiProgramElement.appendChild(zavrsniSmjerElement);

		return studijskiProgramElement;
	}

	/**
	 * For each of the student's studies, appends one smjer element per row that
	 * getSviSmjeroviZaZavStudij returns. It also assembles the full programme name and, for
	 * Croatian only, the podrucjeStudij text, and leaves both in instance fields.
	 */
	private Element getSmjerovi() throws SQLException, CustomException {
		Element smjerovi = xmlData.createElement("smjerovi");
		SmallintField rbrIspis = new SmallintField();
		SmallintField sifSmjer2 = new SmallintField();
		CharField nazSmjer = new CharField();
		CharField kratSmjer = new CharField();
		SmallintField sifTipSmjer = new SmallintField();
		CharField nazTipSmjer = new CharField();
		CharField korijen = new CharField();
		
		CharField puniNazivZavProg = new CharField();		
		
		// Both strings start with char 0 and are trimmed at the end. String.trim drops leading
		// characters up to U+0020, so the marker disappears and an empty area gives an empty
		// podrucjeStudij.
		String puniNaziv = "" + (char) 0;
		String strPodrucjeStudij = "" + (char) 0;
		
		
		DbCursor dbcSmjer = new DbCursor();
		dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { sifSmjer });
		
		dbcSmjer.fetchFirst();

		do {
			DbCursor dbc = new DbCursor();
			dbc.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviZaZavStudij("
					+ sifVU.getQuotedFormatted() + ", "
					+ sifSmjer.getQuotedFormatted() + ")",
								new WrapperField[] { sifSmjer2, 
				nazSmjer, kratSmjer, sifTipSmjer, nazTipSmjer, rbrIspis});

			// fetchFirst is followed by a do-while, so the body runs for the fetched row before
			// fetchNext is tested.
			dbc.fetchFirst();

			do {
				Element smjer = xmlData.createElement("smjer");
				smjerovi.appendChild(smjer);

				DataSourceServices.appendChildFromWrapperField(smjer,rbrIspis, "rbrIspis", this.xmlData);
				
				DataSourceServices.appendChildFromWrapperField(smjer, nazSmjer, "nazSmjer", this.xmlData);
				DataSourceServices.appendChildFromWrapperField(smjer, kratSmjer, "kratSmjer", this.xmlData);
		
				DataSourceServices.appendChildFromWrapperField(smjer, sifSmjer2, "sifSmjer", this.xmlData);

				DataSourceServices.appendChildFromWrapperField(smjer, nazTipSmjer, "nazTipSmjer", this.xmlData);
				
				if(dbc.isFirst())
					korijen.setValue("D");
				else
					korijen.setValue("N");
				
				// Example: rows (rbrIspis 1, name X) and (rbrIspis 2, type T, name Y) give "X, T
				// Y"; a second study named Z adds "/Z", making "X, T Y/Z".
				if (rbrIspis.getInteger() == 1)
					puniNaziv += nazSmjer.getString();
				else 
					puniNaziv += nazTipSmjer.getString() + " " + nazSmjer.getString();
				
				if (!dbc.isLast())
						puniNaziv +=  ", ";

			} while(dbc.fetchNext());

			// isLast on the outer cursor puts "/" between studies but not after the last one.
			if (!dbcSmjer.isLast())
				puniNaziv += "/";
		
			// područje studija ispisuje se samo na hrvatskom, za zadnji smjer
			if(oznJezik.getString().equals("hr") && dbcSmjer.isLast()) {
				CharField znanstvenoPodrucje = new CharField();
				SmallintField vrstaPodrucja = new SmallintField();
				DbCursor dbcNazPodr = new DbCursor();
				dbcNazPodr.openAndRelease("EXECUTE PROCEDURE getNazivZnanstvenoPodrucjeKorijenSmjer ("
						+ sifVU.getQuotedFormatted() + ", "
						+ sifSmjer.getQuotedFormatted() + ", "
						+ oznJezik.getQuotedFormatted() + ", " 
						+ "'no')",
						new WrapperField[] { znanstvenoPodrucje, vrstaPodrucja});
		
				String strZnanPodr;
				
				while(dbcNazPodr.fetchNext()) {
					
					// Each area is lower-cased with only its first letter raised, so "ABC DEF"
					// becomes "Abc def"; later areas are joined with " / ".
					strZnanPodr = znanstvenoPodrucje.getString().toLowerCase();
	
					strZnanPodr = strZnanPodr.substring(0,1).toUpperCase() + strZnanPodr.substring(1);
	
					if(dbcNazPodr.isFirst())
						strPodrucjeStudij += strZnanPodr;
					else
						strPodrucjeStudij += " / "+strZnanPodr;
				}
			}
		} while(dbcSmjer.fetchNext());
		
		puniNazivZavProg.setValue(puniNaziv);
		puniNazivElement = xmlData.createElement("puniNazivZavProg");
		puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted().trim()));
		
		podrucjeStudijElement = xmlData.createElement("podrucjeStudij");
		podrucjeStudijElement.appendChild(xmlData.createTextNode(strPodrucjeStudij.trim()));
		
		return smjerovi;

	}

	/**
	 * Builds ovjeraIsprave from getSuppOvjera, which receives the issue date given to init. The
	 * date it returns is written in long form, and the children are in the order place, date,
	 * signer function, signer name.
	 */
	private Element getOvjeraElement() throws SQLException, CustomException {
		
		DateField datumIzdavanja = new DateField();
		CharField mjestoIzdavanja = new CharField(), funkcijaPotpisnika = new CharField(), imePotpisnika = new CharField();
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppOvjera ("
											+ JMBAG.getQuotedFormatted() + ", "
											+ sifVU.getQuotedFormatted() + ", "
											+ paralelniStudij.getQuotedFormatted() + ", "
											+ oznJezik.getQuotedFormatted() + ", "
											+ datumIzdavanjaByKorisnik.getQuotedFormatted() + ")",
											new WrapperField[] { 
				datumIzdavanja, mjestoIzdavanja, funkcijaPotpisnika, imePotpisnika});
		
		Element ovjeraIspraveElement = xmlData.createElement("ovjeraIsprave");


		String oznPadez = oznJezik.getString().equals("hr") ? "ge" : "no";
		String finalDatOpis = getDugiOpisDatuma(datumIzdavanja, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
		dugiOpisDatuma.setValue(finalDatOpis); 

		DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, mjestoIzdavanja, "mjestoIzdavanja", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, dugiOpisDatuma, "datumIzdavanja", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, funkcijaPotpisnika, "funkcijaPotpisnika", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(ovjeraIspraveElement, imePotpisnika, "imePotpisnika", this.xmlData);

		return ovjeraIspraveElement;
	}

	/**
	 * Fills the three elements passed in from one getSuppProsjOcj call. prosjOcj and sredProsjOcj
	 * each get a name child and a three-decimal value child. ukupnoEcts gets its one-decimal value
	 * as direct text rather than as a child.
	 */
	private void puniProsjOcjUkupnoEctsElement(Element prosjOcjElement, Element ukupnoEctsElement, Element sredProsjOcjElement) throws SQLException, CustomException {
		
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
		
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppProsjOcj ("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { nazProsjOcj, prosjOcj, ukupnoEcts, nazSredProsjOcj, sredProsjOcj });

		DataSourceServices.appendChildFromWrapperField(prosjOcjElement, nazProsjOcj, "nazProsjOcj", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(prosjOcjElement, prosjOcj, "prosjOcj", this.xmlData);

		DataSourceServices.appendChildFromWrapperField(sredProsjOcjElement, nazSredProsjOcj, "nazSredProsjOcj", this.xmlData);
		DataSourceServices.appendChildFromWrapperField(sredProsjOcjElement, sredProsjOcj, "sredProsjOcj", this.xmlData);
		
		DataSourceServices.appendTextFromWrapperField(ukupnoEctsElement, ukupnoEcts, this.xmlData);
	}
	
	/**
	 * Builds nagrade from getSuppNagrade, with one nagrada per row holding rbr, godina,
	 * nazVrNagrada and naslovRada. It passes the sifSmjer field as the earlier cursors left it,
	 * and returns an empty nagrade when there are no rows.
	 */
	private Element getNagradeElement() throws  SQLException, CustomException {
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
				new WrapperField[] { rbr, godina, nazVrNagrada, naslovRada });
		
		Element nagradaElement;
		
		Element nagradeElement = xmlData.createElement("nagrade");
		while (dbc.fetchNext()) {
			
			nagradaElement = xmlData.createElement("nagrada");
			DataSourceServices.appendChildFromWrapperField(nagradaElement, rbr, "rbr", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(nagradaElement, godina, "godina", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(nagradaElement, nazVrNagrada, "nazVrNagrada", this.xmlData);
			DataSourceServices.appendChildFromWrapperField(nagradaElement, naslovRada, "naslovRada", this.xmlData);
			
			nagradeElement.appendChild(nagradaElement);
		}
		
		return nagradeElement;
}
	/**
	 * Builds dodatneInformacije from getDodInfoSupp, with one dodInfo per row holding rbr and the
	 * text in a child named dodinf in lower case. No rows give an empty container.
	 */
	private Element getDodInfoElement() throws  SQLException, CustomException {
		SmallintField rbr = new SmallintField();		
	    CharField dodInf = new CharField();
		
		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE getDodInfoSupp("
				+ JMBAG.getQuotedFormatted() + ", "
				+ sifVU.getQuotedFormatted() + ", "
				+ paralelniStudij.getQuotedFormatted() + ", "
				+ oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { rbr, dodInf});
		
		Element dodInfElement; 
		
		Element dodatneInformacijeElement = xmlData.createElement("dodatneInformacije");

		while (dbc.fetchNext()) {
			dodInfElement = xmlData.createElement("dodInfo");

			DataSourceServices.appendChildFromWrapperField(dodInfElement, rbr, "rbr", this.xmlData);		
			DataSourceServices.appendChildFromWrapperField(dodInfElement, dodInf, "dodinf", this.xmlData);
			
			dodatneInformacijeElement.appendChild(dodInfElement);
		}
		
		return dodatneInformacijeElement;
}

	/**
	 * Returns a date as day, month name and year. The name is read from nazMjesec for the
	 * language, the case code and the date's month, after single quotes in the codes are doubled
	 * for the SQL. A missing name throws CustomException. With day 7 and stored name nm, Croatian
	 * gives "7. nm" followed by the year and a dot; other languages give "7 Nm" followed by the
	 * year.
	 */
	public static String getDugiOpisDatuma(DateField dateField, String oznJezik, String oznPadez) throws SQLException, CustomException {
		
		CharField nazMjesec = new CharField();
		String sqlJezik = oznJezik == null ? null : oznJezik.replace("'", "''");
		String sqlPadez = oznPadez == null ? null : oznPadez.replace("'", "''");
		
		DbStatement.executeSelectIntoAndRelease("SELECT nazMjesec FROM nazMjesec WHERE oznJezik = '" + sqlJezik 
				+ "' AND oznPadez = '"+ sqlPadez +"' AND rbrMjesec = " + dateField.getMonth(), new WrapperField[] { nazMjesec });
		
		if (nazMjesec.isNull())
			throw new CustomException("Naziv mjeseca nije opisan za jezik " + oznJezik + " i padež " + oznPadez);
		
		String finalDatumString;
		if (oznJezik.equals("hr"))
			finalDatumString = dateField.getDay() + ". " + nazMjesec.getFormatted() + " " + dateField.getYear() + ".";
		else {
		    String temp = nazMjesec.getFormatted();
		    temp = temp.substring(0, 1).toUpperCase() + temp.substring(1, temp.length());
		    finalDatumString = dateField.getDay() + " " + temp + " " + dateField.getYear();
		}

		return finalDatumString;
	}
	
	/**
	 * Builds the template sections under mainElement in this order: kvalifikacija,
	 * zahtjeviRezultatiStudijaPoStudiju, sustavOcjenjivanja, pristupDaljnjemStudijuPoStudiju,
	 * profesionalniStatusPoStudiju, ostaliIzvori. Texts come from the loaded wrapper, pass through
	 * decodeCharReferences, and long ones are split into paragraph elements by addParaElements.
	 * Per-study sections get rbrStudij 1 from the wrapper, and rbrStudij 2 from
	 * getSupplementDvopredmetniStudijZaXML when that value is not blank.
	 */
	public static void createSupplementDopunskiPodaciDocument(SupplementSmjerVerzijaMLWrapper wrapper, Document document,
			Element mainElement, CharField JMBAG, IntegerField sifVU,  CharField paralelniStudij, CharField oznJezik, IntegerField sifSmjerZadnji, 
			IntegerField sifStudijSupp, IntegerField rbrVerzija, 	IntegerField sifSmjerZadnji2, IntegerField sifStudijSupp2, IntegerField rbrVerzija2, 
			DateField datumVerzijaPodataka) throws SQLException, CustomException {
		
		SmallintField rbrStudij = new SmallintField();
		CharField predvidjenoTrajanje2 = new CharField();
		CharField pristupDaljnjemStudiju2 = new CharField();
		CharField pristupReguliranojProfesiji2 = new CharField();
		CharField profesionalniStatus2 = new CharField(); 
		CharField zahtjeviStudija2 = new CharField();
		CharField jeziciStudija2 = new CharField();
		CharField izdajeInstPravniStatusStud2 = new CharField();
		CharField izvodiInstPravniStatusStud2 = new CharField();
		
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
		
		// The order must match the output columns of getSupplementDvopredmetniStudijZaXML: eight
		// values with suffix 2, then ten with suffix Nad.
		WrapperField[] suppWfields = {
				predvidjenoTrajanje2, pristupDaljnjemStudiju2, pristupReguliranojProfesiji2, profesionalniStatus2, zahtjeviStudija2, jeziciStudija2,
				izdajeInstPravniStatusStud2, izvodiInstPravniStatusStud2, izdajeInstNazivNad, izdajeInstPravniStatusInstNad, izvodiInstNazivNad, izvodiInstPravniStatusInstNad,
				razinaKvalifikacijeNad, predvidjenoTrajanjeStudijaNad, potrebnaObrazovnaRazinaNad, nacinIzvodjenjaStudijaNad, sustavOcjenjivanjaNad, ostaliIzvoriNad};		


		// dvopredmetni studij: podaci drugog studija i zajednički podaci zamjenjuju one iz wrappera
		if (!sifSmjerZadnji2.isNull()) {
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSupplementDvopredmetniStudijZaXML (" 
				 			+ sifVU.getQuotedFormatted() + ", " + sifSmjerZadnji2.getQuotedFormatted() + ", "
				 			+ sifStudijSupp2.getQuotedFormatted() + ", " + rbrVerzija2.getQuotedFormatted() + ", "
	 						+ oznJezik.getQuotedFormatted() + ", "  
	 						+ datumVerzijaPodataka.getQuotedFormatted() + ")", suppWfields);

			// Overwriting the wrapper in memory lets the code below read one set of fields whether
			// or not a second study exists. When called from getSupplementPredefinedXml, the
			// wrapper was created for this template alone.
			wrapper.izdajeInstNaziv.setValue(izdajeInstNazivNad);
			wrapper.izdajeInstPravniStatusInst.setValue(izdajeInstPravniStatusInstNad.getValue());
			wrapper.izvodiInstNaziv.setValue(izvodiInstNazivNad.getValue());
			wrapper.izvodiInstPravniStatusInst.setValue(izvodiInstPravniStatusInstNad.getValue());
			wrapper.potrebnaObrazovnaRazina.setValue(potrebnaObrazovnaRazinaNad);
			wrapper.razinaKvalifikacije.setValue(razinaKvalifikacijeNad);
			wrapper.nacinIzvodjenjaStudija.setValue(nacinIzvodjenjaStudijaNad);
			wrapper.sustavOcjenjivanja.setValue(sustavOcjenjivanjaNad.getValue());
			wrapper.ostaliIzvori.setValue(ostaliIzvoriNad.getValue());
			// za VU 130 trajanje se ispisuje posebno po studijima
			if(!sifVU.getString().trim().equals("130"))
				wrapper.predvidjenoTrajanjeStudija.setValue(predvidjenoTrajanjeStudijaNad);
		}

		Element kvalifikacijaElement = document.createElement("kvalifikacija");
		mainElement.appendChild(kvalifikacijaElement);

		Element izdajeInstitucijaElement = document.createElement("izdajeInstitucija");
		kvalifikacijaElement.appendChild(izdajeInstitucijaElement);
		
		
		// Each text is decoded before it is written, so numeric character references become the
		// characters themselves.
		wrapper.izdajeInstNaziv.setString(decodeCharReferences(wrapper.izdajeInstNaziv.getString()));
		DataSourceServices.appendChildFromWrapperField(izdajeInstitucijaElement, wrapper.izdajeInstNaziv, "naziv", document);
		
		wrapper.izdajeInstPravniStatusInst.setString(decodeCharReferences(wrapper.izdajeInstPravniStatusInst.getString()));
		
		DataSourceServices.appendChildFromWrapperField(izdajeInstitucijaElement, wrapper.izdajeInstPravniStatusInst, "pravniStatusInstitucija", document);
		
		Element izdajeInstPravniStatusStudElement = document.createElement("pravniStatusPoStudiju");
		izdajeInstitucijaElement.appendChild(izdajeInstPravniStatusStudElement);

		wrapper.izdajeInstPravniStatusStud.setString(decodeCharReferences(wrapper.izdajeInstPravniStatusStud.getString()));
		
		// pravni status po studiju (jedan ili dva studija)
		Element izdajePravniStausStudElement = document.createElement("pravniStatusStudij");
		izdajeInstPravniStatusStudElement.appendChild(izdajePravniStausStudElement);
		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(izdajePravniStausStudElement, rbrStudij, "rbrStudij");		
		DataSourceServices.appendTextFromWrapperField(izdajePravniStausStudElement, wrapper.izdajeInstPravniStatusStud, document);		
		
		// A second pravniStatusStudij with rbrStudij 2 is added only when the second value is not
		// blank.
		if(izdajeInstPravniStatusStud2.getString().trim().length() != 0) {
			izdajePravniStausStudElement = document.createElement("pravniStatusStudij");
			izdajeInstPravniStatusStudElement.appendChild(izdajePravniStausStudElement);
			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(izdajePravniStausStudElement, rbrStudij, "rbrStudij");			
			DataSourceServices.appendTextFromWrapperField(izdajePravniStausStudElement, izdajeInstPravniStatusStud2, document);		
		}

		Element izvodiInstitucijaElement = document.createElement("izvodiInstitucija");
		kvalifikacijaElement.appendChild(izvodiInstitucijaElement);

		// A blank izvodiInstNaziv or izvodiInstPravniStatusInst is written as "-"; other values
		// are decoded.
		if(wrapper.izvodiInstNaziv.getString().trim().length() == 0) 
			wrapper.izvodiInstNaziv.setString("-");  
		else 
			wrapper.izvodiInstNaziv.setString(decodeCharReferences(wrapper.izvodiInstNaziv.getString()));
		
		DataSourceServices.appendChildFromWrapperField(izvodiInstitucijaElement, wrapper.izvodiInstNaziv, "naziv", document);
		
		if (wrapper.izvodiInstPravniStatusInst.getString().trim().length() == 0) 
			wrapper.izvodiInstPravniStatusInst.setString("-");
		else 
			wrapper.izvodiInstPravniStatusInst.setString(decodeCharReferences(wrapper.izvodiInstPravniStatusInst.getString()));

		DataSourceServices.appendChildFromWrapperField(izvodiInstitucijaElement, wrapper.izvodiInstPravniStatusInst, "pravniStatusInstitucija", document);
		
		Element izvodiInstPravniStatusStudElement = document.createElement("pravniStatusPoStudiju");
		izvodiInstitucijaElement.appendChild(izvodiInstPravniStatusStudElement);

		wrapper.izvodiInstPravniStatusStud.setString(decodeCharReferences(wrapper.izvodiInstPravniStatusStud.getString()));
		
		Element izvodiPravniStausStudElement = document.createElement("pravniStatusStudij");
		izvodiInstPravniStatusStudElement.appendChild(izvodiPravniStausStudElement);
		rbrStudij.setValue(1);
		
		DataSourceServices.appendAttributeFromWrapperField(izvodiPravniStausStudElement, rbrStudij, "rbrStudij");		
		DataSourceServices.appendTextFromWrapperField(izvodiPravniStausStudElement, wrapper.izvodiInstPravniStatusStud, document);		
		
		if(izvodiInstPravniStatusStud2.getString().trim().length() != 0) {
			izvodiPravniStausStudElement = document.createElement("pravniStatusStudij");
			izvodiInstPravniStatusStudElement.appendChild(izvodiPravniStausStudElement);
			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(izvodiPravniStausStudElement, rbrStudij, "rbrStudij");			
			DataSourceServices.appendTextFromWrapperField(izvodiPravniStausStudElement, izvodiInstPravniStatusStud2, document);		
		}

		// jeziciPoStudijima follows the same per-study pattern, with each jeziciStudija wrapping a
		// jezici child.
		Element jeziciElement = document.createElement("jeziciPoStudijima");
		kvalifikacijaElement.appendChild(jeziciElement);
		wrapper.jeziciStudija.setString(decodeCharReferences(wrapper.jeziciStudija.getString()));
		Element jezikElement = document.createElement("jeziciStudija");
		jeziciElement.appendChild(jezikElement);
		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(jezikElement, rbrStudij, "rbrStudij");		
		DataSourceServices.appendChildFromWrapperField(jezikElement, wrapper.jeziciStudija, "jezici", document);
		
		if(jeziciStudija2.getString().trim().length() != 0) {
			jezikElement = document.createElement("jeziciStudija");
			jeziciElement.appendChild(jezikElement);
			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(jezikElement, rbrStudij, "rbrStudij");		
			DataSourceServices.appendChildFromWrapperField(jezikElement, jeziciStudija2, "jezici", document);
		}
			

		wrapper.razinaKvalifikacije.setString(decodeCharReferences(wrapper.razinaKvalifikacije.getString()));
		DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.razinaKvalifikacije, document);
		
		wrapper.predvidjenoTrajanjeStudija.setString(decodeCharReferences(wrapper.predvidjenoTrajanjeStudija.getString()));
		Element trajanjeElement = document.createElement("predvidjenoTrajanjePoStudiju");
		kvalifikacijaElement.appendChild(trajanjeElement);
		
		Element trajanjeStudijaElement = document.createElement("predvidjenoTrajanjeStudija");
		trajanjeElement.appendChild(trajanjeStudijaElement);
		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(trajanjeStudijaElement, rbrStudij, "rbrStudij");		
		DataSourceServices.appendChildFromWrapperField(trajanjeStudijaElement, wrapper.predvidjenoTrajanjeStudija, "predvidjenoTrajanje", document);
		
		// For VU 130 the shared duration was not copied in above, so study 1 keeps its own. Only
		// VU 130 writes a second duration, and only when it is not blank.
		if(sifVU.getString().trim().equals("130") && predvidjenoTrajanje2.getString().trim().length() != 0) {
			trajanjeStudijaElement = document.createElement("predvidjenoTrajanjeStudija");
			trajanjeElement.appendChild(trajanjeStudijaElement);
			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(trajanjeStudijaElement, rbrStudij, "rbrStudij");		
			DataSourceServices.appendChildFromWrapperField(trajanjeStudijaElement, predvidjenoTrajanje2, "predvidjenoTrajanje", document);
		}
		
		wrapper.potrebnaObrazovnaRazina.setString(decodeCharReferences(wrapper.potrebnaObrazovnaRazina.getString()));
		DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.potrebnaObrazovnaRazina, document);

		wrapper.nacinIzvodjenjaStudija.setString(decodeCharReferences(wrapper.nacinIzvodjenjaStudija.getString()));
		DataSourceServices.appendChildFromWrapperField(kvalifikacijaElement, wrapper.nacinIzvodjenjaStudija, document);

		// Holds one zahtjeviRezultatiStudija per study, each with para paragraphs and a
		// stecenaZnanja list of knowledge groups.
		Element zahtjeviStudijaElement = document.createElement("zahtjeviRezultatiStudijaPoStudiju");
		mainElement.appendChild(zahtjeviStudijaElement);
		Element zahtjeviStudijaElement1 = document.createElement("zahtjeviRezultatiStudija");
		zahtjeviStudijaElement.appendChild(zahtjeviStudijaElement1);
		
		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(zahtjeviStudijaElement1, rbrStudij, "rbrStudij");		
		addParaElements(zahtjeviStudijaElement1, document, "para", decodeCharReferences(wrapper.zahtjeviStudija.getString()));

			Element stecenaZnanjaElement = document.createElement("stecenaZnanja");
			zahtjeviStudijaElement1.appendChild(stecenaZnanjaElement);
	
			// The first study's groups are found through the wrapper's QBE manager, matching the
			// main wrapper's sifVU, sifSmjer, rbrVerzija and oznJezik and ordered by
			// rbrGrupaZnanje. The cursor holds only the primary keys, and fetchRest loads each
			// row's other columns.
			DbCursor dbcZnanje = new DbCursor();
			RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
			rwec.setAttachPattern("/supplementSmjerVerzijaMLZnanje");
	
			SupplementSmjerVerzijaMLZnanjeWrapper supplementSmjerVerzijaMLZnanje = new SupplementSmjerVerzijaMLZnanjeWrapper(rwec);
	
			supplementSmjerVerzijaMLZnanje.setOrderBy(new WrapperField[] {supplementSmjerVerzijaMLZnanje.rbrGrupaZnanje});
			supplementSmjerVerzijaMLZnanje.clearQbeStrings();
			supplementSmjerVerzijaMLZnanje.sifVU.setQbeString(wrapper.sifVU.getString());
			supplementSmjerVerzijaMLZnanje.sifSmjer.setQbeString(wrapper.sifSmjer.getString());
			supplementSmjerVerzijaMLZnanje.rbrVerzija.setQbeString(wrapper.rbrVerzija.getString());
			supplementSmjerVerzijaMLZnanje.oznJezik.setQbeString(wrapper.oznJezik.getString());
			dbcZnanje.openAndRelease(supplementSmjerVerzijaMLZnanje.getQBEManager().makeQuery(
					supplementSmjerVerzijaMLZnanje.getPrimKeyFieldsArray(), true), supplementSmjerVerzijaMLZnanje
					.getPrimKeyFieldsArray());

			Element grupaZnanjaElement;
	
			// fetchAbsolute takes 1-based rows. Each grupaZnanja gets nazivGrupeZnanja and one
			// znanje element per non-blank line of its description. stecenaZnanja stays in place,
			// possibly empty, when there are no groups.
			for (int i = 1; i <= dbcZnanje.getRowCount(); i++) {
				dbcZnanje.fetchAbsolute(i);
				supplementSmjerVerzijaMLZnanje.fetchRest();				
				grupaZnanjaElement = document.createElement("grupaZnanja");
				stecenaZnanjaElement.appendChild(grupaZnanjaElement);			
				supplementSmjerVerzijaMLZnanje.nazivGrupaZnanje.setString(decodeCharReferences(supplementSmjerVerzijaMLZnanje.nazivGrupaZnanje.getString()));
				DataSourceServices.appendChildFromWrapperField(grupaZnanjaElement, supplementSmjerVerzijaMLZnanje.nazivGrupaZnanje, "nazivGrupeZnanja", document);

				addParaElements(grupaZnanjaElement, document, "znanje", decodeCharReferences(supplementSmjerVerzijaMLZnanje.opisGrupaZnanje.getString()));				
			}

			// zahtjevi i stečena znanja drugog studija
			if(zahtjeviStudija2.getString().trim().length() != 0) {
				// The second study's groups are read with plain SQL from the same table using
				// sifStudijSupp2 and rbrVerzija2, and only when the second study's requirements
				// text is not blank.
				zahtjeviStudijaElement1 = document.createElement("zahtjeviRezultatiStudija");
				zahtjeviStudijaElement.appendChild(zahtjeviStudijaElement1);
				rbrStudij.setValue(2);
				DataSourceServices.appendAttributeFromWrapperField(zahtjeviStudijaElement1, rbrStudij, "rbrStudij");		
				addParaElements(zahtjeviStudijaElement1, document, "para", decodeCharReferences(zahtjeviStudija2.getString()));
							
				IntegerField rbrGrupaZnanje = new IntegerField();
				CharField nazivGrupaZnanje = new CharField(), opisGrupaZnanje = new CharField();
				DbCursor dbcZnanje2 = new DbCursor();		
				dbcZnanje2.openAndRelease("SELECT rbrGrupaZnanje "
											+ "    , nazivGrupaZnanje "
											+ "    , opisGrupaZnanje "
											+ " FROM "+ supplementSmjerVerzijaMLZnanje.getTableSelectName() + " supplementSmjerVerzijaMLZnanje "
											+ "WHERE sifVU = " + sifVU.getQuotedFormatted() 
											+ "   AND sifSmjer = " + sifStudijSupp2.getQuotedFormatted()
											+ "   AND rbrVerzija = " + rbrVerzija2.getQuotedFormatted()
											+ "   AND oznJezik = " + oznJezik.getQuotedFormatted()
											+ " ORDER BY rbrGrupaZnanje ASC",
											new WrapperField[] { rbrGrupaZnanje, nazivGrupaZnanje, opisGrupaZnanje });
										
				// The result of fetchFirst is not checked. A blank first group name skips the
				// second stecenaZnanja entirely.
				dbcZnanje2.fetchFirst();
				if(nazivGrupaZnanje.getString().trim().length() != 0) {
					stecenaZnanjaElement = document.createElement("stecenaZnanja");
					zahtjeviStudijaElement1.appendChild(stecenaZnanjaElement);
					
					do {					
						grupaZnanjaElement = document.createElement("grupaZnanja");
						stecenaZnanjaElement.appendChild(grupaZnanjaElement);			
						DataSourceServices.appendChildFromWrapperField(grupaZnanjaElement, nazivGrupaZnanje, "nazivGrupeZnanja", document);
						
						addParaElements(grupaZnanjaElement, document, "znanje", decodeCharReferences(opisGrupaZnanje.getString()));
					} while (dbcZnanje2.fetchNext());					
				}
			}
			
		// sustavOcjenjivanja has no per-study variant: it is one text, taken from the second-study
		// call when that call replaced it above.
		Element sustavOcjenjivanjaElement = document.createElement("sustavOcjenjivanja");
		mainElement.appendChild(sustavOcjenjivanjaElement);

		addParaElements(sustavOcjenjivanjaElement, document, "para", decodeCharReferences(wrapper.sustavOcjenjivanja.getString()));
		
		// pristupDaljnjemStudijuPoStudiju and profesionalniStatusPoStudiju repeat the per-study
		// pattern: rbrStudij 1 from the wrapper, and rbrStudij 2 only when the second text is not
		// blank.
		Element pristupDaljnjemStudijuElement = document.createElement("pristupDaljnjemStudijuPoStudiju");
		mainElement.appendChild(pristupDaljnjemStudijuElement);

		Element pristupDaljnjemStudijuElement1 = document.createElement("pristupDaljnjemStudiju");
		pristupDaljnjemStudijuElement.appendChild(pristupDaljnjemStudijuElement1);		
		
		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(pristupDaljnjemStudijuElement1, rbrStudij, "rbrStudij");		

		addParaElements(pristupDaljnjemStudijuElement1, document, "para", decodeCharReferences(wrapper.pristupDaljnjemStudiju.getString()));

		if(pristupDaljnjemStudiju2.getString().trim().length() != 0) {
			Element pristupDaljnjemStudijuElement2 = document.createElement("pristupDaljnjemStudiju");
			pristupDaljnjemStudijuElement.appendChild(pristupDaljnjemStudijuElement2);
			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(pristupDaljnjemStudijuElement2, rbrStudij, "rbrStudij");		
			addParaElements(pristupDaljnjemStudijuElement2, document, "para", decodeCharReferences(pristupDaljnjemStudiju2.getString()));
		}
		
		Element profesionalniStatusElement = document.createElement("profesionalniStatusPoStudiju");
		mainElement.appendChild(profesionalniStatusElement);

		Element profesionalniStatusElement1 = document.createElement("profesionalniStatus");
		profesionalniStatusElement.appendChild(profesionalniStatusElement1);

		rbrStudij.setValue(1);
		DataSourceServices.appendAttributeFromWrapperField(profesionalniStatusElement1, rbrStudij, "rbrStudij");		
		addParaElements(profesionalniStatusElement1, document, "para", decodeCharReferences(wrapper.profesionalniStatus.getString()));		
		
		if(profesionalniStatus2.getString().trim().length() != 0) {
			Element profesionalniStatusElement2 = document.createElement("profesionalniStatus");
			profesionalniStatusElement.appendChild(profesionalniStatusElement2);
			rbrStudij.setValue(2);
			DataSourceServices.appendAttributeFromWrapperField(profesionalniStatusElement2, rbrStudij, "rbrStudij");		
			addParaElements(profesionalniStatusElement2, document, "para", decodeCharReferences(profesionalniStatus2.getString()));		
		}
		
		Element ostaliIzvoriElement = document.createElement("ostaliIzvori");
		mainElement.appendChild(ostaliIzvoriElement);
		// Uses izvor as the paragraph element name. createSupplementElement inserts nagrade and
		// dodatneInformacije before this element.
		addParaElements(ostaliIzvoriElement, document, "izvor", decodeCharReferences(wrapper.ostaliIzvori.getString()));
	}

	/**
	 * Splits inputText into lines and appends each line that has a character other than a space or
	 * newline as a subElementName element holding that line. Text with no such character adds
	 * nothing. Tabs and carriage returns count as real characters, and lines are not trimmed.
	 */
	private static void addParaElements(Element parentElement, Document document, String subElementName, String inputText) {
		String noviParagraf = "\n\n";
		StringBuffer sbTekst = new StringBuffer(inputText);
		String tekst;
		boolean imaPravihZnakova;
		Element newElement;

		// ako u tekstu nema nijednog znaka različitog od razmaka i novog reda, ne napraviti novi element
		imaPravihZnakova = false;
		for (int i=0; i<sbTekst.length(); i++)
			if (sbTekst.charAt(i) != '\n' && sbTekst.charAt(i) != ' ') {
				imaPravihZnakova = true;
				break;
			}
		if (!imaPravihZnakova)
			return;
		
		// uzastopni novi redovi svode se na jedan, a zatim se svaki red zapisuje kao zaseban element
		while(true) {
			// Each pass removes one newline from the first double newline until none is left.
			// Example: "A\n\n\nB\n" becomes "A\n\nB\n" and then "A\nB\n", which the split below
			// turns into elements A and B.
			int nlIndeks = sbTekst.indexOf(noviParagraf);
			if(nlIndeks == -1) {
				int paraStart=0, tekstLength, nextParaStart = 0;
				String para;
				tekst = sbTekst.toString();
				tekstLength = tekst.length();
				// Walks newline positions. A newline that is the last character ends the walk
				// without an empty trailing line, and text without a final newline takes its last
				// line up to the end.
				while(nextParaStart != -1) {
					nextParaStart = tekst.indexOf("\n", nextParaStart);
					int paraEnd;
					if(nextParaStart==-1)
						paraEnd = tekstLength;
					else if(nextParaStart+1 == tekstLength) {
						paraEnd = nextParaStart;
						nextParaStart = -1;
					}
					else {
						paraEnd = nextParaStart;
						nextParaStart = nextParaStart+1;
					}
					// red bez znakova različitih od razmaka i novog reda se preskače
					para = tekst.substring(paraStart, paraEnd);
					imaPravihZnakova = false;
					for (int i=0; i<para.length(); i++)
						if (para.charAt(i) != '\n' && para.charAt(i) != ' ') {
							imaPravihZnakova = true;
							break;
						}
					if (imaPravihZnakova) {
						newElement = document.createElement(subElementName);
						newElement.appendChild(document.createTextNode(para));
						parentElement.appendChild(newElement);
					}
					paraStart = nextParaStart;
				}
				return;
			}
			sbTekst.deleteCharAt(nlIndeks);
		}
	}
	
	
	
	/**
	 * Decodes hexadecimal references first and decimal ones second, each through appendReplacement
	 * with quoteReplacement so a decoded $ or backslash is inserted literally. Because the decimal
	 * pass rescans the hex pass's output, "&#x26;#66;" first becomes "&#66;" and then "B".
	 * Malformed references such as "&#;" pass through unchanged, and an out-of-range number throws
	 * CustomException.
	 */
	private static String decodeCharReferences(String inputString) throws CustomException {
		StringBuffer sb = new StringBuffer();
		Pattern pat;
		Matcher mat;
		String replacement;

		// zamijeniti svaki charHexRef stringom odgovarajućeg znaka
		pat = Pattern.compile(charHexRefPattern);
		mat = pat.matcher(inputString);
		while (mat.find()) {
			replacement = getCharFromHexString(mat.group(1));
			mat.appendReplacement(sb, Matcher.quoteReplacement(replacement)); 
		}
		mat.appendTail(sb);
		String newString = sb.toString();
		
		// zamijeniti svaki charDecRef stringom odgovarajućeg znaka
		sb = new StringBuffer();
		pat = Pattern.compile(charDecRefPattern);
		mat = pat.matcher(newString);
		while (mat.find()) {
			replacement = getCharFromDecimalString(mat.group(1));
			mat.appendReplacement(sb, Matcher.quoteReplacement(replacement)); 
		}
		mat.appendTail(sb);
		return new String(sb);

	}
	
	/**
	 * Parses the digits as base 16 and turns the code point into one char, or into two for a code
	 * point above U+FFFF. An overlong digit string or a value above U+10FFFF is wrapped in
	 * CustomException. Example: "41" gives 65, which is "A".
	 */
	private static String getCharFromHexString(String digits) throws CustomException {
		char[] arr;
		try {
			int val = Integer.parseInt(digits, 16);
			arr = Character.toChars(val);
		}catch(Exception e) {
			throw new CustomException("decodeCharReferences: " + e);
		}
		String rez = new String(arr);
		return rez;
	}
	
	/**
	 * Works like getCharFromHexString but in base 10, so "65" gives "A" and "128512" gives a
	 * two-char surrogate pair.
	 */
	private static String getCharFromDecimalString(String digits) throws CustomException {
		char[] arr;
		try {
			int val = Integer.parseInt(digits);
			arr = Character.toChars(val);
		}catch(Exception e) {
			throw new CustomException("decodeCharReferences: " + e);
		}
		String rez = new String(arr);
		return rez;
	}
	
}
