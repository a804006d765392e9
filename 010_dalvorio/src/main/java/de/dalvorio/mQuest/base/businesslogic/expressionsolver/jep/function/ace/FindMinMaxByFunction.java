/*
 * Finds the smallest or largest number obtained by evaluating an expression string against each
 * element of a list. Each element is bound as 'it' through JsonUtils.buildParametersRecursive, and
 * the expression is solved by JepBL in the current survey. Results that are null, NULL_INSTANCE or
 * not a Number are skipped, and the MIN or MAX of the rest is pushed as a double.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class FindMinMaxByFunction extends PostfixMathCommand {
	public static enum Operation {
		MAX, MIN
	}

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FindMinMaxByFunction.class);

	private final DependencyInjection di;
	private final Operation operation;

	public FindMinMaxByFunction(DependencyInjection di, Operation operation) {
		this.di = di;
		this.operation = operation;
	}

	public int getNumberOfParameters() {
		return 2;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		// JEP leaves the last argument on top, so the key is the second argument and the element
		// list the first.
		Object keyObj = stack.pop();
		Object elementListObj;
		elementListObj = stack.pop();

		Survey survey = this.di.model().survey();
		if (null == survey) {
			log.error("Survey context n/a!");
			if(operation == Operation.MIN) {
				// -Double.MAX_VALUE is the most negative double; Double.MIN_VALUE is the smallest
				// positive one and would beat any negative result in a MAX.
				stack.push(Double.MAX_VALUE);
			} else {
				stack.push(-Double.MAX_VALUE);
			}
			return;
		}

		try {
			if(!(elementListObj instanceof Object[]) && !(elementListObj instanceof List)) throw new IllegalArgumentException("Invalid element list!");
			if(!(keyObj instanceof String)) throw new IllegalArgumentException("Invalid key!");
		} catch(IllegalArgumentException e) {
			log.error(e.getMessage());
			stack.push(operation == Operation.MIN ? Double.MAX_VALUE : -Double.MAX_VALUE);
			return;
		}

		List<?> elements;

		if (elementListObj instanceof Object[]) {
			elements = Arrays.asList((Object[]) elementListObj);
		} else {
			elements = (List<?>) elementListObj;
		}

		String key = (String)keyObj;
		key = SingleQuoteCompat.prepare(key);

		// The same sentinels seed the fold, so an empty list, or one with no numeric results,
		// returns Double.MAX_VALUE for MIN and -Double.MAX_VALUE for MAX. Example: MIN over
		// results 3, 'x', 1 gives 1.
		double functionResult = operation == Operation.MIN ? Double.MAX_VALUE : -Double.MAX_VALUE;

		for (Object element : elements) {
			Map<String, Object> parameters = JsonUtils.buildParametersRecursive(new HashMap<String, Object>(), "it", element);
			Object result = new JepBL(di).solveExpression(key, parameters, survey, null);

			if (result == null || result == NullValueFunction.NULL_INSTANCE || !(result instanceof Number)) {
				continue;
			}

			double val = ((Number) result).doubleValue();
			functionResult = operation == Operation.MIN ? Math.min(functionResult, val) : Math.max(functionResult, val);
		}

		stack.push(functionResult);
	}

}
