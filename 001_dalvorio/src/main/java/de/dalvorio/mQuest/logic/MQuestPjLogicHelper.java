/*
 * Formats a double as English-locale text with no grouping separators and, when asked, a capped
 * number of fraction digits. For example, 1234.5678 with a limit of 2 gives "1234.57".
 */
package de.dalvorio.mQuest.logic;

import java.text.NumberFormat;
import java.util.Locale;

public class MQuestPjLogicHelper {

    public static String formatNumber(double number, boolean fractionLimitUsed, int fractionDigitsCount) {
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        // Without a limit, NumberFormat's default maximum of three fraction digits applies, so
        // 1234.5678 gives "1234.568". A negative count also leaves that default in place.
        if (fractionLimitUsed && fractionDigitsCount > -1) {
            nf.setMaximumFractionDigits(fractionDigitsCount);
        }
        nf.setGroupingUsed(false);
        return nf.format(number);
    }
}
