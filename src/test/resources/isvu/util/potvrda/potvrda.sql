-- Certificates: faculty 502 (under university 501), Ana Horvat (A, 0500000001, three years, repeats the 2nd)
-- and Marko Kovač (B, 0500000002, parallel study, graduated, birthplace unknown, a course without ECTS).
DELETE FROM jezik WHERE oznJezik IN ('hr', 'en');
DELETE FROM padez WHERE oznPadez IN ('no', 'ge', 'lo');
DELETE FROM padezJezik WHERE oznJezik = 'hr';
DELETE FROM nazMjesec WHERE oznJezik = 'hr';
DELETE FROM _systable WHERE tabname IN ('drzava', 'stud', 'pred');
DELETE FROM _syscolumn WHERE colname IN ('JMBAG', 'oznDrzavaRodj', 'postOznRodj', 'ECTSBod');
DELETE FROM orgJed WHERE sifOrgJed BETWEEN 501 AND 503;
DELETE FROM nazOrgJed WHERE sifOrgJed BETWEEN 501 AND 503;
DELETE FROM mjesto WHERE oznDrzava = 'HR';
DELETE FROM nazMjesto WHERE oznDrzava = 'HR';
DELETE FROM drzava WHERE oznDrzava = 'HR';
DELETE FROM nazDrzava WHERE oznDrzava = 'HR';
DELETE FROM nazNacIzvStudij WHERE oznNacIzvStudij = 'R';
DELETE FROM elUstNast WHERE oznElUstNast = 'S';
DELETE FROM nazElUstNast WHERE oznElUstNast = 'S';
DELETE FROM smjer WHERE sifVU = 502;
DELETE FROM nazSmjer WHERE sifVU = 502;
DELETE FROM nazTipSmjer WHERE sifTipSmjer IN (1, 2);
DELETE FROM nazRazStudij WHERE sifRazStudij = 2;
DELETE FROM nazZavrsSmjer WHERE sifSmjer = 5021;
DELETE FROM pred WHERE sifPred BETWEEN 7001 AND 7009;
DELETE FROM nazPred WHERE sifPred BETWEEN 7001 AND 7009;
DELETE FROM ocjena WHERE sifOcjena BETWEEN 1 AND 5;
DELETE FROM nazOcjena WHERE sifOcjena BETWEEN 1 AND 5;
DELETE FROM svrhaPotvrdeJezik WHERE sifSvrhaPotvrde = 1;
DELETE FROM tekstPotvrdeJezik WHERE oznTekst = 'ponavlja';
DELETE FROM paramPotvrdaVU WHERE sifVU = 502;
DELETE FROM potvrdaVU WHERE sifVU = 502;
DELETE FROM potvrdaTempl WHERE sifPotvrda BETWEEN 1 AND 6;
DELETE FROM vrDokumTempl WHERE sifVrDokum IN (30, 31);
DELETE FROM diplomaJezik WHERE sifDiplomaJezik = 22;
DELETE FROM diplomaJezikVU WHERE sifDiplomaJezik = 22;
DELETE FROM zahtjevPotvrda WHERE idZahtjev = 77;
DELETE FROM izdanaPotvrdaAkGodinaTMP WHERE sifIzdanaPotvrda = 9;
DELETE FROM izdanaPotvrdaNastGodinaTMP WHERE sifIzdanaPotvrda = 9;
DELETE FROM izdanaPotvrdaParametriTMP WHERE rbrParametar = 6;
DELETE FROM stud WHERE JMBAG LIKE '050000000_';
DELETE FROM studVU WHERE sifVU = 502;
DELETE FROM studStudijVU WHERE sifVU = 502;
DELETE FROM upisGodine WHERE sifVU = 502;
DELETE FROM upisSmjer WHERE sifVU = 502;
DELETE FROM upisPred WHERE sifVU = 502;
DELETE FROM polozenPred WHERE sifVU = 502;
DELETE FROM dodEctsBod WHERE sifVU = 502;
DELETE FROM mirovanje WHERE sifVU = 502;
DELETE FROM prijelazStud WHERE sifVU = 502;
DELETE FROM zavrsetakStudijStud WHERE sifVU = 502;
DELETE FROM zavrsniIspitStud WHERE sifVU = 502;

INSERT INTO jezik VALUES ('hr', 'hrvatski', 1), ('en', 'engleski', 2);
INSERT INTO padez VALUES ('no', 'nominativ'), ('ge', 'genitiv'), ('lo', 'lokativ');
INSERT INTO padezJezik VALUES ('no', 'hr'), ('ge', 'hr'), ('lo', 'hr');
INSERT INTO nazMjesec SELECT m, 'hr', 'no', (ARRAY['siječanj', 'veljača', 'ožujak', 'travanj', 'svibanj', 'lipanj', 'srpanj',
	'kolovoz', 'rujan', 'listopad', 'studeni', 'prosinac'])[m] FROM generate_series(1, 12) m;
INSERT INTO nazMjesec SELECT m, 'hr', 'ge', (ARRAY['siječnja', 'veljače', 'ožujka', 'travnja', 'svibnja', 'lipnja', 'srpnja',
	'kolovoza', 'rujna', 'listopada', 'studenoga', 'prosinca'])[m] FROM generate_series(1, 12) m;
INSERT INTO _systable VALUES ('drzava', 'drzava', 'Država'), ('stud', 'stud', 'Student'), ('pred', 'pred', 'Predmet');
INSERT INTO _syscolumn VALUES ('stud', 'JMBAG', 'JMBAG'), ('stud', 'oznDrzavaRodj', 'Država rođenja'), ('stud', 'postOznRodj', 'Mjesto rođenja'),
	('pred', 'ECTSBod', 'ECTS bodovi');
INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, sifVrOrgJed, oznDrzava, postOzn, ulicaBr) VALUES (501, 1, 1, 'HR', '10000', 'Trg RH 14'),
	(502, 501, 2, 'HR', '10000', 'Unska 3'), (503, 1, 2, 'HR', '10000', 'Vrbik 8');
INSERT INTO nazOrgJed VALUES (501, 'hr', 'no', 'Sveučilište u Zagrebu'), (501, 'hr', 'ge', 'Sveučilišta u Zagrebu'),
	(502, 'hr', 'no', 'Fakultet elektrotehnike i računarstva'), (502, 'hr', 'ge', 'Fakulteta elektrotehnike i računarstva'),
	(503, 'hr', 'no', 'Tehničko veleučilište u Zagrebu');
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb'), ('HR', '21000', 'Split');
INSERT INTO nazMjesto VALUES ('hr', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'lo', 'HR', '10000', 'Zagrebu'), ('hr', 'lo', 'HR', '21000', 'Splitu');
INSERT INTO drzava VALUES ('HR', 'Hrvatska');
INSERT INTO nazDrzava VALUES ('hr', 'HR', 'Republika Hrvatska');
INSERT INTO nazNacIzvStudij VALUES ('hr', 'no', 'R', 'redoviti');
INSERT INTO elUstNast VALUES ('S', 2);
INSERT INTO nazElUstNast VALUES ('S', 'hr', 'no', 'semestar'), ('S', 'hr', 'ge', 'semestra');
INSERT INTO smjer (sifSmjer, sifVU, sifRazStudij, oznElUstNast, sifTipSmjer) VALUES (5021, 502, 2, 'S', 1), (5022, 502, 2, 'S', 2);
INSERT INTO nazSmjer (sifSmjer, oznJezik, oznPadez, sifVU, nazSmjer) VALUES (5021, 'hr', 'no', 502, 'Računarstvo'), (5022, 'hr', 'no', 502, 'Programsko inženjerstvo');
INSERT INTO nazTipSmjer (sifTipSmjer, oznJezik, oznPadez, nazTipSmjer) VALUES (1, 'hr', 'no', 'studij'), (2, 'hr', 'no', 'profil');
INSERT INTO nazRazStudij (sifRazStudij, oznJezik, oznPadez, nazRazStudij) VALUES (2, 'hr', 'ge', 'diplomskog sveučilišnog studija');
INSERT INTO nazZavrsSmjer VALUES (5021, 'hr', 'diplomski ispit', 'magistar inženjer računarstva', 'diplomski sveučilišni studij');
INSERT INTO pred (sifPred, nazPred, ECTSBod) VALUES (7001, 'Matematika 1', 6), (7002, 'Fizika 1', 5), (7003, 'Programiranje', 7), (7004, 'Baze podataka', 5),
	(7005, 'Elektronika', 4), (7009, 'Uvod u elektrotehniku', NULL);
INSERT INTO nazPred VALUES (7001, 'hr', 'Matematika 1'), (7002, 'hr', 'Fizika 1'), (7003, 'hr', 'Programiranje'),
	(7004, 'hr', 'Baze podataka'), (7005, 'hr', 'Elektronika'), (7009, 'hr', 'Uvod u elektrotehniku');
INSERT INTO ocjena (sifOcjena, kratOcjena, oznVrstaOcjena) VALUES (1, '1', 'B'), (2, '2', 'B'), (3, '3', 'B'), (4, '4', 'B'), (5, '5', 'B');
INSERT INTO nazOcjena (sifOcjena, oznJezik, nazOcjena) VALUES (1, 'hr', 'nedovoljan'), (2, 'hr', 'dovoljan'), (3, 'hr', 'dobar'), (4, 'hr', 'vrlo dobar'), (5, 'hr', 'izvrstan');
INSERT INTO svrhaPotvrdeJezik VALUES (1, 'hr', 'ostvarivanje prava na dječji doplatak');
INSERT INTO tekstPotvrdeJezik VALUES ('ponavlja', 'hr', 'Student ponavlja %s. godinu studija.');
INSERT INTO paramPotvrdaVU (sifVU, oznJezik, naslovPotpisnika, imePotpisnika, logoHeight, ispisPotpisnika, tezinskiProsjekOcjena, prefiksBrojPotvrde)
	VALUES (502, 'hr', 'Dekan', 'prof. dr. sc. Ivan Ivić', 40, 'D', 'D', 'FER-');
INSERT INTO potvrdaVU VALUES (1, 502, 'D');
INSERT INTO zahtjevPotvrda VALUES (77, '0500000001', 502, 3, '2025-10-01');
INSERT INTO izdanaPotvrdaAkGodinaTMP VALUES (9, 2024), (9, 2025);
INSERT INTO izdanaPotvrdaNastGodinaTMP VALUES (9, 2);
INSERT INTO izdanaPotvrdaParametriTMP VALUES (6, 1);

INSERT INTO stud (JMBAG, prezStud, imeStud, spol, OIB, datRodj, postOznRodj, oznDrzavaRodj) VALUES
	('0500000001', 'Horvat', 'Ana', 'Ž', '12345678903', '2001-03-15', '21000', 'HR'),
	('0500000002', 'Kovač', 'Marko', 'M', '98765432106', '2000-12-01', NULL, NULL);
INSERT INTO studVU (JMBAG, sifVU) VALUES ('0500000001', 502), ('0500000002', 502);
INSERT INTO studStudijVU VALUES ('0500000001', 502, 'N', '2027-09-30'), ('0500000002', 502, 'D', NULL);
INSERT INTO upisGodine (JMBAG, sifVU, paralelniStudij, akGodina, nastGodina, oznNacIzvStudij, oznVrUpisniList) VALUES ('0500000001', 502, 'N', 2023, 1, 'R', 'A'), ('0500000001', 502, 'N', 2024, 2, 'R', 'A'),
	('0500000001', 502, 'N', 2025, 2, 'R', 'A'), ('0500000002', 502, 'D', 2025, 1, 'R', 'C');
INSERT INTO upisSmjer (JMBAG, sifVU, paralelniStudij, akGodina, sifSmjer, rbrIspisGrupa, rbrIspisSmjer, dioStudija) VALUES ('0500000001', 502, 'N', 2023, 5021, 1, 1, 1), ('0500000001', 502, 'N', 2025, 5021, 1, 1, 1),
	('0500000001', 502, 'N', 2025, 5022, 2, 1, 2), ('0500000002', 502, 'D', 2025, 5021, 1, 1, 1);
INSERT INTO upisPred (JMBAG, sifVU, paralelniStudij, akGodina, sifPred, satiUkupno1, satiUkupno2, ulaziProsjek, polazeSe) VALUES ('0500000001', 502, 'N', 2023, 7001, 60, 30, 'D', 'D'), ('0500000001', 502, 'N', 2023, 7002, 45, 15, 'D', 'D'),
	('0500000001', 502, 'N', 2023, 7005, 30, 30, 'D', 'D'), ('0500000001', 502, 'N', 2024, 7003, 60, 45, 'D', 'D'),
	('0500000001', 502, 'N', 2025, 7004, 45, 30, 'D', 'D'), ('0500000002', 502, 'D', 2025, 7009, 30, 15, 'D', 'D');
INSERT INTO polozenPred VALUES ('0500000001', 502, 'N', 7001, '2024-01-30', 5, 'N'), ('0500000001', 502, 'N', 7002, '2024-02-10', 4, 'N'),
	('0500000001', 502, 'N', 7005, '2023-10-02', 4, 'D'), ('0500000001', 502, 'N', 7003, '2025-06-20', 3, 'N'),
	('0500000002', 502, 'D', 7009, '2025-12-20', 5, 'N');
INSERT INTO dodEctsBod VALUES ('0500000001', 502, 'N', 'D', 1, 'hr', 'Stručna praksa', 3, 5, 'N'),
	('0500000001', 502, 'N', 'I', 1, 'hr', 'Studentski zbor', 2, NULL, 'N');
INSERT INTO mirovanje VALUES ('0500000001', 502, 'N', 2022, 'D');
INSERT INTO prijelazStud VALUES ('0500000001', 502, 'N', 503, 'stručni studij Elektrotehnika');
INSERT INTO zavrsetakStudijStud VALUES ('0500000002', 502, 'D', 1, 'D-1', '2026-07-14', 4.5);
INSERT INTO zavrsniIspitStud VALUES ('0500000002', 502, 'D', 5, 4, 5);

-- Templates; one XSL-FO for all: the title, then a line with the texts of each element under the root.
INSERT INTO potvrdaTempl VALUES (2, 'hr', NULL, '<potvrda naslov="POTVRDA O STUDIRANJU"><datasource name="osobniPodaciStud"/>
<r>rođena <datasource name="datumRodStud" padez="ge"/> u <datasource name="mjestoRodStud" padez="lo"/></r>
<r>student <datasource name="nazivVU" padez="ge"/></r><datasource name="upisniPodaci"/>
<r>prosjek ocjena <datasource name="prosjekOcjenaStudij"/></r><datasource name="paramPotvrdaVU"/></potvrda>', $x$<xsl:stylesheet version="1.0"
 xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"><xsl:template match="/*">
<fo:root font-family="DejaVu Sans"><fo:layout-master-set><fo:simple-page-master master-name="A4" page-height="29.7cm"
 page-width="21cm" margin="2cm"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>
<fo:page-sequence master-reference="A4"><fo:flow flow-name="xsl-region-body"><fo:block font-size="16pt"><xsl:value-of select="@naslov"/></fo:block>
<xsl:for-each select="*"><fo:block><xsl:for-each select=".//text()"><xsl:value-of select="."/><xsl:text> </xsl:text></xsl:for-each></fo:block>
</xsl:for-each></fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>$x$);
INSERT INTO potvrdaTempl SELECT 1, 'hr', 502, '<potvrda><datasource name="zagOrgJed"/><datasource name="adresaVU"/>
<datasource name="brojPotvrde"/><datasource name="osobniPodaciStud"/><datasource name="studVU"/><datasource name="datumRodStud" padez="ge"/>
<datasource name="mjestoRodStud" padez="lo"/><datasource name="drzavaRodStud"/><datasource name="nazivVU" padez="ge"/>
<datasource name="nazivVUnazivNadVU" padezVU="no" padezNadVU="ge" padezMjesto="lo"/><datasource name="upisniPodaci"/>
<datasource name="nacIzvStudij" padez="no"/><datasource name="razinaStudija" padez="ge"/>
<datasource name="sviSmjeroviStud" padezNazTipSmjer="no" padezNazSmjer="no"/>
<datasource name="sviSmjeroviStudPrviDio" padezNazTipSmjer="no" padezNazSmjer="no"/>
<datasource name="sviSmjeroviStudDrugiDio" padezNazTipSmjer="no" padezNazSmjer="no"/><datasource name="akGodPrviUpis"/>
<datasource name="akINastGod"/><datasource name="mirovanja"/><datasource name="prekid"/>
<datasource name="prijelaz" padezVU="no" padezNadVU="no" padezMjesto="lo"/>
<datasource name="priznatiECTSbodovi" padezVU="no" padezNadVU="no" padezMjesto="lo"/>
<datasource name="studentGost" padezOrgJedPartner="no" padezNadOrgJedPartner="no" padezProgramMobilnosti="no"/>
<datasource name="prijepisOcjena"/><datasource name="prijepisNepolozPredmeta"/><datasource name="prijepisDodEctsBodova"/>
<datasource name="prosjekOcjenaStudij"/><datasource name="prosjekOcjenaStudijPrethAkGodina"/><datasource name="osvojioECTSUPrethAkGodina"/>
<datasource name="doSadaOsvojenoECTSnaVU"/><datasource name="potvrDipl"/><datasource name="tekstPonavlja"/>
<datasource name="tekstIspisStudij"/><datasource name="svrhaPotvrde"/><datasource name="dopunskiTekst"/><datasource name="paramPotvrdaVU"/>
<datasource name="paramEPotvrda"/><datasource name="tablicaPecat"/><datasource name="ispisnica"/><datasource name="klasaUrudzbeniBroj"/>
<datasource name="datumIzdavanja" padez="ge"/><datasource name="mjestoIzdavanja" padez="no"/></potvrda>', xsl FROM potvrdaTempl WHERE sifPotvrda = 2;
INSERT INTO potvrdaTempl SELECT 3, 'hr', NULL, '<potvrda naslov="E-POTVRDA"><datasource name="osobniPodaciStud"/>
<datasource name="prosjekOcjenaStudij"/><datasource name="paramEPotvrda"/><datasource name="tablicaPecat"/></potvrda>', xsl FROM potvrdaTempl WHERE sifPotvrda = 2;
INSERT INTO potvrdaTempl SELECT 4, j, NULL, '<potvrda><datasource name="drzavaRodStud"/><datasource name="mjestoRodStud" padez="lo"/>
<datasource name="doSadaOsvojenoECTSnaVU"/></potvrda>', xsl FROM potvrdaTempl, unnest(ARRAY['hr', 'en']) j WHERE sifPotvrda = 2;
INSERT INTO potvrdaTempl SELECT 5, 'hr', NULL, '<potvrda><datasource name="nazivVU" padez="no"/><datasource name="nazivVU" padez="no"/>
<datasource name="nazivVU" padez="ge"/><datasource name="potvrDipl" padezNazMjesecDipl="ge"/><datasource name="potvrDipl"/></potvrda>',
	xsl FROM potvrdaTempl WHERE sifPotvrda = 2;
INSERT INTO potvrdaTempl SELECT 6, 'hr', NULL, '<potvrda><datasource name="nazivVU"/></potvrda>', xsl FROM potvrdaTempl WHERE sifPotvrda = 2;
INSERT INTO vrDokumTempl SELECT d, 'hr', NULL, '<ispisnica naslov="' || t || '"><datasource name="osobniPodaciStud"/>
<datasource name="nazivVU" padez="ge"/><datasource name="ispisnica"/></ispisnica>', xsl
	FROM potvrdaTempl, (VALUES (30, 'ISPISNICA'), (31, 'ISPISNICA S PARALELNOG STUDIJA')) v (d, t) WHERE sifPotvrda = 2;
INSERT INTO diplomaJezik SELECT 22, 22, 'hr', replace(xsl, '@naslov', '''RAZLIKOVNI ISPITI''') FROM potvrdaTempl WHERE sifPotvrda = 2;
INSERT INTO diplomaJezikVU SELECT 22, 502, replace(xsl, '@naslov', '''RAZLIKOVNI ISPITI FER''') FROM potvrdaTempl WHERE sifPotvrda = 2;
