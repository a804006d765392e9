/*
 * Describes the create-backup entry, whose icon comes from actionDescImages and whose name and
 * tooltip are both the CREATE_BACKUP_TITLE text from QuestAdminI18N. perform expects the attached
 * UI panel to be a TabbedPaneUIPanel whose selected panel, if any, is a ResultPanel; it throws
 * IllegalStateException when no panel is attached and ClassCastException when either cast fails.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.questAdmin.actions.CreateBackupAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class CreateBackupActionDesc extends CXActionDescription {

	public CreateBackupActionDesc() {
		setImage(CXResourceBundleEnumApp.actionDescImages.getString("project_export"));
		
		String title = CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getString("CREATE_BACKUP_TITLE");
		setTooltip(title);
		setName(title);
		
		this.setType(1);
	}

	public void perform() {
		CreateBackupAction action = new CreateBackupAction();
		
		if (getUIPanel() == null)
			throw new IllegalStateException("No UIPanel availalbe");
		
		// The selected tab is asked to stop editing before the action runs, so editing in that tab
		// ends first; with no tab selected this step is skipped.
		ResultPanel ui = ((ResultPanel)((de.dalvorio.core.gui.TabbedPaneUIPanel) getUIPanel()).getSelectedUIPanel());
		if (ui != null) {
			ui.stopEditing();
		}
		
		// The whole tabbed panel, not just the selected tab, is handed to the backup action.
		action.doAction( ((de.dalvorio.core.gui.TabbedPaneUIPanel) this.getUIPanel()) );
	}
}
