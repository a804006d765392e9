/*
 * Saves the questionnaire in the editor's selected tab and, only when that save leaves the model
 * stored, runs the editor's post-save step and starts a direct upload of the stored questionnaire.
 * The constructor fills label, icon, tooltip, shortcut and mnemonic from a text bundle and an
 * image bundle. perform expects its panel to be an EditorUIPanel whose selected panel is a
 * MainPanel, and the casts throw ClassCastException otherwise.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questAdmin.actions.QuestionnaireUploadAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;
import de.dalvorio.mQuest.questEditor.MainPanel;

import org.apache.log4j.Logger;

/**
 * This class describes the action for saving the current questionnaire and uploading it directly
 */
public class DirectQuestionnaireUploadActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	
	/**
	 * The only contructor
	 */
	public DirectQuestionnaireUploadActionDesc() {
		super();

		this.setImage(imagesBundle.getString("upload"));
		this.setTooltip(bundle.getString("questionnairemenu_upload_tooltip"));
		this.setName(bundle.getString("questionnairemenu_upload_name"));
		this.setShortcut(bundle.getString("questionnairemenu_upload_shortcut"));
		this.setMnemonic(bundle.getBundle().getChar(
		"questionnairemenu_upload_mnemonic"));
		this.setType(1);
	}

	/** Logger */
	private static Logger logger = Logger.getLogger(DirectQuestionnaireUploadActionDesc.class);

	
	/**
	 * This method implements the action itself
	 */
	public void perform() {
		EditorUIPanel pane = (EditorUIPanel) this.getUIPanel();
		MainPanel activePane = (MainPanel) pane.getSelectedUIPanel();
		
		activePane.menuAction_save();
		// If the save did not leave the model stored, the method ends here, with no post-save
		// handling and no upload.
		if (activePane.getModel().isStored()) {
			// Post-save handling gets the pane's file path and runs before the upload is started.
			pane.postSaveAction(activePane.getFilePath());
			
			QuestionnaireUploadAction action = new QuestionnaireUploadAction();
			// reset the stored credentials so the upload asks for them again
			if (null != LoginAction.currentUser && null != LoginAction.currentUserPwd) {
				LoginAction.currentUser = "";
				LoginAction.currentUserPwd = "";
			}
			// The upload receives the model's store and the editor pane, and starts only after the
			// save and the credential reset above.
			action.startDirectQuestionnaireUpload(activePane.getModel().getStore(), pane);
		}
	}
}
