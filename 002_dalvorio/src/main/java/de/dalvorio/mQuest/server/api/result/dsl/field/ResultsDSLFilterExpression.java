/*
 * Leaf filter that compares one selectable column against a value using an Operation. It also
 * serves as the base for range and boolean nodes, which reuse its selectable, operation and value
 * fields. Each combinator wraps this expression and its argument in a new boolean node and changes
 * neither side, so a filter tree grows by nesting.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkNotNull;

public class ResultsDSLFilterExpression implements ResultsDSLFilterable {

	private static final long serialVersionUID = -5618071845003571844L;

	/**
	 * toString yields the SQL-style token rather than the constant name, for example NOT_BETWEEN
	 * prints as "NOT BETWEEN" and GTE as ">=".
	 */
	public enum Operation {
		EQUAL("="),
		NOT_EQUAL("<>"),
		LIKE("LIKE"),
		NOT_LIKE("NOT LIKE"),
		IN("IN"),
		NOT_IN("NOT IN"),
		GT(">"),
		GTE(">="),
		LT("<"),
		LTE("<="),
		BETWEEN("BETWEEN"),
		NOT_BETWEEN("NOT BETWEEN"),
		AND("AND"),
		AND_NOT("AND NOT"),
		OR("OR"),
		OR_NOT("OR NOT"),
		IS_NULL("IS NULL"),
		IS_NOT_NULL("IS NOT NULL");

		private final String operation;

		Operation(String operation) {
			this.operation = operation;
		}

		@Override
		public String toString() {
			return operation;
		}
	}

	protected ResultsDSLSelectable selectable;
	protected Operation operation;
	/**
	 * Holds a single comparison value, a Collection for IN and NOT_IN, null for IS_NULL and
	 * IS_NOT_NULL, the first bound for range nodes, or the left filter for boolean nodes.
	 */
	protected Object value;

	public ResultsDSLFilterExpression(ResultsDSLSelectable selectable, Operation operation, Object value) {
		this.selectable = selectable;
		this.operation = operation;
		this.value = value;
	}

	/**
	 * Chaining nests to the left with no operator precedence: a.eq(1).and(b.eq(2)).or(c.isNull())
	 * becomes OR(AND(a=1, b=2), c IS NULL).
	 */
	@Override
	public ResultsDSLFilterable and(ResultsDSLFilterable other) {
		checkNotNull(other, "other must not be null");
		return new ResultsDSLFilterBooleanExpression(this, other, Operation.AND);
	}

	@Override
	public ResultsDSLFilterable andNot(ResultsDSLFilterable other) {
		checkNotNull(other, "other must not be null");
		return new ResultsDSLFilterBooleanExpression(this, other, Operation.AND_NOT);
	}

	@Override
	public ResultsDSLFilterable or(ResultsDSLFilterable other) {
		checkNotNull(other, "other must not be null");
		return new ResultsDSLFilterBooleanExpression(this, other, Operation.OR);
	}

	@Override
	public ResultsDSLFilterable orNot(ResultsDSLFilterable other) {
		checkNotNull(other, "other must not be null");
		return new ResultsDSLFilterBooleanExpression(this, other, Operation.OR_NOT);
	}

	public ResultsDSLSelectable getSelectable() {
		return selectable;
	}

	public Operation getOperation() {
		return operation;
	}

	public Object getValue() {
		return value;
	}
}
