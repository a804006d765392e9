/*
 * Menu action for importing tasks. The constructor sets the tooltip, name and image from the menu
 * and image bundles. perform creates a new TasksImportAction on each call and runs it through
 * doAction.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.TasksImportAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class TasksImportActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public TasksImportActionDesc() {

		setTooltip(bundle.getString("filemenu_import_tasks_tooltip"));
		setName(bundle.getString("filemenu_import_tasks_name"));
		setImage(imagesBundle.getString("tasks_import"));
		
		setType(1);
	}

	public void perform() {

		TasksImportAction action = new TasksImportAction();
        action.doAction();
   }
	
}
