/*
 * Carries a single field name as a serializable value. It can be built empty and filled later
 * through the setter, or built directly with the name.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.io.Serializable;

/**
 * Transfer-Dto fuer einen Feldnamen, e.g. of the Exists-Filter.
 * 
 */
public class FieldContainer implements Serializable {

	private static final long serialVersionUID = -3395024186412278451L;

	private String field;

	public FieldContainer() {
	}

	public FieldContainer(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
