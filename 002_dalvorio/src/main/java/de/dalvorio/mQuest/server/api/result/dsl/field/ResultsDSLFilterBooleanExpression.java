/*
 * Binary node that joins two filters under a logical operation. The left filter sits in the
 * inherited value and the selectable is left null, so code reading these nodes must treat getValue
 * as a nested filter, not as a literal.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

public class ResultsDSLFilterBooleanExpression extends ResultsDSLFilterExpression {

	private static final long serialVersionUID = -8369669887367578285L;

	protected ResultsDSLFilterable secondFilterable;

	public ResultsDSLFilterBooleanExpression(ResultsDSLFilterable firstFilterable, ResultsDSLFilterable secondFilterable, Operation operation) {
		super(null, operation, firstFilterable);
		this.secondFilterable = secondFilterable;
	}

	public ResultsDSLFilterable getSecondFilterable() {
		return secondFilterable;
	}
}
