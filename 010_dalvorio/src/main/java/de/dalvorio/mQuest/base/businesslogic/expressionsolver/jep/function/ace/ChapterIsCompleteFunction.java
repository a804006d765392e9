/*
 * Exposes to JEP whether a chapter and its subchapters are complete. It takes a chapter id, asks
 * chapterStateBL using the current survey's result, questionnaire and path cache, and pushes 1 or
 * 0.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Checks if chapter completed
 *
 */
public class ChapterIsCompleteFunction extends PostfixMathCommand {

    /**
     * Logging adaptor
     */
    private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(ChapterIsCompleteFunction.class);

    /**
     * The dependency injection
     */
    private final DependencyInjection di;

    /**
     * Constructor
     *
     * @param di Dependency Injection
     */
    public ChapterIsCompleteFunction(DependencyInjection di) {
        this.di = di;
    }

    /**
     * @return Number of parameters, i.e. 1
     */
    @Override
    public int getNumberOfParameters() {
        return 1;
    }

    /**
     * Runs this function
     *
     * @param stack Arguments
     */
    @Override
    public void run(Stack stack) {
        Object chapterIdObj = stack.pop();
        // The argument must arrive as an Integer; other types fail the cast with a
        // ClassCastException.
        int chapterId = (Integer) chapterIdObj;

        Survey survey = di.model().survey();

        if (survey == null) {
            // A missing survey reports "not complete" rather than leaving the stack without a
            // result.
            stack.push(0);
            return;
        }

        boolean complete = di.bl().chapterStateBL().isChapterAndItsSubChapterComplete(chapterId, survey.getResult(),
                survey.getQuestionnaire(), false, survey.state().pathCache(), true);

        // The result is pushed as a number rather than a Boolean, so expressions can compare it
        // with 1 or 0.
        stack.push(complete ? 1 : 0);
    }
}
