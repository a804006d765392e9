/*
 * Passes when the element set holds every matcher value; extra elements are allowed, and an empty
 * matcher list always passes.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.Set;

public class ListContainsAllInFunction extends ListMatchesInFunction {

	@Override
	protected boolean compare(Set<Object> elements, Set<Object> matchers) {

		return elements.containsAll(matchers);
	}
}
