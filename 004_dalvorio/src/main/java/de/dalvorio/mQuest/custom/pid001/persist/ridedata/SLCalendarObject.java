/*
 * Wraps a Calendar as a string-keyed record keyed by its day type id, with the operation day as
 * the only payload. internalizeObject builds a new Calendar, takes the day type id from getKey()
 * and rebuilds the Date from the stored long, so the key must already be set when it runs.
 */
package de.dalvorio.mQuest.custom.pid001.persist.ridedata;

import de.dalvorio.mQuest.custom.pid001.model.Calendar;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public class SLCalendarObject extends StrListRSObj {

	/**
	 * Contained calendar.
	 */
	private Calendar calendar;

	/**
	 * Constructor.
	 */
	public SLCalendarObject() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param calendar
	 *            calendar to contain
	 */
	public SLCalendarObject(Calendar calendar) {
		super();
		this.calendar = calendar;
		strKey = this.calendar.getDaytypeId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StrListRSObj getNewObj() {
		return new SLCalendarObject();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void externalizeObject(DataOutput out) throws IOException {
		// The Date is stored as epoch milliseconds, so a day whose getTime() is 0 reads back as
		// new Date(0).
		out.writeLong(calendar.getOperationDay().getTime());
	}

	/**
	 * {@inheritDoc}
	 */
	protected void internalizeObject(DataInput in) throws IOException {
		calendar = new Calendar();
		calendar.setDaytypeId(getKey());
		calendar.setOperationDay(new Date(in.readLong()));
	}

	/**
	 * Returns the contained calendar.
	 * 
	 * @return contained calendar
	 */
	public Calendar getCalendar() {
		return this.calendar;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getType() {
		return 305;
	}

}
