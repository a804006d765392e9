package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the new menu action.
 */
public class NewActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public NewActionDesc() {
    	// Texts are looked up under keys starting with "new", such as "new_tooltip".
    	setImage("New16.gif");
   		setTooltip(bundle.getString("new_tooltip"));
   		setName(bundle.getString("new"));
   	        setShortcut(bundle.getString("new_shortcut"));
   	        setMnemonic(bundle.getChar("new_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_new();
   	}

}
