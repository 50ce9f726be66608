-- The example's rows (isvu.example.PotvrdaExample): the Faculty of Electrical Engineering and Computing (36)
-- of the University of Zagreb (2), the student Ivana Marić (0036123456) enrolled in 2025/2026, and the
-- certificate of enrolment (1, Croatian): its template and XSL-FO stylesheet. Loading them again replaces them.
DELETE FROM jezik WHERE oznJezik = 'hr';
DELETE FROM padezJezik WHERE oznJezik = 'hr';
DELETE FROM nazMjesec WHERE oznJezik = 'hr' AND oznPadez = 'ge';
DELETE FROM orgJed WHERE sifOrgJed IN (2, 36);
DELETE FROM nazOrgJed WHERE sifOrgJed IN (2, 36);
DELETE FROM mjesto WHERE oznDrzava = 'HR' AND postOzn = '10000';
DELETE FROM nazMjesto WHERE oznDrzava = 'HR' AND postOzn = '10000';
DELETE FROM stud WHERE JMBAG = '0036123456';
DELETE FROM studVU WHERE JMBAG = '0036123456';
DELETE FROM studStudijVU WHERE JMBAG = '0036123456';
DELETE FROM elUstNast WHERE oznElUstNast = 'S';
DELETE FROM nazElUstNast WHERE oznElUstNast = 'S';
DELETE FROM smjer WHERE sifSmjer = 3601;
DELETE FROM nazSmjer WHERE sifSmjer = 3601;
DELETE FROM nazTipSmjer WHERE sifTipSmjer = 1;
DELETE FROM upisGodine WHERE JMBAG = '0036123456';
DELETE FROM upisSmjer WHERE JMBAG = '0036123456';
DELETE FROM svrhaPotvrdeJezik WHERE sifSvrhaPotvrde = 1;
DELETE FROM paramPotvrdaVU WHERE sifVU = 36;
DELETE FROM potvrdaTempl WHERE sifPotvrda = 1 AND sifVU = 36;

INSERT INTO jezik VALUES ('hr', 'hrvatski', 1);
INSERT INTO padezJezik VALUES ('no', 'hr'), ('ge', 'hr'), ('lo', 'hr');
INSERT INTO nazMjesec SELECT m, 'hr', 'ge', (ARRAY['siječnja', 'veljače', 'ožujka', 'travnja', 'svibnja', 'lipnja', 'srpnja',
	'kolovoza', 'rujna', 'listopada', 'studenoga', 'prosinca'])[m] FROM generate_series(1, 12) m;
INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, sifVrOrgJed, oznDrzava, postOzn, ulicaBr) VALUES (2, 1, 1, 'HR', '10000', 'Trg Republike Hrvatske 14'),
	(36, 2, 2, 'HR', '10000', 'Unska 3');
INSERT INTO nazOrgJed VALUES (2, 'hr', 'no', 'Sveučilište u Zagrebu'), (36, 'hr', 'no', 'Fakultet elektrotehnike i računarstva'),
	(36, 'hr', 'ge', 'Fakulteta elektrotehnike i računarstva');
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb');
INSERT INTO nazMjesto VALUES ('hr', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'lo', 'HR', '10000', 'Zagrebu');
INSERT INTO stud (JMBAG, prezStud, imeStud, spol, OIB, datRodj, postOznRodj, oznDrzavaRodj)
	VALUES ('0036123456', 'Marić', 'Ivana', 'Ž', '69435151530', '2006-05-21', '10000', 'HR');
INSERT INTO studVU (JMBAG, sifVU) VALUES ('0036123456', 36);
INSERT INTO studStudijVU VALUES ('0036123456', 36, 'N', NULL);
INSERT INTO elUstNast VALUES ('S', 2);
INSERT INTO nazElUstNast VALUES ('S', 'hr', 'no', 'semestar'), ('S', 'hr', 'ge', 'semestra');
INSERT INTO smjer (sifSmjer, sifVU, oznElUstNast, sifTipSmjer) VALUES (3601, 36, 'S', 1);
INSERT INTO nazSmjer (sifSmjer, oznJezik, oznPadez, sifVU, nazSmjer) VALUES (3601, 'hr', 'no', 36, 'Elektrotehnika i informacijska tehnologija i Računarstvo');
INSERT INTO nazTipSmjer (sifTipSmjer, oznJezik, oznPadez, nazTipSmjer) VALUES (1, 'hr', 'no', 'prijediplomski sveučilišni studij');
INSERT INTO upisGodine (JMBAG, sifVU, paralelniStudij, akGodina, nastGodina, oznNacIzvStudij, oznVrUpisniList) VALUES ('0036123456', 36, 'N', 2025, 1, 'R', 'A');
INSERT INTO upisSmjer (JMBAG, sifVU, paralelniStudij, akGodina, sifSmjer, rbrIspisGrupa, rbrIspisSmjer, dioStudija) VALUES ('0036123456', 36, 'N', 2025, 3601, 1, 1, 1);
INSERT INTO svrhaPotvrdeJezik VALUES (1, 'hr', 'ostvarivanja prava iz zdravstvenog osiguranja');
INSERT INTO paramPotvrdaVU (sifVU, oznJezik, naslovPotpisnika, imePotpisnika) VALUES (36, 'hr', 'Prodekanica za nastavu', 'izv. prof. dr. sc. Ana Anić');

INSERT INTO potvrdaTempl VALUES (1, 'hr', 36, $t$<potvrda>
	<datasource name="zagOrgJed"/><datasource name="adresaVU"/>
	<datasource name="osobniPodaciStud"/><datasource name="datumRodStud" padez="ge"/><datasource name="mjestoRodStud" padez="lo"/>
	<datasource name="nazivVU" padez="ge"/><datasource name="upisniPodaci"/>
	<datasource name="sviSmjeroviStud" padezNazTipSmjer="no" padezNazSmjer="no"/><datasource name="svrhaPotvrde"/>
	<datasource name="mjestoIzdavanja" padez="lo"/><datasource name="datumIzdavanja" padez="ge"/><datasource name="paramPotvrdaVU"/>
</potvrda>$t$, $t$<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
<xsl:template match="/potvrda">
<xsl:variable name="a"><xsl:if test="osobniPodaciStud/spol = 'Ž'">a</xsl:if></xsl:variable>
<fo:root font-family="DejaVu Sans" font-size="11pt">
	<fo:layout-master-set><fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2.5cm">
		<fo:region-body/></fo:simple-page-master></fo:layout-master-set>
	<fo:page-sequence master-reference="A4"><fo:flow flow-name="xsl-region-body">
		<xsl:for-each select="zagOrgJed/nazOrgJed"><fo:block font-weight="bold"><xsl:value-of select="."/></fo:block></xsl:for-each>
		<fo:block><xsl:value-of select="adresaVU"/></fo:block>
		<fo:block font-size="16pt" font-weight="bold" text-align="center" space-before="2cm" space-after="1cm">POTVRDA</fo:block>
		<fo:block text-align="justify" line-height="1.5">Potvrđuje se da je <xsl:value-of select="osobniPodaciStud/imeStud"/>
			<xsl:text> </xsl:text><xsl:value-of select="osobniPodaciStud/prezStud"/> (JMBAG <xsl:value-of select="osobniPodaciStud/JMBAG"/>),
			rođen<xsl:value-of select="$a"/><xsl:text> </xsl:text><xsl:value-of select="concat(datumRodStud/rbrDan, '. ', datumRodStud/nazMjesec, ' ',
			datumRodStud/rbrGodina, '.')"/> u <xsl:value-of select="mjestoRodStud"/>, u akademskoj godini <xsl:value-of
			select="concat(upisniPodaci/akGodinaOd, './', upisniPodaci/akGodinaDo, '.')"/> upisan<xsl:value-of select="$a"/> kao redovit<xsl:choose>
			<xsl:when test="$a = 'a'">a studentica</xsl:when><xsl:otherwise>i student</xsl:otherwise></xsl:choose><xsl:text> </xsl:text>
			<xsl:value-of select="upisniPodaci/nastGodina"/>. godine (<xsl:value-of select="upisniPodaci/upisanElUstNast"/>. semestra) studija
			<xsl:value-of select="upisaniSmjerovi/smjer[1]/nazSmjer"/> (<xsl:value-of select="upisaniSmjerovi/smjer[1]/nazTipSmjer"/>)
			<xsl:value-of select="nazivVU"/>.</fo:block>
		<fo:block space-before="0.5cm">Potvrda se izdaje radi <xsl:value-of select="svrhaPotvrde"/>.</fo:block>
		<fo:block space-before="1cm">U <xsl:value-of select="mjestoIzdavanja"/>, <xsl:value-of select="concat(datumIzdavanja/rbrDan, '. ',
			datumIzdavanja/nazMjesec, ' ', datumIzdavanja/rbrGodina, '.')"/></fo:block>
		<fo:block text-align="end" space-before="1cm"><xsl:value-of select="paramPotvrdaVU/naslovPotpisnika"/></fo:block>
		<fo:block text-align="end"><xsl:value-of select="paramPotvrdaVU/imePotpisnika"/></fo:block>
	</fo:flow></fo:page-sequence>
</fo:root>
</xsl:template>
</xsl:stylesheet>$t$);
