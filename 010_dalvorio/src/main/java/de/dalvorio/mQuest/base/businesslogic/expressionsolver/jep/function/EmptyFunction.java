package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import java.util.Stack;

/**
 * This function accepts an arbitrary number of parameters and returns their count
 */
public class EmptyFunction extends VarargFunction
{
	@Override
	protected void runWithVarargs(final Stack<Object> argumentsStack, final Stack<Object> jepStack)
	{
		// A null argument stack pushes nothing, not 0.
		if (argumentsStack == null)
		{
			return;
		}

		int counter = 0;
		while (argumentsStack.size() > 0)
		{
			argumentsStack.pop();
			counter++;
		}
		// Pushed as an Integer; the arguments themselves are discarded.
		jepStack.push(counter);
	}
}
