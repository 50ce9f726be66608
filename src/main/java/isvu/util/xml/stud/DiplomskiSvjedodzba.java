/*
 * Builds two XML DOM documents from database rows for one or more students: a result document
 * rooted at svjedodzbe or diplome, and an error document rooted at greske. Subclasses expose the
 * cursor's current row through the abstract getters. createZapisnik walks that cursor and runs a
 * chain of SQL lookups for each row: names in grammatical cases, officials valid on a chosen date,
 * grades, study lines and dates. It then checks that the required values are present. A row that
 * passes is written in full to the first document, a row that fails goes in reduced form to the
 * second, and the int result sums up the run.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.common.JMBGUtilities;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.DiplTemaNaslovWrapper;
import isvu.db.wrapper.basic.ParamVUWrapper;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Subclasses supply the per-row values through the abstract getters. createZapisnik reads them
 * only after positioning the cursor it is given and calling fetchRest on the wrapper, so the
 * getters must reflect that current row.
 */
public abstract class DiplomskiSvjedodzba {
	/**
	 * Cached default language code, shared by every instance. getQuotedPadezZaJezik fills it
	 * lazily and it stays null until a lookup succeeds.
	 */
	static private String oznDefaultJezik;
	
	/**
	 * Key values for the current row. They are spliced into nearly every query below through
	 * getQuotedFormatted or getFormatted.
	 */
	abstract protected CharField getJMBAG();
	abstract protected IntegerField getSifVU();
	abstract protected IntegerField getSifNadOrgJed();
	
	/**
	 * These getters are read directly only when pozivIz is not 2. For pozivIz 2 the line, dates,
	 * grade, mentors and topic title come from zavrsetakStudijStudSmjer instead.
	 */
	abstract protected IntegerField getSifSmjer();
	abstract protected DateField getDatumDiplRok();
	abstract protected DateField getDatumDiplZadatak();
	abstract protected CharField getPostOznVU();
	abstract protected CharField getOznDrzavaVU();
	abstract protected CharField getPostOznRodStud();
	abstract protected CharField getNazMjestoRodStud();
	abstract protected CharField getOznDrzavaRodStud();
	abstract protected CharField getNazDrzavaRodStud();
	abstract protected CharField getImeMajkaStud();
	abstract protected CharField getImeOtacStud();
	/**
	 * Names, birth data and document data for the current row, copied into the XML as formatted
	 * strings.
	 */
	abstract protected SmallintField getSifOcjenaDiplRad();
	abstract protected CharField getNazOrgJed();
	abstract protected CharField getNazNadOrgJed();
	abstract protected CharField getNazMjestoOrgJed();
	abstract protected CharField getImeStud();
	abstract protected CharField getPrezimeStud();
	abstract protected CharField getSpolStud();
	abstract protected DateField getDatRodStud();
	abstract protected CharField getParalelniStudij();
	abstract protected CharField getNaslovTema();
	abstract protected CharField getOznOsobaMentor();
	abstract protected CharField getOznOsobaMentor2();
	abstract protected CharField getUlogaMentor2();
	abstract protected CharField getBrDokum();
	/**
	 * getDatumZavrsetak is used both as a date source for pDatum and as a validation requirement
	 * outside the first pass.
	 */
	abstract protected DateField getDatumZavrsetak();
	abstract protected DateField getDatumPredajaRad();
	
	/**
	 * dokumenti must have at least two slots; both are replaced with new documents on every call.
	 * pozivIz 2 switches the line and thesis data source. prolaz equal to "prviProlaz" relaxes
	 * several checks. datumIzdavanjaDokum must be a non-null reference because isNull is called on
	 * it. Returns -1 if any row failed validation, 1 if at least one row ran without a failure,
	 * and 0 if the loop never ran.
	 */
	protected int createZapisnik(	RowWrapper wrapper,
									DbCursor dbc,
									boolean samoJedan,
									Document[] dokumenti,
									DateField datumObranaArg,
									SmallintField rbrObranaArg,
									CharField brZapisnikArg,
									SmallintField diplOcjenaUkArg,
									DecimalField ukOcjenaStudijArg,
									boolean svjedodzba,
									int pozivIz,
									String prolaz,
									CharField oznJezik,
									DateField datumIzdavanjaDokum
	)
		throws Exception,SQLException {
	
		// 0 = record goes to the result document, 1 = record goes to the error document
		int dodaj = 0;
		// Per-row defence data. Each is filled from the ...Arg parameters when samoJedan is set,
		// otherwise from the latest defence in the database. All are reset on every row.
		DateField datumObrana = new DateField();
		SmallintField rbrObrana = new SmallintField();
		CharField brZapisnik = new CharField();
		SmallintField diplOcjenaUk = new SmallintField();
		DecimalField ukOcjenaStudij = new DecimalField();
		// t-prefixed fields hold the line, deadline date, thesis grade, mentors and topic title
		// for the row, from whichever source pozivIz selects.
		SmallintField tSifSmjer = new SmallintField();
		DateField tDatumDiplRok = new DateField();
		SmallintField tSifOcjenaDiplRad = new SmallintField();
		CharField tOznOsobaMentor = new CharField();
		CharField tOznOsobaMentor2 = new CharField();
		CharField tUlogaMentor2 = new CharField();
		CharField tNaslovTema = new CharField();
		SmallintField tSmjerIz = new SmallintField();
		// Once set, postojiGreska is never cleared. A single failing row therefore makes the whole
		// call return -1, even though dodaj is reset for each row.
		boolean postojiGreska = false;
		int retValue = 0;
		Element greske;
		Element greska;
		
		// Switches the shared default connection to dirty-read isolation before any query runs. It
		// is not switched back here, so later work on that connection keeps this setting.
		DbManager.getDefaultToolkit().getDatabaseProvider().setIsolationToDirtyRead(DbManager.getDefaultConnection());

		// Both documents are new on every call, so the caller must read dokumenti after the call
		// and not before.
		dokumenti[0] = XMLServices.getEmptyDocument();
		dokumenti[1] = XMLServices.getEmptyDocument();
		Element zapisnici;
		if (svjedodzba)
		    zapisnici = dokumenti[0].createElement("svjedodzbe");
		else
		    zapisnici = dokumenti[0].createElement("diplome");
		    
		// Each document gets exactly one root. Per-row content is attached under zapisnici or
		// greske.
		dokumenti[0].appendChild(zapisnici);
		greske = dokumenti[1].createElement("greske");		
		dokumenti[1].appendChild(greske);

		int i,j,k;
		// Saved so the caller's cursor can be put back on the same row once all rows are
		// processed.
		int currPos = dbc.getCurrentPosition();
		int cnt = 0;
		int brojSmjerova;
		
		// With samoJedan, i and j are both the current position, so the loop body runs once for
		// that row. Otherwise positions run from 1 through getRowCount; for example, a count of 3
		// visits 1, 2 and 3, and a count of 0 skips the loop so the method returns 0.
		if (samoJedan)
			i = j = dbc.getCurrentPosition();
		else {
			i = 1;
			j = dbc.getRowCount();
			dbc.fetchFirst();
		}

		// Each iteration produces one record. Every local declared inside the loop is fresh per
		// row, while the fields declared above it are reused and explicitly reset.
		for (k = i; k <= j; k++) {
			// Positioning comes first and fetchRest second, so the abstract getters for row k are
			// read only after the wrapper has been refreshed.
			dbc.fetchAbsolute(k);
			wrapper.fetchRest();
			
			// With pozivIz 2 the line and thesis data are read from zavrsetakStudijStudSmjer for
			// the student's JMBAG, sifVU and paralelniStudij. Otherwise they come from the
			// getters.
			if (pozivIz == 2) {
				SmallintField pRbrTema = new SmallintField();
				DbCursor dbcSmjer = new DbCursor();
				// These shared fields still hold the previous row's values, so they are nulled
				// before the new query binds into them.
				tSifSmjer.setNull();
				tDatumDiplRok.setNull();
				tSifOcjenaDiplRad.setNull();
				tOznOsobaMentor.setNull();
				tOznOsobaMentor2.setNull();
				tUlogaMentor2.setNull();
				tNaslovTema.setNull();
				tSmjerIz.setNull();

				String upitDiplStud = "SELECT zavrsetakStudijStudSmjer.sifSmjer," +
							" zavrsetakStudijStudSmjer.datumDiplRok," +
							" zavrsetakStudijStudSmjer.sifOcjenaDiplRad," +
							" zavrsetakStudijStudSmjer.rbrTema," +
							" zavrsetakStudijStudSmjer.oznOsoba," +
							" zavrsetakStudijStudSmjer.oznOsoba2," +
							" zavrsetakStudijStudSmjer.ulogaOsoba2," +
							" zavrsetakStudijStudSmjer.smjerIz" +
							" FROM zavrsetakStudijStudSmjer" +
							" WHERE zavrsetakStudijStudSmjer.JMBAG = " + getJMBAG().getQuotedFormatted() +
							" AND zavrsetakStudijStudSmjer.sifVU = " + getSifVU().getQuotedFormatted() +
							" AND zavrsetakStudijStudSmjer.paralelniStudij = " + getParalelniStudij().getQuotedFormatted();
				
				// openAndRelease binds the selected columns in order to the listed fields.
				// pRbrTema is the only one not kept in a t-field.
				dbcSmjer.openAndRelease(	upitDiplStud,
											new WrapperField[] { tSifSmjer,
																 tDatumDiplRok,
																 tSifOcjenaDiplRad,
																 pRbrTema,
																 tOznOsobaMentor,
																 tOznOsobaMentor2,
																 tUlogaMentor2,
																 tSmjerIz
																  }
										);
				
				// Only the first returned row is used for the values. The row count is kept so
				// that validation can reject a student with zero or several rows, since
				// brojSmjerova must be exactly 1.
				dbcSmjer.fetchFirst();
				brojSmjerova = dbcSmjer.getRowCount();
				
				// The topic title is looked up only when a topic number exists. It uses sifVU, the
				// mentor, rbrTema and the requested oznJezik, so the title comes out in the output
				// language.
				if (pRbrTema.isNull() == false) {
					DiplTemaNaslovWrapper diplTemaNaslovWrapper = new DiplTemaNaslovWrapper();
					DbStatement.executeSelectIntoAndRelease(
											"SELECT diplTemaNaslov.naslovTema FROM " + diplTemaNaslovWrapper.getTableSelectName() + " diplTemaNaslov WHERE diplTemaNaslov.sifVU = " +
											getSifVU().getFormatted() + 
											" AND diplTemaNaslov.oznOsoba = " + tOznOsobaMentor.getQuotedFormatted() +
											" AND diplTemaNaslov.rbrTema = " + pRbrTema.getFormatted() +
											" AND diplTemaNaslov.oznJezik = " + oznJezik.getQuotedFormatted(),
										new WrapperField[] { tNaslovTema} );
				}
				
			} else {
				// Direct mode copies the getter values. tSmjerIz is fixed at 1 and brojSmjerova at
				// 1, so the brojSmjerova check and the tSmjerIz-gated branches always pass in this
				// mode.
				tSifSmjer.setValue(getSifSmjer().getValue());
				tDatumDiplRok.setValue(getDatumDiplRok().getValue());
				tSifOcjenaDiplRad.setValue(getSifOcjenaDiplRad().getValue());
				tOznOsobaMentor.setValue(getOznOsobaMentor().getValue());
				tOznOsobaMentor2.setValue(getOznOsobaMentor2().getValue());
				tUlogaMentor2.setValue(getUlogaMentor2().getValue());
				tNaslovTema.setValue(getNaslovTema().getValue());
				tSmjerIz.setValue(1);
				brojSmjerova = 1;
			}
			
			// Marks that at least one row was processed, which the final return code uses.
			cnt = 1;

			// When samoJedan is set, the caller's defence data is used as given: each null
			// argument leaves the corresponding field null rather than falling back to the
			// database.
			if (samoJedan) {
				if (brZapisnikArg != null)
					brZapisnik.setValue(brZapisnikArg.getFormatted());
				else
					brZapisnik.setNull();

				if (datumObranaArg != null)
					datumObrana.setValue(datumObranaArg.getDate());
				else
					datumObrana.setNull();

				if (diplOcjenaUkArg != null)
					diplOcjenaUk.setValue(diplOcjenaUkArg.getShort());
				else
					diplOcjenaUk.setNull();

				if (ukOcjenaStudijArg != null)
					ukOcjenaStudij.setValue(ukOcjenaStudijArg.getValue());
				else
					ukOcjenaStudij.setNull();

				if (rbrObranaArg != null)
					rbrObrana.setValue(rbrObranaArg.getShort());
				else
					rbrObrana.setNull();
			}
			else {
				// Cleared first so that a row with no defence record leaves these fields null for
				// the validation below.
				brZapisnik.setNull();
				datumObrana.setNull();
				diplOcjenaUk.setNull();
				ukOcjenaStudij.setNull();
				rbrObrana.setNull();

				// FIRST 1 together with ORDER BY rbrObrana DESC picks the defence with the highest
				// rbrObrana for this line and deadline date. zavrsetakStudijStud is an OUTER
				// table, so the defence row is still returned when it has no match, with
				// ukOcjenaStudij left null.
				String upit =  "SELECT FIRST 1 brZapisnik, datumObrana, rbrObrana, sifOcjenaDiplObranaUk, ukOcjenaStudij "
					+ " FROM diplStudObrana, diplStud, OUTER zavrsetakStudijStud "
					+ " WHERE diplStudObrana.jmbag = diplStud.jmbag "
					+ " AND diplStudObrana.sifVU = diplStud.sifVU "
					+ " AND diplStudObrana.sifSmjer = diplStud.sifSmjer "
					+ " AND diplStudObrana.datumDiplRok = diplStud.datumDiplRok "
					+ " AND zavrsetakStudijStud.jmbag = diplStud.jmbag "
					+ " AND zavrsetakStudijStud.sifVU = diplStud.sifVU "
					+ " AND zavrsetakStudijStud.paralelniStudij = diplStud.paralelniStudij "
					+ " AND diplStudObrana.JMBAG = " + getJMBAG().getQuotedFormatted()
					+ " AND diplStudObrana.sifVU = " + getSifVU().getQuotedFormatted()
					+ " AND diplStudObrana.sifSmjer = " + tSifSmjer.getQuotedFormatted()
					+ " AND diplStudObrana.datumDiplRok = " + tDatumDiplRok.getQuotedFormatted()
					+ " ORDER BY rbrObrana DESC";
	
				DbStatement.executeSelectIntoAndRelease(
					upit, 
					new WrapperField[] { 
							  brZapisnik
							, datumObrana
							, rbrObrana
							, diplOcjenaUk
							, ukOcjenaStudij
					} );
				
			}
			
			// The next four lookups fetch the org unit names for sifVU and for sifNadOrgJed in the
			// "lo" and "ge" case codes. For a non-default oznJezik, getQuotedPadezZaJezik turns
			// both codes into 'no', so each pair gets the same case.
			CharField nazOrgJedLok = new CharField();
			DbStatement.executeSelectIntoAndRelease(
					  "SELECT nazOrgJed FROM nazOrgJed"
					+ " WHERE "
					+ " oznJezik = " + oznJezik.getQuotedFormatted()
					+ " AND oznPadez = " + getQuotedPadezZaJezik("lo", oznJezik.getFormatted())
					+ " AND sifOrgJed = " + getSifVU().getFormatted(),
					new WrapperField[] { nazOrgJedLok } );
		
			CharField nazOrgJedGen = new CharField();
			DbStatement.executeSelectIntoAndRelease(
					  "SELECT nazOrgJed FROM nazOrgJed"
					+ " WHERE "
					+ " oznJezik = " + oznJezik.getQuotedFormatted()
					+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
					+ " AND sifOrgJed = " + getSifVU().getFormatted(),
					new WrapperField[] { nazOrgJedGen } );
			
			CharField nazNadOrgJedGen = new CharField();
			DbStatement.executeSelectIntoAndRelease(
					  "SELECT nazOrgJed FROM nazOrgJed"
					+ " WHERE "
					+ " oznJezik = " + oznJezik.getQuotedFormatted()
					+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
					+ " AND sifOrgJed = " + getSifNadOrgJed().getFormatted(),
					new WrapperField[] { nazNadOrgJedGen } );
			
			CharField nazNadOrgJedLok = new CharField();
			DbStatement.executeSelectIntoAndRelease(
					  "SELECT nazOrgJed FROM nazOrgJed"
					+ " WHERE "
					+ " oznJezik = " + oznJezik.getQuotedFormatted()
					+ " AND oznPadez = " + getQuotedPadezZaJezik("lo", oznJezik.getFormatted())
					+ " AND sifOrgJed = " + getSifNadOrgJed().getFormatted(),
					new WrapperField[] { nazNadOrgJedLok } );

			// pDatum is the reference date used to find which dean and committee chair were in
			// office.
			CharField dekan = new CharField();
			CharField jmbgDekan = new CharField();
			DateField pDatum = new DateField();
			// Without an issue date the choice is: completion date first, then, outside pozivIz 2,
			// the defence date, then the submission date, then the deadline date. For example,
			// with pozivIz 1, a null completion date, no defence and a null submission date,
			// pDatum becomes tDatumDiplRok. With pozivIz 2 only the completion date is tried.
			if(datumIzdavanjaDokum.isNull()) {
				pDatum.setValue(getDatumZavrsetak().getValue());
	
				if (pozivIz != 2 && pDatum.isNull()) {
					if (datumObrana.isNull() == false)
						pDatum.setValue(datumObrana.getValue());
					else {
						pDatum.setValue(getDatumPredajaRad().getValue());
						if( pDatum.isNull() )
							pDatum.setValue(tDatumDiplRok.getValue());
					}
				}
			}
			else
				pDatum.setValue(datumIzdavanjaDokum.getValue());

			// Finds the person holding sifduznost 1 for sifVU whose datumod–datumdo range contains
			// pDatum, returning a titled name and a jmbg. The jmbg is later used only to derive
			// dekanSpol.
			DbStatement.executeSelectIntoAndRelease(
					  "SELECT getOsobaTitula(obavljaduznost.oznOsoba, obavljaDuznost.sifVU, 0 ,0)" 
					+ ", jmbg " 
					+ " FROM obavljaduznost"
					+ ", osoba "
					+ " WHERE "
					+ "obavljaDuznost.oznOsoba = osoba.oznOsoba"
					+ " AND obavljaduznost.sifVU = " + getSifVU().getFormatted()
					+ " AND obavljaduznost.sifduznost = 1 "
					+ " AND " + pDatum.getQuotedFormatted() + " BETWEEN obavljaduznost.datumod AND obavljaduznost.datumdo ",
					new WrapperField[] { dekan, jmbgDekan });

			CharField predsjednikPovjerenstva = new CharField();
			CharField jmbgPredsjednikPovjerenstva = new CharField();
			// Same lookup per line: the holder of sifduznost 19 for this sifVU and tSifSmjer on
			// pDatum becomes the committee chair.
			DbStatement.executeSelectIntoAndRelease(
					  "SELECT getOsobaTitula(obavljaduznostSmjer.oznOsoba, obavljaduznostSmjer.sifVU, 0 ,0)" 
					+ ", jmbg " 
					+ " FROM obavljaduznostSmjer"
					+ ", osoba "
					+ " WHERE "
					+ "obavljaduznostSmjer.oznOsoba = osoba.oznOsoba"
					+ " AND obavljaduznostSmjer.sifVU = " + getSifVU().getFormatted()
					+ " AND obavljaduznostSmjer.sifSmjer = " + tSifSmjer.getFormatted()
					+ " AND obavljaduznostSmjer.sifduznost = 19 "
					+ " AND " + pDatum.getQuotedFormatted() + " BETWEEN obavljaduznostSmjer.datumod AND obavljaduznostSmjer.datumdo ",
					new WrapperField[] { predsjednikPovjerenstva, jmbgPredsjednikPovjerenstva });

			CharField nazMjestoOrgJedLok = new CharField();
			DateField danasnjiDatum = new DateField();
			// The institution's place name in "lo" case, matched by postal code and country. TODAY
			// is fetched alongside it.
			DbStatement.executeSelectIntoAndRelease(
						  "SELECT nazMjesto, TODAY FROM nazMjesto"
						+ " WHERE "
						+ " oznPadez = " + getQuotedPadezZaJezik("lo", oznJezik.getFormatted())
						+ " AND oznJezik = " + oznJezik.getQuotedFormatted()
						+ " AND postOzn = " + getPostOznVU().getQuotedFormatted()
						+ " AND oznDrzava = " + getOznDrzavaVU().getQuotedFormatted(),
						new WrapperField[] { nazMjestoOrgJedLok, danasnjiDatum } );
			
			CharField nazMjestoRodDat = new CharField();
			// The student's birthplace in "da" case, matched by the birth postal code and country.
			DbStatement.executeSelectIntoAndRelease(
						  "SELECT nazMjesto FROM nazMjesto "
						+ " WHERE "
						+ " oznPadez = " + getQuotedPadezZaJezik("da", oznJezik.getFormatted())
						+ " AND oznJezik = " + oznJezik.getQuotedFormatted()
						+ " AND postOzn = " + getPostOznRodStud().getQuotedFormatted()
						+ " AND oznDrzava = " + getOznDrzavaRodStud().getQuotedFormatted(),
						new WrapperField[] { nazMjestoRodDat } );

			DbCursor dbc4 = new DbCursor();
			CharField imePrezimeClana = new CharField();
			// Committee members are looked up only for certificates with a known defence number.
			// They are listed by rbrObranaPov and read later in the komisija block.
			if (svjedodzba && (rbrObrana.isNull() == false)) {
				String upit = " SELECT getOsobaTitula(oznOsoba, sifVU, 0 ,0), rbrObranaPov " +
							" FROM diplStudObranaPov " +
							" WHERE sifVU = "  + getSifVU().getQuotedFormatted() +
							" AND sifSmjer = " + tSifSmjer.getQuotedFormatted() +
							" AND JMBAG = " + getJMBAG().getQuotedFormatted() +
							" AND datumDiplRok = " + tDatumDiplRok.getQuotedFormatted() +
							" AND rbrObrana = " + rbrObrana.getFormatted() +
							" ORDER BY 2 ASC "; 
				SmallintField pRbrObr = new SmallintField();
				dbc4.openAndRelease(upit, new WrapperField[] { imePrezimeClana });
			}
			
			SmallintField nastGodPrelaz = new SmallintField();
			CharField nazVUPrelaz = new CharField();
			CharField nazVUGenPrelaz = new CharField();
			// The procedure returns a transfer year and two institution names, all in "ge" case. A
			// non-null nastGodPrelaz means the student transferred, which makes both names
			// required during validation.
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPodaciZaPrijelazNaStudijXML ("+ 
											getSifVU().getQuotedFormatted() + ", " +
											getJMBAG().getQuotedFormatted() + ", " +
											getParalelniStudij().getQuotedFormatted() + ", " +
											getQuotedPadezZaJezik("ge", oznJezik.getFormatted()) + ", " +
											getQuotedPadezZaJezik("ge", oznJezik.getFormatted()) + ", " +
											oznJezik.getQuotedFormatted() + ")",
										new WrapperField[] {
											nastGodPrelaz,
											nazVUPrelaz,
											nazVUGenPrelaz }); 

			
			IntegerField sifStudij = new IntegerField();
			SmallintField trajeStudij = new SmallintField();
			CharField postojiDiplZavIspit = new CharField();
			CharField nazStrucniNaziv = new CharField();
			CharField kratStrucniNaziv = new CharField();
			CharField oznVrStudij = new CharField();
			SmallintField sifRazStudij = new SmallintField();
			CharField ispisRazStudij = new CharField();
			SmallintField izgledDokumenta = new SmallintField();
			CharField kratStrSprema = new CharField();
			CharField oznOsobaDjelovodja = new CharField();
			CharField oznOsobaPredPov = new CharField();
			CharField nazDuznostPredsj = new CharField();
			// Returns study-level attributes in binding order. sifStudij identifies the root line;
			// izgledDokumenta selects the stricter checks when it is 1; the naming fields and
			// officials feed the smjerovi block.
			DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE podaciStudijDiplom( " +
					getJMBAG().getQuotedFormatted()    + ", " + 
					getSifVU().getQuotedFormatted()    + ", " +
					tSifSmjer.getQuotedFormatted()     + ", " +
					getDatumZavrsetak().getQuotedFormatted() + ", " +
					"getDefaultJezik())",
					new WrapperField[] {
							sifStudij,
							trajeStudij,
							postojiDiplZavIspit,
							nazStrucniNaziv,
							kratStrucniNaziv,
							oznVrStudij,
							sifRazStudij,
							ispisRazStudij,
							izgledDokumenta,
							kratStrSprema,
							oznOsobaDjelovodja,
							oznOsobaPredPov,
							nazDuznostPredsj });

			// The genitive name of the root line. It is reused in the smjer loop for the entry
			// whose sifSmjer equals sifStudij.
			CharField nazStudijGen = new CharField();
			DbStatement.executeSelectIntoAndRelease(
						  "SELECT nazSmjer FROM nazSmjer"
						+ " WHERE "
						+ " sifVU = " + getSifVU().getQuotedFormatted()
						+ " AND sifSmjer = " + sifStudij.getQuotedFormatted()
						+ " AND oznJezik = " + oznJezik.getQuotedFormatted()
						+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted()), 
						new WrapperField[] { nazStudijGen } );

			CharField nazVrStudij = new CharField();
			CharField nazRazStudij = new CharField();
			// Both start null so a certificate, which skips these lookups, still has defined
			// values for the diploma-only output below.
			nazVrStudij.setNull();
			nazRazStudij.setNull();

			if (!svjedodzba) {
				DbStatement.executeSelectIntoAndRelease(		
							  "SELECT nazVrStudij FROM nazVrStudij "
							+ "  WHERE oznVrStudij = " + oznVrStudij.getQuotedFormatted()
							+ " AND oznJezik = " + oznJezik.getQuotedFormatted()
							+ " AND oznPadez = " + getQuotedPadezZaJezik("no", oznJezik.getFormatted()),
							new WrapperField[] { nazVrStudij } );
				
				// The level name is fetched only when the procedure reported ispisRazStudij as
				// "D".
				if (ispisRazStudij.getString().equals("D")) {
					DbStatement.executeSelectIntoAndRelease(
										"EXECUTE PROCEDURE getNazRazStudij ( " +
										sifRazStudij.getQuotedFormatted()	+ " , " +
										oznJezik.getQuotedFormatted()		+ " , " + 
										getQuotedPadezZaJezik("no", oznJezik.getFormatted())			+ " , " +
										"'K')",
							new WrapperField[] { nazRazStudij } );
				}
			}

			// Each row starts in the result document; validation below may move it to the error
			// document.
			dodaj = 0;
			
			// Certificates with tSmjerIz 1 face the full list of checks. Several of them apply
			// only when izgledDokumenta is 1 or outside the "prviProlaz" pass. For example, with
			// izgledDokumenta 1 in the first pass, a null ukOcjenaStudij is tolerated but a null
			// brZapisnik still fails the row.
			if (svjedodzba) {
			      if (	tSmjerIz.getIntValue() == 1
				  &&	(nazOrgJedLok.isNull()
				      || nazOrgJedGen.isNull()
				      || nazMjestoOrgJedLok.isNull()
				      || dekan.isNull()
				      || nazNadOrgJedGen.isNull()
				      || nazNadOrgJedLok.isNull()
				  || nastGodPrelaz.isNull()==false && (nazVUPrelaz.isNull() || nazVUGenPrelaz.isNull())
				  || getNazMjestoRodStud().isNull()
				  || nazMjestoRodDat.isNull()
				  || tNaslovTema.isNull()
				  || ((izgledDokumenta.getIntValue()==1 &&  brZapisnik.isNull()))
				  || ((izgledDokumenta.getIntValue()==1 && tSifOcjenaDiplRad.isNull() && !prolaz.equals("prviProlaz")))
				  || ((izgledDokumenta.getIntValue()==1 && ukOcjenaStudij.isNull() && !prolaz.equals("prviProlaz")))
				  || nazStudijGen.isNull()
				  || ((izgledDokumenta.getIntValue()==1 && predsjednikPovjerenstva.isNull() && !prolaz.equals("prviProlaz")))
				  || ((izgledDokumenta.getIntValue()==1 && dbc4.getRowCount()==0 && !prolaz.equals("prviProlaz")))
				  || !prolaz.equals("prviProlaz") && getDatumZavrsetak().isNull()
					|| brojSmjerova != 1 
				  )) {
					      
					      postojiGreska = true;
					      dodaj = 1;
					  }
					  else if (
							  nazOrgJedLok.isNull()
							  || nazOrgJedGen.isNull()
							  || nazMjestoOrgJedLok.isNull()
							  || dekan.isNull()
							  || getNazMjestoRodStud().isNull()
							  || nazMjestoRodDat.isNull()
							  || (nastGodPrelaz.isNull() == false && (
									  nazVUPrelaz.isNull()
							          || nazVUGenPrelaz.isNull())
							  )
							  || brojSmjerova != 1
							) {
							  postojiGreska = true;
							  dodaj = 1;
					  }
			} else {
			    // Diplomas need the dean, both parent-unit names, the dative birthplace and a
			    // completion date, and must have exactly one line.
			    if (       dekan.isNull()
				    || nazNadOrgJedGen.isNull()
				    || nazNadOrgJedLok.isNull()
				    || nazMjestoRodDat.isNull()
				    || getDatumZavrsetak().isNull()
				    || brojSmjerova != 1 
				) {
				    postojiGreska = true;
				    dodaj = 1;
			   }
			}
			if (postojiGreska)
			    retValue = -1;
		
			// Both containers are created for every row; dodaj decides which one receives the
			// row's content.
			Element zapisnik;
			if (svjedodzba)
			    zapisnik = dokumenti[0].createElement("svjedodzba");
			else
			    zapisnik = dokumenti[0].createElement("diploma");
			    
			zapisnici.appendChild(zapisnik);
			greska = dokumenti[1].createElement("greska");
			
			Element elementNode;
			
			
			// For a failing row, greska and then the document type are attached under greske. For
			// certificates the pass name is attached too, as siblings that follow greska.
			if ( dodaj == 1 ) {

				greske.appendChild(greska);

				String vrstaDokumenta = "svjedodžba";
			    if (!svjedodzba)
			    	vrstaDokumenta = "diploma";
			    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], vrstaDokumenta, "vrstaDokumenta");
			    greske.appendChild(elementNode);
			    
			    if ( dodaj == 1 && svjedodzba ) {
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], prolaz, "prolaz");
					greske.appendChild(elementNode);
			    }
			}

			// getDefaultWrapperFieldNode is always called with dokumenti[dodaj], so each node
			// belongs to the same document as the parent it is appended to. DOM rejects appending
			// a node from another document.
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], izgledDokumenta.getFormatted(), "izgledDokumenta");
			if ( dodaj == 0 )
				zapisnik.appendChild(elementNode);
			else
			    greska.appendChild(elementNode);

			
			Element orgJedElement = dokumenti[dodaj].createElement("orgJed");
			if ( dodaj == 0 )
			    zapisnik.appendChild(orgJedElement);
			else
			    greska.appendChild(orgJedElement);
			
			// Plain and upper-case unit names and the unit's place are written only for passing
			// rows.
			if ( dodaj == 0 ) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazOrgJed().getFormatted(), "nazOrgJed");
				orgJedElement.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazOrgJed().getFormatted().toUpperCase(), "nazOrgJedVeliko");
				orgJedElement.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazNadOrgJed().getFormatted(), "nazNadOrgJed");
				orgJedElement.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazNadOrgJed().getFormatted().toUpperCase(), "nazNadOrgJedVeliko");
				orgJedElement.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazMjestoOrgJed().getFormatted(), "nazMjestoOrgJed");
				orgJedElement.appendChild(elementNode);
			}
			
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazOrgJedLok.getFormatted(), "nazOrgJedLok");
			orgJedElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazOrgJedGen.getFormatted(), "nazOrgJedGen");
			orgJedElement.appendChild(elementNode);

			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazNadOrgJedGen.getFormatted(), "nazNadOrgJedGen");
			orgJedElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazNadOrgJedLok.getFormatted(), "nazNadOrgJedLok");
			orgJedElement.appendChild(elementNode);

			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], dekan.getFormatted(), "dekan");
			orgJedElement.appendChild(elementNode);
			
			// Defaults to "M" and switches to "Ž" when isJMBGMale reports false for the dean's
			// jmbg.
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "M", "dekanSpol");
			if (JMBGUtilities.isJMBGMale(jmbgDekan.getFormatted()) == false)
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "Ž", "dekanSpol");
			orgJedElement.appendChild(elementNode);

			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazMjestoOrgJedLok.getFormatted(), "nazMjestoOrgJedLok");
			orgJedElement.appendChild(elementNode);
			

			Element studElement = dokumenti[dodaj].createElement("stud");
			if ( dodaj == 0)
			    zapisnik.appendChild(studElement);
			else
			    greska.appendChild(studElement);

			Element osobniPodaciElement = dokumenti[dodaj].createElement("osobniPodaci");
			studElement.appendChild(osobniPodaciElement);
			
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getJMBAG().getFormatted(), "JMBAG");
			osobniPodaciElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getImeStud().getFormatted(), "imeStud");
			osobniPodaciElement.appendChild(elementNode);
		    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getImeStud().getFormatted().toUpperCase(), "imeStudVeliko");
			osobniPodaciElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getPrezimeStud().getFormatted(), "prezStud");
			osobniPodaciElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getPrezimeStud().getFormatted().toUpperCase(), "prezStudVeliko");
			osobniPodaciElement.appendChild(elementNode);
			
			// Sex and a spelled birth date appear only in passing rows. The date is the day, ". ",
			// the genitive month name, a space, the year and ". ". For example, day 7 and year
			// 1990 with month name M gives "7. M 1990. ", ending in a space.
			if ( dodaj == 0 ) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getSpolStud().getFormatted(), "spol");
				osobniPodaciElement.appendChild(elementNode);

				CharField nazMjesecRod = new CharField();
				DbStatement.executeSelectIntoAndRelease(
						  "SELECT nazMjesec FROM nazMjesec " 
						+ " WHERE oznJezik = " + oznJezik.getQuotedFormatted()
						+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
						+ " AND rbrMjesec = " + (getDatRodStud().getMonth()),
						new WrapperField[] { nazMjesecRod });

				String datRod = getDatRodStud().getDay() + ". " + nazMjesecRod.getFormatted()	+ " "
								+ getDatRodStud().getYear() + ". ";
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], datRod, "datumRod");
				osobniPodaciElement.appendChild(elementNode);
			}

			// Birthplace and parents' names go into every certificate and into every error record,
			// but not into passing diplomas.
			if (svjedodzba || dodaj == 1) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazMjestoRodStud().getFormatted(), "mjestoRod");
				osobniPodaciElement.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getImeOtacStud().getFormatted(), "imeOca");
				osobniPodaciElement.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getImeMajkaStud().getFormatted(), "imeMajke");
				osobniPodaciElement.appendChild(elementNode);
			}
			
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getNazDrzavaRodStud().getFormatted(), "drzavaRod");
			osobniPodaciElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazMjestoRodDat.getFormatted(), "nazMjestoRodDativ");
			osobniPodaciElement.appendChild(elementNode);
			
			
			Element prelaz = dokumenti[dodaj].createElement("prelaz");
			studElement.appendChild(prelaz);
			// Transfer data is written only when a transfer year exists.
			if(nastGodPrelaz.isNull() == false) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nastGodPrelaz.getFormatted().trim(), "nastGodPrelaz");
				prelaz.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazVUPrelaz.getFormatted(), "nazVUPrelazGenitiv");
				prelaz.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazVUGenPrelaz.getFormatted(), "nazVUGenPrelazGenitiv");
				prelaz.appendChild(elementNode);
				// The preposition depends on the first letter of the upper-cased name. A name
				// starting with "z" becomes "Z" and gets "sa"; any letter outside S, Z, Š and Ž
				// gets "s".
				if(nazVUPrelaz.getFormatted().toUpperCase().startsWith("S")
					|| nazVUPrelaz.getFormatted().toUpperCase().startsWith("Z")
					|| nazVUPrelaz.getFormatted().toUpperCase().startsWith("Š")
					|| nazVUPrelaz.getFormatted().toUpperCase().startsWith("Ž")
				){
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "sa", "prijedlog");
					prelaz.appendChild(elementNode);
				}
				else{
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "s", "prijedlog");
					prelaz.appendChild(elementNode);
				}
			}


			// The year list, transcript, averages and extra ECTS items appear only in passing
			// certificates.
			if (dodaj == 0 && svjedodzba) {

				
				Element akGodineElement = dokumenti[dodaj].createElement("akGodineStudiranja");
				studElement.appendChild(akGodineElement);
				DbCursor dbc2 = new DbCursor();
				SmallintField akGodina = new SmallintField();
				// Years are taken from upisGodine for this student and study, in ascending order.
				// Any year with a matching prekid row for the same JMBAG, sifVU, paralelniStudij
				// and akGodina is left out.
				String upit = "SELECT akGodina FROM upisGodine "
									+ "WHERE JMBAG = " + getJMBAG().getQuotedFormatted()
									+ " AND sifVU = " + getSifVU().getQuotedFormatted()
									+ " AND paralelniStudij = " + getParalelniStudij().getQuotedFormatted()
									+ " AND NOT EXISTS (SELECT * FROM prekid "
										+ "WHERE  prekid.JMBAG = upisGodine.JMBAG "
										+ " AND prekid.sifVU = upisGodine.sifVU "
										+ " AND prekid.paralelniStudij = upisGodine.paralelniStudij"
										+ " AND prekid.akGodina = upisGodine.akGodina)" 
									+ " ORDER BY akGodina ASC";
					
				dbc2.openAndRelease(upit, new WrapperField[] { akGodina });
				dbc2.fetchFirst();
				// The body runs once on the row set by fetchFirst before fetchNext is checked.
				do {
				    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], akGodina.getFormatted().trim(), "akGod");
					akGodineElement.appendChild(elementNode);
				} while (dbc2.fetchNext());
			
				
				
				Element prijepisOcjena = dokumenti[dodaj].createElement("prijepisOcjena");
				studElement.appendChild(prijepisOcjena);
				upit = "EXECUTE PROCEDURE prijepisOcjena(" + getJMBAG().getQuotedFormatted() + ", " +
										getSifVU().getQuotedFormatted() + ", " +
										getParalelniStudij().getQuotedFormatted()	+ ")";
				IntegerField sifPred = new IntegerField();
				CharField nazPred = new CharField();
				IntegerField predavanja = new IntegerField();
				IntegerField vjezbe = new IntegerField();
				DecimalField ECTS = new DecimalField();
				ECTS.setFormat("##0.0");
				DateField datumIspit = new DateField();
				CharField ocjena = new CharField();
				CharField nazOcjena = new CharField();
				CharField ulaziUProsjek = new CharField();
				CharField polazeSe = new CharField();
				
				DbCursor dbc3 = new DbCursor();
				// Ten columns are bound in order. Of these, nazPred, predavanja, vjezbe, ECTS,
				// ocjena, ulaziUProsjek and polazeSe are written to each predmet element.
				dbc3.openAndRelease(upit, new WrapperField[] { sifPred,
																nazPred,
																predavanja,
																vjezbe,
																ECTS,
																datumIspit,
																ocjena,
																nazOcjena,
																ulaziUProsjek,
																polazeSe
															  });
				while (dbc3.fetchNext()) {
					Element predmet = dokumenti[dodaj].createElement("predmet");
					prijepisOcjena.appendChild(predmet);

					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazPred.getFormatted(), "nazPred");
					predmet.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], predavanja.getFormatted().trim(), "predavanja");
					predmet.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], vjezbe.getFormatted().trim(), "vjezbe");
					predmet.appendChild(elementNode);

					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], ECTS.getFormatted(), "ECTS");
					predmet.appendChild(elementNode);

					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], ocjena.getFormatted(), "ocjena");
					predmet.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], ulaziUProsjek.getFormatted(), "ulaziUProsjek");
					predmet.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], polazeSe.getFormatted(), "polazeSe");
					predmet.appendChild(elementNode);
				}

				DecimalField prosjek = new DecimalField();
				DecimalField tezinskiProsjek = new DecimalField();
				DecimalField sumaECTS = new DecimalField();
				DecimalField sumaECTSOcekivano = new DecimalField();
				CharField ocjenaSkala = new CharField();

			
				String upitProc = "EXECUTE PROCEDURE prosjekOcjenaStudij ("
											+ getJMBAG().getQuotedFormatted() + ", "
											+ getSifVU().getQuotedFormatted() + ", "
											+ getParalelniStudij().getQuotedFormatted() + ")";
								
				// A single row of averages and ECTS totals for the whole study. The formats set
				// next control how each value is printed.
				DbStatement.executeSelectIntoAndRelease(upitProc, 
											new WrapperField[] {
																			prosjek,
																			tezinskiProsjek,
																			sumaECTS,
																			sumaECTSOcekivano,
																			ocjenaSkala
																		});

				prosjek.setFormat("0.000");
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], prosjek.getFormatted(), "prosjek");
				prijepisOcjena.appendChild(elementNode);
				tezinskiProsjek.setFormat("0.000");
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], tezinskiProsjek.getFormatted(), "tezinskiProsjek");
				prijepisOcjena.appendChild(elementNode);
				sumaECTS.setFormat("0.#");
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], sumaECTS.getFormatted(), "sumaECTS");
				prijepisOcjena.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], ocjenaSkala.getFormatted(), "ocjenaSkala");
				prijepisOcjena.appendChild(elementNode);

				Element dodatniECTSBodovi = dokumenti[dodaj].createElement("dodatniECTSBodovi");
				studElement.appendChild(dodatniECTSBodovi);
				SmallintField rbrECTSBod = new SmallintField();
				CharField opis = new CharField();
				
				upit = 	"EXECUTE PROCEDURE prijepisDodECTSBodova ("
						+ getJMBAG().getQuotedFormatted() + ", "
						+ getSifVU().getQuotedFormatted() + ", "
						+ getParalelniStudij().getQuotedFormatted() + ")";
				// dbc3 is reopened for the extra ECTS items, rebinding the same ECTS, ocjena,
				// nazOcjena and ulaziUProsjek fields, so the transcript values in them are
				// overwritten.
				dbc3.openAndRelease(upit, new WrapperField[] {	rbrECTSBod,
																		opis,
																		ECTS,
																		ocjena,
																		nazOcjena,
																		ulaziUProsjek
																			   });
			
				while (dbc3.fetchNext()) {
					Element dodatniECTSBod = dokumenti[dodaj].createElement("dodatniECTSBod");
					dodatniECTSBodovi.appendChild(dodatniECTSBod);
					
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj],rbrECTSBod.getFormatted().trim(), "rbrECTSBod");
					dodatniECTSBod.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj],opis.getFormatted(), "opis");
					dodatniECTSBod.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj],ECTS.getFormatted(), "ECTS");
					dodatniECTSBod.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], ocjena.getFormatted(), "ocjena");
					dodatniECTSBod.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazOcjena.getFormatted(), "nazOcjena");
					dodatniECTSBod.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], ulaziUProsjek.getFormatted(), "ulaziUProsjek");
					dodatniECTSBod.appendChild(elementNode);		
				}

			}


			Element diplomskiZadatak = dokumenti[dodaj].createElement("diplomskiZadatak");
			studElement.appendChild(diplomskiZadatak);
			
			// The topic title is split on line breaks into redak elements; see tekstUSvakiRed.
			if (svjedodzba) {
			    Element naslovTemaElement = dokumenti[dodaj].createElement("naslovTema");
				diplomskiZadatak.appendChild(naslovTemaElement);
				tekstUSvakiRed(dokumenti[dodaj], naslovTemaElement, new StringBuffer(tNaslovTema.getFormatted()));
			}

			// Mentor names with titles, the mentor's sex and the second mentor's role appear only
			// in passing certificates whose line has tSmjerIz 1.
			if (dodaj == 0 && svjedodzba && tSmjerIz.getIntValue() == 1) {
				StringBuffer tmp = new StringBuffer(getOsobaTitula(tOznOsobaMentor, getSifVU()));
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], tmp.toString(), "mentor");
				diplomskiZadatak.appendChild(elementNode);

				CharField spol = new CharField();
				
				DbStatement.executeSelectIntoAndRelease("SELECT spol FROM osoba " +
								"WHERE oznOsoba = " + tOznOsobaMentor.getQuotedFormatted(),
								new WrapperField[] { spol });
				
				// A mentor with no spol value is written as "M".
				if (spol.isNull())
					spol.setValue("M");

				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], spol.getString(), "mentorSpol");
				diplomskiZadatak.appendChild(elementNode);
				
				tmp = new StringBuffer(getOsobaTitula(tOznOsobaMentor2, getSifVU()));
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], tmp.toString(), "mentor2");
				diplomskiZadatak.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], tUlogaMentor2.getString(), "ulogaMentor2");
				diplomskiZadatak.appendChild(elementNode);
				}
			
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], getBrDokum().getFormatted(), "brojDiplome");
			diplomskiZadatak.appendChild(elementNode);

			if(svjedodzba || dodaj == 1) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], brZapisnik.getFormatted(), "brojZapisnika");
				diplomskiZadatak.appendChild(elementNode);
			}
			
			// Grade codes are converted to the institution's local grade by vratiLokalnuOcjenu. An
			// empty formatted code skips the procedure.
			if (svjedodzba) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], vratiLokalnuOcjenu(tSifOcjenaDiplRad.getFormatted(), getSifVU().getFormatted()), "ocjenaRad");
				diplomskiZadatak.appendChild(elementNode);
			}


			// Overall grades are omitted in the first pass, since validation there does not
			// require them.
			if((svjedodzba || dodaj == 1) && (!prolaz.equals("prviProlaz"))) {

				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], vratiLokalnuOcjenu(diplOcjenaUk.getFormatted(), getSifVU().getFormatted()), "ukOcjenaDipl");
				diplomskiZadatak.appendChild(elementNode);
				
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], vratiLokalnuOcjenu(ukOcjenaStudij.getFormatted(), getSifVU().getFormatted()), "ukOcjenaStudij");
				diplomskiZadatak.appendChild(elementNode);
				
			}
			
			// The defence date is spelled the same way as the birth date, with its month name
			// looked up in the "ge" case.
			if (dodaj == 0 && tSmjerIz.getIntValue() == 1) {
				CharField nazMjesecObrane = new CharField();
				DbStatement.executeSelectIntoAndRelease(
							  "SELECT nazMjesec FROM nazMjesec"
							+ " WHERE oznJezik = " + oznJezik.getQuotedFormatted()
							+ " AND oznPadez =  " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
							+ " AND rbrMjesec = " + (datumObrana.getMonth()),
							new WrapperField[] { nazMjesecObrane });
				String datumObrane =  datumObrana.getDay() + ". " + nazMjesecObrane.getFormatted() 
								   + " " + datumObrana.getYear() + ". ";
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], datumObrane, "datumObrana");
				diplomskiZadatak.appendChild(elementNode);
			}

			// Outside the first pass, a completion date is spelled out. Otherwise passing rows get
			// an empty datZavrsetakStudij element and error rows get none.
			String datumZavrsetak = "";
			
			if (!prolaz.equals("prviProlaz") && !getDatumZavrsetak().isNull()) {
			    CharField nazMjesecZavrsetak = new CharField();
			    DbStatement.executeSelectIntoAndRelease(
								  "SELECT nazMjesec FROM nazMjesec"
								+ " WHERE oznJezik = " + oznJezik.getQuotedFormatted()
								+ " AND oznPadez =  " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
								+ " AND rbrMjesec = " + (getDatumZavrsetak().getMonth()),
								new WrapperField[] { nazMjesecZavrsetak });
			    datumZavrsetak =  getDatumZavrsetak().getDay() + ". " + nazMjesecZavrsetak.getFormatted() 
			    		+ " " + getDatumZavrsetak().getYear() + ". ";
			    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], datumZavrsetak, "datZavrsetakStudij");
			    diplomskiZadatak.appendChild(elementNode);
			}
			else {
				if (dodaj == 0) {
				    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], datumZavrsetak, "datZavrsetakStudij");
				    diplomskiZadatak.appendChild(elementNode);
				}
			}
			
			Element smjerovi = dokumenti[dodaj].createElement("smjerovi");
			studElement.appendChild(smjerovi);

			CharField nazTipSmjer = new CharField();
			CharField nazSmjer = new CharField();
			SmallintField sifTipSmjer = new SmallintField();
			SmallintField sifSmjer = new SmallintField();
			SmallintField rbrIspis = new SmallintField();
			CharField kratSmjer = new CharField();

			DbCursor dbc2 = new DbCursor();
			// Lists every line belonging to this study for sifVU and tSifSmjer, with type, name
			// and rbrIspis.
			dbc2.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviZaZavStudij( " 
			                   + getSifVU().getQuotedFormatted() + ", " 
			                   +  tSifSmjer.getQuotedFormatted()
			                   + ")", new WrapperField[] {
							sifSmjer,
							nazSmjer,
							kratSmjer,
							sifTipSmjer,
							nazTipSmjer,
							rbrIspis });

			CharField nazTipSmjerPadez = new CharField();
			CharField nazSmjerGen = new CharField();
						
			SmallintField trajeSmjer = new SmallintField();
			
			dbc2.fetchFirst();
			// The body runs once on the row set by fetchFirst before fetchNext is checked. Each
			// row produces one smjer element.
			do {
				Element smjer = dokumenti[dodaj].createElement("smjer");
				
				if ( dodaj == 0 ) {
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], rbrIspis.getFormatted().trim(), "rbrIspis");
					smjer.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], sifSmjer.getFormatted().trim(), "sifSmjer");
					smjer.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazSmjer.getFormatted(), "nazSmjer");
					smjer.appendChild(elementNode);
				}
				
				// The root line reuses nazStudijGen. Any other line has its own genitive name
				// fetched into nazSmjerGen.
				if (sifSmjer.getIntValue() == sifStudij.getIntValue()) {
				    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazStudijGen.getFormatted(), "nazSmjerGen");
				    smjer.appendChild(elementNode);
				} else {
					DbStatement.executeSelectIntoAndRelease(
								  "SELECT nazSmjer FROM nazSmjer"
								+ " WHERE  sifVU = " + getSifVU().getQuotedFormatted()
								+ " AND sifSmjer = " + sifSmjer.getQuotedFormatted()
								+ " AND oznJezik = " + oznJezik.getQuotedFormatted()
								+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted()),
								new WrapperField[] { nazSmjerGen });
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazSmjerGen.getFormatted(), "nazSmjerGen");
				    smjer.appendChild(elementNode);
				}

				if ( dodaj == 0 ) {
				    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazSmjer.getFormatted().toUpperCase(), "nazSmjerVeliko");
					smjer.appendChild(elementNode);
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazSmjerGen.getFormatted().toUpperCase(), "nazSmjerGenVeliko");
					smjer.appendChild(elementNode);
					// Cleared after use so the next smjer row starts with nazSmjerGen null.
					nazSmjerGen.setNull();
					
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazTipSmjer.getFormatted(), "nazTipSmjerNominativ");
					smjer.appendChild(elementNode);
					
					DbStatement.executeSelectIntoAndRelease(
								  "SELECT nazTipSmjer FROM nazTipSmjer"
								+ " WHERE oznJezik = " + oznJezik.getQuotedFormatted()
								+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
								+ " AND sifTipSmjer = " + sifTipSmjer.getFormatted(),
								new WrapperField[] { nazTipSmjerPadez });
	
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazTipSmjerPadez.getFormatted().toLowerCase(), "nazTipSmjerGenitiv");
					smjer.appendChild(elementNode);
					
					// korijen marks with "D" the line whose sifSmjer equals sifStudij from
					// podaciStudijDiplom, and every other line with "N".
					if ( sifSmjer.getIntValue() == sifStudij.getIntValue())
					    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "D", "korijen");
					else
					    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "N", "korijen");

					smjer.appendChild(elementNode);
					smjerovi.appendChild(smjer);
				}
				
				smjerovi.appendChild(smjer);

			} while (dbc2.fetchNext());
			

			// When there is no professional title, the four title elements are still written with
			// empty text, so the element set stays the same either way.
			if (nazStrucniNaziv.isNull()) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "", "nazStrucniNaziv");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "", "nazStrucniNazivVeliko");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "", "kratStrucniNaziv");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "", "kratStrSprema");
				smjerovi.appendChild(elementNode);
			} else {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazStrucniNaziv.getFormatted(), "nazStrucniNaziv");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazStrucniNaziv.getFormatted().toUpperCase(), "nazStrucniNazivVeliko");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], kratStrucniNaziv.getFormatted(), "kratStrucniNaziv");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], kratStrSprema.getFormatted(), "kratStrSprema");
				smjerovi.appendChild(elementNode);
			}
			nazStrucniNaziv.setNull();
			kratStrucniNaziv.setNull();
			kratStrSprema.setNull();
			
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], oznVrStudij.getFormatted(), "oznVrStudij");
			smjerovi.appendChild(elementNode);
		
			if (!svjedodzba) {
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazVrStudij.getFormatted(), "nazVrStudij");
				smjerovi.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], nazRazStudij.getFormatted(), "nazRazStudij");
				smjerovi.appendChild(elementNode);
			}

			String upitSmjer = "EXECUTE PROCEDURE trajeSmjer (" 
                           		+ getSifVU().getQuotedFormatted() + ", "
                           		+ sifSmjer.getQuotedFormatted() + " )" ;
			DbStatement.executeSelectIntoAndRelease(
					upitSmjer,
					new WrapperField[] { trajeSmjer });
			elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], trajeSmjer.getShort().toString(), "trajeSmjer");
			smjerovi.appendChild(elementNode);

			// djelovodjaPostoji is "D" when podaciStudijDiplom returned a djelovodja person,
			// otherwise "N".
			if (oznOsobaDjelovodja.isNull() == false)
			    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "D", "djelovodjaPostoji");
			else
			    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "N", "djelovodjaPostoji");
			smjerovi.appendChild(elementNode);

			// A null postojiDiplZavIspit is written as a single space.
			if (postojiDiplZavIspit.isNull() == false)
			    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], postojiDiplZavIspit.getFormatted(), "postojiDiplZavIspit");
			else
			    elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], " ", "postojiDiplZavIspit");

			smjerovi.appendChild(elementNode);


			// The committee block goes into every certificate, and into error records outside the
			// first pass. Member names come from dbc4 and the chair's sex from his jmbg,
			// defaulting to "M".
			if( svjedodzba || (dodaj == 1 && (!prolaz.equals("prviProlaz")))) {
					
				Element komisija = dokumenti[dodaj].createElement("komisija");
				studElement.appendChild(komisija);
				
				while (dbc4.fetchNext()) {
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], imePrezimeClana.getFormatted(), "clan");
					komisija.appendChild(elementNode);
					}
				
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], predsjednikPovjerenstva.getFormatted(), "predsjednikPovjerenstva");
				komisija.appendChild(elementNode);
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "M", "predsjednikPovjerenstvaSpol");
				if (JMBGUtilities.isJMBGMale(jmbgPredsjednikPovjerenstva.getFormatted()) == false)
					elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], "Ž", "predsjednikPovjerenstvaSpol");
				komisija.appendChild(elementNode);
			}


			
			// Passing rows get today's date, the issue date spelled from pDatum (without a
			// trailing space) and the legend of passing grades.
			if (dodaj == 0) {	
				DateField danas = new DateField();
				danas.setValue(DateField.getToday());
	
				Element datum = dokumenti[dodaj].createElement("datum");
				zapisnik.appendChild(datum);
				
				CharField mjesec = new CharField();

				DbStatement.executeSelectIntoAndRelease(
						  "SELECT nazMjesec FROM nazMjesec"
						+ " WHERE oznJezik = " + oznJezik.getQuotedFormatted()
						+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
						+ " AND rbrMjesec = " + String.valueOf(danas.getMonth()),
						new WrapperField[] { mjesec });
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj], String.valueOf(danas.getDay()) + ". " + mjesec.getFormatted() + " " + String.valueOf(danas.getYear()) + ".", "danasDatum");
				datum.appendChild(elementNode);

				DbStatement.executeSelectIntoAndRelease(
						  "SELECT nazMjesec FROM nazMjesec"
						+ " WHERE oznJezik = " + oznJezik.getQuotedFormatted()
						+ " AND oznPadez = " + getQuotedPadezZaJezik("ge", oznJezik.getFormatted())
						+ " AND rbrMjesec = " + String.valueOf(pDatum.getMonth()),
						new WrapperField[] { mjesec });
				elementNode = getDefaultWrapperFieldNode(dokumenti[dodaj],
						String.valueOf(pDatum.getDay()) + ". " + mjesec.getFormatted() + " "
						+ String.valueOf(pDatum.getYear()) + ".", "datumIzdavanja");
				datum.appendChild(elementNode);


				Element legenda = dokumenti[dodaj].createElement("legenda");
				dodajOcjeneZaLegendu(dokumenti[dodaj], legenda, getSifVU().getIntValue());
				zapisnik.appendChild(legenda);
			}


		}
		// Restores the caller's row and refreshes the wrapper, so after a full run the getters
		// reflect the same row as before the call.
		if (!samoJedan) {
			dbc.fetchAbsolute(currPos);
			wrapper.fetchRest();
		}

		// Worked example: three rows where the second fails gives retValue -1, which is kept.
		// Three passing rows leave retValue 0 and cnt 1, so 1 is returned. No rows leave cnt 0 and
		// 0 is returned.
		if (cnt == 1 && retValue == 0)
		    retValue = 1;
		return retValue;	
	}

	
	/**
	 * Creates an element named tag in the given document with a single text child holding
	 * vrijednost. The node belongs to that document and must be appended within it.
	 */
	public static Element getDefaultWrapperFieldNode(Document dokumentdokument, String vrijednost, String tag) {
		Element wfieldNode = dokumentdokument.createElement(tag);
		wfieldNode.appendChild(dokumentdokument.createTextNode(vrijednost));
		return wfieldNode;
	}

	/**
	 * Runs the getOsobaTitula procedure for the person and institution, with fixed trailing
	 * arguments 0 and 2, and returns the formatted result.
	 */
	public static String getOsobaTitula(CharField oznOsoba, IntegerField sifUstanova) throws SQLException{
		CharField osobaTitula = new CharField();
		String upit = "EXECUTE PROCEDURE getOsobaTitula ("
			+ oznOsoba.getQuotedFormatted() + ", "
			+ sifUstanova.getQuotedFormatted() + ", 0, 2)";
	
		DbStatement.executeSelectIntoAndRelease( upit,  new WrapperField[] { osobaTitula });
		return osobaTitula.getFormatted();
	}
	
	/**
	 * Both arguments are spliced into the procedure call unquoted, so callers pass already
	 * formatted values. An empty sifOcjena skips the database and returns the formatted empty
	 * field.
	 */
	public static String vratiLokalnuOcjenu(String sifOcjena, String sifVU) throws SQLException{
			CharField ocjena = new CharField();
			if(!"".equals(sifOcjena)){
				String upit = "EXECUTE PROCEDURE vratiLokalnuOcjenu ("
					+ sifOcjena + ", "
					+ sifVU + ")";
		
				DbStatement.executeSelectIntoAndRelease( upit,  new WrapperField[] { ocjena });
			}
			else ocjena.setString("");
			
			return ocjena.getFormatted();
	}

	/**
	 * Splits tekst at each '\n' into redak elements under element. For example, "ab\ncd" gives
	 * "ab" and "cd", and "a\n\nb" gives "a", an empty redak and "b".
	 */
	public static void tekstUSvakiRed(Document dokument, Element element, StringBuffer tekst){
	    int i, j = 0;
	    for(i=0;i<tekst.length();i++)
			if (tekst.charAt(i) == '\n') {
			    Element elementNode = getDefaultWrapperFieldNode(dokument, tekst.substring(j, i), "redak");
			    element.appendChild(elementNode);
			    j = i+1;
			}
	    // Emits the text after the last newline. When tekst ends with '\n', j equals i and no
	    // empty trailing redak is added; an empty tekst produces no elements.
	    if(j < i) {
	    	Element elementNode = getDefaultWrapperFieldNode(dokument, tekst.substring(j, i), "redak");
	    	element.appendChild(elementNode);
	    }
	}

	/**
	 * Lists the grades whose oznVrstaOcjena matches the one configured in paramVU for sifVU and
	 * whose oznProlaz is 'D'. Each row becomes an ocjena element with its abbreviation and name.
	 */
	public static void dodajOcjeneZaLegendu(Document dokument, Element legenda, int sifVU) throws SQLException{
		CharField nazOcjena = new CharField();
		CharField kratOcjena = new CharField();

		DbCursor dbc = new DbCursor();
		ParamVUWrapper paramVUWrapper =  new ParamVUWrapper();
		dbc.openAndRelease("SELECT kratOcjena, nazOcjena FROM vOcjena " +
										" WHERE oznVrstaOcjena = " +
											"(SELECT oznVrstaOcjena FROM " +
												paramVUWrapper.getTableSelectName() + " paramVU " +
											" WHERE  sifVU = " +
												sifVU + ") AND oznProlaz = 'D' "
				, new Object[] { kratOcjena, nazOcjena });
		
		while(dbc.fetchNext()){
		    Element ocjena = dokument.createElement("ocjena");
		    Element elementNode = getDefaultWrapperFieldNode(dokument, kratOcjena.getFormatted(), "kraticaOcjene");
		    ocjena.appendChild(elementNode);
		    elementNode = getDefaultWrapperFieldNode(dokument, nazOcjena.getFormatted(), "nazivOcjene");
		    ocjena.appendChild(elementNode);
		    legenda.appendChild(ocjena);
		}
	}

	// Languages other than the default one only have nominative ("no") forms.
	private static String getQuotedPadezZaJezik(String oznPadez, String oznJezik) {
	
		// The default language is fetched once and cached in the static field. On an SQLException
		// or a null result the field stays null, so the lookup is tried again on the next call.
		if (oznDefaultJezik == null) {
			try {
				CharField oznDefJ = new CharField();
				DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getDefaultJezik()", new WrapperField[] { oznDefJ } );
				if (!oznDefJ.isNull())
					oznDefaultJezik = oznDefJ.getFormatted();
			} catch (SQLException e) { }
		}
		
		String retValue;
		// The requested case is kept when oznJezik matches the default, or when no default is
		// known. For example, asking for "ge" returns "'ge'" in the default language and "'no'" in
		// any other.
		if (oznDefaultJezik == null || oznDefaultJezik.equals(oznJezik))
			retValue = oznPadez;
		else
			retValue = "no";
			
		return "'" + retValue + "'";
	}

	
};
