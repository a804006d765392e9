package de.dalvorio.core.mese.util;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

public class DateTimeUtil {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(DateTimeUtil.class.getName());

	// -----------------------------------------------------------------
	// Available values for format detection
	//
	public static final int YEAR = 0;
	public static final int MONTH = 1;
	public static final int DAY = 2;
	public static final int HOUR = 0;
	public static final int MINUTE = 1;
	public static final int UNASSIGNED = -1;

	// -----------------------------------------------------------------
	// Indexes enumeration
	//
	private static final int DATE_IDX_YEAR_START = 0;
	private static final int DATE_IDX_MONTH_START = 4;
	private static final int DATE_IDX_DAY_START = 6;
	private static final int DATE_MAX_LENGTH = 8;
	private static final int TIME_MAX_LENGTH = 4;

	// -----------------------------------------------------------------
	// Time parts length
	//
	private static final int TIME_LENGTH_HOUR_0 = 2;

	// -----------------------------------------------------------------
	// Separators and patterns
	//
	private static final String DATE_SEPARATOR = "-";
	private static final String LEGACY_DATE_SEPARATOR = ".";
	private static final String TIME_SEPARATOR = ":";

	/**
	 * Extracts the single date values out of the cxFormatDate
	 *
	 * @param cxFormatDate
	 *            the cxformat date
	 * @return <code>null</code> if the cxFormatDate is invalid, otherwise
	 *         the single date values (e.g. [2005, 12, 31])
	 */
	public static int[] getDateOutOfCxFormat(String cxFormatDate) {
		int[] date = null;
		if (cxFormatDate != null && cxFormatDate.length() == DATE_MAX_LENGTH) {
			try {
				int year = Integer.parseInt(cxFormatDate.substring(0, 4));
				int month = Integer.parseInt(cxFormatDate.substring(4, 6));
				int day = Integer.parseInt(cxFormatDate.substring(6, cxFormatDate.length()));
				date = new int[] { year, month, day };
			} catch (Exception e) {
				logger.error("Invalid cxFormat date: " + cxFormatDate, e);
			}
		}
		return date;
	}

	/**
	 * Extracts the single time values out of the cxFormatTime
	 *
	 * @return <code>null</code> if the cxFormatTime is invalid, otherwise
	 *         the single time values (e.g. [23, 59])
	 */
	public static int[] getTimeOutOfCxFormat(String cxFormatTime) {
		int[] time = null;
		if (cxFormatTime != null && cxFormatTime.length() > 0 && cxFormatTime.length() <= TIME_MAX_LENGTH) {
			try {
				int hour = UNASSIGNED;
				int minute = UNASSIGNED;
				if (cxFormatTime.length() <= TIME_LENGTH_HOUR_0) {
					hour = 0;
					minute = Integer.parseInt(cxFormatTime.substring(0, cxFormatTime.length()));
				} else {
					int hourEndIndex = cxFormatTime.length() == 3 ? 1 : 2; // three digits: single-digit hour
					hour = Integer.parseInt(cxFormatTime.substring(0, hourEndIndex));
					minute = Integer.parseInt(cxFormatTime.substring(hourEndIndex, cxFormatTime.length()));
				}
				time = new int[] { hour, minute };
			} catch (Exception e) {
				logger.error("Invalid cxFormat time: " + cxFormatTime, e);
			}
		}
		return time;
	}

	/**
	 * Generates the cxformat date out of the single date values like [2005, 12, 31]
	 *
	 * @return an empty string if the date is invalid or the cxFormatDate
	 */
	public static String getCxDateFormat(int[] date) {
		String cxDateFormat = "";
		if (isValidDate(date)) {
			StringBuffer dateSequence = new StringBuffer();
			dateSequence.append(String.valueOf(date[YEAR]));
			if (String.valueOf(date[MONTH]).length() == 1)
				dateSequence.append("0");
			dateSequence.append(String.valueOf(date[MONTH]));
			if (String.valueOf(date[DAY]).length() == 1)
				dateSequence.append("0");
			dateSequence.append(String.valueOf(date[DAY]));

			cxDateFormat = dateSequence.toString();
		}
		return cxDateFormat;
	}

	/**
	 * Generates the cxformat time out of the single time values like [23, 59]
	 *
	 * @return an empty string if the time is invalid or the cxFormatTime
	 */
	public static String getCxTimeFormat(int[] time) {
		String cxTimeFormat = "";
		if (isValidTime(time)) {
			StringBuffer timeSequence = new StringBuffer();
			if (String.valueOf(time[HOUR]).length() == 1)
				timeSequence.append("0");
			timeSequence.append(String.valueOf(time[HOUR]));
			if (String.valueOf(time[MINUTE]).length() == 1)
				timeSequence.append("0");
			timeSequence.append(String.valueOf(time[MINUTE]));

			cxTimeFormat = timeSequence.toString();
		}
		return cxTimeFormat;
	}

	/**
	 * Validates if the given date is not <code>null</code> and is valid
	 */
	public static boolean isValidDate(int[] date) {
		boolean result = false;
		if (date != null && date.length == 3) {
			result = date[YEAR] != UNASSIGNED && date[MONTH] != UNASSIGNED && date[DAY] != UNASSIGNED && (date[MONTH] <= 12) && (date[DAY] <= 31);
		}
		return result;
	}

	/**
	 * Validates if the given time is not <code>null</code> and is valid
	 */
	public static boolean isValidTime(int[] time) {
		boolean result = false;
		if (time != null && time.length == 2) {
			result = time[HOUR] != UNASSIGNED && time[MINUTE] != UNASSIGNED && (time[HOUR] <= 24) && (time[MINUTE] <= 59);
		}
		return result;
	}

	/**
	 * Returns the iso representation of the date
	 */
	public static String getIsoDateFormat(int[] date) {
		String resultString = null;
		if (isValidDate(date)) {
			StringBuffer dateSequence = new StringBuffer();
			dateSequence.append(date[YEAR]);
			dateSequence.append(DATE_SEPARATOR);
			dateSequence.append((String.valueOf(date[MONTH]).length() == 1) ? "0" : "");
			dateSequence.append(date[MONTH]);
			dateSequence.append(DATE_SEPARATOR);
			dateSequence.append((String.valueOf(date[DAY]).length() == 1) ? "0" : "");
			dateSequence.append(date[DAY]);

			resultString = dateSequence.toString();
		}
		return resultString;
	}

	/**
	 * Returns the iso representation of the date
	 */
	public static String getIsoDateFormat(String cxFormatDate) {
		int[] date = getDateOutOfCxFormat(cxFormatDate);
		return getIsoDateFormat(date);
	}

	/**
	 * Returns the iso representation of the time
	 */
	public static String getIsoTimeFormat(int[] time) {
		String resultString = null;
		if (isValidTime(time)) {
			StringBuffer timeSequence = new StringBuffer();
			timeSequence.append((String.valueOf(time[HOUR]).length() == 1) ? "0" : "");
			timeSequence.append(time[HOUR]);
			timeSequence.append(TIME_SEPARATOR);
			timeSequence.append((String.valueOf(time[MINUTE]).length() == 1) ? "0" : "");
			timeSequence.append(time[MINUTE]);

			resultString = timeSequence.toString();
		}
		return resultString;
	}

	/**
	 * Returns the iso representation of the time
	 */
	public static String getIsoTimeFormat(String cxFormatTime) {
		int[] time = getTimeOutOfCxFormat(cxFormatTime);
		return getIsoTimeFormat(time);
	}

	/**
	 * Returns the legacy format of a cxDateformat
	 */
	public static String getLegacyDateFormat(String cxFormatDate) {
		String legacyFormat = null;
		int[] date = getDateOutOfCxFormat(cxFormatDate);
		if (isValidDate(date)) {
			StringBuffer dateSequence = new StringBuffer();
			dateSequence.append((String.valueOf(date[DAY]).length() == 1) ? "0" : "");
			dateSequence.append(date[DAY]);
			dateSequence.append(LEGACY_DATE_SEPARATOR);
			dateSequence.append((String.valueOf(date[MONTH]).length() == 1) ? "0" : "");
			dateSequence.append(date[MONTH]);
			dateSequence.append(LEGACY_DATE_SEPARATOR);
			dateSequence.append(date[YEAR]);
			legacyFormat = dateSequence.toString();
		}
		return legacyFormat;
	}

	/**
	 * Converts a timestamp to milliseconds. A timestamp with 10 digits is
	 * treated as seconds and multiplied by 1000; any other timestamp is
	 * returned unchanged.
	 * 
	 * @param timestamp
	 *            timestamp in seconds or milliseconds
	 * @return the timestamp in milliseconds
	 */
	public static long getUniversalTimestamp(long timestamp) {
		if (String.valueOf(timestamp).length() == 10) {
			return timestamp * 1000; // 10 digits -> seconds
		} else {
			return timestamp; // in milliseconds
		}
	}

}
