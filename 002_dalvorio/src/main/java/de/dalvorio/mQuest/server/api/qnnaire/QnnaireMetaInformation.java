/*
 * Serializable holder of a questionnaire's column descriptions, keyed by string.
 */
package de.dalvorio.mQuest.server.api.qnnaire;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * stores meta-information for the questionnaire-output.
 */
public class QnnaireMetaInformation implements Serializable
{
	private static final long serialVersionUID = -8332690551521909940L;

	/**
	 * Declared as LinkedHashMap rather than Map, so the type guarantees that iteration follows
	 * insertion order and columns stay in the order they were added.
	 */
	private LinkedHashMap<String, QnnaireColumnInformation> columnInformationMap;

	public LinkedHashMap<String, QnnaireColumnInformation> getColumnInformationMap()
	{
		return columnInformationMap;
	}

	public void setColumnInformationMap(LinkedHashMap<String, QnnaireColumnInformation> columnInformationMap)
	{
		this.columnInformationMap = columnInformationMap;
	}
}
