/*
 * Evaluates a zero-argument jep function that yields the index of the current dynamic chapter
 * iteration. run takes the survey from the injected model and resolves the current iteration from
 * the survey result through the dynamic chapter business logic. It then pushes that iteration's
 * index, or -1 when there is no survey or no current iteration.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class IterationIndexFunction extends PostfixMathCommand {
	
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(IterationIndexFunction.class);
	
	public final static int NUMBER_OF_FUNCTION_PARAMS = 0;
	
	protected final DependencyInjection di;
	
	public IterationIndexFunction(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		// Returns the constant directly instead of the inherited numberOfParameters field, so the
		// declared arity is always zero.
		return NUMBER_OF_FUNCTION_PARAMS;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(final Stack stack) {
		try {
			checkStack(stack);
			
			// The -1 pushed in both fallbacks is an int literal and is autoboxed to an Integer,
			// not a Double.
			Survey survey = di.model().survey();
			if (survey == null) {
				// no survey found
				stack.push(-1);
				return;
			}
			
			IBResult result = survey.getResult();
			DynamicChapterIteration currentDynamicChapterIteration = di.bl().dynamicChapterBL().getCurrentDynamicChapterIteration(result);
			if (currentDynamicChapterIteration == null) {
				// not in a dynamic chapter
				stack.push(-1);
				return;
			}
			
			stack.push(currentDynamicChapterIteration.getIterationIndex());
			
		} catch (ParseException e) {
			// When checkStack throws, only a log entry is written and nothing is pushed onto the
			// stack.
			log.error("Error while checking stack!", e);
		}
	}

}
