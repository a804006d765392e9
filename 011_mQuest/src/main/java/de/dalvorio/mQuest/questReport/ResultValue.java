package de.dalvorio.mQuest.questReport;

/**
 * A result value represents the name and the calculated value of an answer to a set question.
 */
public class ResultValue implements Comparable<ResultValue>{

	/** The name. */
	String name;

	/** The vals. */
	float vals;


	/**
	 * Instantiates a new result value.
	 *
	 * @param name the name
	 * @param vals the vals
	 */
	public ResultValue(String name, float vals) {
		this.name = name;
		this.vals = vals;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the val.
	 *
	 * @return the val
	 */
	public float getVal() {
		return vals;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the val.
	 *
	 * @param vals the new val
	 */
	public void setVal(float vals) {
		this.vals = vals;
	}

	/**
	 * Ascending by value; equal values compare as 0.
	 */
	@Override
	public int compareTo(ResultValue o) {
		float oVal = o.getVal();
		// With NaN on either side both tests are false, so NaN compares equal to every value.
		if(vals < oVal)
			return -1;
		else if(vals > oVal)
			return 1;
		else
			return 0;
	}

}
