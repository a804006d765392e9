/*
 * JEP function that pushes 1.0 when the current survey's task holds at least one chapter preset
 * under the given dynamic chapter variable, and 0.0 otherwise. It reads the survey from the
 * injected DependencyInjection.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ExistsPresetForChapterFunction extends PostfixMathCommand
{

	private static final IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(ExistsPresetForChapterFunction.class.getName());
	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	private final DependencyInjection di;

	public ExistsPresetForChapterFunction(final DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	@Override
	public int getNumberOfParameters()
	{
		return this.numberOfParameters;
	}

	public void run(final Stack inStack)
	{
		// Declared outside the try so the catch can include it in the log message; it is still
		// null if checkStack fails.
		String dynChapterVar = null;
		try
		{
			double presetsExist = 0;
			checkStack(inStack);
			// get the parameter from the stack
			dynChapterVar = String.valueOf(inStack.pop());

			Survey survey = this.di.model().survey();
			// A missing survey, task or preset map is treated as "no presets" rather than as an
			// error.
			if (survey == null || survey.getTask() == null || survey.getTask().getChapterPresets() == null)
			{
				inStack.push(presetsExist);
				return;
			}
			// The preset map is keyed by the chapter variable string, and the raw cast treats each
			// entry as a list of IBChapterPreset; an empty list counts as no presets.
			List<IBChapterPreset> chapterPresets = (List) survey.getTask().getChapterPresets().get(dynChapterVar);
			presetsExist = (chapterPresets != null && !chapterPresets.isEmpty()) ? 1 : 0;
			inStack.push(presetsExist);

		}
		catch (ParseException e)
		{
			logger.error("Could not check if preset exists for chapter '" + dynChapterVar + "' - jep - function:", e);
		}
	}
}
