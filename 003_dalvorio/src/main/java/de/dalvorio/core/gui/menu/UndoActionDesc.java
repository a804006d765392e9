package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the undo menu action.
 */
public class UndoActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public UndoActionDesc() {
    	// Texts are looked up under keys starting with "undo", such as "undo_tooltip".
    	setImage("Undo16.gif");
   		setTooltip(bundle.getString("undo_tooltip"));
   		setName(bundle.getString("undo"));
   	        setShortcut(bundle.getString("undo_shortcut"));
   	        setMnemonic(bundle.getChar("undo_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_undo();
   	}

}
