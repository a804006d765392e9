<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/results">
    <xsl:text>id</xsl:text>
    <xsl:for-each select="result[1]/answer">;<xsl:value-of select="@question"/></xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="result">
      <xsl:value-of select="@id"/>
      <xsl:for-each select="answer">;<xsl:value-of select="."/></xsl:for-each>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
