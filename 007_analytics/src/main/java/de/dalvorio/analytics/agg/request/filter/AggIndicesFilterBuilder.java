/*
 * Filter limited to one or more named indices, holding a single child filter inside an
 * IndicesFilterContainer. Adding replaces that child instead of accumulating, and every mutator
 * does nothing while the container is null, as it is after the no-arg constructor.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.List;

public class AggIndicesFilterBuilder extends AggCompoundFilterBuilder {
	
	private static final long serialVersionUID = -4213037225818513217L;
	
	protected IndicesFilterContainer indices;
	
	public AggIndicesFilterBuilder() {
	}
	
	AggIndicesFilterBuilder(String index, AggFilterBuilder filterBuilder) {
		this.indices = new IndicesFilterContainer(index, filterBuilder);
	}
	
	AggIndicesFilterBuilder(List<String> indices, AggFilterBuilder filterBuilder) {
		this.indices = new IndicesFilterContainer(indices, filterBuilder);
	}
	
	public IndicesFilterContainer getIndices() {
		return indices;
	}

	public void setIndices(IndicesFilterContainer indices) {
		this.indices = indices;
	}

	@Override
	public AggFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders) {
		// contains compares with equals, so any builder of the same class and filterType clears
		// the child, not only the identical instance.
		if (indices != null && filterBuilders.contains(indices.getFilter())) {
			indices.setFilter(null);
		}
		return this;
	}

	@Override
	public AggFilterBuilder add(AggFilterBuilder filterBuilder) {
		if (indices != null) {
			indices.setFilter(filterBuilder);
		}
		return this;
	}

	@Override
	public AggFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders) {
		if (indices != null) {
			// Each element overwrites the one before, so only the last remains; an empty list
			// changes nothing.
			for (AggFilterBuilder filterBuilder : filterBuilders) {
				indices.setFilter(filterBuilder);
			}
		}
		return this;
	}

	@Override
	public List<? extends AggFilterBuilder> getChildren() {
		// A fresh list of zero or one element; editing it does not affect the builder.
		List<AggFilterBuilder> children = new ArrayList<AggFilterBuilder>();
		if (indices != null && indices.getFilter() != null) {
			children.add(indices.getFilter());
		}
		return children;
	}

}
