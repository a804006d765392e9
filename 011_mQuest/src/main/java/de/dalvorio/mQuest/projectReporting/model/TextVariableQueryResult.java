/*
 * Pairs a query outcome marker with the array of highlighted text hits returned for a text
 * variable. Both are set and read independently.
 */
package de.dalvorio.mQuest.projectReporting.model;

import de.dalvorio.analytics.agg.response.HighlightedText;

public class TextVariableQueryResult {

	private TextVariableQueryResultMeta metaData;

	private HighlightedText[] hits;

	public TextVariableQueryResultMeta getMetaData() {
		return metaData;
	}

	public void setMetaData(TextVariableQueryResultMeta metaData) {
		this.metaData = metaData;
	}

	public HighlightedText[] getHits() {
		return hits;
	}

	public void setHits(HighlightedText[] hits) {
		this.hits = hits;
	}
}
