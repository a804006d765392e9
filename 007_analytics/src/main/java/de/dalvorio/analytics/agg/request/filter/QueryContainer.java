/*
 * Holds the query part of an aggregation request as one FilterContainer, which starts as a new
 * instance and can be replaced. Equality and hash code depend only on that container, so two
 * queries are equal exactly when their filtered parts are, with null equal only to null.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.io.Serializable;

/**
 * Transfer-Dto fuer die Query-Strukur eines Aggregation-Requests.
 * 
 * @see AggFilterBuilder
 * 
 */
public class QueryContainer implements Serializable {

	private static final long serialVersionUID = -458841810835388767L;

	private FilterContainer filtered = new FilterContainer();

	public FilterContainer getFiltered() {
		return filtered;
	}

	public void setFiltered(FilterContainer filtered) {
		this.filtered = filtered;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null filtered adds 0, so the result is then 31 * 1 + 0 = 31.
		result = prime * result + ((filtered == null) ? 0 : filtered.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		QueryContainer other = (QueryContainer) obj;
		if (filtered == null) {
			if (other.filtered != null) {
				return false;
			}
		} else if (!filtered.equals(other.filtered)) {
			return false;
		}
		return true;
	}
}
