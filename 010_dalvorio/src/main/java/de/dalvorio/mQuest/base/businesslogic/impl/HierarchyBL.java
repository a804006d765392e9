/*
 * Works out which enclosing chapter or dynamic chapter iteration governs a survey element by
 * walking the element's id path in the result's questioning tree. The path comes from
 * dynamicChapterBL when the element lies inside the dynamic sub-context the user opened, and from
 * treeBL otherwise. getElementContext returns the first valid navigation or dynamic context it
 * meets and falls back to Root. The find methods each look for one kind of context only. Every
 * public method reads the current survey from di and gives an empty, invalid, null or false answer
 * when there is none.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.DynamicContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.HierarchyContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

public class HierarchyBL {

    private final DependencyInjection di;
    
    public HierarchyBL(final DependencyInjection dependencyInjection) {
        di = dependencyInjection;
    }
    
    
    public HierarchyContext getElementContext(final int surveyElementId) {
        final Survey survey = di.model().survey();
        if (survey == null) {
            return HierarchyContext.None.build();
        }

        final DynamicChapterBL bl = di.bl().dynamicChapterBL();
        final IBQuestionnaire questionnaire = survey.getQuestionnaire();
        final IBResult result = survey.getResult();
        // The loop returns on the first valid context, so the order of idPath decides which
        // ancestor wins.
        final int[] idPath = getElementIdPath(result, surveyElementId);
        for (int elementId : idPath) {
            if (elementId != surveyElementId) { //skip the element itself
                final IBChapter chapter = questionnaire.getChapter(elementId);
                // An id that matches no questionnaire chapter is tried as a dynamic chapter
                // iteration. Its parent dynamic chapter and the iteration together form the
                // context.
                if (chapter == null) { //dynamicChapterIteration
                    final DynamicChapterIteration iteration = bl.getDynamicChapterIteration(elementId, result);
                    if (iteration != null) { // is a dynamic chapter iteration
                        final Chapter dynamicChapter = questionnaire.getChapter(iteration.getParentChapterId()); //get the dynamic chapter
                        if (dynamicChapter != null) {
                            final DynamicContext dynamicContext = new DynamicContext(dynamicChapter, iteration);
                            // Invalid contexts are skipped, and the walk moves on to the next id
                            // on the path.
                            if (dynamicContext.isValid()) {
                                return dynamicContext;
                            }
                        }
                    }
                } else { //static chapter
                    final NavigationContext navigationContext = obtainNavigationContext(chapter);
                    if (navigationContext.isValid()) {
                        return navigationContext;
                    }
                }
            }
        }
        // Reached when no id on the path gives a valid context.
        return HierarchyContext.Root.build();
    }
    
    private int[] getElementIdPath(final IBResult result, final int elementId) {
        // Inside the user's dynamic sub-context, the path is built with the survey context so that
        // iteration ids appear. It is reversed to match the order getIdPathToRoot yields.
        if (elementExistsInCurrentSubContext(result, elementId)) {
            final int[] idPath = di.bl().dynamicChapterBL().getFullIdPathForElementInDynamicContext(
                elementId, TreeType.QUESTIONING, result.getQuestioningTree(), result.getSurveyContext(), null);
            return DataStructUtil.reversedOrder(idPath);
        }
        return di.bl().treeBL().getIdPathToRoot(elementId, result.getQuestioningTree(), null);
    }
    
    /**
     * checks wether the element is in the (sub) context selected by the user, or if the user jumped from a different
     * point in the Tree.
     */
    private boolean elementExistsInCurrentSubContext(final IBResult result, final int surveyElementId) {
        final SurveyElementContext surveyContext = SurveyElementContext.obtain(result);
        // A static context never takes the dynamic path.
        if (!surveyContext.isDynamic()) {
            return false;
        }
        // The subtree is rooted at the selected sub-context id. The element counts as inside only
        // when it appears in that subtree.
        SortedHashtable iterationTree =
            di.bl().treeBL().getSubTree(
                    surveyContext.getSubContextId(), TreeType.QUESTIONING, result.getQuestioningTree(), null);
        return di.bl().treeBL().elementExists(surveyElementId, iterationTree);
    }

    public boolean isOverviewInRoot(final int surveyElementId) {
        final Survey survey = di.model().survey();
        if (survey == null) {
            return false;
        }
        
        final IBChapter chapter = survey.getQuestionnaire().getChapter(surveyElementId);
        if (chapter == null) {
            return false; //TODO: what about dynamic iterations
        }
        
        // Only overview chapters can qualify.
        if (!chapter.isChapteroverview()) {
            return false;
        }
        
        // A parent id of 0 is treated as the root.
        if (chapter.getParentId() == 0) {
            return true; //root overview
        }
        
        final int[] idPathToRoot = di.bl().treeBL().getIdPathToRoot(surveyElementId, survey.getResult().getQuestioningTree(), null);
        // The walk goes through the ancestors in path order. Reaching id 0 before any overview or
        // dynamic chapter returns true, and meeting one of those first returns false. Example:
        // path [7, 3, 0] with chapter 3 a plain chapter returns true, but returns false if 3 is an
        // overview.
        for (int elementId : idPathToRoot) {
            if (elementId == surveyElementId) {
                continue;
            }
            if (elementId == 0) {
                return true;
            }
            
            IBChapter parent = survey.getQuestionnaire().getChapter(elementId);
            if (parent != null && (parent.isChapteroverview() || parent.isDynamicChapter())) {
                return false;
            }
        }
        return false;
    }

    public IBChapter getStrictChapterValidationContext(final int surveyElementId) {
        final Survey survey = di.model().survey();
        if (survey == null) {
            return null;
        }
        final IBQuestionnaire questionnaire = survey.getQuestionnaire();
        final IBResult result = survey.getResult();
        // Returns the first chapter on the path, which may be the element itself, whose strict
        // validation is enabled.
        final int[] idPath = di.bl().treeBL().getIdPathToRoot(surveyElementId, result.getQuestioningTree(), null);
        for (int elementId : idPath) {
            final IBChapter chapter = questionnaire.getChapter(elementId);
            if (di.bl().chapterBL().isStrictChapterValidationEnabled(chapter)) {
                return chapter;
            }
        }
        return null;
    }
    
    public NavigationContext findNavigationContext(final int surveyElementId) {
        final Survey survey = di.model().survey();
        if (survey == null) {
            return NavigationContext.invalid();
        }

        final int[] idPath = di.bl().treeBL().getIdPathToRoot(surveyElementId, survey.getResult().getQuestioningTree(), null);
        // A dynamic chapter is passed over only when it is the element itself. One further along
        // the path stops the search, so no navigation context is taken from beyond it.
        for (int elementId : idPath) {
            final IBChapter chapter = survey.getQuestionnaire().getChapter(elementId);
            if (chapter != null) {
                if (chapter.isDynamicChapter()) {
                    if (elementId != surveyElementId) {
                        break;
                    }
                } else {
                    final NavigationContext context = obtainNavigationContext(chapter);
                    if (context.isValid()) {
                        return context;
                    }
                }
            }
        }
        return NavigationContext.invalid();
    }
    
    /**
     * Pairs the branch with its parent chapter, which getChapter may not find. NavigationContext
     * decides whether the pair is valid.
     */
    private NavigationContext obtainNavigationContext(final IBChapter navigationBranch) {
        if (navigationBranch == null) {
            return NavigationContext.invalid();
        }
        
        final Survey survey = di.model().survey();
        if (survey == null) {
            return NavigationContext.invalid();
        }

        final int parentId = navigationBranch.getParentId();
        final IBChapter parent = survey.getQuestionnaire().getChapter(parentId);
        return new NavigationContext(parent, navigationBranch);
    }
    
    
    /**
     * Unlike getElementContext, the element itself is not skipped. The first iteration that has a
     * parent chapter is returned without an isValid check.
     */
    public DynamicContext findDynamicContext(final int surveyElementId) {
        final Survey survey = di.model().survey();
        if (survey == null) {
            return DynamicContext.invalid();
        }
        final int[] idPath = di.bl().treeBL().getIdPathToRoot(surveyElementId, survey.getResult().getQuestioningTree(), null);
        for (int elementId : idPath) {
            final IBChapter chapter = survey.getQuestionnaire().getChapter(elementId);
            if (chapter == null) { //dynamicChapterIteration
                final DynamicChapterIteration iteration = di.bl().dynamicChapterBL().getDynamicChapterIteration(elementId, survey.getResult());
                if (iteration != null) { //is a dynamic chapter iteration
                    final Chapter dynamicChapter = survey.getQuestionnaire().getChapter(iteration.getParentChapterId());
                    if (dynamicChapter != null) {
                        return new DynamicContext(dynamicChapter, iteration);
                    }
                }
            }
        }
        return DynamicContext.invalid();
    }
}
