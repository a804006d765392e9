package de.dalvorio.mQuest.server.resultReporting.filter;

import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter.QuestReportFilterOperator;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * Compares the value of a question variable of a result with a value. The variable
 * {@link #CANCELED_VARNAME} stands for the canceled flag of the result.
 */
@Entity
public class ReportFilterLeafNodeEntity extends AbstractReportFilterNodeEntity {

	private static final long serialVersionUID = 1L;

	public static final String CANCELED_VARNAME = "$canceled";

	private String varname;

	@Enumerated(EnumType.STRING)
	private QuestReportFilterOperator operator;

	private String filterValue;

	public ReportFilterLeafNodeEntity() {
	}

	public ReportFilterLeafNodeEntity(String varname, QuestReportFilterOperator operator, String value) {
		this.varname = varname;
		this.operator = operator;
		this.filterValue = value;
	}

	public String getVarname() {
		return varname;
	}

	public QuestReportFilterOperator getOperator() {
		return operator;
	}

	public String getValue() {
		return filterValue;
	}
}
