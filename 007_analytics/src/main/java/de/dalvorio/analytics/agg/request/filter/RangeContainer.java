/*
 * Holds the four optional bounds of a range: greater than, at least, less than and at most. Each
 * bound is an untyped Object. The Jackson NON_NULL setting drops any null bound from the JSON, so
 * only the bounds that were set appear in the output.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Transfer-Dto fuer die Grenzen eines Range-Filters; unset bounds are left out.
 * 
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RangeContainer implements Serializable {

	private static final long serialVersionUID = 4419572436520347731L;

	private Object gt;
	private Object gte;
	private Object lt;
	private Object lte;

	public Object getGt() {
		return gt;
	}

	public void setGt(Object gt) {
		this.gt = gt;
	}

	public Object getGte() {
		return gte;
	}

	public void setGte(Object gte) {
		this.gte = gte;
	}

	public Object getLt() {
		return lt;
	}

	public void setLt(Object lt) {
		this.lt = lt;
	}

	public Object getLte() {
		return lte;
	}

	public void setLte(Object lte) {
		this.lte = lte;
	}
}
