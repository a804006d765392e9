/*
 * Pairs each display option with a single-bit int from ValueDisplayTypeConstants. typesToValue ORs
 * a list's bits into one int, and valueToTypes splits an int back into a list, so any combination
 * fits one column.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

import java.util.ArrayList;
import java.util.List;

// flag enum for combining several display options
public enum ValueDisplayType {
	NONE(ValueDisplayTypeConstants.NONE,"NONE"),
	ABSOLUTE(ValueDisplayTypeConstants.ABSOLUTE,"ABSOLUTE"),
	OVERALL_PERCENTAGE(ValueDisplayTypeConstants.OVERALL_PERCENTAGE,"OVERALL_PERCENTAGE"),
	COLUMN_PERCENTAGE(ValueDisplayTypeConstants.COLUMN_PERCENTAGE,"COLUMN_PERCENTAGE"),
	ROW_PERCENTAGE(ValueDisplayTypeConstants.ROW_PERCENTAGE,"ROW_PERCENTAGE"),
	FORMULA(ValueDisplayTypeConstants.FORMULA,"FORMULA");
	
	private final int intValue;
	private final String stringValue;
	
	public int value() {
		return intValue;
	}
	
	public String stringValue() {
		return stringValue;
	}
	
	private ValueDisplayType(int value, String stringValue) {
		this.intValue = value;
		this.stringValue = stringValue;
	}
	
	/**
	 * Matches exact values only, for example fromInt(0x0004) gives COLUMN_PERCENTAGE. Combined or
	 * unknown values such as 3 fall back to NONE.
	 */
	public static ValueDisplayType fromInt(int val) {
		ValueDisplayType[] types = values();
		for (ValueDisplayType type : types) {
			if (type.value() == val) {
				return type;
			}
		}
		return ValueDisplayType.NONE;
	}
	
	/**
	 * Uses case-sensitive Enum.valueOf, so an unknown name throws IllegalArgumentException and
	 * null throws NullPointerException.
	 */
	public static ValueDisplayType fromString(String stringValue) {
	    ValueDisplayType type = ValueDisplayType.valueOf(stringValue);
	    return type;
	}
	
	/**
	 * An empty list gives 0 and duplicates add nothing; [ABSOLUTE, ROW_PERCENTAGE] gives 0x0001 |
	 * 0x0008 = 9.
	 */
	public static int typesToValue(List<ValueDisplayType> displayTypes) {
		int value = 0;
		for (ValueDisplayType displayType : displayTypes) {
			value |= displayType.value();
		}
		return value;
	}
	
	/**
	 * Tests each flag of ALL in turn, so NONE never appears and bits outside ALL are ignored; 9
	 * gives [ABSOLUTE, ROW_PERCENTAGE] and 0 an empty list.
	 */
	public static List<ValueDisplayType> valueToTypes(int value) {
		List<ValueDisplayType> returnValue = new ArrayList<ValueDisplayType>();
		for (int curValue : ValueDisplayTypeConstants.ALL) {
			int currentValue = curValue;
			if ((value & currentValue) == currentValue) {
				returnValue.add(ValueDisplayType.fromInt(currentValue));
			}
		}
		return returnValue;
	}
}
