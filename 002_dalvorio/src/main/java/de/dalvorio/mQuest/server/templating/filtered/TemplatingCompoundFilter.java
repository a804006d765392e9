/*
 * Base for filters that wrap one nested filter in a FilterContainer owned by the subclass;
 * getFilter returns null until a container exists.
 */
package de.dalvorio.mQuest.server.templating.filtered;

public abstract class TemplatingCompoundFilter extends TemplatingFilter {

    protected abstract FilterContainer getFilterContainer();

    protected abstract void setFilterContainer(FilterContainer container);

    public TemplatingFilter getFilter() {
        FilterContainer filtersContainer = getFilterContainer();
        return filtersContainer == null ? null : filtersContainer.getFilter();
    }

    /**
     * Creates and stores an empty container on first use, so setting the filter never meets a null
     * container.
     */
    public void setFilter(TemplatingFilter filter) {
        FilterContainer filtersContainer = getFilterContainer();
        if (filtersContainer == null) {
            filtersContainer = new FilterContainer();
            setFilterContainer(filtersContainer);
        }
        filtersContainer.setFilter(filter);
    }
}
