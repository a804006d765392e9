/*
 * Greater-than-or-equal filter whose JSON form is an object with the single key "gte" holding a
 * required field/value container; the base class accessors reach that container, and accept
 * dispatches to the matching visitor overload.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

public class TemplatingGreaterThanEqualFilter extends TemplatingFieldValueFilter {

    /**
     * TemplatingFilterDeserializer shares this constant as its dispatch key.
     */
    public static final String GREATER_THAN_EQUAL_FILTER_TYPE = "gte";

    @Valid
    @NotNull
    @JsonProperty(GREATER_THAN_EQUAL_FILTER_TYPE)
    private FieldValueContainer gte;

    @Override
    protected FieldValueContainer getFieldValueContainer() {
        return this.gte;
    }

    @Override
    protected void setFieldValueContainer(FieldValueContainer container) {
        this.gte = container;
    }

    @Override
    public <T> T accept(TemplatingFilterVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
