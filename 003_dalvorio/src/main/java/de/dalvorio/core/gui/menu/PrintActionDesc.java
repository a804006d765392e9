package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the print menu action.
 */
public class PrintActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public PrintActionDesc() {
    	// Texts are looked up under keys starting with "print", such as "print_tooltip".
    	setImage("Print16.gif");
   		setTooltip(bundle.getString("print_tooltip"));
   		setName(bundle.getString("print"));
   	        setShortcut(bundle.getString("print_shortcut"));
   	        setMnemonic(bundle.getChar("print_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_print();
   	}

}
