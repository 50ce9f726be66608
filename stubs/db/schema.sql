-- Stand-in for the product's Informix database: its tables, as PostgreSQL tables of the same
-- (unquoted) names and columns. Loaded first by start.sh into a fresh database; the other *.sql
-- files here follow it. Add tables below, one CREATE TABLE each.

-- Informix system catalogue: systables (its row tabid 1 serves as a one-row table),
-- and the product's catalogue of long (user-facing) table and column names.
CREATE TABLE systables (tabid integer PRIMARY KEY, tabname varchar(128));
INSERT INTO systables VALUES (1, 'systables');
CREATE TABLE _systable (tabname varchar(128), syscatalogtabname varchar(128), longTabname varchar(255));
CREATE TABLE _syscolumn (syscatalogtabname varchar(128), colname varchar(128), longColname varchar(255));

-- Languages and grammatical cases.
CREATE TABLE jezik (oznJezik varchar(2) PRIMARY KEY, nazJezik varchar(40), rbr smallint);
CREATE TABLE padez (oznPadez varchar(2) PRIMARY KEY, nazPadez varchar(40));
CREATE TABLE padezJezik (oznPadez varchar(2), oznJezik varchar(2), PRIMARY KEY (oznPadez, oznJezik));
-- The default session language (getDefaultJezik, setDefaultJezikDefault in informix.sql): one row.
CREATE TABLE defaultJezik (oznJezik varchar(2) NOT NULL);
INSERT INTO defaultJezik VALUES ('hr');

-- The tables of the row wrappers (isvu.db.wrapper.*), in name order.
CREATE TABLE anketa (sifAnketa integer, vrIspitanik smallint, grupaIspitanik smallint, anonimna varchar, PRIMARY KEY (sifAnketa));
CREATE TABLE diplRok (sifVU integer, sifSmjer integer, datumDiplRok date, PRIMARY KEY (sifVU, sifSmjer, datumDiplRok));
CREATE TABLE diplStud (JMBAG varchar, sifVU integer, sifSmjer integer, datumDiplRok date, paralelniStudij varchar, datumDiplZadatak date, datumDodjelaTema date, datumPredajaRad date, rbrDiplZadatak integer, oznOsoba varchar, oznOsoba2 varchar, ulogaOsoba2 varchar, datZavrsetakStudij date, sifOcjenaDiplRad smallint, brDokum varchar, oznOsobaTema varchar, rbrTema integer, sifPred integer, oznZnanstvenoPodrucje varchar, PRIMARY KEY (JMBAG, sifVU, sifSmjer, datumDiplRok));
CREATE TABLE diplTema (sifVU integer, oznOsoba varchar, rbrTema integer, naslovTema varchar, PRIMARY KEY (sifVU, oznOsoba, rbrTema));
CREATE TABLE diplTemaPrijedlogSmjer (sifVU integer, oznOsoba varchar, rbrTema integer, sifSmjer integer, PRIMARY KEY (sifVU, oznOsoba, rbrTema, sifSmjer));
CREATE TABLE djelIspitPov (sifTerminIspitPov integer, rbrIspitPov smallint, oznOsoba varchar, PRIMARY KEY (sifTerminIspitPov, rbrIspitPov));
CREATE TABLE drzava (oznDrzava varchar, nazDrzava varchar, PRIMARY KEY (oznDrzava));
CREATE TABLE dvorana (sifDvorana integer, oznDvorana varchar, ulicaBr varchar, sifVU integer, PRIMARY KEY (sifDvorana));
CREATE TABLE element (sifElement integer, nazElement varchar, sifOrgJed integer, tipElement smallint, sifObjektProcjena smallint, opisElementPrije varchar, opisElementPoslije varchar, PRIMARY KEY (sifElement));
CREATE TABLE elUstNast (oznElUstNast varchar, brojElAkGod smallint, brojTjedana smallint, PRIMARY KEY (oznElUstNast));
CREATE TABLE evidSkolarinaGlava (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, nastGodina smallint, saldoNaDanKN numeric, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina, nastGodina));
CREATE TABLE extKalendar (sifVU integer, akGodina smallint, oznJezik varchar, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extNasProg (sifVU integer, akGodina smallint, oznJezik varchar, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extOrgJed (sifVU integer, oznJezik varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE izbGrupa (sifIzbGrupa integer, nazIzbGrupa varchar, PRIMARY KEY (sifIzbGrupa));
CREATE TABLE izbGrupaAkGodina (sifIzbGrupa integer, akGodina smallint, PRIMARY KEY (sifIzbGrupa, akGodina));
CREATE TABLE izbGrupaPred (sifIzbGrupa integer, sifPred integer, rbrIzvedba smallint, rbrIspis smallint, akGodina smallint, PRIMARY KEY (sifIzbGrupa, sifPred, rbrIzvedba));
CREATE TABLE izdanaPotvrdaNastGodinaTMP (sifIzdanaPotvrda integer, nastGodina smallint, PRIMARY KEY (sifIzdanaPotvrda, nastGodina));
CREATE TABLE izvPred (sifPred integer, rbrIzvedba smallint, PRIMARY KEY (sifPred, rbrIzvedba));
CREATE TABLE kompIzvPred (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, ECTSBod numeric, PRIMARY KEY (sifPred, rbrIzvedba, rbrKompIzvPred));
CREATE TABLE mjesto (oznDrzava varchar, postOzn varchar, nazMjesto varchar, jedIdNaselje varchar, PRIMARY KEY (oznDrzava, postOzn));
CREATE TABLE nasProgPred (sifNasProgSmjer integer, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, rbrIspis smallint, PRIMARY KEY (sifNasProgSmjer, sifPred, rbrIzvedba, rbrKompIzvPred));
CREATE TABLE nasProgSmjer (sifNasProgSmjer integer, sifSmjer integer, sifVU integer, akGodina smallint, rbrElUstNastUpis smallint, zakljucan varchar, PRIMARY KEY (sifNasProgSmjer));
CREATE TABLE nazDrzava (oznJezik varchar, oznDrzava varchar, nazDrzava varchar, PRIMARY KEY (oznDrzava, oznJezik));
CREATE TABLE nazMjesto (oznJezik varchar, oznPadez varchar, oznDrzava varchar, postOzn varchar, nazMjesto varchar, PRIMARY KEY (oznDrzava, postOzn, oznJezik, oznPadez));
CREATE TABLE nazNacIzvStudij (oznJezik varchar, oznPadez varchar, oznNacIzvStudij varchar, nazNacIzvStudij varchar, PRIMARY KEY (oznNacIzvStudij, oznJezik, oznPadez));
CREATE TABLE nazOrgJed (sifOrgJed integer, oznJezik varchar, oznPadez varchar, nazOrgJed varchar, PRIMARY KEY (sifOrgJed, oznJezik, oznPadez));
CREATE TABLE nazSmjer (sifSmjer integer, oznJezik varchar, sifVU integer, nazSmjer varchar, oznPadez varchar DEFAULT 'no', PRIMARY KEY (sifSmjer, oznJezik, oznPadez));
CREATE TABLE nazTipSmjer (sifTipSmjer integer, oznJezik varchar, nazTipSmjer varchar, oznPadez varchar DEFAULT 'no', PRIMARY KEY (sifTipSmjer, oznJezik, oznPadez));
CREATE TABLE nazVrPraviloIzbP (sifVrPravilo integer, oznJezik varchar, opisVrPravilo varchar, PRIMARY KEY (sifVrPravilo, oznJezik));
CREATE TABLE odgovorPitanjeAnketa (sifPitanje integer, rbrOdgovor smallint, tekstPonudjeniOdgovor varchar, pozicijaSlobodanTekst smallint, PRIMARY KEY (sifPitanje, rbrOdgovor));
CREATE TABLE orgJed (sifOrgJed integer, sifNadOrgJed integer, sifGenOrgJed integer, sifVrOrgJed smallint, nazOrgJed varchar, oznDrzava varchar, postOzn varchar, ulicaBr varchar, telOrgJed varchar, faksOrgJed varchar, emailOrgJed varchar, urlOrgJed varchar, sifUpisnikVU varchar, oib varchar, PRIMARY KEY (sifOrgJed));
CREATE TABLE ponudaIzbGrupa (sifIzbGrupa integer, sifNadIzbGrupa integer, sifNasProgSmjer integer, sifVrPravilo integer, rbrIspis smallint, akGodina smallint, brPravilo numeric, PRIMARY KEY (sifIzbGrupa, sifNasProgSmjer));
CREATE TABLE pred (sifPred integer, nazPred varchar, sifVU integer, kratPred varchar, ECTSBod numeric, polazeSe varchar, urlPred varchar, PRIMARY KEY (sifPred));
CREATE TABLE skola (sifSkola integer, nazSkola varchar, oznDrzava varchar, postOzn varchar, PRIMARY KEY (sifSkola));
CREATE TABLE smjer (sifSmjer integer, sifVU integer, sifRazStudij integer, nacinIzvedbe varchar, trajeElUstNast smallint, brElUpisPod smallint, postojiDiplZavIspit varchar, oznElUstNast varchar, sifOrgJed integer, sifNadSmjer integer, sifTipSmjer integer, kratSmjer varchar, sifStrucniNaziv integer, PRIMARY KEY (sifSmjer));
CREATE TABLE stud (JMBAG varchar, prezStud varchar, imeStud varchar, djevPrezime varchar, spol varchar, OIB varchar, datRodj date, imeMajka varchar, imeOtac varchar, postOznRodj varchar, oznDrzavaRodj varchar, sifSkola integer, PRIMARY KEY (JMBAG));
CREATE TABLE studStudijVU (JMBAG varchar, sifVU integer, paralelniStudij varchar, datPravaDo date, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE studVU (JMBAG varchar, sifVU integer, mbrStudStari varchar, PRIMARY KEY (JMBAG, sifVU));
CREATE TABLE supplementSmjer (sifVU integer, sifSmjer integer, oznJezik varchar, izdajeInstNaziv varchar, izdajeInstPravniStatusInst varchar, izdajeInstPravniStatusStud varchar, izvodiInstNaziv varchar, izvodiInstPravniStatusInst varchar, izvodiInstPravniStatusStud varchar, jeziciStudija varchar, razinaKvalifikacije varchar, predvidjenoTrajanjeStudija varchar, potrebnaObrazovnaRazina varchar, zahtjeviStudija varchar, nacinIzvodjenjaStudija varchar, sustavOcjenjivanja varchar, pristupDaljnjemStudiju varchar, profesionalniStatus varchar, ostaliIzvori varchar, PRIMARY KEY (sifVU, sifSmjer, oznJezik));
CREATE TABLE supplementSmjerVerzija (sifVU integer, sifSmjer integer, rbrVerzija smallint, datumOd date, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija));
CREATE TABLE supplementSmjerVerzijaML (sifVU integer, sifSmjer integer, rbrVerzija smallint, oznJezik varchar, izdajeInstNaziv varchar, izdajeInstPravniStatusInst varchar, izdajeInstPravniStatusStud varchar, izvodiInstNaziv varchar, izvodiInstPravniStatusInst varchar, izvodiInstPravniStatusStud varchar, jeziciStudija varchar, razinaKvalifikacije varchar, predvidjenoTrajanjeStudija varchar, potrebnaObrazovnaRazina varchar, zahtjeviStudija varchar, nacinIzvodjenjaStudija varchar, sustavOcjenjivanja varchar, pristupDaljnjemStudiju varchar, profesionalniStatus varchar, ostaliIzvori varchar, pristupReguliranojProfesiji varchar, ostaleInfo varchar, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija, oznJezik));
CREATE TABLE supplementSmjerVerzijaMLZnanje (sifVU integer, sifSmjer integer, rbrVerzija smallint, oznJezik varchar, rbrGrupaZnanje smallint, nazivGrupaZnanje varchar, opisGrupaZnanje varchar, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija, oznJezik, rbrGrupaZnanje));
CREATE TABLE supplementSmjerZnanje (sifVU integer, sifSmjer integer, oznJezik varchar, rbrGrupaZnanje smallint, nazivGrupaZnanje varchar, opisGrupaZnanje varchar, PRIMARY KEY (sifVU, sifSmjer, oznJezik, rbrGrupaZnanje));
CREATE TABLE svrhaPotvrdeJezik (sifSvrhaPotvrde integer, oznJezik varchar, tekst varchar, PRIMARY KEY (sifSvrhaPotvrde, oznJezik));
CREATE TABLE terminIspitPov (sifTerminIspitPov integer, objavRaspIspitPov varchar, datumOdluka date, sifIspitGrupa integer, oznOsobaOdluka varchar, datumIspit date, satIspitOd varchar, opisMjestoIspitPov varchar, sifDvorana integer, PRIMARY KEY (sifTerminIspitPov));
CREATE TABLE tmpDan (datum date, sifVrDan integer, rbrGodina smallint, rbrMjesec smallint, rbrDanMjesec smallint, sifOrgJed integer, nazOrgJed varchar, nazGenOrgJed varchar, nazMjesec varchar, rbrDanTjedan smallint, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, PRIMARY KEY (datum, sifOrgJed));
CREATE TABLE upisGodine (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, nastGodina smallint, sifUpGod integer UNIQUE, oznNacIzvStudij varchar, sifUpGodStari integer, brojRjesenje varchar, oznVrUpisniList varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE vrDan (sifVrDan integer, prioritetPrikaza smallint, oznRadni varchar, opisVrDan varchar, fontName varchar, fontStyle varchar, fgColor varchar, bgColor varchar, PRIMARY KEY (sifVrDan));
CREATE TABLE vrZnanstvenoPodrucje (oznVrZnanstvenoPodrucje varchar, nazVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznVrZnanstvenoPodrucje));
CREATE TABLE zavrsetakStudijStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifVrDokum smallint, brDokum varchar, datZavrsetakStudij date, ukOcjenaStudij numeric, datDokum date, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifVrDokum));
CREATE TABLE zavrsetakStudijStudSmjerPDS (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifSmjer));
CREATE TABLE znanstvenoPodrucje (oznZnanstvenoPodrucje varchar, nazZnanstvenoPodrucje varchar, oznVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznZnanstvenoPodrucje));

-- Surveys: the survey calendar, its courses and teachers, the anonymous answers, answer
-- sheets, the report templates (anketaXsl) and report structure; persons, course enrolments, and the
-- session-language views vOrgJed, vPred, vOsobaPub, vVrNast (here plain views of their tables).
CREATE TABLE kalendarAnketa (sifAnketa integer, sifOrgJed integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, datumOd date, datumDo date, PRIMARY KEY (sifAnketa, sifOrgJed, akGodina, oznElUstNast, rbrElUstNast));
CREATE TABLE predKalendarAnketa (sifAnketa integer, sifVU integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, PRIMARY KEY (sifAnketa, sifVU, akGodina, oznElUstNast, rbrElUstNast, sifPred, rbrIzvedba, rbrKompIzvPred));
CREATE TABLE izvodjacGrupaZaNast (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, akGodinaIzvKom smallint, rbrElUstNast smallint, oznVrNast varchar, oznGrupa varchar, oznOsoba varchar, PRIMARY KEY (sifPred, rbrIzvedba, rbrKompIzvPred, akGodinaIzvKom, rbrElUstNast, oznVrNast, oznGrupa, oznOsoba));
CREATE TABLE sastavAnketa (sifNadElement integer, sifPodElement integer, PRIMARY KEY (sifNadElement, sifPodElement));
CREATE TABLE pitanjeAnketa (sifPitanje integer, sifTipOdgovor smallint, PRIMARY KEY (sifPitanje));
CREATE TABLE objektAnAnketa (sifObjektAnAnketa integer, sifObjektProcjena smallint, PRIMARY KEY (sifObjektAnAnketa));
CREATE TABLE pristupnikPredAnAnketa (sifPristupnikAnAnketa integer, sifObjektAnAnketa integer, sifVU integer, sifAnketa integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, PRIMARY KEY (sifObjektAnAnketa));
CREATE TABLE pristupnikVrNastPredAnAnketa (sifPristupnikAnAnketa integer, sifObjektAnAnketa integer, sifVU integer, sifAnketa integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznOsoba varchar, oznVrNast varchar, oznGrupa varchar, PRIMARY KEY (sifObjektAnAnketa));
CREATE TABLE odgovorAnAnketa (sifObjektAnAnketa integer, sifPitanje integer, rbrOdgovor smallint, PRIMARY KEY (sifObjektAnAnketa, sifPitanje));
CREATE TABLE odgovorTekstAnAnketa (sifObjektAnAnketa integer, sifPitanje integer, tekstOdgovor varchar, PRIMARY KEY (sifObjektAnAnketa, sifPitanje));
CREATE TABLE anketniListXml (sifAnketa integer, sifOrgJed integer, oznNastavnik varchar, sifPred integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, xmlOdgovor text);
CREATE TABLE anketaXsl (sifAnketa integer, xmlStrukturaAnkete text, xslProracunNast text, xmlStrukturaIzvjestajNast text, xslIzvjestajNast text, PRIMARY KEY (sifAnketa));
CREATE TABLE rezultatObradeAnkete (sifOrgJed integer, sifAnketa integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, tipObrade varchar, xmlDodatakZaNast text, PRIMARY KEY (sifOrgJed, sifAnketa, akGodina, oznElUstNast, rbrElUstNast, tipObrade));
CREATE TABLE odgovorIzvjestajaAnkete (sifPitanje integer, rbrOdgovor smallint, rbr smallint, vrijednostOdgovora smallint, tekstVrijednost varchar, ignoriraj varchar, PRIMARY KEY (sifPitanje, rbrOdgovor));
CREATE TABLE tipElementIzvjestajaAnkete (sifTipElementIzvjestaja smallint, nazTipElementIzvjestaja varchar, PRIMARY KEY (sifTipElementIzvjestaja));
CREATE TABLE strukturaIzvjestajaAnkete (sifStrukturaIzvjestajaAnkete integer, sifAnketa integer, sifElement integer, rbrElement smallint, sifTipElementIzvjestaja smallint, sadrzajElementa varchar, gornjaMargina numeric, donjaMargina numeric, novaStranica varchar, PRIMARY KEY (sifStrukturaIzvjestajaAnkete));
CREATE TABLE pitanjeElementaIzvjestajaAnkete (sifStrukturaIzvjestajaAnkete integer, sifPitanje integer, rbrPitanje smallint, crtaIznad varchar, crtaIspod varchar, tekst varchar, PRIMARY KEY (sifStrukturaIzvjestajaAnkete, sifPitanje));
CREATE TABLE upisKompIzvPred (JMBAG varchar, sifVU integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, ispisan varchar, PRIMARY KEY (JMBAG, sifVU, akGodina, sifPred, rbrIzvedba, rbrKompIzvPred));
CREATE TABLE osoba (oznOsoba varchar, imeOsoba varchar, prezOsoba varchar, spol varchar, sifAkStup integer, titulaIspred varchar, titulaIza varchar, OIB varchar, sifStrucniNaziv integer, jmbg varchar, PRIMARY KEY (oznOsoba));
CREATE TABLE vrNast (oznVrNast varchar, nazVrNast varchar, PRIMARY KEY (oznVrNast));
CREATE TABLE nazVrNast (oznVrNast varchar, oznJezik varchar, nazVrNast varchar, oznVrNastML varchar, PRIMARY KEY (oznVrNast, oznJezik));
CREATE VIEW vOrgJed AS SELECT * FROM orgJed;
CREATE VIEW vPred AS SELECT * FROM pred;
CREATE VIEW vOsobaPub AS SELECT * FROM osoba;
CREATE VIEW vVrNast AS SELECT * FROM vrNast;

-- rjesenje: month names, names of the teaching units, an enrolment's programmes and subjects,
-- the students' exam grades, the institution's decision parameters, tuition per ECTS credit, payment data.
CREATE TABLE nazMjesec (rbrMjesec smallint, oznJezik varchar, oznPadez varchar, nazMjesec varchar, PRIMARY KEY (rbrMjesec, oznJezik, oznPadez));
CREATE TABLE nazElUstNast (oznElUstNast varchar, oznJezik varchar, oznPadez varchar, nazElUstNast varchar, PRIMARY KEY (oznElUstNast, oznJezik, oznPadez));
CREATE TABLE upisSmjer (sifUpGod integer, sifSmjer integer, rbrIspisGrupa smallint, rbrIspisSmjer smallint, JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, dioStudija smallint);
CREATE TABLE upisPred (sifUpGod integer, sifPred integer, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric(4,1), ulaziProsjek varchar, polazeSe varchar, JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint);
CREATE TABLE ocjena (sifOcjena smallint, oznVrstaOcjena varchar, kratOcjena varchar, nazOcjena varchar, oznProlaz varchar, PRIMARY KEY (sifOcjena));
CREATE TABLE ispitStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifPred integer, datumIspit date, ocjena smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifPred, datumIspit));
CREATE TABLE paramRjesenjePrijelazVU (sifVU integer, oznJezik varchar, naslovPotpisnika varchar, imePotpisnika varchar, potpisUvijekNaDno varchar, datotekaSaPotpisom varchar, datotekaSaLogom varchar, logoHeight integer, ispisECTSbodova varchar, ispisNazMjestoUzNazVU varchar, tezinskiProsjekOcjena varchar, prefiksBrojPotvrde varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE skolarinaECTSBod (sifVU integer, akGodina smallint, iznosECTSBod numeric(8,2), PRIMARY KEY (sifVU, akGodina));
CREATE TABLE uplataVU (sifVU integer, ziroRacun varchar, model varchar, sifNamjena varchar, sifTran integer, PRIMARY KEY (sifVU));

-- raspored: timetable (RasporedXMLGenerator, RasporedStudomat) and exams (OdlukaIspitPovXML, IspitnaListaFiksnaReport).
-- The VU's teaching element (elUstNast 'S': semester), and the dates of each semester of an academic year.
CREATE TABLE elUstNastVU (sifVU integer, oznElUstNast varchar, PRIMARY KEY (sifVU));
CREATE TABLE elUstNastAkGod (sifVU integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, datumOd date, datumDo date, PRIMARY KEY (sifVU, akGodina, oznElUstNast, rbrElUstNast));
-- Timetable settings of a VU: interval (minutes), days a week, first and last hour.
CREATE TABLE raspParamVU (sifVU integer, osnVremInt smallint, brojDanaNaRasp smallint, pocetniSatRasp smallint, krajnjiSatRasp smallint, PRIMARY KEY (sifVU));
CREATE TABLE vrNastVU (sifVU integer, oznVrNast varchar, fgColor varchar, bgColor varchar, PRIMARY KEY (sifVU, oznVrNast));
-- A class of the timetable: day (1 Monday), start (minutes from midnight), length (minutes), room, subject component, kind, group, teacher; and its weeks.
CREATE TABLE rezervacijaNast (sifRezervacija integer, sifVU integer, akGodina smallint, rbrElUstNast smallint, rbrDan smallint, vrijemeOd smallint, trajanje smallint, sifDvorana integer, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznVrNast varchar, oznGrupa varchar, oznOsoba varchar, PRIMARY KEY (sifRezervacija));
CREATE TABLE rezervacijaNastTjedan (sifRezervacija integer, rbrTjedan smallint, PRIMARY KEY (sifRezervacija, rbrTjedan));
-- The groups a student attends in a semester (a student may be in several).
CREATE TABLE studGrupaZaNast (sifVU integer, akGodina smallint, rbrElUstNast smallint, oznGrupa varchar, JMBAG varchar, PRIMARY KEY (sifVU, akGodina, rbrElUstNast, oznGrupa, JMBAG));
CREATE TABLE objavaRasporedaSati (sifVU integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, datumZadnjeObjave timestamp, PRIMARY KEY (sifVU, akGodina, oznElUstNast, rbrElUstNast));
-- Persons' degrees, and their title at an institution (getOsobaTitula).
CREATE TABLE akStup (sifAkStup integer, kratAkStup varchar, PRIMARY KEY (sifAkStup));
CREATE TABLE vZvanje (sifZvanje integer, kratTitula varchar, PRIMARY KEY (sifZvanje));
CREATE TABLE vOsobaUstPub (oznOsoba varchar, sifUstanova integer, sifZvanje integer, urlOsobaUst varchar, PRIMARY KEY (oznOsoba, sifUstanova));
-- Duties (signers) and the document kinds of a VU in force from a date: number prefix, legal basis, signer's duty.
CREATE TABLE vDuznost (sifDuznost integer, kratNazDuznostM varchar, kratNazDuznostZ varchar, PRIMARY KEY (sifDuznost));
CREATE TABLE vrDokumVU (sifVU integer, sifVrDokum integer, datumOd date, datumDo date, predBrojVrDokum varchar, temeljVrDokum varchar, sifDuznost integer, sifDuznost1 smallint, sifDuznost2 smallint, PRIMARY KEY (sifVU, sifVrDokum, datumOd));
-- Exams: exam groups, exam records, exemptions from a part of the exam ('P' written, 'U' oral), exams before a board and their decisions.
CREATE TABLE ispitGrupa (sifIspitGrupa integer, sifVU integer, PRIMARY KEY (sifIspitGrupa));
CREATE TABLE ispit (JMBAG varchar, sifPred integer, datumRok date, oznVrstaRok varchar, sifVU integer, rbrIzlaz smallint, datumIspit date, sifOcjenaPismeni smallint, oznDjelPismeni varchar, sifOcjenaUsmeni smallint, oznDjelUsmeni varchar, PRIMARY KEY (JMBAG, sifPred, datumRok));
CREATE TABLE oslobDioIspit (JMBAG varchar, sifPred integer, datumOd date, datumDo date, oznDioIspit varchar, sifOcjena smallint, PRIMARY KEY (JMBAG, sifPred, datumOd));
CREATE TABLE studIspitPov (JMBAG varchar, sifPred integer, datumRok date, sifTerminIspitPov integer, brojRjesenje varchar, genBrojRjesenje integer, PRIMARY KEY (JMBAG, sifPred, datumRok));
CREATE TABLE rjesStudIspitPov (JMBAG varchar, sifPred integer, datumRok date, rjesenjeIzdanoTemeljem varchar, PRIMARY KEY (JMBAG, sifPred, datumRok));
-- Grades: each of a grading scale (oznVrstaOcjena), the scale of a VU, and which grade codes count as which grade.
CREATE TABLE paramVU (sifVU integer, oznVrstaOcjena varchar, izgledDokumenta smallint, PRIMARY KEY (sifVU));
CREATE TABLE ocjenaUOcjena (sifOcjenaU smallint, sifOcjenaIz smallint, PRIMARY KEY (sifOcjenaU, sifOcjenaIz));
-- Views the code reads: students' and subjects' public data, places.
CREATE VIEW studOP AS SELECT JMBAG, prezStud, imeStud, spol FROM stud;
CREATE VIEW studVUOP AS SELECT JMBAG, sifVU, mbrStudStari FROM studVU;
CREATE VIEW vMjesto AS SELECT oznDrzava, postOzn, nazMjesto FROM mjesto;

-- stud2: diploma supplements and Bologna certificates
-- The student's study elements (smjer) by academic year, months by language and case, subject names and teaching types.
CREATE TABLE studSmjer (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, rbrSmjer smallint, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina, rbrSmjer));
CREATE TABLE nazPred (sifPred integer, oznJezik varchar, nazPred varchar, PRIMARY KEY (sifPred, oznJezik));
CREATE TABLE predVrNast (sifPred integer, oznVrNast varchar, sati smallint, PRIMARY KEY (sifPred, oznVrNast));
-- Transcript: grades (ulaziUNaziv: counts towards the qualification), additional ECTS, extracurricular activities.
CREATE TABLE ocjenaStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifPred integer, akGodina smallint, rbrElUstNast smallint, datumIspit date, kratOcjena varchar, ectsBod numeric, ulaziProsjek varchar, polazeSe varchar, ulaziUNaziv varchar, sifOrgJedIzv integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifPred));
CREATE TABLE nazOcjena (kratOcjena varchar, oznJezik varchar, nazOcjena varchar, sifOcjena smallint);
CREATE TABLE dodEctsBodStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, rbrEcts smallint, naziv varchar, ectsBod numeric, kratOcjena varchar, ulaziProsjek varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, rbrEcts));
CREATE TABLE izvanNastAktivStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifPred integer, ectsBod numeric, kratOcjena varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifPred));
-- Completion: honours by average, document kinds, persons and their duties, signatories by document kind.
CREATE TABLE cumLaude (oznJezik varchar, donjaGranica numeric, nazCumLaude varchar, latNazCumLaude varchar, PRIMARY KEY (oznJezik, donjaGranica));
CREATE TABLE nazVrDokum (sifVrDokum smallint, oznJezik varchar, nazVrDokum varchar, PRIMARY KEY (sifVrDokum, oznJezik));
CREATE TABLE obavljaDuznost (oznOsoba varchar, sifVU integer, sifDuznost smallint, datumOd date, datumDo date, PRIMARY KEY (oznOsoba, sifVU, sifDuznost, datumOd));
CREATE TABLE nazDuznost (sifDuznost smallint, oznJezik varchar, nazDuznost varchar, nazDuznostM varchar, nazDuznostZ varchar, kratNazDuznostM varchar, kratNazDuznostZ varchar, PRIMARY KEY (sifDuznost, oznJezik));
CREATE TABLE ustanova (sifOrgJed integer, sifNadOrgJed integer, PRIMARY KEY (sifOrgJed));
-- Study levels (and their versions by date), HKO/EQF levels, qualifications by gender.
CREATE TABLE razStudij (sifRazStudij integer, sifVrDokum smallint, ispisECTS varchar, ispisRazStudij varchar, oznVrStudij varchar, sifRazina smallint, PRIMARY KEY (sifRazStudij));
CREATE TABLE razStudijVerzija (sifRazStudij integer, rbrVerzija smallint, datumOd date, sifVrDokum smallint, ispisECTS varchar, nacGenDugiNaz varchar, PRIMARY KEY (sifRazStudij, rbrVerzija));
CREATE TABLE nazRazStudij (sifRazStudij integer, oznJezik varchar, nazVrsteStudij varchar, nazRazineStudij varchar, nazStecenogNaziva varchar, oznPadez varchar DEFAULT 'no', nazRazStudij varchar, kratNazRazStudij varchar, PRIMARY KEY (sifRazStudij, oznJezik, oznPadez));
CREATE TABLE razStudijKat (sifRazStudij integer, sifRazinaHKO smallint, PRIMARY KEY (sifRazStudij));
CREATE TABLE razinaHKO (sifRazinaHKO smallint, sifRazinaEQF smallint, PRIMARY KEY (sifRazinaHKO));
CREATE TABLE nazRazinaHKO (sifRazinaHKO smallint, oznJezik varchar, oznRazinaHKO varchar, nazRazinaHKO varchar, PRIMARY KEY (sifRazinaHKO, oznJezik));
CREATE TABLE kvalifikacija (sifKvalifikacija integer, sifVU integer, sifSmjer integer, datumOd date, PRIMARY KEY (sifKvalifikacija));
CREATE TABLE nazKvalifikacija (sifKvalifikacija integer, oznJezik varchar, spol varchar, nazivKvalifikacije varchar, nazivTitule varchar, PRIMARY KEY (sifKvalifikacija, oznJezik, spol));
-- Science areas (razina 1), fields (2) and branches (3) of study elements; study programme register and learning outcomes.
CREATE TABLE ppg (sifPPG integer, oznPPG varchar, razinaPPG smallint, vrstaPPG smallint, sifNadPPG integer, PRIMARY KEY (sifPPG));
CREATE TABLE nazPPG (sifPPG integer, oznJezik varchar, oznPadez varchar, nazPPG varchar, PRIMARY KEY (sifPPG, oznJezik, oznPadez));
CREATE TABLE smjerPPG (sifVU integer, sifSmjer integer, sifPPG integer, akGodinaOd smallint, akGodinaDo smallint, PRIMARY KEY (sifVU, sifSmjer, sifPPG, akGodinaOd));
CREATE TABLE smjerUpisnik (sifVU integer, sifSmjer integer, akGodinaOd smallint, sifStudProgUpisnik integer, PRIMARY KEY (sifVU, sifSmjer, akGodinaOd));
CREATE TABLE ishodUcenjaUpisnik (sifStudProgUpisnik integer, akGodinaOd smallint, labela varchar, oznJezik varchar, opisIshodUcenja varchar, PRIMARY KEY (sifStudProgUpisnik, akGodinaOd, labela, oznJezik));
-- Averages' names, awards, the student's additional information on the supplement.
CREATE TABLE nazProsjOcj (oznJezik varchar, nazProsjOcj varchar, nazSredProsjOcj varchar, PRIMARY KEY (oznJezik));
CREATE TABLE nagradaStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, rbr smallint, godina smallint, sifVrNagrada smallint, naslovRada varchar, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, rbr));
CREATE TABLE nazVrNagrada (sifVrNagrada smallint, oznJezik varchar, nazVrNagrada varchar, PRIMARY KEY (sifVrNagrada, oznJezik));
CREATE TABLE dodInfoSupp (JMBAG varchar, sifVU integer, paralelniStudij varchar, oznJezik varchar, rbr smallint, dodInf varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, oznJezik, rbr));

-- potvrda: certificates' templates and parameters, the student's courses, grades and
-- enrolled programmes, names by language and case, and the temporary tables of an issued certificate.
CREATE TABLE diplomaJezik (sifDiplomaJezik integer, sifVrDokum integer, oznJezik varchar, xsl varchar, PRIMARY KEY (sifDiplomaJezik));
CREATE TABLE diplomaJezikVU (sifDiplomaJezik integer, sifVU integer, xsl varchar, PRIMARY KEY (sifDiplomaJezik, sifVU));
CREATE TABLE nazZavrsSmjer (sifSmjer integer, oznJezik varchar, nazZavrsIspit varchar, stecenNaslov varchar, tipZavrsStudij varchar, PRIMARY KEY (sifSmjer, oznJezik));
CREATE TABLE programLLML (sifProgramLL smallint, oznJezik varchar, oznPadez varchar, nazProgramLL varchar, PRIMARY KEY (sifProgramLL, oznJezik, oznPadez));
CREATE TABLE tekstPotvrdeJezik (oznTekst varchar, oznJezik varchar, tekst varchar, PRIMARY KEY (oznTekst, oznJezik));
CREATE TABLE potvrdaTempl (sifPotvrda integer, oznJezik varchar, sifVU integer, templ varchar, xsl varchar);
CREATE TABLE vrDokumTempl (sifVrDokum integer, oznJezik varchar, sifVU integer, templ varchar, xsl varchar);
CREATE TABLE potvrdaVU (sifPotvrda integer, sifVU integer, koristiSvrhu varchar, PRIMARY KEY (sifPotvrda, sifVU));
CREATE TABLE paramPotvrdaVU (sifVU integer, oznJezik varchar, naslovPotpisnika varchar, imePotpisnika varchar, potpisUvijekNaDno varchar, datotekaSaPotpisom varchar, datotekaSaLogom varchar, logoHeight integer, ispisPotpisnika varchar, naslovPotpisnika2 varchar, imePotpisnika2 varchar, datotekaSaPotpisom2 varchar, ispisSteceniNaziv varchar, ispisNastGodina varchar, ispisECTSbodova varchar, ispisNazMjestoUzNazVU varchar, tezinskiProsjekOcjena varchar, prefiksBrojPotvrde varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE zahtjevPotvrda (idZahtjev integer, JMBAG varchar, sifVU integer, sifPotvrda integer, datZahtjev date, PRIMARY KEY (idZahtjev));
CREATE TABLE polozenPred (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifPred integer, datumIspit date, sifOcjena smallint, priznat varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifPred));
CREATE TABLE dodEctsBod (JMBAG varchar, sifVU integer, paralelniStudij varchar, vrsta varchar, rbrEcts smallint, oznJezik varchar, naziv varchar, ectsBod numeric, sifOcjena smallint, ulaziProsjek varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, vrsta, rbrEcts, oznJezik));
CREATE TABLE mirovanje (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, mirujuPrava varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE prijelazStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifVUPrijelaz integer, dodTekstPrelaz varchar, nastGodina smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE studentGost (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifOrgJedPartner integer, sifProgramLL smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE zavrsniIspitStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifOcjenaPism smallint, sifOcjenaUsm smallint, sifOcjenaUkup smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE izdanaPotvrdaAkGodinaTMP (sifIzdanaPotvrda integer, akGodina smallint, PRIMARY KEY (sifIzdanaPotvrda, akGodina));
CREATE TABLE izdanaPotvrdaParametriTMP (rbrParametar smallint, vrijednost smallint, PRIMARY KEY (rbrParametar));

-- Study programmes, calendar and organisational units. The product's view vRazStudij,
-- whose base table nothing here names, stands here as a table.
CREATE TABLE vRazStudij (sifRazStudij integer, dugiNazRazStudij varchar, oznVrStudij varchar, nazRazStudij varchar, PRIMARY KEY (sifRazStudij));
CREATE TABLE vrNastVUAkGodina (sifVU integer, akGodina smallint, oznVrNast varchar, rbrVrNastVU smallint, labVrNast varchar, PRIMARY KEY (sifVU, akGodina, oznVrNast));
CREATE TABLE optKompIzvPred (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznVrNast varchar, brSati smallint, PRIMARY KEY (sifPred, rbrIzvedba, rbrKompIzvPred, oznVrNast));
CREATE TABLE nazIzbGrupa (sifIzbGrupa integer, oznJezik varchar, nazIzbGrupa varchar, PRIMARY KEY (sifIzbGrupa, oznJezik));
CREATE TABLE pocIzvPredAkGod (sifPred integer, rbrIzvedba smallint, akGodina smallint, pocRbrElUstNast smallint, predajeSe varchar, PRIMARY KEY (sifPred, rbrIzvedba, akGodina));
CREATE TABLE predAkGod (sifPred integer, akGodina smallint, PRIMARY KEY (sifPred, akGodina));
CREATE TABLE opisPredAkGod (sifPred integer, akGodina smallint, oznJezik varchar, opisPred text, PRIMARY KEY (sifPred, akGodina, oznJezik));
CREATE TABLE literat (sifPred integer, akGodina smallint, rbrLiterat smallint, opisLiterat text, obavezno varchar, PRIMARY KEY (sifPred, akGodina, rbrLiterat));
CREATE TABLE uvjetPred (sifPredAkc integer, sifPredUvj integer, oznAkcija varchar, oznUvjet varchar, PRIMARY KEY (sifPredAkc, sifPredUvj, oznAkcija));
CREATE TABLE predmetAkGodJezik (sifPred integer, akGod smallint, oznJezik varchar, PRIMARY KEY (sifPred, akGod, oznJezik));
CREATE TABLE izvodjac (sifPred integer, akGodinaIzvKom smallint, oznOsoba varchar, oznVrNast varchar, rbrNositelj smallint);
CREATE TABLE strucniNaziv (sifStrucniNaziv integer, sifStrSprema smallint, PRIMARY KEY (sifStrucniNaziv));
CREATE TABLE nazStrucniNaziv (sifStrucniNaziv integer, oznJezik varchar, kratStrucniNaziv varchar, nazStrucniNazivM varchar, nazStrucniNazivZ varchar, PRIMARY KEY (sifStrucniNaziv, oznJezik));
CREATE TABLE sysUserOsoba (login_name varchar, description varchar, oznOsoba varchar, PRIMARY KEY (login_name));
CREATE TABLE extNasProgCurr (sifVU integer, akGodina smallint, oznJezik varchar, status smallint, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extKalendarCurr (sifVU integer, akGodina smallint, oznJezik varchar, status smallint, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extOrgJedCurr (sifVU integer, oznJezik varchar, status smallint, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE kalendarDan (sifOrgJed integer, datum date, sifVrDan integer, PRIMARY KEY (sifOrgJed, datum, sifVrDan));
CREATE TABLE elUstNastAkGodVU (sifVU integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, datumOd date, datumDo date, PRIMARY KEY (sifVU, akGodina, oznElUstNast, rbrElUstNast));

-- stud1: thesis and diploma documents. Duties on a course (secretary 20, committee president 19),
-- kinds of units, the thesis assignment's wording, interruptions, the thesis' titles by language, the days of an
-- examination period (2 handing out, 3 handing in), defences and their committees, the completion on each course,
-- levels of education, kinds of study, the units that run a course, who signs or seals a document kind for a
-- course, and doctoral theses with their titles, science fields and mentors.
CREATE TABLE obavljaDuznostSmjer (oznOsoba varchar, sifVU integer, sifSmjer integer, sifDuznost smallint, datumOd date, datumDo date, PRIMARY KEY (oznOsoba, sifVU, sifSmjer, sifDuznost, datumOd));
CREATE TABLE nazVrOrgJed (sifVrOrgJed smallint, oznJezik varchar, nazVrOrgJed varchar, PRIMARY KEY (sifVrOrgJed, oznJezik));
CREATE TABLE paramDiplZadatakVU (sifVU integer, oznJezik varchar, tijelo varchar, nazDokument varchar, nazDuznostPredsj1 varchar, nazDuznostPredsj2 varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE prekid (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE diplTemaNaslov (sifVU integer, oznOsoba varchar, rbrTema integer, oznJezik varchar, naslovTema varchar, opisTema varchar, PRIMARY KEY (sifVU, oznOsoba, rbrTema, oznJezik));
CREATE TABLE diplRokVrDan (sifVU integer, sifSmjer integer, datumDiplRok date, sifDiplVrDan smallint, datumDiplVrDan date, vrijemeDiplVrDan time, PRIMARY KEY (sifVU, sifSmjer, datumDiplRok, sifDiplVrDan));
CREATE TABLE diplStudObrana (JMBAG varchar, sifVU integer, sifSmjer integer, datumDiplRok date, rbrObrana smallint, brZapisnik varchar, datumObrana date, sifOcjenaDiplObranaUk smallint, PRIMARY KEY (JMBAG, sifVU, sifSmjer, datumDiplRok, rbrObrana));
CREATE TABLE diplStudObranaPov (JMBAG varchar, sifVU integer, sifSmjer integer, datumDiplRok date, rbrObrana smallint, rbrObranaPov smallint, oznOsoba varchar, PRIMARY KEY (JMBAG, sifVU, sifSmjer, datumDiplRok, rbrObrana, rbrObranaPov));
CREATE TABLE zavrsetakStudijStudSmjer (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifSmjer integer, datumDiplRok date, sifOcjenaDiplRad smallint, rbrTema integer, oznOsoba varchar, oznOsoba2 varchar, ulogaOsoba2 varchar, smjerIz smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifSmjer));
CREATE TABLE strSprema (sifStrSprema smallint, kratStrSprema varchar, PRIMARY KEY (sifStrSprema));
CREATE TABLE nazVrStudij (oznVrStudij varchar, oznJezik varchar, oznPadez varchar, nazVrStudij varchar, PRIMARY KEY (oznVrStudij, oznJezik, oznPadez));
CREATE TABLE izvodjacSmjer (sifVU integer, sifSmjer integer, sifOrgJed integer, PRIMARY KEY (sifVU, sifSmjer, sifOrgJed));
CREATE TABLE osobaEVrDokumSmjer (sifVU integer, sifSmjer integer, sifVrDokum smallint, vrsta smallint, rbr smallint, sifOrgJed integer, sifDuznost smallint, PRIMARY KEY (sifVU, sifSmjer, sifVrDokum, vrsta, rbr));
CREATE TABLE pdsTema (sifVU integer, sifPDSTema integer, JMBAG varchar, paralelniStudij varchar, oznJezikRad varchar, datumObrane date, sifOcjenaObrana smallint, ECTSObrana numeric, sifStrucniNaziv integer, PRIMARY KEY (sifVU, sifPDSTema));
CREATE TABLE pdsTemaNaslov (sifVU integer, sifPDSTema integer, oznJezik varchar, naslovTema varchar, naslovTemaZaIspis varchar, PRIMARY KEY (sifVU, sifPDSTema, oznJezik));
CREATE TABLE pdsTemaPPG (sifVU integer, sifPDSTema integer, sifPPG integer, PRIMARY KEY (sifVU, sifPDSTema, sifPPG));
CREATE TABLE pdsTemaMentor (sifVU integer, sifPDSTema integer, rbrMentor smallint, oznOsoba varchar, sifDuznost smallint, PRIMARY KEY (sifVU, sifPDSTema, rbrMentor));
