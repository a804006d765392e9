/*
 * Adds an int dimension count and two Integer points, min and max, to the inherited question
 * report fields.
 */
package de.dalvorio.mQuest.projectReporting.model;

public class DnDQuestionReportTO extends QuestionReportTO {
	
	/**
	 * This is a primitive int, so it reads 0 until setDimensions is called.
	 */
	private int dimensions;

	private DnDPointTO<Integer> min;
	
	private DnDPointTO<Integer> max;

	public int getDimensions() {
		return dimensions;
	}

	public void setDimensions(int dimensions) {
		this.dimensions = dimensions;
	}

	public DnDPointTO<Integer> getMin() {
		return min;
	}

	public void setMin(DnDPointTO<Integer> min) {
		this.min = min;
	}

	public DnDPointTO<Integer> getMax() {
		return max;
	}

	public void setMax(DnDPointTO<Integer> max) {
		this.max = max;
	}
}
