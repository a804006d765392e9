/*
 * A report filter carrying only a CanceledResultFilterType, whose one constant,
 * CANCELED_RESULT_EXCLUDE, is the only choice; it holds no operator or value.
 */
package de.dalvorio.mQuest.server.resultReporting.filter;

/**
 * Leaves the canceled results out of a report.
 */
public class QuestReportCanceledResultFilter extends AbstractQuestReportFilter {

	private static final long serialVersionUID = 1L;

	public enum CanceledResultFilterType {
		CANCELED_RESULT_EXCLUDE
	}

	private final CanceledResultFilterType type;

	public QuestReportCanceledResultFilter(CanceledResultFilterType type) {
		this.type = type;
	}

	public CanceledResultFilterType getType() {
		return type;
	}
}
