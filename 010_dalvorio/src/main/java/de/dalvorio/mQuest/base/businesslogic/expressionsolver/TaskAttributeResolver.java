package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * Resolves a string expression representing a task attribute (TASK_... variable) to the respective attribute value.
 */
public class TaskAttributeResolver implements IVariableResolver
{
	/**
	 * The public DI.
	 */
	private final DependencyInjection di;

	/**
	 * C'tor.
	 * 
	 * @param dependencyInjection
	 *            The public DI.
	 */
	public TaskAttributeResolver(DependencyInjection dependencyInjection)
	{
		di = dependencyInjection;
	}

	/**
	 * @see de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver#solveVar(java.lang.String)
	 */
	public Object solveVar(String var)
	{
		// Null and names outside isTaskVariable yield null before any survey is touched.
		if (var == null) return null;
		if (!isTaskVariable(var)) return null;
		final Survey survey = di.model().survey();
		// A missing survey or task also yields null instead of throwing.
		if (survey == null) return null;
		final IBTask task = survey.getTask();
		if (task == null) return null;
		// A new TASK_ name must be added both here and in isTaskVariable. Otherwise the check
		// above filters it out.
		if (var.equals("TASK_DETAIL_DESCRIPTION"))
		{
			return task.getDetailDescription();
		}
		if (var.equals("TASK_SHORT_DESCRIPTION"))
		{
			return task.getShortDescription();
		}
		if (var.equals("TASK_START_TIME"))
		{
			return printTaskTime(task.getStartTimestamp(), task.isLocalTime());
		}
		if (var.equals("TASK_END_TIME"))
		{
			return printTaskTime(task.getEndTimestamp(), task.isLocalTime());
		}
		if (var.equals("TASK_DUE_TIME"))
		{
			return printTaskTime(task.getDueTimestamp(), task.isLocalTime());
		}
		if (var.equals("TASK_ID"))
		{
			// TASK_ID is the part after the '/'. For example, "abc/42" gives "42", and TASK_CALLER
			// gives "abc".
			final String[] taskIdParts = getTaskIdParts(task.getId());
			return taskIdParts != null ? taskIdParts[1] : null;
		}
		if (var.equals("TASK_NAME"))
		{
			return task.getName();
		}
		if (var.equals("TASK_TYPE"))
		{
			return task.getTaskType();
		}
		if (var.equals("TASK_VERSION"))
		{
			return task.getVersion();
		}
		if (var.equals("TASK_STATUS"))
		{
			return task.getStatus();
		}
		if (var.equals("TASK_REJECT_ABORT"))
		{
			// Booleans are returned boxed as Boolean, not as text.
			return task.isRejectAbortEnabled();
		}
		if (var.equals("TASK_QUESTIONNAIRE"))
		{
			return task.getQuestionnaire();
		}
		if (var.equals("TASK_FINISH_TYPE"))
		{
			return task.getFinishType();
		}
		if (var.equals("TASK_CALLER"))
		{
			final String[] taskIdParts = getTaskIdParts(task.getId());
			return taskIdParts != null ? taskIdParts[0] : null;
		}
		if (var.equals("TASK_TRAINING"))
		{
			return task.isTraining();
		}
		return null;
	}

	/**
	 * Prints the task time from a time stamp, honouring localtime.
	 * 
	 * @param timeStamp
	 *            The task time stamp.
	 * @param isLocaltime
	 *            True if local time, otherwise false.
	 * @return The string representation.
	 */
	public Object printTaskTime(long timeStamp, boolean isLocaltime)
	{
		// The output depends on the application language and on the task's local-time flag.
		final IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		final String appLanguage = di.dao().propertyDao().getApplicationLanguage();
		return env.printTaskTime(timeStamp, appLanguage, isLocaltime);
	}

	/**
	 * Extracts the parts of the task id.
	 * 
	 * @param taskId
	 *            The task id to split into parts by operator '/'.
	 * @return The extracted parts.
	 */
	private String[] getTaskIdParts(String taskId)
	{
		// Gives null unless the id splits into exactly two parts. "a/b/c" gives null. So does
		// "abc/", because split drops the trailing empty part.
		if (taskId != null && taskId.length() > 0 && taskId.contains("/"))
		{
			final String[] parts = taskId.split("/");
			return parts.length == 2 ? parts : null;
		}
		return null;
	}

	/**
	 * Tests for a task variable.
	 * 
	 * @param var
	 * @return True if it is a task variable, otherwise false.
	 */
	public static boolean isTaskVariable(String var)
	{
		// var must be non-null, because a null throws NullPointerException here.
		return var.equals("TASK_DETAIL_DESCRIPTION") || var.equals("TASK_SHORT_DESCRIPTION")
				|| var.equals("TASK_START_TIME") || var.equals("TASK_DUE_TIME")
				|| var.equals("TASK_END_TIME") || var.equals("TASK_ID")
				|| var.equals("TASK_NAME") || var.equals("TASK_TYPE")
				|| var.equals("TASK_VERSION") || var.equals("TASK_STATUS")
				|| var.equals("TASK_REJECT_ABORT") || var.equals("TASK_QUESTIONNAIRE")
				|| var.equals("TASK_FINISH_TYPE") || var.equals("TASK_CALLER")
				|| var.equals("TASK_TRAINING");
	}
}
