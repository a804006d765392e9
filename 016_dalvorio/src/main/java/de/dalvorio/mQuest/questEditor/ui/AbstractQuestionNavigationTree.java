/*
 * Declares the tree used to navigate a questioning. Subclasses build its nodes from an MQFModel
 * filtered by a search text, find and select nodes by user object, expand all nodes, and remove or
 * re-add their own selection listener.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public abstract class AbstractQuestionNavigationTree extends JTree implements IRefreshQuestionNavigationTree {
    
    public abstract void expandAllNodes();

    public abstract void selectNodeOfUserObject(Object userObject);

    public abstract TreeNode getNodeOfUserObject(Object userObject);

    public abstract void createAllNodesOutOfModel(MQFModel model, String searchText);

    public abstract void removeTreeSelectionListener();

    public abstract void addTreeSelectionListener();

}
