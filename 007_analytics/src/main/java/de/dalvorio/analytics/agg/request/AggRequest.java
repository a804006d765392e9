/*
 * Adds a list of aggregation definitions to the index-type selection of DataRequest, each
 * definition validated through @Valid.
 */
package de.dalvorio.analytics.agg.request;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;

public class AggRequest extends DataRequest {

    @Valid
	private List<AggDefinition> aggs;

	public AggRequest() {
		super();
	}

	public AggRequest(Set<FilteredIndexTypeContainer> types, List<AggDefinition> aggs) {
		super(types);
		this.aggs = aggs;
	}

	public List<AggDefinition> getAggs() {
        return aggs;
    }

	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so a later add or remove on
	 * getAggs() throws UnsupportedOperationException.
	 */
	public void setAggsArray(AggDefinition... aggs) {
		setAggs(Arrays.asList(aggs));
	}

	public void setAggs(List<AggDefinition> aggs) {
		this.aggs = aggs;
	}

}
