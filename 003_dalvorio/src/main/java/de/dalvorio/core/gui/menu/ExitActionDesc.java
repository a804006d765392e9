package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the Exit menu action.
 */
public class ExitActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public ExitActionDesc() {
    	// Texts are looked up under keys starting with "exit", such as "exit_tooltip".
    	setImage("Exit16.gif");
		setTooltip(bundle.getString("exit_tooltip"));
   		setName(bundle.getString("exit"));
   	    setShortcut(bundle.getString("exit_shortcut"));
   	    setMnemonic(bundle.getChar("exit_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_exit();
   	}

}
