package de.dalvorio.analytics.agg.request.filter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementierung der or-Logik, um die internen {@link AggFilterBuilder} mit der
 * <code>or</code>-Logik zu verknuepfen.
 * 
 */
public class AggOrFilterBuilder extends AggCompoundFilterBuilder {

	private static final long serialVersionUID = 1685333144583886842L;
	private static final String FILTERS_KEY = "filters";

	/**
	 * All children are kept in the single list under FILTERS_KEY. The LinkedHashMap keeps its keys
	 * in insertion order when the map is walked.
	 */
	private Map<String, List<AggFilterBuilder>> or = new LinkedHashMap<String, List<AggFilterBuilder>>();

	/**
	 * Leerer Konstruktor.
	 */
	public AggOrFilterBuilder() {
	}

	/**
	 * Konstruktor mit expliziter Uebergabe der {@link AggFilterBuilder}.
	 * 
	 * @param filterBuilders
	 *            die Filter, die mit der <code>or</code>-Logik verkettet
	 *            werden
	 */
	AggOrFilterBuilder(AggFilterBuilder... filterBuilders) {
		// Arrays.asList wraps the varargs array so that the list overload adds every builder in
		// the order given.
		add(Arrays.asList(filterBuilders));
	}

	public Map<String, List<AggFilterBuilder>> getOr() {
		return or;
	}

	public void setOr(Map<String, List<AggFilterBuilder>> or) {
		// This replaces the whole map, so children added earlier are no longer reached through
		// getChildren.
		this.or = or;
	}

	@Override
	public List<AggFilterBuilder> getChildren() {
		return getOrInitFilters(or, FILTERS_KEY);
	}

	@Override
	public AggOrFilterBuilder add(AggFilterBuilder filterBuilder) {
		getOrInitFilters(or, FILTERS_KEY).add(filterBuilder);
		return this;
	}

	@Override
	public AggFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders) {
		getOrInitFilters(or, FILTERS_KEY).addAll(filterBuilders);
		return this;
	}

	@Override
	public AggOrFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders) {
		removeInstances(getOrInitFilters(or, FILTERS_KEY), filterBuilders);
		return this;
	}
}
