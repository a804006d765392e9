/*
 * Menu action for exporting tasks. The constructor sets the tooltip, name and image from the menu
 * and image bundles. perform creates a new TasksExportAction on each call and runs it through
 * doAction.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.TasksExportAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class TasksExportActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public TasksExportActionDesc() {
		setTooltip(bundle.getString("filemenu_export_tasks_tooltip"));
		setName(bundle.getString("filemenu_export_tasks_name"));
		setImage(imagesBundle.getString("tasks_export"));
		
		setType(1);
	}

	public void perform() {
		TasksExportAction action = new TasksExportAction();
        action.doAction();
   }
	
}
