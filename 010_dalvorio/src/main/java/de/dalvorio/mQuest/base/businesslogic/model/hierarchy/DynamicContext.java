/*
 * HierarchyContext for one iteration of a dynamic chapter, pairing the chapter with a
 * DynamicChapterIteration. contextId is the chapter id and subContextId is the iteration id, each
 * -1 when its part is missing. isValid checks that the two parts belong together.
 */
package de.dalvorio.mQuest.base.businesslogic.model.hierarchy;

import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

public class DynamicContext implements HierarchyContext {

    private IBChapter overview;
    private DynamicChapterIteration iteration;


    /**
     * Both parts stay null, so both ids are -1 and isValid is false.
     */
    public static DynamicContext invalid () {
        return new DynamicContext();
    }

    private DynamicContext() {
    }

    public DynamicContext(final IBChapter overview,
                          final DynamicChapterIteration iteration) {
        this.overview = overview;
        this.iteration = iteration;
    }

    @Override
    public Type type() {
        return Type.DYNAMIC;
    }

    @Override
    public int contextId() {
        return overview != null ? overview.getChapterId() : -1;
    }

    @Override
    public int subContextId() {
        return iteration != null ? iteration.getIterationId() : -1;
    }

    @Override
    public boolean isValid() {
        // Valid only if the chapter is dynamic and the iteration's parent chapter id equals the
        // chapter id.
        return overview != null && iteration != null &&
                overview.isDynamicChapter() &&
                overview.getChapterId() == iteration.getParentChapterId();
    }

    @Override
    public boolean equals(HierarchyContext anotherContext) {
        // Compares ids only, not type(), so two invalid() contexts, both reporting -1 and -1,
        // compare equal.
        return anotherContext != null &&
                anotherContext.contextId() == contextId() &&
                anotherContext.subContextId() == subContextId();
    }

    public IBChapter getDynamicChapter() {
        return overview;
    }

    public DynamicChapterIteration getIteration() {
        return iteration;
    }

}
