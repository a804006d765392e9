package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Helpers over trees stored as nested SortedHashtables: a key is an element id, and its value is
 * another SortedHashtable when the element is a node. 0 stands for the root above the top level.
 * Searches run depth first in key order and stop at the first matching id.
 */
public class TreeBL {

    /**
     * Subtrees of QUESTIONING trees, keyed by their root chapter id.
     */
    private Hashtable<Integer, Object> qningTreeElementCache;

    private static final int FOUND_PARENT = 1;
    private static final int FOUND_ELEMENT_BUT_STILL_LOOKING_FOR_PARENT = 0;
    /**
     * -1 is also the not-found id returned by getParent, getPreviousElementIdInTree and getNext.
     * It is passed as parentID where the parent does not matter.
     */
    private static final int DID_NOT_FIND_ELEMENT = -1;

    public TreeBL() {
        qningTreeElementCache = new Hashtable<Integer, Object>();
    }

    /**
     * Adds a previously computed subTree to a cache.
     * 
     * @param type Type of the cache to use.
     * @param id Root element of the subTree
     * @param element Content of the subTree
     */
    public void addToTreeCache(TreeType type, int id, Object element) {
        // Other tree types are not cached, and the call has no effect.
        if (type == TreeType.QUESTIONING) {
            qningTreeElementCache.put(id, element);
        }
    }

    /**
     * Returns a previously computed subTree from the cache.
     * 
     * @param id Root element of the subTree
     * @param type Type of the cache to use.
     * @return function never fails. Null will be returned if not found.
     */
    public SortedHashtable getFromTreeCache(int id, TreeType type) {
        if (type == TreeType.QUESTIONING) {
            // Cached values must be SortedHashtable. addToTreeCache accepts any Object, and
            // another type makes this cast throw.
            return (SortedHashtable)qningTreeElementCache.get(id);
        }
        return null;
    }

    /**
     * Clears the cache.
     * 
     * @param type Type of the cache to use.
     */
    public void clearTreeCache(TreeType type) {
        if (type == TreeType.QUESTIONING) {
            qningTreeElementCache.clear();
        }
    }

    /**
     * Get an id-path of type 1.2.3 referring the short path of the element in the whole tree. Such a
     * path refers that 1 is a root-node, 2 a node of 1; and 3 an element of 2.
     * 
     * @param elementId the element to look up path to
     * @param tree The tree the element is inside
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     */
    public int[] getIdPathInRoot(int elementId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire) {
        // Id 0 is taken as the root itself and is not searched for.
        if (elementId == 0) {
            return new int[]{ 0 };
        }
        // tree must not be null.
        List<Integer> ids = new ArrayList<Integer>();
        // Example: element 7 under node 3 under top-level node 1 gives ids [7, 3, 1]. With the
        // root 0 appended and the list reversed, this returns {0, 1, 3, 7}. An absent element
        // yields an empty array.
        if (getIdPathFromElement(ids, elementId, tree, chaptersOfQuestionnaire, 0)) {
            ids.add(0);
        }
        int[] result = DataStructUtil.getArrayWithReversedOrder(ids);
        return result;
    }

    public int[] getIdPathToRoot(int elementId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire) {
        if (elementId == 0) {
            return new int[]{ 0 };
        }
        // Same search as getIdPathInRoot, but the list is handed over without reversing. For the
        // example there it holds {7, 3, 1, 0}.
        List<Integer> ids = new ArrayList<Integer>();
        if (getIdPathFromElement(ids, elementId, tree, chaptersOfQuestionnaire, 0)) {
            ids.add(0);
        }
        return DataStructUtil.getIntArrayFromCollection(ids);
    }

    /**
     * Gets path to the given element
     * 
     * @param elementID the element to look up an ID path
     * @param parentElemID the parent of the element
     * @param usedSubTree Tree or subtree containing the element; type = SortedHashtable
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return int[] path array or null if the subtree is null
     */
    public int[] getIdPathInSubTree(int elementID, int parentElemID, SortedHashtable usedSubTree,
            Hashtable chaptersOfQuestionnaire) {

        if (usedSubTree == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<Integer>();
        // No 0 or other parent is added, so the path starts at a top-level key of usedSubTree. An
        // absent element gives an empty array, not null.
        getIdPathFromElement(ids, elementID, usedSubTree, chaptersOfQuestionnaire, parentElemID);
        int[] result = DataStructUtil.getArrayWithReversedOrder(ids);
        return result;
    }

    /**
     * Applies a check on all the elements in the tree
     * 
     * @param tree To search for elements
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     */
    public void applyCheckToTreeElements(SortedHashtable tree, Hashtable chaptersOfQuestionnaire,
            ITreeElementCheck showAction) {

        if (tree == null || tree.isEmpty()) {
            return;
        } else {
            // Top-level elements are reported with parent 0.
            walkThroughTheForest(tree, chaptersOfQuestionnaire, showAction, 0);
        }
    }

    /**
     * Returns subtree of the tree represented by the provided id. If necessary, subtree is computed
     * from given tree with given chapterId as root element. If treeType is TreeType.QUESTIONING
     * subtree is cached, so further calls with TreeType.QUESTIONING and same chapterId are directly
     * answered from the cache.
     * 
     * @param chapterId chapterId to be used as root element of subtree
     * @param treeType treeType of subtree
     * @param tree the tree to use
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return subtree represented by chapterId. <code>null</code> if no such chapterId exists, i.e.
     *         <code>tree</code> does not contain any element with id == chapterId.
     */
    public SortedHashtable getSubTree(int chapterId, TreeType treeType, SortedHashtable tree,
            Hashtable chaptersOfQuestionnaire) {
        if (tree != null) {
            if (treeType == TreeType.QUESTIONING) {
                // The cache is keyed by chapterId alone, so a hit is returned whichever tree is
                // passed.
                Object questionnaireTree = qningTreeElementCache.get(chapterId);
                if (questionnaireTree != null) {
                    return (SortedHashtable)questionnaireTree;
                }
            }
            // chapterId must name a node, because its value is cast to SortedHashtable.
            Object chapterTree = getElementInTree(Integer.valueOf(chapterId), tree, chaptersOfQuestionnaire, 0);
            if (chapterTree != null) {
                // The cache holds this same subtree instance. Later edits to it, such as
                // removeElement, are seen through the cache, while removing the whole node from
                // its tree does not evict it.
                addToTreeCache(treeType, chapterId, chapterTree);
                return (SortedHashtable)chapterTree;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Checks whether an element with the given id exists in the provided tree
     * 
     * @param elementId element to look for
     * @param tree tree/subtree to look for element
     * @return true if element exists, otherwise false
     */
    public boolean elementExists(int elementId, SortedHashtable tree) {
        if (tree == null) {
            return false;
        }
        Object o = getElementInTree(Integer.valueOf(elementId), tree, null, DID_NOT_FIND_ELEMENT);
        return o != null;
    }

    /**
     * Removes an element from provided tree/subtree
     * 
     * @param elementId element to look for
     * @param tree tree/subtree to look for element
     * @return removed object or null if element not found in tree/subtree
     */
    public Object removeElement(int elementId, SortedHashtable tree) {
        if (tree == null) {
            return null;
        }
        return removeElementInTree(Integer.valueOf(elementId), tree);
    }

    /**
     * Returns a list starting with elements parent to the chosen element up to the topmost node.
     * 
     * @param elementId the element you want to know the parent list of
     * @param tree containing the element
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return list of all parent nodes or null, if the element was not found. The direct parent is
     *         the first element in the list, the topmost node the last one.
     */
    public List<Integer> getParentNodeList(int elementId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire) {
        // Example: for 7 under 3 under 1 the result is [3, 1]. A top-level element gives an empty
        // list, and the root 0 is never included.
        List<Integer> ids = new ArrayList<Integer>();
        boolean found = getIdPathFromElement(ids, elementId, tree, chaptersOfQuestionnaire, 0);
        if (found) { // remove the child element
            ids.remove(0);
            return ids;
        } else {
            return null;
        }
    }

    /**
     * Finds the parent of the given element
     * 
     * @param elementId child to look parent for
     * @param tree tree/subtree to search in
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return parentID or -1
     */
    public int getParent(int elementId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire) {
        int result =
            getParentOfElementInTree(elementId, tree, chaptersOfQuestionnaire, 0);
        return result;
    }

    /**
     * Checks whether a given node is a parent (or the parent) of the given element
     * 
     * @param elementID id of the element to search for
     * @param nodeID id of the node to find in the path elements parents
     * @param tree tree/subtree inside of which search shall be made
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return true if parentID is (or is the) parent of elementID, otherwise false
     */
    public boolean isParent(
            int elementID, int nodeID, SortedHashtable tree,
            Hashtable chaptersOfQuestionnaire) {

        // The starting parent 0 counts as an ancestor, so isParent(x, 0, ...) is true for every x
        // found in the tree.
        int isParent =
            isParentOfElementInTree(
                elementID, nodeID, tree, chaptersOfQuestionnaire, 0);
        return isParent == FOUND_PARENT;

    }

    /**
     * True if node is parent (or in the hierarchical path) of the element
     * 
     * @param elementId check for node is inside
     * @param nodeId check if node is inside the hierarchical path
     * @param tree tree/subtree to use
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return true if in hierarchical path, otherwise false
     */
    public boolean isNodeParentOfElement(int elementId, int nodeId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire) {
        boolean result = false;

        if (elementId == nodeId) { // an element is not its own parent
            return false;
        }

        List<Integer> ids = new ArrayList<Integer>();

        // When the element is found, ids holds it, its ancestors and 0; otherwise ids is empty.
        // Hence nodeId 0 gives true for every found element, and any nodeId gives false for an
        // absent one.
        if (getIdPathFromElement(ids, elementId, tree, chaptersOfQuestionnaire, 0)) {
            ids.add(0);
        }

        Set<Integer> set = new HashSet<Integer>(ids);
        result = set.contains(nodeId);

        return result;
    }

    /**
     * Returns the previous element in the tree. If there's no previous element on the element's
     * level the parent is returned.
     * 
     * @param currentElementID The current element
     * @param tree tree to use
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @return -1 if the element was not found, otherwise the previous element's ID.
     */
    public int getPreviousElementIdInTree(int currentElementID, SortedHashtable tree, Hashtable chaptersOfQuestionnaire) {
        int result =
            getPreviousElementId(
                currentElementID, tree, chaptersOfQuestionnaire, 0);
        return result;
    }
    
    /**
     * Collects the path leaf-first: the element is added when found, and each enclosing node is
     * appended as the recursion unwinds. The first match in depth-first key order wins, and a key
     * equal to elementID matches before its subtree is searched. Returns false and leaves ids
     * unchanged when the element is absent.
     */
    private boolean getIdPathFromElement(List<Integer> ids, int elementID, SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int parentID) {
    	int id = DID_NOT_FIND_ELEMENT;
        for (int i = 0; i < tree.size(); i++) {
            id = ((Integer) tree.getKeyAt(i)).intValue();
            if (id == elementID) {
                ids.add(Integer.valueOf(id));
                return true;
            }
            if (isTreeNode(tree, id, parentID, chaptersOfQuestionnaire)) {
            	SortedHashtable chapterTree = (SortedHashtable) tree.getElementAt(i);
                if (getIdPathFromElement(
                        ids, elementID, chapterTree,
                        chaptersOfQuestionnaire, id))
                {
                    ids.add(Integer.valueOf(id));
                    return true;
                }
            }
        }

        return false;
    }

    private Object getElementInTree(Integer elementId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int parentID) {
        Integer id = Integer.valueOf(DID_NOT_FIND_ELEMENT);
        for (int i = 0; i < tree.size(); i++) {
            id = (Integer)tree.getKeyAt(i);
            if (id.intValue() == elementId.intValue()) {
                return tree.get(id);
            }
            if (isTreeNode(tree, id, DID_NOT_FIND_ELEMENT, null)) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                Object element = getElementInTree(elementId, chapterTree, null, DID_NOT_FIND_ELEMENT);
                if (element != null) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first match in depth-first key order and returns at once, so no index still
     * to be read is shifted. A matching node is removed with its whole subtree.
     */
    private Object removeElementInTree(Integer elementId, SortedHashtable tree) {
        for (int i = 0; i < tree.size(); i++) {
            Integer id = (Integer)tree.getKeyAt(i);
            if (id.intValue() == elementId.intValue()) {
                return tree.remove(id);
            }
            if (isTreeNode(tree, id, DID_NOT_FIND_ELEMENT, null)) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                Object element = removeElementInTree(elementId, chapterTree);
                if (element != null) {
                    return element;
                }
            }
        }
        return null;
    }


    /**
     * Returns the parentID of the level where elementId is first found, so top-level elements get
     * the starting parentID, which is 0 from getParent. Returns -1 if the element is absent.
     */
    private int getParentOfElementInTree(int elementId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int parentID) {
        Integer id = Integer.valueOf(DID_NOT_FIND_ELEMENT);
        for (int i = 0; i < tree.size(); i++) {
            id = (Integer)tree.getKeyAt(i);
            if (id.intValue() == elementId) {
                return parentID;
            } else if (isTreeNode(tree, id.intValue(), parentID, chaptersOfQuestionnaire)) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                int parent = getParentOfElementInTree(elementId, chapterTree, chaptersOfQuestionnaire, id.intValue());
                if (parent != DID_NOT_FIND_ELEMENT) {
                    return parent;
                }
            }
        }
        return DID_NOT_FIND_ELEMENT;
    }

    /**
     * Returns FOUND_PARENT, FOUND_ELEMENT_BUT_STILL_LOOKING_FOR_PARENT or DID_NOT_FIND_ELEMENT. On
     * the way back up, each level compares nodeId with its own parentID, so any ancestor counts,
     * including the starting parent. Example: for path 0 > 1 > 3 > 7, isParent(7, 1) gives 0 at
     * the level under 3 and FOUND_PARENT at the level under 1.
     */
    private int isParentOfElementInTree(int elementId, int nodeId, SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int parentID) {
        Integer id = Integer.valueOf(DID_NOT_FIND_ELEMENT);
        for (int i = 0; i < tree.size(); i++) {
            id = (Integer)tree.getKeyAt(i);
            if (id.intValue() == elementId) {
                return (nodeId == parentID) ? FOUND_PARENT : FOUND_ELEMENT_BUT_STILL_LOOKING_FOR_PARENT;
            } else if (isTreeNode(tree, id.intValue(), parentID, chaptersOfQuestionnaire)) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                int isParent = isParentOfElementInTree(elementId,
                        nodeId, chapterTree, chaptersOfQuestionnaire, id.intValue());
                if (isParent == FOUND_PARENT) {
                    return FOUND_PARENT;
                } else if (isParent == FOUND_ELEMENT_BUT_STILL_LOOKING_FOR_PARENT) {
                    // The element lies below this level. nodeId matches if it is this level's
                    // parent; otherwise the question passes further up.
                    return (nodeId == parentID) ? FOUND_PARENT : FOUND_ELEMENT_BUT_STILL_LOOKING_FOR_PARENT;
                }
            }
        }
        return DID_NOT_FIND_ELEMENT;
    }

    private int getPreviousElementId(int elementID, SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int parentID) {
        Integer id = Integer.valueOf(DID_NOT_FIND_ELEMENT);
        for (int i = 0; i < tree.size(); i++) {
            id = (Integer)tree.getKeyAt(i);

            if (id.intValue() == elementID) {
                Integer previousIdKey = (Integer)tree.getPreviousKey(id);
                // The previous key on the same level is returned even when it is a node, not that
                // node's last descendant. Without one, the parent is returned, which is 0 for the
                // first top-level element.
                return (previousIdKey != null) ? previousIdKey.intValue() : parentID;
            } else if (isTreeNode(tree, id.intValue(), parentID, chaptersOfQuestionnaire)) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                int previousElementId = getPreviousElementId(elementID, chapterTree, chaptersOfQuestionnaire, id.intValue());
                if (previousElementId != DID_NOT_FIND_ELEMENT) {
                    return previousElementId;
                }
            }
        }
        return DID_NOT_FIND_ELEMENT;
    }

    private void walkThroughTheForest(SortedHashtable tree, Hashtable chaptersOfQuestionnaire, ITreeElementCheck reachedElHandler, int parentID) {
        Integer id = Integer.valueOf(DID_NOT_FIND_ELEMENT);

        for (int i = 0; i < tree.size(); i++) {
            id = (Integer)tree.getKeyAt(i);
            boolean isNode = isTreeNode(tree, id
                    .intValue(), parentID, chaptersOfQuestionnaire);
            // The handler sees each element before its children. Its return value matters only for
            // nodes, and a node is entered only if it returns true.
            boolean walkInNode = reachedElHandler.checkElement(
                                     id,
                                     parentID,
                                     tree,
                                     chaptersOfQuestionnaire,
                                     isNode);

            if (isNode && walkInNode) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                walkThroughTheForest(chapterTree, chaptersOfQuestionnaire, reachedElHandler, id.intValue());
            }
        }
    }

    /**
     * Traverses a tree depth first. The given listener gets notified of any visited element. If an
     * element has children, it is a node, otherwise a leaf. The listener will be notified when the
     * traversal enters a node and when it left it. The return value of the listener's method
     * <code>willEnterNode()</code> will be used to determine whether to continue the traversal into
     * the node or not.
     * 
     * @param tree the tree
     * @param listener the callback
     */
    public void traverseTree(SortedHashtable tree, TraverseListener listener) {

        if (tree == null || tree.isEmpty()) {
            return;
        } else {
            traverse(tree, listener);
        }
    }

    private void traverse(SortedHashtable tree, TraverseListener listener) {
        Integer id = Integer.valueOf(DID_NOT_FIND_ELEMENT);

        for (int i = 0; i < tree.size(); i++) {
            id = (Integer)tree.getKeyAt(i);

            // An empty subtable still counts as a node and gets willEnterNode and didLeaveNode.
            boolean isNode = isTreeNode(tree, id, DID_NOT_FIND_ELEMENT, null);

            boolean walkInNode = false;
            if (isNode) {
                walkInNode =
                    listener.willEnterNode(id);
            } else {
                listener.visitLeaf(id);
            }

            if (walkInNode) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                traverse(chapterTree, listener);
            }
            // didLeaveNode follows every willEnterNode, also when the node was skipped, so the
            // calls come in nested pairs.
            if (isNode) {
                listener.didLeaveNode(id);
            }
        }
    }

    /**
     * Walks the tree from the last to the first element of each level and asks the check for every
     * leaf and node whether to cut it off. Nodes that are not cut off are walked into. After the
     * first element of a level has been checked, the check is informed about the level's parent.
     * 
     * @param tree the tree to trim
     * @param chaptersOfQuestionnaire "Map with chapterIDs belonging to a questionnaireID", can be
     *            <code>null</code> if provided tree is only a subtree, i.e. as returned from
     *            getSubTree(int elementId, TreeType treeType, SortedHashtable tree, Hashtable
     *            chaptersOfQuestionnaire)
     * @param parentID the tree's parentID
     * @param trimCheck the predicate that decides whether to trim a node/leaf
     */
    public void trimTheTree(
            SortedHashtable tree, Hashtable chaptersOfQuestionnaire,
            int parentID, TrimCheck trimCheck) {
        // tree must not be null. The walk runs from the last key to the first, so a check that
        // removes an element it cuts does not shift the keys still to be read.
        for (int i = tree.size() - 1; i >= 0; i--) {
            Integer id = (Integer)tree.getKeyAt(i);
            boolean isNode = isTreeNode(tree, id, parentID, chaptersOfQuestionnaire);
            boolean cut = trimCheck.trim(id, parentID, isNode);
            if (isNode && !cut) {
                SortedHashtable chapterTree = (SortedHashtable)tree.get(id);
                trimTheTree(
                    chapterTree, chaptersOfQuestionnaire, id, trimCheck);
            }

            // didCheckNode runs after the first key and its subtree, that is, once this whole
            // level is done. An empty level never triggers it, and the top-level call reports the
            // parentID passed in.
            if (i == 0) {
                trimCheck.didCheckNode(parentID);
            }
        }
    }

    /**
     * Search state for {@link #getNext(SortedHashtable, NextCache, NextCheck)}: the predecessor to
     * look for and whether it has been found yet.
     */
    public static class NextCache {
        /**
         * This is set once by remember() and never reset, so an instance serves a single search.
         */
        private boolean foundPredecessor = false;
        private final int predecessor;

        public NextCache(int predecessor) {
            this.predecessor = predecessor;
        }

        int predecessor() {
            return predecessor;
        }

        void remember() {
            foundPredecessor = true;
        }

        boolean foundPredecessor() {
            return foundPredecessor;
        }
    }

    /**
     * For each element after the predecessor, this decides whether getNext stops, skips it,
     * descends into it or leaves the level.
     */
    public interface NextCheck {
        enum Result {
            /**
             * Continue looking for candidate.
             */
            PROCEED,
            /**
             * Enter candidate node instead.
             */
            PROCEED_IN,
            /**
             * Stop searching on this level and pass "not found" up the recursion.
             */
            PROCEED_UP,
            /**
             * Candidate will be returned.
             */
            SUCCESS
        }

        /**
         * Whether or not to enter predecessor when it is a node.
         *
         * @return true when the predecessor node should be searched for the next element.
         */
        boolean enterPredecessorWhenNode();

        /**
         * Called for a node whose subtree was searched without result, but only once the
         * predecessor has been found.
         *
         * @param nodeCandidate node containing the predecessor
         * @return expected behaviour.
         */
        NextCheck.Result proceedOnParentNodeCandidate(int nodeCandidate);

        /**
         * Asked for each node that follows the predecessor on the current level.
         */
        NextCheck.Result proceedOnNodeCandidate(int nodeCandidate);

        /**
         * Asked for each leaf that follows the predecessor. SUCCESS makes that leaf the result.
         */
        NextCheck.Result proceedOnElementCandidate(int elementCandidate);
    }

    /**
     * Returns the first element after the cache's predecessor, in depth-first key order, that the
     * context accepts, or -1. The cache carries the found flag across recursion levels, so use a
     * fresh NextCache for each search: once remember() has run, every key from the first one on is
     * a candidate. If the predecessor is not in the tree, no check method is called and -1 is
     * returned.
     */
    public int getNext(SortedHashtable tree, NextCache cache, NextCheck context) {
        int result = DID_NOT_FIND_ELEMENT;

        for (int i = 0; i < tree.size(); i++) {
            Integer id = (Integer) tree.getKeyAt(i);
            if (id != null) {
                if (id.intValue() == cache.predecessor()) { // de-reference to find matching ids, no == with
                                            // references !!
                    cache.remember();

                    boolean isNode = isNode(tree, id);
                    if (isNode) {
                        SortedHashtable nextTree = (SortedHashtable) tree.get(id);
                        if (context.enterPredecessorWhenNode()) {
                            // if predecessor is a node, pick descendant...
                            result = getNext(nextTree, cache, context);
                            // This returns even when the descendant search finds nothing, so later
                            // siblings on this level are not examined. The level above then sees
                            // -1 with the predecessor found and asks proceedOnParentNodeCandidate
                            // about its node.
                            return result;
                        }
                    }
                    // A predecessor leaf, or a node that is not entered, is never a candidate
                    // itself. The scan moves on to the siblings that follow it.
                    continue;
                }

                if (cache.foundPredecessor()) {
                    boolean isNode = isNode(tree, id);
                    if (isNode) {
                        SortedHashtable nextTree = (SortedHashtable) tree.get(id);
                        NextCheck.Result nodeCheckResult = context.proceedOnNodeCandidate(id);
                        // A null result is treated like PROCEED. The same holds for the other two
                        // checks below.
                        if (nodeCheckResult == null) {
                            continue;
                        }
                        switch (nodeCheckResult) {
                            case SUCCESS:
                                return id.intValue();
                            case PROCEED:
                                continue;
                            case PROCEED_UP:
                                // This gives up on the remaining siblings of this level and
                                // returns -1 to the level above.
                                return DID_NOT_FIND_ELEMENT;
                            case PROCEED_IN:
                                // The subtree's result, including -1, is returned as is, which
                                // ends the scan of this level.
                                result = getNext(nextTree, cache, context);
                                return result;
                        }
                    } else { // !isNode
                        NextCheck.Result elementCheckResult =
                            context.proceedOnElementCandidate(id);
                        if (elementCheckResult == null) {
                            continue;
                        }
                        switch (elementCheckResult) {
                            case PROCEED:
                                continue;
                            case PROCEED_UP:
                                return DID_NOT_FIND_ELEMENT;
                            case PROCEED_IN:
                                break;
                            case SUCCESS:
                                // return successfully found next element
                                return id.intValue();
                        }
                    }
                } else { // !foundPredecessor
                    boolean isNode = isNode(tree, id);
                    if (isNode) {
                        SortedHashtable nextTree = (SortedHashtable) tree.get(id);

                        // The subtree is searched first. The predecessor may be found inside,
                        // which sets the flag on the shared cache before this level goes on.
                        result = getNext(nextTree, cache, context);
                        if (result != DID_NOT_FIND_ELEMENT) {
                            return result;
                        }

                        if (cache.foundPredecessor()) {
                            // check of parent node is necessary, but only if the #predecessor has
                            // been found.

                            NextCheck.Result nextCheckResult =
                                context.proceedOnParentNodeCandidate(id);
                            if (nextCheckResult == null) {
                                continue;
                            }
                            switch (nextCheckResult) {
                                case PROCEED_IN:
                                    break;
                                case PROCEED:
                                    continue;
                                case PROCEED_UP:
                                    return DID_NOT_FIND_ELEMENT;
                                case SUCCESS:
                                    // return successfully found next element
                                    return id.intValue();
                            }
                        }

                    } // isNode
                } // !foundPredecessor
            } // id != null
        } // for
        return DID_NOT_FIND_ELEMENT;
    }

    interface Visitor<T> {
        void visit(T leaf);
    }

    /**
     * Visits all elements (nodes and leaves) of this (sub)tree depth first.
     *
     * @param tree A tree to visit all elements of
     * @param visitor to notify of all elements
     * @param <T> Type of the elements (or their basetype)
     */
    public <T> void walk(SortedHashtable tree, Visitor<T> visitor) {
        for (int i = 0; i< tree.size(); i++) {
            // Keys, not values, are visited, each before its subtree. The cast to T is unchecked,
            // so a wrong T fails only where the visitor uses the key.
            final T leaf = (T) tree.getKeyAt(i);
            visitor.visit(leaf);

            final Object subNodeTree = tree.get(leaf);
            if (subNodeTree instanceof SortedHashtable) {
                walk((SortedHashtable) subNodeTree, visitor);
            }
        }
    }

    /**
     * Transforms the elements of a tree according to the provided transformer into a new tree.
     *
     * @param tree
     *            the tree to transform
     * @param rootID
     *            the root id
     * @param transformer
     *            transformer
     * @return transformed tree
     */
    public SortedHashtable transform(
            SortedHashtable tree, int rootID, TreeElementProvider transformer) {
        SortedHashtable transformedTree = new SortedHashtable();
        // rootID is the parent reported for top-level elements, and depth starts at 0.
        transformTree(tree, transformedTree, rootID, 0, transformer);
        return transformedTree;
    }

    /**
     * Transforms a tree's elements into a new tree. The new tree to be filled must not be the same
     * as the source tree. Nodes the provider rejects are skipped together with their children;
     * nodes and leaves for which the provider returns <code>null</code> are not added.
     *
     * @param tree
     *            the tree to transform
     * @param newTree
     *            new tree to fill. This tree must not be the same instance is the source tree
     * @param parentID
     *            the current parentID
     * @param nodeIDCounter
     *            the current depth in the tree
     * @param treeElementProvider
     *            the provider
     */
    private void transformTree(
            SortedHashtable tree, SortedHashtable newTree, int parentID, Integer nodeIDCounter,
            TreeElementProvider treeElementProvider) {

        int nodeTrace = 0; // counts the transformed nodes of this level
        int leafTrace = 0; // counts the leaves of this level
        for (int i = 0; i < tree.size(); i++) {
            Integer id = (Integer)tree.getKeyAt(i);
            boolean isNode = isTreeNode(tree, id, parentID, null);
            if (isNode) {
                // node transformation
                boolean transformerWantsThisNode = treeElementProvider.canTransformNode(id, nodeTrace, leafTrace);
                if (transformerWantsThisNode) {
                    nodeTrace++;
                    SortedHashtable newSubTree = new SortedHashtable();

                    Object newNodeId = treeElementProvider.newNode(id.intValue(), parentID, nodeIDCounter);
                    // With a null key the subtree below is still built and its provider calls
                    // still run. It is attached nowhere, though, and is dropped.
                    if (newNodeId != null) {
                        newTree.put(newNodeId, newSubTree);
                    }

                    SortedHashtable oldNodeTree = (SortedHashtable)tree.get(id);
                    // nodeIDCounter is an immutable Integer local to this call. The ++ passes
                    // depth + 1 down, and the decrement restores it for later siblings. Example:
                    // top-level elements get depth 0, and children of a top-level node get depth
                    // 1.
                    transformTree(oldNodeTree, newSubTree,
                        id.intValue(), ++nodeIDCounter, treeElementProvider);
                    nodeIDCounter--;
                }
            } else {
                // element transformation
                leafTrace++;
                Object newLeaf = treeElementProvider.newElement(id.intValue(), parentID, nodeIDCounter);
                if (newLeaf != null) {
                    // Leaves map to themselves in the new tree. Keys from newNode and newElement
                    // are used as given, while the other methods of this class cast keys to
                    // Integer.
                    newTree.put(newLeaf, newLeaf);
                }
            }
        }
    }

    public SortedHashtable deepCopy(SortedHashtable source) {
        SortedHashtable target = new SortedHashtable();
        deepCopy(source, target);
        return target;
    }

    private void deepCopy(SortedHashtable source, SortedHashtable target) {
        for (int i = 0; i < source.size(); i++) {
            Integer elementId = (Integer)source.getKeyAt(i);
            Object element = source.getElementAt(i);
            // Every node gets a new table, so the copy's structure can change independently. Leaf
            // values are put as the same objects, not copied.
            if (isTreeNode(source, elementId, DID_NOT_FIND_ELEMENT, null)) {
                SortedHashtable sourceSubTree = (SortedHashtable) element;
                SortedHashtable targetSubTree = new SortedHashtable();
                deepCopy(sourceSubTree, targetSubTree);
                target.put(elementId, targetSubTree);
            } else {
                target.put(elementId, element);
            }
        }
    }

    /**
     * Callback interface to react differently to nodes and leaves of a tree.
     */
    public interface TreeElementProvider {
        /**
         * Called for every node to be transformed.
         *
         * @param nodeId the node
         * @param parentNodeId the parent's id
         * @param depth the depth of the parent-node.
         * @return the key of the newly transformed node or <code>null</code> to not add it.
         */
        Object newNode(int nodeId, int parentNodeId, int depth);

        /**
         * Called for every leaf.
         *
         * @param nodeId the current leaf
         * @param parentNodeId the parent's id
         * @param depth the depth of the current tree (node)
         * @return the new leaf or <code>null</code> to not add it.
         */
        Object newElement(int nodeId, int parentNodeId, int depth);

        /**
         * As long as this method returns <code>false</code>, the specified node and its items will
         * be ignored which means the tree is transformed without the specified node.
         *
         * @param id the id of the current node
         * @param nodeTrace the number of nodes of this level that have already been transformed
         * @param leafTrace the number of leaves of this level that have already been visited. The
         * leaves of sub-nodes are not counted.
         * @return <code>true</code> if the specified node is to be transformed, <code>false</code>
         * if it and all its elements are to be skipped.
         */
        boolean canTransformNode(int id, int nodeTrace, int leafTrace);
    }

    public interface TrimCheck {

        /**
         * Called on every leaf and node to determine whether to cut off the tree here. If a
         * responder returns <code>true</code> for a node, it will not be walked into.
         *
         * @param id leaf/node id
         * @param parentId the <code>id</code> element's parent
         * @param isNode <code>true</code> for node, <code>false</code> for leaf.
         *
         * @return <code>true</code> if tree should be cut off here, <code>false</code>
         *         otherwise. For nodes, tree walk will not continue below.
         */
        boolean trim(int id, int parentId, boolean isNode);

        /**
         * This method is called after all children of a node have been checked.
         *
         * @param parentID the parent-node
         */
        void didCheckNode(int parentID);
    }

    public interface TraverseListener {
        /**
         * The visited leaf.
         *
         * @param leafID the leaf id.
         */
        void visitLeaf(int leafID);

        /**
         * Called before entering a node.
         *
         * @param nodeID the tree node id
         *
         * @return <code>true</code> to continue walking into the node or <code>false</code> to skip
         *         the node
         */
        boolean willEnterNode(int nodeID);

        /**
         * Called after a node has been handled, whether it was entered or skipped.
         *
         * @param nodeID the tree node id
         */
        void didLeaveNode(int nodeID);
    }

    private boolean isNode(SortedHashtable tree, Integer id) {
        return isTreeNode(tree, id, DID_NOT_FIND_ELEMENT, null);
    }

    private boolean isTreeNode(SortedHashtable tree, Integer id, int parentID, Hashtable chaptersOfQuestionnaire) {
        // An element is a node exactly when its value is a SortedHashtable.
        return tree.get(id) instanceof SortedHashtable;
    }

}
