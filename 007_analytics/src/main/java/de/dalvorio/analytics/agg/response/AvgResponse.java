/*
 * Holds one average value. The constructor sets the inherited responseType to AVG_TYPE, which
 * marks which kind of result this is.
 */
package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert den Durchschnitt einer Avg-Aggregation.
 * 
 */
public class AvgResponse extends AbstractResponse {

	private double value;

	public AvgResponse() {
		responseType = AVG_TYPE;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
