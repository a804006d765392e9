package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Filter which negates the contained filter.
 */
public class TemplatingNotFilter extends TemplatingCompoundFilter {

	/**
	 * The filter type for this template filter.
	 */
	public static final String NOT_FILTER_TYPE = "not";

	/**
	 * The filter to be negated.
	 */
	@Valid
	@NotNull
	@JsonProperty(NOT_FILTER_TYPE)
	private FilterContainer not;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected FilterContainer getFilterContainer() {
		// Stored under the required "not" JSON property. It holds exactly one filter, which is the
		// one to be negated.
		return not;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setFilterContainer(FilterContainer filterContainer) {
		this.not = filterContainer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T> T accept(TemplatingFilterVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
