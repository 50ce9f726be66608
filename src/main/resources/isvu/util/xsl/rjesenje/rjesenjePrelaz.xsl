<?xml version="1.0" encoding="UTF-8"?>
<!-- The transfer decision (RjesenjePrelaz): the data XML <studomatReportTemplate> as XSL-FO, plainest form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:variable name="param" select="/studomatReportTemplate/potvrda/paramPotvrdaVU"/>
  <xsl:variable name="ects" select="$param/ispisECTSbodova = 'D'"/>

  <xsl:template match="/studomatReportTemplate">
    <fo:root font-family="DejaVu Sans" font-size="10pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <xsl:apply-templates select="potvrda"/>
          <fo:block font-size="14pt" font-weight="bold" text-align="center" space-before="8mm" space-after="6mm">RJEŠENJE o prijelazu</fo:block>
          <xsl:apply-templates select="student"/>
          <xsl:apply-templates select="upis"/>
          <fo:block font-weight="bold" space-before="5mm">Priznati predmeti</fo:block>
          <xsl:apply-templates select="prijepisOcjena"/>
          <fo:block font-weight="bold" space-before="5mm">Predmeti koje student mora položiti</fo:block>
          <xsl:apply-templates select="prijepisNepolozPredmeta"/>
          <xsl:apply-templates select="prosjekOcjenaStudij"/>
          <fo:block space-before="3mm"><xsl:value-of select="iznosSkolarinaECTSBod/tekstSkolarina"/></fo:block>
          <xsl:apply-templates select="$param"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="potvrda">
    <xsl:if test="string(paramPotvrdaVU/datotekaSaLogom)">
      <fo:block><fo:external-graphic src="{paramPotvrdaVU/datotekaSaLogom}" content-height="{paramPotvrdaVU/logoHeight}px"/></fo:block>
    </xsl:if>
    <xsl:for-each select="zagOrgJed/nazOrgJed">
      <fo:block font-weight="bold"><xsl:value-of select="."/></fo:block>
    </xsl:for-each>
    <fo:block space-before="3mm">Broj: <xsl:value-of select="paramPotvrdaVU/prefiksBrojPotvrde"/><xsl:value-of select="../upis/upisniPodaci/brojRjesenje"/></fo:block>
    <fo:block><xsl:value-of select="mjestoIzdavanja"/>, <xsl:apply-templates select="datumIzdavanja"/></fo:block>
  </xsl:template>

  <!-- A date: day, month name and year, then the date (and the time) in figures. -->
  <xsl:template match="datumIzdavanja | datumRodStud">
    <xsl:value-of select="concat(rbrDan, '. ', nazMjesec, ' ', rbrGodina, '. (', datum)"/>
    <xsl:if test="string(vrijeme)"><xsl:value-of select="concat(' ', vrijeme)"/></xsl:if>)
  </xsl:template>

  <xsl:template match="student">
    <fo:block>Student: <xsl:value-of select="concat(studVU/imeStud, ' ', studVU/prezStud)"/>, JMBAG <xsl:value-of select="studVU/JMBAG"/>,
      spol <xsl:value-of select="studVU/spol"/>, šifra ustanove <xsl:value-of select="studVU/sifVU"/></fo:block>
    <fo:block>Rođen(a) <xsl:apply-templates select="datumRodStud"/> u <xsl:value-of select="mjestoRodStud"/>, <xsl:value-of select="drzavaRodStud"/></fo:block>
  </xsl:template>

  <xsl:template match="upis">
    <fo:block space-before="3mm">Upisuje se na <xsl:value-of select="nazivVU"/>
      <xsl:if test="/studomatReportTemplate/potvrda/paramPotvrdaVU/ispisNazMjestoUzNazVU = 'D'"> u <xsl:value-of select="mjestoIzdavanja"/></xsl:if>
      kao <xsl:value-of select="nacIzvStudij"/> student, u <xsl:value-of select="upisniPodaci/nastGodina"/>. godinu studija
      akademske godine <xsl:value-of select="concat(upisniPodaci/akGodinaOd, './', upisniPodaci/akGodinaDo)"/>.
      (upisan <xsl:value-of select="concat(upisniPodaci/upisanElUstNast, '. ', upisniPodaci/nazElUstNastUpisan)"/> od ukupno
      <xsl:value-of select="concat(upisniPodaci/ukupnoElUstNast, ' ', upisniPodaci/nazElUstNastUk)"/>)</fo:block>
    <xsl:for-each select="upisaniSmjerovi/smjer">
      <xsl:sort select="@rbrIspisGrupa" data-type="number"/>
      <xsl:sort select="@rbrIspisSmjer" data-type="number"/>
      <fo:block><xsl:value-of select="concat(nazTipSmjer, ': ', nazSmjer, ' (šifra ', sifSmjer, ', tip ', sifTipSmjer, ')')"/></fo:block>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="prijepisOcjena[not(ocjena)] | prijepisNepolozPredmeta[not(predmet)]">
    <fo:block>-</fo:block>
  </xsl:template>

  <xsl:template match="prijepisOcjena">
    <fo:table table-layout="fixed" width="100%" font-size="8pt" border="0.5pt solid black">
      <fo:table-header>
        <fo:table-row font-weight="bold">
          <xsl:call-template name="celije"><xsl:with-param name="tekst" select="'Rbr.|Šifra|Predmet|Sati 1.|Sati 2.|ECTS|Datum|Ocjena|U prosjek|Polaže se|'"/></xsl:call-template>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:for-each select="ocjena">
          <fo:table-row>
            <xsl:call-template name="celije">
              <xsl:with-param name="tekst" select="concat(rbrOcjena, '|', sifPred, '|', nazPred, '|', satiUkupno1, '|', satiUkupno2, '|', ectsBod, '|',
                datumIspit, '|', nazOcjena, ' (', kratOcjena, ')|', ulaziProsjek, '|', polazeSe, '|')"/>
            </xsl:call-template>
          </fo:table-row>
        </xsl:for-each>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template match="prijepisNepolozPredmeta">
    <fo:table table-layout="fixed" width="100%" font-size="8pt" border="0.5pt solid black">
      <fo:table-header>
        <fo:table-row font-weight="bold">
          <xsl:call-template name="celije"><xsl:with-param name="tekst" select="'Rbr.|Šifra|Predmet|Sati 1.|Sati 2.|ECTS|'"/></xsl:call-template>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:for-each select="predmet">
          <fo:table-row>
            <xsl:call-template name="celije">
              <xsl:with-param name="tekst" select="concat(rbrPred, '|', sifPred, '|', nazPred, '|', satiUkupno1, '|', satiUkupno2, '|', ectsBod, '|')"/>
            </xsl:call-template>
          </fo:table-row>
        </xsl:for-each>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <!-- One cell per '|'-ended part of the text; the ECTS column only where the institution prints ECTS credits. -->
  <xsl:template name="celije">
    <xsl:param name="tekst"/>
    <xsl:param name="stupac" select="1"/>
    <xsl:if test="$tekst != ''">
      <xsl:if test="$stupac != 6 or $ects">
        <fo:table-cell padding="1pt"><fo:block><xsl:value-of select="substring-before($tekst, '|')"/></fo:block></fo:table-cell>
      </xsl:if>
      <xsl:call-template name="celije">
        <xsl:with-param name="tekst" select="substring-after($tekst, '|')"/>
        <xsl:with-param name="stupac" select="$stupac + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template match="prosjekOcjenaStudij">
    <fo:block space-before="3mm">Prosjek priznatih ocjena: <xsl:value-of select="prosjekOcjena"/>
      <xsl:if test="$ects">; priznato ECTS bodova: <xsl:value-of select="sumaEctsBod"/> od <xsl:value-of select="sumaEctsBodOcekivano"/></xsl:if></fo:block>
  </xsl:template>

  <xsl:template match="paramPotvrdaVU">
    <fo:block space-before="10mm" text-align="end"><xsl:value-of select="naslovPotpisnika"/></fo:block>
    <xsl:if test="string(datotekaSaPotpisom)">
      <fo:block text-align="end"><fo:external-graphic src="{datotekaSaPotpisom}"/></fo:block>
    </xsl:if>
    <fo:block text-align="end"><xsl:value-of select="imePotpisnika"/></fo:block>
  </xsl:template>
</xsl:stylesheet>
