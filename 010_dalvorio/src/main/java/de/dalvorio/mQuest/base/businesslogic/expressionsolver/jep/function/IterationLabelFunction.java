/*
 * Evaluates a zero-argument jep function that yields the display label of the current dynamic
 * chapter iteration. run reads the survey from the injected model and finds the current iteration
 * for the survey result. It looks up that iteration's parent chapter in the questionnaire and lets
 * the dynamic chapter business logic build the label from chapter, iteration and the survey's
 * task. An empty string is pushed when there is no survey or no current iteration.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class IterationLabelFunction extends PostfixMathCommand {
	
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(IterationLabelFunction.class);
	
	public final static int NUMBER_OF_FUNCTION_PARAMS = 0;
	
	protected final DependencyInjection di;
	
	public IterationLabelFunction(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return NUMBER_OF_FUNCTION_PARAMS;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(final Stack stack) {
		try {
			checkStack(stack);
			
			Survey survey = di.model().survey();
			if (survey == null) {
				// no survey found
				stack.push("");
				return;
			}
			
			IBResult result = survey.getResult();
			DynamicChapterIteration iteration = di.bl().dynamicChapterBL().getCurrentDynamicChapterIteration(result);
			if (iteration == null) {
				// not in a dynamic chapter iteration
				stack.push("");
				return;
			}
			
			// The iteration carries only its parent chapter id, so the chapter object the label
			// builder needs is fetched from the questionnaire.
			IBChapter chapter = survey.getQuestionnaire().getChapter(iteration.getParentChapterId());
			
			String label = di.bl().dynamicChapterBL().
					getDynamicChapterIterationLabel(chapter, iteration, survey.getTask());
			
			stack.push(label);
			
		} catch (ParseException e) {
			// When checkStack throws, the error is logged and the stack receives no value.
			log.error("Error while checking stack!", e);
		}
	}

}
