/*
 * Lets the user pick questionnaires whose stored results should be removed and deletes all results
 * of each after a second confirmation. run() gets the names from mQuestClientBaseBD.getAllResults,
 * shows a selection list, then a confirmation listing the picks, and on yes passes this dialog and
 * the names to startAction. action(String[]) is the ChoiceDialogActionInterface callback given
 * there; it calls deleteAllResultsOfQuestionnaire per name and ends with one summary message
 * leading back to prevDisp. The resultList field carries the names from one step to the next, and
 * any cancel or empty result returns to prevDisp untouched.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;

/**
 * Dialog zur Bestimmung, welche Ergbnisse gelöscht werden sollen.
 */
public class DeleteResultsDialog extends AbstractChoiceDialog implements AbstractChoiceDialog.ChoiceDialogActionInterface {

	/**
	 * First all names that have results, then only the subset the user selected.
	 */
	private String[] resultList;
	
	/**
	 * Konstruiere Löschdialog
	 * 
	 * @param dataRefresh wird nach dem Löschen benachrichtigt
	 * @param prevDisp Vorgänger
	 */
	public DeleteResultsDialog(DataRefreshListener dataRefresh, XDisplayable prevDisp) {
		// The listener and previous displayable are kept by the superclass for the final refresh
		// and message.
		super(dataRefresh, prevDisp);
	}

    public void run() {
		resultList = mQuestClientBaseBD.getAllResults();

		// Without any results on the device only an information message appears.
		if (resultList == null || resultList.length == 0) {
			showMsgDialog(prevDisp,
					I18NTexts.getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_TITLE"), 
					I18NTexts.getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_MSG"), 
					2);
		} else {
            
            // The selection replaces the full list; later steps see only the picked names.
            resultList = showConfirmVersionedQnnaireListDialog(
				I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_TITLE"),
				I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_INFO") + "\n\n",
				resultList,
				5, false, 102);
            
            // A null or empty selection is handled as a cancel.
            if (resultList == null || resultList.length == 0) {
                XDisplay.setCurrent(prevDisp);
            } else {
                
                // Adds one "\n - name" line per pick beneath the confirmation text so the user
                // sees exactly what will go.
                StringBuffer delNames = new StringBuffer("\n");
                for (int i = 0; resultList.length > i;i++) {
                    delNames.append("\n - ");
                    delNames.append(resultList[i]);
                }
                boolean deleteAll = showConfirmDialog(
                        I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_TITLE"),
                        I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DELETE_RESULTS") + delNames.toString(),
                         3,101);                                                                  
                // On no, nothing is deleted and the previous screen is shown again.
                if (!deleteAll)XDisplay.setCurrent(prevDisp);
                else {
                    startAction(DeleteResultsDialog.this, 
                            resultList,
                            I18NTexts.getI18NText("CHOICE_DIALOG_DELETING_ACTION_STRING"),
                            true);
                }
            }
		}
        
    }

    /**
     * Removes all results of each named questionnaire in order; the wait screen label shows the
     * current name.
     */
    public void action(String[] actionList){
    
        boolean deleted = false;
        boolean errorOccured = false;
        String errorTitle = null;
        String errorMessage = null;
        StringBuffer errorNames = null;
        
        // The loop keeps going after ordinary errors so the remaining names are still processed.
        for (int i = 0; i<actionList.length; i++) { 
            try {
                setWaitScreenLabel(I18NTexts.getI18NText("CHOICE_DIALOG_DELETING_ACTION_STRING") + ": " + actionList[i]);
                mQuestClientBaseBD.deleteAllResultsOfQuestionnaire(actionList[i]);
                deleted = true;
            } catch (MQuestServiceException ex) {
                errorOccured = true;
                errorTitle = ex.getTitle();
                errorMessage = ex.getMessage();
                // A stopping error breaks out and discards names gathered so far, so only that
                // exception's message is shown; otherwise the affected questionnaire is added to
                // the list of failures.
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

        // Any caught error makes the summary an error, using the last exception's title and
        // message plus the failed names; only a fully clean run shows the success texts.
        if (errorOccured) {
            endMessageTitle = errorTitle;
            if (errorNames != null) errorMessage += errorNames.toString();
            endMessage = errorMessage;
            endMessageType = 1;
        } else {
            endMessageTitle = I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_DELETED_TITLE");
            endMessage = I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_DELETED_MSG");
            endMessageType = 4;
        }
        
        // Backup sync happens only if something was actually deleted and may replace the message
        // text; refresh runs whether or not anything was deleted.
        if (deleted) endMessage = syncBackup(endMessage);
        dataRefresh.refresh();
        // fertig
        showMsgDialog(prevDisp, endMessageTitle, endMessage, endMessageType);
        
    }

}
