/*
 * Leaf filter testing that a field is present, storing the field name in a FieldContainer. It has
 * no children, so hasChildren is always false.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.List;

public class AggExistsFilterBuilder extends AggLeafFilterBuilder {
	
	private static final long serialVersionUID = -2800739204252197161L;

	private FieldContainer exists;

	public AggExistsFilterBuilder() {
	}

	AggExistsFilterBuilder(String field) {
		this.exists = new FieldContainer(field);
	}

	@Override
	public String getFieldName() {
		// Returns null instead of throwing when exists is unset, as after the no-arg constructor.
		return exists == null ? null : exists.getField();
	}

	@Override
	public List<? extends AggFilterBuilder> getChildren() {
		return new ArrayList<AggFilterBuilder>();
	}

	public FieldContainer getExists() {
		return exists;
	}

	public void setExists(FieldContainer exists) {
		this.exists = exists;
	}
	
}
