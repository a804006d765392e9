package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the close all menu action.
 */
public class CloseAllActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public CloseAllActionDesc() {
   		// No image is set. Texts use keys starting with "close_all", such as "close_all_tooltip".
   		setTooltip(bundle.getString("close_all_tooltip"));
   		setName(bundle.getString("close_all"));
   	        setShortcut(bundle.getString("close_all_shortcut"));
   	        setMnemonic(bundle.getChar("close_all_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_closeAll();
   	}

}
