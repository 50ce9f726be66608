-- Thesis and diploma documents (issue 7): institution 36 of university 1001; student 0036000001 on course 5 of
-- study programme 4, with thesis, defence on 10.07.2020, grades and completion; a doctoral thesis 7 for EDiplomaPDS.
DELETE FROM orgJed; DELETE FROM nazOrgJed; DELETE FROM ustanova; DELETE FROM nazVrOrgJed; DELETE FROM drzava; DELETE FROM nazDrzava;
DELETE FROM mjesto; DELETE FROM nazMjesto; DELETE FROM nazMjesec; DELETE FROM skola; DELETE FROM stud; DELETE FROM studVU;
DELETE FROM studStudijVU; DELETE FROM elUstNast; DELETE FROM smjer; DELETE FROM nazSmjer; DELETE FROM nazTipSmjer; DELETE FROM razStudij;
DELETE FROM nazRazStudij; DELETE FROM razStudijVerzija; DELETE FROM nazVrStudij; DELETE FROM strSprema; DELETE FROM strucniNaziv;
DELETE FROM nazStrucniNaziv; DELETE FROM osoba; DELETE FROM nazDuznost; DELETE FROM obavljaDuznost; DELETE FROM obavljaDuznostSmjer;
DELETE FROM paramVU; DELETE FROM paramDiplZadatakVU; DELETE FROM ocjena; DELETE FROM pred; DELETE FROM ocjenaPredStud; DELETE FROM upisGodine;
DELETE FROM prekid; DELETE FROM prelaz; DELETE FROM upisSmjer; DELETE FROM diplRok; DELETE FROM znanstvenoPodrucje;
DELETE FROM vrZnanstvenoPodrucje; DELETE FROM diplTema; DELETE FROM diplTemaPrijedlogSmjer; DELETE FROM diplStud; DELETE FROM diplTemaNaslov;
DELETE FROM diplRokVrDan; DELETE FROM diplStudObrana; DELETE FROM diplStudObranaPov; DELETE FROM zavrsetakStudijStud;
DELETE FROM zavrsetakStudijStudSmjer; DELETE FROM vrDokumVU; DELETE FROM nazVrDokum; DELETE FROM studProgUpisnik; DELETE FROM ppg;
DELETE FROM nazPPG; DELETE FROM smjerPPG; DELETE FROM izvodjacSmjer; DELETE FROM osobaEVrDokumSmjer; DELETE FROM pdsTema;
DELETE FROM pdsTemaNaslov; DELETE FROM pdsTemaPPG; DELETE FROM pdsTemaMentor; DELETE FROM diplomaJezik; DELETE FROM diplomaJezikVU;
DELETE FROM dodECTSBodStud;

INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, sifGenOrgJed, sifVrOrgJed, nazOrgJed, oznDrzava, postOzn) VALUES
	(1001, NULL, NULL, 1, 'Sveučilište u Zagrebu', 'HR', '10000'), (36, 1001, 1001, 2, 'Tehnički fakultet', 'HR', '10000'),
	(67, 1001, 1001, 2, 'Prirodoslovni fakultet', 'HR', '10000');
INSERT INTO nazOrgJed VALUES (36, 'hr', 'no', 'Tehnički fakultet'), (36, 'hr', 'ge', 'Tehničkog fakulteta'), (36, 'hr', 'lo', 'Tehničkom fakultetu'),
	(1001, 'hr', 'no', 'Sveučilište u Zagrebu'), (1001, 'hr', 'ge', 'Sveučilišta u Zagrebu'), (1001, 'hr', 'lo', 'Sveučilištu u Zagrebu'),
	(67, 'hr', 'ge', 'Prirodoslovnog fakulteta');
INSERT INTO ustanova VALUES (36, 1001, '036', '11111111111'), (1001, NULL, '001', '22222222222');
INSERT INTO nazVrOrgJed VALUES (2, 'hr', 'fakultet');
INSERT INTO drzava VALUES ('HR', 'Hrvatska');
INSERT INTO nazDrzava VALUES ('hr', 'HR', 'Republika Hrvatska');
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb', '1001'), ('HR', '21000', 'Split', '2101');
INSERT INTO nazMjesto VALUES ('hr', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'da', 'HR', '10000', 'Zagrebu'), ('hr', 'lo', 'HR', '10000', 'Zagrebu'),
	('en', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'no', 'HR', '21000', 'Split'), ('hr', 'da', 'HR', '21000', 'Splitu'), ('hr', 'lo', 'HR', '21000', 'Splitu');
INSERT INTO nazMjesec SELECT 'hr', 'ge', r, m FROM unnest(ARRAY['siječnja', 'veljače', 'ožujka', 'travnja', 'svibnja', 'lipnja', 'srpnja',
	'kolovoza', 'rujna', 'listopada', 'studenoga', 'prosinca']) WITH ORDINALITY x(m, r);
INSERT INTO nazMjesec VALUES ('en', 'no', 3, 'march'), ('en', 'no', 7, 'july');
INSERT INTO skola VALUES (1, 'XV. gimnazija', 'HR', '10000');
INSERT INTO stud VALUES ('0036000001', 'Kovačević', 'Ana', NULL, 'Ž', '12345678903', '1998-03-14', 'Marija', 'Ivan', '21000', 'HR', 1);
INSERT INTO studVU VALUES ('0036000001', 36);
INSERT INTO studStudijVU VALUES ('0036000001', 36, 'N');
INSERT INTO elUstNast VALUES ('S', 2);
INSERT INTO smjer VALUES (4, 36, 2, NULL, 4, NULL, 'D', 'S', 36, NULL, 1, 'RAČ', 11), (5, 36, 2, NULL, NULL, NULL, 'D', 'S', 36, 4, 2, 'PI', NULL);
INSERT INTO nazSmjer VALUES (4, 'hr', 'no', 36, 'Računarstvo'), (4, 'hr', 'ge', 36, 'Računarstva'), (5, 'hr', 'no', 36, 'Programsko inženjerstvo'),
	(5, 'hr', 'ge', 36, 'Programskog inženjerstva'), (4, 'en', 'no', 36, 'Computing'), (5, 'en', 'no', 36, 'Software engineering');
INSERT INTO nazTipSmjer VALUES (1, 'hr', 'no', 'studij'), (1, 'hr', 'ge', 'studija'), (2, 'hr', 'no', 'smjer'), (2, 'hr', 'ge', 'smjera'), (1, 'en', 'no', 'study'), (2, 'en', 'no', 'course');
INSERT INTO razStudij VALUES (2, 'S', 7);
INSERT INTO nazRazStudij VALUES (2, 'hr', 'no', 'sveučilišni diplomski studij', 'diplomski studij');
INSERT INTO razStudijVerzija VALUES (2, 1, '2005-10-01', 1, 'D');
INSERT INTO nazVrStudij VALUES ('S', 'hr', 'no', 'sveučilišni studij', 'akademski naziv');
INSERT INTO strSprema VALUES (7, 'VSS');
INSERT INTO strucniNaziv VALUES (11, 'mag. ing. comp.', 7);
INSERT INTO nazStrucniNaziv VALUES (11, 'hr', 'magistar inženjer računarstva', 'magistra inženjerka računarstva');
INSERT INTO osoba VALUES ('DEKAN', 'Marko', 'Marić', 'M', '0101970330001', '33333333333', 'prof. dr. sc.', NULL),
	('MENT', 'Ivo', 'Ivić', 'M', '0202970330002', '44444444444', 'doc. dr. sc.', NULL),
	('PRED', 'Jelena', 'Jurić', 'Ž', '0303975335503', '55555555555', 'prof. dr. sc.', NULL),
	('REKTOR', 'Petar', 'Perić', 'M', '0404960330004', '66666666666', 'prof. dr. sc.', NULL);
INSERT INTO nazDuznost VALUES (1, 'hr', 'dekan', 'dekanica', 'dekan', 'dekanica'), (1, 'en', 'Dean', 'Dean', 'Dean', 'Dean'),
	(2, 'hr', 'rektor', 'rektorica', 'rektor', 'rektorica'), (19, 'hr', 'predsjednik povjerenstva', 'predsjednica povjerenstva', 'predsjednik', 'predsjednica');
INSERT INTO obavljaDuznost VALUES ('DEKAN', 36, 1, '2018-10-01', '2099-09-30'), ('REKTOR', 1001, 2, '2018-10-01', '2099-09-30');
INSERT INTO obavljaDuznostSmjer VALUES ('PRED', 36, 5, 19, '2018-10-01', '2099-09-30'), ('MENT', 36, 5, 20, '2018-10-01', '2099-09-30');
INSERT INTO paramVU VALUES (36, 'B', 1);
INSERT INTO paramDiplZadatakVU VALUES (36, 'hr', 'Povjerenstvo za diplomske ispite', 'Diplomski zadatak', 'Predsjednica', 'Povjerenstva');
INSERT INTO ocjena VALUES (1, 'B', 1, '1', 'nedovoljan', 'N'), (3, 'B', 3, '3', 'dobar', 'D'), (4, 'B', 4, '4', 'vrlo dobar', 'D'), (5, 'B', 5, '5', 'izvrstan', 'D');
INSERT INTO pred VALUES (101, 'Matematika', 7, 60, 30, 'D'), (102, 'Programiranje', 6, 45, 45, 'D');
INSERT INTO ocjenaPredStud VALUES ('0036000001', 36, 'N', 101, '2017-02-01', 5, 'D'), ('0036000001', 36, 'N', 102, '2018-06-20', 4, 'D');
INSERT INTO upisGodine VALUES ('0036000001', 36, 'N', 2016, 1), ('0036000001', 36, 'N', 2017, 2), ('0036000001', 36, 'N', 2018, 2);
INSERT INTO prekid VALUES ('0036000001', 36, 'N', 2017);
INSERT INTO prelaz VALUES ('0036000001', 36, 'N', 2, 67);
INSERT INTO upisSmjer VALUES ('0036000001', 36, 'N', 2018, 5);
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
INSERT INTO zavrsetakStudijStud VALUES ('0036000001', 36, 'N', 15, 'D-123', '2020-07-10', 4.5, '2020-07-20', NULL);
INSERT INTO zavrsetakStudijStudSmjer VALUES ('0036000001', 36, 'N', 5, '2020-06-01', 5, 1, 'MENT', NULL, NULL, 1);
INSERT INTO vrDokumVU VALUES (36, 18, '2010-01-01', '602-04', 'Na temelju članka 58. Statuta', 1, NULL), (36, 32, '2010-01-01', NULL, NULL, 1, NULL);
INSERT INTO nazVrDokum VALUES (15, 'hr', 'diploma'), (15, 'en', 'diploma');
INSERT INTO studProgUpisnik VALUES (36, 5, 2015, 9876);
INSERT INTO ppg VALUES (2, '2', 1, NULL, 1), (209, '2.09', 2, 2, 1);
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
INSERT INTO diplomaJezik VALUES (1, 12, 'hr', '<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"><xsl:template match="/"><fo:block>hr <xsl:value-of select="//naslovTema"/></fo:block></xsl:template></xsl:stylesheet>'),
	(2, 12, 'en', '<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"><xsl:template match="/"><fo:block>en <xsl:value-of select="//naslovTema"/></fo:block></xsl:template></xsl:stylesheet>');
INSERT INTO diplomaJezikVU VALUES (1, 36, '<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"><xsl:template match="/"><fo:block>VU <xsl:value-of select="//naslovTema"/></fo:block></xsl:template></xsl:stylesheet>');
INSERT INTO dodECTSBodStud VALUES ('0036000001', 36, 'N', 1, 'Stručna praksa', 5, NULL, 'N');
