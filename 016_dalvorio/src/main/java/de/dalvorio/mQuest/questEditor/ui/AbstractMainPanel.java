/*
 * Defines the base of the editor's main panel. Subclasses supply selection handling, property-tab
 * refresh, tree button state, the language selection and a variable-name validator, and
 * updateMainPanel runs the refresh steps in a fixed order.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.qe.questCore.gui.MainFrame;
import de.dalvorio.mQuest.questEditor.validation.VarnameValidator;

public abstract class AbstractMainPanel extends UIPanel {

    public AbstractMainPanel(MainFrame mainFrame) {
        super(mainFrame);
    }

    /**
     * Runs the selection step first, then refreshes the tab content, the tree buttons and the tab
     * enable states, in that order.
     */
    public void updateMainPanel() {
        treeSelectionChanged();
        updateContentOfSelectedPropertyTab();
        updateTreeActionButtons();
        updateEnableStateOfPropertyTabs();
    }

    protected abstract void treeSelectionChanged();


    public abstract void updateContentOfSelectedPropertyTab();

    public abstract void updateTreeActionButtons();

    public abstract void updateEnableStateOfPropertyTabs();

    public abstract String getLang();

    public abstract String getCurrentLangSelection();

    public abstract void setCurrentLangSelection(String currentLangSelection);

    public abstract VarnameValidator getVarnameValidator();

}
