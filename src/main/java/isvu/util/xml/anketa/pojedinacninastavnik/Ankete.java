/*
 * Builds one XML Document from rows tied to the tmpAnketaNast table, in two ways. createReport
 * chains twelve loader objects: each gets a SQL join condition on tmpAnketaNast and a parent,
 * which is either the root element or an earlier loader, and each loadIntoXML call comes after its
 * parent's call. createReportAlternative instead reads stored XML documents from anketniListXml
 * and copies each one under the root. It collects distinct keys from their id and vrNast elements
 * and then runs one lookup query per key to fill a katalog section. numericLiteral checks the
 * numeric values spliced into those lookup queries.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.anketa.AnketaWrapper;
import isvu.db.wrapper.anketa.ElementWrapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has only static methods and no fields, so nothing is kept between calls.
 */
public class Ankete {

  /** Returns document containing anketa data.
   */
  public static Document createReport(DatabaseToolkit toolkit, Connection dbConnection) throws CustomException, SQLException {   

    Document xmlData = null;
    xmlData = XMLServices.getEmptyDocument();    
    // Initialize root element
    Element rootElement = null;
    
    rootElement = xmlData.createElement("ankete");
    xmlData.appendChild(rootElement); //spaja rootElement u xmlData
    
       
    // The top-level loader, attached directly to the root element; every later loader hangs,
    // directly or through others, from this one.
    Anketa anketa = new Anketa(toolkit, dbConnection);
    // The map flag is true on exactly the loaders later passed as a parent and false on the four
    // leaf loaders: OpciPodaci, Nastavnik and the two answer loaders.
    anketa.setBuildHashMapOfElements(true);
    // The where part is a condition fragment with no WHERE keyword. It joins kalendarAnketa to
    // tmpAnketaNast on five key columns, so only key combinations present in tmpAnketaNast are
    // loaded.
    anketa.setWherePart(" kalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                        " AND kalendarAnketa.sifOrgJed = tmpAnketaNast.sifOrgJed" +
                        " AND kalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                        " AND kalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                        " AND kalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast"); 
    // This is the only call whose parent is a DOM element rather than a loader, and it passes null
    // as the container name.
    anketa.loadIntoXML(xmlData, rootElement, "anketa", null);

    OpciPodaci opciPodaci = new OpciPodaci(toolkit, dbConnection);
    opciPodaci.setBuildHashMapOfElements(false);
    opciPodaci.setWherePart(" kalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                            " AND kalendarAnketa.sifOrgJed = tmpAnketaNast.sifOrgJed" +
                            " AND kalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                            " AND kalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                            " AND kalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast"); 
    // Uses the same five-column filter as the Anketa loader and takes that loader as its parent.
    opciPodaci.loadIntoXML(xmlData, anketa, "opciPodaci", null);
    
    //rezultati nastavnika za anketu
    RezultatAnketeNastavnik rezultat = new RezultatAnketeNastavnik(toolkit, dbConnection);
    rezultat.setBuildHashMapOfElements(true);
    // Adds vOsobaPub.oznOsoba to the five keys, narrowing results to the person stored in the
    // matching tmpAnketaNast row.
    rezultat.setWherePart(" kalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
      " AND kalendarAnketa.sifOrgJed = tmpAnketaNast.sifOrgJed" +
      " AND kalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
      " AND kalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
      " AND kalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
      " AND vOsobaPub.oznOsoba = tmpAnketaNast.oznOsoba");
    // The last argument, rezultatiAnkete, is a container name, unlike the null passed for
    // OpciPodaci.
    rezultat.loadIntoXML(xmlData, anketa, "rezultatAnketeNastavnik", "rezultatiAnkete");
    
    Nastavnik nastavnik = new Nastavnik(toolkit,dbConnection);
    nastavnik.setBuildHashMapOfElements(false);
    // Same six conditions as the RezultatAnketeNastavnik loader; its parent is that loader.
    nastavnik.setWherePart(" kalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                           " AND kalendarAnketa.sifOrgJed = tmpAnketaNast.sifOrgJed" +
                           " AND kalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                           " AND kalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                           " AND kalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                           " AND vOsobaPub.oznOsoba = tmpAnketaNast.oznOsoba");
    nastavnik.loadIntoXML(xmlData,rezultat, "nastavnik", null);
    
    Predmet predmet = new Predmet(toolkit,dbConnection);
    predmet.setBuildHashMapOfElements(true);
    // From here on the filter uses predKalendarAnketa, whose org unit column sifVu is matched
    // against tmpAnketaNast.sifOrgJed, and it matches the person through
    // izvodjacGrupaZaNast.oznOsoba. This exact text is repeated in every later loader except
    // OdgovorPredmet.
    predmet.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                         " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                         " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                         " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                         " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                         " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");
    // Predmet is the parent of two branches: the subject question groups at the next step and the
    // NastGrupa chain further down.
    predmet.loadIntoXML(xmlData,rezultat, "predmetVrstaNastave", "predmetiVrsteNastave");
    
    GrupaPitanjaPredmet grupaPitanjaPred = new GrupaPitanjaPredmet(toolkit,dbConnection);
    grupaPitanjaPred.setBuildHashMapOfElements(true);
    grupaPitanjaPred.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                                  " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                                  " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                                  " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                                  " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                                  " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");
    // The element name grupaPitanja is reused by the NastGrupa branch; only the container names
    // differ, grupePitanjaPredmet here and grupePitanjaNastGrupa there.
    grupaPitanjaPred.loadIntoXML(xmlData,predmet, "grupaPitanja", "grupePitanjaPredmet");    
    
    PitanjePredmet pitanjePredmet = new PitanjePredmet(toolkit,dbConnection);
    pitanjePredmet.setBuildHashMapOfElements(true);
    pitanjePredmet.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                                " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                                " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                                " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                                " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                                " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");  
    // Its parent is the question-group loader from the previous step, giving the chain predmet,
    // group, question.
    pitanjePredmet.loadIntoXML(xmlData,grupaPitanjaPred, "pitanje", "pitanjaPredmet");  
    
    OdgovorPredmet odgovorZaPred = new OdgovorPredmet(toolkit, dbConnection);
    odgovorZaPred.setBuildHashMapOfElements(false);
    // The only loader filtered through pristupnikPredAnAnketa instead of a calendar table; the
    // person is matched through pristupnikVrNastPredAnAnketa.oznOsoba.
    odgovorZaPred.setWherePart(" pristupnikPredAnAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                               " AND pristupnikPredAnAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                               " AND pristupnikPredAnAnketa.akGodina = tmpAnketaNast.akGodina" +
                               " AND pristupnikPredAnAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                               " AND pristupnikPredAnAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                               " AND pristupnikVrNastPredAnAnketa.oznOsoba = tmpAnketaNast.oznOsoba");  
    // Answers are the leaf of the subject branch, so the map flag for this loader is false.
    odgovorZaPred.loadIntoXML(xmlData, pitanjePredmet, "odgovor", "odgovori");
    
//--------------- IZVODJAC GRUPE -------------------    
    NastGrupa nastGrupa = new NastGrupa(toolkit,dbConnection);
    // Second branch under Predmet: it uses the same predKalendarAnketa filter as the subject
    // branch.
    nastGrupa.setBuildHashMapOfElements(true);
    nastGrupa.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                         " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                         " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                         " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                         " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                         " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");
    nastGrupa.loadIntoXML(xmlData,predmet, "nastGrupa", "nastGrupe");
    
    GrupaPitanjaNastGrupa grupaPitanja = new GrupaPitanjaNastGrupa(toolkit,dbConnection);
    grupaPitanja.setBuildHashMapOfElements(true);
    grupaPitanja.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                         " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                         " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                         " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                         " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                         " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");
    // Its parent is nastGrupa, so these groups belong under NastGrupa elements, not under the
    // subject's own question groups.
    grupaPitanja.loadIntoXML(xmlData,nastGrupa, "grupaPitanja", "grupePitanjaNastGrupa");    
    
    PitanjeNastGrupa pitanjeNastGrupa = new PitanjeNastGrupa(toolkit,dbConnection);
    pitanjeNastGrupa.setBuildHashMapOfElements(true);
    pitanjeNastGrupa.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                                  " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                                  " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                                  " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +                                  
                                  " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                                  " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");  
    // Mirrors the subject question step, with the NastGrupa question-group loader as parent.
    pitanjeNastGrupa.loadIntoXML(xmlData,grupaPitanja, "pitanje", "pitanjaNastGrupa");  
    
    OdgovorNastGrupa odgovorZaIzvodjaca = new OdgovorNastGrupa(toolkit, dbConnection);
    odgovorZaIzvodjaca.setBuildHashMapOfElements(false);
    odgovorZaIzvodjaca.setWherePart(" predKalendarAnketa.sifAnketa = tmpAnketaNast.sifAnketa" +
                               " AND predKalendarAnketa.sifVu = tmpAnketaNast.sifOrgJed" +
                               " AND predKalendarAnketa.akGodina = tmpAnketaNast.akGodina" +
                               " AND predKalendarAnketa.oznElUstNast = tmpAnketaNast.oznElUstNast" +
                               " AND predKalendarAnketa.rbrElUstNast = tmpAnketaNast.rbrElUstNast" +
                               " AND izvodjacGrupaZaNast.oznOsoba = tmpAnketaNast.oznOsoba");  
    // Same element and container names as the subject answers, but under the NastGrupa question
    // loader.
    odgovorZaIzvodjaca.loadIntoXML(xmlData, pitanjeNastGrupa, "odgovor", "odgovori");    
    
           
    return xmlData;
    
     
  }
  
  /** Returns document containing anketa data.
   */
  public static Document createReportAlternative(DatabaseToolkit toolkit, Connection dbConnection) throws CustomException, SQLException {   
    
    Document xmlDataTotal = null;
    
    IntegerField sifAnketa = new IntegerField(toolkit);
    IntegerField sifOrgJed = new IntegerField(toolkit);
    CharField oznNastavnik = new CharField(toolkit);
    IntegerField sifPred = new IntegerField(toolkit);
    SmallintField akGodina = new SmallintField(toolkit);
    SmallintField rbrElUstNast = new SmallintField(toolkit);
    CharField oznElUstNast = new CharField(toolkit);
    LongvarcharField xmlOdgovor = new LongvarcharField(toolkit);
    
    // temp varijable
    CharField imeNastavnik = new CharField(toolkit);
    // These lookup fields are reused on every query iteration below; each select overwrites them
    // before their values are read.
    CharField prezNastavnik = new CharField(toolkit);
    CharField nazPred = new CharField(toolkit);
    CharField nazVrNast = new CharField(toolkit);
    CharField nazAnketa = new CharField(toolkit);
    CharField nazVU = new CharField(toolkit);
    CharField nazNadOrgJed = new CharField(toolkit);
        
    // Each map is used as a set, with key and value the same string, so a key repeated across rows
    // is stored once. HashMap order means catalogue entries come out in no fixed order.
    Map<String, String> nastavnici = new HashMap<String, String>();
    Map<String, String> predmeti = new HashMap<String, String>();
    Map<String, String> ankete = new HashMap<String, String>();
    Map<String, String> sastavnice = new HashMap<String, String>();
    Map<String, String> vrsteNastave = new HashMap<String, String>();
    
    // The array order matches the column order of the main SELECT below, from sifAnketa through
    // xmlOdgovor; the other arrays likewise match their own queries.
    WrapperField[] wfieldsMain = { sifAnketa, sifOrgJed, oznNastavnik, sifPred, akGodina, rbrElUstNast, oznElUstNast, xmlOdgovor };
    WrapperField[] wfieldsNast = { imeNastavnik, prezNastavnik };
    WrapperField[] wfieldsPred = { nazPred };
    WrapperField[] wfieldsVrsteNastave = { nazVrNast };    
    // Holds two fields because the org unit query returns the unit name first and its parent unit
    // name second.
    WrapperField[] wfieldsVU = { nazVU, nazNadOrgJed };
    WrapperField[] wfieldsAnketa = { nazAnketa };
                    
    
    xmlDataTotal = XMLServices.getEmptyDocument();     
    
    Element rootElement = null;
    Element katalogElement = null;
    Element nastavniciElement = null;
    Element predmetiElement = null;
    Element vrsteNastaveElement = null;
    Element anketaElement = null;
    
    // The root is named anketa here, whereas createReport uses ankete.
    rootElement = xmlDataTotal.createElement("anketa");
    xmlDataTotal.appendChild(rootElement); //spaja rootElement u xmlDataTotal
    
    // katalog is filled but not attached until the end, so it becomes the last child of the root,
    // after every imported document.
    katalogElement = xmlDataTotal.createElement("katalog");
    
    anketaElement = xmlDataTotal.createElement("opciPodaci");
    katalogElement.appendChild(anketaElement);
    
    
    nastavniciElement = xmlDataTotal.createElement("nastavnici");
    katalogElement.appendChild(nastavniciElement);

    predmetiElement = xmlDataTotal.createElement("predmeti");
    katalogElement.appendChild(predmetiElement);
    
    vrsteNastaveElement = xmlDataTotal.createElement("vrsteNastave");
    katalogElement.appendChild(vrsteNastaveElement);
    
    
    
            
 
    // Joins each stored document to tmpAnketaNast on the five survey keys, and also on the teacher
    // column matched to oznOsoba.
    String upit = "SELECT anketniListXml.sifAnketa " +
                   ", anketniListXml.sifOrgJed " + 
                   ", anketniListXml.oznNastavnik " +
                   ", anketniListXml.sifPred " +
                   ", anketniListXml.akGodina " +
                   ", anketniListXml.rbrElUstNast " +
                   ", anketniListXml.oznElUstNast " +
                   ", anketniListXml.xmlOdgovor " +
                   "FROM " + //anketni list JOINa tmpAnketaNast
                   "anketniListXml  " +
                   " , tmpAnketaNast " +                   
                   "WHERE anketniListXml.sifAnketa = tmpAnketaNast.sifAnketa " +
                   "  AND anketniListXml.sifOrgJed = tmpAnketaNast.sifOrgJed " +
                   "  AND anketniListXml.akGodina = tmpAnketaNast.akGodina " +
                   "  AND anketniListXml.oznElUstNast = tmpAnketaNast.oznElUstNast " +
                   "  AND anketniListXml.rbrElUstNast = tmpAnketaNast.rbrElUstNast " +
                   "  AND anketniListXml.oznNastavnik = tmpAnketaNast.oznOsoba";

    
    DbCursor dbc = new DbCursor(toolkit,dbConnection);
    // The cursor is opened with wfieldsMain bound, so each fetch writes the row's columns into
    // those eight fields.
    dbc.openAndRelease(upit, wfieldsMain);
        
    //dohvaća redom records, ti recordi su anketni listovi pojedinačnih nastavnika
    for (int i = 1 ; i <= dbc.getRowCount() ; i++)
    {     
      // Rows are addressed from 1 to getRowCount. After this call xmlOdgovor, akGodina and the
      // other bound fields hold row i.
      dbc.fetchAbsolute(i);
      
      //parsira ulazni anketni list      
      Document xmlAnList = XMLServices.loadXMLDocument(xmlOdgovor.getString(), "cp1250");
      
      // Only the first id element is read; its attributes, not the selected columns, supply the
      // keys collected for the catalogue.
      NodeList idElementList = xmlAnList.getElementsByTagName("id");
      Element idElement = (Element)idElementList.item(0);
      
      //importira XML (record) u glavni dokument
      Node importedNode = xmlDataTotal.importNode(xmlAnList.getDocumentElement(), true);
      // importNode makes a deep copy owned by xmlDataTotal. DOM rejects appending a node that
      // belongs to another Document with WRONG_DOCUMENT_ERR.
      rootElement.appendChild(importedNode);
      
      String sifPredString = idElement.getAttribute("sifPred");
      String sifVUString = idElement.getAttribute("sifVU");
      String oznNastavnikString = idElement.getAttribute("oznNastavnik");
      String sifAnketaString = idElement.getAttribute("sifAnketa");
      
      // With two rows for the same teacher and subject, each of these maps still ends up with one
      // entry for those values.
      nastavnici.put(oznNastavnikString,oznNastavnikString);
      predmeti.put(sifPredString,sifPredString);
      ankete.put(sifAnketaString,sifAnketaString);
      sastavnice.put(sifVUString,sifVUString);
      
      // getElementsByTagName matches vrNast at any depth in the parsed document, so every oznVn
      // value is collected, not only top-level ones.
      NodeList vrNastList = xmlAnList.getElementsByTagName("vrNast");
      
      for (int k = 0; k < vrNastList.getLength() ; k++) {
        Element vrNastElement = (Element)vrNastList.item(k);
        String oznVrNastString = vrNastElement.getAttribute("oznVn");
        vrsteNastave.put(oznVrNastString,oznVrNastString);  
      }              
    }    
    
    // With no rows, the four catalogue sections stay empty and the method returns here. This also
    // keeps it.next() below from throwing NoSuchElementException.
    if (ankete.isEmpty()) {
      rootElement.appendChild(katalogElement);
      return xmlDataTotal;
    }
    Iterator<String> it =  ankete.values().iterator();
    // Only one survey key is used. If the rows carried several distinct sifAnketa values, which
    // one is taken depends on HashMap iteration order.
    String sifAnketaString = it.next();
      
    ElementWrapper elementWrapper = new ElementWrapper();
    // The table names come from the wrappers' getTableSelectName, so the query follows whatever
    // names they report.
    AnketaWrapper anketaWrapper = new AnketaWrapper();
    
    //stvarna anketa iz tabele
    String upit3 = "SELECT nazElement " +
     "FROM " + anketaWrapper.getTableSelectName() + " anketa, " + elementWrapper.getTableSelectName() + " element " +
     "WHERE anketa.sifAnketa = element.sifElement " +
       "  AND anketa.sifAnketa = " + numericLiteral(sifAnketaString);
    
    // Fills nazAnketa, the only field in wfieldsAnketa, with the element name for that survey key.
    DbStatement.executeSelectIntoAndRelease(upit3, wfieldsAnketa);
   
    Element newElement = xmlDataTotal.createElement("sifAnketa");
    newElement.appendChild(xmlDataTotal.createTextNode(sifAnketaString));
    anketaElement.appendChild(newElement);
    
    newElement = xmlDataTotal.createElement("nazAnketa");
    newElement.appendChild(xmlDataTotal.createTextNode(nazAnketa.getString()));
    anketaElement.appendChild(newElement);
    
    // akGodina, rbrElUstNast and oznElUstNast are cursor fields, so they hold the last fetched
    // row. For example, with three rows they show row 3's values.
    newElement = xmlDataTotal.createElement("akGodina");
    newElement.appendChild(xmlDataTotal.createTextNode(akGodina.getString()));
    anketaElement.appendChild(newElement);
    
    newElement = xmlDataTotal.createElement("rbrElUstNast");
    newElement.appendChild(xmlDataTotal.createTextNode(rbrElUstNast.getString()));
    anketaElement.appendChild(newElement);
    
    newElement = xmlDataTotal.createElement("oznElUstNast");
    newElement.appendChild(xmlDataTotal.createTextNode(oznElUstNast.getString()));
    anketaElement.appendChild(newElement);

    
    it =  sastavnice.values().iterator();    
    // sastavnice gets an entry on every row that ankete does, so after the empty check above this
    // next() has a value. Again, one key is picked by HashMap order.
    String sifVUString = it.next();
    
    // Self-joins vOrgJed to get the unit's name and the name of its parent unit; a unit with no
    // parent row matches nothing here.
    String upit4 = "SELECT orgJed.nazOrgJed   " +
                    ", nadOrgJed.nazOrgJed FROM vOrgJed AS orgJed, vOrgJed AS nadOrgJed " +
                   "WHERE orgJed.sifNadOrgJed = nadOrgJed.sifOrgJed " +
                   "  AND orgJed.sifOrgJed = " + numericLiteral(sifVUString);
    
    DbStatement.executeSelectIntoAndRelease(upit4, wfieldsVU);
    
    newElement = xmlDataTotal.createElement("sifVU");
    newElement.appendChild(xmlDataTotal.createTextNode(sifVUString));
    anketaElement.appendChild(newElement);
    
    newElement = xmlDataTotal.createElement("nazVU");
    newElement.appendChild(xmlDataTotal.createTextNode(nazVU.getString()));
    anketaElement.appendChild(newElement);
    
    newElement = xmlDataTotal.createElement("nazNadOrgJed");
    newElement.appendChild(xmlDataTotal.createTextNode(nazNadOrgJed.getString()));
    anketaElement.appendChild(newElement);
    
                
    it =  nastavnici.values().iterator();
    // Runs one name lookup per distinct teacher and appends one nastavnik element for each.
    while (it.hasNext()) {
        
      String oznNastString = it.next();
      
      Element nastavnikElement = xmlDataTotal.createElement("nastavnik");

      // Doubling single quotes keeps the value inside the SQL string literal; for example, O'Brien
      // becomes 'O''Brien'.
      String upit1 = "SELECT osoba.imeOsoba " +
                     ", osoba.prezOsoba " +
                     "FROM osoba " +
                     "WHERE osoba.oznOsoba = '" + oznNastString.replace("'", "''") + "'";          
                      
      DbStatement.executeSelectIntoAndRelease(upit1, wfieldsNast);
      
      // The key and the looked-up first and last names are stored as attributes, not as child
      // elements as in opciPodaci.
      nastavnikElement.setAttribute("oznNastavnik", oznNastString);
      nastavnikElement.setAttribute("imeNastavnik", imeNastavnik.getString());
      nastavnikElement.setAttribute("prezNastavnik", prezNastavnik.getString());
      
      nastavniciElement.appendChild(nastavnikElement);
    }                 

    
    it =  predmeti.values().iterator();
    // One subject-name lookup per distinct subject key; the key passes through numericLiteral
    // before it is put into the SQL.
    while (it.hasNext()) {
        
      String sifPredString = it.next();      
      
      Element predmetElement = xmlDataTotal.createElement("predmet");

      String upit2 = "SELECT vPred.nazPred " +
                     "FROM vPred " +
                     "WHERE vPred.sifPred = " + numericLiteral(sifPredString);               
      
      DbStatement.executeSelectIntoAndRelease(upit2, wfieldsPred);
      
      predmetElement.setAttribute("sifPred", sifPredString);
      predmetElement.setAttribute("nazPred", nazPred.getString());
      
      predmetiElement.appendChild(predmetElement);
    } 
    
    it =  vrsteNastave.values().iterator();
    // One lookup per distinct oznVn value collected from the vrNast elements; quotes are doubled
    // the same way as for teacher keys.
    while (it.hasNext()) {
        
      String oznVrNastString = it.next();      
      
      Element vrstaNastaveElement = xmlDataTotal.createElement("vrstaNastave");

      String upit5 = "SELECT vVrNast.nazVrNast " +
                     "FROM vVrNast " +
                     "WHERE vVrNast.oznVrNast = '" + oznVrNastString.replace("'", "''") + "'";               
      
      DbStatement.executeSelectIntoAndRelease(upit5, wfieldsVrsteNastave);
      
      vrstaNastaveElement.setAttribute("oznVrNast", oznVrNastString);
      vrstaNastaveElement.setAttribute("nazVrNast", nazVrNast.getString());
      
      vrsteNastaveElement.appendChild(vrstaNastaveElement);
    } 
    
        
    // Appended only after all imported documents, so katalog follows them in the output.
    rootElement.appendChild(katalogElement);
    

     
    return xmlDataTotal;
  }

  /**
   * Trims the text, parses it as a long and prints it back, so the SQL receives only digits with
   * an optional minus. For example, " 0042 " becomes "42". Null, text such as "12a", and values
   * beyond the long range raise NumberFormatException, which is rethrown as SQLException with the
   * original value in the message.
   */
  private static String numericLiteral(String value) throws SQLException {
    try {
      return Long.toString(Long.parseLong(value == null ? "" : value.trim()));
    } catch (NumberFormatException e) {
      throw new SQLException("Invalid numeric value: " + value);
    }
  }
}
