/*
 * Two-argument Jep function that compares two lists as sets and pushes 1 or 0. The matcher list
 * (second argument) is popped first and the element list second. extractList converts each into a
 * HashSet, so order and duplicates do not matter. The default compare needs equal sets; subclasses
 * override it. If either argument is not a List or Object[], 0 is pushed.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ListMatchesInFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor	log	= AbstractLoggingAdaptorFactory.get(ListMatchesInFunction.class);

	@Override
	public int getNumberOfParameters() {

		return 2;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack stack) {

		if (stack == null || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
		} else {
			final Object matcherListObject = stack.pop();
			final Object elementListObject = stack.pop();

			final Set<Object> matcherList = extractList(matcherListObject);
			final Set<Object> elementList = extractList(elementListObject);

			if (matcherList == null || elementList == null) {
				log.info("Invalid list type, returning FALSE!");
				stack.push(0);
			} else {
				boolean result = compare(elementList, matcherList);
				stack.push(result ? 1 : 0);
			}
		}
	}

	/**
	 * Returns null for anything that is not an Object[] or List, including null. run turns that
	 * null into a 0 result.
	 */
	private Set<Object> extractList(Object listObject) {

		if (!(listObject instanceof Object[]) && !(listObject instanceof List)) {
			log.info("Invalid input list");
			return null;
		}

		Set<Object> ret = null;
		if (listObject instanceof Object[]) {
			ret = new HashSet<>(Arrays.asList((Object[]) listObject));
		} else {
			final List<?> list = (List<?>) listObject;
			ret = new HashSet<>(list);
		}

		return ret;
	}

	/**
	 * Example: elements [1,2,2] and matchers [2,1] both become {1,2}, so 1 is pushed.
	 */
	protected boolean compare(Set<Object> elements, Set<Object> matchers) {

		return elements.equals(matchers);
	}
}
