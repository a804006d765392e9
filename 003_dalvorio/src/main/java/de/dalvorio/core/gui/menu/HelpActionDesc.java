package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for a help menu action.
 */
public class HelpActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public HelpActionDesc() {
   		setTooltip(bundle.getString("help_tooltip"));
   		setName(bundle.getString("help"));
   	        setShortcut(bundle.getString("help_shortcut"));
   	        setMnemonic(bundle.getChar("help_mnemonic"));
   		// Type 0 is shared with the File and Edit descriptors, which also define no perform().
   		setType(0);
   	}

}
