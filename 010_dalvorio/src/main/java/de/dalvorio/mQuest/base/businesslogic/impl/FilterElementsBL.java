/*
 * Collects the questions in a survey tree that a caller-supplied matcher accepts, each paired with
 * the dynamic-chapter context and sub-context in force where it was found. The walk goes through
 * the tree business logic with an anonymous listener: node callbacks set and clear the two context
 * ids, and leaf callbacks look up and test questions, so the result relies on enter, leaf and
 * leave calls arriving in nesting order.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This business logic contains utility methods for filtering
 * the questionnaire for elements like questions that match
 * given criteria.
 *
 */
public class FilterElementsBL {
	private final DependencyInjection di;
	
	public FilterElementsBL(DependencyInjection dependencyInjection) {
	    di = dependencyInjection;
	}

    /**
     * Decides which questions byProperties keeps.
     */
    public interface IElementPropertyMatcher {
        boolean matches(ISurveyElement surveyElement);
    }

    /**
     * Holder for one match; a context id of -1 means the question lay outside any dynamic chapter
     * or iteration.
     */
    public static class QuestionAndCtx {
        public IBQuestion question;
        public int contextId;
        public int subContextId;

        public static QuestionAndCtx with(IBQuestion question, int contextId, int subContextId) {
            QuestionAndCtx questionWithCtx = new QuestionAndCtx();
            questionWithCtx.question = question;
            questionWithCtx.contextId = contextId;
            questionWithCtx.subContextId = subContextId;
            return questionWithCtx;
        }
    }
    
    /**
     * A null tree yields an empty list; otherwise survey must be non-null, since its questionnaire
     * is read before traversal.
     */
    public List<QuestionAndCtx> byProperties(final Survey survey, final SortedHashtable surveyTree, final IElementPropertyMatcher matcher) {
        final List<QuestionAndCtx> list = new ArrayList<>();
        if (surveyTree == null)
            return list;
        final IBQuestionnaire questionnaire = survey.getQuestionnaire();
        di.bl().treeBL().traverseTree(surveyTree, new TreeBL.TraverseListener() {
            // Per-traversal state shared by the callbacks, starting at -1 for no enclosing
            // context.
            int contextId = -1;
            int subContextId = -1;

            public void visitLeaf(int elementId) {
                IBQuestion question = di.dao().questionnaireDao().getQuestion(elementId, questionnaire);
                // Leaf ids with no question in the questionnaire are skipped.
                if (question == null) 
                    return;
                if (matcher.matches(question)) 
                    list.add(QuestionAndCtx.with(question, this.contextId, this.subContextId));
            }
            public boolean willEnterNode(int elementId) {
                Chapter chapter = questionnaire.getChapter(elementId);
                // A non-chapter node becomes the sub-context only if an iteration exists for it
                // under the current contextId.
                if (chapter == null) {
                    DynamicChapterIteration iteration = di.bl().dynamicChapterBL().getDynamicChapterIteration(contextId, elementId, survey.getResult());
                    if (iteration != null)
                        subContextId = elementId;
                    // Every node is entered, so the whole tree is always visited.
                    return true;
                }
                if (chapter.isDynamicChapter()) 
                    contextId = elementId;
                return true;
            }
            public void didLeaveNode(int elementId) {
                // Only the matching id is reset, so leaving other nodes keeps both contexts.
                if (elementId == contextId) 
                    contextId = -1;
                else if (elementId == subContextId)
                    subContextId = -1;
            }
        });
        return list;
    }

}
