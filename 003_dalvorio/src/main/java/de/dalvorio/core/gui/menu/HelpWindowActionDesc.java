package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the Help window menu action.
 */
public class HelpWindowActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public HelpWindowActionDesc() {
    	// Texts use keys starting with "helpWindow", even though perform() calls
    	// menuAction_help().
    	setImage("help.gif");
   		setTooltip(bundle.getString("helpWindow_tooltip"));
   		setName(bundle.getString("helpWindow"));
   	        setShortcut(bundle.getString("helpWindow_shortcut"));
   	        setMnemonic(bundle.getChar("helpWindow_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_help();
   	}

}
