-- Survey 1002 at unit 36 (parent 10; unit 37 is of kind 27), 2023 'S' 1: course 501, teacher AB123,
-- groups 2001 (course) and 2002 (teacher), questions 3001, 3002 and comment 3003; two respondents.
CALL setDefaultJezikDefault();
DELETE FROM orgJed WHERE sifOrgJed IN (10, 36, 37);
DELETE FROM pred WHERE sifPred = 501;
DELETE FROM anketa; DELETE FROM element; DELETE FROM odgovorPitanjeAnketa; DELETE FROM kalendarAnketa;
DELETE FROM predKalendarAnketa; DELETE FROM izvodjacGrupaZaNast; DELETE FROM sastavAnketa; DELETE FROM pitanjeAnketa;
DELETE FROM objektAnAnketa; DELETE FROM pristupnikPredAnAnketa; DELETE FROM pristupnikVrNastPredAnAnketa;
DELETE FROM odgovorAnAnketa; DELETE FROM odgovorTekstAnAnketa; DELETE FROM anketniListXml; DELETE FROM anketaXsl;
DELETE FROM rezultatObradeAnkete; DELETE FROM odgovorIzvjestajaAnkete; DELETE FROM tipElementIzvjestajaAnkete;
DELETE FROM strukturaIzvjestajaAnkete; DELETE FROM pitanjeElementaIzvjestajaAnkete; DELETE FROM upisKompIzvPred;
DELETE FROM osoba; DELETE FROM vrNast; DELETE FROM nazVrNast;
INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, sifVrOrgJed, nazOrgJed) VALUES (10, NULL, 1, 'Sveučilište u Zagrebu'),
	(36, 10, 2, 'Fakultet elektrotehnike i računarstva'), (37, 10, 27, 'Odjel za studije');
INSERT INTO pred VALUES (501, 'Matematička analiza');
INSERT INTO osoba VALUES ('AB123', 'Đurđa', 'Kovačević');
INSERT INTO vrNast VALUES ('P', 'Predavanja');
INSERT INTO nazVrNast VALUES ('P', 'hr', 'Predavanja'), ('P', 'en', 'Lectures');
INSERT INTO anketa VALUES (1002, 1, 1, 'D');
INSERT INTO element VALUES (1002, 'Studentska anketa', 10, 1, NULL, '', ''), (2001, 'Predmet', 10, 2, 3, '', ''),
	(2002, 'Ocjena nastavničkog rada', 10, 2, 4, '', ''), (3001, 'Predmet je zanimljiv', 10, 3, 3, 'Ocijenite:', ''),
	(3002, 'Nastavnik jasno izlaže', 10, 3, 4, '', ''), (3003, 'Komentar', 10, 3, 3, '', '');
INSERT INTO sastavAnketa VALUES (1002, 2001), (1002, 2002), (2001, 3001), (2001, 3003), (2002, 3002);
INSERT INTO odgovorPitanjeAnketa VALUES (3001, 1, 'loše', 1), (3001, 2, 'dobro', 1), (3001, 3, 'ne znam', 1),
	(3002, 1, 'loše', 1), (3002, 2, 'dobro', 1), (3002, 3, 'ne znam', 1), (3003, 1, '', 1);
INSERT INTO pitanjeAnketa VALUES (3001, 1), (3002, 1), (3003, 2);
INSERT INTO kalendarAnketa VALUES (1002, 36, 2023, 'S', 1, '2024-01-08', '2024-01-31');
INSERT INTO predKalendarAnketa VALUES (1002, 36, 2023, 'S', 1, 501, 1, 1);
INSERT INTO izvodjacGrupaZaNast VALUES (501, 1, 1, 2023, 1, 'P', 'P1', 'AB123');
INSERT INTO upisKompIzvPred VALUES ('0036000001', 36, 2023, 'S', 1, 501, 1, 1, 'N'),
	('0036000002', 36, 2023, 'S', 1, 501, 1, 1, NULL), ('0036000003', 36, 2023, 'S', 1, 501, 1, 1, 'D');
-- Respondents 1 and 2: objects 11, 12 rate the course, 21, 22 the teacher's group.
INSERT INTO objektAnAnketa VALUES (11, 3), (12, 3), (21, 4), (22, 4);
INSERT INTO pristupnikPredAnAnketa VALUES (1, 11, 36, 1002, 2023, 'S', 1, 501, 1, 1), (2, 12, 36, 1002, 2023, 'S', 1, 501, 1, 1);
INSERT INTO pristupnikVrNastPredAnAnketa VALUES (1, 21, 36, 1002, 2023, 'S', 1, 501, 1, 1, 'AB123', 'P', 'P1'),
	(2, 22, 36, 1002, 2023, 'S', 1, 501, 1, 1, 'AB123', 'P', 'P1');
INSERT INTO odgovorAnAnketa VALUES (11, 3001, 2), (12, 3001, 3), (21, 3002, 1), (22, 3002, 2);
INSERT INTO odgovorTekstAnAnketa VALUES (11, 3003, 'Odličan predmet');
INSERT INTO anketniListXml VALUES
	(1002, 36, 'AB123', 501, 2023, 'S', 1, '<list><id sifPred="501" sifVU="36" oznNastavnik="AB123" sifAnketa="1002"/><vrNast oznVn="P"><odgovor sifPitanje="3002" rbrOdgovor="2"/></vrNast></list>'),
	(1002, 36, 'AB123', 501, 2023, 'S', 1, '<list><id sifPred="501" sifVU="36" oznNastavnik="AB123" sifAnketa="1002"/><vrNast oznVn="P"><odgovor sifPitanje="3002" rbrOdgovor="3"/></vrNast></list>');
-- Report structure: answers' values (3 of 3001 is ignored), elements of kinds 2, 4, 5 and 6.
INSERT INTO odgovorIzvjestajaAnkete VALUES (3001, 1, 1, 1, 'loše', 'N'), (3001, 2, 2, 2, 'dobro', 'N'),
	(3001, 3, 3, NULL, 'ne znam', 'D'), (3002, 1, 1, 1, NULL, 'N'), (3002, 2, 2, 2, NULL, 'N');
INSERT INTO tipElementIzvjestajaAnkete VALUES (2, 'pitanja'), (4, 'tablica'), (5, 'srednjaOcjena'), (6, 'nastavnik');
INSERT INTO strukturaIzvjestajaAnkete VALUES (9002, 1002, NULL, 1, 2, 'Pitanja', 6.0, NULL, 'D'),
	(9004, 1002, NULL, 2, 4, NULL, NULL, 3, 'N'), (9005, 1002, 2002, 3, 5, NULL, NULL, NULL, 'N'),
	(9006, 1002, NULL, 4, 6, NULL, NULL, NULL, 'N');
INSERT INTO pitanjeElementaIzvjestajaAnkete VALUES (9002, 3001, 1, 'D', NULL, 'Zanimljivost'), (9005, 3002, 1, NULL, NULL, NULL),
	(9006, 3003, 1, NULL, 'D', NULL);
-- Templates: the statistics (the mean of the answers below their question's ignoriraj) and its PDF;
-- appendices of unit 36 ('V'), of its parent 10 and of unit 37 ('U').
INSERT INTO anketaXsl VALUES (1002,
	'<strukturaAnkete><pitanje sifPitanje="3001" ignoriraj="3"/><pitanje sifPitanje="3002" ignoriraj="3"/></strukturaAnkete>',
	'<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:key name="p" match="strukturaAnkete/pitanje" use="@sifPitanje"/>
<xsl:template match="/"><xsl:variable name="o" select="//odgovor[@rbrOdgovor &lt; key(''p'', ../../@sifPitanje | @sifPitanje)/@ignoriraj]"/>
<anketa><nastavnik><xsl:value-of select="(//nastavnik/@prez | //nastavnik/@prezNastavnik)"/></nastavnik>
<prosjek><xsl:value-of select="format-number(sum($o/@rbrOdgovor) div count($o), ''0.00'')"/></prosjek></anketa></xsl:template>
</xsl:stylesheet>',
	'<strukturaIzvjestaja><elementIzvjestaja><naslovElementa>Rezultati ankete</naslovElementa></elementIzvjestaja></strukturaIzvjestaja>',
	'<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
<xsl:template match="/anketa"><fo:root><fo:layout-master-set><fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm">
<fo:region-body margin="2cm"/></fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference="A4">
<fo:flow flow-name="xsl-region-body"><fo:block font-family="DejaVu Sans"><xsl:value-of select="strukturaIzvjestaja//naslovElementa"/>:
<xsl:value-of select="nastavnik"/>, prosjek <xsl:value-of select="prosjek"/></fo:block>
<xsl:for-each select="dodatakVU | dodatakUni"><fo:block font-family="DejaVu Sans"><xsl:value-of select="."/></fo:block></xsl:for-each>
</fo:flow></fo:page-sequence></fo:root></xsl:template>
</xsl:stylesheet>');
INSERT INTO rezultatObradeAnkete VALUES (36, 1002, 2023, 'S', 1, 'V', '<dodatakVU>Fakultet: 1,80</dodatakVU>'),
	(10, 1002, 2023, 'S', 1, 'U', '<dodatakUni>Sveučilište: 1,90</dodatakUni>'),
	(37, 1002, 2023, 'S', 1, 'U', '<dodatakUni>Odjel: 2,10</dodatakUni>');
