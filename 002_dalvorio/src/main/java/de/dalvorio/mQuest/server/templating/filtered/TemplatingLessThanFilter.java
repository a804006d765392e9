package de.dalvorio.mQuest.server.templating.filtered;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *         Filter which matches a given field has a value, which is lower than a given value.
 */
public class TemplatingLessThanFilter extends TemplatingFieldValueFilter {

	/**
	 * The filter type for this template filter.
	 */
	public static final String LESS_THAN_FILTER_TYPE = "lt";

	/**
	 * The field on which this filter evaluates on.
	 */
	@Valid
	@NotNull
	@JsonProperty(LESS_THAN_FILTER_TYPE)
	private FieldValueContainer lt;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected FieldValueContainer getFieldValueContainer() {
		// Backed by the required "lt" JSON property. The base class reads the field and the
		// compared value through these accessors.
		return lt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setFieldValueContainer(FieldValueContainer fieldValueContainer) {
		this.lt = fieldValueContainer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T> T accept(TemplatingFilterVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
