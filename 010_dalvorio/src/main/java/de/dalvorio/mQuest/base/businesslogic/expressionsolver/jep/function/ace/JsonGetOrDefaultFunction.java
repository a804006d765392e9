/*
 * Reads a value at a dot-separated path the same way as JsonGetFunction, but falls back to a
 * third, caller-supplied default.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonGetOrDefaultFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonGetOrDefaultFunction.class);

	@Override
	public int getNumberOfParameters() {
		return 3;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		Object defaultValue = stack.pop();
		Object path = stack.pop();
		Object object = stack.pop();
		
		Map<String, Object> jsonMap = JsonUtils.processInput(object);

		if (!(path instanceof String)) {
			log.info("Ignoring non-String input-type, returning default-value!");
			// A non-String path returns the default exactly as given, even when it is null.
			stack.push(defaultValue);
			return;
		}
		
		String[] parts = ((String) path).split("\\.");
		
		Object result = JsonUtils.traverse(jsonMap, parts);
		
		if(result != null && result != NullValueFunction.NULL_INSTANCE) {
			stack.push(result);
		} else {
			// Only a null default is swapped for NULL_INSTANCE. Example: a missing path with
			// default 0 pushes 0.
			if(null == defaultValue) defaultValue = NullValueFunction.NULL_INSTANCE;
			stack.push(defaultValue);
		}
	}
}
