package de.dalvorio.mQuest.server.templating.filtered;

import java.util.List;

/**
 *         Abstract filter including several {@link TemplatingFilter}of type
 *         {@link TemplatingCompoundFilter}.
 *
 */
public abstract class TemplatingMultiCompoundFilter extends TemplatingFilter {

	/**
	 * @return {@link FiltersContainer}to hold {@link TemplatingFilter}from type
	 *         {@value TemplatingCompoundFilter}.
	 */
	protected abstract FiltersContainer getFiltersContainer();

	/**
	 * Sets the {@link FiltersContainer}to hold {@link TemplatingFilter}from type
	 * {@value TemplatingCompoundFilter}.
	 *
	 * @param filtersContainer
	 *            Filters to hold.
	 */
	protected abstract void setFiltersContainer(FiltersContainer filtersContainer);

	/**
	 * @return Filter container's filters.
	 */
	public List<TemplatingFilter> getFilters() {
		FiltersContainer filtersContainer = getFiltersContainer();
		// A filter whose container was never set reports null rather than an empty list.
		return filtersContainer == null ? null : filtersContainer.getFilters();
	}

	/**
	 * Sets the given filter in this filter.
	 *
	 * @param filters
	 *            List of filters to be evaluated.
	 */
	public void setFilters(List<TemplatingFilter> filters) {
		FiltersContainer filtersContainer = getFiltersContainer();
		if (filtersContainer == null) {
			// The container is created on first use, so filters can be set on a freshly built
			// filter. The subclass decides which JSON property stores it.
			filtersContainer = new FiltersContainer();
			setFiltersContainer(filtersContainer);
		}
		filtersContainer.setFilters(filters);
	}

}
