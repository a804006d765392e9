package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for a edit menu action.
 */
public class EditActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public EditActionDesc() {
   		setTooltip(bundle.getString("edit_tooltip"));
   		setName(bundle.getString("edit"));
   	        setShortcut(bundle.getString("edit_shortcut"));
   	        setMnemonic(bundle.getChar("edit_mnemonic"));
   		// Type 0 is shared with the File and Help descriptors, which also define no perform(). The
   		// actionable ones use type 1.
   		setType(0);
   	}

}
