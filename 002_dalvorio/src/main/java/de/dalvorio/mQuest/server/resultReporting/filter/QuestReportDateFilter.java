package de.dalvorio.mQuest.server.resultReporting.filter;

import java.util.Date;

/**
 * Keeps the results whose date compares with the given date as the operator says.
 */
public class QuestReportDateFilter extends AbstractQuestReportFilter {

	private static final long serialVersionUID = 1L;

	public enum DateFilterType {
		/** The date and time the result was finished. */
		RESULT_END_DATE_TIME_FILTER
	}

	private final Date date;
	private final DateFilterType type;
	private final QuestReportFilterOperator operator;

	public QuestReportDateFilter(Date date, DateFilterType type, QuestReportFilterOperator operator) {
		this.date = date;
		this.type = type;
		this.operator = operator;
	}

	public Date getDate() {
		return date;
	}

	public DateFilterType getType() {
		return type;
	}

	public QuestReportFilterOperator getOperator() {
		return operator;
	}
}
