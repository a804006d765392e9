package de.dalvorio.mQuest.logic;

import de.dalvorio.core.me.log4midp.Category;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * This class is a pj helper class. It enables us the usage of some PJ types (different of JME types).
 */
public class MQuestPjLogicHelper {
	private static Category cat = Category.getInstance("de.dalvorio.mQuest.logic.MQuestPjLogicHelper");

	/** Format a double number. If fractionLimitUsed is set to true and the fractionDigitsCount is not negative,
	 * then the fraction digits are limited to this value. */
	public static String formatNumber(double number, boolean fractionLimitUsed, int fractionDigitsCount) {
			// Locale.ENGLISH keeps the decimal separator a point whatever the device locale is.
			NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
			// A count of 0 drops all fraction digits; a negative count keeps the format's default
			// limit.
			if (fractionLimitUsed && fractionDigitsCount > -1) {
				nf.setMaximumFractionDigits(fractionDigitsCount);
			}
			// Without grouping, 12345.5 comes out as "12345.5", not "12,345.5".
			nf.setGroupingUsed(false);
			return nf.format(number);
	}

}
