/*
 * Describes the entry for choosing the client questionnaire directory, with only an icon and a
 * name set, and perform opens a PrefDirAction for that directory preference.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.PrefDirAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class PrepareClientQnnaireDirActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public PrepareClientQnnaireDirActionDesc() {
		this.setImage(imagesBundle.getString("prepareClientQnnaireDir"));
		this.setName(this.bundle.getString("questionnairemenu_prepare_client_qnnaire_dir_name"));
		this.setType(1);
	}

	

	public void perform(){
		// The mQuest_ClientQnnaireDirectory key separates this directory preference from the
		// account and import directories edited by the same action class.
		PrefDirAction action = new PrefDirAction("mQuest_ClientQnnaireDirectory", QuestAdminApplication.getQuestAppFrame());
	 	action.doAction();
	}
}
