/*
 * Evaluates a zero-argument jep function that tells whether the survey is currently inside a
 * preset dynamic chapter iteration. At each run it reads the survey from the injected model and
 * asks the dynamic chapter business logic for the current iteration of the survey's result. It
 * then pushes 1.0 or 0.0, as a Double, onto the jep stack.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * jep function which checks if the current dynamic chapter iteration is a preset iteration.
 * Returns '1.0' if so, '0.0' otherwise.
 * 
 */
public class IsInPresetChapter extends PostfixMathCommand {
	
	private static final IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(IsInPresetChapter.class.getName());
	public final static int NUMBER_OF_FUNCTION_PARAMS = 0;
	/**
	 * Queried on every run, so the answer reflects the survey state at evaluation time, not at
	 * construction.
	 */
	private final DependencyInjection di;
	

	public IsInPresetChapter(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
		// No arguments are declared, so run never pops and only pushes its result.
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return this.numberOfParameters;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(Stack inStack) {
		try {
			checkStack(inStack);
			
			Survey survey = di.model().survey();
			// Without a survey or task there is no iteration to inspect, so 0.0 is pushed and the
			// business logic lookup below is skipped.
			if (survey == null || survey.getTask() == null) {
				inStack.push(0.0);
				return;
			}
			
			DynamicChapterIteration iteration = di.bl().dynamicChapterBL().
					getCurrentDynamicChapterIteration(survey.state().result());
			// 102 is the iteration type of preset iterations
			boolean isInPresetChapter = iteration != null && iteration.getIterationType() == 102;
			inStack.push(isInPresetChapter ? Double.valueOf(1) : Double.valueOf(0));
			
		} catch (ParseException e) {
			logger.error("Could not check if in preset chapter - jep - function:", e);
		}
	}

}
