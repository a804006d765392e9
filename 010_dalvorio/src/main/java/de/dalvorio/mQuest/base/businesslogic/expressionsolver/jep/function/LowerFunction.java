package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function contains algorithm for replacing all characters of a string with corresponding lower case characters
 * jep function Lower(somestring) -> replaces all characters in <b>somestring</b> with corresponding lowercase characters
 */
public class LowerFunction extends PostfixMathCommand {
	
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.LowerFunction");
	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	/**
	 * Constructor
	 */
	public LowerFunction() {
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

			// String.valueOf turns any argument into text first, so a number such as 1.0 comes
			// back as "1.0". toLowerCase uses the default locale.
			String s = String.valueOf(inStack.pop());
			if (s != null) {
				inStack.push(s.toLowerCase());
			} else {
				inStack.push("");
			}
		} catch (ParseException e) {
			logger.error("Could not solve LowerFunction - jep - function:", e);
		}
	}

}
