package de.dalvorio.mQuest.server.resultReporting;

/**
 * Identifies a resolution of a timestamp.
 *
 */
public enum TimestampResolution {
	/**
	 * Declared from finest to coarsest, so ordinal() and values() follow that order.
	 */
	DAY, WEEK, MONTH, YEAR
}
