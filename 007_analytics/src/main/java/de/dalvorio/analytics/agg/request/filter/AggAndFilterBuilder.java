/*
 * Conjunction filter whose children live in one list stored under the "filters" key of the and
 * map. Every access goes through getOrInitFilters, so the list is created on first use and the
 * same instance is returned afterwards.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AggAndFilterBuilder extends AggCompoundFilterBuilder {
	
	private static final long serialVersionUID = -6388931985536962634L;
	
	protected static final String FILTERS_KEY = "filters";
	
	protected Map<String, List<AggFilterBuilder>> and = new LinkedHashMap<String, List<AggFilterBuilder>>();

	public AggAndFilterBuilder() {
	}

	/**
	 * Package-private; the and factory and AggNestedAndFilterBuilder call it and stamp filterType
	 * themselves through withType.
	 */
	AggAndFilterBuilder(AggFilterBuilder... filterBuilders) {
		add(Arrays.asList(filterBuilders));
	}
	
	public Map<String, List<AggFilterBuilder>> getAnd() {
		return and;
	}

	public void setAnd(Map<String, List<AggFilterBuilder>> and) {
		this.and = and;
	}

	@Override
	public List<AggFilterBuilder> getChildren() {
		// Returns the live list, and merely reading it inserts an empty list into the map.
		return getOrInitFilters(and, FILTERS_KEY);
	}
	
	@Override
	public AggAndFilterBuilder add(AggFilterBuilder filterBuilder) {
		getOrInitFilters(and, FILTERS_KEY).add(filterBuilder);
		return this;
	}
	
	@Override
	public AggAndFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders) {
		removeInstances(getOrInitFilters(and, FILTERS_KEY), filterBuilders);
		return this;
	}
	
	@Override
	public AggAndFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders) {
		// Appends in order with no deduplication, so a builder added twice appears twice.
		getOrInitFilters(and, FILTERS_KEY).addAll(filterBuilders);
		return this;
	}

}
