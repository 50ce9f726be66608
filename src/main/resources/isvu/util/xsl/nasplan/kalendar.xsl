<?xml version="1.0" encoding="UTF-8"?>
<!-- The calendar of a unit (KalendarXmlReport) as HTML: a table per month, a row per day with its types.
     HtmlCalendar writes the types to show into select="UVJET"; with web=true each day links to its day view.
     The classes vrDanN are those of kalendarCss.xsl. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="web" select="'false'"/>

	<xsl:template match="/kalendar">
		<html>
			<head><title><xsl:value-of select="orgJed/@nazOrgJed"/></title></head>
			<body>
				<h1><xsl:value-of select="orgJed/@nazOrgJed"/></h1>
				<xsl:for-each select="orgJed/mjesec">
					<h2><xsl:value-of select="concat(@nazMjesec, ' ', @rbrGodina, '.')"/></h2>
					<table>
						<xsl:for-each select="dan">
							<tr>
								<td>
									<xsl:choose>
										<xsl:when test="$web = 'true'">
											<a href="?datum={../@rbrGodina}{format-number(../@rbrMjesec, '00')}{format-number(@rbrDanMjesec, '00')}">
												<xsl:value-of select="concat(@rbrDanMjesec, '.')"/>
											</a>
										</xsl:when>
										<xsl:otherwise><xsl:value-of select="concat(@rbrDanMjesec, '.')"/></xsl:otherwise>
									</xsl:choose>
								</td>
								<xsl:for-each select="UVJET">
									<td class="vrDan{@sifVrDan}">
										<xsl:value-of select="/kalendar/dozvoljeneVrsteDana/vrDan[@sifVrDan = current()/@sifVrDan]/opisVrDan"/>
									</td>
								</xsl:for-each>
							</tr>
						</xsl:for-each>
					</table>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
