package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

/**
 * This class describes the action for generic subnavigation menu
 *
 */
public class QuestServerMenuActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.menuI18N;
	
	/**
	 * The only contructor
	 */
	public QuestServerMenuActionDesc() {
		super();
		
		this.setName(bundle.getString("questserver_name"));
		this.setMnemonic(bundle.getBundle().getChar("questserver_mnemonic"));
		// Type 0 distinguishes this submenu entry from the performing actions, which use 1. That
		// is why perform is left empty.
		this.setType(0);
	}

	/**
	 * This method implements the action itself; the menu itself does nothing
	 */
	public void perform() {
    }	
}
