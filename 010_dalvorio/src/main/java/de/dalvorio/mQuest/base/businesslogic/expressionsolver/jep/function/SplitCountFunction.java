package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;
import java.util.regex.Pattern;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function contains algorithm for split string with a given splitSign and returns count of strings after split.
 * jep["splitCount("326+333","+")"] -> Returns 2
 */
public class SplitCountFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SplitCountFunction");
	public final static int NUMBER_OF_FUNCTION_PARAMS = 2;

	/**
	 * Constructor
	 */
	public SplitCountFunction() {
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

			// The separator is the last argument and is popped first.
			String splitSign = String.valueOf(inStack.pop());
			String string = String.valueOf(inStack.pop());
			if (string != null && splitSign != null) {
				// The separator is quoted so that every character of it is matched
				// literally: "+" matches only a plus, and "326+333" gives 2 parts. String.split drops
				// trailing empty parts, so "326+" gives 1.
				inStack.push(new Double(string.split(Pattern.quote(splitSign)).length));
			} else {
				inStack.push(new Double(0.0));
			}
		} catch (ParseException e) {
			logger.error("Could not solve split-count - jep - function:", e);
		}
	}

}
