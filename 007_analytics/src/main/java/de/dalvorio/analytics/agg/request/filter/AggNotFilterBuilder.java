/*
 * Negation of a single child filter held in the not field; add replaces that child and remove
 * clears it, so the builder never has more than one child.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.List;

public class AggNotFilterBuilder extends AggCompoundFilterBuilder {
	
	private static final long serialVersionUID = 7484306163079842418L;
	
	private AggFilterBuilder not;

	public AggNotFilterBuilder() {
	}

	AggNotFilterBuilder(AggFilterBuilder filterBuilder) {
		not = filterBuilder;
	}

	public AggFilterBuilder getNot() {
		return not;
	}

	public void setNot(AggFilterBuilder not) {
		this.not = not;
	}
	
	@Override
	public AggFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders) {
		// Compared with equals, which the base class defines by class and filterType only, so a
		// different but equal builder also clears the child.
		if (not != null && filterBuilders.contains(not)) {
			not = null;
		}
		return this;
	}

	@Override
	public AggFilterBuilder add(AggFilterBuilder filterBuilder) {
		not = filterBuilder;
		return this;
	}
	
	@Override
	public AggFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders) {
		for (AggFilterBuilder filterBuilder : filterBuilders) {
			// Only the last element is kept; an empty list leaves the child unchanged.
			not = filterBuilder;
		}
		return this;
	}
	
	@Override
	public List<AggFilterBuilder> getChildren() {
		List<AggFilterBuilder> children = new ArrayList<AggFilterBuilder>();
		if (not != null) {
			children.add(not);
		}
		return children;
	}

}
