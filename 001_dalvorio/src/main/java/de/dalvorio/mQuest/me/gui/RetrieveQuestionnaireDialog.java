package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncBD;

/**
 * Lists the questionings on the server, lets the user pick some, warns about those already on the
 * device, then downloads the chosen ones.
 */
public class RetrieveQuestionnaireDialog extends AbstractChoiceDialog {
	private IMQuestClientSyncBD mQuestClientSyncBD;
	private QuestionnaireTransferObject[] qnnaireToList;

	public RetrieveQuestionnaireDialog(DataRefreshListener dataRefreshListener, XDisplayable prevDisp) {
		super(dataRefreshListener, prevDisp);
		mQuestClientSyncBD = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD();
	}

	public void run() {
		//try to get the qnning names from the server
		RetrieveQuestinnaireListAction listAction = new RetrieveQuestinnaireListAction();
		// The list action stores its result in qnnaireToList, which the check below reads. On an
		// empty list the action already showed a message and called proceedWithUpdate. On a
		// service error it sets the field to null.
		startAction(listAction, null, I18NTexts.getI18NText("WAIT_FOR_SERVER_QNING_LIST"), true);
		
		if (qnnaireToList == null || qnnaireToList.length == 0) //if there are no or no questionings for download
			return;

		//get the title of the questioning (with revision) from the QuestionnaireTO
		String[] versionedQnnaireNames = getVersionedQnnaireNames(qnnaireToList);

		//show a form to choose the questionnaires to download
		String[] selectedQnnaires = showConfirmListDialog(I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_TITLE"), I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_INFO") + ":\n\n", versionedQnnaireNames, 5, false, 102);
		// Nothing chosen still ends like a finished dialog: optional disconnect, data refresh,
		// then the update check.
		if (selectedQnnaires == null || selectedQnnaires.length == 0) {//if there were no questionnaires chosen
			if (MQuestConfiguration.autoDisconnect)
				AbstractEnvAdaptorFactory.getInstance().disconnect();
			dataRefresh.refresh();
			proceedWithUpdate();
			return;
		}

		//warn if the questionnaire the should be downloaded already exist on the device
		StringBuffer confirmationMsg = new StringBuffer();

		//get all rms names for the downloaded questionings on the device
		String[] questioningsOnDevice = RMSHandler.listQuestioningRs();
		// From here on the unversioned names are used, both for the device comparison and as the
		// download list passed to the action.
		selectedQnnaires = getUnversionedQnnaires(selectedQnnaires);

		if(questioningsOnDevice != null){
			//for every questioning that should be downloaded
			for (int i = 0; i < selectedQnnaires.length; i++) {
				boolean foundQnnaireOnDevice = false;
				
				//check if the questioning to download is already on the device
				for (int j = 0; j < questioningsOnDevice.length; j++) {
					// Names match ignoring case.
					if (questioningsOnDevice[j].equalsIgnoreCase(selectedQnnaires[i])) {
						foundQnnaireOnDevice = true;
					}
				}
				
				if (foundQnnaireOnDevice) {
					// An empty buffer means no duplicate has been found yet, so the header text is
					// added only before the first one.
					if(confirmationMsg.length() == 0){
						confirmationMsg = new StringBuffer(I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DOWNLOAD_QUESTIONINGS_PART1"));
						confirmationMsg.append("\n");
					}
					
					confirmationMsg.append("\n- ");
					confirmationMsg.append(selectedQnnaires[i]);
				}
			}
		}
		
		
		// The user is asked only when at least one chosen questioning already exists. Declining
		// returns to the previous display without downloading anything.
		if(confirmationMsg.length() > 0){
			confirmationMsg.append("\n\n");
			confirmationMsg.append(I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DOWNLOAD_QUESTIONINGS_PART2"));
			
			if (!showConfirmDialog(I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_TITLE"), confirmationMsg.toString(), 3, 101)) {
				XDisplay.setCurrent(prevDisp);
				if (MQuestConfiguration.autoDisconnect)
					AbstractEnvAdaptorFactory.getInstance().disconnect();
				proceedWithUpdate();
				return;
			}
		}
		
		RetrieveQuestinnairesAction retQningAction = new RetrieveQuestinnairesAction();
		startAction(retQningAction, selectedQnnaires, I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOADING_ACTION_STRING"), true);
	}

	/**
	 * Every path that ends this dialog goes through here so an available update is offered
	 * afterwards.
	 */
	private void proceedWithUpdate() {
		updateMQuestIfUpdateAvailable(prevDisp);
	}

	//perform the list download operation
	class RetrieveQuestinnaireListAction implements ChoiceDialogActionInterface {
		public void action(String[] actionList) {
			try {
				AbstractEnvAdaptorFactory.getInstance().connect();
				// Kept in the field so run() can read the result after the action returns.
				qnnaireToList = mQuestClientSyncBD.listQuestionnaires();
				if (qnnaireToList == null || qnnaireToList.length == 0) { //if there is no or no questionings for download
					if (MQuestConfiguration.autoDisconnect)
						AbstractEnvAdaptorFactory.getInstance().disconnect();
					showMsgDialog(prevDisp, I18NTexts.getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_SERVER_TITLE"), I18NTexts.getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_SERVER_MSG"), 4);
					proceedWithUpdate();
				}
			} catch (MQuestServiceException e) {
				// Null makes run() return right after the action.
				qnnaireToList = null;

				if (MQuestConfiguration.autoDisconnect)
					AbstractEnvAdaptorFactory.getInstance().disconnect();

				showMsgDialog(prevDisp, e.getTitle(), e.getMessage(), 1);
				proceedWithUpdate();
			}
		}
	}

	//perform the download operation
	class RetrieveQuestinnairesAction implements ChoiceDialogActionInterface {
		/**
		 * Downloads each name in turn. Failures that do not stop the loop are collected by
		 * questionnaire name; the last exception supplies the title and text.
		 */
		public void action(String[] actionList) {
			boolean downloaded = false;
			boolean errorOccured = false;
			String errorTitle = null;
			String errorMessage = null;
			// extra error buffer for the message
			StringBuffer errorNames = null;

			for (int i = 0; i < actionList.length; i++) {
				try {
					setWaitScreenLabel(I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOADING_ACTION_STRING") + ": " + actionList[i]);
					mQuestClientSyncBD.loadQuestionnaire(actionList[i]);
					downloaded = true;
				} catch (MQuestServiceException ex) {
					errorOccured = true;
					errorTitle = ex.getTitle();
					errorMessage = ex.getMessage();
					// A stop error aborts the remaining downloads and drops the collected names,
					// so only this error's message is shown.
					if (ex.isStopMultipleServiceCall()) {
						// if a problem occurs the while action and ovveride the old
						// errorMessage
						// we delete all old downloaded questionnaire names
						errorNames = null;
						//end the download operation
						break;
					} else {
						if (errorNames == null) {
							// the error buffer is not instantiated yet so we need to do that now
							errorNames = new StringBuffer();
						}
						// we just add the names of the not downloaded questionnaires as
						// string
						errorNames.append("\n- ");
						errorNames.append(ex.getConcearnedQuestionnaire());
					}
				}
			}

			// Message type 4 is used for success and 1 for errors, as in the other message dialogs
			// here.
			String endMessage = "";
			String endMessageTitle = "";
			int endMessageType = 4;
			//if errors occured
			if (errorOccured) {
				//the errorTitle is the title of the dialog
				endMessageTitle = errorTitle;
				//attach the errorNames to the error-message
				if (errorNames != null) {
					errorMessage += errorNames.toString();
				}
				//set the error-massage as the endMessage
				endMessage = errorMessage;
				endMessageType = 1;
			} else { //no errors occured
				endMessageTitle = I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DOWNLOADED_TITLE");
				endMessage = I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DOWNLOADED_MSG");
				endMessageType = 4;
			}

			if (MQuestConfiguration.autoDisconnect)
				AbstractEnvAdaptorFactory.getInstance().disconnect();

			// The backup sync runs if at least one download succeeded, even when others failed,
			// and may extend the final message.
			if (downloaded) {
				endMessage = syncBackup(endMessage);
			}
			
			dataRefresh.refresh();

			showMsgDialog(prevDisp, endMessageTitle, endMessage, endMessageType);

			proceedWithUpdate();
		}
	}
}
