package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function that removes leading and trailing blanks and returns the rest.
 * 
 */
public class TrimFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
	.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TrimFunction");

	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;
	
	/**
	 * constructor
	 */
	public TrimFunction() {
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
	 * Method returns the trimmed value of a variable
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack inStack) {
		// A non-string argument is trimmed in its text form, so 5.0 yields "5.0". trim removes
		// only characters up to and including the space character, such as tabs and line breaks,
		// from both ends.
		try {
			// check the stack
			checkStack(inStack);

			// retrieve the parameters from the stack
			String s = String.valueOf(inStack.pop());

			// null check
			if (s != null) {
				// just trim the string
				inStack.push(s.trim());
			} else {
				inStack.push("");
			}
		}
		catch (ParseException e) {
			// On failure nothing is pushed and the error is only logged.
			logger.error("Could not solve ParseNumeric - jep - function:", e);
		}
		return;

	}

}
