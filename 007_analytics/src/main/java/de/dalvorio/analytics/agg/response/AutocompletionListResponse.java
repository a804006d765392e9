package de.dalvorio.analytics.agg.response;

import java.util.Set;

/**
 * Represents the response for an autocompletion list query.
 * 
 */
public class AutocompletionListResponse {

	/**
	 * The query hit suggestions.
	 */
	private Set<HighlightedText> queryHits;
	private AutocompletionListMetaResponse meta;

	/**
	 * The lower-case h makes bean-based mappers see the property as queryhits, not queryHits.
	 */
	public Set<HighlightedText> getQueryhits() {
		return queryHits;
	}

	/**
	 * As a Set, hits with equal raw and highlighted text collapse into one entry.
	 */
	public void setQueryhits(Set<HighlightedText> queryHits) {
		this.queryHits = queryHits;
	}

	public AutocompletionListMetaResponse getMeta() {
		return meta;
	}

	public void setMeta(AutocompletionListMetaResponse meta) {
		this.meta = meta;
	}
}
