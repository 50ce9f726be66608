/*
 * Builds an XML document describing final or graduate thesis assignments for students, and can
 * turn it into an XSL-FO document for printing. createZadatak walks one or all rows of a
 * DiplStudWrapper cursor and, per row, combines wrapper fields with several stored-procedure and
 * SELECT results into a diplomskiZadatak element. getDatumNode, getOsobaTitula and tekstUSvakiRed
 * are helpers it calls for dates, titled names and multi-line text. The static jezik field is
 * shared state: setLang or resetLang change it together with the database default language, and
 * the queries for month names and theme titles read it. getDiplomskiZadatakForWeb sets the
 * DbManager default toolkit and connection before calling createZadatak, because the helpers run
 * their queries on those defaults.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.app.standalone.gui.util.MessageDialog;
import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.TimestampField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.DiplStudWrapper;
import isvu.db.wrapper.basic.DiplTemaNaslovWrapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DiplomskiZadatak je klasa koja ima statičke metode za stvaranje xml-a za
 * diplomski zadatak.
 * 
 */
public class DiplomskiZadatak {

	/** Oznaka jezika ispisa. */
	public static String jezik = "hr";

	/**
	 * Vraća objekt klase org.w3c.dom.Document temeljem wrappera <code>diplStud</code>
	 * (instanca klase <code>DiplStudWrapper</code>).
	 * 
	 * @param diplStud objekt klase DiplStudWrapper.
	 * @param dbc default varijabla <code>diplStud</code> database context-a.
	 * @param samoJedan ako je <code>true</code> radi se samo za trenutni red, inače
	 *            odlazi na fetchFirst() i vraća sva polja tog rednog broja.
	 * @return Document objekt xml-a s podacima za diplomskog ispitu.
	 * @throws SQLException
	 * @throws Exception
	 */
	public static Document createZadatak(DiplStudWrapper diplStud, DbCursor dbc, boolean samoJedan)
			throws Exception, SQLException {
		
		// Holds the cursor position on entry, so that after walking all rows the cursor and
		// wrapper can be put back on the row the caller was showing.
		int currPos = 0;
		CharField nazMjestoVU = new CharField();
		Map titulaMap = new HashMap();
		titulaMap.clear();
		
		Document document = null;
		
		// Sets dirty-read isolation on the default connection, so the reads below use that level
		// for the rest of the connection's use.
		DbManager.getDefaultToolkit().getDatabaseProvider().setIsolationToDirtyRead( DbManager.getDefaultConnection() ) ;
		
		document = XMLServices.getEmptyDocument();

		// The place name is read once, before the loop, from the institution in the wrapper's
		// current row, so every assignment in the document shares that one place.
		nazMjestoVU.setNull();
		DbStatement.executeSelectIntoAndRelease(
				"SELECT nazMjesto FROM vMjesto, orgJed WHERE vMjesto.oznDrzava = orgJed.oznDrzava AND vMjesto.postOzn = orgJed.postOzn AND orgJed.sifOrgJed = "
						+ diplStud.sifVU.getQuotedFormatted(),
				new WrapperField[] { nazMjestoVU });

		Element diplZadaci = document.createElement("diplomskiZadaci");
		document.appendChild(diplZadaci);
		if (dbc != null)
			currPos = dbc.getCurrentPosition();
		int i, j;
		// Picks the row range i..j. For example, all rows with 5 rows gives k = 1..5; a single row
		// with the cursor on row 3 gives i = j = 3; with no cursor there is one pass (k = 1) using
		// the wrapper's fields as they already are.
		if (dbc != null) {
			if (samoJedan)
				j = i = dbc.getCurrentPosition();
			else {
				i = 1;
				j = dbc.getRowCount();
				dbc.fetchFirst();
			}
		} else
			j = i = 1;
		for (int k = i; k <= j; k++) {
			if (dbc != null) {
				// Moves the cursor to row k and reloads the wrapper's related data, so all
				// diplStud fields below describe that row.
				dbc.fetchAbsolute(k);
				diplStud.fetchRest();
			}
			CharField tijelo = new CharField();
			CharField nazVrOrgJed = new CharField();
			CharField nazOrgJed = new CharField();
			CharField nazDokument = new CharField();
			CharField djelovodja = new CharField();
			CharField nazDuznostPredsj1 = new CharField();
			CharField nazDuznostPredsj2 = new CharField();
			CharField predsjednik = new CharField();
			// The procedure returns eight values, taken in the order of the field array: body,
			// org-unit type name, org-unit name, document name, registrar, two chair titles and
			// the committee chair. Reordering the array would swap these XML values.
			DbStatement
					.executeSelectIntoAndRelease(
							"EXECUTE PROCEDURE getParamDiplZadatakVU ("+ diplStud.JMBAG.getQuotedFormatted()
							+ "," + diplStud.sifVU.getFormatted() + "," + diplStud.sifSmjer.getFormatted()
							+ "," + diplStud.datumDiplRok.getQuotedFormatted() + ", '"
							+ String.valueOf(jezik).replace("'", "''") + "')",
							new WrapperField[] { tijelo, nazVrOrgJed, nazOrgJed, nazDokument, djelovodja,
									nazDuznostPredsj1, nazDuznostPredsj2, predsjednik});

			Element diplZadatak = document.createElement("diplomskiZadatak");
			diplZadaci.appendChild(diplZadatak);
			String opisVvrRad;
			// A study programme flagged "D" is labelled diplomski; any other value is labelled
			// završni.
			if (diplStud.diplRok.smjer.postojiDiplZavIspit.getValue().equals("D") )
				opisVvrRad = "diplomski";
			else
				opisVvrRad = "završni";
			Element elementNode = getDefaultWrapperFieldNode(document, opisVvrRad, "vrRad");
			diplZadatak.appendChild(elementNode);

			Element orgJedElement = document.createElement("orgJed");
			diplZadatak.appendChild(orgJedElement);
			elementNode = getDefaultWrapperFieldNode(document, diplStud.sifVU.getFormatted(),
					"sifVU");
			orgJedElement.appendChild(elementNode);
			// Institution names are written in upper case for the heading; the parent unit comes
			// from genOrgJed, which the web entry point loads through its expand pattern.
			elementNode = getDefaultWrapperFieldNode(document, diplStud.studStudijVU.studVU.orgJed.nazOrgJed
					.getFormatted().toUpperCase(), "nazVUVeliko");
			orgJedElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, diplStud.studStudijVU.studVU.orgJed.genOrgJed.nazOrgJed
					.getFormatted().toUpperCase(), "nazNadOrgJedVeliko");
			orgJedElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, tijelo.getFormatted()
					.toUpperCase(), "tijelo");
			orgJedElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, nazMjestoVU.getFormatted(),
					"nazMjesto");
			orgJedElement.appendChild(elementNode);

			Element podrucjeElement = document.createElement("podrucje");
			diplZadatak.appendChild(podrucjeElement);
			elementNode = getDefaultWrapperFieldNode(document, nazVrOrgJed.getFormatted(),
					"nazVrOrgJed");
			podrucjeElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, nazOrgJed.getFormatted(),
					"nazOrgJed");
			podrucjeElement.appendChild(elementNode);
			// When a related value is null, the element is still written with empty text, so the
			// XSL always finds the same element set.
			if (!diplStud.predZaDiplStud.nazPred.isNull())
				elementNode = getDefaultWrapperFieldNode(document,
						diplStud.predZaDiplStud.nazPred
								.getFormatted(), "nazPred");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "nazPred");
			podrucjeElement.appendChild(elementNode);
			// The scientific area is written as its code and name joined by a space, e.g. code "2"
			// and name "Tehničke znanosti" give "2 Tehničke znanosti".
			if (!diplStud.znanstvenoPodrucje.nazZnanstvenoPodrucje.isNull())
				elementNode = getDefaultWrapperFieldNode(
						document, diplStud.znanstvenoPodrucje.oznZnanstvenoPodrucje.getString() + " "
								+ diplStud.znanstvenoPodrucje.nazZnanstvenoPodrucje.getString(),
						"nazZnPodrucje");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "nazZnPodrucje");
			podrucjeElement.appendChild(elementNode);
			if (!diplStud.znanstvenoPodrucje.vrZnanstvenoPodrucje.nazVrZnanstvenoPodrucje.isNull())
				elementNode = getDefaultWrapperFieldNode(
						document,
						diplStud.znanstvenoPodrucje.vrZnanstvenoPodrucje.nazVrZnanstvenoPodrucje
								.getString(), "nazVrZnPodrucje");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "nazVrZnPodrucje");
			podrucjeElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, diplStud.diplRok.smjer.sifRazStudij
					.getFormatted().trim(), "sifRazStudij");
			podrucjeElement.appendChild(elementNode);

			Element smjerovi = document.createElement("smjerovi");
			podrucjeElement.appendChild(smjerovi);

			CharField nazTipSmjer = new CharField();
			CharField nazSmjer = new CharField();
			SmallintField sifTipSmjer = new SmallintField();
			SmallintField sifSmjer = new SmallintField();
			SmallintField rbrIspis1 = new SmallintField();
			SmallintField rbrIspis2 = new SmallintField();
			// Lists every study programme the student is finishing, also taking the parallel-study
			// flag into account; each row becomes one smjer element.
			DbCursor dbc2 = new DbCursor();
			dbc2.openAndRelease(
					"EXECUTE PROCEDURE getSviSmjeroviStudZaZavrsetak( "
							+ diplStud.JMBAG.getQuotedFormatted() + ", "
							+ diplStud.sifVU.getQuotedFormatted() + ", "
							+ diplStud.paralelniStudij.getQuotedFormatted() + ")",
					new WrapperField[] { sifSmjer, nazSmjer, sifTipSmjer, nazTipSmjer,
							rbrIspis1, rbrIspis2 });
			dbc2.fetchFirst();
			String velikoSlovo;
			// A do-while loop, so the body runs once even if fetchFirst finds no row, and at least
			// one smjer element is always written per assignment.
			do {
				Element smjer = document.createElement("smjer");
				elementNode = getDefaultWrapperFieldNode(document, nazSmjer.getFormatted(),
						"nazSmjer");
				smjer.appendChild(elementNode);
				// Upper-cases the first letter of the programme type name; replaceFirst then swaps
				// the first lowercase a-z letter for it. For "usmjerenje" the first match is the
				// leading "u", giving "Usmjerenje".
				velikoSlovo = nazTipSmjer.getFormatted().substring(0, 1).toUpperCase();
				elementNode = getDefaultWrapperFieldNode(document, nazTipSmjer.getFormatted()
						.replaceFirst("[a-z]", velikoSlovo), "vrSmjer");
				smjer.appendChild(elementNode);
				smjerovi.appendChild(smjer);
			} while (dbc2.fetchNext());

			CharField nazMjesec = new CharField();
			// For "hr" the month name is used as stored; for any other language INITCAP
			// capitalises it. Both queries read the default language through GetDefaultJezik().
			if (jezik.equals("hr"))
				DbStatement
						.executeSelectIntoAndRelease(
								"SELECT nazMjesec FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge' AND rbrMjesec = "
										+ diplStud.datumDiplZadatak.getMonth(),
								new WrapperField[] { nazMjesec });
			else
				DbStatement
						.executeSelectIntoAndRelease(
								"SELECT INITCAP(nazMjesec) FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge' AND rbrMjesec = "
										+ diplStud.datumDiplZadatak.getMonth(),
								new WrapperField[] { nazMjesec });
			// The day, month and year of the assignment date go straight into podrucje. This does
			// not use getDatumNode, so here there is no handling for a null date.
			elementNode = getDefaultWrapperFieldNode(document, nazMjesec.getFormatted(), "mjesec");
			podrucjeElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document,
					String.valueOf(diplStud.datumDiplZadatak.getDay()), "dan");
			podrucjeElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document,
					String.valueOf(diplStud.datumDiplZadatak.getYear()), "godina");
			podrucjeElement.appendChild(elementNode);

			Element opisDiplomskogElement = document.createElement("opisDiplomskog");
			diplZadatak.appendChild(opisDiplomskogElement);
			elementNode = getDefaultWrapperFieldNode(document, nazDokument.getFormatted(),
					"nazDokument");
			opisDiplomskogElement.appendChild(elementNode);
			if (!diplStud.rbrDiplZadatak.isNull())
				elementNode = getDefaultWrapperFieldNode(document,
						diplStud.rbrDiplZadatak.getFormatted(), "rbrDiplZadatak");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "rbrDiplZadatak");
			opisDiplomskogElement.appendChild(elementNode);
			
			CharField naslovTema = new CharField();
			LongvarcharField opisTema = new LongvarcharField(); 
			// The theme text is read only when all three key parts of the proposed theme are set;
			// the language filter uses the current jezik.
			if (!diplStud.diplTemaPrijedlogSmjer.diplTema.oznOsoba.isNull()
					&& !diplStud.diplTemaPrijedlogSmjer.diplTema.sifVU.isNull()
					&& !diplStud.diplTemaPrijedlogSmjer.diplTema.rbrTema.isNull()) {
				DiplTemaNaslovWrapper diplTemaNaslovWrapper = new DiplTemaNaslovWrapper();
					String upit =
						"SELECT naslovTema, opisTema FROM " + diplTemaNaslovWrapper.getTableSelectName() + " diplTemaNaslov WHERE oznOsoba = '"
							+ String.valueOf(diplStud.diplTemaPrijedlogSmjer.diplTema.oznOsoba.getFormatted()).replace("'", "''")
							+ "' AND sifVU = "
							+ diplStud.diplTemaPrijedlogSmjer.diplTema.sifVU.getFormatted()
							+ " AND rbrTema = "
							+ diplStud.diplTemaPrijedlogSmjer.diplTema.rbrTema.getFormatted()
							+ " AND oznJezik = '" + String.valueOf(jezik).replace("'", "''") + "'"; 
					DbStatement.executeSelectIntoAndRelease( upit,
								new WrapperField[] { naslovTema, opisTema });
			} else {
				// Empty strings make tekstUSvakiRed append no redak children (length 0, so neither
				// loop nor tail runs), leaving an empty naslovTema and opisTema.
				naslovTema.setValue("");
				opisTema.setValue("");
			}
			
			Element naslovTemaElement = document.createElement("naslovTema");
			opisDiplomskogElement.appendChild(naslovTemaElement);
			// Titles and descriptions are split on newlines so that each line becomes its own
			// redak element.
			tekstUSvakiRed(document, naslovTemaElement, new StringBuffer(naslovTema.getFormatted()));

			Element opisTemaElement = document.createElement("opisTema");
			opisDiplomskogElement.appendChild(opisTemaElement);
			tekstUSvakiRed(document, opisTemaElement, new StringBuffer(opisTema.getFormatted()));

			DateField datumUrucivanjaField = new DateField();
			TimestampField vrijemeUrucivanjaField = new TimestampField();
			vrijemeUrucivanjaField.setFormat("HH:mm");
			// Reads the delivery date and time for this exam term from diplRokVrDan, using row
			// type 2. The time field is formatted as HH:mm.
			DbStatement
					.executeSelectIntoAndRelease(
							"SELECT datumDiplVrDan, vrijemeDiplVrDan  FROM diplRokVrDan  WHERE sifVU = "
									+ diplStud.diplRok.sifVU.getQuotedFormatted() + " AND sifSmjer = "
									+ diplStud.diplRok.sifSmjer.getQuotedFormatted()
									+ " AND datumDiplRok = "
									+ diplStud.diplRok.datumDiplRok.getQuotedFormatted()
									+ " AND sifDiplVrDan = 2",
							new WrapperField[] { datumUrucivanjaField, vrijemeUrucivanjaField });
			// When the student has their own theme-assignment date that differs from the term
			// date, that date is used and the term's time is cleared, since the time belongs to
			// the term date and not to the student's.
			if (!diplStud.datumDodjelaTema.isNull()
					&& !diplStud.datumDodjelaTema.equals(datumUrucivanjaField)) {
				vrijemeUrucivanjaField.setNull();
				datumUrucivanjaField.setValue(diplStud.datumDodjelaTema.getValue());
			}

			Element datumUrucivanja = getDatumNode(document, datumUrucivanjaField,
					"datumUrucivanja");
			if (!vrijemeUrucivanjaField.isNull())
				elementNode = getDefaultWrapperFieldNode(document,
						vrijemeUrucivanjaField.getFormatted(), "vrijeme");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "vrijeme");
			datumUrucivanja.appendChild(elementNode);
			opisDiplomskogElement.appendChild(datumUrucivanja);

			DateField datumPredajeField = new DateField();
			TimestampField vrijemePredajeField = new TimestampField();
			vrijemePredajeField.setFormat("HH:mm");
			// Same lookup as for delivery but with row type 3, for the submission date;
			// datumPredajaRad overrides it in the same way.
			DbStatement
					.executeSelectIntoAndRelease(
							"SELECT datumDiplVrDan, vrijemeDiplVrDan  FROM diplRokVrDan  WHERE sifVU = "
									+ diplStud.diplRok.sifVU.getQuotedFormatted() + " AND sifSmjer = "
									+ diplStud.diplRok.sifSmjer.getQuotedFormatted()
									+ " AND datumDiplRok = "
									+ diplStud.diplRok.datumDiplRok.getQuotedFormatted()
									+ " AND sifDiplVrDan = 3",
							new WrapperField[] { datumPredajeField, vrijemePredajeField });
			if (!diplStud.datumPredajaRad.isNull()
					&& !diplStud.datumPredajaRad.equals(datumPredajeField)) {
				vrijemePredajeField.setNull();
				datumPredajeField.setValue(diplStud.datumPredajaRad.getValue());
			}
			Element datumPredaje = getDatumNode(document, datumPredajeField, "datumPredaje");
			if (!vrijemePredajeField.isNull())
				elementNode = getDefaultWrapperFieldNode(document,
						vrijemePredajeField.getFormatted(), "vrijeme");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "vrijeme");
			datumPredaje.appendChild(elementNode);
			opisDiplomskogElement.appendChild(datumPredaje);

			// Both mentor fields go through getOsobaTitula with the student's institution,
			// producing the name with titles as the procedure formats it.
			elementNode = getDefaultWrapperFieldNode(document, getOsobaTitula(diplStud.oznOsoba,
					diplStud.sifVU), "mentor");
			opisDiplomskogElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, getOsobaTitula(diplStud.oznOsoba2,
					diplStud.sifVU), "mentor2");
			opisDiplomskogElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, diplStud.ulogaOsoba2.getFormatted(),
					"ulogaMentor2");
			opisDiplomskogElement.appendChild(elementNode);

			Element duznostElement = document.createElement("duznosniciNaSmjeru");
			diplZadatak.appendChild(duznostElement);
			CharField naslovDjelovodje = new CharField();
			// Values from the getParamDiplZadatakVU call above; the same empty-text rule applies
			// when any of them is null.
			if (!djelovodja.isNull())
				elementNode = getDefaultWrapperFieldNode(document, djelovodja.getFormatted(),
						"djelovodja");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "djelovodja");
			duznostElement.appendChild(elementNode);
			if (!nazDuznostPredsj1.isNull())
				elementNode = getDefaultWrapperFieldNode(document, nazDuznostPredsj1
						.getFormatted(), "nazDuznostPredsj1");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "nazDuznostPredsj1");
			duznostElement.appendChild(elementNode);
			if (!nazDuznostPredsj2.isNull())
				elementNode = getDefaultWrapperFieldNode(document, nazDuznostPredsj2
						.getFormatted(), "nazDuznostPredsj2");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "nazDuznostPredsj2");
			duznostElement.appendChild(elementNode);
			if (!predsjednik.isNull())
				elementNode = getDefaultWrapperFieldNode(document, predsjednik
						.getFormatted(), "predPovjerenstva");
			else
				elementNode = getDefaultWrapperFieldNode(document, "", "predPovjerenstva");
			duznostElement.appendChild(elementNode);

			// Student identity comes from the wrapper chain studStudijVU.studVU.stud, plus JMBAG,
			// which sits on diplStud itself.
			Element studentElement = document.createElement("student");
			diplZadatak.appendChild(studentElement);
			elementNode = getDefaultWrapperFieldNode(document,
					diplStud.studStudijVU.studVU.stud.prezStud.getFormatted(), "prezStud");
			studentElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document,
					diplStud.studStudijVU.studVU.stud.imeStud.getFormatted(), "imeStud");
			studentElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document,
					diplStud.studStudijVU.studVU.stud.spol.getFormatted(), "spol");
			studentElement.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, diplStud.JMBAG.getFormatted(),
					"JMBAG");
			studentElement.appendChild(elementNode);
		}
		

		// Restores the saved row only after a full walk. In single-row mode the cursor was only
		// moved to its current position, so it needs no restoring.
		if (!samoJedan && dbc != null) {
			dbc.fetchAbsolute(currPos);
			diplStud.fetchRest();
		}
		

		return document;
	}

	
	/**
	 * Stvara čvor zadane oznake s tekstualnom vrijednošću.
	 * 
	 * @param document Document objekt xml-a
	 * @param value vrijednost (vrijednost čvora).
	 * @param tag naziv oznake čvora.
	 * @return Element objekt stvorenog čvora.
	 */
	public static Element getDefaultWrapperFieldNode(Document document, String value, String tag) {

		// Every leaf element in the document is built here: an element named tag with one text
		// child holding value.
		Element wfieldNode = document.createElement(tag);

		wfieldNode.appendChild(document.createTextNode(value));
		return wfieldNode;
	}

	/**
	 * Vraća ime i prezime osobe s titulom.
	 * 
	 * @param oznOsoba oznaka osobe.
	 * @param sifUstanova šifra ustanove kojoj pripada.
	 * @return ime i prezime osobe s titulom.
	 * @throws SQLException
	 */
	public static String getOsobaTitula(CharField oznOsoba, IntegerField sifUstanova)
			throws SQLException {
		CharField osobaTitula = new CharField();
		// The person code and institution are passed quoted; the two trailing zeros are fixed
		// arguments of the procedure. The single returned column is the formatted name with
		// titles.
		String upit = "EXECUTE PROCEDURE getOsobaTitula (" + oznOsoba.getQuotedFormatted()
				+ ", " + sifUstanova.getQuotedFormatted() + ", 0, 0)";
		DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[] { osobaTitula });
		return osobaTitula.getFormatted();
	}

	
	/**
	 * Dijeli tekst po znaku novog retka i svaki redak dodaje u čvor kao element <i>redak</i>.
	 * 
	 * @param document
	 * @param node
	 * @param tekst
	 */
	public static void tekstUSvakiRed(Document document, Element node, StringBuffer tekst) { 

		// j marks the start of the current line and i scans forward; after the loop, i equals the
		// buffer length.
		int j = 0;
		int i;
		
		for ( i = 0; i < tekst.length(); i++ ) {
			
			// Each newline closes one line. Trace "ab\ncd": at i = 2 the line "ab" is written and
			// j becomes 3; the loop ends with i = 5 and the tail writes "cd".
			if (tekst.charAt(i) == '\n') {
				Element elementNode = getDefaultWrapperFieldNode(document, tekst.substring(j,i), "redak");
				node.appendChild(elementNode);
				j = i+1;
			}

		}
		
		// Writes the last line only when text follows the last newline. "ab\n" gives just "ab";
		// "a\n\nb" gives "a", an empty redak, then "b". A carriage return stays in the text.
		if (j < i) {
			Element elementNode = getDefaultWrapperFieldNode(document, tekst.substring(j,i), "redak");
			node.appendChild(elementNode);
		}
	}
	
	
	/**
	 * Formatira čvor s danom, nazivom mjeseca i godinom zadanog datuma.
	 * 
	 * @param document Document objekt xml-a.
	 * @param datum datum koji se formatira.
	 * @param tag naziv oznake za čvor.
	 * @return Element objekt čvora datuma.
	 */
	public static Element getDatumNode(Document document, DateField datum, String tag) throws SQLException {

		CharField nazMjesec = new CharField();
		Element datumNode =  document.createElement(tag);
		
		// A non-null date gets dan, mjesec and godina filled in, with the month name read in the
		// same way as in createZadatak. A null date gets the same three children with empty text,
		// so the XML shape does not change.
		if (!datum.isNull()) {
			if (jezik.equals("hr"))
				DbStatement
						.executeSelectIntoAndRelease(
								"SELECT nazMjesec FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge' AND rbrMjesec = "
										+ datum.getMonth(), new WrapperField[] {nazMjesec});
			else
				DbStatement
						.executeSelectIntoAndRelease(
								"SELECT INITCAP(nazMjesec) FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge' AND rbrMjesec = "
										+ datum.getMonth(), new WrapperField[] {nazMjesec});

			Element elementNode = getDefaultWrapperFieldNode(document,
					String.valueOf(datum.getDay()), "dan");
			datumNode.appendChild(elementNode);

			elementNode = getDefaultWrapperFieldNode(document, nazMjesec.getFormatted(), "mjesec");
			datumNode.appendChild(elementNode);

			elementNode = getDefaultWrapperFieldNode(document, String.valueOf(datum.getYear()),
					"godina");
			datumNode.appendChild(elementNode);
		} else {
			Element elementNode = getDefaultWrapperFieldNode(document, "", "dan");
			datumNode.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, "", "mjesec");
			datumNode.appendChild(elementNode);
			elementNode = getDefaultWrapperFieldNode(document, "", "godina");
			datumNode.appendChild(elementNode);
		}
		return datumNode;
	}
	
	
	/**
	 * Vraća objekt klase org.w3c.dom.Document temeljem studenta identificiranog s <code>JMBAG</code>, 
	 * <code>sifVU</code>, <code>sifSmjer</code> i <code>datumDiplRok</code>.
	 * 
	 * @param JMBAG JMBAG studenta.
	 * @param sifVU šifra visokog učilišta.
	 * @param sifSmjer šifra smjera.
	 * @param datumDiplRok datum diplomskog roka.
	 * @param oznakaJezika oznaka jezika predloška.
	 * @param toolkit toolkit baze podataka.
	 * @param connection veza prema bazi podataka.
	 * @return Document objekt xml-a FO s podacima za diplomski zadatak.

	 */
	public Document getDiplomskiZadatakForWeb( 
							String JMBAG,
							int sifVU,
							int sifSmjer,
							Date datumDiplRok,
							String oznakaJezika,
							DatabaseToolkit toolkit,
							Connection connection ) throws SQLException, CustomException, TransformerException, Exception {
		
		// Lists which related tables the wrapper should join in when it loads, so that
		// createZadatak can walk fields such as orgJed.genOrgJed, diplRok.smjer, the mentors'
		// osoba rows and diplTema.
		RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint() ;
		rwec.setAttachPattern( "/diplStud/studStudijVU/studVU/orgJed/nadOrgJed" +
							"|/diplStud/studStudijVU/studVU/orgJed/genOrgJed" +
							"|/diplStud/studStudijVU/studVU/orgJed/mjesto" +
							"|/diplStud/studStudijVU/studVU/stud/mjesto/drzava" +
							"|/diplStud/studStudijVU/studVU/stud/skola/mjesto" +
							"|/diplStud/diplRok/smjer/tipSmjer" +
							"|/diplStud/diplRok/smjer/razStudij" +
							"|/diplStud/diplRok/smjer/razStudij/vrStudij" +
							"|/diplStud/osobaUst/osoba" +
							"|/diplStud/osobaUst2/osoba" +
							"|/diplStud/predZaDiplStud/najUzaOrgJed" +
							"|/diplStud/predZaDiplStud/najUzaOrgJed/vrOrgJed" +
							"|/diplStud/diplTemaPrijedlogSmjer/diplTema" +
							"|/diplStud/znanstvenoPodrucje/vrZnanstvenoPodrucje" ) ;
			
		
		DiplStudWrapper diplStud = new DiplStudWrapper( toolkit, connection, rwec) ;
		
		// The four key fields identify one diplStud row; fetchRest then loads that row and the
		// related rows named in the patterns.
		diplStud.JMBAG.setValue(JMBAG) ;
		diplStud.sifVU.setValue(sifVU) ;
		diplStud.sifSmjer.setValue(sifSmjer) ;
		diplStud.datumDiplRok.setValue(datumDiplRok) ;
		
		diplStud.fetchRest() ;
		
		Document foDoc = null ;
		// The default toolkit and connection are set here because createZadatak and its helpers
		// run their statements on DbManager's defaults.
		DbManager.setDefaultToolkit( toolkit ) ;
		DbManager.setDefaultConnection( connection ) ;		

		// Single-row mode, so only the row at the cursor's current position is processed, using
		// the wrapper already loaded above.
		Document doc  = createZadatak( diplStud, new DbCursor(), true);

		foDoc = createFoXml( doc, oznakaJezika, sifVU);
		return foDoc ;
			
	}
	
	
	/**
	 * Postavlja defaultni jezik na kojem će se raditi.<br>
	 * Ne vraća nikakvu vrijednost.
	 * 
	 * @param jezik oznaka jezika na kojem će se zadatak izraditi.
	 */
	public static void setLang( String jezik ) {
		// Uses DbManager's current default toolkit and connection, so those must be set before the
		// call.
		setLang( jezik, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection() ) ;
	}

	
	/**
	 * Vraća jezik ispisa na hrvatski (default), tj. resetira postavku
	 * promijenjenu nalogom <code>setLang()</code>.
	 */
	public static void resetLang(){
		resetLang( DbManager.getDefaultToolkit(), DbManager.getDefaultConnection() ) ;
	}

	
	/**
	 * Postavlja defaultni jezik na kojem će se raditi.<br>
	 * Ne vraća nikakvu vrijednost.
	 * 
	 * @param jezik oznaka jezika na kojem će se zadatak izraditi.
	 * @param toolkit toolkit baze podataka.
	 * @param connection objekt klase Connection.
	 */
	public static void setLang( String jezik, DatabaseToolkit toolkit, Connection connection ) {
		
		// The database default language is changed first. The static jezik is updated only if that
		// call succeeds; on SQLException an error dialog is shown and jezik keeps its old value.
		try {
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik('"
					+ String.valueOf(jezik).replace("'", "''") + "')", toolkit, connection);
			
			DiplomskiZadatak.jezik = jezik;
		
		} catch (SQLException e) {
			MessageDialog.error(e.getMessage());
		}
		
	}

	/**
	 * Vraća jezik ispisa na hrvatski (default), tj. resetira postavku
	 * promijenjenu nalogom <code>setLang()</code>.
	 * 
	 * @param toolkit toolkit baze podataka.
	 * @param connection objekt klase Connection.
	 */
	public static void resetLang( DatabaseToolkit toolkit, Connection connection ) {

		try {
			// Sets both the database default language and the static field back to "hr"; a failure
			// is reported in a dialog and leaves jezik unchanged.
			DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik('hr')", toolkit, connection);
			jezik = "hr" ;
		}
		catch( SQLException exc ) {
			MessageDialog.error( exc.getMessage() ) ;
		} 
		
	}

	
	private Document createFoXml(Document xmlDocument, String oznJezik, int sifVU) throws SQLException, TransformerException, CustomException  {
		Document foDocument = null;
		Document xslFo = null;
		Hashtable ht = new Hashtable();
		XMLServices.pomocniIspis(xmlDocument, "D:/temp/Zadatak.xml");
		LongvarcharField xsl = new LongvarcharField();
		// Looks first for an XSL stored for this institution under the given language and document
		// type 12. If none exists, the general XSL for that language is used.
		DbStatement
				.executeSelectIntoAndRelease(
						"SELECT XSL FROM diplomaJezikVU WHERE sifDiplomaJezik = (SELECT sifDiplomaJezik FROM diplomaJezik  WHERE oznJezik = '"
								+ String.valueOf(oznJezik).replace("'", "''") + "' AND sifVrDokum = 12) "
								+ "AND sifVU = " + sifVU, new WrapperField[] { xsl});
		if (xsl.isNull()) {
			DbStatement.executeSelectIntoAndRelease(
					"SELECT XSL FROM diplomaJezik WHERE sifVrDokum = 12 AND oznJezik = '"
							+ String.valueOf(oznJezik).replace("'", "''") + "'", new WrapperField[] { xsl});
			// With no XSL in either table the method returns null, and getDiplomskiZadatakForWeb
			// passes that null on to its caller.
			if (xsl.isNull()) 
				return null;
			xslFo = XMLServices.loadXMLDocument(xsl.getString(), "UTF-8");
		}
		else {
			xslFo = XMLServices.loadXMLDocument(xsl.getString(), "UTF-8");
		}
		
		// Transforms the assignment XML with the chosen stylesheet, passing an empty parameter
		// table.
		foDocument = XMLServices.transform(xmlDocument, xslFo, ht);
		XMLServices.pomocniIspis(xslFo, "D:/temp/ZadatakFoTransformiran.xml");
		return foDocument;
	}

	
	}
