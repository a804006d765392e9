package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * jep["matchRegEx(inputString, regexString)"] function
 * Checks inputString if 'regexString' is matched. Return value is '1.0' if all 'regexString' matches, '0.0' otherwise.
 */
public class RegExFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.RegExFunction");
	public final static int NUMBER_OF_FUNCTION_PARAMS = 2;

	/**
	 * Constructor
	 */
	public RegExFunction() {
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

			// The last argument, the pattern, is popped first, into regex. The first argument, the
			// input text, is popped into value. Both are then passed to matchRegEx as (regex, value).
			String regex = String.valueOf(inStack.pop());
			String value  = String.valueOf(inStack.pop());
			// An empty regex string always gives 0.0 without calling the matcher.
			if (!StringUtil.isNullOrEmptyString(regex) && value != null) {
				boolean match = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().matchRegEx(regex, value);
				// The result is 1.0 or 0.0 because jep expressions have no boolean values here.
				inStack.push(new Double(match ? 1.0 : 0.0));
			} else {
				inStack.push(new Double(0.0));
			}
		} catch (ParseException e) {
			logger.error("Could not solve Trim - regex match - function:", e);
		}
	}

}
