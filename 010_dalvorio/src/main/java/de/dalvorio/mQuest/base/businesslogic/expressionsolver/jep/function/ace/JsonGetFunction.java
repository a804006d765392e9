/*
 * Reads the value at a dot-separated path from a JSON-like map, using JsonUtils.processInput and
 * JsonUtils.traverse.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonGetFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonGetFunction.class);

	public int getNumberOfParameters() {
		return 2;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		// The path is the last argument and lies on top of the stack; the object below it is
		// popped even when the path is rejected.
		Object path = stack.pop();
		Object object = stack.pop();
		
		Map<String, Object> jsonMap = JsonUtils.processInput(object);

		if (!(path instanceof String)) {
			log.info("Ignoring non-String input-type, returning NULL_INSTANCE!");
			stack.push(NullValueFunction.NULL_INSTANCE);
			return;
		}
		
		String[] parts = ((String) path).split("\\.");
		
		Object result = JsonUtils.traverse(jsonMap, parts);
		
		// Both a plain null and NULL_INSTANCE leave as NULL_INSTANCE, so callers see a single
		// missing-value marker.
		if(result != null && result != NullValueFunction.NULL_INSTANCE) {
			stack.push(result);
		} else {
			stack.push(NullValueFunction.NULL_INSTANCE);
		}
	}
}
