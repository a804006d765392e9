package de.dalvorio.mQuest.questReport.reportDescrption.filter;

import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.FilterEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.FilterType;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.QuestReportDateFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class ReportFilter {

	FilterEnum type;
	String val;
	private static Logger logger = Logger.getLogger(ReportFilter.class);

	public ReportFilter(FilterType filter) {
		type = filter.getType();
		val = filter.getVal();
	}

	/**
	 * creates the corresponding filter, depending on the defined filter.
	 * 
	 * @return
	 */
	public AbstractQuestReportFilter getFilter() {
		// A null type throws NullPointerException here.
		switch (type) {
		case EXCLUDE_CANCELED_RESULTS:
			CanceledResultFilter specFilter = new CanceledResultFilter(val);
			return specFilter.getFilter();
		case QN_COLUMN_FILTER:
			// The value is passed unchanged to the single-question filter factory.
			return AbstractQuestReportFilter.getSingleQuestionFilter(val);
		case START_DATE_FILTER:
			// A date that cannot be parsed yields no filter, and null is returned.
			Date beginDate = getDate(val);
			// create start date filter
			if (beginDate != null) {
				// Both date filters compare against the result's end date and time, inclusive at
				// either bound.
				return new QuestReportDateFilter(beginDate,
						QuestReportDateFilter.DateFilterType.RESULT_END_DATE_TIME_FILTER,
						AbstractQuestReportFilter.QuestReportFilterOperator.GREATER_OR_EQUAL_THAN);
			}
			break;
		case END_DATE_FILTER:
			Date endDate = getDate(val);
			// create the end date filter
			if (endDate != null) {
				Calendar endOfDay = Calendar.getInstance();
				endOfDay.setTime(endDate);
				endOfDay.add(Calendar.DAY_OF_MONTH, 1);
				endOfDay.add(Calendar.MILLISECOND, -1);
				return new QuestReportDateFilter(endOfDay.getTime(),
						QuestReportDateFilter.DateFilterType.RESULT_END_DATE_TIME_FILTER,
						AbstractQuestReportFilter.QuestReportFilterOperator.LESSER_OR_EQUAL_THAN);
			}
		default:
			// no filter could be created, do nothing
			break;
		}
		// Null means no filter could be built; callers must skip it.
		return null;
	}

	/**
	 * extracts the date from a string
	 * 
	 * @param dateString
	 * @return <code>null</code> if not possible to convert into a date
	 */
	private Date getDate(String dateString) {
		try {
			// The accepted format is the default date style of the JVM's default locale, so the
			// same text may fail on another locale.
			return SimpleDateFormat.getDateInstance().parse(dateString);
		} catch (Exception e) {
			logger.error("Could not parse the defined date for filter: "
					+ dateString, e);
			return null;
		}
	}

}
