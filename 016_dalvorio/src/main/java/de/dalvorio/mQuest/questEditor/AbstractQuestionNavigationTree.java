package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Abstract QuestionNavigationTree. Also serves as a facet
 * 
 */
public abstract class AbstractQuestionNavigationTree extends JTree implements IRefreshQuestionNavigationTree {

    /**
     * Expands all nodes.
     */
    public abstract void expandAllNodes();

    /**
     * Selects the node of the userObject.
     * 
     * @param userObject The userObject to select the node.
     */
    public abstract void selectNodeOfUserObject(Object userObject);

    /**
     * Get the node of the userObject.
     */
    public abstract TreeNode getNodeOfUserObject(Object userObject);

    /**
     * Initializes all nodes out of model.
     * 
     * @param model out of which the nodes will be created
     * @param aLang optional language to get parts of the titles in the specific language ...
     * 
     */
    public abstract void createAllNodesOutOfModel(MQFModel model, String aLang);

    /**
     * Remove TreeSelectionListener from tree
     * 
     */
    public abstract void removeTreeSelectionListener();

    /**
     * Add TreeSelectionListener to tree
     * 
     */
    public abstract void addTreeSelectionListener();

}
