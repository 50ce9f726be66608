/*
 * Builds two XML documents for diploma defence records from database rows: one holds a `zapisnik`
 * element per student whose data are complete, the other a `greska` element per student with
 * missing data. `createZapisnik` walks one row or every row of the cursor and, for each row, fills
 * the wrapper, runs many lookup queries and procedures, and writes the nodes into the document
 * chosen for that row. `createZapisnikForWeb` builds a wrapper for one student, installs the
 * toolkit and connection as `DbManager` defaults and then delegates to `createZapisnik`.
 * `createFoXmlForWeb` turns a finished record document into XSL-FO with a classpath stylesheet.
 * The static `dbModel`, set by the eight-argument overload, stays in effect for every later call
 * and decides where school and parent data come from.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.DiplStudWrapper;
import isvu.db.wrapper.basic.ParamVUWrapper;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;

import org.apache.axis.InternalException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Razred koji sluzi za stvaranje zapisnika o obrani diplomskog rada.
 *
 */
public class ZapisnikODiplomskom {

  /**
   * Possible values for `dbModel`. Only `ZAVODSKA` changes behaviour in `createZapisnik`; any
   * other value takes the branch that reads school and parent data from the wrapper's fields.
   */
  public final static String STUDENTSKA= "studentska";
  public final static String ZAVODSKA= "zavodska";
  public final static String ISVUADMIN= "isvuadmin";

  // default
  protected static String dbModel= STUDENTSKA;

  /**
   * Stores `dbM` in the static `dbModel` and then delegates. The setting outlives this call and
   * applies to later calls of the seven-argument version as well. `dbM` must not be null, because
   * the delegate calls `dbModel.equals`.
   */
  public static int createZapisnik(
      DiplStudWrapper diplStud, DbCursor dbc,
      boolean samoJedan, Document dokumenti[],
      CharField brZapisnikArg, DateField datumObranaArg,
      SmallintField rbrObranaArg,
      String dbM) throws Exception, SQLException {
    // This assignment is shared by all callers because the field is static. It must happen before
    // the delegate call, which reads `dbModel` once per row.
    dbModel= dbM;
    return createZapisnik(diplStud, dbc, samoJedan, dokumenti,
      brZapisnikArg, datumObranaArg, rbrObranaArg);
  }

  /**
   * Stvara zapisnik o obrani diplomskog rada.
   *
   * @return -1 ako je bilo gresaka (nedostaju podaci za studenta/e),
   *         1 inace
   */
  public static int createZapisnik(
      DiplStudWrapper diplStud, DbCursor dbc,
      boolean samoJedan, Document dokumenti[],
      CharField brZapisnikArg, DateField datumObranaArg,
      SmallintField rbrObranaArg) throws Exception, SQLException {

    // Index into `dokumenti` for the current row: 0 routes the student's nodes to the record
    // document and 1 to the error document. It is recomputed for every row that has a defence
    // date.
    int dodaj= 0;
    // Working copies receive values from the arguments or from the query below, so the caller's
    // argument fields are never written to.
    CharField brZapisnik= new CharField();
    DateField datumObrana= new DateField();
    // Starts as the caller's field, which single-row mode uses directly. Multi-row mode replaces
    // it with a fresh field per row, so the argument itself is not overwritten.
    SmallintField rbrObrana= rbrObranaArg;
    // Sticky across rows: once any row lacks data, the flag stays set for the remaining rows and
    // forces the return value to -1.
    boolean postojiGreska= false;
    // Can only end as 1 or -1. The 0 assigned on the first error is overwritten by -1 at the check
    // further down in the same iteration.
    int retValue= 1;   // nije bilo gresaka

    // citanje podataka bez brave
    DbManager.getDefaultToolkit().getDatabaseProvider()
      .setIsolationToDirtyRead(DbManager.getDefaultConnection());

    // priprema dokumenata
    dokumenti[0]= XMLServices.getEmptyDocument();
    // The caller must supply an array of length at least 2. Slot 0 receives the record document
    // and slot 1 the error document; both are replaced on every call.
    dokumenti[1]= XMLServices.getEmptyDocument();
    // Root elements of the two documents. Every per-row `zapisnik` and `greska` element is
    // appended under them.
    Element zapisnici= dokumenti[0].createElement("zapisnici");
    dokumenti[0].appendChild(zapisnici);
    Element greske= dokumenti[1].createElement("greske");
    dokumenti[1].appendChild(greske);

    // Remembered so that multi-row mode can put the cursor back on the caller's row after the
    // loop.
    int currPos= dbc.getCurrentPosition();
    int i, j;
    // Single-row mode processes only the cursor's current row. Otherwise rows 1 through
    // `getRowCount()` are processed, so row positions are 1-based.
    if (samoJedan) {
      i= j= dbc.getCurrentPosition();
    } else {
      i= 1;
      j= dbc.getRowCount();
      dbc.fetchFirst();
    }
    // For each row, `fetchAbsolute(k)` positions the cursor and `diplStud.fetchRest()` loads the
    // related data that the rest of the loop body reads through the wrapper.
    for (int k= i; k <= j; k++) {
      dbc.fetchAbsolute(k);
      diplStud.fetchRest();

      // Single-row mode takes the record number and defence date from the caller. Multi-row mode
      // reads them from the student's most recent defence.
      if (samoJedan) {
        brZapisnik.setValue(brZapisnikArg.getFormatted());
        datumObrana.setValue(datumObranaArg.getDate());
      } else {
        // Reset per row, so a student with no defence row gets nulls instead of values left over
        // from the previous student.
        brZapisnik.setNull();
        datumObrana.setNull();
        rbrObrana= new SmallintField();

        // `FIRST 1` combined with `ORDER BY datumObrana DESC` selects the latest defence for this
        // student, programme and term. If there is no such row, the fields stay null and the row
        // is skipped further down.
        String upit=
          "SELECT FIRST 1 brZapisnik, datumObrana, rbrObrana "+
          " FROM diplStudObrana "+
          " WHERE JMBAG = " + diplStud.JMBAG.getQuotedFormatted() +
          " AND sifVU = " + diplStud.sifVU.getQuotedFormatted() +
          " AND sifSmjer = " + diplStud.sifSmjer.getQuotedFormatted() +
          " AND datumDiplRok = " + diplStud.datumDiplRok.getQuotedFormatted() +
          " ORDER BY datumObrana DESC";

        // Fills all three fields from one row, including the defence order number that later
        // selects the commission members.
        DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[] { brZapisnik, datumObrana, rbrObrana });
      }

      // izgled dokumenta
      SmallintField izgledDokumenta = new SmallintField();

      // Layout code for this student. Value 1 enables the birthplace, transfer and school lookups
      // and the stricter completeness check below. The same variable is later overwritten by
      // `podaciStudijDiplom`.
      DbStatement.executeSelectIntoAndRelease(
        "EXECUTE PROCEDURE getIzgledZapisnik( "+
          diplStud.JMBAG.getQuotedFormatted()+", "+
          diplStud.sifVU.getQuotedFormatted()+", "+
          diplStud.paralelniStudij.getQuotedFormatted()+
        ")",
        new WrapperField[] { izgledDokumenta }
      );

      // mjesto rodjenja u dativu
      CharField nazMjestoRodDat= new CharField();
      // The dative form of the birthplace is fetched only for layout 1. For other layouts
      // `nazMjestoRodDat` stays null but is still written out as `nazMjestoRodDativ`.
      if (izgledDokumenta.getIntValue()==1) {
        DbStatement.executeSelectIntoAndRelease(
          "SELECT nazMjesto "+
          "FROM ynazMjesto "+
          "WHERE  oznPadez = 'da' "+
          "AND postOzn = "+diplStud.studStudijVU.studVU.stud.mjesto.postOzn.getQuotedFormatted()+" "+
          "AND oznDrzava = "+diplStud.studStudijVU.studVU.stud.mjesto.oznDrzava.getQuotedFormatted(),
          new WrapperField[] { nazMjestoRodDat }
        );
      }

      // podaci o prijelazu
      SmallintField nastGodPrelaz= new SmallintField();
      // Transfer data. A null `nastGodPrelaz` means the student has no transfer, and in that case
      // the institution names are not required.
      CharField nazVUPrelaz= new CharField();
      CharField nazVUGenPrelaz= new CharField();

      // Runs only for layout 1 and passes three fixed string arguments after the student keys.
      if (izgledDokumenta.getIntValue()==1) {
        DbStatement.executeSelectIntoAndRelease(
          "EXECUTE PROCEDURE getPodaciZaPrijelazNaStudijXML ("+
            diplStud.sifVU.getQuotedFormatted()+", "+
            diplStud.JMBAG.getQuotedFormatted()+", "+
            diplStud.paralelniStudij.getQuotedFormatted()+", "+
            "\"ge\", \"ge\", \"hr\""+
          ")",
          new WrapperField[] {
            nastGodPrelaz, nazVUPrelaz, nazVUGenPrelaz
          }
        );
      }

      // podaci o srednjoj skoli i roditeljima
      CharField p_nazSkola= new CharField();
      // Defaults for school and parent data, used when the `ZAVODSKA` model skips the procedure
      // for layouts other than 1.
      CharField p_postOznSkola= new CharField();
      CharField p_nazMjestoSkola= new CharField();
      CharField p_imeMajka= new CharField();
      CharField p_imeOtac= new CharField();

// With the `ZAVODSKA` model, school and parent data come from a procedure, and only for layout 1.
// Any other model takes them from the wrapper's related rows for every layout.
if (dbModel.equals(ZAVODSKA)) {
      if (izgledDokumenta.getIntValue()==1) {
        DbStatement.executeSelectIntoAndRelease(
          "EXECUTE PROCEDURE getPodaciZaZapisnik("+diplStud.JMBAG.getQuotedFormatted()+")",
          new WrapperField[] {
            p_imeOtac, p_imeMajka, p_nazSkola, p_postOznSkola, p_nazMjestoSkola
          }
        );
      }
} else {
      // These assignments make the local variables refer to the wrapper's own field objects. The
      // fields are not copied.
      p_nazSkola= diplStud.studStudijVU.studVU.stud.skola.nazSkola;
      p_postOznSkola= diplStud.studStudijVU.studVU.stud.skola.postOzn;
      p_nazMjestoSkola= diplStud.studStudijVU.studVU.stud.skola.mjesto.nazMjesto;
      p_imeMajka= diplStud.studStudijVU.studVU.stud.imeMajka;
      p_imeOtac= diplStud.studStudijVU.studVU.stud.imeOtac;
}


      // bez datuma obrane nista se ne ubacuje u zapisnik
      if (!datumObrana.isNull()) {
      // Layout 1 requires school name, school postcode, birthplace name, dative birthplace and
      // record number. Transfer institution names are required only when a transfer year exists.
      // For example, a transfer year with a null `nazVUGenPrelaz` routes the student to the error
      // document.
      if (izgledDokumenta.getIntValue()==1) {
        if ( p_nazSkola.isNull() || (!nastGodPrelaz.isNull() && (nazVUPrelaz.isNull() || nazVUGenPrelaz.isNull())) ||
          p_postOznSkola.isNull() || diplStud.studStudijVU.studVU.stud.mjesto.nazMjesto.isNull() ||
          brZapisnik.isNull() || datumObrana.isNull() || nazMjestoRodDat.isNull() ) {
          // nekih podataka nema u bazi
          if (!postojiGreska)
            retValue= 0;
          // Marks the whole call as failed. Later complete rows still produce records but do not
          // clear this flag.
          postojiGreska= true;
          // With index 1, every node built below for this student goes into the error document.
          dodaj= 1;  // stvaraju se greske
        } else {
          dodaj= 0;  // stvara se zapisnik
        }
      } else {
        // Layouts other than 1 only need the record number and the defence date.
        if ( brZapisnik.isNull() || datumObrana.isNull() ) {
          if (!postojiGreska)
            retValue= 0;
          postojiGreska= true;
          dodaj= 1;  // stvaraju se greske
        } else {
          dodaj= 0;  // stvara se zapisnik
        }
      }

      // This turns the first error's 0 into -1 and keeps -1 for all later rows.
      if (postojiGreska)
        retValue= -1;

      // zapisnik/greska
      Element zapisnik= dokumenti[0].createElement("zapisnik");
      zapisnici.appendChild(zapisnik);
      Element greska= dokumenti[1].createElement("greska");
      greske.appendChild(greska);

      // ostali dodatni podaci
      IntegerField sifStudij= new IntegerField();
      // Output fields of `podaciStudijDiplom`. `sifStudij` is compared against each programme in
      // the `smjerovi` section, and the person codes select the secretary and chair.
      SmallintField trajeStudij= new SmallintField();
      CharField postojiDiplZavIspit= new CharField();
      CharField nazStrucniNaziv= new CharField();
      CharField kratStrucniNaziv= new CharField();
      CharField oznVrStudij= new CharField();
      SmallintField sifRazStudij= new SmallintField();
      CharField ispisRazStudij= new CharField();
      CharField kratStrSprema= new CharField();
      CharField oznOsobaDjelovodja= new CharField();
      CharField oznOsobaPredPov= new CharField();
      CharField nazDuznostPredsj= new CharField();

      // Besides study data, this procedure overwrites `izgledDokumenta`. The layout written to the
      // record and the transcript check further down therefore use this value, while the earlier
      // checks used `getIzgledZapisnik`.
      DbStatement.executeSelectIntoAndRelease(
        "EXECUTE PROCEDURE podaciStudijDiplom( "+
          diplStud.JMBAG.getQuotedFormatted()+
          ", "+diplStud.sifVU.getQuotedFormatted()+
          ", "+diplStud.sifSmjer.getQuotedFormatted()+
          ", "+datumObrana.getQuotedFormatted()+
          ", getDefaultJezik()"+
        ")",
        new WrapperField[] {
          sifStudij, trajeStudij, postojiDiplZavIspit, nazStrucniNaziv,
          kratStrucniNaziv, oznVrStudij, sifRazStudij, ispisRazStudij,
          izgledDokumenta, kratStrSprema, oznOsobaDjelovodja,
          oznOsobaPredPov, nazDuznostPredsj
        }
      );

      // element za popunjavanje
      Element elementNode;

      // podaci za tijelo dokumenta
      if (dodaj==0) {  // zapisnik
        // izgled obrasca
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], izgledDokumenta.getFormatted(), "izgledDokumenta");
        // Writes the layout value returned by `podaciStudijDiplom`, not the one from
        // `getIzgledZapisnik`.
        zapisnik.appendChild(elementNode);

        // podaci o ustanovi
        Element orgJedElement= dokumenti[0].createElement("orgJed");
        // Institution block, present only in records. Error entries do not need it.
        zapisnik.appendChild(orgJedElement);

        // The plain name and an upper-cased copy are both emitted, so the stylesheet can choose
        // either form.
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], diplStud.studStudijVU.studVU.orgJed.nazOrgJed.getFormatted(), "nazOrgJed");
        orgJedElement.appendChild(elementNode);
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], diplStud.studStudijVU.studVU.orgJed.nazOrgJed.getFormatted().toUpperCase(), "nazOrgJedVeliko");
        orgJedElement.appendChild(elementNode);

        // Locative form of the institution name, looked up by `oznPadez = 'lo'` in the default
        // language with the institution code.
        CharField nazOrgJedLok= new CharField();
        DbStatement.executeSelectIntoAndRelease(
          "SELECT nazOrgJed "+
          "FROM nazOrgJed "+
          "WHERE  oznJezik = GetDefaultJezik() "+
          "AND oznPadez = 'lo' "+
          "AND sifOrgJed = "+diplStud.studStudijVU.studVU.sifVU.getFormatted(),
          new WrapperField[] { nazOrgJedLok }
        );
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], nazOrgJedLok.getFormatted(), "nazOrgJedLok");
        orgJedElement.appendChild(elementNode);

        // Genitive form of the institution name, looked up by `oznPadez = 'ge'`.
        CharField nazOrgJedGen= new CharField();
        DbStatement.executeSelectIntoAndRelease(
          "SELECT nazOrgJed "+
          "FROM nazOrgJed "+
          "WHERE  oznJezik = GetDefaultJezik() "+
          "AND oznPadez = 'ge' "+
          "AND sifOrgJed = "+diplStud.studStudijVU.studVU.sifVU.getFormatted(),
          new WrapperField[] { nazOrgJedGen }
        );
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], nazOrgJedGen.getFormatted(), "nazOrgJedGen");
        orgJedElement.appendChild(elementNode);

          // Reads the parent unit through `orgJed.nadOrgJed`. That relation must be loaded with
          // the wrapper; the web entry point lists it in its attach pattern.
          elementNode= getDefaultWrapperFieldNode(dokumenti[0], diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted(), "nazNadOrgJed");
          orgJedElement.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[0], diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted().toUpperCase(), "nazNadOrgJedVeliko");
          orgJedElement.appendChild(elementNode);

        elementNode= getDefaultWrapperFieldNode(dokumenti[0],
          diplStud.studStudijVU.studVU.orgJed.mjesto.nazMjesto.getFormatted(),
          "nazMjestoOrgJed");

        // dekan
        CharField dekan= new CharField();
        // Takes the person holding duty code 1 at this institution whose validity range covers
        // `TODAY`, formatted with title by `getOsobaTitula`.
        DbStatement.executeSelectIntoAndRelease(
        "SELECT getOsobaTitula(oznOsoba, sifVU, 0 ,0) "+
          "FROM  obavljaduznost "+
          "WHERE sifVU= "+diplStud.studStudijVU.studVU.sifVU.getFormatted()+
          " AND sifduznost=1 " +
          " AND TODAY BETWEEN datumod AND datumdo ",
          new WrapperField[] { dekan }
        );
        // Appended under `orgJed`, next to the institution names.
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], dekan.getFormatted(), "dekan");
        orgJedElement.appendChild(elementNode);

        // mjesto ustanove u dativu
        CharField nazMjestoOrgJedGen= new CharField();
        // The same query also returns `TODAY`.
        DateField danasnjiDatum= new DateField();
        DbStatement.executeSelectIntoAndRelease(
          "SELECT nazMjesto, TODAY "+
          "FROM yNazMjesto "+
          "WHERE  oznPadez = 'da' "+
          "AND postOzn = "+diplStud.studStudijVU.studVU.orgJed.postOzn.getQuotedFormatted()+" "+
          "AND oznDrzava = "+diplStud.studStudijVU.studVU.orgJed.oznDrzava.getQuotedFormatted(),
          new WrapperField[] { nazMjestoOrgJedGen, danasnjiDatum }
        );
        // Stores the name fetched with case `'da'` under the tag `nazMjestoOrgJedGen`.
        elementNode= getDefaultWrapperFieldNode(dokumenti[0], nazMjestoOrgJedGen.getFormatted(), "nazMjestoOrgJedGen");
        orgJedElement.appendChild(elementNode);
      }

      // osobni podaci
      Element studElement= dokumenti[dodaj].createElement("stud");
      // The `stud` element is created by `dokumenti[dodaj]`. DOM only accepts a child into the
      // document that owns it, so it is appended under that document's `zapisnik` or `greska`.
      if (dodaj==0) {  // zapisnik
        zapisnik.appendChild(studElement);
      } else {
        greska.appendChild(studElement);
      }

      // Personal data go into both documents. In the error document they identify the student
      // whose data are incomplete.
      Element osobniPodaciElement= dokumenti[dodaj].createElement("osobniPodaci");
      studElement.appendChild(osobniPodaciElement);

      // JMBAG and names come straight from the wrapper for both documents.
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], diplStud.JMBAG.getFormatted(), "JMBAG");
      osobniPodaciElement.appendChild(elementNode);
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], diplStud.studStudijVU.studVU.stud.imeStud.getFormatted(), "imeStud");
      osobniPodaciElement.appendChild(elementNode);
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], diplStud.studStudijVU.studVU.stud.prezStud.getFormatted(), "prezStud");
      osobniPodaciElement.appendChild(elementNode);
      // Sex is written only into records.
      if (dodaj==0) {  // zapisnik
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], diplStud.studStudijVU.studVU.stud.spol.getFormatted(), "spol");
        osobniPodaciElement.appendChild(elementNode);
      }
      // Parents' names come from the procedure or from the wrapper, as chosen by `dbModel` above.
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], p_imeOtac.getFormatted(), "imeOca");
      osobniPodaciElement.appendChild(elementNode);
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], p_imeMajka.getFormatted(), "imeMajke");
      osobniPodaciElement.appendChild(elementNode);
      // Only records get the birth date. The month is written as a name looked up in the genitive
      // case, while day and year are written as plain numbers.
      if (dodaj==0) {  // zapisnik
        CharField nazMjesec= new CharField();
        DbStatement.executeSelectIntoAndRelease(
          "SELECT nazMjesec "+
          "FROM nazMjesec "+
          "WHERE oznJezik = GetDefaultJezik() "+
          " AND oznPadez = 'ge' "+
          " AND rbrMjesec = "+diplStud.studStudijVU.studVU.stud.datRodj.getMonth(),
          new WrapperField[] { nazMjesec }
        );

        // Written next to `danRod` and `godinaRod`, so the stylesheet can compose the full birth
        // date.
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazMjesec.getFormatted(), "mjesecRod");
        osobniPodaciElement.appendChild(elementNode);
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
          String.valueOf(diplStud.studStudijVU.studVU.stud.datRodj.getDay()),
          "danRod");
        osobniPodaciElement.appendChild(elementNode);
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
          String.valueOf(diplStud.studStudijVU.studVU.stud.datRodj.getYear()),
          "godinaRod");
        osobniPodaciElement.appendChild(elementNode);
      }
      // The nominative birthplace comes from the wrapper, and the dative form from the earlier
      // lookup.
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
        diplStud.studStudijVU.studVU.stud.mjesto.nazMjesto.getFormatted(),
        "mjestoRod");
      osobniPodaciElement.appendChild(elementNode);
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
        nazMjestoRodDat.getFormatted(),
        "nazMjestoRodDativ");
      osobniPodaciElement.appendChild(elementNode);
      // Country name comes through the `mjesto/drzava` relation.
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
        diplStud.studStudijVU.studVU.stud.mjesto.drzava.nazDrzava.getFormatted(),
        "drzavaRod");
      osobniPodaciElement.appendChild(elementNode);

      // srednja skola
        Element srednjaSkolaElement= dokumenti[dodaj].createElement("srednjaSkola");
        // School data are written for both documents, so an error entry shows which of them is
        // empty.
        osobniPodaciElement.appendChild(srednjaSkolaElement);

        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], p_nazSkola.getFormatted(), "nazSrednjaSkola");
        srednjaSkolaElement.appendChild(elementNode);
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], p_nazMjestoSkola.getFormatted(), "mjestoSrednjaSkola");
        srednjaSkolaElement.appendChild(elementNode);

      // podaci o prijelazu
        Element prelaz= dokumenti[dodaj].createElement("prelaz");
        // The `prelaz` element is always present; its children are added only when a transfer year
        // exists.
        studElement.appendChild(prelaz);
        if(!nastGodPrelaz.isNull()) {
          // Trimmed because the formatted number may carry padding, as with the other numeric tags
          // here.
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nastGodPrelaz.getFormatted().trim(), "nastGodPrelaz");
          prelaz.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazVUPrelaz.getFormatted(), "nazVUPrelazGenitiv");
          prelaz.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazVUGenPrelaz.getFormatted(), "nazVUGenPrelazGenitiv");
          prelaz.appendChild(elementNode);
          // Chooses the preposition by the upper-cased first letter of the transfer institution's
          // name. Names starting with S, Z, Š or Ž get "sa", all others get "s". For example, a
          // name starting with "R" yields "s", and one starting with "z" yields "sa".
          if (   !nazVUPrelaz.getFormatted().toUpperCase().startsWith("S")
              && !nazVUPrelaz.getFormatted().toUpperCase().startsWith("Z")
              && !nazVUPrelaz.getFormatted().toUpperCase().startsWith("\u0160")
              && !nazVUPrelaz.getFormatted().toUpperCase().startsWith("\u017d") ) {
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
              "s",
              "prijedlog");
          } else {
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
              "sa",
              "prijedlog");
          }
          // Appended after whichever branch ran above.
          prelaz.appendChild(elementNode);
        }

      // The sections from here down to the thesis block go only into records.
      if (dodaj==0) { // samo zapisnik

        // akademske godine studiranja (bez godina prekida)
        Element akGodineElement= dokumenti[dodaj].createElement("akGodineStudiranja");
        studElement.appendChild(akGodineElement);

        // Academic years in which the student was enrolled, excluding any year that has a matching
        // `prekid` row, in ascending order.
        DbCursor dbc2= new DbCursor();
        SmallintField akGodina= new SmallintField();
        String upit=
			    "SELECT akGodina "+
					"FROM upisGodine "+
					"WHERE JMBAG = " + diplStud.JMBAG.getQuotedFormatted() +
					" AND sifVU = " + diplStud.sifVU.getQuotedFormatted() +
					" AND paralelniStudij = " + diplStud.paralelniStudij.getQuotedFormatted() +
					" AND NOT EXISTS (SELECT * FROM prekid " +
				                   "WHERE  prekid.JMBAG = upisGodine.JMBAG " +
				                   "AND prekid.sifVU = upisGodine.sifVU " +
				                   "AND prekid.paralelniStudij = upisGodine.paralelniStudij " +
				                   "AND prekid.akGodina = upisGodine.akGodina) " +
					"ORDER BY 1 ASC";

        dbc2.openAndRelease(upit, new WrapperField[] { akGodina });
        // The do-while writes the first fetched value before calling `fetchNext`, so it expects
        // the query to return at least one year.
        dbc2.fetchFirst();
        do {
          // Trimmed so that padded numeric output does not reach the XML.
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], akGodina.getFormatted().trim(), "akGod");
          akGodineElement.appendChild(elementNode);
        } while (dbc2.fetchNext());

        // prijepis ocjena
        if (izgledDokumenta.getIntValue()==1) {

          // The transcript is built only when `podaciStudijDiplom` returned layout 1.
          Element prijepisOcjena= dokumenti[dodaj].createElement("prijepisOcjena");
          studElement.appendChild(prijepisOcjena);

          upit=
           "EXECUTE PROCEDURE prijepisOcjena("+
              diplStud.JMBAG.getQuotedFormatted()+", "+
              diplStud.sifVU.getQuotedFormatted()+", "+
              diplStud.paralelniStudij.getQuotedFormatted()+
           ")";

          IntegerField sifPred= new IntegerField();
          CharField nazPred= new CharField();
          IntegerField predavanja= new IntegerField();
          IntegerField vjezbe= new IntegerField();
          // The format is set before any `getFormatted` call, so every ECTS value in both loops
          // below uses this pattern.
          DecimalField ECTS= new DecimalField(); ECTS.setFormat("##0.0");
          DateField datumIspit= new DateField();
          CharField ocjena= new CharField();
          CharField nazOcjena= new CharField();
          CharField ulaziUProsjek= new CharField();
          CharField polazeSe= new CharField();

          // This cursor is reused for the additional-ECTS query below.
          DbCursor dbc3= new DbCursor();

          dbc3.openAndRelease(upit, new WrapperField[] {
            sifPred, nazPred, predavanja, vjezbe, ECTS, datumIspit, ocjena, nazOcjena, ulaziUProsjek, polazeSe
          });

          // Like the academic-year loop, this do-while expects the procedure to return at least
          // one course.
          dbc3.fetchFirst();
          do {
            // predmet
            Element predmet= dokumenti[dodaj].createElement("predmet");
            prijepisOcjena.appendChild(predmet);

            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazPred.getFormatted(), "nazPred");
            predmet.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], predavanja.getFormatted().trim(), "predavanja");
            predmet.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], vjezbe.getFormatted().trim(), "vjezbe");
            predmet.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ECTS.getFormatted(), "ECTS");
            predmet.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ocjena.getFormatted(), "ocjena");
            predmet.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ulaziUProsjek.getFormatted(), "ulaziUProsjek");
            predmet.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], polazeSe.getFormatted(), "polazeSe");
            predmet.appendChild(elementNode);
          } while (dbc3.fetchNext());

          // Totals for the whole study, filled by a single call to `prosjekOcjenaStudij`.
          DecimalField prosjek= new DecimalField();
          DecimalField tezinskiProsjek= new DecimalField();
          DecimalField sumaECTS= new DecimalField();
          DecimalField sumaECTSOcekivano= new DecimalField();
          CharField ocjenaSkala= new CharField();

          DbStatement.executeSelectIntoAndRelease(
            "EXECUTE PROCEDURE prosjekOcjenaStudij ("+
              diplStud.JMBAG.getQuotedFormatted()+", "+
              diplStud.sifVU.getQuotedFormatted()+", "+
              diplStud.paralelniStudij.getQuotedFormatted()+
            ")",
            new WrapperField[] { prosjek, tezinskiProsjek, sumaECTS, sumaECTSOcekivano, ocjenaSkala }
          );

          // prosjek, suma ECTS bodova i skala ocjena
          prosjek.setFormat("0.00#");
          // Each format is set just before its field is formatted. Moving a `setFormat` call after
          // the matching `getFormatted` would change the output.
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], prosjek.getFormatted(), "prosjek");
          prijepisOcjena.appendChild(elementNode);
          tezinskiProsjek.setFormat("0.00#");
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], tezinskiProsjek.getFormatted(), "tezinskiProsjek");
          prijepisOcjena.appendChild(elementNode);
          // The sum uses its own pattern with at most one optional decimal.
          sumaECTS.setFormat("0.#");
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], sumaECTS.getFormatted(), "sumaECTS");
          prijepisOcjena.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ocjenaSkala.getFormatted(), "ocjenaSkala");
          prijepisOcjena.appendChild(elementNode);

          // dodatni ECTS bodovi
          Element dodatniECTSBodovi= dokumenti[dodaj].createElement("dodatniECTSBodovi");
          // The element for additional ECTS credits is appended even when no rows follow.
          studElement.appendChild(dodatniECTSBodovi);

          SmallintField rbrECTSBod= new SmallintField();
          CharField opis= new CharField();
          upit= "EXECUTE PROCEDURE prijepisDodECTSBodova ("+
            diplStud.JMBAG.getQuotedFormatted()+", "+
            diplStud.sifVU.getQuotedFormatted()+", "+
            diplStud.paralelniStudij.getQuotedFormatted()+
          ")";

          // Reuses the transcript's `ECTS`, `ocjena`, `nazOcjena` and `ulaziUProsjek` fields, so
          // they are overwritten here. `ECTS` keeps its `##0.0` format.
          dbc3.openAndRelease(upit, new WrapperField[] {
            rbrECTSBod, opis, ECTS, ocjena, nazOcjena, ulaziUProsjek
          });

          // Calls `fetchNext` right after opening, as the commission and legend loops also do. An
          // empty result therefore leaves `dodatniECTSBodovi` without children.
          while (dbc3.fetchNext()) {
            Element dodatniECTSBod= dokumenti[dodaj].createElement("dodatniECTSBod");
            dodatniECTSBodovi.appendChild(dodatniECTSBod);

            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], rbrECTSBod.getFormatted().trim(), "rbrECTSBod");
            dodatniECTSBod.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], opis.getFormatted(), "opis");
            dodatniECTSBod.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ECTS.getFormatted(), "ECTS");
            dodatniECTSBod.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ocjena.getFormatted(), "ocjena");
            dodatniECTSBod.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazOcjena.getFormatted(), "nazOcjena");
            dodatniECTSBod.appendChild(elementNode);
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], ulaziUProsjek.getFormatted(), "ulaziUProsjek");
            dodatniECTSBod.appendChild(elementNode);
          }
        }
      }

			// diplomski zadatak
      Element diplomskiZadatak= dokumenti[dodaj].createElement("diplomskiZadatak");
      // The thesis element exists in both documents because the record number and defence date are
      // written under it further down.
      studElement.appendChild(diplomskiZadatak);

      if (dodaj==0) {
        // podaci o mentorima i zadatku
        Element naslovTemaElement= dokumenti[dodaj].createElement("naslovTema");
        diplomskiZadatak.appendChild(naslovTemaElement);
        // The title is split at newlines into `redak` children, so line breaks survive into the
        // stylesheet.
        tekstUSvakiRed(dokumenti[dodaj], naslovTemaElement,
          new StringBuffer(diplStud.diplTemaPrijedlogSmjer.diplTema.naslovTema.getFormatted()));

        // Both mentors are resolved to names with titles through the same procedure as the
        // commission members.
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], getOsobaTitula(diplStud.oznOsoba, diplStud.sifVU), "mentor");
        diplomskiZadatak.appendChild(elementNode);
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], getOsobaTitula(diplStud.oznOsoba2, diplStud.sifVU), "mentor2");
        diplomskiZadatak.appendChild(elementNode);
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], diplStud.ulogaOsoba2.getFormatted(), "ulogaMentor2");
        diplomskiZadatak.appendChild(elementNode);

        // Converts the assignment date to the form `<day>. <month name> <year>. `, with the month
        // name in the genitive. A null date yields an empty string instead.
        CharField nazMjesecDodjelaTema= new CharField();
        String strDatumDodjelaTema = "";
        if (!diplStud.datumDodjelaTema.isNull()){
        	DbStatement.executeSelectIntoAndRelease(
            "SELECT nazMjesec "+
            "FROM nazMjesec "+
            "WHERE oznJezik = GetDefaultJezik() "+
            " AND oznPadez = 'ge' "+
            " AND rbrMjesec = "+diplStud.datumDodjelaTema.getMonth(),
            new WrapperField[] { nazMjesecDodjelaTema }
          );
      	  	strDatumDodjelaTema = diplStud.datumDodjelaTema.getDay() + ". " + nazMjesecDodjelaTema.getFormatted() + " " + diplStud.datumDodjelaTema.getYear()+". ";
        }
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], strDatumDodjelaTema, "datumDodjelaTema");
        diplomskiZadatak.appendChild(elementNode);

        // The submission date follows the same pattern as the assignment date, and is also empty
        // when null.
        CharField nazMjesecPredajaRad= new CharField();
        String strDatumPredajaRad = "";
        if (!diplStud.datumPredajaRad.isNull()){
	        DbStatement.executeSelectIntoAndRelease(
	          "SELECT nazMjesec "+
	          "FROM nazMjesec "+
	          "WHERE oznJezik = GetDefaultJezik() "+
	          " AND oznPadez = 'ge' "+
	          " AND rbrMjesec = "+diplStud.datumPredajaRad.getMonth(),
	          new WrapperField[] { nazMjesecPredajaRad }
	        );
      	  	strDatumPredajaRad = diplStud.datumPredajaRad.getDay() + ". " + nazMjesecPredajaRad.getFormatted() + " " + diplStud.datumPredajaRad.getYear()+". ";
        }
        elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], strDatumPredajaRad, "datumPredajaRad");
        diplomskiZadatak.appendChild(elementNode);

      }

      // podaci o obrani
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], brZapisnik.getFormatted(), "brojZapisnika");
      // Written in both documents. In an error entry it can show an empty value, which is one of
      // the fields the checks test.
      diplomskiZadatak.appendChild(elementNode);

      CharField nazMjesecObrane= new CharField();
      // Genitive month name for the defence date, needed for the same day-month-year text as the
      // earlier dates.
      DbStatement.executeSelectIntoAndRelease(
        "SELECT nazMjesec "+
        "FROM nazMjesec "+
        "WHERE oznJezik = GetDefaultJezik() "+
        " AND oznPadez = 'ge' "+
        " AND rbrMjesec = "+datumObrana.getMonth(),
        new WrapperField[] { nazMjesecObrane }
      );

      // For example, day 5 with month name M and year Y becomes "5. M Y. ", including the trailing
      // space.
      String datumObrane =
          datumObrana.getDay() + ". " +
          nazMjesecObrane.getFormatted() + " " +
          datumObrana.getYear()+". ";

      // This element holds the formatted defence date built above.
      elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], datumObrane, "danasnjiDatum");
      diplomskiZadatak.appendChild(elementNode);

      // smjerovi ustanove
      if (dodaj==0) {
        // Programme data are written only into records.
        Element smjerovi= dokumenti[dodaj].createElement("smjerovi");
        studElement.appendChild(smjerovi);

        /* podaci o smjeru i ustanovi */
        CharField nazTipSmjer= new CharField();
        CharField nazSmjer= new CharField();
        CharField nazTipSmjerGenitiv= new CharField();
        SmallintField sifTipSmjer= new SmallintField();
        SmallintField sifSmjer= new SmallintField();
        SmallintField rbrIspis= new SmallintField();
        CharField kratSmjer= new CharField();

        // Declared in its own block, so it is separate from the academic-year cursor.
        DbCursor dbc2= new DbCursor();

        dbc2.openAndRelease(
          "EXECUTE PROCEDURE getSviSmjeroviZaZavStudij( "+
              diplStud.sifVU.getQuotedFormatted()+", "+
              diplStud.sifSmjer.getQuotedFormatted()+
          ")",
          new WrapperField[] { sifSmjer, nazSmjer, kratSmjer, sifTipSmjer, nazTipSmjer, rbrIspis }
        );

        // The do-while expects the procedure to return at least one programme.
        dbc2.fetchFirst();
        do {
          Element smjer= dokumenti[dodaj].createElement("smjer");

          // Trimmed order number used for sorting or numbering the listed programmes.
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], rbrIspis.getFormatted().trim(), "rbrIspis");
          smjer.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazSmjer.getFormatted(), "nazSmjer");
          smjer.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazSmjer.getFormatted().toUpperCase(), "nazSmjerVeliko");
          smjer.appendChild(elementNode);

          // nominativ s velikim pocetnim slovom
          String velikoSlovo= nazTipSmjer.getFormatted().substring(0,1).toUpperCase();
          // Replaces the first ASCII lowercase letter with the upper-cased first character. For a
          // type name "abc" the result is "Abc".
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj],
          	nazTipSmjer.getFormatted().replaceFirst("[a-z]", velikoSlovo), "nazTipSmjerNominativ");
          smjer.appendChild(elementNode);

          // genitiv tipa smjera
          DbStatement.executeSelectIntoAndRelease(
            "SELECT nazTipSmjer "+
            "FROM nazTipSmjer "+
            " WHERE oznJezik = getDefaultJezik() "+
            " AND oznPadez = 'ge'"+
            " AND sifTipSmjer = "+sifTipSmjer.getFormatted(),
            new WrapperField[] { nazTipSmjerGenitiv }
          );

          // genitiv malim slovima
          String malaSlova= nazTipSmjerGenitiv.getFormatted().toLowerCase();
          // The genitive form is looked up per programme by `sifTipSmjer` and then lower-cased.
          elementNode= getDefaultWrapperFieldNode(
            dokumenti[dodaj], malaSlova, "nazTipSmjerGenitiv");
          smjer.appendChild(elementNode);

          // D ako je smjer jednak studiju (sifSmjer=sifStudij)
          if (sifSmjer.getIntValue()==sifStudij.getIntValue())
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "D", "korijen");
          else
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "N", "korijen");
          // `korijen` is "D" when this programme's code equals `sifStudij` from
          // `podaciStudijDiplom`, and "N" otherwise.
          smjer.appendChild(elementNode);

          // The `smjer` element is attached only after all its children are filled.
          smjerovi.appendChild(smjer);
        } while (dbc2.fetchNext());

        // strucni naziv
        if (nazStrucniNaziv.isNull()) {
          /* dodaj prazne elemente */
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "", "nazStrucniNaziv");
          // The three elements appear whether or not a professional title exists; they are simply
          // empty when the name is null.
          smjerovi.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "", "kratStrucniNaziv");
          smjerovi.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "", "strucniNazivVeliko");
          smjerovi.appendChild(elementNode);
        } else {
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazStrucniNaziv.getFormatted(), "nazStrucniNaziv");
          smjerovi.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], kratStrucniNaziv.getFormatted(), "kratStrucniNaziv");
          smjerovi.appendChild(elementNode);
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazStrucniNaziv.getFormatted().toUpperCase(), "strucniNazivVeliko");
          smjerovi.appendChild(elementNode);
        }
        // Both fields are cleared after use.
        nazStrucniNaziv.setNull();
        kratStrucniNaziv.setNull();

        // djelovoditelj
        CharField osobaDjelovodja= new CharField();
        CharField osobaPredPov= new CharField();

        // `djelovodjaPostoji` is "D" and the name is looked up when `podaciStudijDiplom` returned
        // a secretary code. Otherwise it is "N" and the name stays null.
        if (!oznOsobaDjelovodja.isNull()) {
          elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "D", "djelovodjaPostoji");
          DbStatement.executeSelectIntoAndRelease(
            "EXECUTE PROCEDURE getOsobaTitula( "+
                oznOsobaDjelovodja.getQuotedFormatted()+", "+
                diplStud.sifVU.getQuotedFormatted()+", 0, 0)",
                new WrapperField[] { osobaDjelovodja }
              );
            } else {
                elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "N", "djelovodjaPostoji");
                osobaDjelovodja.setNull();
              }
              // Holds either the "D" or the "N" flag node set in the branch above.
              smjerovi.appendChild(elementNode);
              elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], osobaDjelovodja.getString(), "osobaDjelovodja");
              smjerovi.appendChild(elementNode);

              // predsjednik povjerenstva
              if (!oznOsobaPredPov.isNull()) {
                // The commission chair follows the same flag-plus-name pattern as the secretary.
                elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "D", "predsjednikPovjerenstvaPostoji");
                DbStatement.executeSelectIntoAndRelease(
                "EXECUTE PROCEDURE getOsobaTitula( "+
                    oznOsobaPredPov.getQuotedFormatted()+", "+
                    diplStud.sifVU.getQuotedFormatted()+", 0, 0)",
                    new WrapperField[] { osobaPredPov }
                  );
                } else {
                  elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], "N", "predsjednikPovjerenstvaPostoji");
                  osobaPredPov.setNull();
                }
                smjerovi.appendChild(elementNode);
                elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], osobaPredPov.getString(), "osobaPredPov");
                smjerovi.appendChild(elementNode);
                elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], nazDuznostPredsj.getString(), "nazDuznostPredsj");
                smjerovi.appendChild(elementNode);
        // A null value becomes a single space rather than an empty string.
        if ( !postojiDiplZavIspit.isNull()) {
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], postojiDiplZavIspit.getFormatted(), "postojiDiplZavIspit");
        } else {
            elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], " ", "postojiDiplZavIspit");
        }
                smjerovi.appendChild(elementNode);

            }

            // The commission list and the grade legend are added only to records.
            if (dodaj==0) {
              // povjerenstvo za obranu
              Element komisija= dokumenti[dodaj].createElement("komisija");
              studElement.appendChild(komisija);

              DbCursor dbc4= new DbCursor();
              // Members are chosen by student, programme and term together with `rbrObrana`. In
              // single-row mode that is the caller's number, otherwise the number read with the
              // latest defence. The term date comes through the `diplRok` relation, and members
              // are ordered by `rbrObranaPov`.
              String upit=
                "SELECT getOsobaTitula(oznOsoba, sifVU, 0 ,0) "+
                "FROM diplStudObranaPov "+
                    "WHERE sifVU = "+diplStud.sifVU.getQuotedFormatted()+
                    " AND sifSmjer = "+diplStud.sifSmjer.getQuotedFormatted()+
                    " AND JMBAG = "+diplStud.JMBAG.getQuotedFormatted()+
                    " AND datumDiplRok = "+diplStud.diplRok.datumDiplRok.getQuotedFormatted()+
                    " AND rbrObrana = "+rbrObrana.getQuotedFormatted()+
                    " ORDER BY rbrObranaPov ASC ";

              CharField imePrezimeClana= new CharField();

              dbc4.openAndRelease(upit, new WrapperField[] { imePrezimeClana } );

              // Zero members leave `komisija` empty.
              while (dbc4.fetchNext()) {
                elementNode= getDefaultWrapperFieldNode(dokumenti[dodaj], imePrezimeClana.getFormatted(), "clan");
                komisija.appendChild(elementNode);
              }

              // legenda: opis prolaznih ocjena
              Element legenda= dokumenti[dodaj].createElement("legenda");
              // The legend uses the institution code from `studStudijVU`, and is filled before it
              // is attached to the record.
              dodajOcjeneZaLegendu(dokumenti[dodaj], legenda, diplStud.studStudijVU.sifVU.getIntValue());
              zapisnik.appendChild(legenda);
            }
      }  // datumObrana
    }  // for k

    // Only multi-row mode moved the cursor, so only that mode restores the caller's row and
    // reloads the wrapper for it.
    if (!samoJedan) {
      dbc.fetchAbsolute(currPos);
      diplStud.fetchRest();
    }

    // 1 if every processed row was complete, -1 if any row went to the error document.
    return retValue;
  }

  /**
   * Stvara XML zapisnik o obrani diplomskog rada za jednog studenta.
   *
   * @return -1 ako je bilo gresaka, 1 inace
   */
  public static int createZapisnikForWeb(
      String JMBAG, int sifVU, int sifSmjer, Date datumDiplRok,
      Document dokumenti[],
      String brZapisnikArg, Date datumObranaArg, short rbrObranaArg,
      DatabaseToolkit toolkit,
      Connection connection
    ) throws Exception, SQLException {

    // veze koje se dohvacaju uz diplStud
    RowWrapperExpandConstraint rwec= new RowWrapperExpandConstraint();
    // Relations loaded together with the wrapper. They cover the school and birthplace chains,
    // institution location, parent unit, thesis topic and term, all of which `createZapisnik`
    // reads.
    rwec.setAttachPattern(
      "/diplStud/studStudijVU/studVU/stud/skola/mjesto"+
      "|/diplStud/studStudijVU/studVU/stud/mjesto/drzava"+
      "|/diplStud/studStudijVU/studVU/orgJed/mjesto"+
      "|/diplStud/studStudijVU/studVU/orgJed/nadOrgJed"+
      "|/diplStud/diplTemaPrijedlogSmjer/diplTema"+
      "|/diplStud/diplRok"
    );

    // priprema wrapper-a
    DiplStudWrapper diplStud= new DiplStudWrapper(toolkit, connection, rwec);
    // The four key fields identify the student's thesis row. They must be set before `fetchRest`
    // loads it.
    diplStud.JMBAG.setValue(JMBAG);
    diplStud.sifVU.setValue(sifVU);
    diplStud.sifSmjer.setValue(sifSmjer);
    diplStud.datumDiplRok.setValue(datumDiplRok);

    // Runs through the toolkit and connection given to the wrapper's constructor, before the
    // defaults below are installed.
    diplStud.fetchRest();

    // createZapisnik koristi zadani toolkit i vezu
    DbManager.setDefaultToolkit(toolkit);
    // Must precede the delegate call, which sets dirty-read isolation on the default connection
    // and runs its queries through these defaults.
    DbManager.setDefaultConnection(connection);

    // Passing `true` makes `createZapisnik` use the given record number, date and order number
    // instead of querying past defences. The order number is boxed through `Short.valueOf`.
    return createZapisnik(diplStud, new DbCursor(), true, dokumenti,
      CharField.createCharField(brZapisnikArg),
      DateField.createDateField(datumObranaArg),
      SmallintField.createSmallintField(Short.valueOf(rbrObranaArg))
    );
  }

  /**
   * Pomocu XSL-a stvara XSL-FO dokument zapisnika
   */
  public static Document createFoXmlForWeb(Document xmlDocument) {

    Document foDocument= null;
    Document xslFo= null;
    // Passed empty, so the stylesheet runs with no parameters.
    Hashtable ht= new Hashtable();   // parametri za XSL transformaciju

    // uzmi pripadni XSL dokument iz resursa
    try {
      InputStream is= null;
      // The stylesheet is read from the classpath. If it is not found, `is` stays null and is
      // handed to `loadXMLDocument` as is.
      URL url= ZapisnikODiplomskom.class.getResource("/isvu/util/xsl/diplomski/diplomskiZapisnik.xsl");
      if (url!=null) {
        is= url.openStream();
      }
      xslFo= XMLServices.loadXMLDocument(is);
    } catch (Exception e) {
      // The method declares no checked exceptions, so `InternalException` is unchecked. Only the
      // cause's message is kept.
      throw new InternalException("Greska u createFoXmlForWeb1: "+e.getMessage());
    }

    // napravi xsl-fo na temelju XSL dokumenta i podataka zapisnika
    try {
      // Applies the stylesheet to the record document. Any failure is wrapped the same way with a
      // different prefix.
      foDocument= XMLServices.transform(xmlDocument, xslFo, ht);
    } catch (Exception e) {
      throw new InternalException("Greska u createFoXmlForWeb2: "+e.getMessage());
    }

    return foDocument;
  }


  /*
   * Pomocne funkcije za punjenje DOM-a
   */
  public static Element getDefaultWrapperFieldNode(Document document, String value, String tag)
  {
    // The element is created by the given document, so the caller must append it within that same
    // document.
    Element wfieldNode= document.createElement(tag);

    wfieldNode.appendChild(document.createTextNode(value));
    return wfieldNode;
  }

  // ime osobe s titulom
  public static String getOsobaTitula(CharField oznOsoba, IntegerField sifUstanova)
  throws SQLException {
    // Runs the same `getOsobaTitula` procedure used for the secretary and chair and returns the
    // formatted name with title.
    CharField osobaTitula= new CharField();
    String upit=
      "EXECUTE PROCEDURE getOsobaTitula ("+
      oznOsoba.getQuotedFormatted()+", "+
      sifUstanova.getQuotedFormatted()+", 0, 0)";

    DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[] { osobaTitula });
    return osobaTitula.getFormatted();
  }

  /**
   * Splits `tekst` at each `\n` and appends one `redak` element per line. For example, "a\nb"
   * gives "a" and "b", a trailing newline adds no empty line, "a\n\nb" adds an empty `redak` in
   * the middle, and an empty buffer adds nothing.
   */
  public static void tekstUSvakiRed(Document document, Element element, StringBuffer tekst ) {
    int i, j= 0;

    // `j` marks the start of the current line, and `i` scans for its end.
    for (i= 0; i<tekst.length(); i++) {
      // ucitaj pojedinu liniju
      if (tekst.charAt(i)=='\n') {
        Element elementNode=
          getDefaultWrapperFieldNode(document, tekst.substring(j, i), "redak");
        element.appendChild(elementNode);
        // The next line starts just past the newline.
        j= i+1;
      }
    }
    // zadnja linija
    if (j < i) {
      Element elementNode=
          getDefaultWrapperFieldNode(document, tekst.substring(j, i), "redak");
        element.appendChild(elementNode);
    }
  }

  /**
   * Appends an `ocjena` element for each passing grade of the grading kind configured for
   * institution `sifVU`.
   */
  public static void dodajOcjeneZaLegendu(
    Document document,
    Element element,
    int sifVU
  ) throws SQLException {

    CharField nazOcjena= new CharField();
    CharField kratOcjena= new CharField();

    DbCursor dbc= new DbCursor();
    // The wrapper is used only to obtain the table name for the subquery.
    ParamVUWrapper paramVUWrapper= new ParamVUWrapper();

    // The subquery finds the institution's grading kind, and `oznProlaz = 'D'` limits the result
    // to passing grades.
    dbc.openAndRelease(
      "SELECT kratOcjena, nazOcjena "+
      "FROM vOcjena "+
      " WHERE oznVrstaOcjena = "+
        "(SELECT oznVrstaOcjena"+
          " FROM "+paramVUWrapper.getTableSelectName()+" paramVU "+
          " WHERE  sifVU = "+sifVU+") "+
      "AND oznProlaz = 'D' ",
      new Object[] { kratOcjena, nazOcjena }
    );

    // Each row becomes an `ocjena` holding the abbreviation and the full name. No rows leave the
    // legend empty.
    while (dbc.fetchNext()) {
      Element ocjena= document.createElement("ocjena");
      Element elementNode= getDefaultWrapperFieldNode(document, kratOcjena.getFormatted(), "kraticaOcjene");
      ocjena.appendChild(elementNode);
      elementNode= getDefaultWrapperFieldNode(document, nazOcjena.getFormatted(), "nazivOcjene");
      ocjena.appendChild(elementNode);
      element.appendChild(ocjena);
    }

  }

}
