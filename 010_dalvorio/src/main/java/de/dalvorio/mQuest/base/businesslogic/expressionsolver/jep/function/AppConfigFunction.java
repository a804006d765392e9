/*
 * JEP function with one argument. It pops a config key, reads that app config entry through
 * AppConfig using the property DAO from the injected DependencyInjection, and pushes the entry
 * back as a string.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class AppConfigFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(AppConfigFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	protected final DependencyInjection di;

	public AppConfigFunction(final DependencyInjection dependencyInjection)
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
	 * Reads the value of an app config entry
	 * 
	 * @param inStack
	 */
	@Override
	public void run(final Stack inStack)
	{
		try
		{
			checkStack(inStack);
			String key = (String) inStack.pop();

			String configEntry;
			// A null or empty key skips the config lookup and pushes "", so the expression still
			// gets exactly one result in place of its argument.
			if (key != null && key.length() != 0)
			{
				configEntry = AppConfig.get(key, "", this.di.dao().propertyDao());
			}
			else
			{
				configEntry = "";
			}

			inStack.push(configEntry);
		}
		catch (final ParseException e)
		{
			// checkStack throws only on a null stack; in that case the failure is just logged and
			// nothing is pushed.
			log.error("Error while checking stack!", e);
		}
	}
}
