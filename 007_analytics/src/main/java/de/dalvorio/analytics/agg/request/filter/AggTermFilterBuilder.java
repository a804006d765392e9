package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementierung des Term-Filters: the field must hold one of the values.
 * 
 */
public class AggTermFilterBuilder extends AggLeafFilterBuilder {

	private static final long serialVersionUID = -5127462359134735906L;

	/**
	 * Maps the one field to its values, written as { "field": [values] }.
	 */
	private Map<String, List<Object>> terms = new LinkedHashMap<String, List<Object>>();

	public AggTermFilterBuilder() {
	}

	AggTermFilterBuilder(String field, Object... values) {
		terms.put(field, new ArrayList<Object>(Arrays.asList(values)));
	}

	@Override
	public String getFieldName() {
		return terms.isEmpty() ? null : terms.keySet().iterator().next();
	}

	@Override
	public List<? extends AggFilterBuilder> getChildren() {
		return new ArrayList<AggFilterBuilder>();
	}

	public Map<String, List<Object>> getTerms() {
		return terms;
	}

	public void setTerms(Map<String, List<Object>> terms) {
		this.terms = terms;
	}
}
