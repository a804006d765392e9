package de.dalvorio.mQuest.questCore;

import java.io.Serializable;
import java.util.Date;

/**
 * A period between two dates; either end may be null, meaning open.
 */
public class TimePeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Date fromDate;
	private final Date toDate;

	public TimePeriod(Date fromDate, Date toDate) {
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}
}
