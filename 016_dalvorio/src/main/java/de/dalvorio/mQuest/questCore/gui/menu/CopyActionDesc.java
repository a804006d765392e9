/*
 * Describes the Copy menu command. Its icon and localized texts come from the two bundles, and its
 * behavior comes from the standard Swing copy action rather than from a perform override.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

public class CopyActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    
	public CopyActionDesc() {
        setImage(imagesBundle.getString("copy"));
        setTooltip(bundle.getString("copy_tooltip"));
        setName(bundle.getString("copy"));
        setShortcut(bundle.getString("copy_shortcut"));
        setMnemonic(bundle.getBundle().getChar("copy_mnemonic"));
        setType(1);
        // The new text field only serves as the component from which the named editor-kit action
        // is looked up.
        setAction(getActionByName(DefaultEditorKit.copyAction, new JTextField()));
	}
}
