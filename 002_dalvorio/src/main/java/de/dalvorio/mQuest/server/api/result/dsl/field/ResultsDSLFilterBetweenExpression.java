/*
 * Range filter node: the inherited value holds the first bound and secondValue the second, both of
 * type T. The operation is whatever the caller passed, which from BetweenAndStep is BETWEEN or
 * NOT_BETWEEN.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

public class ResultsDSLFilterBetweenExpression<T> extends ResultsDSLFilterExpression {

	private static final long serialVersionUID = 8102460891885802967L;

	protected T secondValue;

	public ResultsDSLFilterBetweenExpression(ResultsDSLSelectable selectable, Operation operation, T firstValue, T secondValue) {
		super(selectable, operation, firstValue);
		this.secondValue = secondValue;
	}

	public T getSecondValue() {
		return secondValue;
	}
}
