package de.dalvorio.mQuest.custom.pid001.model;

import java.util.Date;

/**
 * Calendar object.
 * 
 */
public class Calendar {

	/**
	 * Operating day.
	 */
	private Date operationDay;

	/**
	 * Day type id.
	 */
	private String daytypeId;

	/**
	 * Constructor.
	 */
	public Calendar() {
		// Both fields stay null until their setters are called.
		super();
	}

	/**
	 * Returns the operation day.
	 * 
	 * @return the operation day
	 */
	public Date getOperationDay() {
		return operationDay;
	}

	/**
	 * Sets the operation day.
	 * 
	 * @param operationDay
	 *            the operation day to set
	 */
	public void setOperationDay(Date operationDay) {
		// The Date is kept by reference, so later changes to the caller's Date show through here.
		this.operationDay = operationDay;
	}

	/**
	 * Returns the day type id.
	 * 
	 * @return the day type id
	 */
	public String getDaytypeId() {
		return daytypeId;
	}

	/**
	 * Sets the day type id.
	 * 
	 * @param daytypeId
	 *            the day type id to set
	 */
	public void setDaytypeId(String daytypeId) {
		this.daytypeId = daytypeId;
	}

}
