/*
 * Base for every referable column: a question, global variable, metadata field or the asterisk.
 * Its comparison methods each build a new ResultsDSLFilterExpression with this selectable, and asc
 * and desc build a ResultsDSLSortable. between and notBetween go through BetweenAndStep so that
 * both bounds are given. All values except those for isNull and isNotNull are checked for null
 * first. equals and hashCode cover all five identifying fields, so selectables can serve as map
 * keys or set members.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterExpression.Operation;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSortable.Order;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLTimestampField.ResultsDSLDatePart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ResultsDSLSelectable implements Serializable {

	private static final long serialVersionUID = 112220273230714842L;

	public enum SelectableType {
		QUESTION,
		GLOBAL_VAR,
		META_DATA,
		ASTERISK;
	}

	/**
	 * These five fields identify the column. Subclasses and ResultsDSLFunction assign them
	 * directly.
	 */
	protected String varName;
	protected SelectableType type;
	protected String loopPrefix;
	protected String answerCode;
	protected ResultsDSLDatePart datePart;

	/**
	 * Leaves every field null; ResultsDSLFunction relies on this to fill the fields itself.
	 */
	public ResultsDSLSelectable() {

	}

	public ResultsDSLSelectable(String varName, SelectableType type) {
		this(varName, type, null);
	}

	public ResultsDSLSelectable(String varName, SelectableType type, String loopPrefix) {
		this(varName, type, loopPrefix, null);
	}

	public ResultsDSLSelectable(String varName, SelectableType type, String loopPrefix, String answerCode) {
		this.varName = varName;
		this.type = type;
		this.loopPrefix = loopPrefix;
		this.answerCode = answerCode;
	}

	public String getVarName() {
		return varName;
	}

	public SelectableType getType() {
		return type;
	}

	public String getLoopPrefix() {
		return loopPrefix;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public ResultsDSLDatePart getDatePart() {
		return this.datePart;
	}

	/**
	 * Mutates this instance and returns it rather than a copy, so a selectable already used in a
	 * filter or sort would see the change.
	 */
	protected ResultsDSLSelectable setDatePart(ResultsDSLDatePart datePart) {
		this.datePart = datePart;
		return this;
	}

	public ResultsDSLSortable asc() {
		return new ResultsDSLSortable(this, Order.ASCENDING);
	}

	public ResultsDSLSortable desc() {
		return new ResultsDSLSortable(this, Order.DESCENDING);
	}

	public ResultsDSLFilterable eq(Object value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.EQUAL, value);
	}

	public ResultsDSLFilterable notEq(Object value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.NOT_EQUAL, value);
	}

	public ResultsDSLFilterable like(String value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.LIKE, value);
	}

	public ResultsDSLFilterable notLike(String value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.NOT_LIKE, value);
	}

	/**
	 * Stores the collection itself as the value, and an empty collection is rejected up front.
	 */
	public ResultsDSLFilterable in(Collection<?> values) {
		checkNotNull(values, "values must not be null");
		checkArgument(!values.isEmpty(), "values must not be empty");
		return new ResultsDSLFilterExpression(this, Operation.IN, values);
	}

	/**
	 * Folds the arguments into one list and reuses in(Collection): in("a", "b", "c") gives the
	 * list [a, b, c]. The list always holds at least the first value, so the emptiness check
	 * passes.
	 */
	public ResultsDSLFilterable in(Object value, Object... moreValues) {
		checkNotNull(value, "value must not be null");

		List<Object> values = new ArrayList<>();
		values.add(value);

		// moreValues is null when a caller passes an explicit null array; its elements are added
		// as they are, nulls included.
		if (moreValues != null) {
			Collections.addAll(values, moreValues);
		}

		return in(values);
	}

	public ResultsDSLFilterable notIn(Collection<?> values) {
		checkNotNull(values, "values must not be null");
		checkArgument(!values.isEmpty(), "values must not be empty");
		return new ResultsDSLFilterExpression(this, Operation.NOT_IN, values);
	}

	public ResultsDSLFilterable notIn(Object value, Object... moreValues) {
		checkNotNull(value, "value must not be null");

		List<Object> values = new ArrayList<>();
		values.add(value);

		if (moreValues != null) {
			Collections.addAll(values, moreValues);
		}

		return notIn(values);
	}

	public ResultsDSLFilterable gt(Object value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.GT, value);
	}

	public ResultsDSLFilterable gte(Object value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.GTE, value);
	}

	public ResultsDSLFilterable lt(Object value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.LT, value);
	}

	public ResultsDSLFilterable lte(Object value) {
		checkNotNull(value, "value must not be null");
		return new ResultsDSLFilterExpression(this, Operation.LTE, value);
	}

	/**
	 * The bound's type T fixes the type that and() accepts for the second bound.
	 */
	public <T> BetweenAndStep<T> between(T value) {
		checkNotNull(value, "value must not be null");
		return new BetweenAndStep<T>(this, Operation.BETWEEN, value);
	}

	public <T> BetweenAndStep<T> notBetween(T value) {
		checkNotNull(value, "value must not be null");
		return new BetweenAndStep<T>(this, Operation.NOT_BETWEEN, value);
	}

	/**
	 * No comparison value exists for a null test, so the stored value is null.
	 */
	public ResultsDSLFilterable isNull() {
		return new ResultsDSLFilterExpression(this, Operation.IS_NULL, null);
	}

	public ResultsDSLFilterable isNotNull() {
		return new ResultsDSLFilterExpression(this, Operation.IS_NOT_NULL, null);
	}

	@Override
	public String toString() {
		return String.format("ResultsDSLSelectable [varName=%s, type=%s, loopPrefix=%s, answerCode=%s, datePart=%s]", varName, type, loopPrefix,
				answerCode, datePart);
	}

	/**
	 * Combines the same five fields that equals compares, so equal selectables get equal hash
	 * codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((answerCode == null) ? 0 : answerCode.hashCode());
		result = prime * result + ((datePart == null) ? 0 : datePart.hashCode());
		result = prime * result + ((loopPrefix == null) ? 0 : loopPrefix.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((varName == null) ? 0 : varName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match: a ResultsDSLQuestion never equals a plain ResultsDSLSelectable, even
		// with identical fields.
		if (getClass() != obj.getClass())
			return false;
		ResultsDSLSelectable other = (ResultsDSLSelectable) obj;
		if (answerCode == null) {
			if (other.answerCode != null)
				return false;
		} else if (!answerCode.equals(other.answerCode))
			return false;
		// datePart and type are compared by reference, not with equals.
		if (datePart != other.datePart)
			return false;
		if (loopPrefix == null) {
			if (other.loopPrefix != null)
				return false;
		} else if (!loopPrefix.equals(other.loopPrefix))
			return false;
		if (type != other.type)
			return false;
		if (varName == null) {
			if (other.varName != null)
				return false;
		} else if (!varName.equals(other.varName))
			return false;
		return true;
	}
}
