/*
 * Holds the five figures of a stats aggregation: count as a long and the other four as doubles.
 */
package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert die Daten einer Stats-Aggregation: average, count,
 * maximum, minimum and sum of the values.
 * 
 */
public class StatsResponse extends AbstractResponse {

	private double avg;
	private long count;
	private double max;
	private double min;
	private double sum;

	/**
	 * Both constructors set responseType to STATS_TYPE. This one leaves every figure at 0 until
	 * the setters fill them.
	 */
	public StatsResponse() {
		responseType = STATS_TYPE;
	}

	/**
	 * The parameters run avg, count, max, min, sum. Because max and min are both doubles, swapping
	 * them in a call still compiles.
	 */
	public StatsResponse(double avg, long count, double max, double min, double sum) {
		responseType = STATS_TYPE;
		this.avg = avg;
		this.count = count;
		this.max = max;
		this.min = min;
		this.sum = sum;
	}

	public double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}
}
