/*
 * Describes the copy menu entry with texts from the bundle, and binds the Swing editor kit's copy
 * action instead of overriding perform.
 */
package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/**
 * The action description for the copy to clipboard action.
 */
public class CopyActionDesc extends CXActionDescription {
	
	public CopyActionDesc() {
		setImage("Copy16.gif");
		setTooltip(bundle.getString("copy_tooltip"));
		setName(bundle.getString("copy"));
        setShortcut(bundle.getString("copy_shortcut"));
        setMnemonic(bundle.getChar("copy_mnemonic"));
		setType(1);
		// The new JTextField only gives the name lookup a text component whose actions it can
		// search.
		setAction(getActionByName(DefaultEditorKit.copyAction, new JTextField()));
	}

}
