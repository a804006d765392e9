/*
 * Reduces a list to one number. Each element is evaluated through an expression against the
 * current survey, and the numeric results are folded into a Double with the named aggregation:
 * sum, avg, sub, min or max. The arguments are the element list, the expression string, the
 * numeric start value and the aggregation name. Null and NULL_INSTANCE results are dropped, and
 * non-numeric results are logged and skipped. An argument of the wrong type pushes NULL_INSTANCE,
 * and a missing survey pushes the start value.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ReduceNumericFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ReduceNumericFunction.class);

	private final DependencyInjection di;

	public ReduceNumericFunction(DependencyInjection dependencyInjection) {

		di = dependencyInjection;
	}

	@Override
	public int getNumberOfParameters() {

		return 4;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack stack) {

		if (stack == null || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
		} else {
			// Arguments come off in reverse order, so the aggregation (fourth argument) is popped
			// first and the element list last.
			final Object aggregationObj = stack.pop();
			final Object startValueObj = stack.pop();
			final Object operationExpressionObj = stack.pop();
			final Object elementListObj = stack.pop();

			try {
				if (!(elementListObj instanceof Object[] || elementListObj instanceof List)) {
					throw new IllegalArgumentException("Invalid element list!");
				}

				if (!(operationExpressionObj instanceof String)) {
					throw new IllegalArgumentException("Invalid operation expression!");
				}

				if (!(startValueObj instanceof Number)) {
					throw new IllegalArgumentException("Invalid start value!");
				}

				if (!(aggregationObj instanceof String)) {
					throw new IllegalArgumentException("Invalid aggregation!");
				}
			} catch (final IllegalArgumentException e) {
				log.error(e.getMessage());
				stack.push(NullValueFunction.NULL_INSTANCE);
				return;
			}

			// A List is copied into an array, while an Object[] is used as it is.
			final Object[] elements = elementListObj instanceof List ? ((List<?>) elementListObj).toArray()
					: (Object[]) elementListObj;
			final String operationExpression = (String) operationExpressionObj;
			// The start value is widened to a double, so the pushed result is a Double even for
			// integer inputs.
			final Double startValue = ((Number) startValueObj).doubleValue();
			final String aggregation = (String) aggregationObj;

			final Survey survey = di.model().survey();
			if (survey == null) {
				log.error("Survey context n/a!");
				stack.push(startValue);
				return;
			}

			final List<Object> resultParts = new ArrayList<>();
			for (final Object element : elements) {
				Map<String, Object> parameters;
				// A Map element is passed directly as the parameter map, without copying, so its
				// keys become variable names without an "it." prefix. Any other element is bound
				// to "it".
				if (element instanceof Map) {
					parameters = (Map<String, Object>) element;
				} else {
					parameters = new HashMap<>();
					parameters.put("it", element);
				}

				final Object result = new JepBL(di).solveExpression(operationExpression, parameters, survey, null);
				if (result == null || result == NullValueFunction.NULL_INSTANCE) {
					continue;
				}

				resultParts.add(result);
			}

			Double result = startValue;
			int validValueCount = 0;
			for (final Object part : resultParts) {
				if (!(part instanceof Number)) {
					log.error(String.format("Ignoring non-numeric-response: %s", part));
					continue;
				}

				// Only numeric parts are counted, and this count is the divisor for avg.
				validValueCount++;
				final Number value = (Number) part;
				// An unrecognised aggregation name matches no case, so the start value is pushed
				// unchanged.
				switch (aggregation) {
				case "sum":
				case "avg":
					// avg accumulates into the start value, so the start value takes part in the
					// mean. With start 0 and parts 2 and 4 the result is (0+2+4)/2 = 3; with start
					// 10 it is (10+6)/2 = 8.
					result += value.doubleValue();
					break;
				case "sub":
					result -= value.doubleValue();
					break;
				case "min":
					// min and max treat the start value as a candidate too. With start 0 and parts
					// 5 and 7, max gives 7 but min gives 0.
					result = Math.min(result, value.doubleValue());
					break;
				case "max":
					result = Math.max(result, value.doubleValue());
					break;
				}
			}
			// With no numeric parts, avg returns the start value undivided, which avoids division
			// by zero.
			if ("avg".equals(aggregation) && validValueCount > 0) {
				result = result / validValueCount;
			}
			stack.push(result);
		}
	}
}
