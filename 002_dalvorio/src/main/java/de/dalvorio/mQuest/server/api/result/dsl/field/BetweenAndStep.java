/*
 * Captures the column, operation and first bound from between or notBetween, then waits for the
 * second bound. The range filter is built only when and() supplies that second bound, so a
 * half-finished range can't be passed where a filter is expected.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkNotNull;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterExpression.Operation;

public class BetweenAndStep<T> {

	protected ResultsDSLSelectable selectable;
	protected Operation operation;

	protected T firstValue;

	public BetweenAndStep(ResultsDSLSelectable selectable, Operation operation, T firstValue) {
		this.selectable = selectable;
		this.operation = operation;
		this.firstValue = firstValue;
	}

	/**
	 * Rejects a null second bound and copies the stored column, operation and first bound into a
	 * new range expression.
	 */
	public ResultsDSLFilterable and(T toValue) {
		checkNotNull(toValue, "toValue must not be null");
		return new ResultsDSLFilterBetweenExpression<T>(selectable, operation, firstValue, toValue);
	}
}
