/*
 * Describes the navigation action. It fills its icon and texts from navigation keys in the images
 * and menu bundles and forwards perform to the editor panel's navigation handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the navigation dialog. 
 */
public class NavigationActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public NavigationActionDesc() {
        setImage(imagesBundle.getString("navigation"));
        setTooltip(menuBundle.getString("navigation_tooltip"));
        setName(menuBundle.getString("navigation"));
        setShortcut(menuBundle.getString("navigation_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("navigation_mnemonic"));        
        // Type 1, as passed by all these actions except the dummy check menu.
        setType(1);
    }
    
    @Override
    public void perform() {
        // perform returns unless an EditorUIPanel is attached.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_navigation();
        }
    }
}
