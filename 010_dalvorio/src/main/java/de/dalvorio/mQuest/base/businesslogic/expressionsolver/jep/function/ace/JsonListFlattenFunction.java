/*
 * Flattens an array of arrays or lists by one level and pushes the result as an Object[].
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonListFlattenFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonListFlattenFunction.class);

	public int getNumberOfParameters() {
		return 1;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		Object listObject = stack.pop();
		
		// Only an Object[] is accepted at the outer level, so a List input also lands here. The
		// fallback pushed is an ArrayList, not an array.
		if (!(listObject instanceof Object[])) {
			log.error("Expecting a list, returning empty list.");
			stack.push(new ArrayList<Object>());
			return;
		}

		Object[] outerList = (Object[]) listObject;

		List<Object> result = new ArrayList<Object>();

		// Example: [[1,2], list(3), 4, [[5]]] gives [1,2,3,4,[5]]. Deeper nesting and non-list
		// items are copied as they are.
		for (Object inner : outerList) {
			if (inner instanceof Object[]) {
				List<Object> elements = Arrays.asList((Object[]) inner);
				result.addAll(elements);
			} else if (inner instanceof List) {
				result.addAll((List<Object>) inner);
			} else {
				result.add(inner);
			}
		}

		stack.push(result.toArray(new Object[0]));
	}
}
