/*
 * Passes when the two sets share at least one value, found by shrinking the matcher set to the
 * common values; empty matchers give false.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.Set;

public class ListContainsAnyInFunction extends ListMatchesInFunction {

	@Override
	protected boolean compare(Set<Object> elements, Set<Object> matchers) {

		matchers.retainAll(elements);

		return !matchers.isEmpty();
	}
}
