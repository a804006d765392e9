/*
 * Zero-argument Jep function that pushes the shared sentinel NULL_INSTANCE. Other functions in
 * this package compare results against it by identity to mean "no value".
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class NullValueFunction extends PostfixMathCommand {

	public static Object NULL_INSTANCE = new Object();

	public NullValueFunction() {

	}

	@Override
	public int getNumberOfParameters() {

		return 0;
	}

	@SuppressWarnings({"rawtypes" })
	@Override
	public void run(Stack stack) {

		stack.push(NULL_INSTANCE);
	}

}
