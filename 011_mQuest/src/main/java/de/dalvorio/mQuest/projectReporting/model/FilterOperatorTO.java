/*
 * Wraps a QuestReportFilterOperator with its text, and both are fixed at construction since there
 * are no setters.
 */
package de.dalvorio.mQuest.projectReporting.model;

import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;

public class FilterOperatorTO {
	
	private String opertatorText;
	
	private AbstractQuestReportFilter.QuestReportFilterOperator operator;
	
	
	public FilterOperatorTO(AbstractQuestReportFilter.QuestReportFilterOperator operator) {
		this.operator = operator;
		// The text is taken from operator.toString() once, and a null operator throws
		// NullPointerException here.
		this.opertatorText = operator.toString();
	}

	public String getOpertatorText() {
		return opertatorText;
	}

	public AbstractQuestReportFilter.QuestReportFilterOperator getOperator() {
		return operator;
	}

	
	

}
