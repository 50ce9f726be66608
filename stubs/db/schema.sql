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
CREATE TABLE diplRok (sifVU integer, sifSmjer integer, datumDiplRok date, PRIMARY KEY (sifVU, sifSmjer, datumDiplRok));
CREATE TABLE diplStud (JMBAG varchar, sifVU integer, sifSmjer integer, datumDiplRok date, paralelniStudij varchar, datumDiplZadatak date, datumDodjelaTema date, datumPredajaRad date, rbrDiplZadatak integer, oznOsoba varchar, oznOsoba2 varchar, ulogaOsoba2 varchar, datZavrsetakStudij date, sifOcjenaDiplRad smallint, brDokum varchar, oznOsobaTema varchar, rbrTema integer, sifPred integer, oznZnanstvenoPodrucje varchar, PRIMARY KEY (JMBAG, sifVU, sifSmjer, datumDiplRok));
CREATE TABLE diplTema (sifVU integer, oznOsoba varchar, rbrTema integer, naslovTema varchar, PRIMARY KEY (sifVU, oznOsoba, rbrTema));
CREATE TABLE diplTemaPrijedlogSmjer (sifVU integer, oznOsoba varchar, rbrTema integer, sifSmjer integer, PRIMARY KEY (sifVU, oznOsoba, rbrTema, sifSmjer));
CREATE TABLE djelIspitPov (sifTerminIspitPov integer, rbrIspitPov smallint, oznOsoba varchar, PRIMARY KEY (sifTerminIspitPov, rbrIspitPov));
CREATE TABLE drzava (oznDrzava varchar, nazDrzava varchar, PRIMARY KEY (oznDrzava));
CREATE TABLE dvorana (sifDvorana integer, oznDvorana varchar, ulicaBr varchar, PRIMARY KEY (sifDvorana));
CREATE TABLE elUstNast (oznElUstNast varchar, brojElAkGod smallint, PRIMARY KEY (oznElUstNast));
CREATE TABLE evidSkolarinaGlava (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, nastGodina smallint, saldoNaDanKN numeric, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina, nastGodina));
CREATE TABLE extKalendar (sifVU integer, akGodina smallint, oznJezik varchar, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extNasProg (sifVU integer, akGodina smallint, oznJezik varchar, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extOrgJed (sifVU integer, oznJezik varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE izbGrupa (sifIzbGrupa integer, nazIzbGrupa varchar, PRIMARY KEY (sifIzbGrupa));
CREATE TABLE izbGrupaAkGodina (sifIzbGrupa integer, akGodina smallint, PRIMARY KEY (sifIzbGrupa, akGodina));
CREATE TABLE izbGrupaPred (sifIzbGrupa integer, sifPred integer, rbrIzvedba smallint, rbrIspis smallint, PRIMARY KEY (sifIzbGrupa, sifPred, rbrIzvedba));
CREATE TABLE izdanaPotvrdaNastGodinaTMP (sifIzdanaPotvrda integer, nastGodina smallint, PRIMARY KEY (sifIzdanaPotvrda, nastGodina));
CREATE TABLE izvPred (sifPred integer, rbrIzvedba smallint, PRIMARY KEY (sifPred, rbrIzvedba));
CREATE TABLE kompIzvPred (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, ECTSBod numeric, PRIMARY KEY (sifPred, rbrIzvedba, rbrKompIzvPred));
CREATE TABLE mjesto (oznDrzava varchar, postOzn varchar, nazMjesto varchar, PRIMARY KEY (oznDrzava, postOzn));
CREATE TABLE nasProgPred (sifNasProgSmjer integer, sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, rbrIspis smallint, PRIMARY KEY (sifNasProgSmjer, sifPred, rbrIzvedba, rbrKompIzvPred));
CREATE TABLE nasProgSmjer (sifNasProgSmjer integer, sifSmjer integer, sifVU integer, akGodina smallint, rbrElUstNastUpis smallint, zakljucan varchar, PRIMARY KEY (sifNasProgSmjer));
CREATE TABLE nazDrzava (oznJezik varchar, oznDrzava varchar, nazDrzava varchar, PRIMARY KEY (oznDrzava, oznJezik));
CREATE TABLE nazMjesto (oznJezik varchar, oznPadez varchar, oznDrzava varchar, postOzn varchar, nazMjesto varchar, PRIMARY KEY (oznDrzava, postOzn, oznJezik, oznPadez));
CREATE TABLE nazNacIzvStudij (oznJezik varchar, oznPadez varchar, oznNacIzvStudij varchar, nazNacIzvStudij varchar, PRIMARY KEY (oznNacIzvStudij, oznJezik, oznPadez));
CREATE TABLE nazOrgJed (sifOrgJed integer, oznJezik varchar, oznPadez varchar, nazOrgJed varchar, PRIMARY KEY (sifOrgJed, oznJezik, oznPadez));
CREATE TABLE nazSmjer (sifSmjer integer, oznJezik varchar, oznPadez varchar, sifVU integer, nazSmjer varchar, PRIMARY KEY (sifSmjer, oznJezik, oznPadez));
CREATE TABLE nazTipSmjer (sifTipSmjer integer, oznJezik varchar, oznPadez varchar, nazTipSmjer varchar, PRIMARY KEY (sifTipSmjer, oznJezik, oznPadez));
CREATE TABLE nazVrPraviloIzbP (sifVrPravilo integer, oznJezik varchar, opisVrPravilo varchar, PRIMARY KEY (sifVrPravilo, oznJezik));
CREATE TABLE orgJed (sifOrgJed integer, sifNadOrgJed integer, sifGenOrgJed integer, sifVrOrgJed smallint, nazOrgJed varchar, oznDrzava varchar, postOzn varchar, ulicaBr varchar, telOrgJed varchar, faksOrgJed varchar, emailOrgJed varchar, urlOrgJed varchar, PRIMARY KEY (sifOrgJed));
CREATE TABLE ponudaIzbGrupa (sifIzbGrupa integer, sifNadIzbGrupa integer, sifNasProgSmjer integer, sifVrPravilo integer, rbrIspis smallint, akGodina smallint, PRIMARY KEY (sifIzbGrupa, sifNasProgSmjer));
CREATE TABLE pred (sifPred integer, nazPred varchar, ECTSBod numeric, PRIMARY KEY (sifPred));
CREATE TABLE skola (sifSkola integer, nazSkola varchar, oznDrzava varchar, postOzn varchar, PRIMARY KEY (sifSkola));
CREATE TABLE smjer (sifSmjer integer, sifVU integer, sifRazStudij integer, nacinIzvedbe varchar, trajeElUstNast smallint, brElUpisPod smallint, postojiDiplZavIspit varchar, oznElUstNast varchar, sifOrgJed integer, sifTipSmjer integer, PRIMARY KEY (sifSmjer));
CREATE TABLE stud (JMBAG varchar, prezStud varchar, imeStud varchar, djevPrezime varchar, spol varchar, OIB varchar, datRodj date, imeMajka varchar, imeOtac varchar, postOznRodj varchar, oznDrzavaRodj varchar, sifSkola integer, PRIMARY KEY (JMBAG));
CREATE TABLE studStudijVU (JMBAG varchar, sifVU integer, paralelniStudij varchar, datPravaDo date, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE studVU (JMBAG varchar, sifVU integer, PRIMARY KEY (JMBAG, sifVU));
CREATE TABLE supplementSmjer (sifVU integer, sifSmjer integer, oznJezik varchar, izdajeInstNaziv varchar, izdajeInstPravniStatusInst varchar, izdajeInstPravniStatusStud varchar, izvodiInstNaziv varchar, izvodiInstPravniStatusInst varchar, izvodiInstPravniStatusStud varchar, jeziciStudija varchar, razinaKvalifikacije varchar, predvidjenoTrajanjeStudija varchar, potrebnaObrazovnaRazina varchar, zahtjeviStudija varchar, nacinIzvodjenjaStudija varchar, sustavOcjenjivanja varchar, pristupDaljnjemStudiju varchar, profesionalniStatus varchar, ostaliIzvori varchar, PRIMARY KEY (sifVU, sifSmjer, oznJezik));
CREATE TABLE supplementSmjerVerzija (sifVU integer, sifSmjer integer, rbrVerzija smallint, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija));
CREATE TABLE supplementSmjerVerzijaML (sifVU integer, sifSmjer integer, rbrVerzija smallint, oznJezik varchar, izdajeInstNaziv varchar, izdajeInstPravniStatusInst varchar, izdajeInstPravniStatusStud varchar, izvodiInstNaziv varchar, izvodiInstPravniStatusInst varchar, izvodiInstPravniStatusStud varchar, jeziciStudija varchar, razinaKvalifikacije varchar, predvidjenoTrajanjeStudija varchar, potrebnaObrazovnaRazina varchar, zahtjeviStudija varchar, nacinIzvodjenjaStudija varchar, sustavOcjenjivanja varchar, pristupDaljnjemStudiju varchar, profesionalniStatus varchar, ostaliIzvori varchar, pristupReguliranojProfesiji varchar, ostaleInfo varchar, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija, oznJezik));
CREATE TABLE supplementSmjerVerzijaMLZnanje (sifVU integer, sifSmjer integer, rbrVerzija smallint, oznJezik varchar, rbrGrupaZnanje smallint, nazivGrupaZnanje varchar, opisGrupaZnanje varchar, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija, oznJezik, rbrGrupaZnanje));
CREATE TABLE supplementSmjerZnanje (sifVU integer, sifSmjer integer, oznJezik varchar, rbrGrupaZnanje smallint, nazivGrupaZnanje varchar, opisGrupaZnanje varchar, PRIMARY KEY (sifVU, sifSmjer, oznJezik, rbrGrupaZnanje));
CREATE TABLE svrhaPotvrdeJezik (sifSvrhaPotvrde integer, oznJezik varchar, tekst varchar, PRIMARY KEY (sifSvrhaPotvrde, oznJezik));
CREATE TABLE terminIspitPov (sifTerminIspitPov integer, objavRaspIspitPov varchar, datumOdluka date, sifIspitGrupa integer, oznOsobaOdluka varchar, datumIspit date, satIspitOd varchar, opisMjestoIspitPov varchar, sifDvorana integer, PRIMARY KEY (sifTerminIspitPov));
CREATE TABLE tmpDan (datum date, sifVrDan integer, rbrGodina smallint, rbrMjesec smallint, rbrDanMjesec smallint, sifOrgJed integer, nazOrgJed varchar, nazGenOrgJed varchar, nazMjesec varchar, rbrDanTjedan smallint, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, PRIMARY KEY (datum, sifOrgJed));
CREATE TABLE upisGodine (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, nastGodina smallint, oznNacIzvStudij varchar, oznVrUpisniList varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE vrDan (sifVrDan integer, prioritetPrikaza smallint, oznRadni varchar, opisVrDan varchar, fontName varchar, fontStyle varchar, fgColor varchar, bgColor varchar, PRIMARY KEY (sifVrDan));
CREATE TABLE vrZnanstvenoPodrucje (oznVrZnanstvenoPodrucje varchar, nazVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznVrZnanstvenoPodrucje));
CREATE TABLE zavrsetakStudijStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifVrDokum smallint, brDokum varchar, datZavrsetakStudij date, ukOcjenaStudij numeric, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifVrDokum));
CREATE TABLE zavrsetakStudijStudSmjerPDS (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifSmjer));
CREATE TABLE znanstvenoPodrucje (oznZnanstvenoPodrucje varchar, nazZnanstvenoPodrucje varchar, oznVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznZnanstvenoPodrucje));

-- potvrda (issue 5): certificates' templates and parameters, the student's courses, grades and
-- enrolled programmes, names by language and case, and the temporary tables of an issued certificate.
CREATE TABLE IF NOT EXISTS nazMjesec (rbrMjesec smallint, oznJezik varchar, oznPadez varchar, nazMjesec varchar, PRIMARY KEY (rbrMjesec, oznJezik, oznPadez));
CREATE TABLE IF NOT EXISTS diplomaJezik (sifDiplomaJezik integer, sifVrDokum integer, oznJezik varchar, xsl varchar, PRIMARY KEY (sifDiplomaJezik));
CREATE TABLE IF NOT EXISTS diplomaJezikVU (sifDiplomaJezik integer, sifVU integer, xsl varchar, PRIMARY KEY (sifDiplomaJezik, sifVU));
CREATE TABLE IF NOT EXISTS ocjena (sifOcjena smallint, kratOcjena varchar, oznVrstaOcjena varchar, PRIMARY KEY (sifOcjena));
CREATE TABLE nazOcjena (sifOcjena smallint, oznJezik varchar, nazOcjena varchar, PRIMARY KEY (sifOcjena, oznJezik));
CREATE TABLE nazPred (sifPred integer, oznJezik varchar, nazPred varchar, PRIMARY KEY (sifPred, oznJezik));
CREATE TABLE nazRazStudij (sifRazStudij integer, oznJezik varchar, oznPadez varchar, nazRazStudij varchar, PRIMARY KEY (sifRazStudij, oznJezik, oznPadez));
CREATE TABLE nazElUstNast (oznElUstNast varchar, oznJezik varchar, oznPadez varchar, nazElUstNast varchar, PRIMARY KEY (oznElUstNast, oznJezik, oznPadez));
CREATE TABLE nazZavrsSmjer (sifSmjer integer, oznJezik varchar, nazZavrsIspit varchar, stecenNaslov varchar, tipZavrsStudij varchar, PRIMARY KEY (sifSmjer, oznJezik));
CREATE TABLE programLLML (sifProgramLL smallint, oznJezik varchar, oznPadez varchar, nazProgramLL varchar, PRIMARY KEY (sifProgramLL, oznJezik, oznPadez));
CREATE TABLE tekstPotvrdeJezik (oznTekst varchar, oznJezik varchar, tekst varchar, PRIMARY KEY (oznTekst, oznJezik));
CREATE TABLE potvrdaTempl (sifPotvrda integer, oznJezik varchar, sifVU integer, templ varchar, xsl varchar);
CREATE TABLE vrDokumTempl (sifVrDokum integer, oznJezik varchar, sifVU integer, templ varchar, xsl varchar);
CREATE TABLE potvrdaVU (sifPotvrda integer, sifVU integer, koristiSvrhu varchar, PRIMARY KEY (sifPotvrda, sifVU));
CREATE TABLE paramPotvrdaVU (sifVU integer, oznJezik varchar, naslovPotpisnika varchar, imePotpisnika varchar, potpisUvijekNaDno varchar, datotekaSaPotpisom varchar, datotekaSaLogom varchar, logoHeight integer, ispisPotpisnika varchar, naslovPotpisnika2 varchar, imePotpisnika2 varchar, datotekaSaPotpisom2 varchar, ispisSteceniNaziv varchar, ispisNastGodina varchar, ispisECTSbodova varchar, ispisNazMjestoUzNazVU varchar, tezinskiProsjekOcjena varchar, prefiksBrojPotvrde varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE zahtjevPotvrda (idZahtjev integer, JMBAG varchar, sifVU integer, sifPotvrda integer, datZahtjev date, PRIMARY KEY (idZahtjev));
CREATE TABLE upisSmjer (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, sifSmjer integer, rbrIspisGrupa smallint, rbrIspisSmjer smallint, dioStudija smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina, sifSmjer));
CREATE TABLE upisPred (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, sifPred integer, satiUkupno1 smallint, satiUkupno2 smallint, ulaziProsjek varchar, polazeSe varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina, sifPred));
CREATE TABLE polozenPred (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifPred integer, datumIspit date, sifOcjena smallint, priznat varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifPred));
CREATE TABLE dodEctsBod (JMBAG varchar, sifVU integer, paralelniStudij varchar, vrsta varchar, rbrEcts smallint, oznJezik varchar, naziv varchar, ectsBod numeric, sifOcjena smallint, ulaziProsjek varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, vrsta, rbrEcts, oznJezik));
CREATE TABLE mirovanje (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, mirujuPrava varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE prijelazStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifVUPrijelaz integer, dodTekstPrelaz varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE studentGost (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifOrgJedPartner integer, sifProgramLL smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE zavrsniIspitStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifOcjenaPism smallint, sifOcjenaUsm smallint, sifOcjenaUkup smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE izdanaPotvrdaAkGodinaTMP (sifIzdanaPotvrda integer, akGodina smallint, PRIMARY KEY (sifIzdanaPotvrda, akGodina));
CREATE TABLE izdanaPotvrdaParametriTMP (rbrParametar smallint, vrijednost smallint, PRIMARY KEY (rbrParametar));
