package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Funtion that returns a substring of a string.
 * Returns empty string if one of the parameters is not properly initialized.
 * 
 */
public class SubstringFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
	.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SubstringFunction");

	/**
	 * constructor
	 */
	public SubstringFunction() {
		// The fixed count is not used here, because checkNumberOfParameters below accepts either
		// two or three arguments.
		this.numberOfParameters = -1; //irrelevant
	}

	/**
	 * Overriden method for checking the number of parameters.
     * We excaptionally allow only two or three parameters
	 */
	public boolean checkNumberOfParameters (int n) {
		if (n == 2 || n == 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method pushes the substring of the given string between the given indices
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack inStack) {
	
		try {
			checkStack(inStack);
			
			// how many arguments there are
			int numberOfParams = inStack.size();
			
			// check whether there are 2 or 3
			checkNumberOfParameters(numberOfParams);
			
			// pick from stack
			Object chapterVarname = inStack.pop();
			// The last argument is on top of the stack. With three arguments, the pops yield the
			// end index, then the start index, then the string. With two arguments, they yield the
			// start index and then the string.
			Object substStartIdx = inStack.pop();
			Object substEndIdx = null;
			
			// is the endindex given as parameter?
			if(curNumberOfParameters == 3) {
				substEndIdx = inStack.pop();
			}
			
			//hope that parameters are the correct type as we cannot check due to 3rd param type 
			String wholeString = null;
			Double substringStartIdx = null;
			Double substringEndIdx = null;
			// Indices are truncated by intValue, so 1.9 counts as 1. For example, ("abcdef", 1, 3)
			// gives "bc" and ("abcdef", 4) gives "ef".
			if (substEndIdx != null) {
				substringEndIdx = (Double) chapterVarname;
				substringStartIdx = (Double) substStartIdx;
				wholeString = (String) substEndIdx;
			} else {
				substringStartIdx = (Double) chapterVarname;
				wholeString = (String) substStartIdx;
			}

			//check that our string is longer than the start index
			if (wholeString != null && wholeString.length() > 0 && substringStartIdx != null && wholeString.length() > substringStartIdx.intValue()) {
				// The start index must be below the length, otherwise an empty string is pushed.
				// With an end index, that index must also exceed the start and must not pass the
				// length, so ("abc", 2, 2) gives "".
				if (substringEndIdx == null) {
					String s = wholeString.substring(substringStartIdx.intValue());
					inStack.push(s);
				} else if (substringEndIdx.intValue() > substringStartIdx.intValue() && wholeString.length() >= substringEndIdx.intValue()) {
					String s = wholeString.substring(substringStartIdx.intValue(), substringEndIdx.intValue());
					inStack.push(s);
				} else {
					inStack.push(""); //doesn't make sense to get something from 2 to 1
				}
			} else {
				inStack.push(""); //doesn't make sense to get stuff from empty string
			}
			
		    
		}
		catch (Exception e) {
			// Any failure, including a cast on an argument of the wrong type, is logged and an
			// empty string is pushed as the result.
			logger.error("Could not solve SubstringFunction - jep - function:", e);
			inStack.push("");
		}

		return;

	}
}
