package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Returns a map of all "taskparameters" of the current task that start with the given string
 */
public class GetTaskParameterStartingWithFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(GetTaskParameterStartingWithFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	private final DependencyInjection di;

	public GetTaskParameterStartingWithFunction(final DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	@Override
	public void run(final Stack stack) throws ParseException
	{
		if (stack == null)
		{
			log.error("Cannot process empty stack!");
			return;
		}
		else if (stack.isEmpty())
		{
			log.error("Got empty stack - seems invalid (pushing empty map)!");
			// An empty map is pushed instead of nothing, so the expression still has a result.
			stack.push(new HashMap<String, String>());
			return;
		}

		Survey survey = this.di.model().survey();
		if (survey == null || survey.getTask() == null)
		{
			log.error("Invalid survey - pushing empty map!");
			stack.pop();
			stack.push(new HashMap<String, String>());
			return;
		}

		Hashtable<String, String> taskParameter = survey.getTask().getTaskParameter();
		if (taskParameter == null)
		{
			log.error("No task-parameters available - pushing empty map!");
			stack.pop();
			stack.push(new HashMap<String, String>());
			return;
		}

		// A non-String argument throws ClassCastException, which this method does not catch.
		String taskParameterKeyPrefix = (String) stack.pop();
		// A new map is filled, so changes to the result do not touch the task's own parameter
		// table.
		Map<String, String> matchingParameters = new HashMap<String, String>();

		for (String taskParameterKey : taskParameter.keySet())
		{
			String taskParameterValue = taskParameter.get(taskParameterKey);
			// Every key/value pair is offered to taskParameterMatches, which subclasses may
			// override.
			if (this.taskParameterMatches(taskParameterKey, taskParameterValue, taskParameterKeyPrefix))
			{
				matchingParameters.put(taskParameterKey, taskParameterValue);
			}
		}

		stack.push(matchingParameters);
	}

	/**
	 * Match task parameters with the given arguments
	 * 
	 * @param parameterKey the key of the task parameter
	 * @param parameterValue the value of the task parameter
	 * @param arguments the function arguments, the first one being the key prefix
	 * @return whether the task parameter matches
	 */
	protected boolean taskParameterMatches(String parameterKey, String parameterValue, String... arguments)
	{
		// Only arguments[0] is used and the value is ignored; an empty prefix matches every key,
		// and prefix "ab" matches "abc" but not "xab".
		return parameterKey.startsWith(arguments[0]);
	}
}
