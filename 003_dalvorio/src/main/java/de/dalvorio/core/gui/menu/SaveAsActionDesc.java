package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the save as menu action.
 */
public class SaveAsActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public SaveAsActionDesc() {
    	// Texts use keys starting with "saveAs", such as "saveAs_tooltip", not "save_as".
    	setImage("SaveAs16.gif");
   		setTooltip(bundle.getString("saveAs_tooltip"));
   		setName(bundle.getString("saveAs"));
   	        setShortcut(bundle.getString("saveAs_shortcut"));
   	        setMnemonic(bundle.getChar("saveAs_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_saveAs();
   	}

}
