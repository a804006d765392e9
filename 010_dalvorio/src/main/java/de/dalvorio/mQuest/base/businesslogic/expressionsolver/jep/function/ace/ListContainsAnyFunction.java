/*
 * Passes when at least one matcher value occurs in the list, found by shrinking the matcher set to
 * shared values; no matchers gives false.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.List;
import java.util.Set;

public class ListContainsAnyFunction extends ListMatchesFunction {

	@Override
	protected boolean compare(List<?> list, Set<Object> matchers) {

		matchers.retainAll(list);

		return matchers.size() > 0;
	}
}
