/*
 * Splits a text at a literal separator and yields the part at a 1-based position, for jep
 * expressions like splitGet(text, sign, n). run pops the position first, then the separator, then
 * the text, because the last argument lies on top of the stack.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function contains algorithm for split string with a given splitSign and returns the specified selected string.
 * jep["splitGet("326+333","+",1)"] -> Returns 326
 * jep["splitGet("326+333","+",2)"] -> Returns 333
 * jep["splitGet("326+333","+",3)"] -> Returns 
 */
public class SplitGetFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SplitGetFunction");
	public final static int NUMBER_OF_FUNCTION_PARAMS = 3;

	/**
	 * Constructor
	 */
	public SplitGetFunction() {
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return this.numberOfParameters;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(Stack inStack) {
		try {
			checkStack(inStack);

			Double index = (Double) inStack.pop();
			// Turns the 1-based position into a 0-based index; positions below 1 become negative
			// and give an empty string.
			index--;

			String splitSign = String.valueOf(inStack.pop());
			String string = String.valueOf(inStack.pop());
			if (string != null && splitSign != null && index >= 0) {
				// Pattern.quote makes the separator literal, so a "+" is matched as a plus sign
				// rather than read as a regex quantifier.
				String[] strings = string.split(java.util.regex.Pattern.quote(splitSign));
				// Example: "326+333", "+", 2 gives index 1.0 and parts [326, 333], so "333" is
				// pushed; position 3 gives 2.0, which is not below length 2, so an empty string is
				// pushed.
				if (index < strings.length) {
					inStack.push(strings[index.intValue()]);
				} else {
					inStack.push("");
				}
			} else {
				inStack.push("");
			}
		} catch (ParseException e) {
			logger.error("Could not solve split-count - jep - function:", e);
		}
	}

}
