<?xml version="1.0" encoding="UTF-8"?>
<!-- Charge statements (RjesenjeZaduzenja): each <zaduzenje> of the data XML <studomatReportTemplate> on its own page,
     as XSL-FO, plainest form. The amount comes in kuna before the euro (prijeEura 1), else in euro. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/studomatReportTemplate">
    <fo:root font-family="DejaVu Sans" font-size="10pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <xsl:apply-templates select="zaduzenje"/>
          <xsl:if test="not(zaduzenje)"><fo:block>Nema zaduženja.</fo:block></xsl:if>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="zaduzenje">
    <fo:block>
      <xsl:if test="position() &gt; 1"><xsl:attribute name="break-before">page</xsl:attribute></xsl:if>
      <xsl:variable name="param" select="potvrda/paramPotvrdaVU"/>
      <xsl:if test="string($param/datotekaSaLogom)">
        <fo:block><fo:external-graphic src="{$param/datotekaSaLogom}" content-height="{$param/logoHeight}px"/></fo:block>
      </xsl:if>
      <xsl:for-each select="potvrda/zagOrgJed/nazOrgJed">
        <fo:block font-weight="bold"><xsl:value-of select="."/></fo:block>
      </xsl:for-each>
      <fo:block space-before="3mm"><xsl:value-of select="potvrda/mjestoIzdavanja"/>, <xsl:apply-templates select="potvrda/datumIzdavanja"/></fo:block>
      <fo:block font-size="14pt" font-weight="bold" text-align="center" space-before="8mm" space-after="6mm">ISPIS ZADUŽENJA</fo:block>

      <xsl:variable name="s" select="student"/>
      <fo:block>Student: <xsl:value-of select="concat($s/studVU/imeStud, ' ', $s/studVU/prezStud)"/>, JMBAG <xsl:value-of select="$s/studVU/JMBAG"/>,
        spol <xsl:value-of select="$s/studVU/spol"/>, šifra ustanove <xsl:value-of select="$s/studVU/sifVU"/></fo:block>
      <fo:block>Rođen(a) <xsl:apply-templates select="$s/datumRodStud"/> u <xsl:value-of select="$s/mjestoRodStud"/>, <xsl:value-of select="$s/drzavaRodStud"/></fo:block>

      <xsl:variable name="u" select="upis"/>
      <fo:block space-before="3mm">Upisan(a) na <xsl:value-of select="$u/nazivVU"/>
        <xsl:if test="$param/ispisNazMjestoUzNazVU = 'D'"> u <xsl:value-of select="$u/mjestoIzdavanja"/></xsl:if>
        kao <xsl:value-of select="$u/nacIzvStudij"/> student, u <xsl:value-of select="$u/upisniPodaci/nastGodina"/>. godinu studija
        akademske godine <xsl:value-of select="concat($u/upisniPodaci/akGodinaOd, './', $u/upisniPodaci/akGodinaDo)"/>.
        (upisan <xsl:value-of select="concat($u/upisniPodaci/upisanElUstNast, '. ', $u/upisniPodaci/nazElUstNastUpisan)"/> od ukupno
        <xsl:value-of select="concat($u/upisniPodaci/ukupnoElUstNast, ' ', $u/upisniPodaci/nazElUstNastUk)"/>)</fo:block>
      <xsl:for-each select="$u/upisaniSmjerovi/smjer">
        <xsl:sort select="@rbrIspisGrupa" data-type="number"/>
        <xsl:sort select="@rbrIspisSmjer" data-type="number"/>
        <fo:block><xsl:value-of select="concat(nazTipSmjer, ': ', nazSmjer, ' (šifra ', sifSmjer, ', tip ', sifTipSmjer, ')')"/></fo:block>
      </xsl:for-each>

      <xsl:apply-templates select="ispisZaduzenja"/>

      <fo:block space-before="10mm" text-align="end"><xsl:value-of select="$param/naslovPotpisnika"/></fo:block>
      <xsl:if test="string($param/datotekaSaPotpisom)">
        <fo:block text-align="end"><fo:external-graphic src="{$param/datotekaSaPotpisom}"/></fo:block>
      </xsl:if>
      <fo:block text-align="end"><xsl:value-of select="$param/imePotpisnika"/></fo:block>
    </fo:block>
  </xsl:template>

  <xsl:template match="ispisZaduzenja">
    <fo:block space-before="5mm" font-weight="bold">Podaci za uplatu</fo:block>
    <xsl:choose>
      <xsl:when test="prijeEura = 1">
        <fo:block>Iznos: <xsl:value-of select="iznosKN"/> kn (<xsl:value-of select="iznosEUR"/> EUR)</fo:block>
      </xsl:when>
      <xsl:otherwise>
        <fo:block>Iznos: <xsl:value-of select="iznosEUR"/> EUR (<xsl:value-of select="iznosKN"/> kn)</fo:block>
      </xsl:otherwise>
    </xsl:choose>
    <fo:block>Račun primatelja: <xsl:value-of select="ziroRacun"/></fo:block>
    <fo:block>Model i poziv na broj: <xsl:value-of select="concat(model, ' ', pozivNaBroj)"/></fo:block>
    <fo:block>Šifra namjene: <xsl:value-of select="sifNamjena"/></fo:block>
    <fo:block>Opis plaćanja: <xsl:value-of select="svrhaUplate"/></fo:block>
  </xsl:template>

  <!-- A date: day, month name and year, then the date (and the time) in figures. -->
  <xsl:template match="datumIzdavanja | datumRodStud">
    <xsl:value-of select="concat(rbrDan, '. ', nazMjesec, ' ', rbrGodina, '. (', datum)"/>
    <xsl:if test="string(vrijeme)"><xsl:value-of select="concat(' ', vrijeme)"/></xsl:if>)
  </xsl:template>
</xsl:stylesheet>
