package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommandI;

/** abstract class for functions with (n) arguments.
 *  The current number of parameters is set via setCurNumberOfParameters before the function is run.
 *  
 *  This function then pops that many elements from the stack and resets the number of parameters afterwards.
 *  In the runWithVarargs method you can then iterate the arguments.
 *  
 *
 */
public abstract class VarargFunction implements PostfixMathCommandI {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(VarargFunction.class);
	/**
	 * The value -1 means no count has been set, and with it getArguments pops nothing. Callers
	 * must call setCurNumberOfParameters before every run.
	 */
	private int numberOfParameters = -1;
	

	@SuppressWarnings("unused")
	public boolean checkNumberOfParameters(int n) {
		// variable number of args allowed
		return true;
	}

	public int getNumberOfParameters() {
		return numberOfParameters;
	}
	
	public void setCurNumberOfParameters(int n) {
		this.numberOfParameters = n;
	}
	
	protected void resetNumberOfParameters() {
		this.numberOfParameters = -1;
	}
	
	/**
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("unchecked") //jep api does not support generics :/
	@Override
	public void run(Stack inStack) throws ParseException {
		// check the stack
		if (inStack == null) {
			// With a null stack nothing is popped or pushed.
			log.error("Stack is n/a or empty!");
			return;
		}

		Stack<Object> arguments = this.getArguments(inStack);
		this.runWithVarargs(arguments, inStack);
	}
	
	protected abstract void runWithVarargs(Stack<Object> arguments, Stack<Object> origStack);

	@SuppressWarnings("unchecked") //jep api does not support generics :/
	protected Stack<Object> getArguments(Stack<Object> inStack) {
		try {
			Stack<Object> arguments = new Stack<Object>();
			
			// Popping reverses the order. For f(a, b, c) the input holds a, b, c with c on top,
			// and arguments ends up holding c, b, a with a on top, so popping arguments yields the
			// values in call order.
			int paramsLeftToBePopped = this.getNumberOfParameters();
			while (paramsLeftToBePopped-- > 0) {
				arguments.push(inStack.pop());
			}
			return arguments;
		} finally {
			// The count is reset even when a pop fails, so a stale count never carries over into
			// the next call.
			resetNumberOfParameters();
		}
	} 
}
