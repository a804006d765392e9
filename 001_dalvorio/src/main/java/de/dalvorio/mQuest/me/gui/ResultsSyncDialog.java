package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncBD;

/**
 * diese klasse splittet sich in die richtungen "hochladen" und "fragebogen"...die fragebogenklasse ist 
zum abschließen...
 * */
public class ResultsSyncDialog extends AbstractChoiceDialog
{
// Define possible types
	/**
	 * Dialog zum Uploaden der Hauptdaten gesperrter Fragebögen...sowohl...
	 */
	public static final int UPLOAD_RESULTS_DIALOG   			=1;
	/**
	 * ...als auch von Fragebögen die gerade beendet werden
	 */
	public static final int FINISH_QUESTIONING_DIALOG			=2;
	/**
	 * Types other than UPLOAD_RESULTS_DIALOG and AUTOMATIC_UPLOAD_RESULTS_DIALOG skip the pick
	 * list and go straight to the final confirmation.
	 */
	public static final int UPLOAD_ALL_RESULTS_DIALOG 			=3;
	/**
	 * Automatic uploads skip the pick list and upload confirmations; the media prompt and the end
	 * messages are still shown.
	 */
	public static final int AUTOMATIC_UPLOAD_RESULTS_DIALOG 	=4;
	
	private int type = -1;

	/**
	 * den fragebogen der gerade beendet wird
	 */
	private String qning = null;
	
	private String resultList[];
	private IMQuestClientSyncBD interviewerQuestServicesBD;
	
	
	/**
	 * Creates a results Sync Dialog.
	 * @param type choose between FINISH_QUESTIONING_DIALOG and UPLOAD_RESULTS_DIALOG
	 * @param prevDisp
	 * @param dataRefresh
	 */
	public ResultsSyncDialog(int type, XDisplayable prevDisp, DataRefreshListener dataRefresh)
	{
		super(dataRefresh, prevDisp);
		this.type = type;
		this.interviewerQuestServicesBD = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD();
	}

	
	
	/**
	 * @param type choose between FINISH_QUESTIONING_DIALOG and UPLOAD_RESULTS_DIALOG
	 * @param prevDisp
	 * @param dataRefresh
	 * @param qning the questionnaire to send to server
	 */
	public ResultsSyncDialog(int type, XDisplayable prevDisp, DataRefreshListener dataRefresh, String qning)
	{
		super(dataRefresh, prevDisp);
		this.type = type;
		this.qning = qning;
		this.interviewerQuestServicesBD = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD();
	}
	
	
	
	/**
	 * @see de.dalvorio.mQuest.me.gui.AbstractChoiceDialog#run()
	 */
	public void run()
	{
		// Training mode returns before any list is built and without the update check.
		if (AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode())
		{
//	 don't upload in training mode
			
			if (type != AUTOMATIC_UPLOAD_RESULTS_DIALOG) { 
//			non automatic uploading shows a massage
			
				showMsgDialog(prevDisp, I18NTexts.getI18NText("NO_UPLOAD_TITLE"), I18NTexts.getI18NText("TRAINING_MODE_NO_UPLOAD_MSG"), 2);
			}
			
			return;
		}
		
		// if this is a finished qning, there is no choose which one to upload
		if ( StringUtil.isNullOrEmptyString(qning)	)
		{
//	 get the interviews for upload
			resultList = WorkHelper.getAllUploadAbleResults();
		}
		// or else include it in the list to send right away
		else
		{
			// A named questionnaire bypasses the lookup and is sent alone.
			resultList = new String[1];
			resultList[0] = qning;
		}
		if ( resultList == null || resultList.length == 0 )
		{
			// With no results to send, the list is reused for questionnaires with unsynced media.
			// Only those offer a media upload, and every path below returns.
			resultList = AbstractEnvAdaptorFactory.getMediaAdapter().getNotSyncedMediaFilesQnings();
			if (resultList != null && resultList.length > 0) {
				
				if (showConfirmDialog(I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_TITLE"), I18NTexts.getI18NText("MEDIA_UPLOAD_CONFIRM"), 5, 101)) {
					startAction(new MediaSyncAction(), resultList, I18NTexts.getI18NText("CHOICE_DIALOG_UPLOADING_ACTION_STRING"), true);
				} else {
					XDisplay.setCurrent(prevDisp);
				}
				return;
				
			} else {
				if (type != AUTOMATIC_UPLOAD_RESULTS_DIALOG) {
					// neither results nor media files to send
					showMsgDialog(prevDisp, I18NTexts.getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_TITLE"), I18NTexts.getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_MSG"), 2);
				}
				
				this.proceedWithUpdate();
				return;
			}
		}
		if ( type != AUTOMATIC_UPLOAD_RESULTS_DIALOG )
		{
			// A single result needs only the final confirmation, whatever the type; declining
			// still runs the update check.
			if ( resultList.length == 1 )
			{
	//confirm the upload
				if ( showLastUploadConfirm())
				{
					startAction(new ResultSyncAction(), resultList, I18NTexts.getI18NText("CHOICE_DIALOG_UPLOADING_ACTION_STRING"), true);
				} else {
					XDisplay.setCurrent(prevDisp);	
					this.proceedWithUpdate();
				}
				return;
			}
		// let the user choose the results to upload
			if ( UPLOAD_RESULTS_DIALOG == type )
			{
				resultList = showConfirmVersionedQnnaireListDialog(I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_TITLE"), // title
						I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_INFO")+"\n\n", 	// message
						resultList,															// array with results
						5,
						false,
						102);
				
			// if canceled display prev displayable
				if ( resultList == null ){
					XDisplay.setCurrent(prevDisp);
					this.proceedWithUpdate();
					return;
				}
			}
			if (showLastUploadConfirm())
			{
				startAction(new ResultSyncAction(), resultList, I18NTexts.getI18NText("CHOICE_DIALOG_UPLOADING_ACTION_STRING"), true);
			} else {
				// Declining here after a pick list returns to prevDisp without the update check,
				// unlike the single-result and cancel paths.
				XDisplay.setCurrent(prevDisp);
			}
		} else {
			startAction(new ResultSyncAction(), resultList, I18NTexts.getI18NText("CHOICE_DIALOG_UPLOADING_ACTION_STRING"), true);
		}
	} // run
	
	
	private void proceedWithUpdate() {
		this.updateMQuestIfUpdateAvailable(this.prevDisp);
	}
	
	// Returns false if the action was NOT confirmed
	private boolean showLastUploadConfirm()
	{
		// Lists every queued result under the header, for example header, blank line, "- q1", "-
		// q2".
		StringBuffer msg = new StringBuffer(I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_UPLOAD_RESULTS"));
		msg.append("\n");
		for ( int i = 0; i < resultList.length; i++ )
		{
			msg.append("\n- " + resultList[i]);
		}
		return showConfirmDialog(I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_TITLE"), msg.toString(),
				3, 101);
	}
	
	// the main action of this class as inner class for sending results to server
	class ResultSyncAction implements ChoiceDialogActionInterface
	{
		public void action(String[] actionList) 
		{
			StringBuffer errorNames = null;
			String errorMessage = null;
			String errorTitle = null;
			boolean errorOccured = false;
			boolean uploaded = false;
//			when true, upload deletes the questionnaire
			 boolean delQningFlag = (type == FINISH_QUESTIONING_DIALOG);
			
			AbstractEnvAdaptorFactory.getInstance().connect();
			
			for ( int i = 0; i < actionList.length; i++ )
			{
				try 
				{
					setWaitScreenLabel(I18NTexts.getI18NText("CHOICE_DIALOG_UPLOADING_ACTION_STRING") + ": " + actionList[i]);
					interviewerQuestServicesBD.syncResults(actionList[i], delQningFlag);
					// This is set once any upload succeeds, even if others failed, and it alone
					// decides whether syncBackup may change the end message.
					uploaded = true;
				} catch (MQuestServiceException ex) {
//					set the global error values inorder to display later
					errorOccured = true;
					errorTitle = ex.getTitle();
					errorMessage = ex.getMessage();
					// A stop flag ends the loop and reports only that exception's text. Otherwise
					// the failed names are collected and the loop goes on, with the title and
					// message of the last failure winning. For example, failures on q1 and q3 show
					// the last message followed by "\n- q1\n- q3".
					if (ex.isStopMultipleServiceCall() )
					{
						errorNames = null; // don't show names here
						break; // don't continue in the loop
					} else // store the error names
					{
//						lazy some initialisation
						if (errorNames == null )
							errorNames = new StringBuffer();
						
//						add the failed questionnaire to the error list
						errorNames.append("\n- ");
						errorNames.append(ex.getConcearnedQuestionnaire());
					}
				}
			} // eof looping through all selected Results
			
			
//	standart end message
			String endMessage = "";
			String endMessageTitle = "";
			// The code uses type 4 for success and 1 for errors.
			int endMessageType = 4;
			
//	on error, overwrite standards with error title and message
			if (errorOccured)
			{
				endMessageTitle = errorTitle; // this has to be set			
				
				if (errorNames != null)
				{
					errorMessage += errorNames.toString();
				}
				
				endMessage = errorMessage; // this should be too
				endMessageType = 1;
			}
			
			else
			{
//				on regular operation overwrite with "uploaded"-standardText  
				endMessageTitle = I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_TITLE");
				endMessage = I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_MSG");
				endMessageType = 4;
			}
//	automatic disconnect from AbstractEnvAdaptorFactory
			if (MQuestConfiguration.autoDisconnect)
			{
				// The connection above is opened unconditionally, but it is closed only when
				// autoDisconnect is set, before the refresh and the end message.
				AbstractEnvAdaptorFactory.getInstance().disconnect();
			}

			if (uploaded) {
				endMessage = ResultsSyncDialog.this.syncBackup(endMessage);
			}
			
			dataRefresh.refresh();
			showMsgDialog(prevDisp, endMessageTitle, endMessage, endMessageType);

			
			// The update check runs after the end message on every outcome, including errors.
			ResultsSyncDialog.this.proceedWithUpdate();
		}
		
	}//eof ResultSyncAction

	// the action of this class as inner class for sending media files to server
	class MediaSyncAction implements ChoiceDialogActionInterface
	{
		/**
		 * Unlike result upload, media upload passes waitScreen to the sync call, never calls
		 * syncBackup and runs no update check afterwards.
		 */
		public void action(String[] actionList) 
		{
			StringBuffer errorNames = null;
			String errorMessage = null;
			String errorTitle = null;
			boolean errorOccured = false;

			
			AbstractEnvAdaptorFactory.getInstance().connect();
			
			String qning;
			for ( int i = 0; i < actionList.length; i++ )
			{
				try 
				{
					qning = actionList[i];
					setWaitScreenLabel(I18NTexts.getI18NText("CHOICE_DIALOG_UPLOADING_ACTION_STRING") + ": " + qning);
					interviewerQuestServicesBD.syncNotSynchronizedMediaFiles(qning, waitScreen);
				} catch (MQuestServiceException ex) {
//					set the global error values inorder to display later
					errorOccured = true;
					errorTitle = ex.getTitle();
					errorMessage = ex.getMessage();
					if (ex.isStopMultipleServiceCall() )
					{
						errorNames = null; // don't show names here
						break; // don't continue in the loop
					} else // store the error names
					{
//						lazy some initialisation
						if (errorNames == null )
							errorNames = new StringBuffer();
						
//						add the failed questionnaire to the error list
						errorNames.append("\n- [");
						// Media failures show the questionnaire name in brackets.
						errorNames.append(ex.getConcearnedQuestionnaire());
						errorNames.append("]");
					}
				}
			} // eof looping through all selected Results
			
			
//	standart end message
			String endMessage = "";
			String endMessageTitle = "";
			int endMessageType = 4;
			
//	on error, overwrite standards with error title and message
			if (errorOccured)
			{
				endMessageTitle = errorTitle; // this has to be set			
				
				if (errorNames != null)
				{
					errorMessage += errorNames.toString();
				}
				
				endMessage = errorMessage; // this should be too
				endMessageType = 1;
			}
			
			else
			{
//				on regular operation overwrite with "uploaded"-standardText  
				endMessageTitle = I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_TITLE");
				endMessage = I18NTexts.getI18NText("MEDIA_UPLOADED_MSG");
				endMessageType = 4;
			}
//	automatic disconnect from AbstractEnvAdaptorFactory
			if (MQuestConfiguration.autoDisconnect)
			{
				AbstractEnvAdaptorFactory.getInstance().disconnect();
			}
			
			dataRefresh.refresh();
			showMsgDialog(prevDisp, endMessageTitle, endMessage, endMessageType);
		}
		
	}//eof MediaSyncAction

	/**
	 * Both helpers use AUTOMATIC_UPLOAD_RESULTS_DIALOG; this one looks up all uploadable results.
	 */
	public static void uploadAllResults(XDisplayable next, DataRefreshListener rl)
	{
		ResultsSyncDialog resultsSyncDialog = new ResultsSyncDialog(AUTOMATIC_UPLOAD_RESULTS_DIALOG, next, rl);
		resultsSyncDialog.start();
	}
	
	
	
	
	/**
	 * With a non-empty qning only that questionnaire is sent; an empty one falls back to the
	 * lookup.
	 */
	public static void uploadQuestionaireResult(XDisplayable next, DataRefreshListener rl, String qning)
	{
		ResultsSyncDialog resultsSyncDialog = new ResultsSyncDialog(AUTOMATIC_UPLOAD_RESULTS_DIALOG, next, rl, qning);
		resultsSyncDialog.start();
	}
	
	
}
