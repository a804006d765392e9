/*
 * Describes the Paste menu command. Its icon and localized texts come from the bundles, and its
 * behavior is the standard Swing paste action rather than a perform override.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

public class PasteActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    
	public PasteActionDesc() {
        setImage(imagesBundle.getString("paste"));
        setTooltip(bundle.getString("paste_tooltip"));
        setName(bundle.getString("paste"));
        setShortcut(bundle.getString("paste_shortcut"));
        setMnemonic(bundle.getBundle().getChar("paste_mnemonic"));
        setType(1);
        // The new text field only serves as the component from which the named editor-kit action
        // is looked up.
        setAction(getActionByName(DefaultEditorKit.pasteAction, new JTextField()));
	}
}
