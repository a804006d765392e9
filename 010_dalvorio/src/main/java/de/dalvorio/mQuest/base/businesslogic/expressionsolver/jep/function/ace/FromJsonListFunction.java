/*
 * Parses a JSON string argument into a List via the questioning environment's JSON adaptor. It
 * pushes NULL_INSTANCE for non-String input or a null parse result.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class FromJsonListFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FromJsonListFunction.class);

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
		// The argument is consumed before the type check, so every path past the emptiness check
		// leaves exactly one pushed result.
		if (!(object instanceof String)) {
			log.info("Ignoring non-String input-type, returning NULL_INSTANCE!");
			stack.push(NullValueFunction.NULL_INSTANCE);
			return;
		}

		String jsonString = (String) object;
		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor(); 
		// Because of generic erasure the String element type is not checked at runtime, so the
		// list holds whatever values the adaptor produced.
		List<String> json = env.fromJson(jsonString, List.class);
		stack.push(null != json ? json : NullValueFunction.NULL_INSTANCE);
	}
}
