package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert die Meta-Daten eines {@link AutocompletionListResponse}.
 *
 */
public class AutocompletionListMetaResponse {

	/**
	 * Die Anzahl der Treffer (Dokumente).
	 */
	private long totalHits = 0;

	/**
	 * A response that is never filled reports 0 hits rather than a missing value.
	 */
	public long getTotalHits() {
		return totalHits;
	}

	public void setTotalHits(long totalHits) {
		this.totalHits = totalHits;
	}

}
