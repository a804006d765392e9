package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the insert menu action.
 */
public class InsertActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public InsertActionDesc() {
    	// Texts are looked up under keys starting with "insert", such as "insert_tooltip".
    	setImage("Insert16.gif");
   		setTooltip(bundle.getString("insert_tooltip"));
   		setName(bundle.getString("insert"));
   	        setShortcut(bundle.getString("insert_shortcut"));
   	        setMnemonic(bundle.getChar("insert_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_insert();
   	}

}
