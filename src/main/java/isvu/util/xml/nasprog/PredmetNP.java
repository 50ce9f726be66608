/*
 * Fills subject ("predmet") XML elements of a study-programme export from database tables, in two
 * phases. After resetMaps, callers create component-bound elements with getNode and catalogue
 * elements with insertIntoPredKatalog. getNode stores each element in kompPredMap under a
 * sifPred_rbrIzvedba_rbrKompIzvPred key and passes the same three values to the addTmpPredMap
 * procedure, while insertIntoPredKatalog keeps one element per sifPred in predMap. useMaps then
 * runs queries joined on the temp tables tmpKompPredMap and tmpPredMap and appends names,
 * workloads, holders, performers, literature, prerequisites and languages to the elements found
 * through those maps. The maps, the prepared statement and the temp tables are shared state, so a
 * cycle starts with resetMaps, and every getNode call must come before useMaps.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbPreparedStatement;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.XmlUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is responsible for exporting the tables
 * pred, preduvjet, literat, nazPred, opisPred and izvodjac to XML.
 */
public class PredmetNP {

  /**
   * Document that owns katalogPredmetaElement; the catalogue elements and every node useMaps adds
   * to them are created in it.
   */
  private Document katalogPredmetaDocument;
  /**
   * Parent to which insertIntoPredKatalog appends one predmet element per distinct sifPred text,
   * in the order of first calls.
   */
  private Element katalogPredmetaElement;

  /**
   * Prepared call of addTmpPredMap with three parameters; resetMaps creates it and
   * closeAddTmpPredMapStatement nulls it, so getNode works only between those two calls.
   */
  private DbPreparedStatement addTmpPredMapStatement = null;

  /**
   * Component elements keyed by sifPred, rbrIzvedba and rbrKompIzvPred joined with underscores,
   * e.g. 12, 1 and 3 give "12_1_3"; each key holds a list because the same component can be
   * registered more than once, each time with its own element and elective flag.
   */
  private Map<String, List<KompPredData>> kompPredMap = new HashMap<>(100);
  /**
   * Catalogue element per sifPred text; useMaps looks subjects up here without null checks, so
   * every subject it reads from tmpPredMap must already have been inserted by
   * insertIntoPredKatalog.
   */
  private Map<String, Element> predMap = new HashMap<>(100);
  /**
   * Supplies the export language, academic year and institution that are quoted into the SQL text,
   * and collects subjects whose name is missing.
   */
  private NasprogXML nasprogXML;
  private DatabaseToolkit toolkit;
  private Connection connection;

  /**
   * @param nasprogXML Instance of the main class.
   * @param predmetiElement Element to which predmet Elements will be added.
   * @param toolkit Database toolkit.
   * @param connection Database connection.
   */
  public PredmetNP(NasprogXML nasprogXML, Element predmetiElement, DatabaseToolkit toolkit, Connection connection) {
    this.nasprogXML = nasprogXML;
    this.katalogPredmetaElement = predmetiElement;
    // The catalogue document is taken from the given element, so nodes created from it can be
    // appended under that element.
    this.katalogPredmetaDocument = predmetiElement.getOwnerDocument();
    this.toolkit = toolkit;
    this.connection = connection;
  }

  /**
   * Clears the maps and resets the connection to the table tmpPredMap.
   *
   * @throws SQLException When a database error occurs.
   */
  public void resetMaps() throws SQLException {
    // Starts a new cycle: both maps are emptied, the resetTmpPredMap procedure is executed, and
    // any open statement is replaced by a freshly prepared addTmpPredMap call.
    kompPredMap.clear();
    predMap.clear();
    DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE resetTmpPredMap()", toolkit, connection);
    // Closing first keeps at most one prepared statement per instance; errors on close are
    // ignored.
    closeAddTmpPredMapStatement();
    addTmpPredMapStatement = new DbPreparedStatement(toolkit, connection);
    addTmpPredMapStatement.prepareStatement("EXECUTE PROCEDURE addTmpPredMap(?, ?, ?)");
  }

  /**
   * Goes through the tables tmpKompPredMap and tmpPredMap and fills
   * the above Document with the respective data.
   * Before calling this method all calls to method getNode have to be concluded.
   * This is because all Element objects per encounter with kompIzvPred or predMap
   * have to be determined before filling data.
   *
   * @param shouldShowIzvodjac Flag determining if izvodjac data should be fetched.
   * @throws SQLException When a database error occurs.
   */
  public void useMaps(boolean shouldShowIzvodjac) throws SQLException {
    // kompIzvPred (and entries in tmpKompPredMap) - iz tmpKompPredMap
    WrapperField sifPred = new IntegerField(toolkit);
    WrapperField rbrIzvedba = new SmallintField(toolkit);
    WrapperField rbrKompIzvPred = new SmallintField(toolkit);
    WrapperField optKIPLabVN = new CharField(toolkit);
    WrapperField optKIPSveVN = new CharField(toolkit);
    WrapperField optPredLabVN = new CharField(toolkit);
    WrapperField optPredSveVN = new CharField(toolkit);
    WrapperField kratPred = new CharField(toolkit);
    WrapperField polazeSe = new CharField(toolkit);
    WrapperField urlPred = new CharField(toolkit);
    WrapperField nazPred = new CharField(toolkit);
    WrapperField opisPred = new LongvarcharField(toolkit);

    WrapperField brojKIPova = new IntegerField(toolkit);

    // Each field array lists its fields in the same order as the SELECT columns of its query;
    // sifPred is reused as the subject column of every query in this method.
    WrapperField[] wfields = {sifPred, rbrIzvedba, rbrKompIzvPred, optKIPLabVN, optKIPSveVN, kratPred,
                              polazeSe, urlPred, nazPred, opisPred, brojKIPova,	optPredLabVN, optPredSveVN};

    // Persons already written for the current subject; cleared whenever the subject changes in the
    // holder and performer loops.
    HashMap<String,String> elimDuple = new HashMap<>();
    DbCursor dbc1 = new DbCursor(toolkit, connection);
    // One row per registered component, joined with its subject and the subject-level totals from
    // tmpPredMap; nazPred and opisPredAkGod are outer-joined, so a subject lacking a name or
    // description in the export language still yields a row with null fields. The description
    // comes from the latest predAkGod year that is not after the export year.
    dbc1.openAndRelease("SELECT tmpKompPredMap.sifPred " +
                        "     , tmpKompPredMap.rbrIzvedba " +
                        "     , tmpKompPredMap.rbrKompIzvPred " +
                        "     , tmpKompPredMap.optKIPLabVN " +
                        "     , tmpKompPredMap.optKIPSveVN " +
                        "     , pred.kratPred " +
                        "     , pred.polazeSe " +
                        "     , pred.urlPred " +
                        "     , nazPred.nazPred " +
                        "     , opisPredAkGod.opisPred " +
                        "     , tmpPredMap.brojKIPova " +
                        "     , tmpPredMap.optPredLabVN " +
                        "     , tmpPredMap.optPredSveVN " +
                        "  FROM tmpKompPredMap " +
                        "     , tmpPredMap " +
                        "     , kompIzvPred " +
                        "     , pred " +
                        "     , OUTER nazPred " +
                        "     , OUTER opisPredAkGod " +
                        " WHERE tmpKompPredMap.sifPred = kompIzvPred.sifPred " +
                        "   AND tmpKompPredMap.rbrIzvedba = kompIzvPred.rbrIzvedba " +
                        "   AND tmpKompPredMap.rbrKompIzvPred = kompIzvPred.rbrKompIzvPred " +
                        "   AND tmpKompPredMap.sifPred = tmpPredMap.sifPred " +
                        "   AND pred.sifPred = kompIzvPred.sifPred " +
                        "   AND opisPredAkGod.sifPred = pred.sifPred " +
                        "   AND nazPred.sifPred = pred.sifPred " +
                        "   AND nazPred.oznJezik = " + nasprogXML.getOznJezik().getQuotedFormatted() +
                        "   AND opisPredAkGod.akGodina = (SELECT MAX(predAkGod.akGodina) FROM predAkGod WHERE predAkGod.sifPred = pred.sifPred AND predAkGod.akGodina <= " + nasprogXML.getAkGodina().getQuotedFormatted() + ") " +
                        "   AND opisPredAkGod.oznJezik = " + nasprogXML.getOznJezik().getQuotedFormatted(), wfields);

    // Rows are read by absolute position from 1 to getRowCount.
    for (int i = 1; i <= dbc1.getRowCount(); i++) {
      dbc1.fetchAbsolute(i);

      // A subject with a code but no name in the export language is reported to nasprogXML;
      // processing continues and the nazPred node is still appended.
      if (!sifPred.isNull() && nazPred.isNull()) {
        nasprogXML.addNotDescribedName("pred",   //table
                                                "nazPred",   // field
                                                "nazPred",   // nodeName
                                                "",                // condition
                                                new String[] {"sifPred"},   // column names
                                                // column values
                                                new String[] {sifPred.getString()});
      }

      // Rebuilt in the same format as in addTmpKompPredMap; the list is iterated without a null
      // check, so every row must match a key registered during this cycle.
      String key = sifPred.getString() + "_" + rbrIzvedba.getString() + "_" + rbrKompIzvPred.getString();
      List<KompPredData> list = kompPredMap.get(key);
      for (KompPredData kompPredData : list) {
        // Component elements may belong to a document other than the catalogue one, so new nodes
        // are created through each element's own document.
        Element element = kompPredData.getElement();
        Document doc = element.getOwnerDocument();
        element.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, nazPred, "nazPred"));
        
        element.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, kratPred, "kratPred"));
        element.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, urlPred, "urlPred"));
        element.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, polazeSe, "polazeSe"));
        
        // The subject-level brojKIPova value from tmpPredMap is written under the name
        // trajeElUstNast.
        element.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, brojKIPova, "trajeElUstNast"));

        Element rbrKomp = doc.createElement("rbrKompIzvPred");
        rbrKomp.appendChild(doc.createTextNode(rbrKompIzvPred.getString()));
        element.appendChild(rbrKomp);
        // elective subjects take the workload of the whole subject
        String optLabVN = optKIPLabVN.getString(), optSveVN = optKIPSveVN.getString();
        if (kompPredData.isIzborni()) {
          optLabVN = optPredLabVN.getString();
          optSveVN = optPredSveVN.getString();
        }

        // The workload container is appended even when neither string holds a token, in which case
        // it stays empty.
        Element opterecenjaNode = doc.createElement("opterecenjaKomponente");
        element.appendChild(opterecenjaNode);

        // laboratorijskeVrNast
        StringTokenizer st = new StringTokenizer(optLabVN);
        // Each whitespace-separated token becomes one child numbered from 1 in rbrIspis; e.g. "30
        // 15 0" gives three optKompLabVrNast elements with rbrIspis 1, 2, 3 and texts 30, 15 and
        // 0.
        int k = 1;
        while(st.hasMoreTokens()) {
          Element opterecNode = doc.createElement("optKompLabVrNast");
          opterecNode.setAttribute("rbrIspis", new Integer(k).toString());
          opterecNode.appendChild(doc.createTextNode(st.nextToken()));
          opterecenjaNode.appendChild(opterecNode);
          k++;
        }

        // sve ostale vrste nastave
        st = new StringTokenizer(optSveVN);
        // Numbering restarts at 1 for the other teaching types, independent of how many laboratory
        // tokens there were.
        int k1 = 1;
        while(st.hasMoreTokens()) {
          Element opterecNode = doc.createElement("optKompOznVrNast");
          opterecNode.setAttribute("rbrIspis", new Integer(k1).toString());
          opterecNode.appendChild(doc.createTextNode(st.nextToken()));
          opterecenjaNode.appendChild(opterecNode);
          k1++;
        }
      }
    }

    // predmet (ostatak, ne samo kompIzvPred) - iz tmpPredMap
    wfields = new WrapperField[] {sifPred, optPredLabVN, optPredSveVN,
                                  kratPred, polazeSe, urlPred, nazPred, opisPred, brojKIPova};

    // Second pass covers every subject in tmpPredMap, not only those bound to components, and
    // fills the catalogue elements from predMap with whole-subject data.
    DbCursor dbc2 = new DbCursor(toolkit, connection);
    dbc2.openAndRelease("SELECT tmpPredMap.sifPred " +
                        "     , tmpPredMap.optPredLabVN " +
                        "     , tmpPredMap.optPredSveVN " +
                        "     , pred.kratPred " +
                        "     , pred.polazeSe " +
                        "     , pred.urlPred " +
                        "     , nazPred.nazPred " +
                        "     , opisPredAkGod.opisPred " +
                        "     , tmpPredMap.brojKIPova " +
                        "    FROM tmpPredMap " +
                        "     , pred " +
                        "     , OUTER nazPred " +
                        "     , OUTER opisPredAkGod " +
                        "  WHERE tmpPredMap.sifPred = pred.sifPred " +
                        "    AND opisPredAkGod.sifPred = pred.sifPred " +
                        "    AND nazPred.sifPred = pred.sifPred " +
                        "    AND nazPred.oznJezik = " + nasprogXML.getOznJezik().getQuotedFormatted() +
                        "    AND opisPredAkGod.akGodina = (SELECT MAX(predAkGod.akGodina) FROM predAkGod WHERE predAkGod.sifPred = pred.sifPred AND predAkGod.akGodina <= " + nasprogXML.getAkGodina().getQuotedFormatted() + ") " +
                        "    AND opisPredAkGod.oznJezik = " + nasprogXML.getOznJezik().getQuotedFormatted(), wfields);

    for (int i = 1; i <= dbc2.getRowCount(); i++) {
      dbc2.fetchAbsolute(i);
      // Catalogue lookup by subject text; a subject present in tmpPredMap but missing from predMap
      // would leave element null.
      String key = sifPred.getString();
      Element element = predMap.get(key);
      element.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, nazPred, "nazPred"));
      element.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratPred, "kratPred"));
      element.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, urlPred, "urlPred"));
      element.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, polazeSe, "polazeSe"));

      // Description and the brojKIPova value go through the HTML-converting variant, unlike the
      // plain nodes above.
      element.appendChild(XmlUtils.getDefaultWrapperFieldNodeAndConvertToHTML(katalogPredmetaDocument, opisPred, "opisPred"));
      element.appendChild(XmlUtils.getDefaultWrapperFieldNodeAndConvertToHTML(katalogPredmetaDocument, brojKIPova, "trajeElUstNast"));

      // Whole-subject workloads use the opterecenjaUkupno container and optPred* child names,
      // numbered per token the same way as the component workloads.
      Element opterecenjaNode = katalogPredmetaDocument.createElement("opterecenjaUkupno");
      element.appendChild(opterecenjaNode);

      // laboratorijskeVrNast
      StringTokenizer st = new StringTokenizer(optPredLabVN.getString());
      int k = 1;
      while(st.hasMoreTokens()) {
        Element opterecNode = katalogPredmetaDocument.createElement("optPredLabVrNast");
        opterecNode.setAttribute("rbrIspis", new Integer(k).toString());
        opterecNode.appendChild(katalogPredmetaDocument.createTextNode(st.nextToken()));
        opterecenjaNode.appendChild(opterecNode);
        k++;
      }

      // sve ostale vrste nastave
      st = new StringTokenizer(optPredSveVN.getString());
      int k1 = 1;
      while(st.hasMoreTokens()) {
        Element opterecNode = katalogPredmetaDocument.createElement("optPredOznVrNast");
        opterecNode.setAttribute("rbrIspis", new Integer(k1).toString());
        opterecNode.appendChild(katalogPredmetaDocument.createTextNode(st.nextToken()));
        opterecenjaNode.appendChild(opterecNode);
        k1++;
      }
    }

    // izvodjac (nositelji) - iz tmpPredMap
    Element element = null;
    Element nositeljNode = null;
    // Fresh fields for the holder query; sifPred again serves as the subject column.
    SmallintField rbrNositelj = new SmallintField(toolkit);
    CharField oznOsoba = new CharField(toolkit);
    CharField kratTitula = new CharField(toolkit);
    CharField kratAkStup = new CharField(toolkit);
    CharField kratStrucniNaziv = new CharField(toolkit);
    CharField imeOsoba = new CharField(toolkit);
    CharField prezOsoba = new CharField(toolkit);
    CharField urlOsobaUst = new CharField(toolkit);

    wfields = new WrapperField[] {sifPred, oznOsoba, rbrNositelj, kratTitula, kratAkStup,
                                  kratStrucniNaziv, imeOsoba, prezOsoba, urlOsobaUst};

    DbCursor dbc3 = new DbCursor(toolkit, connection);
    // Holders (rows with non-null rbrNositelj) for the export year at the export institution;
    // sorting by subject and rbrNositelj keeps each subject's rows together, which the key-change
    // grouping below depends on, and puts each person's lowest rbrNositelj first.
    dbc3.openAndRelease("SELECT tmpPredMap.sifPred " +
                        "     , izvodjac.oznOsoba " +
                        "     , izvodjac.rbrNositelj " +
                        "     , zvanje.kratTitula " +
                        "     , akStup.kratAkStup " +
                        "     , nazStrucniNaziv.kratStrucniNaziv " +
                        "     , vOsobaPub.imeOsoba " +
                        "     , vOsobaPub.prezOsoba " +
                        "     , vOsobaUstPub.urlOsobaUst " +
                        "   FROM tmpPredMap " +
                        "      , izvodjac " +
                        "      , vOsobaPub " +
                        "      , vOsobaUstPub " +
                        "      , OUTER vZvanje zvanje " +
                        "      , OUTER akStup " +
                        "      , OUTER (strucniNaziv, nazStrucniNaziv) " +
                        " WHERE tmpPredMap.sifPred = izvodjac.sifPred " +
                        "   AND izvodjac.akGodinaIzvKom = " + nasprogXML.getAkGodina().getQuotedFormatted() +
                        "   AND vOsobaPub.oznOsoba = izvodjac.oznOsoba " +
                        "   AND vOsobaUstPub.oznOsoba = vOsobaPub.oznOsoba " +
                        "   AND vOsobaUstPub.sifUstanova = " + nasprogXML.getSifVU().getQuotedFormatted() +
                        "   AND zvanje.sifZvanje = vOsobaUstPub.sifZvanje " +
                        "   AND akStup.sifAkStup = vOsobaPub.sifAkStup " +
                        "   AND strucniNaziv.sifStrucniNaziv = vOsobaPub.sifStrucniNaziv " +
                        "   AND nazStrucniNaziv.sifStrucniNaziv = strucniNaziv.sifStrucniNaziv " +
                        "   AND nazStrucniNaziv.oznJezik = " + nasprogXML.getOznJezik().getQuotedFormatted() +
                        "   AND izvodjac.rbrNositelj IS NOT NULL " +
                        "   ORDER BY tmpPredMap.sifPred, izvodjac.rbrNositelj", wfields);

    // oldKey holds the subject of the last written holder; element is reloaded from predMap
    // whenever a row's subject differs from it.
    String oldKey = "";
    elimDuple.clear();

    for (int i = 1; i <= dbc3.getRowCount(); i++) {
      dbc3.fetchAbsolute(i);
      String key = sifPred.getString();

      if (!key.equals(oldKey)) { // a new predmet can be started
        element = predMap.get(key);
        elimDuple.clear();
      }

      // Only the first row per person per subject is written; given the ORDER BY that is the row
      // with the person's smallest rbrNositelj, and later rows for that person are skipped.
      if (elimDuple.get(oznOsoba.getString()) == null) { // a person may appear more than once
        elimDuple.put(oznOsoba.getString(),oznOsoba.getString());
        nositeljNode = katalogPredmetaDocument.createElement("nositelj");
        element.appendChild(nositeljNode);
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, oznOsoba, "idNositelj"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, rbrNositelj, "rbrNositelj"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratTitula, "kratTitula"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratAkStup, "kratAkStup"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratStrucniNaziv, "kratStrucniNaziv"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, imeOsoba, "imeOsoba"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, prezOsoba, "prezOsoba"));
        nositeljNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, urlOsobaUst, "urlOsobaUst"));
        // Updating oldKey only in this branch suffices, because the first row of a new subject
        // always reaches it once elimDuple has been cleared.
        oldKey = key;
      }

    }

    // Performers who are not holders are exported only when requested, each with the teaching
    // types they run.
    if (shouldShowIzvodjac) {
      Element izvodjacNode = null;
      CharField oznVrNast = new CharField(toolkit);
      // New field objects are bound to this cursor along with the extra oznVrNast column, while
      // sifPred stays shared.
      oznOsoba = new CharField(toolkit);
      kratTitula = new CharField(toolkit);
      kratAkStup = new CharField(toolkit);
      kratStrucniNaziv = new CharField(toolkit);
      imeOsoba = new CharField(toolkit);
      prezOsoba = new CharField(toolkit);
      urlOsobaUst = new CharField(toolkit);
  
      wfields = new WrapperField[] {sifPred, oznOsoba, oznVrNast, kratTitula, kratAkStup,
                                    kratStrucniNaziv, imeOsoba, prezOsoba, urlOsobaUst};
  
      // izvodjaci koji nisu nositelji, vec samo oni sa vrstom nastave
      DbCursor dbcIzvodjaci = new DbCursor(toolkit, connection);
      // Rows come from the getIzvodjacNeNositeljVrNast procedure; the grouping below assumes that
      // rows of one subject, and of one person within it, arrive consecutively, because each
      // teaching type goes into the list of whichever performer was created last.
      dbcIzvodjaci.openAndRelease("EXECUTE PROCEDURE getIzvodjacNeNositeljVrNast " + 
                         " (" + nasprogXML.getSifVU().getQuotedFormatted() +
                         ", " + nasprogXML.getAkGodina().getQuotedFormatted() +
                         ")", wfields);
      oldKey = "";
      elimDuple.clear();
      // Teaching types of the most recently created izvodjac element, flushed into it when a new
      // person or subject starts and once more after the loop. Trace: rows (S1,A,P), (S1,A,V),
      // (S1,B,P), (S2,A,L) give A under S1 with P and V, B under S1 with P, and A under S2 with L.
      List<String> popisVrstaNastave = new ArrayList<>();
      for (int i = 1; i <= dbcIzvodjaci.getRowCount(); i++) {
        dbcIzvodjaci.fetchAbsolute(i);
        String key = sifPred.getString();
  
        if (!key.equals(oldKey)) {// a new predmet can be started
          element = predMap.get(key);
          elimDuple.clear();
          // this is when izvodjac should be placed in the XML Document
          pridjeliVrsteNastaveIzvodjacu(izvodjacNode, popisVrstaNastave); // pridjeliti zadnjem prije promjene predmeta
          // The flush just above used the node of the previous subject, which is still held in
          // izvodjacNode; on the first row that node is null and nothing is written.
          popisVrstaNastave.clear();
        }
        // izvodjac je vec bio dohvacen, samo upisati dodatnu vrstu nastave
        if (elimDuple.get(oznOsoba.getString()) != null) {
          // getFormatted values are stored, and a type already in the list is not added twice.
          if (!popisVrstaNastave.contains(oznVrNast.getFormatted()))
            popisVrstaNastave.add(oznVrNast.getFormatted());
        } else { // izvodjac je novi za dati predmet
          if (!popisVrstaNastave.isEmpty()) {// popis vrsta nastave od prethodnog izvodjaca
            pridjeliVrsteNastaveIzvodjacu(izvodjacNode, popisVrstaNastave); // pridjeliti zadnjem prije loadanja drugog izvodjaca
            popisVrstaNastave.clear();
          }
          // The new person's list starts with the teaching type of this row.
          popisVrstaNastave.add(oznVrNast.getFormatted());
  
          elimDuple.put(oznOsoba.getString(),oznOsoba.getString());
          izvodjacNode = katalogPredmetaDocument.createElement("izvodjac");
          element.appendChild(izvodjacNode);
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, oznOsoba, "idIzvodjac"));
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratTitula, "kratTitula"));
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratAkStup, "kratAkStup"));
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, kratStrucniNaziv, "kratStrucniNaziv"));
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, imeOsoba, "imeOsoba"));
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, prezOsoba, "prezOsoba"));
          izvodjacNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, urlOsobaUst, "urlOsobaUst"));
  
          oldKey = key;
        }
      }
      if (!popisVrstaNastave.isEmpty()) {// popis vrsta nastave od zadnjeg izvodjaca
        pridjeliVrsteNastaveIzvodjacu(izvodjacNode, popisVrstaNastave); // pridjeliti zadnjem prije kraja!
        popisVrstaNastave.clear();
      }
    }

    // literatura - iz tmpPredMap 
    WrapperField rbrLiterat = new SmallintField(toolkit);
    WrapperField opisLiterat = new LongvarcharField(toolkit);
    WrapperField vrstaLiterat = new CharField(toolkit);
    // literat.obavezno is the fourth selected column, so its value lands in vrstaLiterat and is
    // written as the vrsta node.
    wfields = new WrapperField[] {sifPred, rbrLiterat, opisLiterat, vrstaLiterat};

    dbc3 = new DbCursor(toolkit, connection);
    // Literature of the latest predAkGod year that is not after the export year, ordered by
    // subject and rbrLiterat so each subject's entries are contiguous and in number order.
    dbc3.openAndRelease("SELECT tmpPredMap.sifPred " +
                        "     , literat.rbrLiterat " +
                        "     , literat.opisLiterat " +
                        "     , literat.obavezno " +
                        "   FROM tmpPredMap " +
                        "     , literat " +
                        " WHERE tmpPredMap.sifPred = literat.sifPred " +
                        "   AND literat.akGodina = (SELECT MAX(predAkGod.akGodina) FROM predAkGod WHERE predAkGod.sifPred = tmpPredMap.sifPred AND predAkGod.akGodina <= " + nasprogXML.getAkGodina().getQuotedFormatted() + ") " +
                        "   ORDER BY sifPred, rbrLiterat", wfields);

    oldKey = "";
    // Unlike the person loops there is no de-duplication: each row becomes one literatura element.
    element = null;
    Element literatNode = null;
    for (int i = 1; i <= dbc3.getRowCount(); i++) {
      dbc3.fetchAbsolute(i);
      String key = sifPred.getString();

      if (!key.equals(oldKey)) { // a new predmet can be started
        // element is reloaded only on a subject change, which relies on the ORDER BY keeping each
        // subject's rows together.
        element = predMap.get(key);
      }

      literatNode = katalogPredmetaDocument.createElement("literatura");
      element.appendChild(literatNode);
      literatNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, rbrLiterat, "rbrLiterat"));
      literatNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, vrstaLiterat, "vrsta"));
      literatNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, opisLiterat, "opisLiterat"));
      oldKey = key;
    }

    // preduvjet - iz tmpPredMap
    CharField nazPredPreduvjet = new CharField(toolkit);
    IntegerField sifPredPreduvjet = new IntegerField(toolkit);
    CharField oznAkcija = new CharField(toolkit);
    CharField oznUvjet = new CharField(toolkit);
    // The exported subject matches uvjetPred through sifPredAkc, while pred is joined through
    // sifPredUvj, so sifPredPreduvjet and nazPredPreduvjet describe the other subject of the
    // condition.
    wfields = new WrapperField[] {sifPred, sifPredPreduvjet, nazPredPreduvjet, oznAkcija, oznUvjet};

    dbc3 = new DbCursor(toolkit, connection);
    // Ordering by subject and then oznAkcija descending groups each subject's conditions by action
    // code, highest code first.
    dbc3.openAndRelease("SELECT tmpPredMap.sifPred, pred.sifPred, nazPred.nazPred, uvjetPred.oznAkcija, uvjetPred.oznUvjet FROM tmpPredMap, uvjetPred, pred, OUTER nazPred WHERE tmpPredMap.sifPred = uvjetPred.sifPredAkc AND uvjetPred.sifPredUvj = pred.sifPred AND nazPred.sifPred = pred.sifPred AND nazPred.oznJezik = " + nasprogXML.getOznJezik().getQuotedFormatted() +
                        " ORDER BY tmpPredMap.sifPred, oznAkcija DESC", wfields);

    oldKey = "";
    element = null;
    Element preduvjetNode = null;
    for (int i = 1; i <= dbc3.getRowCount(); i++) {
      dbc3.fetchAbsolute(i);
      String key = sifPred.getString();

      if (!key.equals(oldKey)) { // a new predmet can be started
        element = predMap.get(key);
      }

      preduvjetNode = katalogPredmetaDocument.createElement("preduvjet");
      element.appendChild(preduvjetNode);
      // Codes go into attributes while the other subject's name becomes a child node; that name
      // comes from an outer join and may be null.
      preduvjetNode.setAttribute("sifPred", sifPredPreduvjet.getString());
      preduvjetNode.setAttribute("oznAkcija", oznAkcija.getString());
      preduvjetNode.setAttribute("oznUvjet", oznUvjet.getString());
      preduvjetNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, nazPredPreduvjet, "nazPred"));
      oldKey = key;
    }
    
    // Languages are appended after all other children of the catalogue elements.
    dodajJeziciZaPredmetUAkGodNodes();
  }
  
  private void dodajJeziciZaPredmetUAkGodNodes() throws SQLException {
    // Adds one jeziciPredAkGod element, with a jezik child per language in fetch order, to each
    // catalogue subject that has languages for the export year; subjects without any get no such
    // element. The HashMap order is unspecified, but each subject receives only its own node, so
    // the result per element does not depend on it.
    Map<Integer, List<String>> jeziciZaSvePredmete = getJeziciZaPredmeteUAkGod(nasprogXML.getAkGodina());
    for (Integer sifPred : jeziciZaSvePredmete.keySet()) {
      Element jeziciZaPredmetNode = katalogPredmetaDocument.createElement("jeziciPredAkGod");
      
      for(String jezik : jeziciZaSvePredmete.get(sifPred)) {
        Element jezikNode = katalogPredmetaDocument.createElement("jezik");
        jezikNode.appendChild(katalogPredmetaDocument.createTextNode(jezik));
        jeziciZaPredmetNode.appendChild(jezikNode);        
      }
      // The Integer key is turned into decimal text, which must equal the sifPred text used as the
      // predMap key.
      Element predmetNode = predMap.get(sifPred.toString());
      predmetNode.appendChild(jeziciZaPredmetNode);
      
    }
  }
  
  private Map<Integer, List<String>> getJeziciZaPredmeteUAkGod(WrapperField akGodina) throws SQLException {
    // Groups rows by sifPred into lists of labels; DECODE yields the language name when
    // getDefaultJezik() returns 'hr' and the language code otherwise.
    Map<Integer, List<String>> jeziciZaSvePredmete = new HashMap<>();
    CharField nazJezik = new CharField(toolkit);
    IntegerField sifPred = new IntegerField(toolkit);
    DbPreparedStatement prepStmt = new DbPreparedStatement(toolkit, connection);
    DbCursor dbc = new DbCursor(toolkit, connection);

    // The academic year is concatenated as a quoted literal, so the statement has no parameters to
    // bind.
    prepStmt.prepareStatement("SELECT predmetAkGodJezik.sifPred, DECODE(getDefaultJezik(), 'hr', jezik.nazJezik, jezik.oznJezik ) "
        + "FROM predmetAkGodJezik,tmpPredMap,jezik "
        + "  WHERE predmetAkGodJezik.sifPred = tmpPredMap.sifPred "
        + "AND predmetAkGodJezik.oznJezik = jezik.oznJezik "
        + "AND akGod="+akGodina.getQuotedFormatted());
    dbc.openAndRelease(prepStmt, new WrapperField[] {sifPred, nazJezik});
    while (dbc.fetchNext()) {
      // The first row of a subject creates its list and later rows append to it, with no
      // de-duplication.
      List<String> jeziciZaPredmet = jeziciZaSvePredmete.get(sifPred.getInteger());
      if (jeziciZaPredmet == null){
        jeziciZaPredmet = new ArrayList<>();
        jeziciZaSvePredmete.put(sifPred.getInteger(), jeziciZaPredmet);
      }
      jeziciZaPredmet.add(nazJezik.getString());
    }
    
    return jeziciZaSvePredmete;
  }
  
  /**
   * @param izvodjacNode Element of izvodjac.
   * @param popisVrstaNastave List with values of vrsta nastave for izvodjac.
   */
  private void pridjeliVrsteNastaveIzvodjacu(Element izvodjacNode, List popisVrstaNastave) {
    // A null node or an empty list writes nothing, which lets useMaps flush on every subject
    // change, even before a first performer exists; otherwise one izvodiVrNast element gets an
    // oznVrNast child per list entry, in list order.
    if (izvodjacNode != null && !popisVrstaNastave.isEmpty()) {
        Element oznVrstaNastaveNode = katalogPredmetaDocument.createElement("izvodiVrNast");
        izvodjacNode.appendChild(oznVrstaNastaveNode);
        
        for (int j = 0; j < popisVrstaNastave.size(); j++) {
          Element oznVrNast = katalogPredmetaDocument.createElement("oznVrNast");
          oznVrstaNastaveNode.appendChild(oznVrNast);
          oznVrNast.appendChild(katalogPredmetaDocument.createTextNode((String) popisVrstaNastave.get(j)));
        }
      }
  }

  /**
   * Searches for sifPred in the predMap and adds a new entry if sifPred was not found.
   * Adds new entry into the Document katalogPredmetaDocument.
   *
   * @param sifPred WrapperField containing the value of sifPred.
   */
  public void insertIntoPredKatalog(WrapperField sifPred) {
    // Idempotent per sifPred text: the first call creates the predmet element with a sifPred child
    // and appends it to the catalogue, and later calls with the same value change nothing.
    String key = sifPred.getString();
    if (!predMap.containsKey(key)) {
      Element predNode = katalogPredmetaDocument.createElement("predmet");
      predNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(katalogPredmetaDocument, sifPred, "sifPred"));
      predMap.put(key, predNode);
      katalogPredmetaElement.appendChild(predNode);
    }
  }

  /**
   * Adds entry into the Table tmpKompPredMap.
   *
   * @param sifPred WrapperField with sifPred.
   * @param rbrIzvedba WrapperField with rbrIzvedba.
   * @param rbrKompIzvPred WrapperField with rbrKompIzvPred.
   * @param element Element for predmet of entry to be added.
   * @param izborni Flag determining if the predmet is elective.
   * @throws SQLException When a database error occurs.
   */
  private void addTmpKompPredMap(
      WrapperField sifPred,
      WrapperField rbrIzvedba,
      WrapperField rbrKompIzvPred,
      Element element,
      boolean izborni) throws SQLException {
    // Same key format as the one rebuilt in useMaps; the map entry is added before the procedure
    // call, so if the call throws, the entry stays without a matching database call having
    // succeeded.
    String key = sifPred.getString() + "_" + rbrIzvedba.getString() + "_" + rbrKompIzvPred.getString();
    List<KompPredData> list = kompPredMap.get(key);
    if (list == null) {
      list = new ArrayList<>();
      kompPredMap.put(key, list);
    }
    list.add(new KompPredData(element, izborni));

    // Needs the statement prepared by resetMaps; after closeAddTmpPredMapStatement it is null, and
    // this fails until the next resetMaps.
    addTmpPredMapStatement.setValueFromWrapperField(1, sifPred);
    addTmpPredMapStatement.setValueFromWrapperField(2, rbrIzvedba);
    addTmpPredMapStatement.setValueFromWrapperField(3, rbrKompIzvPred);
    addTmpPredMapStatement.getPreparedStatement().executeUpdate();
  }

  /**
   * Creates new element for entry into the Document doc.
   *
   * @param doc Document to which entry is added.
   * @param sifPred WrapperField with sifPred.
   * @param rbrIzvedba WrapperField with rbrIzvedba.
   * @param rbrKompIzvPred WrapperField with rbrKomponente.
   * @param ECTSBod WrapperField with value of ECTS bodova.
   * @return Created Element.
   * @throws SQLException when a database error occurs.
   */
  public Element getNode(
      Document doc,
      WrapperField sifPred,
      WrapperField rbrIzvedba,
      WrapperField rbrKompIzvPred,
      WrapperField ECTSBod, boolean izborni) throws SQLException {
    // Created in the caller's document, which need not be the catalogue one; apart from sifPred
    // and ECTSBod it stays empty until useMaps fills it through kompPredMap.
    Element predNode = doc.createElement("predmet"); 
    predNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, sifPred, "sifPred"));
    predNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ECTSBod));
    // The returned element is stored by reference, so useMaps later appends to the very node the
    // caller placed in its tree.
    addTmpKompPredMap(sifPred, rbrIzvedba, rbrKompIzvPred, predNode, izborni);
    return predNode;
  }

  public Element getNode(
      Document doc,
      WrapperField sifPred,
      WrapperField rbrIzvedba,
      WrapperField rbrKompIzvPred,
      WrapperField ECTSBod,
      WrapperField trajeElUstNast,
      boolean izborni) throws SQLException {
    // Like the other overload, but with an extra trajeElUstNast child taken from the caller's
    // field.
    Element predNode = doc.createElement("predmet");
    predNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, sifPred, "sifPred"));
    predNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ECTSBod));
    predNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, trajeElUstNast, "trajeElUstNast"));
    addTmpKompPredMap(sifPred, rbrIzvedba, rbrKompIzvPred, predNode, izborni);
    return predNode;
  }

  /**
   * Tries to close the PreparedStatement addTmpPredMapStatement, if this is possible.
   * Sets addTmpPredMapStatement to null.
   */
  public void closeAddTmpPredMapStatement() {
    // Does nothing when no statement is open; close errors are discarded, and the field is cleared
    // either way.
    if (addTmpPredMapStatement != null) {
      try {
        addTmpPredMapStatement.close();
      }
      catch (SQLException e) {
        // ignored
      }
      addTmpPredMapStatement = null;
    }
  }

  /**
   * Returns the map itself rather than a copy, so callers see and can change the live catalogue
   * entries.
   */
  public Map<String, Element> getPredMap() {
    return predMap;
  }

  /**
   * Stores data of kompIzvPred.
   */
  public static class KompPredData {
    /**
     * Component element that useMaps fills; held by reference.
     */
    private Element element;
    /**
     * When true, useMaps writes the whole subject's workloads instead of the component's.
     */
    private boolean izborni;

    public KompPredData(Element element, boolean izborni) {
      this.element = element;
      this.izborni = izborni;
    }

    public Element getElement() {
      return element;
    }

    public boolean isIzborni() {
      return izborni;
    }
  }

}
