/*
 * Vararg list comparison that pushes 1 or 0 onto the Jep stack. The first value popped from
 * argumentsStack must be a List or Object[]; all remaining arguments become matcher values.
 * Subclasses override only compare. The default compare requires both sides to hold the same
 * distinct values, ignoring order and duplicates: a list [1,1,2] with matchers 2 and 1 pushes 1.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.VarargFunction;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class ListMatchesFunction extends VarargFunction {

	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ListMatchesFunction.class);

	@Override
	protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack) {

		// With no arguments at all, nothing can be compared, so the check reports 0.
		if (argumentsStack.isEmpty()) {
			log.info("Invalid argument list, assuming check is FALSE!");
			jepStack.push(0);
			return;
		}

		final Object listObject = argumentsStack.pop();
		if (!(listObject instanceof Object[]) && !(listObject instanceof List)) {
			log.info("Invalid input list, assuming check is FALSE!");
			jepStack.push(0);
			return;
		}

		final List<?> elements;
		if (listObject instanceof Object[]) {
			elements = Arrays.asList((Object[]) listObject);
		} else {
			elements = (List<?>) listObject;
		}

		// Collecting into a HashSet merges duplicate matcher values. Subclasses receive this set
		// and may modify it, as retainAll does.
		final Set<Object> matcherValues = new HashSet<>();
		while (argumentsStack.size() > 0) {
			matcherValues.add(argumentsStack.pop());
		}

		boolean result = compare(elements, matcherValues);

		jepStack.push(result ? 1 : 0);
	}

	protected boolean compare(List<?> list, Set<Object> matchers) {

		return list.containsAll(matchers) && matchers.containsAll(list);
	}
}
