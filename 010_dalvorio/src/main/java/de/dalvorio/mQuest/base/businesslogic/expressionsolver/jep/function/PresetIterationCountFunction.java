/*
 * Counts the iterations of a preset chapter by reusing the dynamic iteration count jep function
 * and replacing only its count lookup.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

import java.util.Stack;

/**
 * Counts the iterations for a given preset-chapter.
 *
 */
public class PresetIterationCountFunction extends DynamicIterationCountFunction {
	
	/**
	 * Constructor
	 */
	public PresetIterationCountFunction(
			DependencyInjection dependencyInjection,
			IBQuestionnaire questionnaire, IBResult result) {
		super(dependencyInjection, questionnaire, result);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack stack) {
		// Delegates unchanged, so all stack handling stays in the parent class.
		super.run(stack);
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.DynamicIterationCountFunction#loadIterationCount(int)
	 */
	@Override
	protected int loadIterationCount(int chapterId) {
		// Takes the preset count for the given chapter id and the inherited result from the
		// dynamic chapter business logic, in place of the parent's loadIterationCount.
		return di.bl().dynamicChapterBL().getPresetIterationCount(chapterId, result);
	}

}
