/*
 * Describes the cancel menu entry: the constructor fills icon, tooltip, name, shortcut and
 * mnemonic from the inherited bundle, and perform forwards to the panel's cancel handler.
 */
package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the cancel menu action.
 */
public class CancelActionDesc extends CXActionDescription {

   	public CancelActionDesc() {
    	setImage("Cancel16.gif");
   		setTooltip(bundle.getString("cancel_tooltip"));
   		setName(bundle.getString("cancel"));
   	        setShortcut(bundle.getString("cancel_shortcut"));
   	        setMnemonic(bundle.getChar("cancel_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// With no UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_cancel();
   	}

}
