package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the open menu action.
 */
public class OpenActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public OpenActionDesc() {
    	// Texts are looked up under keys starting with "open", such as "open_tooltip".
    	setImage("Open16.gif");
   		setTooltip(bundle.getString("open_tooltip"));
   		setName(bundle.getString("open"));
   	        setShortcut(bundle.getString("open_shortcut"));
   	        setMnemonic(bundle.getChar("open_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_open();
   	}

}
