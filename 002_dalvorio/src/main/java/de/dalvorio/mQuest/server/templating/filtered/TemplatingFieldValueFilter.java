/*
 * Base for comparison filters that keep a field name and a value in a FieldValueContainer owned by
 * the subclass. The getters read through the container and return null while none exists, and the
 * setters create it on demand, so field and value may be set in either order.
 */
package de.dalvorio.mQuest.server.templating.filtered;

public abstract class TemplatingFieldValueFilter extends TemplatingFilter {

    protected abstract FieldValueContainer getFieldValueContainer();

    protected abstract void setFieldValueContainer(FieldValueContainer container);

    public String getField() {
        FieldValueContainer fieldValueContainer = getFieldValueContainer();
        return fieldValueContainer == null ? null : fieldValueContainer.getField();
    }

    public void setField(String field) {
        FieldValueContainer fieldValueContainer = getInitializedFieldValueContainer();
        fieldValueContainer.setField(field);
    }

    public String getValue() {
        FieldValueContainer fieldValueContainer = getFieldValueContainer();
        return fieldValueContainer == null ? null : fieldValueContainer.getValue();
    }

    public void setValue(String value) {
        FieldValueContainer fieldValueContainer = getInitializedFieldValueContainer();
        fieldValueContainer.setValue(value);
    }

    /**
     * Used by both setters: it returns the existing container, or creates one and hands it to the
     * subclass, so a second setter call fills the same container instead of replacing the first
     * value.
     */
    private FieldValueContainer getInitializedFieldValueContainer() {
        FieldValueContainer fieldValueContainer = getFieldValueContainer();
        if (fieldValueContainer == null) {
            fieldValueContainer = new FieldValueContainer();
            setFieldValueContainer(fieldValueContainer);
        }
        return fieldValueContainer;
    }
}
