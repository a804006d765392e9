/*
 * Describes the entry that prepares a client questionnaire. It sets an icon and a name, read
 * through getBundle().getString, and perform passes the tabbed UI panel to a
 * PrepareClientQnnaireAction after stopping editing in the selected tab.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.questAdmin.actions.PrepareClientQnnaireAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class PrepareClientQnnaireActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public PrepareClientQnnaireActionDesc() {
		this.setImage(imagesBundle.getString("prepareClientQnnaire"));
		this.setName(this.bundle.getBundle().getString("questionnairemenu_prepare_client_qnnaire_name"));
		this.setType(1);
	}

	
	
	public void perform(){
		// The action is built before the panel check, which throws IllegalStateException when no
		// UI panel is attached.
		PrepareClientQnnaireAction action = new PrepareClientQnnaireAction();
		
		if (getUIPanel() == null)
			throw new IllegalStateException("No UIPanel availalbe");
		
		// The casts require a TabbedPaneUIPanel whose selected tab, if any, is a ResultPanel, and
		// throw ClassCastException otherwise; editing there is stopped before the action sees the
		// data.
		ResultPanel ui = ((ResultPanel)((de.dalvorio.core.gui.TabbedPaneUIPanel) getUIPanel()).getSelectedUIPanel());
		if (ui != null) {
			ui.stopEditing();
		}
		
		action.doAction( ((de.dalvorio.core.gui.TabbedPaneUIPanel) this.getUIPanel()) );
		
	}
}
