/*
 * Greater-than filter whose JSON form is an object with the single key "gt" holding a required
 * field/value container; the base class accessors use that container, and accept calls the
 * visitor's overload for this class.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

public class TemplatingGreaterThanFilter extends TemplatingFieldValueFilter {

    /**
     * The same constant selects this class in TemplatingFilterDeserializer.
     */
    public static final String GREATER_THAN_FILTER_TYPE = "gt";

    @Valid
    @NotNull
    @JsonProperty(GREATER_THAN_FILTER_TYPE)
    private FieldValueContainer gt;

    @Override
    protected FieldValueContainer getFieldValueContainer() {
        return this.gt;
    }

    @Override
    protected void setFieldValueContainer(FieldValueContainer container) {
        this.gt = container;
    }

    @Override
    public <T> T accept(TemplatingFilterVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
