/*
 * Holds the index and type a request reads from, plus an optional filter. Equality and hashing
 * cover all three fields, so a hash-based set keeps one entry for each distinct combination.
 */
package de.dalvorio.analytics.agg.request;

import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import de.dalvorio.analytics.agg.request.filter.AggFilterBuilder;

/**
 * Index and type a request reads from, optionally narrowed by a filter.
 * Requests keep these in sets, so equal containers collapse into one.
 */
public class FilteredIndexTypeContainer {

	@NotNull
	@Size(min = 1)
	private String index;

	@NotNull
	@Size(min = 1)
	private String type;

	private AggFilterBuilder filter;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AggFilterBuilder getFilter() {
		return filter;
	}

	public void setFilter(AggFilterBuilder filter) {
		this.filter = filter;
	}

	/**
	 * Hashes the same three fields that equals compares, so equal containers land in the same
	 * bucket. Changing a field while the container sits in a set changes its hash, and the set may
	 * then fail to find it.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(index, type, filter);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing classes rather than using instanceof means a subclass instance is never equal
		// to a plain container.
		if (obj == null || getClass() != obj.getClass())
			return false;
		FilteredIndexTypeContainer other = (FilteredIndexTypeContainer) obj;
		return Objects.equals(index, other.index) && Objects.equals(type, other.type)
				&& Objects.equals(filter, other.filter);
	}
}
