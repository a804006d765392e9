/*
 * Lets the user pick questionnaires stored on the device and deletes them after a second
 * confirmation. run() fetches the names from mQuestClientBaseBD, shows them as a selectable list,
 * then shows a confirmation that lists every chosen name, and on yes hands this dialog and the
 * names to startAction. action(String[]) is the ChoiceDialogActionInterface callback passed there;
 * it deletes each name and ends with one summary message that returns to prevDisp. Cancelling, or
 * getting no names at either step, goes straight back to prevDisp without deleting anything.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;

/**
 * Dialog zum Löschen von Questionnaires.
 */
public class DeleteQuestionnairesDialog extends AbstractChoiceDialog implements AbstractChoiceDialog.ChoiceDialogActionInterface{

	/**
	 * dataRefresh and prevDisp go to the superclass, which keeps them for the refresh and the
	 * final message in action.
	 */
	public DeleteQuestionnairesDialog(DataRefreshListener dataRefresh, XDisplayable prevDisp) {
		super(dataRefresh, prevDisp);
	}
    
	/**
	 * Holds all questionnaire names at first, then is overwritten with only the names the user
	 * picked in the list dialog.
	 */
	private String[] list;
	
    public void run() {
		list = mQuestClientBaseBD.getAllQuestionnaires();

		// With nothing on the device, only an information message is shown and no selection dialog
		// opens.
		if (list == null || list.length == 0) {
			showMsgDialog(prevDisp,
					I18NTexts.getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_DEVICE_TITLE"), 
					I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"), 
					2);

		} else {
            
			// The returned array replaces the full list, so everything below works only on the
			// user's selection.
			list = showConfirmVersionedQnnaireListDialog(
				I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_QUESTIONINGS_TITLE"),
				I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_QUESTIONINGS_INFO") + "\n\n",
				list,
				5, false, 102);

            // A null or empty selection counts as a cancel.
            if (list == null || list.length == 0) {
                XDisplay.setCurrent(prevDisp);
            } else {
                
                // Builds a block with one "\n - name" line per chosen questionnaire, e.g. two
                // picks give "\n\n - A\n - B", appended under the confirmation text.
                StringBuffer delNames = new StringBuffer("\n");
                for (int i = 0; list.length > i;i++) {
                    delNames.append("\n - ");
                    delNames.append(list[i]);
                }
                boolean deleteAll = showConfirmDialog(
                        I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_QUESTIONINGS_TITLE"),
                        I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DELETE_QUESTIONINGS") + delNames.toString(),
                         3,101);                                                                  
                // Declining the confirmation also returns to the previous screen with nothing
                // deleted.
                if (!deleteAll)XDisplay.setCurrent(prevDisp);
                else {
                    startAction(DeleteQuestionnairesDialog.this, 
                            list,
                            I18NTexts.getI18NText("CHOICE_DIALOG_DELETING_ACTION_STRING"),
                            true);
                }                      
            }
		}
        
	}

    /**
     * Deletes each name in turn and shows one summary at the end; the title and message come from
     * the last exception caught.
     */
    public void action(String[] actionList) {
        boolean deleted = false;
        boolean errorOccured = false;
        String errorTitle = null;
        String errorMessage = null;
        StringBuffer errorNames = null;
                
        for (int i = 0; i<actionList.length; i++) { 
            try {
                setWaitScreenLabel(I18NTexts.getI18NText("CHOICE_DIALOG_DELETING_ACTION_STRING") + ": " + actionList[i]);
                mQuestClientBaseBD.deleteQuestionnaire(actionList[i]);
                deleted = true;
            } catch (MQuestServiceException ex) {
                errorOccured = true;
                errorTitle = ex.getTitle();
                errorMessage = ex.getMessage();
                // A stopping error ends the loop and drops any names collected so far, so the
                // message shows only that exception's text; other errors add the affected
                // questionnaire and go on.
                if (ex.isStopMultipleServiceCall()) {
                    // error occured, that stops further delete operations
                    errorNames = null;
                    break;
                } else {
                    if (errorNames == null) errorNames = new StringBuffer();
                    errorNames.append("\n- ");
                    errorNames.append(ex.getConcearnedQuestionnaire());
                }
            }
        }

        String endMessage = "";
        String endMessageTitle = "";
        int endMessageType = 4;

        // One failure among many turns the whole summary into an error, e.g. three names with the
        // second failing (not stopping) delete the first and third but show that error message
        // plus "\n- " and the failed questionnaire.
        if (errorOccured) {
            endMessageTitle = errorTitle;
            if (errorNames != null) errorMessage += errorNames.toString();
            endMessage = errorMessage;
            endMessageType = 1;
        } else {
            endMessageTitle = I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DELETED_TITLE");
            endMessage = I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DELETED_MSG");
            endMessageType = 4;
        }
        
        // The backup sync runs only when at least one delete succeeded, and its return value
        // replaces the message text; the refresh below runs in every case.
        if (deleted) endMessage = syncBackup(endMessage);
        dataRefresh.refresh();
        // fertig
        showMsgDialog(prevDisp, endMessageTitle, endMessage, endMessageType);
    }
}
