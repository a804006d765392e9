/*
 * Common interface for positions in the chapter hierarchy. Each position is identified by a Type,
 * a contextId and a subContextId, and has its own validity check and an id-based
 * equals(HierarchyContext). None and Root are the fixed cases built here, while NavigationContext
 * and DynamicContext supply the others. -1 marks an absent id.
 */
package de.dalvorio.mQuest.base.businesslogic.model.hierarchy;

public interface HierarchyContext {

    public static enum Type {

        NONE,
        ROOT,
        // Class NavigationContext
        NAVIGATION,
        // Class DynamicContext
        DYNAMIC;

        /**
         * There is no isNone; NONE is checked by comparing type() with Type.NONE.
         */
        public boolean isRoot() {
            return this == Type.ROOT;
        }

        public boolean isNavigation() {
            return this == Type.NAVIGATION;
        }

        public boolean isDynamic() {
            return this == Type.DYNAMIC;
        }

    }


    /**
     * Reports -1 for both ids, is never valid, and equals nothing, not even another None.
     */
    public static class None implements HierarchyContext {

        public static None build() {
            return new None();
        }

        private None() {
        }


        @Override
        public Type type() {
            return Type.NONE;
        }

        @Override
        public int contextId() {
            return -1;
        }

        @Override
        public int subContextId() {
            return -1;
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public boolean equals(HierarchyContext anotherContext) {
            return false;
        }

    }


    /**
     * Reports contextId 0 and subContextId -1 and is always valid; build returns a new instance on
     * each call.
     */
    public static class Root implements HierarchyContext {

        public static Root build() {
            return new Root();
        }

        private Root() {
        }


        @Override
        public Type type() {
            return Type.ROOT;
        }

        @Override
        public int contextId() {
            return 0;
        }

        @Override
        public int subContextId() {
            return -1;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean equals(HierarchyContext anotherContext) {
            // Matches any context that reports contextId 0 and subContextId -1, whatever its type.
            return anotherContext != null &&
                    anotherContext.contextId() == contextId() &&
                    anotherContext.subContextId() == subContextId();
        }

    }


    public Type type();

    public int contextId();

    public int subContextId();

    public boolean isValid();

    public boolean equals(HierarchyContext anotherContext);


}
