package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert die Anzahl der Werte einer Value-Count-Aggregation.
 * 
 */
public class ValueCountResponse extends AbstractResponse {

	private long value;

	public ValueCountResponse() {
		responseType = VALUE_COUNT_TYPE;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
