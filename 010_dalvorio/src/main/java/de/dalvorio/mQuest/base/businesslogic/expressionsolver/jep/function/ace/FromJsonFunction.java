/*
 * Parses a JSON string argument into a Map using the questioning environment's JSON adaptor and
 * pushes it onto the expression stack.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class FromJsonFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FromJsonFunction.class);

	public int getNumberOfParameters() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		Object object = stack.pop();
		// Anything but a String yields NULL_INSTANCE rather than null, the marker other functions
		// here compare against.
		if (!(object instanceof String)) {
			log.info("Ignoring non-String input-type, returning NULL_INSTANCE!");
			stack.push(NullValueFunction.NULL_INSTANCE);
			return;
		}
		String jsonString = (String) object;
		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor(); 
		Map<String, Object> json = env.fromJson(jsonString, Map.class);
		// A null parse result is likewise replaced by NULL_INSTANCE.
		stack.push(null != json ? json : NullValueFunction.NULL_INSTANCE);
	}
}
