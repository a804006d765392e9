/*
 * Wraps one filter for transfer. @Valid makes bean validation descend into the filter, and
 * equality and hashing depend on that filter alone.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.Valid;

/**
 * Transfer-Dto fuer die "filtered"-Struktur einer Query: the filter applied to the data.
 * 
 */
public class FilterContainer implements Serializable {

	private static final long serialVersionUID = -1873406395723551270L;

	@Valid
	private AggFilterBuilder filter;

	public AggFilterBuilder getFilter() {
		return filter;
	}

	public void setFilter(AggFilterBuilder filter) {
		this.filter = filter;
	}

	/**
	 * Objects.hashCode gives 0 for a null filter, and equals treats two containers without a
	 * filter as equal, so the two stay consistent.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(filter);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(filter, ((FilterContainer) obj).filter);
	}
}
