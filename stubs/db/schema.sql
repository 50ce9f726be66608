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
CREATE TABLE izbGrupaPred (sifIzbGrupa integer, sifPred integer, rbrIzvedba smallint, rbrIspis smallint, akGodina smallint, PRIMARY KEY (sifIzbGrupa, sifPred, rbrIzvedba));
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
CREATE TABLE nazSmjer (sifSmjer integer, oznJezik varchar, sifVU integer, nazSmjer varchar, oznPadez varchar, PRIMARY KEY (sifSmjer, oznJezik));
CREATE TABLE nazTipSmjer (sifTipSmjer integer, oznJezik varchar, nazTipSmjer varchar, oznPadez varchar, PRIMARY KEY (sifTipSmjer, oznJezik));
CREATE TABLE nazVrPraviloIzbP (sifVrPravilo integer, oznJezik varchar, opisVrPravilo varchar, PRIMARY KEY (sifVrPravilo, oznJezik));
CREATE TABLE orgJed (sifOrgJed integer, sifNadOrgJed integer, sifGenOrgJed integer, sifVrOrgJed smallint, nazOrgJed varchar, oznDrzava varchar, postOzn varchar, ulicaBr varchar, telOrgJed varchar, faksOrgJed varchar, emailOrgJed varchar, urlOrgJed varchar, PRIMARY KEY (sifOrgJed));
CREATE TABLE ponudaIzbGrupa (sifIzbGrupa integer, sifNadIzbGrupa integer, sifNasProgSmjer integer, sifVrPravilo integer, rbrIspis smallint, akGodina smallint, brPravilo numeric, PRIMARY KEY (sifIzbGrupa, sifNasProgSmjer));
CREATE TABLE pred (sifPred integer, nazPred varchar, kratPred varchar, polazeSe varchar, urlPred varchar, sifVU integer, PRIMARY KEY (sifPred));
CREATE TABLE skola (sifSkola integer, nazSkola varchar, oznDrzava varchar, postOzn varchar, PRIMARY KEY (sifSkola));
CREATE TABLE smjer (sifSmjer integer, sifVU integer, sifRazStudij integer, nacinIzvedbe varchar, trajeElUstNast smallint, brElUpisPod smallint, postojiDiplZavIspit varchar, oznElUstNast varchar, sifOrgJed integer, sifTipSmjer integer, sifNadSmjer integer, PRIMARY KEY (sifSmjer));
CREATE TABLE stud (JMBAG varchar, prezStud varchar, imeStud varchar, djevPrezime varchar, spol varchar, OIB varchar, datRodj date, imeMajka varchar, imeOtac varchar, postOznRodj varchar, oznDrzavaRodj varchar, sifSkola integer, PRIMARY KEY (JMBAG));
CREATE TABLE studStudijVU (JMBAG varchar, sifVU integer, paralelniStudij varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE studVU (JMBAG varchar, sifVU integer, PRIMARY KEY (JMBAG, sifVU));
CREATE TABLE supplementSmjer (sifVU integer, sifSmjer integer, oznJezik varchar, izdajeInstNaziv varchar, izdajeInstPravniStatusInst varchar, izdajeInstPravniStatusStud varchar, izvodiInstNaziv varchar, izvodiInstPravniStatusInst varchar, izvodiInstPravniStatusStud varchar, jeziciStudija varchar, razinaKvalifikacije varchar, predvidjenoTrajanjeStudija varchar, potrebnaObrazovnaRazina varchar, zahtjeviStudija varchar, nacinIzvodjenjaStudija varchar, sustavOcjenjivanja varchar, pristupDaljnjemStudiju varchar, profesionalniStatus varchar, ostaliIzvori varchar, PRIMARY KEY (sifVU, sifSmjer, oznJezik));
CREATE TABLE supplementSmjerVerzija (sifVU integer, sifSmjer integer, rbrVerzija smallint, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija));
CREATE TABLE supplementSmjerVerzijaML (sifVU integer, sifSmjer integer, rbrVerzija smallint, oznJezik varchar, izdajeInstNaziv varchar, izdajeInstPravniStatusInst varchar, izdajeInstPravniStatusStud varchar, izvodiInstNaziv varchar, izvodiInstPravniStatusInst varchar, izvodiInstPravniStatusStud varchar, jeziciStudija varchar, razinaKvalifikacije varchar, predvidjenoTrajanjeStudija varchar, potrebnaObrazovnaRazina varchar, zahtjeviStudija varchar, nacinIzvodjenjaStudija varchar, sustavOcjenjivanja varchar, pristupDaljnjemStudiju varchar, profesionalniStatus varchar, ostaliIzvori varchar, pristupReguliranojProfesiji varchar, ostaleInfo varchar, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija, oznJezik));
CREATE TABLE supplementSmjerVerzijaMLZnanje (sifVU integer, sifSmjer integer, rbrVerzija smallint, oznJezik varchar, rbrGrupaZnanje smallint, nazivGrupaZnanje varchar, opisGrupaZnanje varchar, PRIMARY KEY (sifVU, sifSmjer, rbrVerzija, oznJezik, rbrGrupaZnanje));
CREATE TABLE supplementSmjerZnanje (sifVU integer, sifSmjer integer, oznJezik varchar, rbrGrupaZnanje smallint, nazivGrupaZnanje varchar, opisGrupaZnanje varchar, PRIMARY KEY (sifVU, sifSmjer, oznJezik, rbrGrupaZnanje));
CREATE TABLE svrhaPotvrdeJezik (sifSvrhaPotvrde integer, oznJezik varchar, tekst varchar, PRIMARY KEY (sifSvrhaPotvrde, oznJezik));
CREATE TABLE terminIspitPov (sifTerminIspitPov integer, objavRaspIspitPov varchar, datumOdluka date, sifIspitGrupa integer, oznOsobaOdluka varchar, datumIspit date, satIspitOd varchar, opisMjestoIspitPov varchar, sifDvorana integer, PRIMARY KEY (sifTerminIspitPov));
CREATE TABLE tmpDan (datum date, sifVrDan integer, rbrGodina smallint, rbrMjesec smallint, rbrDanMjesec smallint, sifOrgJed integer, nazOrgJed varchar, nazGenOrgJed varchar, nazMjesec varchar, rbrDanTjedan smallint, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, PRIMARY KEY (datum, sifOrgJed));
CREATE TABLE upisGodine (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, nastGodina smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE vrDan (sifVrDan integer, prioritetPrikaza smallint, oznRadni varchar, opisVrDan varchar, fontName varchar, fontStyle varchar, fgColor varchar, bgColor varchar, PRIMARY KEY (sifVrDan));
CREATE TABLE vrZnanstvenoPodrucje (oznVrZnanstvenoPodrucje varchar, nazVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznVrZnanstvenoPodrucje));
CREATE TABLE zavrsetakStudijStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifVrDokum smallint, brDokum varchar, datZavrsetakStudij date, ukOcjenaStudij numeric, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifVrDokum));
CREATE TABLE zavrsetakStudijStudSmjerPDS (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifSmjer));
CREATE TABLE znanstvenoPodrucje (oznZnanstvenoPodrucje varchar, nazZnanstvenoPodrucje varchar, oznVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznZnanstvenoPodrucje));

-- Study programmes, calendar and organisational units (issue 9). The product's views whose base
-- tables nothing here names (vRazStudij, vOsobaPub, vOsobaUstPub, vZvanje) stand here as tables.
CREATE TABLE vRazStudij (sifRazStudij integer, dugiNazRazStudij varchar, PRIMARY KEY (sifRazStudij));
CREATE TABLE vrNastVUAkGodina (sifVU integer, akGodina smallint, oznVrNast varchar, rbrVrNastVU smallint, labVrNast varchar, PRIMARY KEY (sifVU, akGodina, oznVrNast));
CREATE TABLE nazVrNast (oznVrNast varchar, oznJezik varchar, nazVrNast varchar, PRIMARY KEY (oznVrNast, oznJezik));
CREATE TABLE optKompIzvPred (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznVrNast varchar, brSati smallint, PRIMARY KEY (sifPred, rbrIzvedba, rbrKompIzvPred, oznVrNast));
CREATE TABLE nazIzbGrupa (sifIzbGrupa integer, oznJezik varchar, nazIzbGrupa varchar, PRIMARY KEY (sifIzbGrupa, oznJezik));
CREATE TABLE pocIzvPredAkGod (sifPred integer, rbrIzvedba smallint, akGodina smallint, pocRbrElUstNast smallint, predajeSe varchar, PRIMARY KEY (sifPred, rbrIzvedba, akGodina));
CREATE VIEW vPred AS SELECT sifPred, nazPred FROM pred;
CREATE TABLE nazPred (sifPred integer, oznJezik varchar, nazPred varchar, PRIMARY KEY (sifPred, oznJezik));
CREATE TABLE predAkGod (sifPred integer, akGodina smallint, PRIMARY KEY (sifPred, akGodina));
CREATE TABLE opisPredAkGod (sifPred integer, akGodina smallint, oznJezik varchar, opisPred text, PRIMARY KEY (sifPred, akGodina, oznJezik));
CREATE TABLE literat (sifPred integer, akGodina smallint, rbrLiterat smallint, opisLiterat text, obavezno varchar, PRIMARY KEY (sifPred, akGodina, rbrLiterat));
CREATE TABLE uvjetPred (sifPredAkc integer, sifPredUvj integer, oznAkcija varchar, oznUvjet varchar, PRIMARY KEY (sifPredAkc, sifPredUvj, oznAkcija));
CREATE TABLE predmetAkGodJezik (sifPred integer, akGod smallint, oznJezik varchar, PRIMARY KEY (sifPred, akGod, oznJezik));
CREATE TABLE izvodjac (sifPred integer, akGodinaIzvKom smallint, oznOsoba varchar, oznVrNast varchar, rbrNositelj smallint);
CREATE TABLE vOsobaPub (oznOsoba varchar, imeOsoba varchar, prezOsoba varchar, sifAkStup integer, sifStrucniNaziv integer, PRIMARY KEY (oznOsoba));
CREATE TABLE vOsobaUstPub (oznOsoba varchar, sifUstanova integer, urlOsobaUst varchar, sifZvanje integer, PRIMARY KEY (oznOsoba, sifUstanova));
CREATE TABLE vZvanje (sifZvanje integer, kratTitula varchar, PRIMARY KEY (sifZvanje));
CREATE TABLE akStup (sifAkStup integer, kratAkStup varchar, PRIMARY KEY (sifAkStup));
CREATE TABLE strucniNaziv (sifStrucniNaziv integer, PRIMARY KEY (sifStrucniNaziv));
CREATE TABLE nazStrucniNaziv (sifStrucniNaziv integer, oznJezik varchar, kratStrucniNaziv varchar, PRIMARY KEY (sifStrucniNaziv, oznJezik));
CREATE TABLE sysUserOsoba (login_name varchar, description varchar, oznOsoba varchar, PRIMARY KEY (login_name));
CREATE TABLE extNasProgCurr (sifVU integer, akGodina smallint, oznJezik varchar, status smallint, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extKalendarCurr (sifVU integer, akGodina smallint, oznJezik varchar, status smallint, PRIMARY KEY (sifVU, akGodina, oznJezik));
CREATE TABLE extOrgJedCurr (sifVU integer, oznJezik varchar, status smallint, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE kalendarDan (sifOrgJed integer, datum date, sifVrDan integer, PRIMARY KEY (sifOrgJed, datum, sifVrDan));
CREATE TABLE elUstNastAkGodVU (sifVU integer, akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, datumOd date, datumDo date, PRIMARY KEY (sifVU, akGodina, oznElUstNast, rbrElUstNast));
CREATE TABLE nazMjesec (rbrMjesec smallint, oznJezik varchar, oznPadez varchar, nazMjesec varchar, PRIMARY KEY (rbrMjesec, oznJezik, oznPadez));
