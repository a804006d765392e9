package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.constraints.NotNull;

/**
 * The field a filter compares and the value it is compared with, e.g. {"field": "q1", "value": "3"}.
 */
public class FieldValueContainer {

    @NotNull
    private String field;

    @NotNull
    private String value;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
