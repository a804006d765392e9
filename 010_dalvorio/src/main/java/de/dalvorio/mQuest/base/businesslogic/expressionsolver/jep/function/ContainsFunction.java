package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 *         Diese Klasse implementiert die JEP Funktion "contains". Sie dient dazu zu prüfen, ob der zweite Parameter den ersten Parameter enthält
 */

public class ContainsFunction extends PostfixMathCommand
{
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
	        .getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ContainsFunction");

	public final static int NUMBER_OF_FUNCTION_PARAMS = 2;

	public ContainsFunction()
	{
		numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/**
	 * @return the numberOfParameters
	 */
	@Override
	public int getNumberOfParameters()
	{
		return this.numberOfParameters;
	}

	/**
	 * Pushes 1 if the string contains the searched string, otherwise 0
	 * 
	 * @param inStack
	 */
	@Override
	public void run(final Stack inStack)
	{
		try
		{
			checkStack(inStack);
			// JEP pushes arguments in order, so the first pop is the second argument:
			// contains("b", "abc") searches "abc" for "b" and gives 1.0.
			String s = String.valueOf(inStack.pop());
			// String.valueOf turns a null argument into the text "null" and a number into its
			// string form, such as "1.0".
			String contains = String.valueOf(inStack.pop());

			if (s != null && contains != null)
			{
				inStack.push(new Double(s.indexOf(contains) >= 0 ? 1 : 0));
			}
			else
			{
				inStack.push(new Double(0.0));
			}
		}
		catch (final ParseException e)
		{
			logger.error("Could not solve Trim - jep - function:", e);
		}
	}
}
