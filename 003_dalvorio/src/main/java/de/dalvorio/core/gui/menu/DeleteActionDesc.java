package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the delete menu action.
 */
public class DeleteActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public DeleteActionDesc() {
    	// Texts are looked up under keys starting with "delete", such as "delete_tooltip".
    	setImage("Delete16.gif");
   		setTooltip(bundle.getString("delete_tooltip"));
   		setName(bundle.getString("delete"));
   	        setShortcut(bundle.getString("delete_shortcut"));
   	        setMnemonic(bundle.getChar("delete_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing, so the descriptor can exist outside a GUI.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_delete();
   	}

}
