/*
 * Builds the XML of one diploma or certificate of study completion and, alongside it, writes each
 * printed value as a numbered row into the temporary table zavDokumSadrzajStavkaTemp. A caller
 * runs init once, then createSvjedodzbaElement per student. That method fills the shared student
 * fields and first study-structure code, switches the database default language, and calls the
 * header, student, completion and study-programme builders, which read those fields and write onto
 * the shared root element. Gaps in descriptive names collect in xmlError and are raised together;
 * missing mandatory data stops generation at once with a CustomException.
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

import isvu.db.wrapper.stud.ZagOrgJedEZavDokumWrapper;
import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Klasa za generiranje XMLa diplome/svjedodžbe za eDiplome.
 */
public class EDiploma {
	/* Zaglavlje */
    private CharField guid;
	/* Zaglavlje - Svjedodžba */
	private CharField JMBAG;
	private IntegerField sifVU;
	/**
	 * Study-structure code shared by the builders. createSvjedodzbaElement loads the first row of
	 * zadnjiSmjeroviStudStudijVU into it, and the cursors in getSmjerovi and
	 * getStudijskiProgramElement rebind it. After getSmjerovi it therefore holds the last code
	 * fetched, and getNazivStecenogNaziva uses that value.
	 */
	private SmallintField sifSmjer;
	private CharField oznJezik;
	private CharField paralelniStudij;
	private CharField oznSpol;
	private SmallintField sifVrDokum;
	/**
	 * Created at declaration rather than in init. getZavrsetakStudijaElement fills it from
	 * getSuppZavrsetakStudija, and createSvjedodzbaElement then copies it into the nazivIsprave
	 * attribute.
	 */
	private CharField nazivIspraveZavrsetkaStudija = new CharField();
	
	/**
	 * The caller's date object, held by reference. When it is not null it replaces the
	 * completion-document date as the issue date in getZavrsetakStudijaElement. With
	 * podaciNaDatumIzdavanja set, it is also the date that selects data versions.
	 */
	private DateField datumIzdavanjaByKorisnik;
	/**
	 * Passed to getSvjPuniNazivVrsteStudijAll, getRazStudijVerzija and getSuppKvalifikacijaSifra,
	 * so it decides which version of the programme, level and qualification names is printed.
	 */
	private DateField datumVerzijaPodataka;
	
	/**
	 * Real completion date. getSmjerovi turns it into an academic year through getAktAkGodina to
	 * pick the Upisnik programme codes and scientific fields valid in that year.
	 */
	private DateField datumZavrsetakStudij;

	private Document xmlError = null; //dokument u koji se skupljaju pogreške
	private Document xmlData = null; //dokument u kojem se kreiraju elementi
	
	/**
	 * Ako je postavljeno, podaci se uzimaju na datum izdavanja koji je zadao korisnik,
	 * inače na datum završetka studija.
	 */
	private boolean podaciNaDatumIzdavanja = false;

	/**
	 * Već prijavljene neopisane vrijednosti.
	 */
	private Map notDescribedValuesHashMap = new HashMap();

	/**
	 * Tablice s neopisanim vrijednostima.
	 */
	private Map tablesHashMap = new HashMap();

	/**
	 * Stupci s neopisanim vrijednostima.
	 */
	private Map columnsHashMap = new HashMap();

	/**
	 * Padeži neopisanih vrijednosti.
	 */
	private Map padezHashMap = new HashMap();

	/**
	 * XML element svjedodžba
	 */
	private Element svjedodzbaElement;
	
	/**
	 * puni naziv smjerova
	 */
	private Element puniNazivElement;

	/**
	 * Inicijalizira stanje za generiranje dokumenta
	 * @param guid
	 * @param oznJezik_
	 * @param datIzdByKorisnik datum izdavanja koji je zadao korisnik
	 * @param podaciNaDatumIzdavanja
	 * @param xmlData
	 * @param xmlError
	 * @throws MultiLangXMLException 
	 * @throws CustomException 
	 * @throws SQLException 
	 */
	public void init(
			String guid,
	        String oznJezik_,
	        DateField datIzdByKorisnik, //datum izdavanja by korisnik
	        boolean podaciNaDatumIzdavanja,
	        Document xmlData,
	        Document xmlError) throws SQLException, CustomException, MultiLangXMLException {
		// Every element is created by xmlData. Undescribed-value reports are appended to xmlError,
		// whose root must end up with no children for createSvjedodzbaElement to return.
		this.xmlData = xmlData;
		this.xmlError = xmlError;
		
		// The builders compare this code with "hr" (and once with "en") to choose grammatical
		// cases and Croatian-only elements, and pass it to every lookup of localized names.
		this.oznJezik = new CharField();
		this.oznJezik.setValue(oznJezik_);
		
		this.guid = new CharField();
		this.guid.setValue(guid);
		
		// The fresh DateField is replaced at once by the caller's reference, so this instance
		// reads whatever the caller later sets in that object.
		this.datumIzdavanjaByKorisnik = new DateField();
		this.datumIzdavanjaByKorisnik = datIzdByKorisnik;
		
		this.podaciNaDatumIzdavanja = podaciNaDatumIzdavanja;
		
		// Fresh maps on every init, so tracking of already reported values starts empty for each
		// run.
		notDescribedValuesHashMap = new HashMap();
		tablesHashMap = new HashMap();
		columnsHashMap = new HashMap();
		padezHashMap = new HashMap();
		
		// These fields are declared without initializers, so init must run before
		// createSvjedodzbaElement; otherwise setValue on them fails with a NullPointerException.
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
	 * Metoda koja upisuje stavke dokumenta te kreira xml element za diplomu/svjedodžbu
	 * @param zavrsetakStudijStudWrapper
	 * @return
	 * @throws SQLException
	 * @throws CustomException
	 * @throws MultiLangXMLException
	 */
	public Element createSvjedodzbaElement(ZavrsetakStudijStudWrapper zavrsetakStudijStudWrapper) throws SQLException, CustomException, MultiLangXMLException {
		
		// JMBAG, sifVU and paralelniStudij are arguments of nearly every procedure called later,
		// so they must be set before any builder runs.
		JMBAG.setValue(zavrsetakStudijStudWrapper.JMBAG);
		
		sifVU.setValue(zavrsetakStudijStudWrapper.sifVU.getIntValue());
		
		paralelniStudij.setValue(zavrsetakStudijStudWrapper.paralelniStudij);

		// Version date: the completion date by default, the user's issue date when
		// podaciNaDatumIzdavanja was set in init.
		if (podaciNaDatumIzdavanja == false) {
			datumVerzijaPodataka.setValue(zavrsetakStudijStudWrapper.datZavrsetakStudij.getDate());
		} else {
			datumVerzijaPodataka.setValue(datumIzdavanjaByKorisnik.getDate());
		}

		// Kept apart from the version date because getSmjerovi always needs the real completion
		// date to find the academic year, whatever the flag.
		datumZavrsetakStudij.setValue(zavrsetakStudijStudWrapper.datZavrsetakStudij.getDate());
		
		//Vrsta isprave
		CharField vrstaIsprave = new CharField();
		// Document kind 15 maps to "D" and 14 to "S"; any other kind stops generation before any
		// row is written to the temporary table.
		if (zavrsetakStudijStudWrapper.sifVrDokum.getIntValue() == 15) {
			vrstaIsprave.setValue("D"); //diploma
		} else if (zavrsetakStudijStudWrapper.sifVrDokum.getIntValue() == 14) {
			vrstaIsprave.setValue("S");	//svjedodžba
		} else {
			throw new CustomException("Vrsta dokumenta nije niti diploma niti svjedodžba (student " + JMBAG.getString() + ")");
		}
		// Header rows use item number 1 and a NULL parent because each occurs once per document.
		ubaciSadrzajStavke(32, "vrstaIsprave", 1, vrstaIsprave.getQuotedFormattedForInsert(), null);
		
		//JMBAG
		ubaciSadrzajStavke(32, "JMBAG", 1, JMBAG.getQuotedFormattedForInsert(), null);
		
		//paralelni studij
		ubaciSadrzajStavke(32, "paralelniStudij", 1, paralelniStudij.getQuotedFormattedForInsert(), null);
		
		//šifra visokog učilišta
		ubaciSadrzajStavke(32, "sifVUZavrsetak", 1, sifVU.getQuotedFormattedForInsert(), null);
		
		//jezik dokumenta
		ubaciSadrzajStavke(32, "jezikDokum", 1, oznJezik.getQuotedFormattedForInsert(), null);
		
		// Only the first row of the student's last study structures is fetched here, into
		// sifSmjer. getZaglavljeElement, getPotpisnikElement and the first lookups of
		// getStudijskiProgramElement depend on this code. An empty result stops generation here,
		// which also guarantees at least one row for the later do-while loops over the same
		// procedure.
		DbCursor dbc = new DbCursor();
	    dbc.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" + 
	    		JMBAG.getQuotedFormatted() + ", " +
	    		sifVU.getQuotedFormatted() + ", " +
	    		paralelniStudij.getQuotedFormatted() +
	    		")", new WrapperField[] { sifSmjer });

	    if (dbc.fetchNext() == false) {
	    	throw new CustomException("Nije moguće odrediti smjer za studenta " + JMBAG.getString());
	    }
	    
		// dokument
		Element zaglavljeElement = null;
		Element studentElement = null;
		Element zavrsetakStudija = null;
		Element studijskiProgramElement = null;
		
		// Everything between switching the database default language to the document language and
		// restoring it runs inside this try, so the finally block resets it whether the builders
		// succeed or throw.
		try {
			// jezik dokumenta postaje zadani jezik
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");

			// korijen
			svjedodzbaElement = xmlData.createElement("svjedodzba");

			// srž
			DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, oznJezik, "lang");
			
			//zaglavlje
			zaglavljeElement = getZaglavljeElement();
			//student
			studentElement = getStudentElement();				
			//zavrsetak studija
			zavrsetakStudija = getZavrsetakStudijaElement();
			

			// Must follow getZavrsetakStudijaElement, since that call fills
			// nazivIspraveZavrsetkaStudija. For the same reason of order, svjedodzbaElement is
			// created before getZaglavljeElement, which writes the sifVU and sifUni attributes
			// straight onto it.
			DataSourceServices.appendAttributeFromWrapperField(
					svjedodzbaElement,
					nazivIspraveZavrsetkaStudija,
					"nazivIsprave");
			
			//studijski program
			studijskiProgramElement = getStudijskiProgramElement();
			
		} catch (SQLException sqe) {
			// Both catch blocks rethrow the exception unchanged; the finally block still restores
			// the default language.
			throw sqe;
		} catch (CustomException ce) {
			throw ce;
		} finally {
			// vrati zadani jezik
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		}
		
		// Missing names of places, countries or organisational units accumulate in xmlError
		// instead of being thrown one by one. If any was reported, a single exception carries all
		// of them and the root is never assembled.
		if (xmlError.getDocumentElement().hasChildNodes()) {
			throw new MultiLangXMLException(xmlError);
		}
		
		// sklapanje XMLa
		svjedodzbaElement.appendChild(zaglavljeElement); //zaglavlje
		// Children are attached only after the error check, in the fixed order header, student,
		// completion and study programme, with the GUID appended last.
		svjedodzbaElement.appendChild(studentElement);
		svjedodzbaElement.appendChild(zavrsetakStudija);
		svjedodzbaElement.appendChild(studijskiProgramElement);
		
		// guid
		DataSourceServices.appendChildFromWrapperField(
				svjedodzbaElement, guid, "GUID", xmlData);
		// The GUID row is the last row this document writes.
		ubaciSadrzajStavke(32, "GUID", 1, guid.getQuotedFormattedForInsert(), null);

		// The root is created by xmlData but not attached to it here; placing it is left to the
		// caller.
		return svjedodzbaElement;
	}
	
	/**
	 * Metoda koja kreira element zaglavljeElement
	 * @return
	 * @throws SQLException 
	 * @throws CustomException 
	 */
	private Element getZaglavljeElement() throws SQLException, CustomException {
		// Receives the organisational-unit data; in the general branch it is overwritten by each
		// fetched row.
		ZagOrgJedEZavDokumWrapper rw = new ZagOrgJedEZavDokumWrapper();
			
		// Written as an attribute of the root, so svjedodzbaElement must already exist when this
		// runs.
		DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, sifVU, "sifVU");
		
		Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");
		
		//Posebni slučaj: smjerovi ustanove 251 vode se pri ustanovi 9996
		if (sifVU.getIntValue() == 251 && 
		   (sifSmjer.getIntValue() == 1 	|| 
			sifSmjer.getIntValue() == 2 	|| 
			sifSmjer.getIntValue() == 5 	||
			sifSmjer.getIntValue() == 6) ) {
			// For institution 251 with study structure 1, 2, 5 or 6, the header is built from unit
			// 9996, read directly from yOrgJed. The institution is then written as a single VU,
			// with no university element.
			rw.sifOrgJed.setValue(9996); //šifra ustanove pri kojoj se vode smjerovi
			//podaci iz tablice yOrgJed
			DbStatement.executeSelectIntoAndRelease(
					"SELECT nazOrgJed, sifUpisnikVU, oib   " +
							"FROM yOrgJed " +
							"WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), 
							new WrapperField[] {rw.nazOrgJed, rw.sifUpisnikVU, rw.oib});
			
			// The Upisnik code is mandatory and its absence stops generation.
			if (rw.sifUpisnikVU.isNull()) {
				throw new CustomException("<html>Za visoko učilište sa šifrom <b>"
						+ rw.sifOrgJed.getFormatted()
						+ "</b><br>nije evidentirana šifra iz Upisnika visokih učilišta!</html>");
			}
			
			// Rows for this unit: sifVU with no parent, then its name and Upisnik code with parent
			// 1.
			DataSourceServices.appendChildFromWrapperField(
					zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
			ubaciSadrzajStavke(32, "sifVU", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
			ubaciSadrzajStavke(32, "nazVU", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
			ubaciSadrzajStavke(32, "sifVUUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);
			
			//sjedište visokog učilišta
			CharField nazNaseljeSjedisteVU = new CharField();
			// The seat is read with OUTER joins, so a unit without a matching place still returns
			// its row. The two fields stay null, and the checks below turn that into an error.
			CharField jedIdNaseljeSjedisteVU = new CharField();
			WrapperField[] wfieldsSjediste = new WrapperField[] { nazNaseljeSjedisteVU, jedIdNaseljeSjedisteVU };

			DbStatement.executeSelectIntoAndRelease(
					"SELECT nazMjesto.nazMjesto, mjesto.jedIdNaselje " +
							"FROM orgJed, OUTER mjesto, OUTER nazMjesto " +
							"WHERE orgJed.oznDrzava = mjesto.oznDrzava " +
							"AND orgJed.postOzn = mjesto.postOzn " +
							"AND orgJed.oznDrzava = nazMjesto.oznDrzava " +
							"AND orgJed.postOzn = nazMjesto.postOzn " +
							"AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() +
							" AND nazMjesto.oznPadez = 'no' " +
							"AND orgJed.sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), wfieldsSjediste);
			
			// Both the settlement id and the nominative seat name in the document language are
			// required.
			if (jedIdNaseljeSjedisteVU.isNull()) {
				throw new CustomException("<html>Za sjedište visokog učilišta nije evidentiran jedinstveni id naselja! </html>");
			}
			
			if (nazNaseljeSjedisteVU.isNull()) {
				throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta <br>na jeziku <b>"
						+ oznJezik.getFormatted()
						+ "</b>!</html>");
			}

			ubaciSadrzajStavke(32, "jedIdNaseljeSjedisteVU", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
			ubaciSadrzajStavke(32, "nazNaseljeSjedisteVU", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
			// The seat doubles as the place of issue: the same id and name are written again as
			// jedIdNaseljeIzdavanjaDokum and nazivNaseljaIzdavanjaDokum.
			ubaciSadrzajStavke(32, "jedIdNaseljeIzdavanjaDokum", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), null);
			ubaciSadrzajStavke(32, "nazivNaseljaIzdavanjaDokum", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
			
			DataSourceServices.appendChildFromWrapperField(
					zagOrgJed, nazNaseljeSjedisteVU, "sjediste", xmlData);
			
	    	// A missing unit name is not fatal here. It is reported to xmlError as an undescribed
	    	// nazOrgJed value keyed by sifOrgJed, and createSvjedodzbaElement raises it once all
	    	// builders finish.
	    	if (rw.nazOrgJed.isNull()) {
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = rw.sifOrgJed.getFormatted();
				
		    	DataSourceServices.NotDescribedValue nd = new DataSourceServices.NotDescribedValue(
		    			"orgJed",
		    			"nazOrgJed",
		    			"nazOrgJed",
		    			"no", //nominativ
		    			new String[] {"sifOrgJed"},
		    			keyColumnValues);

		    	DataSourceServices.appendNotDescribedValueElement(
		    			tablesHashMap, 
		    			columnsHashMap, 
		    			padezHashMap, 
		    			xmlError, 
		    			nd, 
		    			notDescribedValuesHashMap);
	    	}
		} else {

			// General case: getZaglOrgJedEZavDokum returns the units for this institution in the
			// document language, possibly several rows, and each row adds its own elements and
			// rows.
			DbCursor dbc = new DbCursor();
		    dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJedEZavDokum(" + 
		    		sifVU.getQuotedFormatted() + ", " +
		    		oznJezik.getQuotedFormatted() + 
		    		")", 
		    		new WrapperField[] { 
		    		rw.sifOrgJed, rw.sifVrOrgJed, rw.nazOrgJed, rw.sifUpisnikVU, rw.oib  
		    		});
		  
		    while (dbc.fetchNext()) {
		    	// Rows for unit code 1 are skipped entirely, including the Upisnik and name checks
		    	// below.
		    	if (rw.sifOrgJed.getIntValue() == 1) { continue; }
		    	
		    	// Every other returned unit must have an Upisnik code, whether it is written as VU
		    	// or as university.
		    	if (rw.sifUpisnikVU.isNull()) {
					throw new CustomException("<html>Za visoko učilište sa šifrom <b>"
							+ rw.sifOrgJed.getFormatted()
							+ "</b><br>nije evidentirana šifra iz Upisnika visokih učilišta!</html>");
				}
		    	
		    	//ovisno o vrsti ustanove upisuje se kao visoko učilište ili kao sveučilište
				if (rw.sifVrOrgJed.getIntValue() != 1
						&& rw.sifVrOrgJed.getIntValue() != 37
						&& rw.sifVrOrgJed.getIntValue() != 27) {
					// Unit types other than 1, 37 and 27 are written as the institution itself.
					// The name goes into nazVU and the seat is added, with the sifVU, nazVU,
					// sifVUUpisnik rows and the seat and place-of-issue rows.
					DataSourceServices.appendChildFromWrapperField(
							zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
					ubaciSadrzajStavke(32, "sifVU", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
					ubaciSadrzajStavke(32, "nazVU", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
					ubaciSadrzajStavke(32, "sifVUUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);
					
					//sjedište visokog učilišta
					CharField nazNaseljeSjedisteVU = new CharField();
					CharField jedIdNaseljeSjedisteVU = new CharField();
					WrapperField[] wfieldsSjediste = new WrapperField[] { nazNaseljeSjedisteVU, jedIdNaseljeSjedisteVU };

					DbStatement.executeSelectIntoAndRelease(
							"SELECT nazMjesto.nazMjesto, mjesto.jedIdNaselje " +
									"FROM orgJed, OUTER mjesto, OUTER nazMjesto " +
									"WHERE orgJed.oznDrzava = mjesto.oznDrzava " +
									"AND orgJed.postOzn = mjesto.postOzn " +
									"AND orgJed.oznDrzava = nazMjesto.oznDrzava " +
									"AND orgJed.postOzn = nazMjesto.postOzn " +
									"AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() +
									" AND nazMjesto.oznPadez = 'no' " +
									"AND orgJed.sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), wfieldsSjediste);
					
					if (jedIdNaseljeSjedisteVU.isNull()) {
						throw new CustomException("<html>Za sjedište visokog učilišta nije evidentiran jedinstveni id naselja! </html>");
					}
					
					if (nazNaseljeSjedisteVU.isNull()) {
						throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta <br>na jeziku <b>"
								+ oznJezik.getFormatted()
								+ "</b>!</html>");
					}

					ubaciSadrzajStavke(32, "jedIdNaseljeSjedisteVU", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
					ubaciSadrzajStavke(32, "nazNaseljeSjedisteVU", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
					ubaciSadrzajStavke(32, "jedIdNaseljeIzdavanjaDokum", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), null);
					ubaciSadrzajStavke(32, "nazivNaseljaIzdavanjaDokum", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
					
					DataSourceServices.appendChildFromWrapperField(
							zagOrgJed, nazNaseljeSjedisteVU, "sjediste", xmlData);

				} else {
						// Types 1, 37 and 27 produce the nazSveuciliste element and the sifUni
						// attribute on the root.
						DataSourceServices.appendChildFromWrapperField(
						zagOrgJed, rw.nazOrgJed, "nazSveuciliste", xmlData);
						DataSourceServices.appendAttributeFromWrapperField(svjedodzbaElement, rw.sifOrgJed, "sifUni");
					
					// Type 37, or type 27 when the unit code equals sifVU, is also written as the
					// VU with its seat rows. Example: with sifVU 100, a type-27 row with sifOrgJed
					// 100 takes this branch, while a type-27 row with sifOrgJed 50 gets only
					// university rows.
					if (rw.sifVrOrgJed.getIntValue() == 37 ||
					  (rw.sifVrOrgJed.getIntValue() == 27 && rw.sifOrgJed.getIntValue() == sifVU.getIntValue())) {
						ubaciSadrzajStavke(32, "sifVU", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
						ubaciSadrzajStavke(32, "nazVU", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
						ubaciSadrzajStavke(32, "sifVUUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);

						//sjedište visokog učilišta
						CharField nazNaseljeSjedisteVU = new CharField();
						CharField jedIdNaseljeSjedisteVU = new CharField();
						WrapperField[] wfieldsSjediste = new WrapperField[] { nazNaseljeSjedisteVU, jedIdNaseljeSjedisteVU };

						DbStatement.executeSelectIntoAndRelease(
								"SELECT nazMjesto.nazMjesto, mjesto.jedIdNaselje " +
										"FROM orgJed, OUTER mjesto, OUTER nazMjesto " +
										"WHERE orgJed.oznDrzava = mjesto.oznDrzava " +
										"AND orgJed.postOzn = mjesto.postOzn " +
										"AND orgJed.oznDrzava = nazMjesto.oznDrzava " +
										"AND orgJed.postOzn = nazMjesto.postOzn " +
										"AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() +
										" AND nazMjesto.oznPadez = 'no' " +
										"AND orgJed.sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), wfieldsSjediste);
						
						if (jedIdNaseljeSjedisteVU.isNull()) {
							throw new CustomException("<html>Za sjedište visokog učilišta nije evidentiran jedinstveni id naselja! </html>");
						}
						
						if (nazNaseljeSjedisteVU.isNull()) {
							throw new CustomException("<html>Za visoko učilište nedostaje naziv sjedišta <br>na jeziku <b>"
									+ oznJezik.getFormatted()
									+ "</b>!</html>");
						}

						ubaciSadrzajStavke(32, "jedIdNaseljeSjedisteVU", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
						ubaciSadrzajStavke(32, "nazNaseljeSjedisteVU", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
						ubaciSadrzajStavke(32, "jedIdNaseljeIzdavanjaDokum", 1, jedIdNaseljeSjedisteVU.getQuotedFormattedForInsert(), null);
						ubaciSadrzajStavke(32, "nazivNaseljaIzdavanjaDokum", 1, nazNaseljeSjedisteVU.getQuotedFormattedForInsert(), 1);
						
						DataSourceServices.appendChildFromWrapperField(
								zagOrgJed, nazNaseljeSjedisteVU, "sjediste", xmlData);
	
					} else {
						// University rows use the names sifSveuciliste, nazSveuciliste and
						// sifSveucilisteUpisnik, and no seat is added.
						ubaciSadrzajStavke(32, "sifSveuciliste", 1, rw.sifOrgJed.getQuotedFormattedForInsert(), null);
						ubaciSadrzajStavke(32, "nazSveuciliste", 1, rw.nazOrgJed.getQuotedFormattedForInsert(), 1);
						ubaciSadrzajStavke(32, "sifSveucilisteUpisnik", 1, rw.sifUpisnikVU.getQuotedFormattedForInsert(), 1);													
					}
				}

		    	// The same non-fatal report of a missing name as in the special case, done for
		    	// each fetched row.
		    	if (rw.nazOrgJed.isNull()) {
					String[] keyColumnValues = new String[1];
					keyColumnValues[0] = rw.sifOrgJed.getFormatted();
					
			    	DataSourceServices.NotDescribedValue nd = new DataSourceServices.NotDescribedValue(
			    			"orgJed",
			    			"nazOrgJed",
			    			"nazOrgJed",
			    			"no", //nominativ
			    			new String[] {"sifOrgJed"},
			    			keyColumnValues);

			    	DataSourceServices.appendNotDescribedValueElement(
			    			tablesHashMap, 
			    			columnsHashMap, 
			    			padezHashMap, 
			    			xmlError, 
			    			nd, 
			    			notDescribedValuesHashMap);
		    	}
		    }
		}
		
		// Returned unattached; createSvjedodzbaElement appends it only after the error check.
		return zagOrgJed;
	}
	
	/**
	 * Metoda koja kreira element studentElement
	 * @return
	 * @throws SQLException 
	 * @throws CustomException 
	 */
	private Element getStudentElement() throws SQLException, CustomException {

		// Podaci potrebni za SQL upit
		CharField imeStud = new CharField();
		// Local holders for the single student row. Sex is read into the instance field oznSpol
		// instead, because getStudijskiProgramElement later passes it to the qualification lookup,
		// so this method must run first.
		CharField prezStud = new CharField();
		CharField oib = new CharField();
		DateField datRodStud = new DateField();
		CharField postOznRodj = new CharField();
		CharField mjestoRodStud = new CharField();
		CharField mjestoRodStudNominativ = new CharField();
		CharField jedIdNaseljeRod = new CharField();
			
		CharField oznDrzavaRodj = new CharField();
		CharField drzavaRodStud = new CharField();
		
		// The array order matches the SELECT column order one to one.
		WrapperField[] wfields = { imeStud, prezStud, oib, oznSpol, datRodStud, postOznRodj, mjestoRodStud, mjestoRodStudNominativ, 
				jedIdNaseljeRod, oznDrzavaRodj, drzavaRodStud };
		
		// The birthplace name is read in the locative for Croatian and in the nominative
		// otherwise. The second nazMjesto join always fetches the nominative, which is the form
		// stored in the row.
		String oznPadez = null;
		if (oznJezik.getString().equals("hr")) {
			oznPadez = "lo";
		} else {
			oznPadez = "no";
		}

		// Outer joins keep the student row when place or country names are missing. Those fields
		// are then left null and reported below, rather than losing the whole row.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT stud.imeStud, stud.prezStud, stud.OIB, stud.spol, " +
						"stud.datRodj, stud.postOznRodj, nazMjesto.nazMjesto, nazMjestoNominativ.nazMjesto, " +
						"mjesto.jedIdNaselje, " +
						"stud.oznDrzavaRodj, nazDrzava.nazDrzava " +
				"FROM stud   " +
				", OUTER mjesto   " +
				", OUTER nazDrzava   " +
				", OUTER nazMjesto   " +
				", OUTER nazMjesto nazMjestoNominativ " +
				"WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava " +
				" AND stud.postOznRodj = mjesto.postOzn " +
				" AND stud.oznDrzavaRodj = mjesto.oznDrzava " +
				" AND stud.postOznRodj = nazMjesto.postOzn " +
				" AND stud.oznDrzavaRodj = nazMjesto.oznDrzava " +
				" AND stud.postOznRodj = nazMjestoNominativ.postOzn " +
				" AND stud.oznDrzavaRodj = nazMjestoNominativ.oznDrzava " +
				" AND stud.JMBAG =" + JMBAG.getQuotedFormatted() +
				"  AND nazDrzava.oznJezik = " +oznJezik.getQuotedFormatted() +
				"  AND nazMjesto.oznJezik = " + oznJezik.getQuotedFormatted() +
				"  AND nazMjesto.oznPadez = '" + oznPadez + "'" +
				"  AND nazMjestoNominativ.oznJezik = " + oznJezik.getQuotedFormatted() +
				"  AND nazMjestoNominativ.oznPadez = 'no'"
				, wfields);
		
		// student
		Element stud = xmlData.createElement("student");
		
		// mjesto rođenja mora biti evidentirano
		if (postOznRodj.isNull()) {
			// The birthplace postal code is mandatory and stops generation; missing names for an
			// existing place are only reported.
			throw new CustomException("<html>Studentu s JMBAGom <b>" + JMBAG.getFormatted()
					+ "</b> <br>nije evidentirano mjesto rođenja!</html>");
		}
		
		// JMBAG
		DataSourceServices.appendChildFromWrapperField(
				stud, JMBAG, "JMBAG", xmlData);
		// ime studenta
		DataSourceServices.appendChildFromWrapperField(
				stud, imeStud, "imeStud", xmlData);
		// Person rows use item number 1 and parent 1.
		ubaciSadrzajStavke(32, "prezStud", 1, prezStud.getQuotedFormattedForInsert(), 1);
		// prezime studenta
		DataSourceServices.appendChildFromWrapperField(
				stud, prezStud, "prezStud", xmlData);
		ubaciSadrzajStavke(32, "imeStud", 1, imeStud.getQuotedFormattedForInsert(), 1);
		// oib
		DataSourceServices.appendChildFromWrapperField(
				stud, oib, "oib", xmlData);
		ubaciSadrzajStavke(32, "OIB", 1, oib.getQuotedFormattedForInsert(), 1);
		// spol
		DataSourceServices.appendChildFromWrapperField(
				stud, oznSpol, "spol", xmlData);
		ubaciSadrzajStavke(32, "spol", 1, oznSpol.getQuotedFormattedForInsert(), 1);
		//datum rođenja
		if (oznJezik.getString().equals("hr")) {
        	// The birth date is spelled out in the genitive for Croatian and in the nominative
        	// otherwise. The XML gets the long text, while the row stores the raw date.
        	oznPadez = "ge";
        } else {
        	oznPadez = "no";
        }
		String finalDatDugiOpis = Supplement.getDugiOpisDatuma(datRodStud, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);
		DataSourceServices.appendChildFromWrapperField(
				stud, dugiOpisDatuma, "datRodStud", xmlData);
		ubaciSadrzajStavke(32, "datRodStud", 1, datRodStud.getQuotedFormattedForInsert(), 1);

		//mjesto rođenja
		DataSourceServices.appendChildFromWrapperField(
				stud, mjestoRodStud, "mjestoRodStud", xmlData);
		// The row stores the nominative place name even when the XML shows the locative. The
		// settlement-id row is written only when the place has an id.
		ubaciSadrzajStavke(32, "nazMjestoRodStud", 1, mjestoRodStudNominativ.getQuotedFormattedForInsert(), 1);
		if (!jedIdNaseljeRod.isNull()) {
			ubaciSadrzajStavke(32, "jedIdNaseljeMjestoRodStud", 1, jedIdNaseljeRod.getQuotedFormattedForInsert(), 1);	
		}
		
		//država rođenja
		DataSourceServices.appendChildFromWrapperField(
				stud, drzavaRodStud, "drzavaRodStud", xmlData);
		// Country code and localized country name rows; the name has no case filter in the query.
		ubaciSadrzajStavke(32, "oznDrzavaRodStud", 1, oznDrzavaRodj.getQuotedFormattedForInsert(), 1);
		ubaciSadrzajStavke(32, "nazDrzavaRodStud", 1, drzavaRodStud.getQuotedFormattedForInsert(), 1);
	
		// prijava greške ako naziv mjesta rođenja nije unesen
    	if (mjestoRodStud.isNull()) {
			// Report keyed by the postal code, carrying the same locative-or-nominative choice the
			// query used.
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = postOznRodj.getFormatted();
			
	    	DataSourceServices.NotDescribedValue nd = new DataSourceServices.NotDescribedValue(
	    			"mjesto",
	    			"nazMjesto",
	    			"nazMjesto",
	    			oznJezik.getString().equals("hr") ? "lo" : "no", //lokativ ili nominativ
	    			new String[] {"postOzn"},
	    			keyColumnValues);

	    	DataSourceServices.appendNotDescribedValueElement(
	    			tablesHashMap, 
	    			columnsHashMap, 
	    			padezHashMap, 
	    			xmlError, 
	    			nd, 
	    			notDescribedValuesHashMap);
    	}
		
    	// oznPadez was last set for the birth date, so this report carries that value.
    	if (drzavaRodStud.isNull()) {
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = oznDrzavaRodj.getFormatted();
			
	    	DataSourceServices.NotDescribedValue nd = new DataSourceServices.NotDescribedValue(
	    			"drzava",
	    			"nazDrzava",
	    			"nazDrzava",
	    			oznPadez, //genitiv ili nominativ
	    			new String[] {"oznDrzava"},
	    			keyColumnValues);

	    	DataSourceServices.appendNotDescribedValueElement(
	    			tablesHashMap, 
	    			columnsHashMap, 
	    			padezHashMap, 
	    			xmlError, 
	    			nd, 
	    			notDescribedValuesHashMap);
    	}

		// Returned unattached, like the header.
		return stud;
	}

	/**
	 * Metoda koja kreira element zavrsetakStudijaElement
	 * @return
	 * @throws SQLException 
	 * @throws CustomException 
	 */
	private Element getZavrsetakStudijaElement() throws SQLException, CustomException {
		
		// Holders for one row of getSuppZavrsetakStudija; the same call also fills the instance
		// field nazivIspraveZavrsetkaStudija.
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
		
		ukOcjenaStudij.setDigits(4);
		ukOcjenaStudij.setDecimals(3);
		ukOcjenaStudij.setFormat("#.0##");
		
		// Reads completion data for the study structure currently in sifSmjer, the first one from
		// createSvjedodzbaElement. Fields are bound in this array order.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppZavrsetakStudija ("
						+ JMBAG.getQuotedFormatted() + ", "
						+ sifVU.getQuotedFormatted() + ", "
						+ sifSmjer.getQuotedFormatted() + ", "
						+ paralelniStudij.getQuotedFormatted() + ", "
						+ oznJezik.getQuotedFormatted() + ")",
						new WrapperField[] { datumPocetkaStudija,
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
						
		//zavrsetakstudija
		Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");
		
		//jedinstveni broj isprave
		DataSourceServices.appendChildFromWrapperField(
				zavrsetakStudija, brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", xmlData);
		// The document-number row is named jedinstveniBrojIsprave, not the same as the XML
		// element.
		ubaciSadrzajStavke(32, "jedinstveniBrojIsprave", 1, brojIspraveZavrsetkaStudija.getQuotedFormattedForInsert(), null);
		
		//datum završetka studija
        String oznPadez;
        // Dates in this section are spelled out in the genitive for Croatian and in the nominative
        // otherwise.
        if (oznJezik.getString().equals("hr")) {
        	oznPadez = "ge";
        } else {
        	oznPadez = "no";
        }
		String finalDatDugiOpis = Supplement.getDugiOpisDatuma(datumDovrsetkaStudija, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
        dugiOpisDatuma.setValue(finalDatDugiOpis);
        // The row stores the raw completion date; the XML element gets the long description.
        ubaciSadrzajStavke(32, "datumZavStud", 1, datumDovrsetkaStudija.getQuotedFormattedForInsert(), null);
		DataSourceServices.appendChildFromWrapperField(
				zavrsetakStudija, dugiOpisDatuma, "datumDovrsetkaStudija", xmlData);
		
		//cum laude
		DataSourceServices.appendChildFromWrapperField(
				zavrsetakStudija, nazCumLaude, "nazCumLaude", xmlData);

		DataSourceServices.appendChildFromWrapperField(
				zavrsetakStudija, latNazCumLaude, "latNazCumLaude", xmlData);

		//datum izdavanja dokumenta: datum koji je unio korisnik,
		//a ako ga nema, datum dokumenta o završetku studija
		DateField di;
		
		// Issue date rule: the user's date if set, else the date of the completion document. di
		// then drives the issue-date text, the dean lookup and which signatory parameters apply.
		if (!datumIzdavanjaByKorisnik.isNull()) { //ako je korisnik unio datum
			di = datumIzdavanjaByKorisnik;		  //uzmi datum koji je odredio korisnik
		} else { 
			di = datDokumZavStudij;
		}
	    
		String finalDatIzdavanjaDugiOpis = Supplement.getDugiOpisDatuma(di, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatumaIzdavanja = new CharField();
        dugiOpisDatumaIzdavanja.setValue(finalDatIzdavanjaDugiOpis);
				
		DataSourceServices.appendChildFromWrapperField(
				zavrsetakStudija, dugiOpisDatumaIzdavanja, "datumIzdavanjaDokumenta", xmlData);
		ubaciSadrzajStavke(32, "datumIzdavanjaDokum", 1, di.getQuotedFormattedForInsert(), null);
			
		//mjesto visokog učilišta
		CharField nazMjestoOrgJed = new CharField();
		// oznPadez is switched to the locative for Croatian and the nominative otherwise, for the
		// institution's place name.
		if (oznJezik.getString().equals("hr")) {
			oznPadez = "lo";
		} else {
			oznPadez = "no";
		}
		CharField postOzn = new CharField();
		CharField oznDrzava = new CharField();
				
		//Posebni slučaj: smjerovi ustanove 251 vode se pri ustanovi 9996
		if (sifVU.getIntValue() == 251 && 
		   (sifSmjer.getIntValue() == 1 	|| 
			sifSmjer.getIntValue() == 2 	|| 
			sifSmjer.getIntValue() == 5 	||
			sifSmjer.getIntValue() == 6) ) {
			
			// For the special 251 structures the place comes from unit 9996, as in the header;
			// otherwise it comes from sifVU itself.
			DbStatement.executeSelectIntoAndRelease(
					"SELECT postOzn, oznDrzava " +
							"FROM orgJed " +
							"WHERE  sifOrgJed = 9996", 
							new WrapperField[] { postOzn, oznDrzava });
			
		} else {
			DbStatement.executeSelectIntoAndRelease(
					"SELECT postOzn, oznDrzava " +
							"FROM orgJed " +
							"WHERE  sifOrgJed = " + sifVU.getQuotedFormatted(), 
							new WrapperField[] { postOzn, oznDrzava });
		}

		// A null result is reported below to xmlError rather than thrown.
		DbStatement.executeSelectIntoAndRelease("SELECT nazMjesto FROM nazMjesto WHERE " +
			" oznPadez = '" + oznPadez + "'" + 
			" AND oznJezik = " + oznJezik.getQuotedFormatted() +
			" AND postOzn = " + postOzn.getQuotedFormatted() +
			" AND oznDrzava = " + oznDrzava.getQuotedFormatted(), 
			new WrapperField[] { nazMjestoOrgJed });

		if (nazMjestoOrgJed.isNull()) {
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = postOzn.getFormatted();

			DataSourceServices.NotDescribedValue nd = new DataSourceServices.NotDescribedValue(
	    			"mjesto",
	    			"nazMjesto",
	    			"nazMjesto",
	    			"lo", //lokativ
	    			new String[] {"postOzn"},
	    			keyColumnValues);

	    	DataSourceServices.appendNotDescribedValueElement(
	    			tablesHashMap, 
	    			columnsHashMap, 
	    			padezHashMap, 
	    			xmlError, 
	    			nd, 
	    			notDescribedValuesHashMap);
		}

		DataSourceServices.appendChildFromWrapperField(
				zavrsetakStudija, nazMjestoOrgJed, "nazMjestoVU", xmlData);
		
		//dekan s titulom
		CharField dekan = new CharField();
		
		// The dean is the holder of duty code 1 at sifVU whose period includes di, formatted with
		// a title by getOsobaTitula.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT getOsobaTitula(obavljaduznost.oznOsoba, obavljaDuznost.sifVU, 0 ,0) " +
		      " FROM  obavljaduznost " +
		      " WHERE obavljaduznost.sifVU = " + sifVU.getQuotedFormatted() + 
		      " AND obavljaduznost.sifduznost = 1 " +
		      " AND " + di.getQuotedFormatted() + " BETWEEN obavljaduznost.datumod AND obavljaduznost.datumdo ", new WrapperField[] { dekan});
		
		DataSourceServices.appendChildFromWrapperField(
		zavrsetakStudija, dekan, "dekan", xmlData);
		
		//potpisnici
		SmallintField sifduznost1 = new SmallintField();
		SmallintField sifduznost2 = new SmallintField();
		
		Element potpisnici = xmlData.createElement("potpisnici");
		// Stores 32 in the shared field, so the vrDokumVU query uses the same document type as
		// every written row.
		sifVrDokum.setValue(32); //šifra vrste dokumenta hardkodirana
		// Picks the newest parameter row of this institution for type 32 whose datumOd is not
		// after di. Example: with rows from D1 and D2, where D1 < D2 <= di, the D2 row wins. If di
		// falls between D1 and D2, the D1 row is used.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT FIRST 1 sifduznost1, sifduznost2 " +
						" FROM vrDokumVU WHERE sifvrdokum = " + sifVrDokum.getQuotedFormatted() +
						" AND sifVU = " + sifVU.getQuotedFormatted() +
						" AND datumOd <= " + di.getQuotedFormatted() +
				" ORDER BY datumOd DESC", 
				new WrapperField[] {sifduznost1, sifduznost2});

		//obavezno mora biti uneseno na šifrarniku Parametri ustanove
		if (sifduznost1.isNull()) {
			// The first signatory duty is mandatory; the second is used only when present.
			throw new CustomException("<html>Nije navedena dužnost potpisnika dokumenta (Parametri ustanove)!</html>");
		}
		
		// Signatories get the numbers 1 and 2, which become the item and parent numbers of their
		// rows.
		if (!sifduznost1.isNull()) {
			Element potpisnikElement = getPotpisnikElement(di, sifduznost1, 1);
			if (potpisnikElement !=null) {
				potpisnici.appendChild(potpisnikElement);
			}

			if (!sifduznost2.isNull()) {
				potpisnikElement = getPotpisnikElement(di, sifduznost2, 2);
				if (potpisnikElement !=null) {
					potpisnici.appendChild(potpisnikElement);
				}
			}
		}
		
		zavrsetakStudija.appendChild(potpisnici);
		
		//rezultati završetka studija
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
		
		// prosjek se dohvaća uz zadani jezik, nakon toga se vraća jezik dokumenta
		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		
		// Runs while the default language is reset by the line above. The next line restores the
		// document language for the remaining builders, which still run inside
		// createSvjedodzbaElement's try.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppProsjOcj (" +
				JMBAG.getQuotedFormatted() + ", " +
				sifVU.getQuotedFormatted() + ", " +
				paralelniStudij.getQuotedFormatted() + ", " +
				oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { nazProsjOcj, prosjOcj, ukupnoEcts, nazSredProsjOcj, sredProsjOcj});
		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + oznJezik.getQuotedFormatted() + ")");
		
		//ukupno ects
		DataSourceServices.appendChildFromWrapperField(
			zavrsetakStudija, ukupnoEcts, "ukupnoEcts", xmlData);

		// Total ECTS goes to both the XML and a row, in the ###.# format set above.
		ubaciSadrzajStavke(32, "ukupnoECTS", 1, ukupnoEcts.getQuotedFormattedForInsert(), null);
		
		return zavrsetakStudija;
	}
	
	/**
	 * Metoda koja kreira potpisnike diplome/svjedodžbe
	 * @param datum
	 * @param sifduznost
	 * @param rbrPotpisnik
	 * @return
	 * @throws SQLException
	 * @throws CustomException
	 */
	private Element getPotpisnikElement(DateField datum, SmallintField sifduznost, int rbrPotpisnik) throws SQLException, CustomException {
		// Resolution order: for the special 251 structures, only unit 9996 is tried. Otherwise
		// sifVU is tried first, then its parent from ustanova. No holder after those steps stops
		// generation.
		Element potpisnikElement = null;
		
		//Posebni slučaj: smjerovi ustanove 251 vode se pri ustanovi 9996
		if (sifVU.getIntValue() == 251 && 
		   (sifSmjer.getIntValue() == 1 	|| 
			sifSmjer.getIntValue() == 2 	|| 
			sifSmjer.getIntValue() == 5 	||
			sifSmjer.getIntValue() == 6) ) {
						
			IntegerField sifUniZg = new IntegerField();
			sifUniZg.setValue(9996); //šifra ustanove pri kojoj se vode smjerovi
			
			potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifUniZg, rbrPotpisnik);
		} else {
			potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifVU, rbrPotpisnik);
			
			// ako za ustanovu nema potpisnika, traži se kod nadređene ustanove
			if (potpisnikElement == null) {
				// Falls back to the parent institution when the institution itself has no holder
				// of the duty.
				IntegerField sifNadredenoVU = getSifNadredenoVU();
				
				potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifNadredenoVU, rbrPotpisnik);
			}
		}	
		if (potpisnikElement == null) {
			throw new CustomException("<html>Nije navedena osoba koja obnaša dužnost "
					+ sifduznost.getFormatted()
					+ "!</html>");
		}

		return potpisnikElement;
	}
	
	/**
	 * Metoda koja pronalazi šifru nadređene ustanove visokog učilišta
	 * @return
	 * @throws SQLException 
	 */
	private IntegerField getSifNadredenoVU() throws SQLException {
		// Reads ustanova.sifNadOrgJed for the current sifVU.
		IntegerField sifNadredenoVU = new IntegerField();
		
		DbStatement.executeSelectIntoAndRelease(
				"SELECT sifNadOrgJed  " +
						"FROM ustanova " +
						"WHERE sifOrgJed =" + sifVU.getQuotedFormatted(), new WrapperField [] { sifNadredenoVU });
		
		return sifNadredenoVU;
	}
	
	/**
	 * Metoda koja kreira potpisnike diplome/svjedodžbe za VU
	 * @param datum
	 * @param sifduznost
	 * @param sifraVU
	 * @param rbrPotpisnik
	 * @return
	 * @throws SQLException
	 * @throws CustomException
	 */
	private Element getPotpisnikElementZaVU(DateField datum, SmallintField sifduznost, IntegerField sifraVU, int rbrPotpisnik) throws SQLException, CustomException {
		// Holders for one row of getPotpisnikIFunkcijaAll for the given unit, duty, language and
		// date.
		CharField funkcijaPotpisnika = new CharField();
		CharField potpisnik = new CharField();
		CharField oibPotpisnik = new CharField();
		
		// Created before the lookup; when null is returned, this element is left unattached.
		Element potpisnikElement = xmlData.createElement("potpisnik");
		
		DbStatement.executeSelectIntoAndRelease(
				"EXECUTE PROCEDURE getPotpisnikIFunkcijaAll (" 
					+ sifraVU.getQuotedFormatted() + ", " 
					+ sifduznost.getQuotedFormatted() + ", " 
					+ oznJezik.getQuotedFormatted() + ", "
					+ datum.getQuotedFormatted() + ")"
			,
			new WrapperField[] { potpisnik, funkcijaPotpisnika, oibPotpisnik });
		
		// A missing name means this unit has no holder, which lets getPotpisnikElement try the
		// next unit. A holder found without a duty title or OIB is an error.
		if (potpisnik.isNull()) {
			return null;
		}
		
		if (funkcijaPotpisnika.isNull()) {
			throw new CustomException("<html>Ne postoji naziv dužnosti " + sifduznost.getFormatted() 
					+"<br> na jeziku <b>" + oznJezik.getFormatted() 
					+ "</b>!</html>");
		}
		
		if (oibPotpisnik.isNull()) {
			throw new CustomException("<html>Nije naveden OIB osobe " + potpisnik.getFormatted()
					+ "!</html>");
		}
		
		DataSourceServices.appendChildFromWrapperField(
				potpisnikElement, funkcijaPotpisnika, "funkcijaPotpisnika", xmlData);

		DataSourceServices.appendChildFromWrapperField(
				potpisnikElement, potpisnik, "imePotpisnika", xmlData);
        // Rows are numbered by rbrPotpisnik. The OIB row has no parent, and the name and duty rows
        // use rbrPotpisnik as parent; the second signatory, for example, gets rows numbered 2 with
        // parent 2.
        ubaciSadrzajStavke(32, "oibPotpisnik", rbrPotpisnik, oibPotpisnik.getQuotedFormattedForInsert(), null);
        ubaciSadrzajStavke(32, "puniNazivPotpisnik", rbrPotpisnik, potpisnik.getQuotedFormattedForInsert(), rbrPotpisnik);
        ubaciSadrzajStavke(32, "duznostPotpisnik", rbrPotpisnik, funkcijaPotpisnika.getQuotedFormattedForInsert(), rbrPotpisnik);
		
		return potpisnikElement;
	}
	
	/**
	 * Metoda koja kreira element studijskiProgram
	 * @return
	 * @throws SQLException 
	 * @throws CustomException 
	 */
	private Element getStudijskiProgramElement() throws SQLException, CustomException {
		// Builds the level and type of study, one qualification per structure and the final title.
		// getSmjerovi, called in between, builds the structure list and sets puniNazivElement.
		Element studijskiProgramElement = xmlData.createElement("studijskiProgram");
		
		SmallintField sifRazinaStudij = new SmallintField();
		CharField oznVrstaStudij = new CharField();
		CharField nazVrstaStudij = new CharField();
		CharField nazRazinaStudij = new CharField();
		CharField ispisECTS = new CharField();
		CharField ispisRazStudij = new CharField();
		
		//vrsta i razina studija
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSvjPuniNazivVrsteStudijAll (" +
				sifVU.getQuotedFormatted() + ", " +
				sifSmjer.getQuotedFormatted() + ", " +
				oznJezik.getQuotedFormatted() + ", " +
				datumVerzijaPodataka.getQuotedFormatted() + ")",
				new WrapperField[] { oznVrstaStudij, nazVrstaStudij, sifRazinaStudij, nazRazinaStudij });
		
		// Level and type names are chosen for datumVerzijaPodataka, using sifSmjer as set by
		// createSvjedodzbaElement.
		DataSourceServices.appendChildFromWrapperField(
				studijskiProgramElement, sifRazinaStudij, "sifRazinaStudij", xmlData);
		
		DataSourceServices.appendChildFromWrapperField(
				studijskiProgramElement, nazVrstaStudij, "nazVrsteStudij", xmlData);
		
		DataSourceServices.appendChildFromWrapperField(
				studijskiProgramElement, nazRazinaStudij, "nazRazineStudij", xmlData);
		
		// getRazStudijVerzija picks the version of the study level valid on datumVerzijaPodataka,
		// and the join on smjer finds the level of this structure at this institution.
		DbStatement.executeSelectIntoAndRelease(
				" SELECT getIspisRazStudij (razStudijVerzija.nacGenDugiNaz), razStudijVerzija.ispisECTS " +
						"FROM razStudijVerzija, smjer " +
						"WHERE smjer.sifRazStudij = razStudijVerzija.sifRazStudij " +
				"AND smjer.sifSmjer = " + sifSmjer.getQuotedFormatted() + " " +
				"AND smjer.sifVU = " + sifVU.getQuotedFormatted() + " " +
				"AND razStudijVerzija.rbrVerzija = getRazStudijVerzija (razStudijVerzija.sifRazStudij, " + datumVerzijaPodataka.getQuotedFormatted() + ")", 
				new WrapperField[] { ispisRazStudij, ispisECTS });
		
		
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisRazStudij,
				"ispisRazStudij", xmlData);
		
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, ispisECTS,
				"ispisECTS", xmlData);
		
		//smjerovi
		Element smjerovi = null;
		// Must come before appending puniNazivElement, because getSmjerovi creates that element;
		// it also leaves sifSmjer rebound.
		smjerovi = getSmjerovi();

		studijskiProgramElement.appendChild(puniNazivElement);
		studijskiProgramElement.appendChild(smjerovi);
		
		//nazivi stečenih kvalifikacija po smjerovima
		IntegerField sifraKvalifikacije = new IntegerField();
		CharField nazivKvalifikacije = new CharField();
		CharField nazivTitule = new CharField();
		
		Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");
		studijskiProgramElement.appendChild(kvalifikacije);
		
		//za svaki smjer po jedna kvalifikacija
		DbCursor dbcSmjer = new DbCursor();
	    // Reopens the same cursor as createSvjedodzbaElement and binds sifSmjer again. That
	    // earlier check guarantees at least one row, so the do-while body can run once before
	    // fetchNext is tested.
	    dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" + 
	    		JMBAG.getQuotedFormatted() + ", " +
	    		sifVU.getQuotedFormatted() + ", " +
	    		paralelniStudij.getQuotedFormatted() +
	    		")", new WrapperField[] { sifSmjer });

	    // One qualification per structure, numbered from 1. Example: two structures write
	    // sifStrucniNaziv, nazStrucniNaziv and kratStrucniNaziv rows 1 with parent 1, then rows 2
	    // with parent 2.
	    int rbrStrucniNaziv = 1;
	    dbcSmjer.fetchFirst();
	    do {
			// The qualification depends on the sex stored by getStudentElement and on the version
			// date.
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppKvalifikacijaSifra (" +
					sifVU.getQuotedFormatted() + ", " +
					sifSmjer.getQuotedFormatted() + ", " +
					oznJezik.getQuotedFormatted() + ", " +
					oznSpol.getQuotedFormatted() + ", 'N', " + 
					datumVerzijaPodataka.getQuotedFormatted() + ")",
					new WrapperField[] { sifraKvalifikacije, nazivKvalifikacije, nazivTitule});
			
			Element kvalifikacija = xmlData.createElement("kvalifikacijaStudij");
			kvalifikacije.appendChild(kvalifikacija);
			
			DataSourceServices.appendChildFromWrapperField(
					kvalifikacija, nazivKvalifikacije, "nazivKvalifikacije", xmlData);

			DataSourceServices.appendChildFromWrapperField(
					kvalifikacija, nazivTitule, "nazivTitule", xmlData);
	        
	        ubaciSadrzajStavke(32, "sifStrucniNaziv", rbrStrucniNaziv, sifraKvalifikacije.getQuotedFormattedForInsert(), rbrStrucniNaziv);
	        ubaciSadrzajStavke(32, "nazStrucniNaziv", rbrStrucniNaziv, nazivKvalifikacije.getQuotedFormattedForInsert(), rbrStrucniNaziv);
	        ubaciSadrzajStavke(32, "kratStrucniNaziv", rbrStrucniNaziv, nazivTitule.getQuotedFormattedForInsert(), rbrStrucniNaziv);
			rbrStrucniNaziv++;
	    }while (dbcSmjer.fetchNext());
	    
		CharField nazivStecenogNaziva = new CharField();
		
		// After the loop, sifSmjer holds the last structure fetched, so the acquired title is
		// looked up for that one.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getNazivStecenogNaziva  (" +
				sifVU.getQuotedFormatted() + ", " +
				sifSmjer.getQuotedFormatted() + ", " +
				oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { nazivStecenogNaziva});
		
		DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazivStecenogNaziva, "nazivStecenogNaziva", xmlData);

		return studijskiProgramElement;
	}

	/**
	 * Metoda koja kreira element smjerovi
	 * 
	 * @return
	 * @throws SQLException 
	 * @throws CustomException 
	 */
	
	private Element getSmjerovi() throws SQLException, CustomException {
		// Builds one smjer element per course for each study structure and writes the Upisnik
		// codes, scientific areas and fields as linked rows. The accumulated full name becomes
		// puniNazivElement.
		Element smjerovi = xmlData.createElement("smjerovi");
		
		SmallintField rbrIspis = new SmallintField();
		SmallintField sifSmjer2 = new SmallintField();
		CharField nazSmjer = new CharField();
		CharField nazStudijGenitiv = new CharField();
		CharField kratSmjer = new CharField();
		SmallintField sifTipSmjer = new SmallintField();
		CharField nazTipSmjer = new CharField();
		CharField puniNazivZavProg = new CharField();
		// Starts with a single NUL character; the trim calls at the end strip it together with
		// spaces.
		String puniNaziv = '\0' + "";
		
		// rbrSmjer numbers structures from 1 and is the parent of their Upisnik and area rows.
		// cnt, cntPolje and cntPodrucje are never reset between structures, so Upisnik, field and
		// area rows get numbers unique across the document.
		int rbrSmjer = 0; //redni broj stavke unutar grupe <rednibrojroditelj>
		int cnt = 0;
		int cntPolje = 0;
		int cntPodrucje = 0;
		
		//Ako je smjerova više potrebno je ispisati + dodati nove elemente
		DbCursor dbcSmjer = new DbCursor();
	    dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" + 
	    		JMBAG.getQuotedFormatted() + ", " +
	    		sifVU.getQuotedFormatted() + ", " +
	    		paralelniStudij.getQuotedFormatted() +
	    		")", new WrapperField[] { sifSmjer });

	    // At least one row is guaranteed by the check in createSvjedodzbaElement, so the body runs
	    // for it before fetchNext is tested.
	    dbcSmjer.fetchFirst();
	    
		do {
	        rbrSmjer++;

	        // Reset to null for each structure, so the check after the loop detects a structure
	        // without Upisnik codes instead of seeing the previous structure's value.
	        SmallintField akGodinaOdUpisnik = new SmallintField();
	        akGodinaOdUpisnik.setNull();
	        IntegerField sifStudProgUpisnik = new IntegerField();
	        sifStudProgUpisnik.setNull();
	        
			// šifre studijskih programa iz Upisnika
			DbCursor dbcStudProgUpisnik = new DbCursor();
		    // Codes valid in the academic year of the completion date; each returned code is
		    // written as a row parented to this structure.
		    dbcStudProgUpisnik.openAndRelease("EXECUTE PROCEDURE getStudProgUpisnikZaSmjerUAkGod (" + 
		    		sifVU.getQuotedFormatted() + ", " +
		    		sifSmjer.getQuotedFormattedForInsert() + ", " +
		    		"getAktAkGodina (" + datumZavrsetakStudij.getQuotedFormattedForInsert() + ")" +
		    		")", new WrapperField[] { sifStudProgUpisnik, akGodinaOdUpisnik });
		    
		    while (dbcStudProgUpisnik.fetchNext()) {
		        cnt++;
		    	ubaciSadrzajStavke(32, "sifStudProgUpisnik", cnt, sifStudProgUpisnik.getQuotedFormattedForInsert(), rbrSmjer);
		    }
	    
		    if (sifStudProgUpisnik.isNull()) {
				throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
						+ sifSmjer.getFormatted()
						+ "</b><br>nije evidentirana / ne može se odrediti <br>"
						+ "šifra iz Upisnika studijskih programa!</html>");
			}

			// znanstvena ili umjetnička polja smjera
			DbCursor dbCursorZnanstvenoPolje = new DbCursor();
			SmallintField vrstaPolja = new SmallintField();
			CharField oznZnanstvenoPolje = new CharField(); //ozn. polja
			CharField nazZnanstvenoPolje = new CharField(); //naz. polja
			CharField nazZnanstvenoPoljeGenitiv = new CharField(); //naz. polja u genitivu

			IntegerField sifZnanstvenoPolje = new IntegerField();
			
			dbCursorZnanstvenoPolje.openAndRelease(
					"EXECUTE PROCEDURE getNazivPPGZaSmjer (" +
					sifVU.getQuotedFormatted() + ", " +
					sifSmjer.getQuotedFormatted() + ", " +
					oznJezik.getQuotedFormatted() + ", " +
					"'no', " +
					"getAktAkGodina(" + datumZavrsetakStudij.getQuotedFormatted() + "), 2)",
					new WrapperField[] { sifZnanstvenoPolje, nazZnanstvenoPolje, oznZnanstvenoPolje, vrstaPolja});
			
			// ako nema znanstvenog ili umjetničkog polja, poruka korisniku
			if (dbCursorZnanstvenoPolje.getRowCount() == 0) {
				throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
						+ sifSmjer.getString()
						+ "</b><br>nije evidentirano znanstveno ili umjetničko polje <br>"
						+ "koje vrijedi u akademskoj godini završetka studija.</html>");
			}
			
			// Area-name lists for this structure in the nominative, genitive and dative. They grow
			// as new areas appear and start null, so the first area is stored without a separator.
			CharField puniNazivPodrucje = new CharField();
			puniNazivPodrucje.setNull();
			CharField puniNazivPodrucjeGenitiv = new CharField();
			puniNazivPodrucjeGenitiv.setNull();
			CharField puniNazivPodrucjeDativ = new CharField();
			puniNazivPodrucjeDativ.setNull();
			SmallintField vrstaPodrucja = new SmallintField(); //vrsta područja
	
			// Collects this structure's area elements, each holding its fields.
			Element ppgElement= xmlData.createElement("PPG");
			Element podrucjeElement = null;
			Element poljaElement = null;
			
			// Each field increments cntPolje and then looks up the area it belongs to.
			while (dbCursorZnanstvenoPolje.fetchNext()) {
				//jedinstveni redni broj polja
	            cntPolje++;

				if (nazZnanstvenoPolje.isNull()) {
					throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
							+ sifSmjer.getString()
							+ "</b><br>nedostaje naziv znanstvenog ili umjetničkog polja (oznaka "
							+ oznZnanstvenoPolje.getString()
							+ ") na "
							+ "jeziku <b>"
							+ oznJezik.getString()
							+ "</b>.</html>");
			    }
				
				IntegerField sifZnanstvenoPodrucje = new IntegerField();
				CharField oznZnanstvenoPodrucje = new CharField(); //ozn. područja
				CharField nazZnanstvenoPodrucje = new CharField(); //naz. područja
				CharField nazZnanstvenoPodrucjeGenitiv = new CharField(); //naz. područja u genitivu
				CharField nazZnanstvenoPodrucjeDativ = new CharField(); //naz. područja u dativu
				CharField nazZnanstvenoPodrucjeLokativ = new CharField(); //naz. područja u lokativu
				
				DbStatement.executeSelectIntoAndRelease(
						"EXECUTE PROCEDURE getPPGVrsteZaPPG (" +
						sifZnanstvenoPolje.getQuotedFormatted() + ", " +
						"1, " +
						oznJezik.getQuotedFormatted() + ", " +
						"'no')",
						new WrapperField[] { sifZnanstvenoPodrucje, nazZnanstvenoPodrucje, oznZnanstvenoPodrucje, vrstaPodrucja});
				
				if (nazZnanstvenoPodrucje.isNull()) {
					throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
							+ sifSmjer.getString()
							+ "</b><br>nedostaje naziv znanstvenog ili umjetničkog područja na "
							+ "jeziku <b>"
							+ oznJezik.getString()
							+ "</b>.</html>");
			    }
			
				// je li područje već upisano za ovaj smjer
				SmallintField rbrStavka = new SmallintField();
				// Reads the temporary table back to see whether this area was already written for
				// this structure (parent rbrSmjer). The table thus doubles as working state, so
				// area rows must be written before later fields are checked.
				rbrStavka.setNull();
				DbStatement.executeSelectIntoAndRelease(
						"SELECT redniBroj " +
								"FROM zavDokumSadrzajStavkaTemp " +
								"WHERE sifVrDokum = " + 32 +
								" AND nazStavka = 'oznZnanstvenoPodrucje'" +
								" AND vrijednost = " + oznZnanstvenoPodrucje.getQuotedFormatted() +
								" AND redniBrojRoditelj = " + rbrSmjer,
								new WrapperField[] {rbrStavka});

				// Known area: the field row is parented to the existing area row, and no new area
				// element or list entry is made. Example: fields F1 and F2 of area A in structure
				// 1 give area row 1 with parent 1, and field rows 1 and 2, both with parent 1.
				if (rbrStavka.isNull() == false) {
					ubaciSadrzajStavke(32, "oznZnanstvenoPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), rbrStavka.getIntValue());
					ubaciSadrzajStavke(32, "nazZnanstvenoPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);
				} else {
		            // New area: it takes the next cntPodrucje. Its code row is parented to the
		            // structure, its name row to its own number, and the field rows go below it.
		            cntPodrucje++;
		            
					ubaciSadrzajStavke(32, "oznZnanstvenoPodrucje", cntPodrucje, oznZnanstvenoPodrucje.getQuotedFormattedForInsert(), rbrSmjer);
		            
		          	ubaciSadrzajStavke(32, "nazZnanstvenoPodrucje", cntPodrucje, nazZnanstvenoPodrucje.getQuotedFormattedForInsert(), cntPodrucje);
		            
					ubaciSadrzajStavke(32, "oznZnanstvenoPolje", cntPolje, oznZnanstvenoPolje.getQuotedFormattedForInsert(), cntPodrucje);
		            
					ubaciSadrzajStavke(32, "nazZnanstvenoPolje", cntPolje, nazZnanstvenoPolje.getQuotedFormattedForInsert(), cntPolje);

					if (puniNazivPodrucje.isNull()) {
						puniNazivPodrucje.setValue(nazZnanstvenoPodrucje.getString());
					} else {
		                // The separator depends on whether the field cursor is on its last row: ",
		                // " before that, and " i " in Croatian or " and " in English on the last
		                // one. Example in Croatian: areas A, B, C from fields 1 to 3 give "A",
		                // then "A, B", then "A, B i C".
		                if (dbCursorZnanstvenoPolje.isLast()) {
							if (oznJezik.getString().equals("hr")) {
	                            puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + " i " + nazZnanstvenoPodrucje.getString());
							}
							if (oznJezik.getString().equals("en")) {
								puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + " and " + nazZnanstvenoPodrucje.getString());
							}
						} else {
						    puniNazivPodrucje.setValue(puniNazivPodrucje.getString() + ", " + nazZnanstvenoPodrucje.getString());
						}
					}
				}
		          	
				// Croatian only: the genitive, dative and locative of the area and the genitive of
				// the field are each required and fetched by separate calls; a missing form stops
				// generation.
				if (oznJezik.getString().equals("hr")) {
					DbStatement.executeSelectIntoAndRelease(
							"EXECUTE PROCEDURE getPPGVrsteZaPPG (" 
							+ sifZnanstvenoPolje.getQuotedFormatted() + ", "
						    + "1, "
						    + oznJezik.getQuotedFormatted() + ", " 
						    + "'ge')"
						    , new WrapperField[] {
						    sifZnanstvenoPodrucje,
						    nazZnanstvenoPodrucjeGenitiv,
						    oznZnanstvenoPodrucje,
						    vrstaPodrucja});

					if (nazZnanstvenoPodrucjeGenitiv.isNull()) {
						throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
								+ sifSmjer.getString()
								+ "</b><br>nedostaje naziv znanstvenog ili umjetničkog područja u genitivu na "
								+ "jeziku <b>"
								+ oznJezik.getString()
								+ "</b>.</html>");
					}

					if (puniNazivPodrucjeGenitiv.isNull()) {
						puniNazivPodrucjeGenitiv.setValue(nazZnanstvenoPodrucjeGenitiv
								.getString());
					} else {
						if (dbCursorZnanstvenoPolje.isLast()) {
							puniNazivPodrucjeGenitiv.setValue(puniNazivPodrucjeGenitiv
									.getString()
									+ " i "
									+ nazZnanstvenoPodrucjeGenitiv.getString());
						} else {
							puniNazivPodrucjeGenitiv.setValue(puniNazivPodrucjeGenitiv
									.getString()
									+ ", "
									+ nazZnanstvenoPodrucjeGenitiv.getString());
						}

					}

					DbStatement.executeSelectIntoAndRelease(
								"EXECUTE PROCEDURE getPPGVrsteZaPPG (" 
							    + sifZnanstvenoPolje.getQuotedFormatted() + ", "
							    + "1, "
							    + oznJezik.getQuotedFormatted() + ", " 
							    + "'da')"
							    , new WrapperField[] {
							    sifZnanstvenoPodrucje,
							    nazZnanstvenoPodrucjeDativ,
							    oznZnanstvenoPodrucje,
							    vrstaPodrucja});

					if (nazZnanstvenoPodrucjeDativ.isNull()) {
						throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
								+ sifSmjer.getString()
								+ "</b><br>nedostaje naziv znanstvenog ili umjetničkog područja u dativu na "
								+ "jeziku <b>"
								+ oznJezik.getString()
								+ "</b>.</html>");
					}

					if (puniNazivPodrucjeDativ.isNull()) {
						puniNazivPodrucjeDativ.setValue(nazZnanstvenoPodrucjeDativ
								.getString());
					} else {
						if (dbCursorZnanstvenoPolje.isLast()) {
							puniNazivPodrucjeDativ.setValue(puniNazivPodrucjeDativ
									.getString()
									+ " i "
									+ nazZnanstvenoPodrucjeDativ.getString());
						} else {
							puniNazivPodrucjeDativ.setValue(puniNazivPodrucjeDativ
									.getString()
									+ ", "
									+ nazZnanstvenoPodrucjeDativ.getString());
						}

					}

					DbStatement.executeSelectIntoAndRelease(
							"EXECUTE PROCEDURE getPPGVrsteZaPPG (" 
						    + sifZnanstvenoPolje.getQuotedFormatted() + ", "
						    + "1, "
						    + oznJezik.getQuotedFormatted() + ", " 
						    + "'lo')"
						    , new WrapperField[] {
						    sifZnanstvenoPodrucje,
						    nazZnanstvenoPodrucjeLokativ,
						    oznZnanstvenoPodrucje,
						    vrstaPodrucja});

					if (nazZnanstvenoPodrucjeLokativ.isNull()) {
						throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
								+ sifSmjer.getString()
								+ "</b><br>nedostaje naziv znanstvenog ili umjetničkog područja u lokativu na "
								+ "jeziku <b>"
								+ oznJezik.getString()
								+ "</b>.</html>");
					}

					DbStatement.executeSelectIntoAndRelease(
							"EXECUTE PROCEDURE getPPGVrsteZaPPG ("
							+ sifZnanstvenoPolje.getQuotedFormatted() + ", "
							+ "2, "
							+ oznJezik.getQuotedFormatted() + ", " 
							+ "'ge')"
							, new WrapperField[] {
								sifZnanstvenoPolje,
								nazZnanstvenoPoljeGenitiv, 
								oznZnanstvenoPolje,
								vrstaPolja	});
					
					if (nazZnanstvenoPoljeGenitiv.isNull()) {
						throw new CustomException("<html>Za element strukture studija sa šifrom <b>"
								+ sifSmjer.getString()
								+ "</b><br>nedostaje naziv znanstvenog ili umjetničkog polja u genitivu na "
								+ "jeziku <b>"
								+ oznJezik.getString()
								+ "</b>.</html>");
					}
				}

				// Only a new area creates a podrucje element with its own polja container, and
				// poljaElement then points to that container.
				if (rbrStavka.isNull()) {
					podrucjeElement = xmlData.createElement("podrucje");
					
					DataSourceServices.appendChildFromWrapperField(
							podrucjeElement, nazZnanstvenoPodrucje, "nazPodrucje", xmlData);

					DataSourceServices.appendChildFromWrapperField(
							podrucjeElement, vrstaPodrucja, "vrstaPodrucje", xmlData);

					if (oznJezik.getString().equals("hr")) {
						DataSourceServices.appendChildFromWrapperField(
								podrucjeElement, nazZnanstvenoPodrucjeGenitiv, "nazPodrucjeGenitiv", xmlData);
						
						DataSourceServices.appendChildFromWrapperField(
								podrucjeElement, nazZnanstvenoPodrucjeLokativ, "nazPodrucjeLokativ", xmlData);
					}
					
					poljaElement = xmlData.createElement("polja");

					podrucjeElement.appendChild(poljaElement);
					
					ppgElement.appendChild(podrucjeElement);
				}
				
				// Each field is appended to poljaElement, the container of the most recently
				// created area.
				Element poljeElement = xmlData.createElement("polje");
				
				DataSourceServices.appendChildFromWrapperField(
						poljeElement, nazZnanstvenoPolje, "nazPolje", xmlData);
				
				if (oznJezik.getString().equals("hr")) {
					DataSourceServices.appendChildFromWrapperField(
							poljeElement, nazZnanstvenoPoljeGenitiv, "nazPoljeGenitiv", xmlData);					
				}
				
				poljaElement.appendChild(poljeElement);
			}
				
			
			// Courses of this structure with type, name and print order, bound into sifSmjer2 and
			// the other holders. They are read with a do-while that expects at least one row.
			DbCursor dbc = new DbCursor();
		    dbc.openAndRelease(
		    		"EXECUTE PROCEDURE getSviSmjeroviZaZavStudij(" + 
		    		sifVU.getQuotedFormatted() + ", " +
		    		sifSmjer.getQuotedFormatted() +
		    		")", 
		    		new WrapperField[] { sifSmjer2, nazSmjer, kratSmjer, sifTipSmjer, nazTipSmjer, rbrIspis });
		    
		    dbc.fetchFirst();
		    
		    //obradi sve smjerove
		    Boolean prvi = true;
		    // prvi marks the first course of each structure and is set again for every structure.
		    do {
		    	nazStudijGenitiv.setNull();
		    
		    	// In Croatian, the first course's genitive name must exist in nazSmjer, or
		    	// generation stops.
		    	if (oznJezik.getString().equals("hr") && prvi) {
		    		String oznPadez = "ge";
				    
		    		DbCursor dbcPadez = new DbCursor();
				    dbcPadez.openAndRelease(
				    		"SELECT nazSmjer " +
						    " FROM nazSmjer " +
						    "WHERE sifVU = " + sifVU.getQuotedFormatted() +
						    "   AND sifSmjer = " + sifSmjer2.getString() +
						    "   AND oznJezik = " + oznJezik.getQuotedFormatted() +
						    "   AND oznPadez = '" + oznPadez + "'",
						    new WrapperField[] { nazStudijGenitiv });
				    
				    if (dbcPadez.fetchFirst() == false) {
				    	throw new CustomException("Za element strukture studija pod šifrom "
				    			+ sifSmjer2.getString() + " nije opisan naziv u padežu ("
				    			+ oznPadez + ")!");
				    }
		    	}

		        // smjer
		    	Element smjer = xmlData.createElement("smjer");
		    	
		    	smjerovi.appendChild(smjer);
		    	
		    	//rbrIspis
		    	DataSourceServices.appendChildFromWrapperField(
		    			smjer, rbrIspis, "rbrIspis", xmlData);
		    	
				//za prvi smjer na hrvatskom naziv u genitivu
		    	if (oznJezik.getString().equals("hr") && prvi) {
				    // For that first course the genitive goes into nazSmjer and the nominative
				    // into nazSmjerNominativ. nazSmjer is then overwritten with the genitive, so
				    // the full name below uses it.
				    DataSourceServices.appendChildFromWrapperField(
				    		smjer, nazStudijGenitiv, "nazSmjer", xmlData);

				    DataSourceServices.appendChildFromWrapperField(
				    		smjer, nazSmjer, "nazSmjerNominativ", xmlData);
				    
				    nazSmjer.setValue(nazStudijGenitiv.getString());
		    	} else {
				    DataSourceServices.appendChildFromWrapperField(
				    		smjer, nazSmjer, "nazSmjer", xmlData);
		    	}
		    	
			    DataSourceServices.appendChildFromWrapperField(
			    		smjer, nazTipSmjer, "nazTipSmjer", xmlData);

			    DataSourceServices.appendChildFromWrapperField(
			    		smjer, puniNazivPodrucje, "nazZnanstvenoPodrucje", xmlData);
			    
			    DataSourceServices.appendChildFromWrapperField(
			    		smjer, vrstaPodrucja, "vrstaZnanstvenoPodrucje", xmlData);
			    
			    if (oznJezik.getString().equals("hr")) {
				    DataSourceServices.appendChildFromWrapperField(
				    		smjer, puniNazivPodrucjeGenitiv, "nazZnanstvenoPodrucjeGenitiv", xmlData);

				    DataSourceServices.appendChildFromWrapperField(
				    		smjer, puniNazivPodrucjeDativ, "nazZnanstvenoPodrucjeDativ", xmlData);
			    }

			    // Every course needs the same PPG subtree. A deep clone is appended because
			    // appendChild would otherwise move the single node, leaving it only under the last
			    // course.
			    smjer.appendChild(ppgElement.cloneNode(true));
			    
			    // The full name is built as "type name" per course, joined by ", " within a
			    // structure and "/" between structures. Example: courses T1 N1 and T2 N2 in
			    // structure 1 and T3 N3 in structure 2 give "T1 N1, T2 N2/T3 N3" once the leading
			    // NUL is trimmed.
			    puniNaziv = puniNaziv + nazTipSmjer.getString() + " " + nazSmjer.getString();
			    if (dbc.isLast() == false) {
			    	puniNaziv = puniNaziv + ", ";
			    }
			    
			    prvi = false;
		    } while (dbc.fetchNext());
		    
		    if (dbcSmjer.isLast() == false) {
		    	puniNaziv = puniNaziv + "/";
		    }

		    // Structure-code row, numbered rbrSmjer, with no parent.
		    ubaciSadrzajStavke(32, "sifSmjer", rbrSmjer, sifSmjer.getQuotedFormattedForInsert(), null);
		    
		} while (dbcSmjer.fetchNext()); 	
		
		puniNazivZavProg.setValue(puniNaziv);
		
		// Stored in the instance field so getStudijskiProgramElement can append it after this
		// method returns.
		puniNazivElement = xmlData.createElement("puniNazivZavProg");
		puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted().trim()));
		
		puniNazivZavProg.setValue(puniNaziv.trim());

		// Writes the whole full name once per structure, numbered and parented by i. Example:
		// rbrSmjer 2 writes nazSmjer rows 1 and 2 with the same text. rbrSmjer is at least 1 here,
		// which matches the do-while.
		int i=0;
		do {
			i++;
	        ubaciSadrzajStavke(32, "nazSmjer", i, puniNazivZavProg.getQuotedFormatted(), i);	
		} while (i < rbrSmjer);
		
		return smjerovi;
	}
	
	/**
	 * Upisuje stavku sadržaja dokumenta u privremenu tablicu; pogreška se prikazuje korisniku.
	 */
	private static void ubaciSadrzajStavke(Integer sifVrDokum,
											String nazStavka,
											Integer redniBroj,
											String vrijednost,
											Integer redniBrojRoditelj) {
		// The single writer of temporary rows, each row being (document type, item name, item
		// number, value, parent number or NULL).
		String str = null;
		try {
			// The value arrives already quoted and formatted by the caller and is inserted as is
			// after trimming. The document-type column is written as the literal 32, the value
			// every call in this class passes.
			str = "INSERT INTO zavDokumSadrzajStavkaTemp VALUES ("
					+ 32   														//šifra vrste dokumenta
					+ ", '" + nazStavka + "',"         							//naziv stavke
					+ redniBroj + ", "                     						//redni broj stavke
					+ vrijednost.trim() + ", "         							//vrijednost stavke
					+ (redniBrojRoditelj == null ? "NULL" : redniBrojRoditelj) 	//redni broj roditelja
					+ ")";
			DbStatement.executeUpdateAndRelease(str);
			
		} catch (SQLException e) {
			// Shows the database error in a dialog and rethrows it unchecked, so it propagates
			// past the callers' SQLException declarations; inside createSvjedodzbaElement's try it
			// still triggers the language reset in finally.
			MessageDialog.error(e.toString());
			throw new RuntimeException(e);
		}
	}
}
