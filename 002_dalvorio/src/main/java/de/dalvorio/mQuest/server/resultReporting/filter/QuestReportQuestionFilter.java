package de.dalvorio.mQuest.server.resultReporting.filter;

/**
 * Keeps the results whose answer to a question compares with the value as the operator says.
 */
public class QuestReportQuestionFilter extends AbstractQuestReportFilter {

	private static final long serialVersionUID = 1L;

	private final String varname;
	private final QuestReportFilterOperator operator;
	private final String value;

	public QuestReportQuestionFilter(String varname, QuestReportFilterOperator operator, String value) {
		this.varname = varname;
		this.operator = operator;
		this.value = value;
	}

	public String getVarname() {
		return varname;
	}

	public QuestReportFilterOperator getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}
}
