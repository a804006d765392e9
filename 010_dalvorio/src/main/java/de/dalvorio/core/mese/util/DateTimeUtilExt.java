/*
 * Turns the compact date and time strings parsed by DateTimeUtil into Date objects and
 * locale-formatted text. It also formats a Date or epoch millis as year-month-day
 * hour:minute:second. Parsing and validation are left to DateTimeUtil, and invalid input gives
 * null.
 */
package de.dalvorio.core.mese.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtilExt {

	public static Date getTime(String cxFormatTime) {
		int[] time = DateTimeUtil.getTimeOutOfCxFormat(cxFormatTime);
		if (DateTimeUtil.isValidTime(time)) {
			// Only hour and minute are set, so the date, seconds and milliseconds stay at the
			// moment of the call. Hour 24 passes validation, and the default lenient Calendar
			// rolls it into the next day.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, time[DateTimeUtil.HOUR]);
			calendar.set(Calendar.MINUTE, time[DateTimeUtil.MINUTE]);
			return calendar.getTime();
		}
		return null;
	}

	public static String getTimeString(String cxFormatTime, String localLanguage) {
		Date time = getTime(cxFormatTime);
		if (time != null) {
			// The Locale is built from the language alone, with an empty country.
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, new Locale(localLanguage, ""));
			return df.format(time);
		}
		return null;
	}

	public static Date getDate(String cxFormatDate) {
		int[] date = DateTimeUtil.getDateOutOfCxFormat(cxFormatDate);
		if (DateTimeUtil.isValidDate(date)) {
			Calendar calendar = Calendar.getInstance();
			// Calendar months count from zero, hence MONTH - 1, so 20051231 gives set(2005, 11,
			// 31). The time of day keeps the current clock.
			calendar.set(date[DateTimeUtil.YEAR], date[DateTimeUtil.MONTH] - 1, date[DateTimeUtil.DAY]);
			return calendar.getTime();
		}
		return null;
	}

	public static String getDateString(String cxFormatDate, String localLanguage) {
		Date date = getDate(cxFormatDate);
		if (date != null) {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale(localLanguage, ""));
			return df.format(date);
		}
		return null;
	}

	public static String date2String(long timemillis) {
		return date2String(new Date(timemillis));
	}

	public static String date2String(Date date) {
		StringBuffer s = new StringBuffer("");
		// The fields come from the default time zone that Calendar.getInstance uses.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		s.append(cal.get(Calendar.YEAR));
		s.append('-');
		s.append(matchMonthType(cal.get(Calendar.MONTH)));
		s.append('-');
		s.append(StringUtil.fillUpWithLeadingZeros(cal.get(Calendar.DAY_OF_MONTH), 2));
		s.append(' ');
		s.append(StringUtil.fillUpWithLeadingZeros(cal.get(Calendar.HOUR_OF_DAY), 2));
		s.append(':');
		s.append(StringUtil.fillUpWithLeadingZeros(cal.get(Calendar.MINUTE), 2));
		s.append(':');
		s.append(StringUtil.fillUpWithLeadingZeros(cal.get(Calendar.SECOND), 2));
		return s.toString();
	}

	/**
	 * Maps Calendar's zero-based month to a two-digit number, so Calendar.MARCH (2) becomes 03;
	 * any other value gives null.
	 */
	private static String matchMonthType(int type) {
		String tp = null;
		switch (type) {
		case Calendar.JANUARY:
			tp = "01";
			break;
		case Calendar.FEBRUARY:
			tp = "02";
			break;
		case Calendar.MARCH:
			tp = "03";
			break;
		case Calendar.APRIL:
			tp = "04";
			break;
		case Calendar.MAY:
			tp = "05";
			break;
		case Calendar.JUNE:
			tp = "06";
			break;
		case Calendar.JULY:
			tp = "07";
			break;
		case Calendar.AUGUST:
			tp = "08";
			break;
		case Calendar.SEPTEMBER:
			tp = "09";
			break;
		case Calendar.OCTOBER:
			tp = "10";
			break;
		case Calendar.NOVEMBER:
			tp = "11";
			break;
		case Calendar.DECEMBER:
			tp = "12";
			break;
		}
		return tp;
	}
}
