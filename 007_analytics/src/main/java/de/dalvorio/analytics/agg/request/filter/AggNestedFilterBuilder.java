/*
 * Filter applied under a nested path, keeping one inner filter and the path in a
 * NestedFilterContainer. Adding replaces the inner filter, and equality extends the base class
 * check with the container, so two nested filters differ as the container's equals decides.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.List;

public class AggNestedFilterBuilder extends AggCompoundFilterBuilder {

	private static final long serialVersionUID = -6097179608013136223L;

	/**
	 * Created eagerly so that setPath and the mutators work right after the no-arg constructor.
	 */
	private NestedFilterContainer nested = new NestedFilterContainer();

	public AggNestedFilterBuilder() {
	}

	public AggNestedFilterBuilder(AggFilterBuilder aggFilterBuilder) {
		setNestedFilter(aggFilterBuilder);
	}

	@Override
	public AggNestedFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders) {

		AggFilterBuilder filter = nested.getFilter();

		// Matches through equals, so an equal but distinct builder also clears the inner filter.
		if (filter != null && filterBuilders.contains(filter)) {
			setNestedFilter(null);
		}

		return this;
	}

	@Override
	public AggNestedFilterBuilder add(AggFilterBuilder filterBuilder) {
		setNestedFilter(filterBuilder);
		return this;
	}

	@Override
	public AggFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders) {
		// Each element replaces the one before, leaving only the last; an empty list changes
		// nothing.
		for (AggFilterBuilder filterBuilder : filterBuilders) {
			setNestedFilter(filterBuilder);
		}
		return this;
	}

	@Override
	public List<? extends AggFilterBuilder> getChildren() {
		List<AggFilterBuilder> children = new ArrayList<AggFilterBuilder>();
		AggFilterBuilder nestedFilter = nested.getFilter();
		if (nestedFilter != null) {
			children.add(nestedFilter);
		}
		return children;
	}

	/**
	 * Casts whatever filter the container holds. Anything other than an AggAndFilterBuilder throws
	 * ClassCastException here.
	 */
	protected AggAndFilterBuilder getNestedFilter() {
		return (AggAndFilterBuilder) nested.getFilter();
	}

	public void setNestedFilter(AggFilterBuilder filter) {
		nested.setFilter(filter);
	}

	public NestedFilterContainer getNested() {
		return nested;
	}

	public void setNested(NestedFilterContainer nested) {
		this.nested = nested;
	}

	public AggNestedFilterBuilder setPath(String path) {
		nested.setPath(path);
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the base hash of filterType and folds in the container's hash.
		int result = super.hashCode();
		result = prime * result + ((nested == null) ? 0 : nested.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base check already rejects null, other classes and a differing filterType before the
		// containers are compared.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		AggNestedFilterBuilder other = (AggNestedFilterBuilder) obj;
		if (nested == null) {
			if (other.nested != null)
				return false;
		} else if (!nested.equals(other.nested))
			return false;
		return true;
	}

}
