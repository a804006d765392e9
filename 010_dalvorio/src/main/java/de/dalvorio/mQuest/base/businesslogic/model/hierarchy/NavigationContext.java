/*
 * HierarchyContext for a branch chapter under a chapter overview. contextId and subContextId use
 * the chapters' chapter ids. overviewId, branchId, isValid and isNestedOn use survey element ids
 * instead. A branch that is itself a chapter overview makes the context nested.
 */
package de.dalvorio.mQuest.base.businesslogic.model.hierarchy;

import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

public class NavigationContext implements HierarchyContext {

    private IBChapter overview;
    private IBChapter branch;


    private NavigationContext () {
    }

    public static NavigationContext invalid() {
        return new NavigationContext();
    }

    public NavigationContext(final IBChapter overview, final IBChapter branch) {
        this.overview = overview;
        this.branch = branch;
    }

    public boolean isNested() {
        // isValid runs first, so branch is non-null when isChapteroverview is called.
        return isValid() && branch.isChapteroverview();
    }

    public boolean isNestedOn(ISurveyElement surveyElement) {
        return isNested() && surveyElement.getSurveyElementId() == branch.getSurveyElementId();
    }

    /**
     * Requires a non-null overview; on an invalid() context this throws NullPointerException, and
     * branchId does the same for branch.
     */
    public int overviewId() {
        return overview.getSurveyElementId();
    }

    public int branchId() {
        return branch.getSurveyElementId();
    }

    public IBChapter getOverview() {
        return overview;
    }

    public IBChapter getBranch() {
        return branch;
    }

    @Override
    public Type type() {
        return Type.NAVIGATION;
    }

    @Override
    public int contextId() {
        return overview != null ? overview.getChapterId() : -1;
    }

    @Override
    public int subContextId() {
        return branch != null ? branch.getChapterId() : -1;
    }

    @Override
    public boolean isValid() {
        // Valid when the overview is a chapter overview and the branch's parent id equals the
        // overview's survey element id.
        return overview != null && branch != null &&
                overview.isChapteroverview() &&
                branch.getParentId() == overview.getSurveyElementId();
    }

    @Override
    public boolean equals(HierarchyContext anotherContext) {
        // Uses the same id-only comparison as DynamicContext, so type() is not compared.
        return anotherContext != null &&
                anotherContext.contextId() == contextId() &&
                anotherContext.subContextId() == subContextId();
    }


}
