/*
 * One-argument Jep function that pushes 1 when the argument is an Object[] or List without
 * elements, and 0 when it has any. Any other value, including null or a string, is treated as
 * empty and yields 1.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ListIsEmptyFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ListIsEmptyFunction.class);

	@Override
	public int getNumberOfParameters() {

		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack stack) {

		if (stack == null || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
		} else {
			final Object listObject = stack.pop();

			if (listObject instanceof Object[] || listObject instanceof List) {
				final int n;
				if (listObject instanceof Object[]) {
					n = ((Object[]) listObject).length;
				} else {
					final List<?> list = (List<?>) listObject;
					n = list.size();
				}
				// Truth is pushed as the integer 1 or 0, the same encoding the other list checks
				// in this package push.
				stack.push(n == 0 ? 1 : 0);

			} else {
				log.info("Invalid input list - assuming the non-list is empty, since it is not a list!");
				stack.push(1);
			}
		}
	}
}
