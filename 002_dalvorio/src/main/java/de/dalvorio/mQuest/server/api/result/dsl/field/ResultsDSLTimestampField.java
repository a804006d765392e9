package de.dalvorio.mQuest.server.api.result.dsl.field;

/**
 * A timestamp of the result meta data (begin, end, handover), selected whole or by one of its date
 * parts.
 */
public class ResultsDSLTimestampField extends ResultsDSLSelectable {

	private static final long serialVersionUID = 1L;

	/**
	 * The part of a timestamp a selection or filter works on.
	 */
	public enum ResultsDSLDatePart {
		YEAR,
		MONTH,
		DAY,
		HOUR,
		MINUTE;
	}

	public ResultsDSLTimestampField(String varName, SelectableType type) {
		super(varName, type);
	}
}
