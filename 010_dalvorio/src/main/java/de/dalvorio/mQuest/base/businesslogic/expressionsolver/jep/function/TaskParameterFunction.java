package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function that returns the content of a task parameter.
 * The task parameters are saved in the "Task" object in the model.
 * Caution: The params are trimmed before use.
 *
 */
public class TaskParameterFunction extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TaskParameterFunction");
	
	/**
	 * This is used on every call to read the current survey and the dynamic chapter state, so
	 * results follow whichever survey is active when the expression is evaluated.
	 */
	private final DependencyInjection di;

	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;

	/**
	 * constructor
	 */
	public TaskParameterFunction(DependencyInjection di) {

		this.di = di;
		this.numberOfParameters = 1;
	}

	/**
	 * 
	 * 
	 * @see org.nfunk.jep.function.PostfixCommand#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {

		return this.numberOfParameters;
	}

	/**
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack inStack) {

		try {
			checkStack(inStack);

			// get the first parameter from the stack
			String p1 = String.valueOf(inStack.pop());

			// no parameter name given
			if (StringUtil.isNullOrEmptyString(p1)) {
				// An empty name yields an empty string without any lookup.
				inStack.push(""); // push string with empty content
				return;
			}

			// get the current survey
			Survey survey = this.di.model().survey();
			if (survey == null || survey.getTask() == null) {
				inStack.push("");
				return;
			}

			// collect the parameters of the current task
			Map<String, String> allParams = new HashMap<String, String>();
			// Presets of the current dynamic chapter iteration take precedence over the task's own
			// parameters with the same name. A name found in neither yields "".
			Map<String, String> presetParams = this.getIterationTaskParams();
			allParams.putAll(survey.getTask().getTaskParameter()); // get "normal" task parameters ...
			String taskparam = null;
			if(presetParams.containsKey(p1)) {
				taskparam = presetParams.get(p1); // .. overwrite with chapter presets, if present
			} else {
				taskparam = allParams.get(p1); // if not containing iteration preset, use "normal" task parameter
			}
			
			if (taskparam != null) {
				// Only the value is trimmed, not the name used for the lookup, so " x " is pushed
				// as "x".
				inStack.push(taskparam.trim());
			} else {
				inStack.push(""); // push string with empty content
			}
		}

		catch (ParseException e) {
			// On failure nothing is pushed and the error is only logged.
			logger.error("Could not get task parameter - jep - function:", e);
		}
	}
	
	/**
	 * Returns the parameters of the chapter preset whose index matches the current iteration. It
	 * returns an empty map when there is no survey, no questionnaire or no current iteration. It
	 * relies on run having already checked that the survey has a task.
	 */
	private Map<String, String> getIterationTaskParams() {
		Survey survey = this.di.model().survey();
		if (survey == null) {
			return Collections.<String, String>emptyMap();
		}
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		if (questionnaire == null) {
			return Collections.<String, String>emptyMap();
		}
		DynamicChapterIteration curIteration = this.di.bl().dynamicChapterBL().getCurrentDynamicChapterIteration(survey.state().result());
		if (curIteration == null) {
			return Collections.<String, String>emptyMap();
		}
		
		//on static chapters there are no dynamic chapter iterations. we don't strictly need this check, though, as we would only 
		//find the index in the task's presets if this was set in the task xml. but we include it nonetheless, because it communicates intention.
		Map<String, String>	taskParams = new HashMap<String, String>();
		// 102: iteration type of dynamic chapter iterations
		if (curIteration.getIterationType() == 102) {
			IBChapter iteratedChapter = questionnaire.getChapter(curIteration.getParentChapterId());
			// Presets are looked up by the varname of the iterated parent chapter.
			List<IBChapterPreset> presets = survey.getTask().getChapterPresets().get(iteratedChapter.getVarname());
			if (presets != null) {
				for (IBChapterPreset preset : presets) {
					if (preset.getIndex() == curIteration.getIterationIndex()) {
						taskParams.putAll(preset.getParameters());
						// Only the first preset with a matching index is used.
						break;
					}
				}
			}
		}
		return taskParams;
	}
}
