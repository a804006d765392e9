package de.dalvorio.mQuest.questReport.Order;

import de.dalvorio.mQuest.questReport.ResultValue;

import java.util.Comparator;

/**
 * The Class ResultValueComparator compares the values of two ResultValue object.
 */
public class ResultValueComparator implements Comparator<ResultValue>{
	
	@Override
	public int compare(ResultValue o1, ResultValue o2) {
		// Ascending by value. Unlike ResultValue.compareTo, Float.compare gives NaN a fixed place
		// above all other values.
		return Float.compare(o1.getVal(), o2.getVal());
	}

}
