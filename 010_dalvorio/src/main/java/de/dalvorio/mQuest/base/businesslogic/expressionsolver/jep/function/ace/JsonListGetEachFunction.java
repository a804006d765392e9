/*
 * Reads the same dot-separated path from every element of an array or List and pushes the values
 * found as an Object[].
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonListGetEachFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonListGetEachFunction.class);

	public int getNumberOfParameters() {
		return 2;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		// The path is the last argument and sits on top of the stack.
		Object pathArgument = stack.pop();
		Object objectListArgument = stack.pop();

		// Both error fallbacks push an empty ArrayList, while the success path pushes an array.
		if (!(objectListArgument instanceof Object[]) && !(objectListArgument instanceof List)) {
			log.error("Expecting a list, returning empty list!");
			stack.push(new ArrayList<Object>());
			return;
		}

		if (!(pathArgument instanceof String)) {
			log.error("Ignoring non-String input-type, returning empty list!");
			stack.push(new ArrayList<Object>());
			return;
		}

		String[] pathParts = ((String) pathArgument).split("\\.");

		Object[] objectList;

		if (objectListArgument instanceof Object[]) {
			objectList = (Object[]) objectListArgument;
		} else {
			// Converting a List to an array lets both input kinds share one loop.
			objectList = ((List<Object>) objectListArgument).toArray();
		}

		List<Object> result = new ArrayList<Object>();

		for (Object object : objectList) {
			Map<String, Object> jsonMap = JsonUtils.processInput(object);
			// Elements that JsonUtils.processInput maps to an empty map are skipped, as are paths
			// that traverse to null. The result can therefore be shorter than the input, and its
			// indices need not line up with the input's.
			if (jsonMap.isEmpty())
				continue;
			Object nested = JsonUtils.traverse(jsonMap, pathParts);
			if (nested != null)
				result.add(nested);
		}

		stack.push(result.toArray(new Object[0]));
	}
}
