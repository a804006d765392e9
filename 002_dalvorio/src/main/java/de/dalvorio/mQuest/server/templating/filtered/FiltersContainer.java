/*
 * Holds a non-empty list of filters; contentUsing makes TemplatingFilterDeserializer build each
 * list element separately, and @Valid validates every element.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class FiltersContainer {

    @Valid
    @NotNull
    @Size(min = 1)
    @JsonDeserialize(contentUsing = TemplatingFilterDeserializer.class)
    private List<TemplatingFilter> filters;

    public List<TemplatingFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<TemplatingFilter> filters) {
        this.filters = filters;
    }
}
