package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the save menu action.
 */
public class SaveActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public SaveActionDesc() {
    	// Texts are looked up under keys starting with "save", such as "save_tooltip".
    	setImage("Save16.gif");
   		setTooltip(bundle.getString("save_tooltip"));
   		setName(bundle.getString("save"));
   	        setShortcut(bundle.getString("save_shortcut"));
   	        setMnemonic(bundle.getChar("save_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_save();
   	}

}
