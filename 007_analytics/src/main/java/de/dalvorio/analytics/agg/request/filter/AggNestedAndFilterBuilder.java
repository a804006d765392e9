/*
 * Nested filter whose inner filter is an AND builder, so add and remove delegate to that AND and
 * children accumulate instead of replacing the inner filter. getChildren returns the AND's own
 * children, not the AND itself.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.List;

public class AggNestedAndFilterBuilder extends AggNestedFilterBuilder {

	private static final long serialVersionUID = 3195295681667148007L;

	/**
	 * Leaves the inner filter null, so add, remove and getChildren throw NullPointerException
	 * until setNestedFilter supplies an AggAndFilterBuilder.
	 */
	public AggNestedAndFilterBuilder() {
	}

	AggNestedAndFilterBuilder(AggFilterBuilder... filterBuilders) {
		setNestedFilter(withType(new AggAndFilterBuilder(filterBuilders), AND_TYPE));
	}

	@Override
	public AggNestedAndFilterBuilder remove(List<? extends AggFilterBuilder> filterBuilders) {
		getNestedFilter().remove(filterBuilders);
		return this;
	}

	@Override
	public AggNestedAndFilterBuilder add(AggFilterBuilder filterBuilder) {
		getNestedFilter().add(filterBuilder);
		return this;
	}

	@Override
	public AggNestedAndFilterBuilder add(List<? extends AggFilterBuilder> filterBuilders) {
		getNestedFilter().add(filterBuilders);
		return this;
	}

	@Override
	public List<? extends AggFilterBuilder> getChildren() {
		return getNestedFilter().getChildren();
	}

}
