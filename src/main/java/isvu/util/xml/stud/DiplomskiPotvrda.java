/*
 * Builds the XML for one graduate's certificate of completed study, putting the data either into a
 * print document or, when required data are missing, into an error document. createZapisnik reads
 * the student row the cursor currently points at and runs a chain of SQL lookups: institution and
 * place names in grammatical cases, one or two signers, the finished programmes and their
 * professional titles, the grade and the averages. A set of null checks then picks which of the
 * two caller-supplied documents receives the values. getDefaultWrapperFieldNode turns every value
 * into a leaf element with one text node. getOsobaTitula and tekstUSvakiRed are standalone
 * helpers: one returns a person's title from a stored procedure, the other splits text into redak
 * elements at newline characters.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.DiplStudWrapper;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only static methods and no fields, so each call depends only on its arguments and the
 * database.
 */
public class DiplomskiPotvrda {

    //metoda koja za zadanog studenta koji zavrsio sve studije, i ocjena iz strucnog ispita za tog studenta
    //generira dokument koji je potvrda o zavrsetku akademskog, odnosno strucnog studija

    public static int createZapisnik(DiplStudWrapper diplStud, DbCursor dbc, Document[] dokumenti, DecimalField studijOcjenaUkArg,
                                     String klasa, String urBroj, String sTipPotvrde) throws Exception, SQLException {
        //ako student ima greskom napunjene podatke ove varijable
        //sluze za generiranje izlaza u 2 razlicita xml formata,
        //jedan koji se koristi u obradi, a drugi u ispisu
        boolean postojiGreska = false;
        // The dokumenti array must have at least two slots, and both are overwritten. retValue
        // stays 1 when every required value was found and becomes -1 when the student is written
        // to the error document instead.
        int retValue = 1;
        // Switches the default connection to dirty-read isolation before any lookup runs. Nothing
        // in this method restores the previous level.
        DbManager.getDefaultToolkit().getDatabaseProvider().setIsolationToDirtyRead(DbManager.getDefaultConnection());

        // Each call starts from two fresh documents. Index 0 is the print format and index 1 the
        // error format, and the later expressions dokumenti[postojiGreska ? 1 : 0] rely on that
        // order.
        dokumenti[0] = XMLServices.getEmptyDocument();
        dokumenti[1] = XMLServices.getEmptyDocument();


        //korijeni dokumenta
        Element potvrde = dokumenti[0].createElement("potvrde");
        // Every potvrda element of the print format hangs under this single potvrde root.
        dokumenti[0].appendChild(potvrde);

        // Every greska element of the error format hangs under this single greske root.
        Element greske = dokumenti[1].createElement("greske");
        dokumenti[1].appendChild(greske);

        int j;
        // i and j both take the cursor's current position, so the loop body runs exactly once, for
        // the row the cursor already sits on. For example, at position 4 the loop runs only for k
        // = 4.
        int i = j = dbc.getCurrentPosition();
        for (int k = i; k <= j; k++) {
            // The cursor is positioned before fetchRest is called, because every lookup below
            // reads values from diplStud's nested objects.
            dbc.fetchAbsolute(k);
            diplStud.fetchRest();

            //upit koji dohvaca naziv ustanove i lokativ u kojem je napisan
            String upitEng = "SELECT nazOrgJed FROM nazOrgJed WHERE  oznJezik = GetDefaultJezik()  AND oznPadez = 'lo' AND sifOrgJed = "
                    + diplStud.studStudijVU.studVU.sifVU.getFormatted();
            // Locative ('lo') name of the student's institution in the default language. A null
            // result is one of the conditions that sends the student to the error document.
            CharField nazOrgJedLok = new CharField();
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazOrgJedLok});

            //naziv roditelja
            upitEng =
                "SELECT nazOrgJed FROM nazOrgJed WHERE  oznJezik = GetDefaultJezik()  AND oznPadez = 'lo' AND sifOrgJed = "
                    + diplStud.studStudijVU.studVU.orgJed.sifNadOrgJed.getFormatted();
            // Uses the parent code (sifNadOrgJed) of the student's org unit, not sifVU, so this is
            // the parent's name in the locative.
            CharField nazNadOrgJedLok = new CharField();
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazNadOrgJedLok});

            //upit koji dohvaca naziv ustanove u genitivu
            upitEng = "SELECT nazOrgJed FROM nazOrgJed WHERE  oznJezik = GetDefaultJezik()  AND oznPadez = 'ge' AND sifOrgJed = "
                    + diplStud.studStudijVU.studVU.sifVU.getFormatted();
            // Same institution as the locative lookup but in the genitive case ('ge'). It is also
            // checked for null below.
            CharField nazOrgJedGen = new CharField();
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazOrgJedGen});

            //upit koji dohvaca ime dekana
            CharField dekan = new CharField();
            // dekan and nazDuznost hold the first signer's name with title and short duty name.
            // potpisnik2 and nazDuznost2 hold the same for the optional second signer.
            CharField nazDuznost = new CharField();
            CharField nazDuznost2 = new CharField();
            CharField potpisnik2 = new CharField();

            SmallintField sifDuznost = new SmallintField();
            SmallintField sifDuznost2 = new SmallintField();

            CharField temeljVrDokum = new CharField();
            CharField predBrojVrDokum = new CharField();

            // The procedure is asked for document type 18 at the institution as of today. The same
            // literal 18 also appears in the vrDokumVU filter and in the joined-title procedure.
            upitEng = "EXECUTE PROCEDURE vrDokumNaDan(" + diplStud.studStudijVU.studVU.sifVU.getFormatted()+
                    ",18, TODAY )";
            // Output columns bind in order: predBrojVrDokum, temeljVrDokum, then sifDuznost, the
            // duty code of the first signer.
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{predBrojVrDokum, temeljVrDokum, sifDuznost});

            // With no duty code, dekan stays unset and the completeness check sends the student to
            // the error document.
            if (!sifDuznost.isNull()) {
                // Picks the female short duty name when the holder's spol is 'Ž' and the male one
                // otherwise, together with the holder's titled name. Only duty holders whose
                // datumod..datumdo range covers today match.
                upitEng =
                    "SELECT CASE (SELECT spol FROM vOsobaPub WHERE oznOsoba = obavljaDuznost.oznOsoba) WHEN 'Ž' THEN kratNazDuznostZ " +
                    " ELSE kratNazDuznostM  END, " +
                    " getOsobaTitula(obavljaDuznost.oznOsoba, sifVU, 0 ,0) " +
                    " FROM obavljaDuznost, vDuznost WHERE obavljaDuznost.sifDuznost = vDuznost.sifDuznost " +
                    "AND obavljaDuznost.sifVU = " + diplStud.studStudijVU.studVU.sifVU.getFormatted() +
                    " AND obavljaDuznost.sifDuznost = " +
                    sifDuznost.getFormatted() + " AND TODAY BETWEEN datumod AND datumdo ";
                DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazDuznost, dekan});

                // When nobody at the institution holds the duty today, the procedure is asked
                // about the parent org unit. Its output order is name first and duty second, the
                // reverse of the direct query.
                if (dekan.isNull()) {
                    upitEng =
                        "EXECUTE PROCEDURE getPotpisnikIKratFunkcija ((SELECT sifNadOrgJed FROM orgJed WHERE sifOrgJed = " +
                        diplStud.studStudijVU.studVU.sifVU.getFormatted() + "), " +
                        sifDuznost.getQuotedFormatted() +
                        ", getDefaultJezik(), TODAY)";
                    // This overwrites both dekan and nazDuznost. If the fallback also finds
                    // nobody, dekan stays null.
                    DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{dekan, nazDuznost});

                }

              

            }

            // FIRST 1 with ORDER BY datumOd DESC picks the most recent vrDokumVU setting for type
            // 18 that is already in force. For example, settings dated in the past and in the
            // future yield only the latest past one.
            upitEng =
                        "SELECT FIRST 1 sifDuznost2 " +
                            "FROM vrDokumVU " +
                            "WHERE sifVrDokum = 18 " +
                            "AND sifVU = " +
                            diplStud.studStudijVU.studVU.sifVU.getFormatted() +
                            " " +
                            "AND datumOd <= TODAY ORDER BY datumOd DESC";
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{sifDuznost2});

            // A second signer is sought only when a second duty code is configured. Otherwise
            // potpisnik2 is never filled and its absence is not treated as an error.
            if (!sifDuznost2.isNull()) {
                // Same gendered duty name and titled name as for the first signer, but spol comes
                // through a join on vOsobaPub instead of a subquery.
                upitEng = "SELECT CASE vOsobaPub.spol WHEN 'Ž' THEN kratNazDuznostZ ELSE kratNazDuznostM END , getOsobaTitula(obavljaDuznost.oznOsoba, sifVU, 0 ,0) " +
                " FROM obavljaDuznost, vDuznost, vOsobaPub WHERE obavljaDuznost.sifDuznost = vDuznost.sifDuznost AND obavljaDuznost.oznOsoba = vOsobaPub.oznOsoba AND " +
                "obavljaDuznost.sifVU = " +
                diplStud.studStudijVU.studVU.sifVU.getFormatted() + " AND obavljaDuznost.sifDuznost = " +
                sifDuznost2.getFormatted() + " AND TODAY BETWEEN datumod AND datumdo ";

                DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazDuznost2, potpisnik2});
                // Same fallback to the parent org unit as for the first signer, again with the
                // name column bound first.
                if (potpisnik2.isNull()) {
                    upitEng =
                "EXECUTE PROCEDURE getPotpisnikIKratFunkcija ((SELECT sifNadOrgJed FROM orgJed WHERE sifOrgJed = " +
                diplStud.studStudijVU.studVU.sifVU.getFormatted() + "), " +
                sifDuznost2.getQuotedFormatted() + ", getDefaultJezik(), TODAY)";
                    DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{potpisnik2, nazDuznost2});
                }
            }


            //upit koji dohvaca naziv mjesta gdje je napisana potvrda, u lokativu i danasnji datum(vrijeme izdavanja potvrde)
            upitEng =
                  "SELECT nazMjesto, TODAY FROM yNazMjesto WHERE  oznPadez = 'lo' AND postOzn = " +
                  diplStud.studStudijVU.studVU.orgJed.postOzn.getQuotedFormatted() +
                  " AND oznDrzava = " +
                  diplStud.studStudijVU.studVU.orgJed.oznDrzava.getQuotedFormatted();
            // Place of issue in the locative, matched by the org unit's postal code and country.
            // TODAY comes from the database in the same row.
            CharField nazMjestoOrgJedLok = new CharField();
            DateField danasnjiDatum = new DateField();
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazMjestoOrgJedLok, danasnjiDatum});

            // upit koji dohvaca naziv mjesta rođenja u lokativu
            upitEng = "SELECT nazMjesto FROM yNazMjesto WHERE  oznPadez = 'lo' AND postOzn = " +
                  diplStud.studStudijVU.studVU.stud.postOznRodj.getQuotedFormatted() +
                  " AND oznDrzava = " +
                  diplStud.studStudijVU.studVU.stud.oznDrzavaRodj.getQuotedFormatted();
            // Birthplace in the locative, found through the student's birth postal code and birth
            // country.
            CharField nazMjestoRodLok = new CharField();
            DbStatement.executeSelectIntoAndRelease(upitEng, new WrapperField[]{nazMjestoRodLok});



            //
            //UZIMANJE PODATAKA IZ ZAPISNIKA
            //

            SmallintField tSifSmjer = new SmallintField();

            // tSifSmjer is the output field bound to this cursor, so each fetch overwrites it. The
            // first row gives the main programme and a second row, if any, gives a second
            // qualification.
            DbCursor dbcSmjer = new DbCursor();
            String upitDiplStud =
                "SELECT zavrsetakStudijStudSmjer.sifSmjer FROM zavrsetakStudijStudSmjer " +
                "WHERE zavrsetakStudijStudSmjer.JMBAG = " + diplStud.JMBAG.getQuotedFormatted() + " " +
                "AND zavrsetakStudijStudSmjer.sifVU = " + diplStud.sifVU.getQuotedFormatted() + " " +
                "AND zavrsetakStudijStudSmjer.paralelniStudij = " + diplStud.paralelniStudij.getQuotedFormatted();
            dbcSmjer.openAndRelease(upitDiplStud, new WrapperField[]{tSifSmjer});
            // Loads the first programme code into tSifSmjer. The level, title and duration lookups
            // that follow all use this first code.
            dbcSmjer.fetchFirst();

            CharField nazStrucniNaziv = new CharField();
            CharField kratStrucniNaziv = new CharField();
            SmallintField sifStrSprema = new SmallintField();

            CharField nazRazinaStudij = new CharField();
            CharField nazVrstaStudij = new CharField();
            CharField oznakaVrstaStudij = new CharField();
            SmallintField trajeSmjer = new SmallintField();

            //varijabla u koju se spremaju podaci o naziu i vrsti studija
            String selStudij = "SELECT vRazStudij.nazRazStudij, vVrStudij.nazVrStudij, vVrStudij.oznVrStudij " +
                               "FROM smjer, vVrStudij, vRazStudij  " +
                               "WHERE smjer.sifRazStudij = vRazStudij.sifRazStudij " +
                               "AND vRazStudij.oznVrStudij = vVrStudij.oznVrStudij " +
                               "AND smjer.sifSmjer = getStudijZaSmjer (smjer.sifVU, " + tSifSmjer.getQuotedFormatted() + ") " +
                               "AND smjer.sifVU = " + diplStud.sifVU.getQuotedFormatted();
            // Fills the study level name, the study type name and its code oznakaVrstaStudij. The
            // code later decides between the academic and professional wording.
            DbStatement.executeSelectIntoAndRelease(selStudij, new WrapperField[]{nazRazinaStudij, nazVrstaStudij, oznakaVrstaStudij});

            //varijabla koja se koristi da bi se podigao cijeli string koji se snasi u wrapperu u jedan query
            String selStrucniNaziv = "SELECT ";
            // A spol of exactly "M" selects the male form of the professional title, and any other
            // value selects the female form.
            if (diplStud.studStudijVU.studVU.stud.spol.getFormatted().equals("M")) {
                selStrucniNaziv += "nazStrucniNaziv.nazStrucniNazivM";
            } else
                selStrucniNaziv += "nazStrucniNaziv.nazStrucniNazivZ";


            selStrucniNaziv +=
                " , kratStrucniNaziv, sifStrSprema " +
                "FROM nazStrucniNaziv, strucniNaziv " +
                "WHERE strucniNaziv.sifStrucniNaziv = nazStrucniNaziv.sifStrucniNaziv " +
                "AND  nazStrucniNaziv.sifStrucniNaziv = getStrucniNaziv ( " +
                diplStud.sifVU.getQuotedFormatted() + ", " + tSifSmjer.getQuotedFormatted() +
                ") AND nazStrucniNaziv.oznJezik = getDefaultJezik()";
            // Besides the title and its abbreviation, this reads sifStrSprema, which later picks
            // the vrstaStudija text.
            DbStatement.executeSelectIntoAndRelease(selStrucniNaziv, new WrapperField[]{nazStrucniNaziv, kratStrucniNaziv, sifStrSprema});

            String upitSmjer =
                "EXECUTE PROCEDURE trajeSmjer (" + diplStud.sifVU.getQuotedFormatted() + ", " +
                tSifSmjer.getQuotedFormatted() + " )";

            // Duration of the first programme. When there are two programmes it is compared with
            // trajeSmjer2 below.
            DbStatement.executeSelectIntoAndRelease(upitSmjer, new WrapperField[]{trajeSmjer});

            //ocjena studija koja se koristi za njen naziv
            CharField prolaznaOcjenaStudija = new CharField();
            // Resolves the overall study grade to its oznProlaz marker. With no grade given, the
            // marker is set to "N" by hand, and "N" from either path counts as missing data in the
            // check below.
            if (!studijOcjenaUkArg.isNull()) {
                String upitProlazna = "SELECT oznProlaz FROM ocjena WHERE sifOcjena = " + studijOcjenaUkArg.getFormatted();
                DbStatement.executeSelectIntoAndRelease(upitProlazna, new WrapperField[]{prolaznaOcjenaStudija});
            } else
                prolaznaOcjenaStudija.setValue("N");

            // Saves the first programme code before fetchNext overwrites tSifSmjer. sifSmjer2
            // stays null when only one programme exists, and that null later decides whether any
            // second-title elements are written.
            Short sifSmjer1 = tSifSmjer.getShort();
            Short sifSmjer2 = null;

            CharField nazStrucniNaziv2 = new CharField();
            CharField kratStrucniNaziv2 = new CharField();
            SmallintField trajeSmjer2 = new SmallintField();
            CharField spojeniNaziv = new CharField();
            
            // A second row means a second completed programme. Inside this branch tSifSmjer
            // already holds that second code.
            if (dbcSmjer.fetchNext()) {
                sifSmjer2 = tSifSmjer.getShort();
                selStrucniNaziv = "SELECT ";
                if (diplStud.studStudijVU.studVU.stud.spol.getFormatted().equals("M")) {
                    selStrucniNaziv += "nazStrucniNaziv.nazStrucniNazivM";
                } else
                    selStrucniNaziv += "nazStrucniNaziv.nazStrucniNazivZ";

                selStrucniNaziv +=
                    " , kratStrucniNaziv " + "FROM nazStrucniNaziv, strucniNaziv " +
                    "WHERE strucniNaziv.sifStrucniNaziv = nazStrucniNaziv.sifStrucniNaziv " +
                    "AND  nazStrucniNaziv.sifStrucniNaziv = getStrucniNaziv ( " +
                    diplStud.sifVU.getQuotedFormatted() + ", " + tSifSmjer.getQuotedFormatted() +
                    ") AND nazStrucniNaziv.oznJezik = getDefaultJezik()";
                // Unlike the first title query, this one reads no sifStrSprema, so the first
                // programme's value stays the one used for vrstaStudija.
                DbStatement.executeSelectIntoAndRelease(selStrucniNaziv, new WrapperField[]{nazStrucniNaziv2, kratStrucniNaziv2});

                upitSmjer =
                    "EXECUTE PROCEDURE trajeSmjer (" + diplStud.sifVU.getQuotedFormatted() + ", " +
                    tSifSmjer.getQuotedFormatted() + " )";

                // Duration of the second programme.
                DbStatement.executeSelectIntoAndRelease(upitSmjer, new WrapperField[]{trajeSmjer2});

                //dvostruki strucni naziv preko procedure

                String procSpojeniStrucniNaziv = "EXECUTE PROCEDURE getSpojeniNazivKvalifikacije (" + diplStud.sifVU.getQuotedFormatted() + ", "
                                                 + sifSmjer1.toString() + ", " + tSifSmjer.getQuotedFormatted() +  
                                                 ", getDefaultJezik(), " + diplStud.studStudijVU.studVU.stud.spol.getQuotedFormatted()
                                                 + ", 18, " 
                                                 + diplStud.datZavrsetakStudij.getQuotedFormatted() + ")";
                // The joined title takes the first code as a plain number through
                // sifSmjer1.toString() and the second as a quoted value, plus default language,
                // spol, type 18 and the completion date.
                DbStatement.executeSelectIntoAndRelease(procSpojeniStrucniNaziv, new WrapperField[]{spojeniNaziv});
            }

            //ako nijedan od trazenih podataka nije null,
            //student se sprema u formatu za ispis
            //ako je bilo sto null, on se ne spremi u formatu za ispis,
            //nego u formatu za obradu, u greske



            if (diplStud.studStudijVU.studVU.stud.mjesto.nazMjesto.isNull() ||
                    nazOrgJedLok.isNull() ||
                    nazOrgJedGen.isNull() ||
                    nazMjestoOrgJedLok.isNull() ||
                    dekan.isNull() || (potpisnik2.isNull() && !sifDuznost2.isNull()) ||
                    prolaznaOcjenaStudija.getFormatted().equals("N") ||
                    diplStud.datZavrsetakStudij.isNull() ||
                    nazNadOrgJedLok.isNull() || nazMjestoRodLok.isNull() || nazStrucniNaziv.isNull() ||
                    (nazStrucniNaziv2.isNull () && sifSmjer2 != null)) {
                // Reached when any required value is missing. The second signer counts only if
                // sifDuznost2 is set, and the second title only if a second programme exists. For
                // example, one programme, no second duty code, every name found and a passing
                // grade leave the flag false and retValue at 1.
                postojiGreska = true;
                retValue = -1;

            }

            //pravi elemente u formatu za ispis, ako nema greske i elemente u formatu za obradu, ako ima greske
            Element potvrda = dokumenti[0].createElement("potvrda");
            // Each call appends one potvrda to the print root and one greska to the error root.
            // Only the element matching the flag receives children, so the other one stays empty.
            potvrde.appendChild(potvrda);

            Element greska = dokumenti[1].createElement("greska");
            greske.appendChild(greska);

            Element elementNode;

            //element orgJed, funkcionarji, mjesto izdavanja ...

            Element orgJedElement = dokumenti[postojiGreska ? 1 : 0].createElement("orgJed");

            // Document header fields (tipPotvrde, klasa, urBroj, temeljVrDokum) and the nominative
            // and uppercase org names go only to the print format. In the error case only orgJed
            // itself is attached, under greska.
            if (!postojiGreska) {

            potvrda.appendChild(orgJedElement);

            // The index expression always yields 0 inside this branch. Elements must be created by
            // the same Document they are appended to, which is why every node is built from
            // dokumenti[postojiGreska ? 1 : 0], the document that owns orgJedElement.
            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], sTipPotvrde, "tipPotvrde"); //tip potvrde
            potvrda.appendChild(elementNode);

            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], klasa, "klasa");
            potvrda.appendChild(elementNode);

            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], urBroj, "urBroj");
            potvrda.appendChild(elementNode);
            
            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], temeljVrDokum.getFormatted(),
                                                         "temeljVrDokum");
                potvrda.appendChild(elementNode);         
            
            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           diplStud.studStudijVU.studVU.orgJed.nazOrgJed.getFormatted(),
                                           "nazOrgJed");
            orgJedElement.appendChild(elementNode);

            // Uppercase variant of the same name for headings. For example, "Fakultet" becomes
            // "FAKULTET".
            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           diplStud.studStudijVU.studVU.orgJed.nazOrgJed.getFormatted().toUpperCase(),
                                           "nazOrgJedVeliko");
            orgJedElement.appendChild(elementNode);

            // The parent name and its uppercase form are left out when the parent is the state
            // itself. The comparison is made after uppercasing, so letter case in the stored name
            // does not matter.
            if (!"REPUBLIKA HRVATSKA".equals(diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted().toUpperCase())) {
                elementNode =
                    getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                               diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted(),
                                               "nazNadOrgJed");
                orgJedElement.appendChild(elementNode);

                elementNode =
                    getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                               diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted().toUpperCase(),
                                               "nazNadOrgJedVeliko");
                orgJedElement.appendChild(elementNode);
            }


            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           diplStud.studStudijVU.studVU.orgJed.mjesto.nazMjesto.getFormatted(),
                                           "nazMjestoOrgJedNom");
            orgJedElement.appendChild(elementNode);
            
            } else {
                greska.appendChild(orgJedElement);
            }

            // From here on the looked-up names are written in both formats, so the error document
            // shows them next to the student's data.
            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazOrgJedLok.getFormatted(),
                                                     "nazOrgJedLok");
            orgJedElement.appendChild(elementNode);

            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazNadOrgJedLok.getFormatted(),
                                                     "nazNadOrgJedLok");
            orgJedElement.appendChild(elementNode);

            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazOrgJedGen.getFormatted(),
                                                     "nazOrgJedGen");
            orgJedElement.appendChild(elementNode);

            // Name and title of the first signer, as found directly or through the fallback
            // procedure.
            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], dekan.getFormatted(), "potpisnikImePrezime");
            orgJedElement.appendChild(elementNode);


            // Capitalises only the first letter of the duty name. For example, "dekan" becomes
            // "Dekan". In the error case a fixed placeholder text is written instead.
            if (!postojiGreska) {
                String s = nazDuznost.getFormatted();
                StringBuilder result = new StringBuilder(s.length());
                result.append(Character.toUpperCase(s.charAt(0))).append(s.substring(1));
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], result.toString(), "potpisnik");
                orgJedElement.appendChild(elementNode);
            } else {
                elementNode =
                    getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "potpisnik dokumenta 'Potvrda o zavrsetku studija'",
                                               "potpisnik");
                orgJedElement.appendChild(elementNode);
            }

            // The second signer's elements appear only when a second duty code was configured, in
            // either format.
            if (!sifDuznost2.isNull()) {
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], potpisnik2.getFormatted(), "potpisnik2ImePrezime");
                orgJedElement.appendChild(elementNode);
                if (!postojiGreska) {
                    String s2 = nazDuznost2.getFormatted();
                    StringBuilder result2 = new StringBuilder(s2.length());
                    // Same first-letter capitalisation as for the first signer's duty name.
                    result2.append(Character.toUpperCase(s2.charAt(0))).append(s2.substring(1));
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], result2.toString(), "potpisnik2");
                    orgJedElement.appendChild(elementNode);
                } else {
                    elementNode =
                        getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "drugi potpisnik dokumenta 'Potvrda o zavrsetku studija'",
                                                   "potpisnik2");
                    orgJedElement.appendChild(elementNode);
                }
            }

            // Place of issue in the locative, written in both formats.
            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazMjestoOrgJedLok.getFormatted(), "nazMjestoOrgJedLok");
            orgJedElement.appendChild(elementNode);


            //element stud i osobni podaci(ime,prezime, rod. datum, rod. mjesto..)

            Element studElement = dokumenti[postojiGreska ? 1 : 0].createElement("stud");
            // The student subtree goes under whichever record (potvrda or greska) matches the
            // flag.
            if (!postojiGreska) {
                potvrda.appendChild(studElement);
            } else {
                greska.appendChild(studElement);
            }

            // JMBAG and the name fields are written in both formats, so error entries can be
            // traced back to the student.
            Element osobniPodaciElement = dokumenti[postojiGreska ? 1 : 0].createElement("osobniPodaci");
            studElement.appendChild(osobniPodaciElement);

            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], diplStud.JMBAG.getFormatted(), "JMBAG");
            osobniPodaciElement.appendChild(elementNode);

            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], diplStud.studStudijVU.studVU.stud.imeStud.getFormatted(),
                                           "imeStud");
            osobniPodaciElement.appendChild(elementNode);

            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], diplStud.studStudijVU.studVU.stud.prezStud.getFormatted(),
                                           "prezStud");
            osobniPodaciElement.appendChild(elementNode);

            // Uppercase name variants, for example "Ana" becomes "ANA".
            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           diplStud.studStudijVU.studVU.stud.imeStud.getFormatted().toUpperCase(),
                                           "imeStudVeliko");
            osobniPodaciElement.appendChild(elementNode);

            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           diplStud.studStudijVU.studVU.stud.prezStud.getFormatted().toUpperCase(),
                                           "prezStudVeliko");
            osobniPodaciElement.appendChild(elementNode);
            

            // Spol and the spelled-out birth date are written only in the print format, so the
            // month-name lookup runs only when there is no error.
            if (!postojiGreska) {
                elementNode =
                    getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], diplStud.studStudijVU.studVU.stud.spol.getFormatted(),
                                               "spol");
                osobniPodaciElement.appendChild(elementNode);

                CharField nazMjesec = new CharField();
                // Genitive month name for the month number that datRodj reports, in the default
                // language.
                DbStatement.executeSelectIntoAndRelease("SELECT nazMjesec FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge'  " +
                                                        "AND rbrMjesec = " + diplStud.studStudijVU.studVU.stud.datRodj.getMonth(),
                 new WrapperField[]{nazMjesec});
                // Day number, a dot and a space, the genitive month name, a space, the year and a
                // final dot. For example, day 7 gives "7. " followed by the month name, the year
                // and ".".
                elementNode =
                        getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                                       String.valueOf(diplStud.studStudijVU.studVU.stud.datRodj.getDay()) +
                                                       ". " + nazMjesec.getFormatted() + " " +
                                                       String.valueOf(diplStud.studStudijVU.studVU.stud.datRodj.getYear()) +
                                                       ".", "datumRod");
                osobniPodaciElement.appendChild(elementNode);
            }

            // Birthplace in the nominative and the birth country, written in both formats.
            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], diplStud.studStudijVU.studVU.stud.mjesto.nazMjesto.getFormatted(),
                                           "mjestoRod");
            osobniPodaciElement.appendChild(elementNode);

            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazMjestoRodLok.getFormatted(),
                                                     "nazMjestoRodLok");
            osobniPodaciElement.appendChild(elementNode);

            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           diplStud.studStudijVU.studVU.stud.mjesto.drzava.nazDrzava.getFormatted(),
                                           "drzavaRod");
            osobniPodaciElement.appendChild(elementNode);


            // element diplomski zadatak





            CharField nazMjesec2 = new CharField();
            // Month name for the completion date, looked up in both formats because
            // datZavrsetakStudij is written either way.
            DbStatement.executeSelectIntoAndRelease("SELECT nazMjesec FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge'  " +
            "AND rbrMjesec = " + diplStud.datZavrsetakStudij.getMonth(),
            new WrapperField[]{nazMjesec2});
            
            Element diplomskiZadatak = dokumenti[postojiGreska ? 1 : 0].createElement("diplomskiZadatak");
            studElement.appendChild(diplomskiZadatak);

            // Same day, month-name and year layout as the birth date.
            elementNode =
                getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                           String.valueOf(diplStud.datZavrsetakStudij.getDay()) +
                                           ". " + nazMjesec2.getFormatted() + " " +
                                           String.valueOf(diplStud.datZavrsetakStudij.getYear()) + ".",
                                           "datZavrsetakStudij");
            diplomskiZadatak.appendChild(elementNode);
            
            
            
            // The grade marker that came from oznProlaz, or "N" when no overall grade was given.
            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], prolaznaOcjenaStudija.getFormatted(),
                                                     "prolaznaOcjenaStudija");
            diplomskiZadatak.appendChild(elementNode);
            
            

            //element smjerovi

            Element smjerovi = dokumenti[postojiGreska ? 1 : 0].createElement("smjerovi");
            studElement.appendChild(smjerovi);

              CharField nazTipSmjer = new CharField();
              CharField nazSmjer = new CharField();

              SmallintField sifTipSmjer = new SmallintField();
              SmallintField sifSmjer = new SmallintField();

              SmallintField rbrIspis1 = new SmallintField();
              SmallintField rbrIspis2 = new SmallintField();
            
              // All of the student's programmes with six columns per row, bound in the order
              // listed in the openAndRelease call.
              String upitDiplStudSmjer = "EXECUTE PROCEDURE getSviSmjeroviStud( " + diplStud.JMBAG.getQuotedFormatted() +
                ", " + diplStud.sifVU.getQuotedFormatted() + ", " 
                + diplStud.paralelniStudij.getQuotedFormatted() + ")" ;
            DbCursor dbc2 = new DbCursor();
            dbc2.openAndRelease(upitDiplStudSmjer, new WrapperField[]{sifSmjer, nazSmjer, sifTipSmjer, nazTipSmjer, rbrIspis1, rbrIspis2});

            // do-while handles the first fetched row before fetchNext is tested. One smjer element
            // is appended per row in both formats, but only the print format fills it.
            dbc2.fetchFirst();
            do {               
                Element smjer = dokumenti[postojiGreska ? 1 : 0].createElement("smjer");

                if (!postojiGreska) {
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], rbrIspis1.getFormatted().trim(), "rbrIspis1");
                    smjer.appendChild(elementNode);

                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], rbrIspis2.getFormatted().trim(), "rbrIspis2");
                    smjer.appendChild(elementNode);

                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazSmjer.getFormatted(), "nazSmjer");
                    smjer.appendChild(elementNode);
                    
                    //traze genitiv
                    CharField nazSmjerGenitiv = new CharField();
                    // Genitive name of the programme of the current row, read at the student's
                    // institution.
                    String upitSmjerGen =  "SELECT nazSmjer FROM nazSmjer WHERE oznJezik = getDefaultJezik() " + 
                                           " AND oznPadez = 'ge'  AND sifSmjer = " + sifSmjer.getQuotedFormatted() + 
                                           " AND sifVU = " + diplStud.sifVU.getQuotedFormatted(); 
                    DbStatement.executeSelectIntoAndRelease(upitSmjerGen, new WrapperField[]{nazSmjerGenitiv});
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazSmjerGenitiv.getFormatted(), "nazSmjerGenitiv");
                    smjer.appendChild(elementNode);

                    // Nominative name of the programme type from the same cursor row.
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazTipSmjer.getFormatted(), "nazTipSmjerNominativ");
                    smjer.appendChild(elementNode);           
                
                    

                }
                smjerovi.appendChild(smjer);
            } while (dbc2.fetchNext());
      


            // The first title is written in both formats, and the second only when a second
            // programme was found.
            elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazStrucniNaziv.getFormatted(), "strucniNaziv");
            smjerovi.appendChild(elementNode);


             if (sifSmjer2 != null) {
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazStrucniNaziv2.getFormatted(), "strucniNaziv2");
                smjerovi.appendChild(elementNode);
            }
             
            // Everything from here to the end of the row (uppercase titles, abbreviations,
            // duration, study level and type, averages, date and certificate type) goes only into
            // the print format.
            if (!postojiGreska) {
                elementNode =
                    getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazStrucniNaziv.getFormatted().toUpperCase(),
                                               "strucniNazivVeliko");
                smjerovi.appendChild(elementNode);


                // Abbreviation of the first title, from the same query as the title itself.
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], kratStrucniNaziv.getFormatted(), "kratStrucniNaziv");
                smjerovi.appendChild(elementNode);

                // With two programmes the abbreviations, the joined title and the longer duration
                // are written. With one, only the first duration is written.
                if (sifSmjer2 != null) {
                    elementNode =
                        getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazStrucniNaziv2.getFormatted().toUpperCase(),
                                                   "strucniNaziv2Veliko");
                    smjerovi.appendChild(elementNode);

                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], kratStrucniNaziv2.getFormatted(),
                                                             "kratStrucniNaziv2");
                    smjerovi.appendChild(elementNode);
                    
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], spojeniNaziv.getFormatted(),
                                                             "spojeniStrucniNazivIKratica");
                    smjerovi.appendChild(elementNode);

                    // Writes the longer of the two durations. For example, 3 and 5 give "5". On a
                    // tie the second value is written, which is the same number.
                    elementNode =
                        getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0],
                                                   trajeSmjer.getShortValue() > trajeSmjer2.getShortValue() ? trajeSmjer.getShort().toString() :
                                                   trajeSmjer2.getShort().toString(), "trajeSmjer");                     
                    smjerovi.appendChild(elementNode);


                } else {
                    elementNode =
                        getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], trajeSmjer.getShort().toString(), "trajeSmjer");
                    smjerovi.appendChild(elementNode);
                }
                
                
                    

                // sifStrSprema 8 maps to "VISOKOJ" and 7 to "VIŠOJ". Any other value is printed to
                // standard output.
                if (sifStrSprema.getIntValue() == 8) {
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "VISOKOJ", "vrstaStudija");
                }

                //vrsta studija - visoka ili visokoskolska
                else if (sifStrSprema.getIntValue() == 7) {
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "VIŠOJ", "vrstaStudija");
                } else {
                    System.out.println("Cudno!!");
                    System.out.println(sifStrSprema.getFormatted());
                }

                // Study level and type names from the programme lookup made with the first
                // programme code.
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazRazinaStudij.getFormatted(), "nazivRazineStudija");
                smjerovi.appendChild(elementNode);

                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], nazVrstaStudij.getFormatted(), "nazivVrsteStudija");
                smjerovi.appendChild(elementNode);

                Element zavrsetakStudija = dokumenti[postojiGreska ? 1 : 0].createElement("zavrsetakStudija");
                studElement.appendChild(zavrsetakStudija);
                DecimalField prosjek = new DecimalField();
                DecimalField tezinskiProsjek = new DecimalField();
                DecimalField sumaECTS = new DecimalField();
                DecimalField sumaECTSOcekivano = new DecimalField();
                CharField ocjenaSkala = new CharField();
                // The procedure returns two averages, ECTS totals and a grade scale, bound in the
                // listed order.
                DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE prosjekOcjenaStudij (" + diplStud.JMBAG.getQuotedFormatted() +
                    ", " +
                    diplStud.sifVU.getQuotedFormatted() + ", " + diplStud.paralelniStudij.getQuotedFormatted() + ")",
                                                                                                                new WrapperField[]{prosjek, tezinskiProsjek,
                                                                                                                sumaECTS, sumaECTSOcekivano,
                                                                                                                ocjenaSkala});

                // "0.000" shows three fixed decimals, so an average of 4.25 appears as "4.250".
                prosjek.setFormat("0.000");
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], prosjek.getFormatted(), "prosjek");
                zavrsetakStudija.appendChild(elementNode);

                tezinskiProsjek.setFormat("0.000");
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], tezinskiProsjek.getFormatted(), "tezinskiProsjek");
                zavrsetakStudija.appendChild(elementNode);

                // "0.#" shows at most one decimal, so 180 appears as "180" and 180.5 as "180.5".
                sumaECTS.setFormat("0.#");
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], sumaECTS.getFormatted(), "sumaECTS");
                zavrsetakStudija.appendChild(elementNode);

                // Grade scale as returned by the averages procedure.
                elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], ocjenaSkala.getFormatted(), "ocjenaSkala");
                zavrsetakStudija.appendChild(elementNode);
                

                //element danas, vremena za sada
                DateField danas = new DateField();
                // The issue date shown on the certificate comes from DateField.getToday, not from
                // the database's TODAY read earlier.
                danas.setValue(DateField.getToday());

                Element datum = dokumenti[postojiGreska ? 1 : 0].createElement("datum");
                potvrda.appendChild(datum);

                CharField mjesec = new CharField();
                
                // Genitive month name for today's month, giving the same day, month-name and year
                // layout as the other dates.
                DbStatement.executeSelectIntoAndRelease("SELECT nazMjesec FROM nazMjesec WHERE oznJezik = GetDefaultJezik()  AND oznPadez = 'ge'  AND rbrMjesec = " +
                                                        String.valueOf(danas.getMonth()), new WrapperField[]{mjesec});

                elementNode =
                        getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], String.valueOf(danas.getDay()) + ". " + mjesec.getFormatted() +
                                                   " " + String.valueOf(danas.getYear()) + ".", "danasDatum");
                datum.appendChild(elementNode);
                
                //vrsta potvrde
                Element vrstaPotvrde = dokumenti[postojiGreska ? 1 : 0].createElement("vrstaPotvrde");
                // A study type code of "S" gives the academic wording, and every other code,
                // including an empty one, gives the professional wording.
                if (oznakaVrstaStudij.getFormatted().equals("S")) {
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "akademski", "nazivVrstePotvrde");
                    vrstaPotvrde.appendChild(elementNode);
                    
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "AKADEMSKOM", "nazivVrstePotvrdeLokativVeliko");
                    vrstaPotvrde.appendChild(elementNode);
                
                }                   
                else {
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "stručni", "nazivVrstePotvrde");
                    vrstaPotvrde.appendChild(elementNode);
                    
                    elementNode = getDefaultWrapperFieldNode(dokumenti[postojiGreska ? 1 : 0], "STRUČNOM", "nazivVrstePotvrdeLokativVeliko");
                    vrstaPotvrde.appendChild(elementNode);
                }
                if (!postojiGreska)
                    potvrda.appendChild(vrstaPotvrde);
                
                
            }

        }

        // Returns 1 or -1 for the single processed row. The filled documents go back to the caller
        // through the dokumenti array.
        return retValue;

    }


    /**
     * Wraps a value in an element named tag with a single text child. The element belongs to the
     * given document, so callers must append it within that same document.
     */
    public static Element getDefaultWrapperFieldNode(Document document, String value, String tag) {
        Element wfieldNode = document.createElement(tag);
        wfieldNode.appendChild(document.createTextNode(value));
        return wfieldNode;
    }


    //vraca string koji je titula osobe sa oznakom oznOsoba, koja radi na sifUstanova
    public static String getOsobaTitula(CharField oznOsoba, IntegerField sifUstanova) throws SQLException {
        // Runs the getOsobaTitula procedure for the given person and institution with the two
        // trailing arguments fixed at 0, and returns the result as formatted text.
        CharField osobaTitula = new CharField();
        String upit =
            "EXECUTE PROCEDURE getOsobaTitula (" + oznOsoba.getQuotedFormatted() + ", " + sifUstanova.getQuotedFormatted() + ", 0, 0)";
        DbStatement.executeSelectIntoAndRelease(upit, new WrapperField[]{osobaTitula});
        return osobaTitula.getFormatted();
    }

    //za svaki redak iz tekst stvara element redak i dodaje ga u element
    public static void tekstUSvakiRed(Document document, Element element, StringBuffer tekst) {
        // j marks the start of the current line. Each newline emits the text between j and it as a
        // redak element and moves j past the newline. For example, "ab\ncd" yields "ab" and "cd",
        // and "\n\n" yields two empty elements.
        int i;
        int j = 0;
        for (i = 0; i < tekst.length(); i++)
            if (tekst.charAt(i) == '\n') {
                Element elementNode = getDefaultWrapperFieldNode(document, tekst.substring(j, i), "redak");
                element.appendChild(elementNode);

                j = i + 1;
            }
        // Emits text after the last newline. When the buffer ends with a newline, j equals i and
        // nothing extra is added, and an empty buffer adds no element at all.
        if (j < i) {
            Element elementNode = getDefaultWrapperFieldNode(document, tekst.substring(j, i), "redak");
            element.appendChild(elementNode);
        }
    }

}
