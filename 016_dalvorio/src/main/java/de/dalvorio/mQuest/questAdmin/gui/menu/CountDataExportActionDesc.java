/*
 * Describes the entry that exports ride count data: it sets only a tooltip and a name, from the
 * filemenu_export_rides_* keys, with no icon, shortcut or mnemonic.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.CountDataExportAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import org.apache.log4j.Category;

public class CountDataExportActionDesc extends CXActionDescription {

	private static Category cat = Category.getInstance(CountDataExportActionDesc.class.getName());
	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public CountDataExportActionDesc() {
		this.setTooltip(this.bundle.getString("filemenu_export_rides_tooltip"));
		this.setName(this.bundle.getString("filemenu_export_rides_name"));	
		this.setType(1);
	}

	public void perform(){
		// Each call runs a new CountDataExportAction without handing it any UI panel.
		CountDataExportAction action = new CountDataExportAction();
		action.doAction();
	}	 
}
