/*
 * Carries the parameters of an autocompletion lookup: one index type, the field and rawField
 * names, the query text, optional filters, a hit limit, a slop value and highlight tags.
 * Validation requires the index type, both field names and the query; every other value falls back
 * to a default or stays null.
 */
package de.dalvorio.analytics.agg.request;

import de.dalvorio.analytics.agg.request.filter.AggFilterBuilder;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class AutocompletionListRequest {

	private static final int DEFAULT_MAX_HITS = 50;
	private static final int DEFAULT_SLOP = 15;

	@Valid
	@NotNull
	private FilteredIndexTypeContainer indexType;

	@NotNull
	@Size(min = 1)
	private String field;

	@NotNull
	@Size(min = 1)
	private String rawField;

	/**
	 * Must be non-null but, unlike the two field names, may be empty.
	 */
	@NotNull
	private String query;

	private AggFilterBuilder filters;

	/**
	 * Starts at 50; the setter does no check, so zero or negative values are stored as given.
	 */
	private int maxHits = DEFAULT_MAX_HITS;

	/**
	 * Defaults to 15 and is likewise unchecked.
	 */
	private int slop = DEFAULT_SLOP;

	/**
	 * Null unless set; the setters keep the caller's array, so later changes to that array show
	 * through.
	 */
	private String[] highlightPreTags;

	private String[] highlightPostTags;

	public FilteredIndexTypeContainer getIndexType() {
		return indexType;
	}

	public void setIndexType(FilteredIndexTypeContainer indexType) {
		this.indexType = indexType;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getRawField() {
		return rawField;
	}

	public void setRawField(String rawField) {
		this.rawField = rawField;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public AggFilterBuilder getFilters() {
		return filters;
	}

	public void setFilters(AggFilterBuilder filters) {
		this.filters = filters;
	}

	public int getMaxHits() {
		return maxHits;
	}

	public void setMaxHits(int maxHits) {
		this.maxHits = maxHits;
	}

	public int getSlop() {
		return slop;
	}

	public void setSlop(int slop) {
		this.slop = slop;
	}

	public String[] getHighlightPreTags() {
		return highlightPreTags;
	}

	public void setHighlightPreTags(String[] highlightPreTags) {
		this.highlightPreTags = highlightPreTags;
	}

	public String[] getHighlightPostTags() {
		return highlightPostTags;
	}

	public void setHighlightPostTags(String[] highlightPostTags) {
		this.highlightPostTags = highlightPostTags;
	}

}
