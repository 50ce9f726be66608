/*
 * Builds one `svjedodzbaCZU` DOM element in `xmlData` for a single student's completion record,
 * filled from stored procedures and queries. `init` must run first: it stores the language, the
 * user-supplied issue date and the two documents, and it resets the key fields and the
 * missing-value maps. `createSvjedodzbaCZUElement` then copies keys from the wrapper and resolves
 * `sifSmjer`. It sets the session language and assembles the header, student,
 * `zavrsetakProgramaCZU` and `programCZU` children, restoring the default language in a `finally`.
 * Every helper records names missing in the chosen language into `xmlError` through the shared
 * maps. If any were recorded, the caller gets a `MultiLangXMLException` instead of the element.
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

public class SvjedodzbaCZU {

	/**
	 * Key fields are filled in `createSvjedodzbaCZUElement` and read by every helper as query
	 * parameters; `sifSmjer` is filled by the cursor there, not copied from the wrapper.
	 */
	private CharField JMBAG;
	private IntegerField sifVU;
	private SmallintField sifSmjer;
	private CharField oznJezik;
	private CharField paralelniStudij;
	private CharField oznSpol;
	private SmallintField sifVrDokum;
	
	/**
	 * Unlike the other fields, this one is created once at declaration and is not reset by `init`.
	 * `getZavrsetakProgramaCZUElement` fills it through its procedure call, and the caller then
	 * reads it as the `nazivIsprave` attribute.
	 */
	private CharField nazivIspraveZavrsetkaProgramaCZU = new CharField();
	private DateField datumIzdavanjaByKorisnik;

	
	/**
	 * `xmlData` is the document all elements are created in. `xmlError` collects missing-value
	 * entries, and its root element's children decide whether creation fails.
	 */
	private Document xmlError = null;
	private Document xmlData = null;


	private Map notDescribedValuesHashMap = new HashMap();//nema prijevoda za dane parametre
	
	/*sljede\u0107e tri mape zajedno definiraju jednu jedinstvenu vrijednost*/
	private Map tablesHashMap = new HashMap(); 
	private Map columnsHashMap = new HashMap(); 
	private Map padezHashMap = new HashMap(); 
	
	/**
	 * Kept as a field because `getZaglavljeElement` adds `sifVU` and `sifUni` attributes to it
	 * directly, so it must be created before that helper runs.
	 */
	private Element svjedodzbaCZUElement;
	/**
	 * Must be called before `createSvjedodzbaCZUElement`. The missing-value maps are reset only
	 * here, so successive create calls without a new `init` share and accumulate them.
	 */
	public void init(String oznJezik,DateField datIzdByKorisnik, 
						Document xmlData, Document xmlError) throws SQLException, CustomException, MultiLangXMLException {
		this.xmlData = xmlData;
		this.xmlError = xmlError;
		this.oznJezik = new CharField();
		this.oznJezik.setValue(oznJezik);
		this.datumIzdavanjaByKorisnik = new DateField();
		this.datumIzdavanjaByKorisnik = datIzdByKorisnik;
		this.notDescribedValuesHashMap = new HashMap();
		this.tablesHashMap = new HashMap(); 
		this.columnsHashMap = new HashMap(); 
		this.padezHashMap = new HashMap();
		this.JMBAG = new CharField(); 
		this.sifVU = new IntegerField(); 
		this.sifSmjer = new SmallintField();
		this.paralelniStudij = new CharField();
		this.oznSpol = new CharField();
		this.sifVrDokum = new SmallintField();
	}
	
	public Element createSvjedodzbaCZUElement(ZavrsetakStudijStudWrapper zavrsetakStudijStudWrapper) 
														throws SQLException, CustomException, MultiLangXMLException 	{ 
		
		// Copies the identifying values out of the wrapper; `oznSpol` comes from the nested
		// student record and is later overwritten by the student query in `getStudentElement`.
		this.JMBAG.setValue(zavrsetakStudijStudWrapper.JMBAG);
		this.sifVU.setValue(zavrsetakStudijStudWrapper.sifVU.getIntValue());
		this.paralelniStudij.setValue(zavrsetakStudijStudWrapper.paralelniStudij);
		this.oznSpol.setValue(zavrsetakStudijStudWrapper.studStudijVU.studVU.stud.spol);
		this.sifVrDokum.setValue(zavrsetakStudijStudWrapper.sifVrDokum);
		DbCursor dbc = new DbCursor();
		// The cursor binds its result straight into `sifSmjer`. Only the first row fetched is
		// used, and with no row at all the student cannot be processed, so a `CustomException` is
		// thrown before any XML is built.
		dbc.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" +
						this.JMBAG.getQuotedFormatted() + ", " +
						this.sifVU.getQuotedFormatted() + ", " +
						this.paralelniStudij.getQuotedFormatted() + ")"
						, new WrapperField[] {sifSmjer});
		if(!dbc.fetchNext()){
			throw new CustomException("Nije mogu\u0107e odrediti smjer za studenta " + this.JMBAG.getString());
		}
		
		Element zaglavljeElement = null;
		Element studentElement = null;
		Element zavrsetakProgramaCZUElement = null;
		Element programCZUElement = null; 

	

		try {
			// The session language is switched before any name lookup so the procedures return
			// texts in `oznJezik`. The `finally` below restores the default even when a helper
			// throws.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + this.oznJezik.getQuotedFormatted() + ")");
			
			// Created first because `getZaglavljeElement` writes attributes onto this element
			// before its children exist.
			svjedodzbaCZUElement = xmlData.createElement("svjedodzbaCZU");

			DataSourceServices.appendAttributeFromWrapperField(svjedodzbaCZUElement, 
							oznJezik, "lang");
			zaglavljeElement = getZaglavljeElement();	
			studentElement = getStudentElement();
			// The student and completion helpers run in this order;
			// `getZavrsetakProgramaCZUElement` must finish before the next line, since it is what
			// fills `nazivIspraveZavrsetkaProgramaCZU`.
			zavrsetakProgramaCZUElement = getZavrsetakProgramaCZUElement();
		
				
				
			DataSourceServices.appendAttributeFromWrapperField(svjedodzbaCZUElement, 
												nazivIspraveZavrsetkaProgramaCZU, "nazivIsprave");
	
			// `getProgramCZUElement` depends on `sifSmjer`, resolved by the cursor at the top of
			// this method.
			programCZUElement = getProgramCZUElement();
				
		} catch(SQLException sqe) {
			throw sqe;
		} catch(CustomException ce) {
			throw ce;
		} finally {
			//vrati default-ni jezik
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
		}
		// Any helper that met a value without a name in the chosen language has added a child to
		// `xmlError`'s root. In that case the whole error document is thrown and the children are
		// never attached. This requires `xmlError` to have a document element.
		if(xmlError.getDocumentElement().hasChildNodes()){
			throw new MultiLangXMLException(xmlError);
		}

		// Children are attached only after the error check, in the fixed order header, student,
		// completion, program.
		svjedodzbaCZUElement.appendChild(zaglavljeElement);
		svjedodzbaCZUElement.appendChild(studentElement);
		svjedodzbaCZUElement.appendChild(zavrsetakProgramaCZUElement);
		svjedodzbaCZUElement.appendChild(programCZUElement);
		return svjedodzbaCZUElement;
		
	}
	/**
	 * Sets the `sifVU` attribute on the root element, then walks the rows from `getZaglOrgJed` for
	 * `sifVU` and sorts each row's name into `nazSveuciliste` or `nazVU` under
	 * `institucijaZaNaslov`.
	 */
	private Element getZaglavljeElement() 
		throws SQLException, CustomException {	
		ZagOrgJedWrapper rw = new ZagOrgJedWrapper();
		SmallintField sifVrOrgJed = new SmallintField();

		DataSourceServices.appendAttributeFromWrapperField(svjedodzbaCZUElement, 
				this.sifVU, "sifVU");
			
		Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");

		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJed(" +
			this.sifVU.getQuotedFormatted() + ")" 
			, new WrapperField[] {rw.sifOrgJed, rw.nazOrgJed});
				
		while(dbc.fetchNext()) {
			// A row whose `sifOrgJed` is 1 is skipped entirely, so it gets neither a name element
			// nor a missing-value entry.
			if(rw.sifOrgJed.getIntValue() == 1) continue;
			
			DbStatement.executeSelectIntoAndRelease(
					"SELECT sifVrOrgJed "
					+ "  FROM orgJed "
					+ " WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted() 
					, new WrapperField[] {sifVrOrgJed});

			// `sifVrOrgJed` codes 1, 37 and 27 put the name under `nazSveuciliste` and also set
			// `sifUni` on the root; any other code puts it under `nazVU`.
			if(sifVrOrgJed.getIntValue() == 1 || sifVrOrgJed.getIntValue() == 37 || sifVrOrgJed.getIntValue() == 27) {
				DataSourceServices.appendChildFromWrapperField(
						zagOrgJed, rw.nazOrgJed, "nazSveuciliste", xmlData);
				DataSourceServices.appendAttributeFromWrapperField(
						svjedodzbaCZUElement, rw.sifOrgJed,"sifUni");
				
			} else {
				DataSourceServices.appendChildFromWrapperField(
						zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
			}
			// A row with no name in the current language is recorded in `xmlError`, keyed by its
			// `sifOrgJed` with `oznPadez` value "no". This entry makes
			// `createSvjedodzbaCZUElement` throw later.
			if(rw.nazOrgJed.isNull())
			{
				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = rw.sifOrgJed.getFormatted();		
				DataSourceServices.NotDescribedValue notDescribedValue =new 
				DataSourceServices.NotDescribedValue(
					"orgJed", 
					"nazOrgJed", 
					"nazOrgJed", 
					"no", 
					new String[] {"sifOrgJed"}, 
					keyColumnValues);
				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
					xmlError, notDescribedValue, notDescribedValuesHashMap);					
			}	
		}
		return zagOrgJed;
	}
	/**
	 * Loads the student's personal data with a single select and builds the `student` element;
	 * place and country names are looked up in the current language.
	 */
	private Element getStudentElement() throws SQLException, CustomException {
		CharField oib = new CharField();
		CharField imeStud = new CharField();
		CharField prezStud = new CharField();
		
		DateField datRodStud = new DateField();
		CharField postOznRodj = new CharField();
		CharField mjestoRodStud = new CharField();
		CharField oznDrzavaRodj = new CharField();
		CharField drzavaRodStud = new CharField();
		String oznPadez = null;
		String finalDatDugiOpis = null;

		// The order of these fields must match the select list column by column; the fourth column
		// overwrites the `oznSpol` taken from the wrapper.
		WrapperField[] wfields =
				new WrapperField[] {
					oib,
					imeStud,
					prezStud,
					this.oznSpol,
					datRodStud,
					postOznRodj,
					mjestoRodStud,
					oznDrzavaRodj,
					drzavaRodStud
				};

	
		// The place name is read with `oznPadez` "lo" for "hr" and "no" for every other language.
		if(oznJezik.getString().equals("hr")) {
			oznPadez = "lo";		
		} else {
			oznPadez = "no";
		}
		
		// Both name tables are OUTER, so a student row is still returned when no place or country
		// name exists; those fields then stay null and are reported below.
		DbStatement.executeSelectIntoAndRelease(
		"SELECT stud.OIB, stud.imeStud, stud.prezStud, stud.spol, stud.datRodj, stud.postOznRodj, " +
				"nazMjesto.nazMjesto, stud.oznDrzavaRodj, nazDrzava.nazDrzava " +
				"FROM stud " +
		  "  , OUTER nazDrzava " +  
		  "  , OUTER nazMjesto " + 
				"WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava " +  
				" AND stud.postOznRodj = nazMjesto.postOzn " +
				" AND stud.oznDrzavaRodj = nazMjesto.oznDrzava " + 
				" AND stud.JMBAG=" + this.JMBAG.getQuotedFormatted() +
			    " "+ " AND nazDrzava.oznJezik = " + this.oznJezik.getQuotedFormatted() +
			    " "+ " AND nazMjesto.oznJezik = " + this.oznJezik.getQuotedFormatted() +
			    " "+ " AND nazMjesto.oznPadez = '" + oznPadez + "'",
		wfields);

		Element stud = xmlData.createElement("student");
		
		DataSourceServices.appendChildFromWrapperField(stud, 
				this.JMBAG, "JMBAG", xmlData);		
		DataSourceServices.appendChildFromWrapperField(stud, 
				oib, "OIB", xmlData);
		DataSourceServices.appendChildFromWrapperField(stud, 
				imeStud, "imeStud", xmlData);		
		DataSourceServices.appendChildFromWrapperField(stud, 
			    prezStud, "prezStud", xmlData);		
		DataSourceServices.appendChildFromWrapperField(stud, 
			 this.oznSpol, "spol", xmlData);
		
		// The birth date text uses a different `oznPadez`: "ge" for "hr", "no" otherwise; the same
		// variable is reused.
		if(oznJezik.getString().equals("hr")) {
			oznPadez ="ge";
		} else {
			oznPadez ="no";
		}
		// The long date text is wrapped in a `CharField` so it goes through the same append helper
		// as the database fields.
		finalDatDugiOpis = Supplement.getDugiOpisDatuma(datRodStud, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
		dugiOpisDatuma.setValue(finalDatDugiOpis);
		DataSourceServices.appendChildFromWrapperField(stud, 
				dugiOpisDatuma, "datRodStud", xmlData);		
		DataSourceServices.appendChildFromWrapperField(stud, 
				mjestoRodStud, "mjestoRodStud", xmlData);
		DataSourceServices.appendChildFromWrapperField(stud, 
				drzavaRodStud, "drzavaRodStud", xmlData);
		
		
		// A missing place name is recorded keyed by the birth `postOznRodj`, using the same
		// `oznPadez` choice as the query: "lo" for "hr", otherwise "no".
		if(mjestoRodStud.isNull())
		{
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = postOznRodj.getFormatted();		
			DataSourceServices.NotDescribedValue notDescribedValue =new 
			DataSourceServices.NotDescribedValue(
				"mjesto", 
				"nazMjesto", 
				"nazMjesto", 
				oznJezik.getString().equals("hr") ? "lo" : "no", 
				new String[] {"postOzn"}, 
				keyColumnValues);
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
				xmlError, notDescribedValue, notDescribedValuesHashMap);
		}

		// A missing country name is recorded keyed by `oznDrzavaRodj`.
		if(drzavaRodStud.isNull()) {
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = oznDrzavaRodj.getFormatted();		
			DataSourceServices.NotDescribedValue notDescribedValue =new 
			DataSourceServices.NotDescribedValue(
				"drzava", 
				"nazDrzava", 
				"nazDrzava", 
				oznPadez, 
				new String[] {"oznDrzava"}, 
				keyColumnValues);
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
				xmlError, notDescribedValue, notDescribedValuesHashMap);
		}

		return stud;
	}
	/**
	 * Builds `zavrsetakProgramaCZU`: document number, completion date, issue date, the place of
	 * the institution, `dekan`, the signatories and `ukupnoEcts`. Along the way it fills
	 * `nazivIspraveZavrsetkaProgramaCZU` for the caller.
	 */
	private Element getZavrsetakProgramaCZUElement() 
													throws SQLException, CustomException {
		DateField datumPocetkaProgramaCZU = new DateField();
		DateField datumDovrsetkaProgramaCZU = new DateField();
			
		CharField brojIspraveZavrsetkaProgramaCZU = new CharField();
			
		CharField mentor = 	new CharField();
		CharField mentorDrugi = 	new CharField();
		CharField naslov =	new CharField();
		
		DateField datumObrane = new DateField();
		CharField kratOcjenaRada = new CharField();
		CharField kratOcjenaObrane = new CharField(); 
		DecimalField ukOcjenaProgram =  new DecimalField();
		DateField datDokumZavProgram = new DateField();
		
		CharField brojZapisnikaObrane = new CharField();
		CharField nazCumLaude = new CharField();
		CharField latNazCumLaude = new CharField();
		
		String oznPadez;
		String finalDatDugiOpis = null;
		ukOcjenaProgram.setDigits(4);
		ukOcjenaProgram.setDecimals(3);
		ukOcjenaProgram.setFormat("#.0##");
		

		// Results are bound by position, so this array must list the procedure's output columns in
		// order. `nazivIspraveZavrsetkaProgramaCZU` is the class field, which is how the caller
		// gets the document name.
		DbStatement.executeSelectIntoAndRelease(
			"EXECUTE PROCEDURE getSuppZavrsetakStudija (" + 
			this.JMBAG.getQuotedFormatted() + ", " +
			this.sifVU.getQuotedFormatted() + ", " +
			this.sifSmjer.getQuotedFormatted() + ", " +
			this.paralelniStudij.getQuotedFormatted() + ", " +
			this.oznJezik.getQuotedFormatted() + ")"
				,
			new WrapperField[] {
					datumPocetkaProgramaCZU, 
					datumDovrsetkaProgramaCZU, 
					nazCumLaude,
					latNazCumLaude,
					brojIspraveZavrsetkaProgramaCZU, 
					nazivIspraveZavrsetkaProgramaCZU,
					mentor,
					mentorDrugi,
					naslov,
					datumObrane, 
					kratOcjenaRada,
					kratOcjenaObrane,
					brojZapisnikaObrane, 
					ukOcjenaProgram,
					datDokumZavProgram
				}
			);
		Element zavrsetakProgramaCZUElement = xmlData.createElement("zavrsetakProgramaCZU");

		DataSourceServices.appendChildFromWrapperField(zavrsetakProgramaCZUElement, 
			 brojIspraveZavrsetkaProgramaCZU, "brojIspraveZavrsetkaProgramaCZU", xmlData);


		// The completion date and issue date texts are both built with `oznPadez` "ge" for "hr",
		// otherwise "no".
		if(oznJezik.getString().equals("hr")) {
			oznPadez ="ge";
		} else {
			oznPadez ="no";
		}		
		finalDatDugiOpis = Supplement.getDugiOpisDatuma(datumDovrsetkaProgramaCZU, oznJezik.getString(), oznPadez);
		CharField dugiOpisDatuma = new CharField();
		dugiOpisDatuma.setValue(finalDatDugiOpis);
		DataSourceServices.appendChildFromWrapperField(zavrsetakProgramaCZUElement, 
			 dugiOpisDatuma, "datumDovrsetkaProgramaCZU", xmlData);		

		// date entered by the user takes precedence over the document date
		DateField di = !datumIzdavanjaByKorisnik.isNull() ? datumIzdavanjaByKorisnik:datDokumZavProgram;
		// `di` is also the reference date for choosing `dekan` and the signatory duties further
		// down. For example, a date given by the user selects the person whose `datumod`–`datumdo`
		// range contains that date, not the document's date.
		finalDatDugiOpis = Supplement.getDugiOpisDatuma(di, oznJezik.getString(), oznPadez);

    CharField dugiOpisDatumaIzdavanja = new CharField();
		dugiOpisDatumaIzdavanja.setValue(finalDatDugiOpis);
		DataSourceServices.appendChildFromWrapperField(zavrsetakProgramaCZUElement, 
			 dugiOpisDatumaIzdavanja, "datumIzdavanjaDokumenta", xmlData);
		

		 CharField nazMjestoOrgJed = new CharField();
		 
			// The place name of the institution uses `oznPadez` "lo" for "hr", otherwise "no".
			if(oznJezik.getString().equals("hr")) {
					oznPadez = "lo";		
			} else {
					oznPadez = "no";
			}	
		
	     CharField postOzn = new CharField();  
	     CharField oznDrzava = new CharField();  

	    // The institution's postal code and country come from the `orgJed` row whose `sifOrgJed`
	    // equals `sifVU`, and they are then used to look up its place name.
	    DbStatement.executeSelectIntoAndRelease(
	    		"SELECT postOzn, oznDrzava" +
	      		" FROM orgJed" +
	      		" WHERE  sifOrgJed = " + sifVU.getQuotedFormatted(), 
	      			new WrapperField[] {postOzn, oznDrzava});	
	    
		DbStatement.executeSelectIntoAndRelease(
			"SELECT nazMjesto" +
			" FROM nazMjesto" +
			" WHERE  oznPadez = '" + oznPadez + "'" +
			" AND oznJezik = " + oznJezik.getQuotedFormatted() + 
			" AND postOzn = " + postOzn.getQuotedFormatted() + 
			" AND oznDrzava = " + oznDrzava.getQuotedFormatted(),
			new WrapperField[] {nazMjestoOrgJed});
		
		// A missing place name is recorded under `postOzn` with `oznPadez` "lo" in every language.
		// The possibly null `nazMjestoOrgJed` is still appended as `nazMjestoVU`.
		if(nazMjestoOrgJed.isNull()) {
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = postOzn.getFormatted();		
			DataSourceServices.NotDescribedValue notDescribedValue =new 
			DataSourceServices.NotDescribedValue(
				"mjesto", 
				"nazMjesto", 
				"nazMjesto", 
				"lo", 
				new String[] {"postOzn"}, 
				keyColumnValues);
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
				xmlError, notDescribedValue, notDescribedValuesHashMap);					
	    }
		  DataSourceServices.appendChildFromWrapperField(zavrsetakProgramaCZUElement, 
				  nazMjestoOrgJed, "nazMjestoVU", xmlData);
				
			//////dekan//////
				CharField dekan = new CharField();
		// Takes the titled name of the person holding `sifduznost` 1 at `sifVU` on date `di`;
		// `BETWEEN` makes both `datumod` and `datumdo` inclusive.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT getOsobaTitula(obavljaduznost.oznOsoba, obavljaDuznost.sifVU, 0 ,0) " +
				" FROM  obavljaduznost, osoba " + 
				" WHERE obavljaDuznost.oznOsoba = osoba.oznOsoba " + 
				" AND obavljaduznost.sifVU = " + sifVU.getQuotedFormatted() +
				" AND obavljaduznost.sifduznost = 1 " + 
				" AND " + di.getQuotedFormatted() + " BETWEEN obavljaduznost.datumod AND obavljaduznost.datumdo ", 
				new WrapperField[] {dekan});		
		
		DataSourceServices.appendChildFromWrapperField(zavrsetakProgramaCZUElement, 
				dekan, "dekan", xmlData);
		
		SmallintField sifduznost1 = new SmallintField();
		SmallintField sifduznost2 = new SmallintField();
		
				
		Element potpisnici =  xmlData.createElement("potpisnici"); 
		
		// `FIRST 1` with `ORDER BY datumOd DESC` picks the latest `vrDokumVU` row that starts on
		// or before `di`. For example, with rows starting on two earlier dates, the later one
		// supplies both duty codes.
		DbStatement.executeSelectIntoAndRelease("SELECT FIRST 1 sifduznost1, "+
					"sifduznost2 " +
					" FROM vrDokumVU WHERE sifvrdokum = " + sifVrDokum.getQuotedFormatted() +
					" AND sifVU = " + sifVU.getQuotedFormatted() +
					" AND datumOd <= " + di.getQuotedFormatted() +
					" ORDER BY datumOd DESC", 
				new WrapperField[] {sifduznost1, sifduznost2});
		
		// The second duty is consulted only when the first is set, and each signatory is added
		// only when one was found. The `potpisnici` element is appended even when it stays empty.
		if(!sifduznost1.isNull()) {
				Element potpisnikElement;
				
				potpisnikElement = getPotpisnikElement(di, sifduznost1);
				if(potpisnikElement != null) potpisnici.appendChild(potpisnikElement);
				if(!sifduznost2.isNull()) {
					potpisnikElement = getPotpisnikElement(di, sifduznost2); 
					if(potpisnikElement != null) potpisnici.appendChild(potpisnikElement);
				}
											
		}
		
		zavrsetakProgramaCZUElement.appendChild(potpisnici);
		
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

		// `getSuppProsjOcj` is called with the session on its default language, and the chosen
		// language is set again afterwards. If the call throws, the re-set is skipped, but the
		// caller's `finally` resets to the default anyway.
		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
	
		DbStatement.executeSelectIntoAndRelease(
		"EXECUTE PROCEDURE getSuppProsjOcj (" + 
		this.JMBAG.getQuotedFormatted() + ", " +
		this.sifVU.getQuotedFormatted() + ", " +
		this.paralelniStudij.getQuotedFormatted() + ", " +
		this.oznJezik.getQuotedFormatted() + ")"
			,
		new WrapperField[] {
				nazProsjOcj, 
				prosjOcj, 
				ukupnoEcts,
				nazSredProsjOcj,
				sredProsjOcj
			}
		);

		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + this.oznJezik.getQuotedFormatted() + ")");
		
		// Of the values returned by `getSuppProsjOcj`, only `ukupnoEcts` is added to the element,
		// formatted with the one decimal set above.
		DataSourceServices.appendChildFromWrapperField(zavrsetakProgramaCZUElement, 
			 ukupnoEcts, "ukupnoEcts", xmlData);		
		
	return	zavrsetakProgramaCZUElement;							
	}
	
	// falls back to the parent institution when the institution itself has no signatory
	private Element getPotpisnikElement(DateField datum, SmallintField sifduznost) throws SQLException
	{
		
		Element potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, this.sifVU);
		if(potpisnikElement == null){
			// The parent `sifNadOrgJed` is read from `ustanova` on each call, and only one level
			// up is tried. The result can still be null, in which case the caller adds nothing for
			// that duty.
			IntegerField sifNadredenoVU = getSifNadredenoVU();
			potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifNadredenoVU);

		}
		return potpisnikElement;
		
	}
	private IntegerField getSifNadredenoVU() throws SQLException
	{
		IntegerField sifNadredenoVU = new IntegerField();
		DbStatement.executeSelectIntoAndRelease(
				"SELECT sifNadOrgJed " +  
				" FROM ustanova WHERE sifOrgJed ="  + this.sifVU.getQuotedFormatted(),
					new WrapperField[] {sifNadredenoVU});			
		return sifNadredenoVU;
		
	}
	
	/**
	 * Asks `getPotpisnikIFunkcija` for the signatory of one duty at the given institution on the
	 * given date, in the current language.
	 */
	private Element getPotpisnikElementZaVU(DateField datum, SmallintField sifduznost, IntegerField sifraVU) throws SQLException
	{
		CharField funkcijaPotpisnika = new CharField();
		CharField potpisnik = new CharField();
		// The element is created before the query and discarded when `null` is returned.
		Element potpisnikElement = xmlData.createElement("potpisnik"); 

		DbStatement.executeSelectIntoAndRelease(
				"EXECUTE PROCEDURE getPotpisnikIFunkcija (" +  
				sifraVU.getQuotedFormatted() + ", " + 
				sifduznost.getQuotedFormatted() + ", " +
				this.oznJezik.getQuotedFormatted() + ", " + 
				datum.getQuotedFormatted() + ")",
					new WrapperField[] {potpisnik, funkcijaPotpisnika});			
			// Both the name and the role must be present; if either is null the institution counts
			// as having no signatory, which triggers the parent fallback in `getPotpisnikElement`.
			if(funkcijaPotpisnika.isNull() ||  potpisnik.isNull()) {
				return null;				
			}
			DataSourceServices.appendChildFromWrapperField(potpisnikElement, 
					funkcijaPotpisnika, "funkcijaPotpisnika", xmlData);	
	
			DataSourceServices.appendChildFromWrapperField(potpisnikElement, 
					potpisnik, "imePotpisnika", xmlData);

			return potpisnikElement;

	}
	/**
	 * Builds `programCZU` from the `ispisECTS` of the study level linked to the student's `smjer`
	 * and from the programme name returned by `getSvjNazivStudij`.
	 */
	private Element getProgramCZUElement() 
	 		throws SQLException, CustomException {
		Element programCZUElement = xmlData.createElement("programCZU");
		
		CharField ispisECTS = new CharField();
		
		// The `smjer` row is matched on both `sifSmjer` and `sifVU`, so the same `sifSmjer` at
		// another institution is not picked up.
		DbStatement.executeSelectIntoAndRelease(
				" SELECT razStudij.ispisECTS" +
				" FROM razStudij" +
				" JOIN smjer" +
				" ON smjer.sifRazStudij = razStudij.sifRazStudij" +
				" WHERE smjer.sifSmjer = " + 
				this.sifSmjer.getQuotedFormatted() + 
				" AND smjer.sifVU = " + this.sifVU.getQuotedFormatted()
				,
			new WrapperField[] {ispisECTS});
		DataSourceServices.appendChildFromWrapperField(programCZUElement, 
			ispisECTS, "ispisECTS", xmlData);

		
		CharField nazivProgramCZU = new CharField();
		
		String oznPadez = null;
		
		// The programme name is requested with `oznPadez` "ge" for "hr" and "no" otherwise, passed
		// as the procedure's last argument.
		if(this.oznJezik.getString().equals("hr")) {
					oznPadez = "ge";		
		} else {
					oznPadez = "no";
		}
		DbStatement.executeSelectIntoAndRelease(
	  	"EXECUTE PROCEDURE getSvjNazivStudij  (" +
	  	this.sifVU.getQuotedFormatted() + ", " +
	  	this.sifSmjer.getQuotedFormatted() + ", " +
	  	this.oznJezik.getQuotedFormatted() + ", '" +
	  	oznPadez + "')",
	  	
	  	new WrapperField[] {nazivProgramCZU});
		
		DataSourceServices.appendChildFromWrapperField(programCZUElement, 
					nazivProgramCZU, "nazivZavProgCZU", xmlData);	
		return programCZUElement;
	
		
	}
	
}
