package de.dalvorio.mQuest.server.resultReporting.filter;

import java.io.Serializable;

/**
 * A condition on the results a report counts. Lists of these are handed to the reporting bean as
 * OR of ANDs: the outer list is ORed, each inner list ANDed.
 */
public abstract class AbstractQuestReportFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Comparison of a value with the filter's value; toString gives the operator as it is written.
	 */
	public enum QuestReportFilterOperator {
		EQUAL("="), NOT_EQUAL("!="), GREATER_THAN(">"), GREATER_OR_EQUAL_THAN(">="), LESSER_THAN("<"), LESSER_OR_EQUAL_THAN("<=");

		private final String symbol;

		QuestReportFilterOperator(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String toString() {
			return symbol;
		}

		/**
		 * @return the operator written as symbol, null if there is none
		 */
		public static QuestReportFilterOperator fromSymbol(String symbol) {
			for (QuestReportFilterOperator operator : values()) {
				if (operator.symbol.equals(symbol)) {
					return operator;
				}
			}
			return null;
		}
	}

	/**
	 * A filter on one question column, written as in a report filter, e.g. <code>q1 = 2</code>.
	 * 
	 * @throws de.dalvorio.cxcommons.elf.common.exception.UncheckedException
	 *             if the text is no such comparison
	 */
	public static AbstractQuestReportFilter getSingleQuestionFilter(String filter) {
		ReportFilterLeafNodeEntity leaf = ReportFilterParser.parseComparison(filter);
		return new QuestReportQuestionFilter(leaf.getVarname(), leaf.getOperator(), leaf.getValue());
	}
}
