<?xml version="1.0" encoding="UTF-8"?>
<!-- One day of the calendar (KalendarXmlReport) as HTML: the day given by the parameters mjesec and dan
     and its types. HtmlCalendar writes the types to show into select="UVJET". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="mjesec"/>
	<xsl:param name="dan"/>

	<xsl:template match="/kalendar">
		<html>
			<body>
				<xsl:apply-templates select="orgJed/mjesec[@rbrMjesec = $mjesec]/dan[@rbrDanMjesec = $dan]"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="dan">
		<xsl:variable name="vrste" select="UVJET"/>
		<h1><xsl:value-of select="concat(@rbrDanMjesec, '. ', ../@nazMjesec, ' ', ../@rbrGodina, '.')"/></h1>
		<ul>
			<xsl:for-each select="$vrste">
				<li class="vrDan{@sifVrDan}">
					<xsl:value-of select="/kalendar/dozvoljeneVrsteDana/vrDan[@sifVrDan = current()/@sifVrDan]/opisVrDan"/>
				</li>
			</xsl:for-each>
		</ul>
	</xsl:template>
</xsl:stylesheet>
