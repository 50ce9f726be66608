<?xml version="1.0" encoding="UTF-8"?>
<!-- The style sheet of the calendar pages (kalendar.xsl, dan.xsl): a class vrDanN per type of day. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/kalendar">
		<xsl:for-each select="dozvoljeneVrsteDana/vrDan">
			<xsl:value-of select="concat('.vrDan', @sifVrDan, ' { font-family: ', atributiPrikaza/@fontName,
				'; font-style: ', atributiPrikaza/@fontStyle, '; color: ', atributiPrikaza/@fgColor,
				'; background-color: ', atributiPrikaza/@bgColor, '; }&#10;')"/>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
