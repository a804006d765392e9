/*
 * Describes the cut menu entry with texts from the bundle, and binds the Swing editor kit's cut
 * action instead of overriding perform.
 */
package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/**
 * The action description for the cut to clipboard action.
 */
public class CutActionDesc extends CXActionDescription {
	
	public CutActionDesc() {
		setImage("Cut16.gif");
		setTooltip(bundle.getString("cut_tooltip"));
		setName(bundle.getString("cut"));
	        setShortcut(bundle.getString("cut_shortcut"));
	        setMnemonic(bundle.getChar("cut_mnemonic"));
		setType(1);
		// The new JTextField only gives the name lookup a text component whose actions it can
		// search.
		setAction(getActionByName(DefaultEditorKit.cutAction, new JTextField()));
	}

}
