/*
 * Holds the single required nested filter of a compound filter; TemplatingFilterDeserializer turns
 * the nested JSON object into a concrete filter, and @Valid then validates that filter.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class FilterContainer {

    @Valid
    @NotNull
    @JsonDeserialize(using = TemplatingFilterDeserializer.class)
    private TemplatingFilter filter;

    public TemplatingFilter getFilter() {
        return filter;
    }

    public void setFilter(TemplatingFilter filter) {
        this.filter = filter;
    }
}
