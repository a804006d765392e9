package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert die Daten des {@link ExtendedStatsRequest}.
 * <p>
 * Folgendes aus Elasticsearch-Doku:
 * 
 * 
 * 
 * The extended_stats aggregations is an extended version of the stats
 * aggregation, where additional metrics are added such as sum_of_squares,
 * variance, std_deviation and std_deviation_bounds.
 * 
 */
public class ExtendedStatsResponse extends StatsResponse {

	/**
	 * Each value is stored as passed in, and nothing here derives one from another. Callers must
	 * keep them consistent, e.g. variance 4.0 goes with stdDeviation 2.0.
	 */
	private double stdDeviation;
	private double lowerStdDeviationBound;
	private double upperStdDeviationBound;
	private double sumOfSquares;
	private double variance;

	/**
	 * All extended metrics stay at 0.0 here, which cannot be told apart from a real zero result.
	 */
	public ExtendedStatsResponse() {
		super();
		responseType = EXTENDED_STATS_TYPE;
	}

	/**
	 * Vollstaendiger Konstruktor.
	 * 
	 * @param avg
	 *            der Durchschnitt
	 * @param count
	 *            die Anzahl
	 * @param max
	 *            das Maximum
	 * @param min
	 *            das Minimum
	 * @param sum
	 *            die Summe
	 * @param stdDeviation
	 *            die Standardabweichung
	 * @param lowerStdDeviationBound
	 *            die Standardabweichung mit Abzug des uebergebenen untern
	 *            Grenzwertes
	 * @param upperStdDeviationBound
	 *            die Standardabweichung mit Addition des uebergebenen oberen
	 *            Grenzwertes
	 * @param sumOfSquares
	 *            die Quadratsumme
	 * @param variance
	 *            die Varianz
	 */
	public ExtendedStatsResponse(double avg, long count, double max, double min, double sum, double stdDeviation,
			double lowerStdDeviationBound, double upperStdDeviationBound, double sumOfSquares, double variance) {
		// The lower bound precedes the upper bound in the parameter list. Both are doubles, so
		// swapping the arguments still compiles and goes unnoticed.
		super(avg, count, max, min, sum);
		responseType = EXTENDED_STATS_TYPE;
		this.stdDeviation = stdDeviation;
		this.lowerStdDeviationBound = lowerStdDeviationBound;
		this.upperStdDeviationBound = upperStdDeviationBound;
		this.sumOfSquares = sumOfSquares;
		this.variance = variance;
	}

	public double getStdDeviation() {
		return stdDeviation;
	}

	public void setStdDeviation(double stdDeviation) {
		this.stdDeviation = stdDeviation;
	}

	public double getLowerStdDeviationBound() {
		return lowerStdDeviationBound;
	}

	public void setLowerStdDeviationBound(double lowerStdDeviationBound) {
		this.lowerStdDeviationBound = lowerStdDeviationBound;
	}

	public double getUpperStdDeviationBound() {
		return upperStdDeviationBound;
	}

	public void setUpperStdDeviationBound(double upperStdDeviationBound) {
		this.upperStdDeviationBound = upperStdDeviationBound;
	}

	public double getSumOfSquares() {
		return sumOfSquares;
	}

	public void setSumOfSquares(double sumOfSquares) {
		this.sumOfSquares = sumOfSquares;
	}

	public double getVariance() {
		return variance;
	}

	public void setVariance(double variance) {
		this.variance = variance;
	}
}
