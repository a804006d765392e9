package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for a file menu action.
 */
public class FileActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public FileActionDesc() {
   		setTooltip(bundle.getString("file_tooltip"));
   		setName(bundle.getString("file"));
   	        setShortcut(bundle.getString("file_shortcut"));
   	        setMnemonic(bundle.getChar("file_mnemonic"));
   		// Type 0 is shared with the Edit and Help descriptors, which also define no perform().
   		setType(0);
   	}

}
