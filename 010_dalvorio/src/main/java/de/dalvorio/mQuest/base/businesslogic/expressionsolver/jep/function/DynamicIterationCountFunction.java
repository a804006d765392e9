/*
 * JEP function that takes a dynamic chapter's varname and pushes, as a double, how many iterations
 * that chapter has for the result given at construction. It finds the first chapter of the stored
 * questionnaire whose varname equals the argument. It then asks the dynamic chapter business
 * logic, via the injected DependencyInjection, for that chapter id's count. Any case it cannot
 * resolve pushes 0.0.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class DynamicIterationCountFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(DynamicIterationCountFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	protected final DependencyInjection di;
	protected final IBQuestionnaire questionnaire;
	protected final IBResult result;

	public DynamicIterationCountFunction(final DependencyInjection dependencyInjection, final IBQuestionnaire questionnaire, final IBResult result)
	{
		this.di = dependencyInjection;
		this.questionnaire = questionnaire;
		this.result = result;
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
	 * Returns the iteration count for a dynamic chapter or 0 if it cannot be determined
	 * 
	 * @param inStack
	 */
	@Override
	public void run(final Stack inStack)
	{
		try
		{
			checkStack(inStack);
			String dynamicChapterVarname = (String) inStack.pop();

			// A null argument, or a questionnaire without chapters, short-circuits to 0.0, so a
			// result still replaces the argument.
			if (dynamicChapterVarname == null)
			{
				inStack.push(0d);
				return;
			}

			SortedHashtable chapters = this.questionnaire.getChapters();
			if (chapters == null)
			{
				inStack.push(0d);
				return;
			}

			int iterationCount = 0;
			// Only the first chapter with a matching varname is used; with no match,
			// iterationCount stays 0.
			for (Object chapterObj : chapters.values())
			{
				IBChapter chapter = (IBChapter) chapterObj;
				if (dynamicChapterVarname.equals(chapter.getVarname()))
				{
					iterationCount = loadIterationCount(chapter.getChapterId());
					break;
				}
			}

			inStack.push((double) iterationCount);
		}
		catch (final ParseException e)
		{
			log.error("Error while checking stack!", e);
		}
	}

	/**
	 * Kept as a protected method, so a subclass can supply the count differently.
	 */
	protected int loadIterationCount(int chapterId)
	{
		return this.di.bl().dynamicChapterBL().getDynamicIterationCount(chapterId, this.result);
	}
}
