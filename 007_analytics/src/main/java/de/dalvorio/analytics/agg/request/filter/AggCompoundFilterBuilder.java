/*
 * Base for filters that hold other filters, declaring add and remove for single builders or lists
 * and sharing two helpers for child lists kept in a map.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class AggCompoundFilterBuilder extends AggFilterBuilder {

	private static final long serialVersionUID = -3351600496168339678L;

	@JsonIgnore
	public abstract AggFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders);
	
	@JsonIgnore
	public abstract AggFilterBuilder add(AggFilterBuilder filterBuilder);
	
	@JsonIgnore
	public abstract AggFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders);
	
	/**
	 * Creates and stores the list on first use, so callers always mutate the list held in the map;
	 * a key already mapped to null returns null, because containsKey is true for it.
	 */
	protected List<AggFilterBuilder> getOrInitFilters(Map<String, List<AggFilterBuilder>> filtersMap, String key) {
		List<AggFilterBuilder> filters;
		if (!filtersMap.containsKey(key)) {
			filters = new ArrayList<AggFilterBuilder>();
			filtersMap.put(key, filters);
		} else {
			filters = filtersMap.get(key);
		}
		return filters;
	}

	/**
	 * Drops every child that is one of the given builder instances; equals compares only class and
	 * type. A builder added twice is removed completely.
	 */
	protected void removeInstances(List<AggFilterBuilder> filters, List<? extends AggFilterBuilder> filterBuilders) {
		// Removes through the iterator to avoid ConcurrentModificationException; each child is
		// checked against every given builder, so the cost is children times arguments.
		for (Iterator<AggFilterBuilder> it = filters.iterator(); it.hasNext();) {
			AggFilterBuilder child = it.next();
			for (AggFilterBuilder filterBuilder : filterBuilders) {
				if (filterBuilder == child) {
					it.remove();
					break;
				}
			}
		}
	}
	
}
