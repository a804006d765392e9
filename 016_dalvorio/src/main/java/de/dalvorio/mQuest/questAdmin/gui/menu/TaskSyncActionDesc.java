/*
 * Menu entry for task synchronization whose tooltip, name and mnemonic come from the menu bundle.
 * perform checks only whether a UI panel is attached.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class TaskSyncActionDesc extends CXActionDescription {
	
	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;	
	
	public TaskSyncActionDesc( ) {
		setTooltip (bundle.getString("task_sync_menu_tooltip"));
		setName( bundle.getString("task_sync_menu_name"));
		setMnemonic(bundle.getBundle().getChar("task_sync_menu_mnemonic"));

		setType(0);		
	}

	public void perform() {
		
		if (getUIPanel() == null) {
			return;
		}
		
	}

}
