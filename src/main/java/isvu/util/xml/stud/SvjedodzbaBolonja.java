/*
 * Builds one DOM element holding a student's graduation certificate ("svjedodzba") for one VU,
 * parallel-study flag and language, filled from stored procedures and tables. The caller must call
 * init first, then createSvjedodzbaElement for each student, passing the same data and error
 * documents. createSvjedodzbaElement finds the student's last smjer, switches the session
 * description language, builds the header, student, completion and study-program parts, and
 * restores the default language. Any description missing from the database is recorded in the
 * error document through four shared maps. The call then fails with MultiLangXMLException instead
 * of returning a partial certificate. Several helpers depend on fields that earlier helpers set
 * (sifSmjer, oznSpol, the certificate name, puniNazivElement), so the order in which they are
 * called matters.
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

/**
 * Instances keep per-student state in fields between the helper methods, so one instance should
 * produce one certificate at a time.
 */
public class SvjedodzbaBolonja {

  /* Ključevi */
  private CharField JMBAG;
  /**
   * Filled from the wrapper in createSvjedodzbaElement. Used as the VU code in every query and,
   * outside the special case, as the orgJed key.
   */
  private IntegerField sifVU;
  /**
   * Written by several cursors. First it holds the first row of zadnjiSmjeroviStudStudijVU; after
   * getSmjerovi and getStudijskiProgramElement run, it holds whatever row their loops fetched
   * last.
   */
  private SmallintField sifSmjer;
  /**
   * Language code; the value "hr" switches place and date texts to locative or genitive forms and
   * enables the genitive smjer names.
   */
  private CharField oznJezik;
  /**
   * Passed unchanged into every student-level procedure, together with JMBAG and sifVU, so it is
   * part of the student's key.
   */
  private CharField paralelniStudij;

  /* Ostali kljucni atributi */
  private CharField oznSpol;
  /**
   * Filled by getStudentElement; getStudijskiProgramElement later passes it to
   * getSuppKvalifikacija, so the student part must be built first.
   */
  private SmallintField sifVrDokum;
  /**
   * Filled inside getZavrsetakStudijaElement from smjer/razStudij. It selects which vrDokumVU row
   * supplies the signatory duty codes.
   */
  private CharField nazivIspraveZavrsetkaStudija = new CharField();
  /**
   * Filled as a side effect of the getSuppZavrsetakStudija call. It is read only after
   * getZavrsetakStudijaElement returns, when it becomes the nazivIsprave attribute.
   */
  private DateField datumIzdavanjaByKorisnik;

  /* Pomoćni atributi za pravilno izvođenje */
  private Document xmlError = null;
  /**
   * Target document; every element is created from it, but only the caller attaches the returned
   * root.
   */
  private Document xmlData = null;
  /**
   * This map and the three below are handed together to appendNotDescribedValueElement, which
   * records each missing description into xmlError.
   */
  private Map notDescribedValuesHashMap = new HashMap<>();
  private Map tablesHashMap = new HashMap<>();
  private Map columnsHashMap = new HashMap<>();
  private Map padezHashMap = new HashMap<>();


  /* XML elementi koji se često koriste */
  private Element svjedodzbaElement;
  /**
   * Set only by getSmjerovi. getStudijskiProgramElement appends it right after calling
   * getSmjerovi, so it stays null until that call.
   */
  private Element puniNazivElement;  /* Puni naziv studija za Svjedodžbu */

  /**
   * Resets all per-student state and stores the two documents. It must run before
   * createSvjedodzbaElement, because the key fields are created only here.
   */
  public void init(String oznJezik, DateField datIzdByKorisnik, Document xmlData, Document xmlError) throws SQLException, CustomException, MultiLangXMLException {
    /* Postavi dohvaćene xml dokumente globalnoj varijabli radi lakšeg pristupa */
    this.xmlData = xmlData;
    this.xmlError = xmlError;

    /* Ostali ulazni atributi */
    this.oznJezik = new CharField();
    // The raw string is wrapped so that it can be quoted into SQL and written as the lang
    // attribute.
    this.oznJezik.setValue(oznJezik);

    this.datumIzdavanjaByKorisnik = new DateField();
    // The caller's DateField object itself is kept, replacing the empty one made just above. It
    // must not be null, because getZavrsetakStudijaElement calls isNull on it.
    this.datumIzdavanjaByKorisnik = datIzdByKorisnik;

    /* Mape za bilježenje neopisanih vrijednosti, tablica, stupaca i padeža */
    this.notDescribedValuesHashMap = new HashMap<>();
    this.tablesHashMap = new HashMap<>();
    this.columnsHashMap = new HashMap<>();
    this.padezHashMap = new HashMap<>();

    // Key fields start empty; createSvjedodzbaElement and the helpers fill them.
    this.JMBAG = new CharField();
    this.sifVU = new IntegerField();
    this.sifSmjer = new SmallintField();
    this.paralelniStudij = new CharField();
    this.oznSpol = new CharField();
    this.sifVrDokum = new SmallintField();

  }

  /**
   * Returns the finished certificate root. Missing descriptions throw MultiLangXMLException, a
   * student without a smjer throws CustomException, and SQL errors propagate after the language
   * has been restored.
   */
  public Element createSvjedodzbaElement(ZavrsetakStudijStudWrapper wrapper) throws SQLException, CustomException, MultiLangXMLException {
    /* Postavi ključeve */
    this.JMBAG.setValue(wrapper.JMBAG);
    // Copies the integer value rather than the wrapper field, so later writes to this.sifVU do not
    // touch the caller's wrapper.
    this.sifVU.setValue(wrapper.sifVU.getIntValue());
    this.paralelniStudij.setValue(wrapper.paralelniStudij);

    /* Pribavi zadnji smjer za kojemu je student upisan */
    DbCursor dbc = new DbCursor();
    // Only the first returned smjer is used here. The same procedure is reopened later to walk
    // every last smjer.
    dbc.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
        + this.JMBAG.getQuotedFormatted() + ", "
        +  this.sifVU.getQuotedFormatted() + ", "
        + this.paralelniStudij.getQuotedFormatted() + ")",
        new WrapperField[] { this.sifSmjer });

    // With no row the smjer is unknown, and every later query keyed on sifSmjer would be
    // meaningless, so processing stops.
    if (!dbc.fetchNext()) {
      throw new CustomException("Nije moguće odrediti smjer za studenta " + JMBAG.getString());
    }

    /* Deklariraj potrebne elemente dokumenta da mogu biti vidljivi izvan try bloka */
    Element zaglavljeElement = null,
        studentElement = null,
        zavrsetakStudija = null,
        studijskiProgramElement = null;

    // The try exists for the finally block. The catch clauses rethrow unchanged, so the language
    // reset runs whether the build succeeds or fails.
    try {
      /* Postavi lokalizacijski jezik za dohvat opisnih polja */
      DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + this.oznJezik.getQuotedFormatted() + ")");

      /* Generiraj tijelo dokumenta */
      this.svjedodzbaElement = xmlData.createElement("svjedodzba");
      DataSourceServices.appendAttributeFromWrapperField(this.svjedodzbaElement, this.oznJezik, "lang");

      zaglavljeElement = this.getZaglavljeElement();
      studentElement = this.getStudentElement();
      // Sets nazivIspraveZavrsetkaStudija and sifVrDokum, so it must come before the next line. It
      // also leaves the session language set to oznJezik for the study-program part.
      zavrsetakStudija = this.getZavrsetakStudijaElement(); /* Ovdje se ujedno određuje vrDokum potrebna za svjedodzbe */
      DataSourceServices.appendAttributeFromWrapperField(this.svjedodzbaElement, this.nazivIspraveZavrsetkaStudija, "nazivIsprave");
      // Calls getSmjerovi internally, which overwrites this.sifSmjer.
      studijskiProgramElement = this.getStudijskiProgramElement();
      
    } catch (SQLException sqe) {
      throw sqe;
    } catch (CustomException ce) {
      throw ce;
    } finally {
      /* Vrati default jezik potreban za izvođenje daljnjih upita */
      DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
    }

    // Checked after the finally block so that the language has already been reset. Any recorded
    // missing description causes a failure, even though the parts were built.
    if (this.xmlError.getDocumentElement().hasChildNodes()) {
        throw new MultiLangXMLException(this.xmlError);
    }

    /* Dodaj sve elemente u korijenski element u točnom redoslijedu */
    this.svjedodzbaElement.appendChild(zaglavljeElement);
    this.svjedodzbaElement.appendChild(studentElement);
    this.svjedodzbaElement.appendChild(zavrsetakStudija);
    this.svjedodzbaElement.appendChild(studijskiProgramElement);

    return this.svjedodzbaElement;
  }

  /**
   * Builds institucijaZaNaslov with the university and VU names for the certificate title.
   */
  private Element getZaglavljeElement() throws SQLException, CustomException {
    ZagOrgJedWrapper rw = new ZagOrgJedWrapper();
    SmallintField sifVrOrgJed = new SmallintField();

    // The attribute goes on the root, not on the returned element.
    DataSourceServices.appendAttributeFromWrapperField(this.svjedodzbaElement, this.sifVU, "sifVU");

    /* Element u koji idu rezultati koji su zaglavlje */
    Element zagOrgJed = xmlData.createElement("institucijaZaNaslov");

    /* Posebni slučaj za sifVU 251 i smjerove 1, 2, 5 i 6 */
    if (this.sifVU.getIntValue() == 251 && (this.sifSmjer.getIntValue() == 1 ||
                                         this.sifSmjer.getIntValue() == 2 ||
                                         this.sifSmjer.getIntValue() == 5 ||
                                         this.sifSmjer.getIntValue() == 6)) {
      /* Naziv institucije uzima se od organizacijske jedinice 9996 */
      rw.sifOrgJed.setValue(9996);
      // In the special case a single name is read, from yOrgJed for org unit 9996, and it is
      // always written as nazVU. No sifUni attribute is set in that case.
      DbStatement.executeSelectIntoAndRelease(
          "SELECT nazOrgJed" +
          "   FROM yOrgJed" +
          " WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), new WrapperField[] {rw.nazOrgJed});

      // The child is appended even when the name is null; the null case is also recorded just
      // below.
      DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);

      // A missing name is recorded against the orgJed table, keyed by sifOrgJed, in nominative
      // ("no"), so that it can be reported as an error.
      if(rw.nazOrgJed.isNull()){
        String[] keyColumnValues = new String[1];
        keyColumnValues[0] = rw.sifOrgJed.getFormatted();

        DataSourceServices.NotDescribedValue notDescribedValue =
           new DataSourceServices.NotDescribedValue("orgJed", "nazOrgJed", "nazOrgJed",
                   "no", new String[] {"sifOrgJed"}, keyColumnValues);

        DataSourceServices.appendNotDescribedValueElement(
           tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
      }
    } else {
      /* Dohvati organizacijske jedinice za zaglavlje */
      DbCursor dbc = new DbCursor();
      // Each row of getZaglOrgJed gives one header unit, with its code and its localized name.
      dbc.openAndRelease("EXECUTE PROCEDURE getZaglOrgJed(" +  sifVU.getQuotedFormatted() + ")",
          new WrapperField[] { rw.sifOrgJed, rw.nazOrgJed });

      while (dbc.fetchNext()) {
        // Rows with code 1 add nothing to the header.
        if (rw.sifOrgJed.getIntValue() == 1) /* Preskoči zaglavlja sa šifrom 1 */
        {
          continue;
        }

        // The unit's type decides where its name goes. For example, a type-37 row becomes
        // nazSveuciliste plus sifUni, while a type-5 row becomes nazVU.
        DbStatement.executeSelectIntoAndRelease(
            "SELECT sifVrOrgJed" +
            "   FROM orgJed" +
            "  WHERE sifOrgJed = " + rw.sifOrgJed.getQuotedFormatted(), new WrapperField[] { sifVrOrgJed });

        /* Za vrste ustanova 1, 37 i 27 naziv ide u nazSveuciliste, a šifra u atribut sifUni,
         * inače naziv ide u nazVU
         */
        if (sifVrOrgJed.getIntValue() == 1 || sifVrOrgJed.getIntValue() == 37 || sifVrOrgJed.getIntValue() == 27) {
          DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazSveuciliste", xmlData);
          // When several rows have a university type, this attribute is written once for each such
          // row.
          DataSourceServices.appendAttributeFromWrapperField(this.svjedodzbaElement, rw.sifOrgJed, "sifUni");
        }
        else {
          DataSourceServices.appendChildFromWrapperField(zagOrgJed, rw.nazOrgJed, "nazVU", xmlData);
        }

        /* Provjeri ima li zaglavlje neopisan naziv */
        if (rw.nazOrgJed.isNull()) {
          String[] keyColumnValues = new String[1];

          keyColumnValues[0] = rw.sifOrgJed.getFormatted();

          DataSourceServices.NotDescribedValue notDescribedValue =
            new DataSourceServices.NotDescribedValue("orgJed", "nazOrgJed", "nazOrgJed", "no",
            new String[] { "sifOrgJed" }, keyColumnValues);

          DataSourceServices.appendNotDescribedValueElement(
            tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
        }
      }
    }

    return zagOrgJed;
  }

  /**
   * Reads the student's name, sex, birth date and birth place, appends them to a "student"
   * element, and records any place or country name that lacks a description.
   */
  private Element getStudentElement() throws SQLException, CustomException {
    CharField imeStud = new CharField(),
        prezStud = new CharField(),
        postOznRodj = new CharField(),
        mjestoRodStud = new CharField(),
        oznDrzavaRodj = new CharField(),
        drzavaRodStud = new CharField();
    DateField datRodStud = new DateField();

    // The bind order must match the SELECT column order: sex goes into this.oznSpol, and the place
    // and country names come from the outer-joined tables.
    WrapperField [] wfields = new WrapperField[] {imeStud, prezStud, oznSpol,
                                                       datRodStud, postOznRodj,
                                                       mjestoRodStud,
                                                       oznDrzavaRodj, drzavaRodStud
                                                      };
    /* Dohvati atribute iz tablice stud */
    String oznPadez = null;
    
    /* Za hrvatski jezik mjesto rođenja dohvaća se u lokativu */
    if (this.oznJezik.getString().equals("hr")) {
      oznPadez = "lo";
    } else {  /* Za ostale jezike padež je no */
      oznPadez = "no";
    }
    
    // With OUTER tables, a missing nazMjesto or nazDrzava row gives null names rather than losing
    // the student row. The null names are then caught below.
    DbStatement.executeSelectIntoAndRelease(
          "SELECT stud.imeStud, stud.prezStud, stud.spol, stud.datRodj, stud.postOznRodj," +
          " nazMjesto.nazMjesto, stud.oznDrzavaRodj, nazDrzava.nazDrzava" +
          " FROM stud" +
          "   , OUTER nazDrzava" +
          "   , OUTER nazMjesto" +
          " WHERE stud.oznDrzavaRodj = nazDrzava.oznDrzava" +
          "  AND stud.postOznRodj = nazMjesto.postOzn" +
          "  AND stud.oznDrzavaRodj = nazMjesto.oznDrzava" +
          "  AND stud.JMBAG=" + this.JMBAG.getQuotedFormatted() +
          "  AND nazDrzava.oznJezik = " + this.oznJezik.getQuotedFormatted() +
          "  AND nazMjesto.oznJezik = " + this.oznJezik.getQuotedFormatted() +
          "  AND nazMjesto.oznPadez = '" + oznPadez + "'", wfields);
    
          Element stud = xmlData.createElement("student");

    DataSourceServices.appendChildFromWrapperField(stud, this.JMBAG, "JMBAG", xmlData);
    DataSourceServices.appendChildFromWrapperField(stud, imeStud, "imeStud", xmlData);
    DataSourceServices.appendChildFromWrapperField(stud, prezStud, "prezStud", xmlData);

    DataSourceServices.appendChildFromWrapperField(stud, this.oznSpol, "spol", xmlData);
    
    // oznPadez is reused: from here on it holds the case for the birth date text, "ge" (genitive)
    // for hr.
    if (this.oznJezik.getString().equals("hr")) {
      oznPadez = "ge";
    } else { /* za ostale jezike padež je no */
      oznPadez = "no";
    }
    
    // Turns the birth date into long text in the chosen language and case, and stores it as a
    // CharField so the same append helper can write it.
    String finalDatDugiOpis = Supplement.getDugiOpisDatuma(datRodStud, this.oznJezik.getString(), oznPadez);
    
    CharField dugiOpisDatuma = new CharField();
    dugiOpisDatuma.setValue(finalDatDugiOpis);
    
    DataSourceServices.appendChildFromWrapperField(stud, dugiOpisDatuma, "datRodStud", xmlData);
 
    DataSourceServices.appendChildFromWrapperField(stud, mjestoRodStud, "mjestoRodStud", xmlData);
    DataSourceServices.appendChildFromWrapperField(stud, drzavaRodStud, "drzavaRodStud", xmlData);

    /* Provjeri ima li mjestoRodStud nedefiniranu vrijednost */
    if (mjestoRodStud.isNull()) {
      String[] keyColumnValues = new String[1];
      keyColumnValues[0] = postOznRodj.getFormatted();

      DataSourceServices.NotDescribedValue notDescribedValue =
        new DataSourceServices.NotDescribedValue("mjesto", "nazMjesto", "nazMjesto", this.oznJezik.getString().equals("hr") ? "lo" : "no",
        new String [] {"postOzn"}, keyColumnValues);

      DataSourceServices.appendNotDescribedValueElement(
            tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
    }

    /* Provjeri ima li drzavaRodStud nedefiniranu vrijednost */
    if (drzavaRodStud.isNull()) {
      String[] keyColumnValues = new String[1];
      keyColumnValues[0] = oznDrzavaRodj.getFormatted();

      DataSourceServices.NotDescribedValue notDescribedValue =
        new DataSourceServices.NotDescribedValue("drzava", "nazDrzava", "nazDrzava", oznPadez,
        new String [] {"oznDrzava"}, keyColumnValues);

      DataSourceServices.appendNotDescribedValueElement(
            tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
    }

    return stud;
  }

  /**
   * Builds zavrsetakStudija: document number, completion and issue dates as long text, honours,
   * the institution's town, dean, signatories and total ECTS. It also sets
   * nazivIspraveZavrsetkaStudija and sifVrDokum on the instance.
   */
  private Element getZavrsetakStudijaElement() throws SQLException, CustomException {
    DateField datumPocetkaStudija = new DateField(),
              datumDovrsetkaStudija = new DateField();
    CharField brojIspraveZavrsetkaStudija = new CharField(),
               mentor = new CharField(),
               mentorDrugi = new CharField(),
               naslov = new CharField(),
               kratOcjenaRada = new CharField(),
               kratOcjenaObrane = new CharField(),
               brojZapisnikaObrane = new CharField(),
               nazCumLaude = new CharField(),
               latNazCumLaude = new CharField();
    DateField datumObrane = new DateField();

    // Four digits with three decimals, formatted by the pattern below. The value is read by the
    // procedure but not appended.
    DecimalField ukOcjenaStudij = new DecimalField();
    ukOcjenaStudij.setDigits(4);
    ukOcjenaStudij.setDecimals(3);
    ukOcjenaStudij.setFormat("#.0##");

    DateField datDokumZavStudij = new DateField();

    // The bind list must match the procedure's output order exactly: fifteen fields, the sixth of
    // which is the instance field for the certificate name.
    DbStatement.executeSelectIntoAndRelease(
          "EXECUTE PROCEDURE getSuppZavrsetakStudija (" +
          this.JMBAG.getQuotedFormatted() + ", " +
          this.sifVU.getQuotedFormatted() + ", " +
          this.sifSmjer.getQuotedFormatted()  + ", " +
          this.paralelniStudij.getQuotedFormatted() +
          ", " +
          this.oznJezik.getQuotedFormatted() + ")",
          new WrapperField[] {
              datumPocetkaStudija, datumDovrsetkaStudija, nazCumLaude,latNazCumLaude,
              brojIspraveZavrsetkaStudija, this.nazivIspraveZavrsetkaStudija, mentor, mentorDrugi,
              naslov, datumObrane, kratOcjenaRada, kratOcjenaObrane, 
              brojZapisnikaObrane,
              ukOcjenaStudij, datDokumZavStudij
          });

    Element zavrsetakStudija = xmlData.createElement("zavrsetakStudija");

    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija,
        brojIspraveZavrsetkaStudija, "brojIspraveZavrsetkaStudija", xmlData);
        
    String oznPadez = null;
    
    // Dates on the certificate are written in the genitive for hr.
    if (this.oznJezik.getString().equals("hr")) {
      oznPadez = "ge";
    } else { /* za ostale jezike padež je no */
      oznPadez = "no";
    }

    String finalDatDugiOpis = Supplement.getDugiOpisDatuma(datumDovrsetkaStudija, this.oznJezik.getString(), oznPadez);
    
    CharField dugiOpisDatuma = new CharField();
    dugiOpisDatuma.setValue(finalDatDugiOpis);
    
    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija,
        dugiOpisDatuma, "datumDovrsetkaStudija", xmlData);
        
    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija,
        nazCumLaude, "nazCumLaude", xmlData);
    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija,
        latNazCumLaude, "latNazCumLaude", xmlData);

    /* Datum izdavanja koji je zadao korisnik ima prednost pred datumom dokumenta */
    DateField di = (!this.datumIzdavanjaByKorisnik.isNull()) ? 
        this.datumIzdavanjaByKorisnik : datDokumZavStudij;

     String finalDatIzdavanjaDugiOpis = Supplement.getDugiOpisDatuma(di, 
        this.oznJezik.getString(), oznPadez);
        
    CharField dugiOpisDatumaIzdavanja = new CharField();
    dugiOpisDatumaIzdavanja.setValue(finalDatIzdavanjaDugiOpis);

    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija,
         dugiOpisDatumaIzdavanja, "datumIzdavanjaDokumenta", xmlData);

    /* Naziv mjesta ustanove, ispisuje se u elementu nazMjestoVU */
    CharField nazMjestoOrgJed = new CharField();

    /* Za hrvatski jezik mjesto je u lokativu, inače u nominativu */
    if (this.oznJezik.getString().equals("hr")) {
        oznPadez = "lo";
    } else { /* za ostale jezike padež je no */
        oznPadez = "no";
    }

    /* Postavi varijable za učitavanje vrijednosti poštanskog broja i oznake drzave */
    CharField postOzn = new CharField();
    CharField oznDrzava = new CharField();

    // This is the same special case as in the header, so the town belongs to org unit 9996 instead
    // of the VU's own orgJed row.
    if (this.sifVU.getIntValue() == 251 && 
        (this.sifSmjer.getIntValue() == 1 || this.sifSmjer.getIntValue() == 2 || 
         this.sifSmjer.getIntValue() == 5 || this.sifSmjer.getIntValue() == 6)) {
      /* Za ovaj posebni slučaj mjesto se uzima od organizacijske jedinice 9996 */
      DbStatement.executeSelectIntoAndRelease(
          "SELECT postOzn, oznDrzava" +
          " FROM orgJed" +
          " WHERE  sifOrgJed = 9996", new WrapperField[] {postOzn, oznDrzava});
    }
    else {
      // For other VUs, the VU code is used directly as the orgJed key.
      DbStatement.executeSelectIntoAndRelease(
          "SELECT postOzn, oznDrzava" +
          " FROM orgJed" +
          " WHERE  sifOrgJed = " + this.sifVU.getQuotedFormatted(), new WrapperField[] {postOzn, oznDrzava});
    }

    // The name must match the town's postal code, its country, the language and the case; when no
    // such row exists the field stays null and is recorded below.
    DbStatement.executeSelectIntoAndRelease(
        "SELECT nazMjesto" +
        " FROM nazMjesto" +
        " WHERE  oznPadez = '" + oznPadez + "'" +
        " AND oznJezik = " + this.oznJezik.getQuotedFormatted() +
        " AND postOzn = " + postOzn.getQuotedFormatted() +
        " AND oznDrzava = " + oznDrzava.getQuotedFormatted(), new WrapperField[] {nazMjestoOrgJed});

    /* Provjeri ima li nazMjestoOrgJed nedefiniranu vrijednost */
    if (nazMjestoOrgJed.isNull()) {
      String[] keyColumnValues = new String[1];
      keyColumnValues[0] = postOzn.getFormatted();

      DataSourceServices.NotDescribedValue notDescribedValue =
        new DataSourceServices.NotDescribedValue("mjesto", "nazMjesto",
            "nazMjesto", oznPadez, new String[] {"postOzn"}, keyColumnValues);

      DataSourceServices.appendNotDescribedValueElement(
            tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
    }

    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija,
        nazMjestoOrgJed, "nazMjestoVU", xmlData);

    /* Dohvati dekana (dužnost 1) koji obavlja dužnost na datum izdavanja */
    CharField dekan = new CharField();
    // Duty 1 is taken as the dean. The row must have a validity range that contains di, both ends
    // inclusive under BETWEEN.
    DbStatement.executeSelectIntoAndRelease(
        "SELECT getOsobaTitula(obavljaduznost.oznOsoba, obavljaDuznost.sifVU, 0 ,0) " +
        " FROM  obavljaduznost, osoba " +
        " WHERE obavljaDuznost.oznOsoba = osoba.oznOsoba " +
        " AND obavljaduznost.sifVU = " + this.sifVU.getQuotedFormatted()+
        " AND obavljaduznost.sifduznost = 1 " +
        " AND " + di.getQuotedFormatted() + " BETWEEN obavljaduznost.datumod AND obavljaduznost.datumdo ",
        new WrapperField[] {dekan});

    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, dekan, "dekan", xmlData);

    SmallintField sifduznost1 = new SmallintField();
    SmallintField sifduznost2 = new SmallintField();

    /* Stvori element potpisnici */
    Element potpisnici = xmlData.createElement("potpisnici");

    /* Dohvati potrebnu sifVrDokum */
    DbStatement.executeSelectIntoAndRelease(
        "SELECT sifVrDokum " +
        " FROM smjer, razStudij" +
        " WHERE smjer.sifrazstudij = razstudij.sifRazStudij" +
        " AND sifVU = " + this.sifVU.getQuotedFormatted() +
        " AND sifSmjer = " + this.sifSmjer.getQuotedFormatted(),
        new WrapperField[] { this.sifVrDokum });

    /* Pribavi šifre dužnosti za traženi dokument za fakultet */
    DbStatement.executeSelectIntoAndRelease("" +
        "SELECT FIRST 1 sifduznost1, sifduznost2 " +
        " FROM vrDokumVU" +
      " WHERE sifvrdokum = " + this.sifVrDokum.getQuotedFormatted() +
      " AND sifVU = " + this.sifVU.getQuotedFormatted() +
      " AND datumOd <= " + di.getQuotedFormatted() + " ORDER BY datumOd DESC",
        new WrapperField[] { sifduznost1, sifduznost2 });

    // The second duty is looked up only when a first duty exists. A signatory that cannot be
    // resolved is left out instead of being added empty.
    if (!sifduznost1.isNull()) {
      Element potpisnikElement = getPotpisnikElement(di, sifduznost1);

      if (potpisnikElement != null) {
        potpisnici.appendChild(potpisnikElement);
      }

      if (!sifduznost2.isNull()) {
        potpisnikElement = getPotpisnikElement(di, sifduznost2);

        if (potpisnikElement != null) {
          potpisnici.appendChild(potpisnikElement);
        }
      }
    }

    // Appended even when it is empty, so the output always has a potpisnici element.
    zavrsetakStudija.appendChild(potpisnici);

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

    // Four digits with one decimal; only this value from getSuppProsjOcj reaches the output.
    DecimalField ukupnoEcts = new DecimalField();
    ukupnoEcts.setDigits(4);
    ukupnoEcts.setDecimals(1);
    ukupnoEcts.setFormat("###.#");
    
    /* getSuppProsjOcj se poziva uz defaultni jezik, nakon čega se jezik ponovno postavlja */
    DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezikDefault()");
    
    /* getSuppProsjOcj dohvaća prosječne ocjene i ukupno ECTS bodova */
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppProsjOcj (" +
    this.JMBAG.getQuotedFormatted() + ", " +
    this.sifVU.getQuotedFormatted() + ", " +
    this.paralelniStudij.getQuotedFormatted() + ", " +
    this.oznJezik.getQuotedFormatted() + ")", new WrapperField[] {nazProsjOcj, prosjOcj,ukupnoEcts,
    nazSredProsjOcj, sredProsjOcj});
    
    // Without this line the study-program part would be built under the default language, since
    // createSvjedodzbaElement only resets the language afterwards.
    DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE setDefaultJezik(" + this.oznJezik.getQuotedFormatted() + ")");
    
    DataSourceServices.appendChildFromWrapperField(zavrsetakStudija, ukupnoEcts,
    "ukupnoEcts", xmlData);
    
    return zavrsetakStudija;
  }

  /**
   * Dohvaća podatke jednog potpisnika za traženo VU i traženu dužnost na zadani datum.
   * Ako se potpisnik ne nađe, traži se ista dužnost u nadređenom VU-u.
   */
  private Element getPotpisnikElement(DateField datum, SmallintField sifduznost) throws SQLException {
    Element potpisnikElement= null;

    /* Za sifVU 251 i smjerove 1, 2, 5 i 6 potpisnik se traži u organizacijskoj jedinici 9996 */
    if (this.sifVU.getIntValue() == 251 && 
        ( this.sifSmjer.getIntValue() == 1 || this.sifSmjer.getIntValue() == 2 || 
          this.sifSmjer.getIntValue() == 5 || this.sifSmjer.getIntValue() == 6)) {
      // In the special case only org unit 9996 is searched, with no fallback to a parent
      // institution.
      IntegerField sifUniZg = new IntegerField();
      sifUniZg.setValue(9996);
      potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifUniZg);
    } else {
          
      potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, this.sifVU);

      /* Ako nema potpisnika, pokušaj ga dohvatiti preko nadređene ustanove */
      if (potpisnikElement == null) {
         /* Dohvati šifru nadređenog VU */
         IntegerField sifNadredenoVU = getSifNadredenoVU();
        
         potpisnikElement = getPotpisnikElementZaVU(datum, sifduznost, sifNadredenoVU);
      }
    }

    return potpisnikElement;
  }
 
  /**
   * Reads the parent org unit of sifVU from ustanova into a new field and returns that field.
   */
  private IntegerField getSifNadredenoVU() throws SQLException {
    IntegerField sifNadredenoVU = new IntegerField();
        
    /* Dohvati sifNadOrgJed */
    DbStatement.executeSelectIntoAndRelease(
      "SELECT sifNadOrgJed " +
      " FROM ustanova" +
      " WHERE sifOrgJed =" + this.sifVU.getQuotedFormatted(),
      new WrapperField[] { sifNadredenoVU }); 
    
    return sifNadredenoVU;
  }
  
  /**
   * Asks getPotpisnikIFunkcija for the signatory's name and function, for the given VU, duty,
   * language and date.
   */
  private Element getPotpisnikElementZaVU(DateField datum,
                                   SmallintField sifduznost, IntegerField sifraVU) throws SQLException {
    CharField funkcijaPotpisnika = new CharField();
    CharField potpisnik = new CharField();

    /* Stvori element za potpisnika */
    Element potpisnikElement = xmlData.createElement("potpisnik");

    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPotpisnikIFunkcija (" +
            sifraVU.getQuotedFormatted() + ", " +
            sifduznost.getQuotedFormatted() +
            ", " +
            this.oznJezik.getQuotedFormatted() +
            ", " +
            datum.getQuotedFormatted() + ")",
            new WrapperField[] {potpisnik, funkcijaPotpisnika });

    /* Potpisnik se vraća samo ako su dohvaćeni i ime i funkcija */
    if (!funkcijaPotpisnika.isNull() &&
        !potpisnik.isNull()) {
      DataSourceServices.appendChildFromWrapperField(potpisnikElement,
          funkcijaPotpisnika, "funkcijaPotpisnika", xmlData);
      DataSourceServices.appendChildFromWrapperField(potpisnikElement,
          potpisnik, "imePotpisnika", xmlData);
    } else {
      potpisnikElement = null;
    }

    return potpisnikElement;
  }

  /**
   * Builds studijskiProgram: study type and level, the ispis flags, the smjer list with its full
   * programme name, one qualification per last smjer, and the acquired title.
   */
  private Element getStudijskiProgramElement() throws SQLException, CustomException {
    Element studijskiProgramElement = xmlData.createElement("studijskiProgram");

    CharField nazVrsteStudij = new CharField(),
              nazRazineStudij = new CharField(),
              ispisECTS = new CharField(),
              ispisRazStudij = new CharField();

    /* Dohvati podatke o vrsti i razini studija vezano uz oznaku jezika */
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSvjPuniNazivVrsteStudij (" +
        this.sifVU.getQuotedFormatted() +
        ", " +
        this.sifSmjer.getQuotedFormatted() +
        ", " +
        this.oznJezik.getQuotedFormatted() + ")", new WrapperField[] {nazVrsteStudij, nazRazineStudij});

    DataSourceServices.appendChildFromWrapperField(studijskiProgramElement,
    nazVrsteStudij, "nazVrsteStudij", xmlData);

    DataSourceServices.appendChildFromWrapperField(studijskiProgramElement,
    nazRazineStudij, "nazRazineStudij", xmlData);
    
    // Reads the two ispis flags from the level of the VU and smjer currently in the fields.
    DbStatement.executeSelectIntoAndRelease(" SELECT razStudij.ispisRazStudij, razStudij.ispisECTS" +
    " FROM razStudij JOIN smjer ON smjer.sifRazStudij = razStudij.sifRazStudij WHERE smjer.sifSmjer = " +
    this.sifSmjer.getQuotedFormatted() +
    " AND smjer.sifVU = " + this.sifVU.getQuotedFormatted(), new WrapperField[] {ispisRazStudij, ispisECTS});
    
    DataSourceServices.appendChildFromWrapperField(studijskiProgramElement,
    ispisRazStudij, "ispisRazStudij", xmlData);
    
    DataSourceServices.appendChildFromWrapperField(studijskiProgramElement,
    ispisECTS, "ispisECTS", xmlData);

    Element smjerovi = null;
    // Must run before the next line, because it creates puniNazivElement, and it rewrites
    // this.sifSmjer.
    smjerovi = getSmjerovi();

    studijskiProgramElement.appendChild(puniNazivElement);
    studijskiProgramElement.appendChild(smjerovi);

    CharField nazivKvalifikacije = new CharField(),
              nazivTitule = new CharField();

    Element kvalifikacije = xmlData.createElement("kvalifikacijePoStudijima");
    studijskiProgramElement.appendChild(kvalifikacije);
    DbCursor dbcSmjer = new DbCursor();
    
    // Reopens the student's last smjerovi and binds each row into this.sifSmjer, so each loop pass
    // queries one smjer.
    dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU (" 
    + JMBAG.getQuotedFormatted() + ", " 
    + this.sifVU.getQuotedFormatted() + ", " 
    + this.paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { this.sifSmjer });
    
    dbcSmjer.fetchFirst();
    // The body runs for the first row before fetchNext is tested. Each further row adds another
    // kvalifikacijaStudij.
    do {
    
      // The student's sex, read in getStudentElement, picks the gendered form; the literal 'N' is
      // passed as the last argument.
      DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSuppKvalifikacija (" +
          this.sifVU.getQuotedFormatted() +
          ", " +
          this.sifSmjer.getQuotedFormatted() +
          ", " +
          this.oznJezik.getQuotedFormatted() +
          ", "  +
          this.oznSpol.getQuotedFormatted() + "," +
          " 'N')", new WrapperField[] {
      nazivKvalifikacije, nazivTitule});

      /* Stvori za svaku kvalifikaciju pojedini element */
      Element kvalifikacija = xmlData.createElement("kvalifikacijaStudij");
      kvalifikacije.appendChild(kvalifikacija);

      DataSourceServices.appendChildFromWrapperField(kvalifikacija,
          nazivKvalifikacije, "nazivKvalifikacije", xmlData);
      DataSourceServices.appendChildFromWrapperField(kvalifikacija,
          nazivTitule, "nazivTitule", xmlData);
    } while (dbcSmjer.fetchNext());  
      
    CharField nazivStecenogNaziva = new CharField();
    
    /* Dohvati naziv stecenog naziva za studij */ 
    DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getNazivStecenogNaziva  (" +
    this.sifVU.getQuotedFormatted() +
    ", " + this.sifSmjer.getQuotedFormatted() + ", " + this.oznJezik.getQuotedFormatted() + ")",
    new WrapperField[] {nazivStecenogNaziva});
    
    DataSourceServices.appendChildFromWrapperField(studijskiProgramElement, nazivStecenogNaziva, "nazivStecenogNaziva", xmlData);
    return studijskiProgramElement;
  }

  /* Vraća element smjerova i postavlja puni naziv završnog programa */
  private Element getSmjerovi() throws SQLException, CustomException {
    Element smjerovi = xmlData.createElement("smjerovi");
    SmallintField rbrIspis = new SmallintField();
    SmallintField sifSmjer2 = new SmallintField();
    CharField nazSmjer = new CharField(),
        nazStudijGenitiv = new CharField(),
        kratSmjer = new CharField();

    SmallintField sifTipSmjer = new SmallintField();
    CharField nazTipSmjer = new CharField();
    CharField korijen = new CharField();
    /* Puni naziv završnog programa */
    CharField puniNazivZavProg = new CharField();
    // Starts with a NUL character. The trim on the formatted value at the end removes characters
    // at or below a space from both ends.
    String puniNaziv = "\0";
    /* Za svaki zadnji smjer studenta dohvaćaju se svi smjerovi završnog studija */
    DbCursor dbcSmjer = new DbCursor();
    // The outer loop walks the student's last smjerovi; the inner cursor below lists every smjer
    // that makes up that final study.
    dbcSmjer.openAndRelease("EXECUTE PROCEDURE zadnjiSmjeroviStudStudijVU ("
        + JMBAG.getQuotedFormatted() + ", "
        + this.sifVU.getQuotedFormatted() + ", "
        + this.paralelniStudij.getQuotedFormatted() + ")", new WrapperField[] { this.sifSmjer });
    
    dbcSmjer.fetchFirst();
    do{
      DbCursor dbc = new DbCursor();
      dbc.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviZaZavStudij("
      +this.sifVU.getQuotedFormatted()
      +", "+ this.sifSmjer.getQuotedFormatted()
      +")",
      new WrapperField[] {sifSmjer2, nazSmjer, kratSmjer,
      sifTipSmjer,  nazTipSmjer, rbrIspis});
      
      dbc.fetchFirst();
      
      // prvi marks the first inner row of each outer pass. Only that row gets the genitive lookup
      // for hr.
      Boolean prvi = true;
      do { 
        
        // Cleared on every row, so that a genitive name from an earlier row is never reused.
        nazStudijGenitiv.setNull();
        if(this.oznJezik.getString().equals("hr") && prvi) {
          String oznPadez = "ge";
          
          DbCursor dbcPadez = new DbCursor();
          dbcPadez.openAndRelease(
          "SELECT nazSmjer FROM nazSmjer"
          + " WHERE sifVU = " + this.sifVU.getQuotedFormatted()
          + " AND sifSmjer = " + sifSmjer2.getString()
          + " AND oznJezik = " + this.oznJezik.getQuotedFormatted()
          + " AND oznPadez = '" + oznPadez +"'",
          new WrapperField[] {nazStudijGenitiv});

          // A Croatian certificate cannot be finished without the genitive name of the first
          // smjer, so its absence stops the whole build.
          if (!dbcPadez.fetchFirst()) {
            throw new CustomException("Za element strukture studija pod šifrom " + sifSmjer2.getString() +
            " nije opisan naziv u padežu (" + oznPadez + ")!");
          }
        }
        
        Element smjer = xmlData.createElement("smjer");
        smjerovi.appendChild(smjer); 
        DataSourceServices.appendChildFromWrapperField(smjer, rbrIspis, "rbrIspis", xmlData);
        
        if(this.oznJezik.getString().equals("hr") && prvi) {
          /* Za hrvatsku svjedodžbu dodaje se genitivni naziv smjera, a nominativ posebno */
          DataSourceServices.appendChildFromWrapperField(smjer, 
          nazStudijGenitiv, "nazSmjer", xmlData);
          DataSourceServices.appendChildFromWrapperField(smjer, 
          nazSmjer, "nazSmjerNominativ", xmlData);
          /* Puni naziv završnog programa za hrvatski jezik koristi genitiv */ 
          nazSmjer.setValue(nazStudijGenitiv.getString());
        } else {
          DataSourceServices.appendChildFromWrapperField(smjer, 
          nazSmjer, "nazSmjer", xmlData);
        }
        
        DataSourceServices.appendChildFromWrapperField(smjer, nazTipSmjer, "nazTipSmjer", xmlData);
        
        if (dbc.isFirst()) {
          korijen.setValue("D");
        } else {
          korijen.setValue("N");
        }
          
        // Each row adds "type name", with rows separated by ", " and outer passes by "/". For
        // example, outer rows giving (T1 A, T2 B) and then (T3 C) produce "T1 A, T2 B/T3 C".
        puniNaziv +=  nazTipSmjer.getString() + " " + nazSmjer.getString() ;
            
        if (!dbc.isLast()) {
          puniNaziv += ", " ;
        } 
        prvi = false;
      } while (dbc.fetchNext());
      
      if (!dbcSmjer.isLast()) {
        puniNaziv += "/";
      }
    } while (dbcSmjer.fetchNext());
    
    puniNazivZavProg.setValue(puniNaziv);
    // Replaced on every call; getStudijskiProgramElement appends it right after this method
    // returns.
    puniNazivElement = xmlData.createElement("puniNazivZavProg");
    puniNazivElement.appendChild(xmlData.createTextNode(puniNazivZavProg.getFormatted().trim()));
    return smjerovi;
  }
}
