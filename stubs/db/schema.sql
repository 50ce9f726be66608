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
CREATE TABLE mjesto (oznDrzava varchar, postOzn varchar, nazMjesto varchar, jedIdNaselje varchar, PRIMARY KEY (oznDrzava, postOzn));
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
CREATE TABLE pred (sifPred integer, nazPred varchar, ECTSBod numeric, satiPredavanja smallint, satiVjezbi smallint, polazeSe varchar, PRIMARY KEY (sifPred));
CREATE TABLE skola (sifSkola integer, nazSkola varchar, oznDrzava varchar, postOzn varchar, PRIMARY KEY (sifSkola));
CREATE TABLE smjer (sifSmjer integer, sifVU integer, sifRazStudij integer, nacinIzvedbe varchar, trajeElUstNast smallint, brElUpisPod smallint, postojiDiplZavIspit varchar, oznElUstNast varchar, sifOrgJed integer, sifNadSmjer integer, sifTipSmjer integer, kratSmjer varchar, sifStrucniNaziv integer, PRIMARY KEY (sifSmjer));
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
CREATE TABLE zavrsetakStudijStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifVrDokum smallint, brDokum varchar, datZavrsetakStudij date, ukOcjenaStudij numeric, datDokum date, sifCumLaude smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifVrDokum));
CREATE TABLE zavrsetakStudijStudSmjerPDS (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifSmjer));
CREATE TABLE znanstvenoPodrucje (oznZnanstvenoPodrucje varchar, nazZnanstvenoPodrucje varchar, oznVrZnanstvenoPodrucje varchar, PRIMARY KEY (oznZnanstvenoPodrucje));

-- stud1 (issue 7): thesis and diploma documents. Names by language (oznJezik) and case (oznPadez: no, ge, da, lo).
CREATE TABLE nazMjesec (oznJezik varchar, oznPadez varchar, rbrMjesec smallint, nazMjesec varchar, PRIMARY KEY (oznJezik, oznPadez, rbrMjesec));
CREATE TABLE osoba (oznOsoba varchar, ime varchar, prezime varchar, spol varchar, jmbg varchar, OIB varchar, titulaIspred varchar, titulaIza varchar, PRIMARY KEY (oznOsoba));
CREATE TABLE nazDuznost (sifDuznost smallint, oznJezik varchar, nazDuznostM varchar, nazDuznostZ varchar, kratNazDuznostM varchar, kratNazDuznostZ varchar, PRIMARY KEY (sifDuznost, oznJezik));
CREATE TABLE obavljaDuznost (oznOsoba varchar, sifVU integer, sifDuznost smallint, datumOd date, datumDo date, PRIMARY KEY (oznOsoba, sifVU, sifDuznost, datumOd));
CREATE TABLE obavljaDuznostSmjer (oznOsoba varchar, sifVU integer, sifSmjer integer, sifDuznost smallint, datumOd date, datumDo date, PRIMARY KEY (oznOsoba, sifVU, sifSmjer, sifDuznost, datumOd));
CREATE TABLE nazVrOrgJed (sifVrOrgJed smallint, oznJezik varchar, nazVrOrgJed varchar, PRIMARY KEY (sifVrOrgJed, oznJezik));
CREATE TABLE ustanova (sifOrgJed integer, sifNadOrgJed integer, sifUpisnikVU varchar, oib varchar, PRIMARY KEY (sifOrgJed));
CREATE TABLE paramVU (sifVU integer, oznVrstaOcjena varchar, izgledDokumenta smallint, PRIMARY KEY (sifVU));
CREATE TABLE paramDiplZadatakVU (sifVU integer, oznJezik varchar, tijelo varchar, nazDokument varchar, nazDuznostPredsj1 varchar, nazDuznostPredsj2 varchar, PRIMARY KEY (sifVU, oznJezik));
CREATE TABLE ocjena (sifOcjena smallint, oznVrstaOcjena varchar, vrijednost numeric, kratOcjena varchar, nazOcjena varchar, oznProlaz varchar, PRIMARY KEY (sifOcjena));
CREATE TABLE ocjenaPredStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifPred integer, datumIspit date, sifOcjena smallint, ulaziUProsjek varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifPred));
CREATE TABLE dodECTSBodStud (JMBAG varchar, sifVU integer, paralelniStudij varchar, rbrECTSBod smallint, opis varchar, ECTSBod numeric, sifOcjena smallint, ulaziUProsjek varchar, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, rbrECTSBod));
CREATE TABLE prekid (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina));
CREATE TABLE prelaz (JMBAG varchar, sifVU integer, paralelniStudij varchar, nastGodina smallint, sifVUPrelaz integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij));
CREATE TABLE upisSmjer (JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina smallint, sifSmjer integer, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, akGodina, sifSmjer));
CREATE TABLE diplTemaNaslov (sifVU integer, oznOsoba varchar, rbrTema integer, oznJezik varchar, naslovTema varchar, opisTema varchar, PRIMARY KEY (sifVU, oznOsoba, rbrTema, oznJezik));
CREATE TABLE diplRokVrDan (sifVU integer, sifSmjer integer, datumDiplRok date, sifDiplVrDan smallint, datumDiplVrDan date, vrijemeDiplVrDan time, PRIMARY KEY (sifVU, sifSmjer, datumDiplRok, sifDiplVrDan));
CREATE TABLE diplStudObrana (JMBAG varchar, sifVU integer, sifSmjer integer, datumDiplRok date, rbrObrana smallint, brZapisnik varchar, datumObrana date, sifOcjenaDiplObranaUk smallint, PRIMARY KEY (JMBAG, sifVU, sifSmjer, datumDiplRok, rbrObrana));
CREATE TABLE diplStudObranaPov (JMBAG varchar, sifVU integer, sifSmjer integer, datumDiplRok date, rbrObrana smallint, rbrObranaPov smallint, oznOsoba varchar, PRIMARY KEY (JMBAG, sifVU, sifSmjer, datumDiplRok, rbrObrana, rbrObranaPov));
CREATE TABLE diplomaJezik (sifDiplomaJezik integer, sifVrDokum smallint, oznJezik varchar, XSL varchar, PRIMARY KEY (sifDiplomaJezik));
CREATE TABLE diplomaJezikVU (sifDiplomaJezik integer, sifVU integer, XSL varchar, PRIMARY KEY (sifDiplomaJezik, sifVU));
CREATE TABLE zavrsetakStudijStudSmjer (JMBAG varchar, sifVU integer, paralelniStudij varchar, sifSmjer integer, datumDiplRok date, sifOcjenaDiplRad smallint, rbrTema integer, oznOsoba varchar, oznOsoba2 varchar, ulogaOsoba2 varchar, smjerIz smallint, PRIMARY KEY (JMBAG, sifVU, paralelniStudij, sifSmjer));
CREATE TABLE vrDokumVU (sifVU integer, sifVrDokum smallint, datumOd date, predBrojVrDokum varchar, temeljVrDokum varchar, sifDuznost1 smallint, sifDuznost2 smallint, PRIMARY KEY (sifVU, sifVrDokum, datumOd));
CREATE TABLE nazVrDokum (sifVrDokum smallint, oznJezik varchar, nazVrDokum varchar, PRIMARY KEY (sifVrDokum, oznJezik));
CREATE TABLE strSprema (sifStrSprema smallint, kratStrSprema varchar, PRIMARY KEY (sifStrSprema));
CREATE TABLE strucniNaziv (sifStrucniNaziv integer, kratStrucniNaziv varchar, sifStrSprema smallint, PRIMARY KEY (sifStrucniNaziv));
CREATE TABLE nazStrucniNaziv (sifStrucniNaziv integer, oznJezik varchar, nazStrucniNazivM varchar, nazStrucniNazivZ varchar, PRIMARY KEY (sifStrucniNaziv, oznJezik));
CREATE TABLE razStudij (sifRazStudij integer, oznVrStudij varchar, sifRazina smallint, PRIMARY KEY (sifRazStudij));
CREATE TABLE nazRazStudij (sifRazStudij integer, oznJezik varchar, oznPadez varchar, nazRazStudij varchar, kratNazRazStudij varchar, PRIMARY KEY (sifRazStudij, oznJezik, oznPadez));
CREATE TABLE razStudijVerzija (sifRazStudij integer, rbrVerzija smallint, datumOd date, nacGenDugiNaz smallint, ispisECTS varchar, PRIMARY KEY (sifRazStudij, rbrVerzija));
CREATE TABLE nazVrStudij (oznVrStudij varchar, oznJezik varchar, oznPadez varchar, nazVrStudij varchar, nazSteceniNaziv varchar, PRIMARY KEY (oznVrStudij, oznJezik, oznPadez));
CREATE TABLE cumLaude (sifCumLaude smallint, oznJezik varchar, nazCumLaude varchar, latNazCumLaude varchar, PRIMARY KEY (sifCumLaude, oznJezik));
CREATE TABLE studProgUpisnik (sifVU integer, sifSmjer integer, akGodinaOd smallint, sifStudProgUpisnik integer, PRIMARY KEY (sifVU, sifSmjer, akGodinaOd, sifStudProgUpisnik));
CREATE TABLE ppg (sifPPG integer, oznPPG varchar, razinaPPG smallint, sifNadPPG integer, vrstaPPG smallint, PRIMARY KEY (sifPPG));
CREATE TABLE nazPPG (sifPPG integer, oznJezik varchar, oznPadez varchar, nazPPG varchar, PRIMARY KEY (sifPPG, oznJezik, oznPadez));
CREATE TABLE smjerPPG (sifVU integer, sifSmjer integer, sifPPG integer, akGodinaOd smallint, akGodinaDo smallint, PRIMARY KEY (sifVU, sifSmjer, sifPPG, akGodinaOd));
CREATE TABLE izvodjacSmjer (sifVU integer, sifSmjer integer, sifOrgJed integer, PRIMARY KEY (sifVU, sifSmjer, sifOrgJed));
CREATE TABLE osobaEVrDokumSmjer (sifVU integer, sifSmjer integer, sifVrDokum smallint, vrsta smallint, rbr smallint, sifOrgJed integer, sifDuznost smallint, PRIMARY KEY (sifVU, sifSmjer, sifVrDokum, vrsta, rbr));
CREATE TABLE pdsTema (sifVU integer, sifPDSTema integer, JMBAG varchar, paralelniStudij varchar, oznJezikRad varchar, datumObrane date, sifOcjenaObrana smallint, ECTSObrana numeric, sifStrucniNaziv integer, PRIMARY KEY (sifVU, sifPDSTema));
CREATE TABLE pdsTemaNaslov (sifVU integer, sifPDSTema integer, oznJezik varchar, naslovTema varchar, naslovTemaZaIspis varchar, PRIMARY KEY (sifVU, sifPDSTema, oznJezik));
CREATE TABLE pdsTemaPPG (sifVU integer, sifPDSTema integer, sifPPG integer, PRIMARY KEY (sifVU, sifPDSTema, sifPPG));
CREATE TABLE pdsTemaMentor (sifVU integer, sifPDSTema integer, rbrMentor smallint, oznOsoba varchar, sifDuznost smallint, PRIMARY KEY (sifVU, sifPDSTema, rbrMentor));
