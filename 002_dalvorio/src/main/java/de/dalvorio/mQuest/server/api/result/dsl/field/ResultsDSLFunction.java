/*
 * Wraps a column in an aggregate such as MAX or COUNT_DISTINCT by copying the wrapped selectable's
 * fields and adding the function.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkNotNull;

public class ResultsDSLFunction extends ResultsDSLSelectable {

	private static final long serialVersionUID = -3364195218472096166L;

	public enum Function {
		COUNT_ALL,
		COUNT_ALL_DISTINCT,
		COUNT,
		COUNT_DISTINCT,
		MAX,
		MAX_DISTINCT,
		MIN,
		MIN_DISTINCT,
		SUM,
		SUM_DISTINCT,
		AVG,
		AVG_DISTINCT
	}

	protected Function function;

	public ResultsDSLFunction(Function function) {
		this(null, function);
	}

	public ResultsDSLFunction(ResultsDSLSelectable selectable, Function function) {
		checkNotNull(function, "function must not be null");

		// The COUNT_ALL variants need no column, so the selectable may be null and the type
		// becomes ASTERISK. Every other function requires a selectable and copies its varName,
		// type, loop prefix, answer code and date part.
		if (function == Function.COUNT_ALL || function == Function.COUNT_ALL_DISTINCT) {
			this.type = SelectableType.ASTERISK;
		} else {
			checkNotNull(selectable, "selectable must not be null");

			this.answerCode = selectable.answerCode;
			this.datePart = selectable.datePart;
			this.loopPrefix = selectable.loopPrefix;
			this.type = selectable.type;
			this.varName = selectable.varName;
		}

		this.function = function;
	}

	public Function getFunction() {
		return function;
	}
}
