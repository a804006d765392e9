package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.questCore.gui.MainFrame;
import de.dalvorio.mQuest.questEditor.validation.VarnameValidator;

/**
 * Abstract Main Panel for Questioning Editor. You have to implement actually a MainPanel, which provide entry point to
 * editor and all it's panels
 * 
 */
public abstract class AbstractMainPanel extends UIPanel {

    public AbstractMainPanel(MainFrame mainFrame) {
        super(mainFrame);
    }

    /**
     * Refreshes the whole panel by calling the four hooks in this fixed order: the selection
     * handler first, then the tab content, the tree buttons and the tab enable states.
     */
    public void updateMainPanel() {
        treeSelectionChanged();
        updateContentOfSelectedPropertyTab();
        updateTreeActionButtons();
        updateEnableStateOfPropertyTabs();
    }

    /**
     * Called when a new selection is made in the navigation tree
     */
    protected abstract void treeSelectionChanged();

    /**
     * Called after screen update of an property pane.
     * 
     */
    public abstract void updateContentOfSelectedPropertyTab();

    /**
     * Called after changing QuestioningTree.
     * 
     */
    public abstract void updateTreeActionButtons();

    /**
     * Called after changing QuestioningTree or model.
     * 
     */
    public abstract void updateEnableStateOfPropertyTabs();

    /**
     * Returns current actual selected language in which the model data will edit if possible
     */
    public abstract String getLang();

    /**
     * Returns current actual selected language which is selected in the Editor
     */
    public abstract String getCurrentLangSelection();

    /**
     * Sets current actual selected language which is selected in the Editor
     */
    public abstract void setCurrentLangSelection(String aSelectedLanguage);

    /**
     * Each concrete main panel supplies the validator used for variable names.
     */
    public abstract VarnameValidator getVarnameValidator();

}
