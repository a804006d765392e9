/*
 * Pairs a selectable with a sort direction for ordering results. Both parts are required and fixed
 * once the object is built.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkNotNull;

import java.io.Serializable;

public class ResultsDSLSortable implements Serializable {

	private static final long serialVersionUID = -6501615493622906189L;

	/**
	 * toString yields the SQL keyword, "ASC" or "DESC", not the constant name.
	 */
	public enum Order {
		ASCENDING("ASC"),
		DESCENDING("DESC");

		private final String order;

		Order(String order) {
			this.order = order;
		}

		@Override
		public String toString() {
			return order;
		}
	}

	protected ResultsDSLSelectable selectable;
	protected Order order;

	public ResultsDSLSortable(ResultsDSLSelectable selectable, Order order) {
		checkNotNull(selectable, "selectable must not be null");
		checkNotNull(order, "order must not be null");

		this.selectable = selectable;
		this.order = order;
	}

	public ResultsDSLSelectable getSelectable() {
		return selectable;
	}

	public Order getOrder() {
		return order;
	}
}
