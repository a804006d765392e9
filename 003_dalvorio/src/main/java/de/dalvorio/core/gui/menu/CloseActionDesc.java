package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the close menu action.
 */
public class CloseActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public CloseActionDesc() {
   		// Unlike most descriptors here, no image is set. Texts use keys starting with "close".
   		setTooltip(bundle.getString("close_tooltip"));
   		setName(bundle.getString("close"));
   	        setShortcut(bundle.getString("close_shortcut"));
   	        setMnemonic(bundle.getChar("close_mnemonic"));
   		setType(1);
   	}
   	
   	public void perform() {
   		// Without a UI panel the action does nothing.
   		if(getUIPanel() == null) return; // no GUI!
   		getUIPanel().menuAction_close();
   	}

}
