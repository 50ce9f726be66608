<?xml version="1.0" encoding="UTF-8"?>
<!-- Zapisnik o obrani diplomskog rada: XSL-FO from the <zapisnici> document of ZapisnikODiplomskom, one page a record. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:template match="/zapisnici">
		<fo:root font-family="DejaVu Sans" font-size="11pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="20mm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:flow flow-name="xsl-region-body">
					<xsl:apply-templates select="zapisnik"/>
					<fo:block/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template match="zapisnik">
		<fo:block>
			<xsl:if test="preceding-sibling::zapisnik"><xsl:attribute name="break-before">page</xsl:attribute></xsl:if>
			<fo:block font-weight="bold"><xsl:value-of select="orgJed/nazNadOrgJedVeliko"/></fo:block>
			<fo:block font-weight="bold"><xsl:value-of select="orgJed/nazOrgJedVeliko"/></fo:block>
			<fo:block font-size="14pt" font-weight="bold" text-align="center" space-before="10mm" space-after="8mm">
				ZAPISNIK O OBRANI DIPLOMSKOG RADA</fo:block>
			<xsl:for-each select="stud">
				<fo:block>Student: <xsl:value-of select="concat(osobniPodaci/imeStud, ' ', osobniPodaci/prezStud)"/>
					(JMBAG <xsl:value-of select="osobniPodaci/JMBAG"/>), rođen/a <xsl:value-of
					select="concat(osobniPodaci/danRod, '. ', osobniPodaci/mjesecRod, ' ', osobniPodaci/godinaRod, '.')"/>
					u <xsl:value-of select="osobniPodaci/nazMjestoRodDativ"/></fo:block>
				<xsl:for-each select="smjerovi/smjer">
					<fo:block><xsl:value-of select="nazTipSmjerNominativ"/>: <xsl:value-of select="nazSmjer"/></fo:block>
				</xsl:for-each>
				<fo:block space-before="4mm">Naslov rada: <xsl:for-each select="diplomskiZadatak/naslovTema/redak">
					<xsl:value-of select="."/><xsl:text> </xsl:text></xsl:for-each></fo:block>
				<fo:block>Mentor: <xsl:value-of select="diplomskiZadatak/mentor"/></fo:block>
				<fo:block>Broj zapisnika: <xsl:value-of select="diplomskiZadatak/brojZapisnika"/>,
					datum obrane: <xsl:value-of select="diplomskiZadatak/danasnjiDatum"/></fo:block>
				<fo:block space-before="4mm">Povjerenstvo:</fo:block>
				<xsl:for-each select="komisija/clan">
					<fo:block start-indent="10mm"><xsl:value-of select="position()"/>. <xsl:value-of select="."/></fo:block>
				</xsl:for-each>
			</xsl:for-each>
			<fo:block space-before="10mm">U <xsl:value-of select="orgJed/nazMjestoOrgJedGen"/>, <xsl:value-of select="stud/diplomskiZadatak/danasnjiDatum"/></fo:block>
			<fo:block>Dekan: <xsl:value-of select="orgJed/dekan"/></fo:block>
		</fo:block>
	</xsl:template>
</xsl:stylesheet>
