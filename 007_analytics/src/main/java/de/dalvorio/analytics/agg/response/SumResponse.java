/*
 * Holds one sum value. The constructor sets the inherited responseType to SUM_TYPE, which tells it
 * apart from the average result of the same shape.
 */
package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert die Summe einer Sum-Aggregation.
 * 
 */
public class SumResponse extends AbstractResponse {

	private double value;

	public SumResponse() {
		responseType = SUM_TYPE;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
