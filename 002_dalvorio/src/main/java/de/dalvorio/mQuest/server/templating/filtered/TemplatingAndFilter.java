/*
 * Conjunction filter whose JSON form is an object with the single key "and" holding a filters
 * container; the base class reaches the container through the overridden getter and setter.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

public class TemplatingAndFilter extends TemplatingMultiCompoundFilter {

    /**
     * TemplatingFilterDeserializer also uses this constant as its switch key, so changing it
     * alters both the JSON property and the type dispatch.
     */
    public static final String AND_FILTER_TYPE = "and";

    @Valid
    @NotNull
    @JsonProperty(AND_FILTER_TYPE)
    private FiltersContainer and;

    @Override
    protected FiltersContainer getFiltersContainer() {
        return this.and;
    }

    @Override
    protected void setFiltersContainer(FiltersContainer container) {
        this.and = container;
    }

    @Override
    public <T> T accept(TemplatingFilterVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
