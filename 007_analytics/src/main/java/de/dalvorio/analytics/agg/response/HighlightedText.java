/*
 * Pairs a raw text with its highlighted form. Value equality over both fields lets equal pairs
 * collapse into one element of a Set, as in the query hits of an autocompletion response.
 */
package de.dalvorio.analytics.agg.response;

/**
 * Represents a highlighted search term inside a text, e.g. the search result
 * "monkey" inside the string "The monkey sits on the chair."
 * 
 */
public class HighlightedText {

	private String rawText;
	private String highlightedText;

	/**
	 * Both fields stay null until the setters fill them.
	 */
	public HighlightedText() {

	}

	public HighlightedText(String rawText, String highlightedText) {
		this.rawText = rawText;
		// Falls back to the raw text when no highlighted form is given, so ("chair", null) stores
		// "chair" in both fields; setHighlightedText has no such fallback.
		this.highlightedText = highlightedText != null ? highlightedText : rawText;
	}

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	public String getHighlightedText() {
		return highlightedText;
	}

	public void setHighlightedText(String highlightedText) {
		this.highlightedText = highlightedText;
	}

	/**
	 * Uses the same two fields as equals, so equal objects always get equal hash codes, as
	 * hash-based sets require.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((highlightedText == null) ? 0 : highlightedText.hashCode());
		result = prime * result + ((rawText == null) ? 0 : rawText.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		HighlightedText other = (HighlightedText) obj;
		if (highlightedText == null) {
			if (other.highlightedText != null) {
				return false;
			}
		} else if (!highlightedText.equals(other.highlightedText)) {
			return false;
		}
		if (rawText == null) {
			if (other.rawText != null) {
				return false;
			}
		} else if (!rawText.equals(other.rawText)) {
			return false;
		}
		return true;
	}
}
