package de.dalvorio.mQuest.adaptor;

import java.util.Date;

/**
 * Calendar of the platform: the fields (as java.util.Calendar numbers them) of a set time.
 */
public interface ICalendarAdaptor {

	public int get(int field);

	public void setTime(Date date);
}
