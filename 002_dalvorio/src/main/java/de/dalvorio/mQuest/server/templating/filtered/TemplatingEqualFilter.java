/*
 * Equality filter whose JSON form is an object with the single key "eq" holding a required
 * field/value container; accept dispatches to the visitor's overload for this class.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

public class TemplatingEqualFilter extends TemplatingFieldValueFilter {

    /**
     * TemplatingFilterDeserializer uses the same constant as its dispatch key.
     */
    public static final String EQUAL_FILTER_TYPE = "eq";

    @Valid
    @NotNull
    @JsonProperty(EQUAL_FILTER_TYPE)
    private FieldValueContainer eq;

    @Override
    protected FieldValueContainer getFieldValueContainer() {
        return this.eq;
    }

    @Override
    protected void setFieldValueContainer(FieldValueContainer container) {
        this.eq = container;
    }

    @Override
    public <T> T accept(TemplatingFilterVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
