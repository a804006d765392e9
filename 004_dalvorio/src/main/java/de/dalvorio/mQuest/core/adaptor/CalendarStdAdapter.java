/*
 * Wraps one java.util.Calendar created with the English locale: setTime loads a Date, and get
 * reads a Calendar field such as YEAR from it.
 */
package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.ICalendarAdaptor;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter which redirects to java.util.Calendar 
 */
public class CalendarStdAdapter implements ICalendarAdaptor {
	private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
	
	public int get(int field) {
		return cal.get(field);
	}

	public void setTime(Date date) {
		cal.setTime(date);
	}
}
