package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * The action descriptor for the Refresh menu action.
 */
public class RefreshActionDesc extends CXActionDescription {

   	/**
   	 * A new descriptor instance
   	 */
   	public RefreshActionDesc() {
    	// Texts are looked up under keys starting with "refresh", such as "refresh_tooltip".
    	setImage("Refresh16.gif");
		setTooltip(bundle.getString("refresh_tooltip"));
   		setName(bundle.getString("refresh"));
   	    setShortcut(bundle.getString("refresh_shortcut"));
   	    setMnemonic(bundle.getChar("refresh_mnemonic"));
        // This is the only descriptor here that sets this flag.
        setVerifyInputWhenFocusTarget(true);
        setType(1);
   	}

	public void perform() {
		// Without a UI panel the action does nothing.
		if (getUIPanel() == null)
			return; // no GUI!
		getUIPanel().menuAction_refresh();
	}

}
