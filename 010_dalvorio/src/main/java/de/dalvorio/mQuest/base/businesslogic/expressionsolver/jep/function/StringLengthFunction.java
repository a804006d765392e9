package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Funtion that takes one parameter and returns it's length
 * 
 */
public class StringLengthFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.StringLengthFunction");
	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;
	
	/**
	 * constructor
	 */
	public StringLengthFunction() {
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/**
	 * 
	 * 
	 * @see org.nfunk.jep.function.PostfixCommand#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return this.numberOfParameters;
	}

	/**
	 * Method pushes the length of the string value of the parameter
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack inStack) {
		// A non-string argument is measured by its text form, so 12.0 becomes "12.0" and yields 4.
		try {
			
			// check the stack
			checkStack(inStack);

			// get the first parameter from the stack
			String s = String.valueOf(inStack.pop());
			
			// null check
			if (s != null) {
				// The length is pushed as a Double so that it can be used in arithmetic with other
				// numeric values.
				inStack.push(new Double(s.length()));
			} else {
				inStack.push(new Double(0));
			}
		}
		catch (ParseException e) {
			// If the stack check fails, nothing is pushed and the error is only logged.
			logger.error("Could not solve length - jep - function:", e);
		}
		return;
	}
}
