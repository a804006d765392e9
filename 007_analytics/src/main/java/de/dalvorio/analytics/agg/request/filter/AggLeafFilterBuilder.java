/*
 * Base for filters on a single field, exposing its name through getFieldName, which @JsonIgnore
 * keeps out of the JSON.
 */
package de.dalvorio.analytics.agg.request.filter;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class AggLeafFilterBuilder extends AggFilterBuilder {

	private static final long serialVersionUID = 6442862003173311243L;

	@JsonIgnore
	public abstract String getFieldName();

}
