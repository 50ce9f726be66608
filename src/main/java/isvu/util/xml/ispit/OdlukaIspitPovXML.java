/*
 * Builds an XML DOM of exam decisions for the chosen exam terms, one odlukaIspitPov element per
 * student registered on each chosen term. createOdlukaIspitPov walks the caller's term cursor and
 * skips terms that are not selected, not published or have no decision date. For each remaining
 * term it loads the committee, the document-type data and the signatory's duty abbreviation, then
 * writes a header, body, signatory and committee for each student. All state lives in static
 * fields shared by every call, including the title cache that getOsobaTitula reads, so a call
 * overwrites the values left by the previous one.
 */
package isvu.util.xml.ispit;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.DjelIspitPovWrapper;
import isvu.db.wrapper.basic.RjesStudIspitPovWrapper;
import isvu.db.wrapper.basic.StudVUOPWrapper;
import isvu.db.wrapper.ispit.TerminIspitPovWrapper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every member is static; most fields are scratch buffers that SQL selects fill and that are
 * reused for every term and student.
 */
public class OdlukaIspitPovXML {

  /**
   * These five hold the parameters of the latest createOdlukaIspitPov call, which assigns them at
   * its start.
   */
  public static String vrstaIspita;
  public static String datumRok;
  public static int sifTemOrgJed;
  public static String nazTemOrgJed;
  public static String nazGenOrgJed;
  /**
   * JMBAG through rjesenjeIzdanoTemeljem are bound through studFields to the twelve columns of the
   * student query in the same order; reordering one without the other misaligns every value.
   */
  private static CharField JMBAG = new CharField();
  private static CharField mbrStudStari = new CharField();
  private static CharField imeStud = new CharField();
  private static CharField prezStud = new CharField();
  private static IntegerField sifPred = new IntegerField();
  private static CharField nazPred = new CharField();
  private static IntegerField brojIzlaz = new IntegerField();
  private static CharField spol = new CharField();
  private static CharField brojRjesenje = new CharField();
  private static IntegerField genBrojRjesenje = new IntegerField();

  private static IntegerField sifVU = new IntegerField();
  private static CharField rjesenjeIzdanoTemeljem = new CharField();
  private static WrapperField[] studFields;
  /**
   * The loop reads terminIspitPov fields right after fetching a row of dbc, so the caller must
   * pass a cursor opened over this wrapper.
   */
  private static TerminIspitPovWrapper terminIspitPov;
  private static DjelIspitPovWrapper djelIspitPov;
  private static Object[] djelIspitPovFetchFields;
  private static DbCursor dbc;
  private static DbCursor dbcClan;
  /**
   * Holds term keys that are compared against sifTerminIspitPov.getInteger(), so its elements must
   * be Integers.
   */
  private static Set selectedSet;
  /**
   * Cache from a person's formatted key to title text, filled by getOsobaTitula and recreated on
   * each createOdlukaIspitPov call.
   */
  private static Map titulaMap;

  static CharField nazMjestoVU = new CharField();
  static CharField predBrojVrDokum = new CharField();
  static CharField temeljVrDokum = new CharField();
  static IntegerField sifDuznost = new IntegerField();
  static CharField kratNazDuznost = new CharField();
  /**
   * printTekst is a single field reused for nearly every element; this works because
   * getDefaultWrapperFieldNode copies its string into a text node at once.
   */
  private static String tekst;
  private static CharField printTekst = new CharField();

  /**
   * Throws CustomException when the document-type procedure returns no duty for a term's decision
   * date, which aborts the whole document rather than skipping that term.
   */
  public static Document createOdlukaIspitPov(TerminIspitPovWrapper terminIspitPov, DbCursor dbc, Set set,
					      String nazGenOrgJed, int sifTemOrgJed, String nazTemOrgJed,
					      String vrstaIspita, String datumRok)
      throws Exception, SQLException {
    Document document = null;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();
    document = builder.newDocument();
    // From here on, reads on the default connection use dirty-read isolation.
    DbManager.getDefaultToolkit().getDatabaseProvider().setIsolationToDirtyRead(DbManager.getDefaultConnection());

    OdlukaIspitPovXML.terminIspitPov = terminIspitPov;
    OdlukaIspitPovXML.dbc = dbc;
    OdlukaIspitPovXML.selectedSet = set;
    OdlukaIspitPovXML.nazTemOrgJed = nazTemOrgJed;
    OdlukaIspitPovXML.sifTemOrgJed = sifTemOrgJed;
    OdlukaIspitPovXML.nazGenOrgJed = nazGenOrgJed;
    OdlukaIspitPovXML.vrstaIspita = vrstaIspita;
    OdlukaIspitPovXML.datumRok = datumRok;

    // The document actually filled and returned is the one obtained here.
    document = XMLServices.getEmptyDocument();

    // djelIspitPov
    RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
    // Members are ordered by rbrIspitPov, so the member with number 1, who gets the chair wording
    // below, is fetched first.
    rwec.setAttachPattern("/djelIspitPov");
    djelIspitPov = new DjelIspitPovWrapper(rwec);
    djelIspitPov.setOrderBy(new WrapperField[]{djelIspitPov.rbrIspitPov});
    djelIspitPovFetchFields = new Object[]{djelIspitPov};

    titulaMap = new HashMap();
    titulaMap.clear();

    int sifVrDokum;
    // "K".equals also copes with a null vrstaIspita; for example "K" gives code 10, and any other
    // value, null included, gives 11.
    if ("K".equals(vrstaIspita)) { sifVrDokum = 10; } else { sifVrDokum = 11; }

    // Saved so the caller's cursor can be put back on its original row after the loop moves it.
    int currTermin = dbc.getCurrentPosition();
    int rbrTermin;

    // mjesto VU
    nazMjestoVU.setNull();
    // Fetched once per call, because the org unit is fixed for all terms; it is cleared first so
    // the isNull test later reflects this query.
    DbStatement.executeSelectIntoAndRelease("SELECT nazMjesto FROM vMjesto, orgJed" +
					    " WHERE vMjesto.oznDrzava = orgJed.oznDrzava" +
					    " AND vMjesto.postOzn = orgJed.postOzn" +
					    " AND orgJed.sifOrgJed = " + sifTemOrgJed,
					    new WrapperField[]{nazMjestoVU});

    // studenti - polja
    studFields = new WrapperField[]{JMBAG, mbrStudStari, imeStud, prezStud, sifPred, nazPred,
				    brojIzlaz, spol,
				    brojRjesenje, genBrojRjesenje, sifVU, rjesenjeIzdanoTemeljem};

    Element odlukeZaIspis = document.createElement("odlukeZaIspis");
    document.appendChild(odlukeZaIspis);

    // petlja termina
    for (rbrTermin = 1; rbrTermin <= dbc.getRowCount(); rbrTermin++) {

      dbc.fetchAbsolute(rbrTermin);
      // A term is processed only if its key is in the selected set, objavRaspIspitPov is not "N"
      // and datumOdluka is set.
      if (!selectedSet.contains(terminIspitPov.sifTerminIspitPov.getInteger()) ||
	  terminIspitPov.objavRaspIspitPov.getString().equals("N") || terminIspitPov.datumOdluka.isNull())
	  continue;

      // clanovi
      dbcClan = new DbCursor();
      djelIspitPov.clearQbeStrings();
      // Clearing the QBE strings first keeps the previous term's filter from remaining on the
      // query.
      djelIspitPov.sifTerminIspitPov.setQbeString(terminIspitPov.sifTerminIspitPov.getString());
      dbcClan.openAndRelease(djelIspitPov.getQBEManager().makeQuery(djelIspitPovFetchFields, true), djelIspitPovFetchFields);

      // predbroj vrste dokumenta, temelj rješenja i dužnost potpisnika
      predBrojVrDokum.setNull(); temeljVrDokum.setNull();
      sifDuznost.setNull(); kratNazDuznost.setNull();
      // The procedure receives the exam group, the document code chosen above and the decision
      // date, and returns three values in the order of the fields listed.
      DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE vrDokumNaDan (VUIspitGrupa (" +
					      terminIspitPov.sifIspitGrupa.getQuotedFormatted() + "), " +
					      sifVrDokum + ", " +
					      terminIspitPov.datumOdluka.getQuotedFormatted() + ")",
					      new WrapperField[]{predBrojVrDokum, temeljVrDokum, sifDuznost} );

      if (sifDuznost.isNull()) {
	CustomException ce = new CustomException("Nije mogu\u0107e ispisati Odluku jer \nnije opisana Vrsta dokumenta za datum dono\u0161enja odluke!");
	throw ce;
      }

      // kratica dužnosti
      DbStatement.executeSelectIntoAndRelease("SELECT CASE " +
					      "(SELECT spol FROM vOsobaPub WHERE oznOsoba = " + terminIspitPov.oznOsobaOdluka.getQuotedFormatted() + ") " +
					      " WHEN '\u017d' THEN kratNazDuznostZ ELSE kratNazDuznostM END " +
					      "FROM vDuznost WHERE sifDuznost = " + sifDuznost.getQuotedFormatted(),
					      new WrapperField[]{kratNazDuznost});

      // studenti
      RjesStudIspitPovWrapper rjesStudIspitPovWrapper = new RjesStudIspitPovWrapper();
      StudVUOPWrapper studVUOPWrapper = new StudVUOPWrapper();
      // The select list must keep the order of studFields; the correlated subquery supplies a
      // per-student basis for the decision, and rows are sorted by surname, first name, then
      // JMBAG.
      String studUpit = "SELECT studIspitPov.JMBAG, studVUOP.mbrStudStari, studOP.imeStud, studOP.prezStud, " +
	  " studIspitPov.sifPred, vpred.nazPred, ispit.rbrIzlaz, " +
	  " studOP.spol, " +
	  " studIspitPov.brojRjesenje, " +
	  " studIspitPov.genBrojRjesenje, " +
	  " ispit.sifVU, " +
	  " (SELECT rjesenjeIzdanoTemeljem FROM " + rjesStudIspitPovWrapper.getTableSelectName() + " rjesStudIspitPov " +
	  "   WHERE rjesStudIspitPov.JMBAG = ispit.JMBAG " +
	  "   AND rjesStudIspitPov.sifPred = ispit.sifPred " +
	  "   AND rjesStudIspitPov.datumRok = ispit.datumRok) " +
	  "FROM studIspitPov, studOP, " + studVUOPWrapper.getTableSelectName() + " studVUOP, ispit, vpred " +
	  "WHERE studIspitPov.JMBAG = studOP.JMBAG " +
	  "AND studIspitPov.JMBAG = ispit.JMBAG " +
	  "AND studIspitPov.sifPred = ispit.sifPred " +
	  "AND studIspitPov.datumRok = ispit.datumRok " +
	  "AND studIspitPov.sifPred = ispit.sifPred " +
	  "AND studOP.JMBAG = studVUOP.JMBAG " +
	  "AND studVUOP.sifVU = ispit.sifVU " +
	  "AND studIspitPov.sifPred = vpred.sifPred " +
	  "AND studIspitPov.sifTerminIspitPov = " +
	  terminIspitPov.sifTerminIspitPov.getQuotedFormatted() +
	  " ORDER BY studOP.prezStud, studOP.imeStud, studIspitPov.JMBAG";

      DbCursor dbcStud = new DbCursor();
      dbcStud.openAndRelease(studUpit, studFields);
      int rbrStud;

      for (rbrStud = 1; rbrStud <= dbcStud.getRowCount(); rbrStud++) {

	dbcStud.fetchAbsolute(rbrStud);

	Element odlukaIspitPov = document.createElement("odlukaIspitPov");
	odlukeZaIspis.appendChild(odlukaIspitPov);

	Element headerElement = document.createElement("header");
	odlukaIspitPov.appendChild(headerElement);

	Element orgJedNode = document.createElement("orgJed");
	headerElement.appendChild(orgJedNode);

	// Two nazOrgJed elements are written under orgJed, the general org unit name first and the
	// term's org unit name second.
	printTekst.setValue(nazGenOrgJed);
	Element elementNode = getDefaultWrapperFieldNode(document, printTekst, "nazOrgJed");
	orgJedNode.appendChild(elementNode);

	printTekst.setValue(nazTemOrgJed);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "nazOrgJed");
	orgJedNode.appendChild(elementNode);

	// broj rjesenja
	tekst = "Broj ";
	// Example: a prefix "X" with brojRjesenje null and genBrojRjesenje 57 gives "Broj X/57", and
	// with no prefix it gives "Broj 57".
	if (!predBrojVrDokum.isNull()) {
	  tekst = tekst + predBrojVrDokum.getString() + "/";
	}
	if (brojRjesenje.isNull()) {
	  tekst = tekst + genBrojRjesenje.getString();
	} else {
	  tekst = tekst + brojRjesenje.getString();
	}

	printTekst.setValue(tekst);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "brojRjesenje");
	headerElement.appendChild(elementNode);


	// mjesto i vrijeme odluke
	tekst = terminIspitPov.datumOdluka.getFormatted();

	// With a place name P the text becomes "P, " followed by the formatted decision date; without
	// one only the date remains.
	if (!nazMjestoVU.isNull()) {
	  tekst = nazMjestoVU.getValue() + ", " + tekst;
	}

	printTekst.setValue(tekst);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "mjestoVrijemeOdluke");
	headerElement.appendChild(elementNode);

	Element bodyElement = document.createElement("body");
	odlukaIspitPov.appendChild(bodyElement);

	// The wording of the four body elements depends on the student's spol: one set for 'Ž', the
	// other for every other value.
	if (spol.getString().equals("\u017d")) {

	  printTekst.setValue("Studentica");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "spol-a");
	  bodyElement.appendChild(elementNode);

	  printTekst.setValue("studenticu");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "spol-b");
	  bodyElement.appendChild(elementNode);

	  printTekst.setValue("polagala");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "polaganje");
	  bodyElement.appendChild(elementNode);

	  printTekst.setValue("podnijela");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "zalba");
	  bodyElement.appendChild(elementNode);


	} else {

	  printTekst.setValue("Student");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "spol-a");
	  bodyElement.appendChild(elementNode);

	  printTekst.setValue("studenta");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "spol-b");
	  bodyElement.appendChild(elementNode);

	  printTekst.setValue("polagao");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "polaganje");
	  bodyElement.appendChild(elementNode);

	  printTekst.setValue("podnio");
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "zalba");
	  bodyElement.appendChild(elementNode);

	}

	tekst = imeStud.getValue() + " " + prezStud.getValue();
	printTekst.setValue(tekst);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "imePrezStud");
	bodyElement.appendChild(elementNode);

	// Example: JMBAG J and old number M give "J (M)"; with no old number only J is written.
	tekst = JMBAG.getString();
	if (!mbrStudStari.isNull()) {
	  tekst = tekst + " (" + mbrStudStari.getValue() + ")";
	}
	printTekst.setValue(tekst);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "JMBAG");
	bodyElement.appendChild(elementNode);

	// These fields are written directly, with their current row values as text.
	elementNode = getDefaultWrapperFieldNode(document, brojIzlaz, "rbrIzlaz");
	bodyElement.appendChild(elementNode);

	elementNode = getDefaultWrapperFieldNode(document, nazPred, "nazPred");
	bodyElement.appendChild(elementNode);

	// The student's own basis, when set, overrides the term-wide basis from the document-type
	// procedure.
	elementNode = getDefaultWrapperFieldNode(document, rjesenjeIzdanoTemeljem.isNull() ? temeljVrDokum : rjesenjeIzdanoTemeljem,
						 "temeljVrDokum");
	bodyElement.appendChild(elementNode);

	printTekst.setValue(terminIspitPov.datumIspit.getFormatted());
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "datumIspit");
	bodyElement.appendChild(elementNode);

	printTekst.setValue(terminIspitPov.satIspitOd.getFormatted());
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "satIspit");
	bodyElement.appendChild(elementNode);

	// Uses the hall label when one exists, otherwise the place description; a street address is
	// appended in parentheses whenever set, and the leading space is kept in the text.
	if (!terminIspitPov.dvorana.oznDvorana.isNull()) {
	  tekst = " dvorana " + terminIspitPov.dvorana.oznDvorana.getValue();
	} else {
	  tekst = " " + terminIspitPov.opisMjestoIspitPov.getValue();
	}
	if (!terminIspitPov.dvorana.ulicaBr.isNull()) {
	  tekst = tekst + " (" + terminIspitPov.dvorana.ulicaBr.getValue() + ")";
	}

	printTekst.setValue(tekst);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "mjestoIspit");
	bodyElement.appendChild(elementNode);

	Element potpisnikElement = document.createElement("potpisnik");
	bodyElement.appendChild(potpisnikElement);

	elementNode = getDefaultWrapperFieldNode(document, kratNazDuznost, "nazDuznost");
	potpisnikElement.appendChild(elementNode);

	// titula potpisnika
	tekst = getOsobaTitula(terminIspitPov.oznOsobaOdluka, sifVU);
	printTekst.setValue(tekst);
	elementNode = getDefaultWrapperFieldNode(document, printTekst, "imePrezPotpisnik");
	potpisnikElement.appendChild(elementNode);

	Element komisijaElement = document.createElement("komisija");
	bodyElement.appendChild(komisijaElement);

  	int rbrClan;
	// Every student of a term gets the same committee, re-read from dbcClan by position.
	for (rbrClan = 1; rbrClan <= dbcClan.getRowCount(); rbrClan++) {

	  dbcClan.fetchAbsolute(rbrClan);

	  Element clanElement = document.createElement("clan");
	  komisijaElement.appendChild(clanElement);

	  elementNode = getDefaultWrapperFieldNode(document, djelIspitPov.rbrIspitPov, "rbrClan");
	  clanElement.appendChild(elementNode);

	  // This local spol shadows the static field, so the student's spol value is left untouched.
	  CharField spol = new CharField();                        
	  DbStatement.executeSelectIntoAndRelease("SELECT spol FROM vOsobaPub " + "WHERE oznOsoba = " +                                                                      djelIspitPov.oznOsoba.getQuotedFormatted(), new WrapperField[] { spol });
	  tekst = getOsobaTitula(djelIspitPov.oznOsoba, sifVU);

	  // The member numbered 1 gets the chair wording matching their spol; every other member gets
	  // the member wording.
	  if (djelIspitPov.rbrIspitPov.getIntValue() == 1) {
	    if (spol.getString().equals("\u017d")) {
	      tekst = tekst + ", predsjednica";
	    } else {
	      tekst = tekst + ", predsjednik";
	    }
	  } else {
	    tekst = tekst + ", \u010dlan";
	  }

	  printTekst.setValue(tekst);
	  elementNode = getDefaultWrapperFieldNode(document, printTekst, "imePrezClan");
	  clanElement.appendChild(elementNode);

	}  // kraj clanovi

      } // kraj studenti

    } // kraj termini

    // Puts the caller's cursor back on the row saved before the loop.
    dbc.fetchAbsolute(currTermin);

    return document;

  }
  
   /**
    * Needs titulaMap to exist, so createOdlukaIspitPov must have run first; a missing or empty
    * cached title runs the procedure, and its result is stored even when empty, so empty titles
    * are queried again on every call.
    */
   public static String getOsobaTitula(CharField oznOsoba,
					IntegerField sifUstanova) throws SQLException 
    {
	String titula = (String) titulaMap.get(oznOsoba.getFormatted());
	String upit;
	CharField osobaTitula = new CharField();

	if (titula != null && !titula.equals("")){
	    return titula;
	}else{
	    upit = "EXECUTE PROCEDURE getOsobaTitula (" + oznOsoba.getQuotedFormatted() + ", " + sifUstanova.getQuotedFormatted() + ", 0, 0)";

	    DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[]{osobaTitula});

	    titulaMap.put(oznOsoba.getFormatted(), osobaTitula.getString());
	    return osobaTitula.getString();
	}  
    }
  

  /**
   * The text is taken from wf.getString() at call time, so later changes to wf do not alter the
   * element.
   */
  public static Element getDefaultWrapperFieldNode(Document document, WrapperField wf, String tag) {

    Element wfieldNode = document.createElement(tag);
    wfieldNode.appendChild(document.createTextNode(wf.getString()));

    return wfieldNode;
  }

  /**
   * Uses the field's own name as the tag.
   */
  public static Element getDefaultWrapperFieldNode(Document document, WrapperField wf) {
    return getDefaultWrapperFieldNode(document, wf, wf.getName());
  }


}
