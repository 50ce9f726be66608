/*
 * Assembles the report data for one anketa as a DOM document rooted at "anketa" by running a
 * series of loaders on one toolkit and connection. Each loader gets a where clause and is then
 * loaded under either the root element or an earlier loader. This nests "predmet" with its
 * "pitanje" and "odgovor" entries, "nastavnik", "nastGrupa" and that group's "pitanje" and
 * "odgovor" entries, next to a "katalogPitanje" catalogue with offered answers. Calls are ordered
 * so each loader is loaded before any loader that names it as its parent.
 * setBuildHashMapOfElements is true on exactly the loaders that later serve as parents.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.xml.XMLServices;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Anketa {

	/**
	 * Delegates to the full overload with DbManager's default toolkit and default connection.
	 */
	public static Document createReport(IntegerField sifAnketa,
			IntegerField sifVU, SmallintField akGodina, CharField oznElUstNast,
			SmallintField rbrElUstNast) throws CustomException, SQLException {
		return createReport(sifAnketa, sifVU, akGodina, oznElUstNast,
				rbrElUstNast, DbManager.getDefaultToolkit(), DbManager
						.getDefaultConnection());
	}

	/**
	 * Kreira dokument s podacima za anketu.
	 * 
	 * @param dbConnection
	 *            konekcija na bazu - mora već biti otvorena
	 * @return Dokument s podacima.
	 */
	public static Document createReport(IntegerField sifAnketa,
			IntegerField sifVU, SmallintField akGodina, CharField oznElUstNast,
			SmallintField rbrElUstNast, DatabaseToolkit toolkit,
			Connection dbConnection) throws CustomException,
			SQLException {
		Document xmlData = null;

		/* stvaramo xml dokument */
		xmlData = XMLServices.getEmptyDocument();
		Element rootElement = null;

		// Every element below hangs from this single root, either directly or through a loader.
		rootElement = xmlData.createElement("anketa");
		xmlData.appendChild(rootElement);

		/* opci podaci */
		OpciPodaci opciPodaci = new OpciPodaci(toolkit, dbConnection);
		opciPodaci.setBuildHashMapOfElements(false);
		// Only opciPodaci reads kalendarAnketa, and it matches the institution through sifOrgJed
		// where the later filters use predKalendarAnketa.sifVU; oznElUstNast is the one value
		// quoted, and the others are written unquoted.
		opciPodaci
				.setWherePart(" kalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND kalendarAnketa.sifOrgJed = "
						+ sifVU.getFormatted()
						+ " AND kalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND kalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND kalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		opciPodaci.loadIntoXML(xmlData, rootElement, "opciPodaci", null);

		/* predmet za koji se odgovara */
		Predmet predmet = new Predmet(toolkit, dbConnection);
		predmet.setBuildHashMapOfElements(true);
		predmet
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// predmet rows go straight under the root, and later loaders take predmet as their parent.
		predmet.loadIntoXML(xmlData, rootElement, "predmet", "predmeti");

		/* pitanje za ovaj predmet */
		PitanjePredmet pitanjePredmet = new PitanjePredmet(toolkit,
				dbConnection);
		pitanjePredmet.setBuildHashMapOfElements(true);
		pitanjePredmet
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// Given predmet as its parent, and it repeats the same five predKalendarAnketa conditions
		// as every loader in this chain, so each level reads from the same predKalendarAnketa
		// selection.
		pitanjePredmet.loadIntoXML(xmlData, predmet, "pitanje",
				"pitanjaZaPredmet");

		/* odgovor na ovo pitanje za predmet za koji se odgovara */

		OdgovorPredmet odgovorZaPred = new OdgovorPredmet(toolkit, dbConnection);
		odgovorZaPred.setBuildHashMapOfElements(false);
		odgovorZaPred
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// Its parent is pitanjePredmet, and its flag is false because no loader is attached under
		// it.
		odgovorZaPred.loadIntoXML(xmlData, pitanjePredmet, "odgovor",
				"odgovori");
		
		/* nastavnik koji izvodi predmet za koji se odgovara */
		Nastavnik nastavnik = new Nastavnik(toolkit, dbConnection);
		nastavnik.setBuildHashMapOfElements(true);
		nastavnik
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// nastavnik also hangs from predmet, beside pitanjePredmet, so both need predmet loaded
		// first.
		nastavnik.loadIntoXML(xmlData, predmet, "nastavnik", "nastavnici");
		
		NastGrupa nastGrupa = new NastGrupa(toolkit, dbConnection);
		nastGrupa.setBuildHashMapOfElements(true);
		nastGrupa
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// nastGrupa nests under nastavnik, so nastavnik keeps its element map.
		nastGrupa.loadIntoXML(xmlData, nastavnik, "nastGrupa", "nastGrupe");

		PitanjeNastGrupa pitanjeNastGrupa = new PitanjeNastGrupa(toolkit,
				dbConnection);
		pitanjeNastGrupa.setBuildHashMapOfElements(true);
		pitanjeNastGrupa
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// These questions attach to nastGrupa rather than to predmet, which keeps them apart from
		// pitanjePredmet even though both use the element name "pitanje".
		pitanjeNastGrupa.loadIntoXML(xmlData, nastGrupa, "pitanje",
				"pitanjaZaNastGrupa");

		OdgovorNastGrupa odgovorNastGrupa = new OdgovorNastGrupa(toolkit,
				dbConnection);
		odgovorNastGrupa.setBuildHashMapOfElements(false);
		odgovorNastGrupa
				.setWherePart(" predKalendarAnketa.sifAnketa = "
						+ sifAnketa.getFormatted()
						+ " AND predKalendarAnketa.sifVU = "
						+ sifVU.getFormatted()
						+ " AND predKalendarAnketa.akGodina = "
						+ akGodina.getFormatted()
						+ " AND predKalendarAnketa.oznElUstNast = "
						+ oznElUstNast.getQuotedFormatted()
						+ " AND predKalendarAnketa.rbrElUstNast = "
						+ rbrElUstNast.getFormatted());
		// This is the last loader in the chain, so it needs no element map.
		odgovorNastGrupa.loadIntoXML(xmlData, pitanjeNastGrupa, "odgovor",
				"odgovori");


		/* katalog pitanja i odgovori */
		KatalogPitanje pitanje = new KatalogPitanje(toolkit, dbConnection);
		pitanje.setBuildHashMapOfElements(true);
		// The catalogue loaders are filtered by sifAnketa alone through sA2.sifNadElement, so the
		// institution, year and oznElUstNast parameters do not limit them.
		pitanje.setWherePart(" sA2.sifNadElement = " + sifAnketa.getFormatted());
		pitanje.loadIntoXML(xmlData, rootElement, "pitanje", "katalogPitanje");
		
		KatalogOdgovor odgovor = new KatalogOdgovor(toolkit, dbConnection);
		odgovor.setBuildHashMapOfElements(false);
		odgovor.setWherePart(" sA2.sifNadElement = " + sifAnketa.getFormatted());
		// Offered answers nest under the catalogue questions loaded just above.
		odgovor.loadIntoXML(xmlData, pitanje, "odgovor", "odgovori");


		return xmlData;
	}
}
