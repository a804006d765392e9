package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the about menu action.
 */
public class AboutActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public AboutActionDesc() {
    	// Texts are looked up under keys starting with "about", such as "about_tooltip".
    	setImage("About16.gif");
   		setTooltip(bundle.getString("about_tooltip"));
   		setName(bundle.getString("about"));
   	        setShortcut(bundle.getString("about_shortcut"));
   	        setMnemonic(bundle.getChar("about_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_about();
   	}

}
