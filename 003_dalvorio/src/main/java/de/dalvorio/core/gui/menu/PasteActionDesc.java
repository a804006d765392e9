/*
 * Describes the paste menu entry with texts from the bundle, and binds the Swing editor kit's
 * paste action instead of overriding perform.
 */
package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/**
 * The action description for the paste from clipboard action.
 */
public class PasteActionDesc extends CXActionDescription {
	
	public PasteActionDesc() {
		setImage("Paste16.gif");
		setTooltip(bundle.getString("paste_tooltip"));
		setName(bundle.getString("paste"));
	        setShortcut(bundle.getString("paste_shortcut"));
	        setMnemonic(bundle.getChar("paste_mnemonic"));
		setType(1);
		// The new JTextField only gives the name lookup a text component whose actions it can
		// search.
		setAction(getActionByName(DefaultEditorKit.pasteAction, new JTextField()));
	}

}
