/*
 * JEP function with one argument that lets expressions read authentication data. It pops a token
 * claim name, asks the property DAO reached through the injected DependencyInjection for that
 * claim's value, and pushes the value back as a string.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class AuthDataFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(AuthDataFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	public final static String AUTH_INFO_KEY_PREFIX = "mqkc_";

	protected final DependencyInjection di;

	public AuthDataFunction(final DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
	}

	/**
	 * @return the numberOfParameters
	 */
	@Override
	public int getNumberOfParameters()
	{
		return NUMBER_OF_FUNCTION_PARAMS;
	}

	/**
	 * Returns the value of the given token claim or an empty string if it is not present.
	 * 
	 * @param inStack
	 */
	@Override
	public void run(final Stack inStack)
	{
		try
		{
			checkStack(inStack);
			String authInfo = (String) inStack.pop();
            
			String authInfoValue = this.di.dao().propertyDao().getTokenClaim(authInfo);
            // A claim the DAO does not know (null) becomes "", so later string operations in the
            // expression never receive null from this function.
            inStack.push(authInfoValue != null ? authInfoValue : "");
		}
		catch (final ParseException e)
		{
			// checkStack throws only on a null stack; the error is logged and nothing is pushed.
			log.error("Error while checking stack!", e);
		}
	}
}
