/*
 * Pairs a path with the filter applied under it, serializable for transfer. Equality is by value
 * over both fields.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.io.Serializable;
import java.util.Objects;

/**
 * Transfer-Dto fuer den Nested-Filter: the path of the nested objects and
 * the filter applied to them.
 * 
 */
public class NestedFilterContainer implements Serializable {

	private static final long serialVersionUID = 2290375925836645132L;

	private String path;

	private AggFilterBuilder filter;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public AggFilterBuilder getFilter() {
		return filter;
	}

	public void setFilter(AggFilterBuilder filter) {
		this.filter = filter;
	}

	/**
	 * Hashing and equals both use path and filter, so two containers with the same path but
	 * different filters are distinct. A null in either field matches only another null.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(path, filter);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		NestedFilterContainer other = (NestedFilterContainer) obj;
		return Objects.equals(path, other.path) && Objects.equals(filter, other.filter);
	}
}
