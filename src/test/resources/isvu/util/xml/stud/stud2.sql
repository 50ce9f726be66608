-- Ivan Horvat (0036000001), born in Split, finished the graduate study of computing (element 10, profile 12)
-- at FER (36) of the University of Zagreb (2) on 10 July 2023: grades (one at TU Wien, 77), extra ECTS, an
-- activity, a thesis, an award. Supplement texts: unversioned, and versions 1 (from 2019) and 2 (from 22 Nov 2022).
DELETE FROM orgJed WHERE sifOrgJed IN (2, 36, 77);
DELETE FROM nazOrgJed WHERE sifOrgJed IN (2, 36, 77);
DELETE FROM ustanova WHERE sifOrgJed = 36;
DELETE FROM mjesto WHERE postOzn IN ('10000', '21000', '1040');
DELETE FROM nazMjesto WHERE postOzn IN ('10000', '21000', '1040');
DELETE FROM nazDrzava WHERE oznDrzava IN ('HR', 'AT');
DELETE FROM smjer WHERE sifSmjer IN (10, 12);
DELETE FROM nazSmjer WHERE sifSmjer IN (10, 12);
DELETE FROM nazTipSmjer WHERE sifTipSmjer IN (1, 2);
DELETE FROM pred WHERE sifPred IN (101, 102, 103, 900, 950);
DELETE FROM diplTema WHERE sifVU = 36;
DELETE FROM stud WHERE JMBAG = '0036000001';
DELETE FROM studVU WHERE JMBAG = '0036000001';
DELETE FROM studStudijVU WHERE JMBAG = '0036000001';
DELETE FROM zavrsetakStudijStud WHERE JMBAG = '0036000001';
DELETE FROM diplStud WHERE JMBAG = '0036000001';
DELETE FROM supplementSmjer WHERE sifVU = 36;
DELETE FROM supplementSmjerZnanje WHERE sifVU = 36;
DELETE FROM supplementSmjerVerzija WHERE sifVU = 36;
DELETE FROM supplementSmjerVerzijaML WHERE sifVU = 36;
DELETE FROM supplementSmjerVerzijaMLZnanje WHERE sifVU = 36;
DELETE FROM studSmjer; DELETE FROM nazMjesec; DELETE FROM nazPred; DELETE FROM predVrNast; DELETE FROM nazVrNast;
DELETE FROM ocjenaStud; DELETE FROM dodEctsBodStud; DELETE FROM izvanNastAktivStud; DELETE FROM cumLaude; DELETE FROM nazVrDokum;
DELETE FROM osoba; DELETE FROM obavljaDuznost; DELETE FROM nazDuznost; DELETE FROM vrDokumVU; DELETE FROM razStudij;
DELETE FROM razStudijVerzija; DELETE FROM nazRazStudij; DELETE FROM razStudijKat; DELETE FROM razinaHKO; DELETE FROM nazRazinaHKO;
DELETE FROM kvalifikacija; DELETE FROM nazKvalifikacija; DELETE FROM ppg; DELETE FROM nazPPG; DELETE FROM smjerPPG; DELETE FROM smjerUpisnik;
DELETE FROM ishodUcenjaUpisnik; DELETE FROM nazProsjOcj; DELETE FROM nagradaStud; DELETE FROM nazVrNagrada; DELETE FROM dodInfoSupp;

INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, sifVrOrgJed, oznDrzava, postOzn, sifUpisnikVU, oib) VALUES
	(2, NULL, 1, 'HR', '10000', '0001', '36612267447'), (36, 2, 2, 'HR', '10000', '0036', '57029260362'), (77, NULL, 50, 'AT', '1040', NULL, NULL);
INSERT INTO nazOrgJed VALUES (2, 'hr', 'no', 'Sveučilište u Zagrebu'), (36, 'hr', 'no', 'Fakultet elektrotehnike i računarstva'),
	(77, 'hr', 'no', 'Tehničko sveučilište u Beču'), (2, 'en', 'no', 'University of Zagreb'), (36, 'en', 'no', 'Faculty of Computing');
INSERT INTO ustanova VALUES (36, 2);
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb', '4391'), ('HR', '21000', 'Split', '5983');
INSERT INTO nazMjesto VALUES ('hr', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'lo', 'HR', '10000', 'Zagrebu'), ('en', 'no', 'HR', '10000', 'Zagreb'),
	('hr', 'no', 'HR', '21000', 'Split'), ('hr', 'lo', 'HR', '21000', 'Splitu'), ('hr', 'no', 'AT', '1040', 'Beč');
INSERT INTO nazDrzava VALUES ('hr', 'HR', 'Hrvatska'), ('en', 'HR', 'Croatia'), ('hr', 'AT', 'Austrija');
INSERT INTO nazMjesec VALUES (7, 'hr', 'ge', 'srpnja'), (10, 'hr', 'ge', 'listopada'), (11, 'hr', 'ge', 'studenoga'),
	(7, 'en', 'no', 'july'), (10, 'en', 'no', 'october');

INSERT INTO smjer (sifSmjer, sifVU, sifRazStudij, postojiDiplZavIspit, sifNadSmjer, sifTipSmjer, kratSmjer) VALUES
	(10, 36, 2, 'D', NULL, 1, 'RAČ'), (12, 36, 2, 'D', 10, 2, 'PI');
INSERT INTO nazSmjer VALUES (10, 'hr', 36, 'Računarstvo', 'no'), (10, 'hr', 36, 'Računarstva', 'ge'), (12, 'hr', 36, 'Programsko inženjerstvo', 'no');
INSERT INTO nazTipSmjer VALUES (1, 'hr', 'studij'), (2, 'hr', 'profil');
INSERT INTO razStudij VALUES (2, 16, 'D', 'D');
INSERT INTO razStudijVerzija VALUES (2, 1, '2005-07-01', 16, 'D', 'R');
INSERT INTO nazRazStudij VALUES (2, 'hr', 'sveučilišni', 'diplomski', 'akademski naziv');
INSERT INTO razStudijKat VALUES (2, 7);
INSERT INTO razinaHKO VALUES (7, 7);
INSERT INTO nazRazinaHKO VALUES (7, 'hr', '7.1.sv', 'sveučilišni diplomski studij');
INSERT INTO kvalifikacija VALUES (1, 36, 10, '2005-07-01');
INSERT INTO nazKvalifikacija VALUES (1, 'hr', 'M', 'magistar inženjer računarstva', 'mag. ing. comp.');
INSERT INTO ppg VALUES (1, '2', 1, 1, NULL), (2, '2.09', 2, 1, 1);
INSERT INTO nazPPG VALUES (1, 'hr', 'no', 'tehničke znanosti'), (1, 'hr', 'ge', 'tehničkih znanosti'), (1, 'hr', 'da', 'tehničkim znanostima'),
	(2, 'hr', 'no', 'računarstvo');
INSERT INTO smjerPPG VALUES (36, 10, 2, 2005, NULL);
INSERT INTO smjerUpisnik VALUES (36, 10, 2005, 1234);
INSERT INTO ishodUcenjaUpisnik VALUES (1234, 2020, 'IU1', 'hr', 'Primijeniti računarske metode.');

INSERT INTO osoba (oznOsoba, imeOsoba, prezOsoba, titulaIspred, titulaIza, OIB) VALUES ('D1', 'Ivo', 'Ivić', 'prof. dr. sc.', NULL, '11111111119'), ('M1', 'Ana', 'Anić', 'izv. prof. dr. sc.', NULL, '22222222228');
INSERT INTO obavljaDuznost VALUES ('D1', 36, 1, '2020-10-01', '2024-09-30');
INSERT INTO nazDuznost VALUES (1, 'hr', 'dekan');
INSERT INTO vrDokumVU (sifVrDokum, sifVU, datumOd, sifDuznost1, sifDuznost2) VALUES (16, 36, '2010-01-01', 2, NULL), (16, 36, '2020-01-01', 1, NULL);
INSERT INTO nazVrDokum VALUES (16, 'hr', 'diploma');
INSERT INTO cumLaude VALUES ('hr', 4.5, 'velika pohvala', 'magna cum laude');
INSERT INTO nazProsjOcj VALUES ('hr', 'težinski prosjek ocjena', 'prosjek ocjena');

INSERT INTO stud (JMBAG, prezStud, imeStud, spol, OIB, datRodj, postOznRodj, oznDrzavaRodj) VALUES
	('0036000001', 'Horvat', 'Ivan', 'M', '12345678903', '2000-10-15', '21000', 'HR');
INSERT INTO studVU VALUES ('0036000001', 36);
INSERT INTO studStudijVU VALUES ('0036000001', 36, 'N');
INSERT INTO studSmjer VALUES ('0036000001', 36, 'N', 2021, 1, 10), ('0036000001', 36, 'N', 2022, 1, 12);
INSERT INTO zavrsetakStudijStud VALUES ('0036000001', 36, 'N', 16, '123/2023', '2023-07-10', 4.6);
INSERT INTO diplTema VALUES (36, 'M1', 1, 'Sustav za izdavanje e-isprava');
INSERT INTO diplStud (JMBAG, sifVU, sifSmjer, datumDiplRok, paralelniStudij, oznOsoba, sifOcjenaDiplRad, brDokum, oznOsobaTema, rbrTema, sifPred)
	VALUES ('0036000001', 36, 12, '2023-07-10', 'N', 'M1', 5, 'Z-7/2023', 'M1', 1, 900);
INSERT INTO pred (sifPred, nazPred, kratPred) VALUES (101, 'Matematika', 'MAT'), (102, 'Algoritmi', 'ALG'), (103, 'Tjelesna kultura', 'TZK'), (900, 'Diplomski rad', 'DR'),
	(950, 'Studentski zbor', 'SZ');
INSERT INTO nazPred SELECT sifPred, 'hr', nazPred FROM pred WHERE sifPred IN (101, 102, 103, 900, 950);
INSERT INTO predVrNast VALUES (101, 'P', 30), (101, 'V', 15);
INSERT INTO nazVrNast (oznVrNast, oznJezik, oznVrNastML, nazVrNast) VALUES ('P', 'hr', 'P', 'predavanja'), ('V', 'hr', 'V', 'vježbe');
INSERT INTO ocjenaStud VALUES ('0036000001', 36, 'N', 101, 2021, 1, '2022-01-31', '5', 6, 'D', 'D', 'D', 36),
	('0036000001', 36, 'N', 102, 2022, 3, '2023-02-10', '4', 5, 'D', 'D', 'D', 77),
	('0036000001', 36, 'N', 103, 2021, 2, '2022-06-15', 'P', 1, 'N', 'N', 'N', 36),
	('0036000001', 36, 'N', 900, 2022, 4, '2023-07-10', '5', 30, 'D', 'D', 'D', 36);
INSERT INTO dodEctsBodStud VALUES ('0036000001', 36, 'N', 1, 'Stručna praksa', 2, 'P', 'N');
INSERT INTO izvanNastAktivStud VALUES ('0036000001', 36, 'N', 950, 1, 'P');
INSERT INTO nagradaStud VALUES ('0036000001', 36, 'N', 1, 2022, 1, 'Sigurnost e-isprava', NULL);
INSERT INTO nazVrNagrada VALUES (1, 'hr', 'Rektorova nagrada');
INSERT INTO dodInfoSupp VALUES ('0036000001', 36, 'N', 'hr', 1, 'Demonstrator iz Matematike');

INSERT INTO supplementSmjer (sifVU, sifSmjer, oznJezik, izdajeInstNaziv, zahtjeviStudija, sustavOcjenjivanja, ostaliIzvori) VALUES
	(36, 10, 'hr', 'Sveučilište u Zagrebu', E'Položeni ispiti.\n\nObranjen diplomski rad, ra&#x10D;unarstvo.', 'Ocjene 1-5', 'www.fer.hr');
INSERT INTO supplementSmjerZnanje VALUES (36, 10, 'hr', 1, 'Inženjerska znanja', E'Programiranje\nModeliranje');
INSERT INTO supplementSmjerVerzija VALUES (36, 10, 1, '2019-10-01'), (36, 10, 2, '2022-11-22');
INSERT INTO supplementSmjerVerzijaML (sifVU, sifSmjer, rbrVerzija, oznJezik, izdajeInstNaziv, sustavOcjenjivanja, ostaleInfo) VALUES
	(36, 10, 1, 'hr', 'FER (stari zakon)', 'Ocjene 1-5', 'Akreditiran 2015.'), (36, 10, 2, 'hr', 'FER (novi zakon)', 'Ocjene 1-5', NULL);
INSERT INTO supplementSmjerVerzijaMLZnanje VALUES (36, 10, 1, 'hr', 1, 'Znanja', 'Programiranje');
