package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function that has one string as parameter and returns the upper case representative of the string
 * 
 * 
 */
@SuppressWarnings("all")
public class UpperFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
	.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.UpperFunction");

	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;
	
	/**
	 * constructor
	 */
	public UpperFunction() {
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/**
	 * Gets the expected number of parameters for this function
	 * 
	 * @see org.nfunk.jep.function.PostfixCommand#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return this.numberOfParameters;
	}

	/**
	 * Method returns the upper case value of a variable
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack inStack) {
		// The argument is converted in its text form, so the number 1.5 yields "1.5". toUpperCase
		// uses the default locale, so the result for some letters can differ between device
		// languages.
		try {
			// check the stack
			checkStack(inStack);

			// retrieve the parameters from the stack
			String s = String.valueOf(inStack.pop());

			// null check
			if (s != null) {
				// convert the string to upper case
				inStack.push(s.toUpperCase());
			} else {
				inStack.push("");
			}
		}
		catch (ParseException e) {
			// On failure nothing is pushed and the error is only logged.
			logger.error("Could not solve UpperFunction - jep - function:", e);
		}
		return;

	}

}
