package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Filter which evaluates to true, if one of the given containing filters evaluates to true.
 */
public class TemplatingOrFilter extends TemplatingMultiCompoundFilter {

	/**
	 * The filter type for this template filter.
	 */
	public static final String OR_FILTER_TYPE = "or";

	/**
	 * The filter container containing the filters to be evaluated.
	 */
	@Valid
	@NotNull
	@JsonProperty(OR_FILTER_TYPE)
	private FiltersContainer or;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected FiltersContainer getFiltersContainer() {
		// Stored under the required "or" JSON property. TemplatingMultiCompoundFilter reads it,
		// and creates it when missing, through these accessors.
		return or;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setFiltersContainer(FiltersContainer filtersContainer) {
		this.or = filtersContainer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T> T accept(TemplatingFilterVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
