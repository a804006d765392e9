package de.dalvorio.core.mese.util;

import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;

import java.util.Hashtable;

public class TreeUtil {

	/**
	 * Fills tree with randomly nested entries and returns the next unused id. Each sub-tree key
	 * also gets a Chapter under the same id, and leaves map an id to itself.
	 */
	public int buildRandomTree(SortedHashtable tree,
			Hashtable<Integer,Chapter> chapters,
			int maxBranchSize,
			int maxTreeDepth,
			int firstElementId) {
		int currentTreeDepth = 0;
		int lastElementId = buildTree(tree, chapters, maxBranchSize, maxTreeDepth, currentTreeDepth, firstElementId);
		return lastElementId;
	}

	private int buildTree(SortedHashtable tree,
			Hashtable<Integer,Chapter> chapters,
			int maxTreeSize,
			int maxTreeDepth,
			int treeDepth,
			int elementId) {
		for (int i=0; i<maxTreeSize; i++) {
			// treeDepth is raised for each sub-tree and reset afterwards, so all sibling sub-trees
			// count at the same level.
			if (createSubTree() && treeDepth < maxTreeDepth) {
				//add new sub tree
				treeDepth++;
				SortedHashtable subTree = new SortedHashtable();
				tree.put(elementId, subTree);
				//add new chapter
				chapters.put(elementId, new Chapter());
				elementId++;
				//call building this tree
				elementId = buildTree(subTree, chapters, maxTreeSize, maxTreeDepth, treeDepth, elementId);
				treeDepth--;
			}else {
				//add new leaf
				tree.put(elementId, elementId);
				elementId++;
			}
		}
		return elementId;
	}

	private boolean createSubTree() {
		// Math.round maps random values of 0.5 or more to 1, giving roughly even odds.
		return Math.round(Math.random()) == 1;
	}
	
}
