/*
 * Describes the Cut menu command. Its icon and localized texts come from the bundles, and its
 * behavior is the standard Swing cut action rather than a perform override.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

public class CutActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    
	public CutActionDesc() {
        setImage(imagesBundle.getString("cut"));
        setTooltip(bundle.getString("cut_tooltip"));
        setName(bundle.getString("cut"));
        setShortcut(bundle.getString("cut_shortcut"));
        setMnemonic(bundle.getBundle().getChar("cut_mnemonic"));
        setType(1);
        // The new text field only serves as the component from which the named editor-kit action
        // is looked up.
        setAction(getActionByName(DefaultEditorKit.cutAction, new JTextField()));
	}
}
