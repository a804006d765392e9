package de.dalvorio.mQuest.base.businesslogic.impl;

import java.util.Hashtable;

import de.dalvorio.core.mese.util.SortedHashtable;

/**
 * Visits each element of a tree; for a node, the answer tells whether to walk into it.
 */
public interface ITreeElementCheck {

	boolean checkElement(int elementId, int parentElementId, SortedHashtable tree, Hashtable treeelements,
			boolean isNode);
}
