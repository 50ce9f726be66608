-- Thesis and diploma documents: institution 36 of university 1001; student 0036000001 on course 5 of
-- study programme 4, with thesis, defence on 10.07.2020, grades and completion; a doctoral thesis 7 for EDiplomaPDS.
DELETE FROM orgJed WHERE sifOrgJed IN (36, 67, 1001); DELETE FROM nazOrgJed WHERE sifOrgJed IN (36, 67, 1001);
DELETE FROM ustanova WHERE sifOrgJed IN (36, 1001); DELETE FROM nazVrOrgJed WHERE sifVrOrgJed = 2;
DELETE FROM drzava WHERE oznDrzava = 'HR'; DELETE FROM nazDrzava WHERE oznDrzava = 'HR';
DELETE FROM mjesto WHERE oznDrzava = 'HR' AND postOzn IN ('10000', '21000'); DELETE FROM nazMjesto WHERE oznDrzava = 'HR' AND postOzn IN ('10000', '21000');
DELETE FROM nazMjesec WHERE oznJezik = 'hr' AND oznPadez = 'ge' OR oznJezik = 'en' AND oznPadez = 'no' AND rbrMjesec IN (3, 7);
DELETE FROM skola WHERE sifSkola = 1; DELETE FROM elUstNast WHERE oznElUstNast = 'S';
DELETE FROM smjer WHERE sifSmjer IN (4, 5); DELETE FROM nazSmjer WHERE sifSmjer IN (4, 5); DELETE FROM nazTipSmjer WHERE sifTipSmjer IN (1, 2);
DELETE FROM razStudij WHERE sifRazStudij = 2; DELETE FROM nazRazStudij WHERE sifRazStudij = 2; DELETE FROM razStudijVerzija WHERE sifRazStudij = 2;
DELETE FROM vRazStudij WHERE sifRazStudij = 2; DELETE FROM nazVrStudij WHERE oznVrStudij = 'S'; DELETE FROM strSprema WHERE sifStrSprema = 7;
DELETE FROM strucniNaziv WHERE sifStrucniNaziv = 11; DELETE FROM nazStrucniNaziv WHERE sifStrucniNaziv = 11;
DELETE FROM kvalifikacija WHERE sifKvalifikacija = 11; DELETE FROM nazKvalifikacija WHERE sifKvalifikacija = 11;
DELETE FROM osoba WHERE oznOsoba IN ('DEKAN', 'MENT', 'PRED', 'REKTOR'); DELETE FROM nazDuznost WHERE sifDuznost IN (1, 2, 19);
DELETE FROM vDuznost WHERE sifDuznost IN (1, 2, 19); DELETE FROM obavljaDuznost WHERE sifVU IN (36, 1001);
DELETE FROM obavljaDuznostSmjer WHERE sifVU = 36; DELETE FROM paramVU WHERE sifVU = 36; DELETE FROM paramDiplZadatakVU WHERE sifVU = 36;
DELETE FROM ocjena WHERE sifOcjena BETWEEN 1 AND 5; DELETE FROM pred WHERE sifPred IN (101, 102);
DELETE FROM vrDokumVU WHERE sifVU = 36; DELETE FROM nazVrDokum WHERE sifVrDokum = 15; DELETE FROM smjerUpisnik WHERE sifVU = 36 AND sifSmjer = 5;
DELETE FROM ppg WHERE sifPPG IN (2, 209); DELETE FROM nazPPG WHERE sifPPG IN (2, 209); DELETE FROM smjerPPG WHERE sifVU = 36 AND sifSmjer = 5;
DELETE FROM izvodjacSmjer WHERE sifVU = 36; DELETE FROM osobaEVrDokumSmjer WHERE sifVU = 36;
DELETE FROM diplRok WHERE sifVU = 36 AND sifSmjer = 5; DELETE FROM diplRokVrDan WHERE sifVU = 36 AND sifSmjer = 5;
DELETE FROM znanstvenoPodrucje WHERE oznZnanstvenoPodrucje = '2'; DELETE FROM vrZnanstvenoPodrucje WHERE oznVrZnanstvenoPodrucje = 'Z';
DELETE FROM diplTema WHERE sifVU = 36 AND oznOsoba = 'MENT'; DELETE FROM diplTemaPrijedlogSmjer WHERE sifVU = 36 AND oznOsoba = 'MENT';
DELETE FROM diplTemaNaslov WHERE sifVU = 36 AND oznOsoba = 'MENT';
DELETE FROM pdsTema WHERE sifVU = 36; DELETE FROM pdsTemaNaslov WHERE sifVU = 36; DELETE FROM pdsTemaPPG WHERE sifVU = 36; DELETE FROM pdsTemaMentor WHERE sifVU = 36;
DELETE FROM diplomaJezik WHERE sifVrDokum = 12; DELETE FROM diplomaJezikVU WHERE sifDiplomaJezik IN (1, 2);
DELETE FROM stud WHERE JMBAG = '0036000001'; DELETE FROM studVU WHERE JMBAG = '0036000001'; DELETE FROM studStudijVU WHERE JMBAG = '0036000001';
DELETE FROM upisGodine WHERE JMBAG = '0036000001'; DELETE FROM upisPred WHERE JMBAG = '0036000001'; DELETE FROM polozenPred WHERE JMBAG = '0036000001';
DELETE FROM ocjenaStud WHERE JMBAG = '0036000001'; DELETE FROM dodEctsBodStud WHERE JMBAG = '0036000001'; DELETE FROM studSmjer WHERE JMBAG = '0036000001';
DELETE FROM prekid WHERE JMBAG = '0036000001'; DELETE FROM prijelazStud WHERE JMBAG = '0036000001'; DELETE FROM diplStud WHERE JMBAG = '0036000001';
DELETE FROM diplStudObrana WHERE JMBAG = '0036000001'; DELETE FROM diplStudObranaPov WHERE JMBAG = '0036000001';
DELETE FROM zavrsetakStudijStud WHERE JMBAG = '0036000001'; DELETE FROM zavrsetakStudijStudSmjer WHERE JMBAG = '0036000001';

INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, sifGenOrgJed, sifVrOrgJed, nazOrgJed, oznDrzava, postOzn, sifUpisnikVU, oib) VALUES
	(1001, NULL, NULL, 1, 'Sveučilište u Zagrebu', 'HR', '10000', '001', '22222222222'),
	(36, 1001, 1001, 2, 'Tehnički fakultet', 'HR', '10000', '036', '11111111111'), (67, 1001, 1001, 2, 'Prirodoslovni fakultet', 'HR', '10000', NULL, NULL);
INSERT INTO nazOrgJed VALUES (36, 'hr', 'no', 'Tehnički fakultet'), (36, 'hr', 'ge', 'Tehničkog fakulteta'), (36, 'hr', 'lo', 'Tehničkom fakultetu'),
	(1001, 'hr', 'no', 'Sveučilište u Zagrebu'), (1001, 'hr', 'ge', 'Sveučilišta u Zagrebu'), (1001, 'hr', 'lo', 'Sveučilištu u Zagrebu'),
	(67, 'hr', 'ge', 'Prirodoslovnog fakulteta');
INSERT INTO ustanova VALUES (36, 1001), (1001, NULL);
INSERT INTO nazVrOrgJed VALUES (2, 'hr', 'fakultet');
INSERT INTO drzava VALUES ('HR', 'Hrvatska');
INSERT INTO nazDrzava VALUES ('hr', 'HR', 'Republika Hrvatska');
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb', '1001'), ('HR', '21000', 'Split', '2101');
INSERT INTO nazMjesto VALUES ('hr', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'da', 'HR', '10000', 'Zagrebu'), ('hr', 'lo', 'HR', '10000', 'Zagrebu'),
	('en', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'no', 'HR', '21000', 'Split'), ('hr', 'da', 'HR', '21000', 'Splitu'), ('hr', 'lo', 'HR', '21000', 'Splitu');
INSERT INTO nazMjesec (oznJezik, oznPadez, rbrMjesec, nazMjesec) SELECT 'hr', 'ge', r, m FROM unnest(ARRAY['siječnja', 'veljače', 'ožujka',
	'travnja', 'svibnja', 'lipnja', 'srpnja', 'kolovoza', 'rujna', 'listopada', 'studenoga', 'prosinca']) WITH ORDINALITY x(m, r);
INSERT INTO nazMjesec (oznJezik, oznPadez, rbrMjesec, nazMjesec) VALUES ('en', 'no', 3, 'march'), ('en', 'no', 7, 'july');
INSERT INTO skola VALUES (1, 'XV. gimnazija', 'HR', '10000');
INSERT INTO stud VALUES ('0036000001', 'Kovačević', 'Ana', NULL, 'Ž', '12345678903', '1998-03-14', 'Marija', 'Ivan', '21000', 'HR', 1);
INSERT INTO studVU VALUES ('0036000001', 36);
INSERT INTO studStudijVU VALUES ('0036000001', 36, 'N');
INSERT INTO elUstNast VALUES ('S', 2);
INSERT INTO smjer (sifSmjer, sifVU, sifRazStudij, trajeElUstNast, postojiDiplZavIspit, oznElUstNast, sifOrgJed, sifNadSmjer, sifTipSmjer, kratSmjer,
	sifStrucniNaziv) VALUES (4, 36, 2, 4, 'D', 'S', 36, NULL, 1, 'RAČ', 11), (5, 36, 2, NULL, 'D', 'S', 36, 4, 2, 'PI', NULL);
INSERT INTO nazSmjer (sifSmjer, oznJezik, oznPadez, sifVU, nazSmjer) VALUES (4, 'hr', 'no', 36, 'Računarstvo'), (4, 'hr', 'ge', 36, 'Računarstva'),
	(5, 'hr', 'no', 36, 'Programsko inženjerstvo'), (5, 'hr', 'ge', 36, 'Programskog inženjerstva'), (4, 'en', 'no', 36, 'Computing'),
	(5, 'en', 'no', 36, 'Software engineering');
INSERT INTO nazTipSmjer (sifTipSmjer, oznJezik, oznPadez, nazTipSmjer) VALUES (1, 'hr', 'no', 'studij'), (1, 'hr', 'ge', 'studija'), (2, 'hr', 'no', 'smjer'),
	(2, 'hr', 'ge', 'smjera'), (1, 'en', 'no', 'study'), (2, 'en', 'no', 'course');
INSERT INTO razStudij (sifRazStudij, oznVrStudij, sifRazina) VALUES (2, 'S', 7);
INSERT INTO nazRazStudij (sifRazStudij, oznJezik, oznPadez, nazRazStudij, kratNazRazStudij, nazStecenogNaziva) VALUES
	(2, 'hr', 'no', 'sveučilišni diplomski studij', 'diplomski studij', 'akademski naziv');
INSERT INTO razStudijVerzija (sifRazStudij, rbrVerzija, datumOd, nacGenDugiNaz, ispisECTS) VALUES (2, 1, '2005-10-01', 'R', 'D');
INSERT INTO vRazStudij (sifRazStudij, oznVrStudij, nazRazStudij) VALUES (2, 'S', 'sveučilišni diplomski studij');
INSERT INTO nazVrStudij VALUES ('S', 'hr', 'no', 'sveučilišni studij');
INSERT INTO strSprema VALUES (7, 'VSS');
INSERT INTO strucniNaziv (sifStrucniNaziv, sifStrSprema) VALUES (11, 7);
INSERT INTO nazStrucniNaziv (sifStrucniNaziv, oznJezik, kratStrucniNaziv, nazStrucniNazivM, nazStrucniNazivZ) VALUES
	(11, 'hr', 'mag. ing. comp.', 'magistar inženjer računarstva', 'magistra inženjerka računarstva');
INSERT INTO kvalifikacija VALUES (11, 36, 4, '2005-10-01');
INSERT INTO nazKvalifikacija VALUES (11, 'hr', 'Ž', 'magistra inženjerka računarstva', 'mag. ing. comp.');
INSERT INTO osoba (oznOsoba, imeOsoba, prezOsoba, spol, jmbg, OIB, titulaIspred) VALUES
	('DEKAN', 'Marko', 'Marić', 'M', '0101970330001', '33333333333', 'prof. dr. sc.'), ('MENT', 'Ivo', 'Ivić', 'M', '0202970330002', '44444444444', 'doc. dr. sc.'),
	('PRED', 'Jelena', 'Jurić', 'Ž', '0303975335503', '55555555555', 'prof. dr. sc.'), ('REKTOR', 'Petar', 'Perić', 'M', '0404960330004', '66666666666', 'prof. dr. sc.');
INSERT INTO nazDuznost (sifDuznost, oznJezik, nazDuznost, nazDuznostM, nazDuznostZ, kratNazDuznostM, kratNazDuznostZ) VALUES
	(1, 'hr', 'dekan', 'dekan', 'dekanica', 'dekan', 'dekanica'), (1, 'en', 'Dean', 'Dean', 'Dean', 'Dean', 'Dean'),
	(2, 'hr', 'rektor', 'rektor', 'rektorica', 'rektor', 'rektorica'), (2, 'en', 'Rector', 'Rector', 'Rector', 'Rector', 'Rector'),
	(19, 'hr', 'predsjednik povjerenstva', 'predsjednik povjerenstva', 'predsjednica povjerenstva', 'predsjednik', 'predsjednica');
INSERT INTO vDuznost VALUES (1, 'dekan', 'dekanica'), (2, 'rektor', 'rektorica'), (19, 'predsjednik', 'predsjednica');
INSERT INTO obavljaDuznost VALUES ('DEKAN', 36, 1, '2018-10-01', '2099-09-30'), ('REKTOR', 1001, 2, '2018-10-01', '2099-09-30');
INSERT INTO obavljaDuznostSmjer VALUES ('PRED', 36, 5, 19, '2018-10-01', '2099-09-30'), ('MENT', 36, 5, 20, '2018-10-01', '2099-09-30');
INSERT INTO paramVU (sifVU, oznVrstaOcjena, izgledDokumenta) VALUES (36, 'B', 1);
INSERT INTO paramDiplZadatakVU VALUES (36, 'hr', 'Povjerenstvo za diplomske ispite', 'Diplomski zadatak', 'Predsjednica', 'Povjerenstva');
INSERT INTO ocjena (sifOcjena, oznVrstaOcjena, kratOcjena, nazOcjena, oznProlaz) VALUES (1, 'B', '1', 'nedovoljan', 'N'), (3, 'B', '3', 'dobar', 'D'),
	(4, 'B', '4', 'vrlo dobar', 'D'), (5, 'B', '5', 'izvrstan', 'D');
-- Grades: enrolled and passed courses (averages, transcript), and as the supplements read them (ECTS of the qualification).
INSERT INTO pred (sifPred, nazPred, ECTSBod, polazeSe) VALUES (101, 'Matematika', 7, 'D'), (102, 'Programiranje', 6, 'D');
INSERT INTO upisPred (sifPred, satiUkupno1, satiUkupno2, ulaziProsjek, polazeSe, JMBAG, sifVU, paralelniStudij, akGodina) VALUES
	(101, 60, 30, 'D', 'D', '0036000001', 36, 'N', 2016), (102, 45, 45, 'D', 'D', '0036000001', 36, 'N', 2018);
INSERT INTO polozenPred (JMBAG, sifVU, paralelniStudij, sifPred, datumIspit, sifOcjena) VALUES ('0036000001', 36, 'N', 101, '2017-02-01', 5),
	('0036000001', 36, 'N', 102, '2018-06-20', 4);
INSERT INTO ocjenaStud (JMBAG, sifVU, paralelniStudij, sifPred, datumIspit, kratOcjena, ectsBod, ulaziProsjek, ulaziUNaziv) VALUES
	('0036000001', 36, 'N', 101, '2017-02-01', '5', 7, 'D', 'D'), ('0036000001', 36, 'N', 102, '2018-06-20', '4', 6, 'D', 'D');
INSERT INTO dodEctsBodStud (JMBAG, sifVU, paralelniStudij, rbrEcts, naziv, ectsBod, ulaziProsjek) VALUES ('0036000001', 36, 'N', 1, 'Stručna praksa', 5, 'N');
INSERT INTO upisGodine VALUES ('0036000001', 36, 'N', 2016, 1), ('0036000001', 36, 'N', 2017, 2), ('0036000001', 36, 'N', 2018, 2);
INSERT INTO prekid VALUES ('0036000001', 36, 'N', 2017);
INSERT INTO prijelazStud (JMBAG, sifVU, paralelniStudij, sifVUPrijelaz, nastGodina) VALUES ('0036000001', 36, 'N', 67, 2);
INSERT INTO studSmjer VALUES ('0036000001', 36, 'N', 2018, 1, 5);
INSERT INTO diplRok VALUES (36, 5, '2020-06-01'), (36, 5, '2019-06-01'), (36, 5, '2018-06-01');
INSERT INTO znanstvenoPodrucje VALUES ('2', 'Tehničke znanosti', 'Z');
INSERT INTO vrZnanstvenoPodrucje VALUES ('Z', 'znanstveno područje');
INSERT INTO diplTema VALUES (36, 'MENT', 1, 'Sustav za evidenciju studenata');
INSERT INTO diplTemaPrijedlogSmjer VALUES (36, 'MENT', 1, 5);
INSERT INTO diplStud VALUES ('0036000001', 36, 5, '2020-06-01', 'N', '2020-03-02', '2020-03-02', '2020-06-12', 42, 'MENT', NULL, NULL,
	'2020-07-10', 5, 'D-123', 'MENT', 1, 102, '2');
-- earlier theses: one defended without a record number, one not defended
INSERT INTO diplStud (JMBAG, sifVU, sifSmjer, datumDiplRok, paralelniStudij) VALUES ('0036000001', 36, 5, '2019-06-01', 'N'),
	('0036000001', 36, 5, '2018-06-01', 'N');
INSERT INTO diplTemaNaslov VALUES (36, 'MENT', 1, 'hr', E'Sustav za evidenciju\nstudenata', 'Izraditi sustav.'),
	(36, 'MENT', 1, 'en', 'Student records system', 'Build a system.');
INSERT INTO diplRokVrDan VALUES (36, 5, '2020-06-01', 2, '2020-03-02', '10:00'), (36, 5, '2020-06-01', 3, '2020-06-15', '12:00');
INSERT INTO diplStudObrana VALUES ('0036000001', 36, 5, '2020-06-01', 1, 'Z-7', '2020-07-10', 5), ('0036000001', 36, 5, '2019-06-01', 1, NULL, '2019-07-10', 1);
INSERT INTO diplStudObranaPov VALUES ('0036000001', 36, 5, '2020-06-01', 1, 1, 'PRED'), ('0036000001', 36, 5, '2020-06-01', 1, 2, 'MENT');
INSERT INTO zavrsetakStudijStud (JMBAG, sifVU, paralelniStudij, sifVrDokum, brDokum, datZavrsetakStudij, ukOcjenaStudij, datDokum) VALUES
	('0036000001', 36, 'N', 15, 'D-123', '2020-07-10', 4.5, '2020-07-20');
INSERT INTO zavrsetakStudijStudSmjer VALUES ('0036000001', 36, 'N', 5, '2020-06-01', 5, 1, 'MENT', NULL, NULL, 1);
-- the e-diploma's second signatory, the rector, holds the duty at the university above the faculty (ustanova)
INSERT INTO vrDokumVU (sifVU, sifVrDokum, datumOd, predBrojVrDokum, temeljVrDokum, sifDuznost, sifDuznost1, sifDuznost2) VALUES
	(36, 18, '2010-01-01', '602-04', 'Na temelju članka 58. Statuta', 1, 1, NULL), (36, 32, '2010-01-01', NULL, NULL, NULL, 1, 2);
INSERT INTO nazVrDokum VALUES (15, 'hr', 'diploma'), (15, 'en', 'diploma');
INSERT INTO smjerUpisnik VALUES (36, 5, 2015, 9876);
INSERT INTO ppg (sifPPG, oznPPG, razinaPPG, sifNadPPG, vrstaPPG) VALUES (2, '2', 1, NULL, 1), (209, '2.09', 2, 2, 1);
INSERT INTO nazPPG VALUES (2, 'hr', 'no', 'tehničke znanosti'), (2, 'hr', 'ge', 'tehničkih znanosti'), (2, 'hr', 'da', 'tehničkim znanostima'),
	(2, 'hr', 'lo', 'tehničkim znanostima'), (209, 'hr', 'no', 'računarstvo'), (209, 'hr', 'ge', 'računarstva'),
	(2, 'en', 'no', 'technical sciences'), (209, 'en', 'no', 'computing');
INSERT INTO smjerPPG VALUES (36, 5, 209, 2015, NULL);
INSERT INTO izvodjacSmjer VALUES (36, 5, 36);
INSERT INTO osobaEVrDokumSmjer VALUES (36, 5, 32, 1, 1, 36, 1), (36, 5, 32, 2, 1, 36, 1), (36, 4, 32, 2, 2, 1001, 2);
INSERT INTO pdsTema VALUES (36, 7, '0036000001', 'N', 'en', '2020-07-10', 5, 20, NULL);
INSERT INTO pdsTemaNaslov VALUES (36, 7, 'hr', 'Sustav za evidenciju', 'Metoda \alpha'), (36, 7, 'en', 'Records system', NULL);
INSERT INTO pdsTemaPPG VALUES (36, 7, 209);
INSERT INTO pdsTemaMentor VALUES (36, 7, 1, 'MENT', NULL);
-- Thesis assignment templates (document kind 12): the institution's own for Croatian, the common ones for hr and en.
INSERT INTO diplomaJezik SELECT i, 12, j, '<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"><xsl:template match="/"><fo:block>'
	|| j || ' <xsl:value-of select="//naslovTema"/></fo:block></xsl:template></xsl:stylesheet>' FROM (VALUES (1, 'hr'), (2, 'en')) v(i, j);
INSERT INTO diplomaJezikVU SELECT 1, 36, replace(xsl, '>hr <', '>VU <') FROM diplomaJezik WHERE sifDiplomaJezik = 1;
