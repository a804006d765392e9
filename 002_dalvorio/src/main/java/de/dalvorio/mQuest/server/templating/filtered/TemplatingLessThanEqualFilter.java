/*
 * Less-than-or-equal filter whose JSON form is an object with the single key "lte" holding a
 * required field/value container; the base class accessors work on that container, and accept
 * dispatches to the matching visitor overload.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

public class TemplatingLessThanEqualFilter extends TemplatingFieldValueFilter {

    /**
     * TemplatingFilterDeserializer switches on this constant to pick this class.
     */
    public static final String LESS_THAN_EQUAL_FILTER_TYPE = "lte";

    @Valid
    @NotNull
    @JsonProperty(LESS_THAN_EQUAL_FILTER_TYPE)
    private FieldValueContainer lte;

    @Override
    protected FieldValueContainer getFieldValueContainer() {
        return this.lte;
    }

    @Override
    protected void setFieldValueContainer(FieldValueContainer container) {
        this.lte = container;
    }

    @Override
    public <T> T accept(TemplatingFilterVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
