package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A simple varagn function that returns the passed arguments as one array
 * 
 */
public class ObjectArrayFunction extends VarargFunction {

	/**
	 * Values are taken in pop order, so the top of argumentsStack becomes element 0. No arguments
	 * give an empty array.
	 */
	@Override
	protected void runWithVarargs(final Stack<Object> argumentsStack, final Stack<Object> jepStack) {
		List<Object> arrayList = new ArrayList<Object>();
		while (!argumentsStack.isEmpty()) {
			arrayList.add(argumentsStack.pop());
		}
		jepStack.push(arrayList.toArray(new Object[0]));
	}

}
