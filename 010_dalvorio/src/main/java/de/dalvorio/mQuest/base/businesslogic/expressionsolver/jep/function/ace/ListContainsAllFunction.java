/*
 * Passes when every matcher value occurs in the list; extra list elements are allowed, and an
 * empty matcher set always passes.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.List;
import java.util.Set;

public class ListContainsAllFunction extends ListMatchesFunction {

	@Override
	protected boolean compare(List<?> list, Set<Object> matchers) {

		return list.containsAll(matchers);
	}
}
