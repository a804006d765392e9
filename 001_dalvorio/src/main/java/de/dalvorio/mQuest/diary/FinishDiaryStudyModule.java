/*
 * Start-screen module that ends a running diary study in two steps. startModule checks that a
 * study is active, and init then builds two forms. The first is a report form with the interview
 * count, the first and last interview time and the duration in hours, all read from stored
 * properties. The second is a confirmation form. commandAction handles the buttons of both forms.
 * Next moves on to confirmation only when no questionnaire still has uploadable results. Yes runs
 * AlarmSeriesBL.finishStudy on a worker thread behind a wait screen through SplashScreenManager.
 * Cancel returns to the screen passed to startModule.
 */
package de.dalvorio.mQuest.diary;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.ResourceBundleManager;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.mQuest.diary.logic.AlarmSeriesBL;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.io.MQuestIOHelper;
import de.dalvorio.mQuest.me.MQuestWmIOHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class FinishDiaryStudyModule extends AbstractStartScreenModule implements
		CommandListener, IMQuestDiaryTypes {

	static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(FinishDiaryStudyModule.class.getName());

	private Command yes = new Command(I18NTexts
			.getI18NText("YES_COMMAND_LABEL"), Command.OK, 2);
	private Command next = new Command(I18NTexts
			.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"), Command.OK, 2);
	private Command previous = new Command(I18NTexts
			.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"), Command.OK, 1);

	private Command cancel = new Command(I18NTexts
			.getI18NText("CANCEL_COMMAND_LABEL"), Command.OK, 1);

	/**
	 * Both forms are built again by init on each start of the module, so the report shows the
	 * property values current at that moment.
	 */
	private XForm reportDialog, confirmDialog;
	/**
	 * The screen passed to startModule. Cancel, the success message and the error messages all
	 * lead back to it, so it must be set before any command arrives.
	 */
	private XDisplayable previousDisplay;

	private ResourceBundle bundle = ResourceBundleManager
			.getMQuestDiaryBundle();
	
	private AlarmSeriesBL alarmSeriesBL = AlarmSeriesBL.getInstance();
	
	private void init() {
		this.reportDialog = new XForm(this.bundle.getString(
				"STUDY_FINISH_TITLE"));
		this.reportDialog.addCommand(this.cancel);
		this.reportDialog.addCommand(this.next);
		// This module listens for commands on both forms. The report form offers Cancel and Next,
		// and the confirmation form offers Previous and Yes, so commandAction receives all four
		// commands.
		this.reportDialog.setCommandListener(this);
        this.reportDialog.append(ImagePool
				.getMessageImage(4));
		this.reportDialog.append(this.getReport());
		
		this.confirmDialog = new XForm(this.bundle.getString(
				"STUDY_FINISH_TITLE"));
		this.confirmDialog.addCommand(this.previous);
		this.confirmDialog.addCommand(this.yes);
		this.confirmDialog.setCommandListener(this);
        this.confirmDialog.append(ImagePool
				.getMessageImage(3));
		this.confirmDialog.append(this.bundle.getString(
				"STUDY_FINISH_CONFIMATION_MESSAGE"));
	}

	/**
	 * Builds the report text from three stored properties. A missing interview count shows as 0. A
	 * missing or non-positive timestamp leaves its date empty after the label. The duration is
	 * written only when both timestamps are positive.
	 */
	private String getReport() {
		// Dates are shown as day.month.year followed by hours:minutes:seconds on a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("dd'.'MM'.'yyyy' 'HH:mm:ss");
		StringBuffer buf=new StringBuffer();
		Integer obj = AbstractQuestioningBaseFactory.getInstance()
				.getMQuestPropertiesDAO().getInt(STUDIES_INTERVIEW_COUNT,
						true, true); // get number of interviews
		int interviewCount=0;
		if (obj!=null){
			interviewCount=obj.intValue();
		}

		Long startObj = AbstractQuestioningBaseFactory.getInstance()
				.getMQuestPropertiesDAO()
				.getLong(STUDIES_START_TIME_KEY, true, true); // get timestamp
		long startStudyTimeStamp=-1;
		if (startObj!=null){
			startStudyTimeStamp=startObj.longValue();
		}

		Long finishObj = AbstractQuestioningBaseFactory.getInstance()
				.getMQuestPropertiesDAO().getLong(
						STUDIES_FINISH_TIME_KEY,
						true, true); // get timestamp
		long finishedStudyTimeStamp=-1;
		if (finishObj!=null){
			finishedStudyTimeStamp=finishObj.longValue();
		}
		
		buf.append(this.bundle.getString(
				"STUDY_FINISH_REPORT_LABEL_INTERVIEW_COUNT")).append(interviewCount);
		
		buf.append(this.bundle.getString(
		"STUDY_FINISH_REPORT_LABEL_FIRST_INTERVIEW"));
		if(startStudyTimeStamp>0){
			buf.append(sdf.format(new Date(
					startStudyTimeStamp)));
		}
		
		buf.append(this.bundle.getString(
		"STUDY_FINISH_REPORT_LABEL_LAST_INTERVIEW"));
		if(finishedStudyTimeStamp>0){
			buf.append(sdf.format(new Date(
					finishedStudyTimeStamp)));
		}
		
		buf.append(this.bundle.getString(
		"STUDY_FINISH_REPORT_LABEL_DIARY_DURATION"));
		if((finishedStudyTimeStamp>0) && (startStudyTimeStamp>0)){
			// Integer division truncates to whole hours. For example, a gap of 9,000,000 ms gives
			// 9000 s, then 150 min, then 2 hours.
			buf.append((finishedStudyTimeStamp-startStudyTimeStamp)/1000/60/60);
		}
		buf.append(this.bundle.getString(
		"STUDY_FINISH_REPORT_LABEL_DIARY_DURATION_HOURS"));
		
		if(buf.length()==0){
			buf.append(this.bundle.getString("STUDY_FINISH_REPORT_LABEL_NO_DATA"));
		}
		return buf.toString();
	}
	public String getModuleName() {
		return bundle.getString("STUDY_FINISH_MODULE_NAME");
	}

	/**
	 * Without an active study, only a message is shown that leads back to prevDisplay, and the
	 * forms are not built.
	 */
	public void startModule(XDisplayable prevDisplay) {
		this.previousDisplay = prevDisplay;
		
	    if(!alarmSeriesBL.isStudyStarted()){
	    	MessageForm.showMessageForm(
	    			bundle.getString("STUDY_FINISH_TITLE"), 
	    			bundle.getString("STUDY_FINISH_NO_STUDY_ACTIVE"),
	    			2,
	    			prevDisplay,
	    			false);
	    }
	    else{
			init();
			XDisplay.setCurrent(reportDialog);
	    }
	}
	
	/**
	 * Returns true at the first questionnaire whose result list yields any uploadable id. A null
	 * questionnaire list, or no such ids, gives false.
	 */
	private boolean areResultsToUploadLeft(){
		try{
			String[] qnnaireNames = (AbstractQuestioningBaseFactory.getInstance()
					.getQnnaireDAO().getQuestionnaireList());
			if (qnnaireNames != null) {

				for (int i = 0; i < qnnaireNames.length; i++) {

					ResultsInformationBL resultInfoBL = new ResultsInformationBL(
							null, qnnaireNames[i]);

					int[] idsToUpload = resultInfoBL.getUploadableResultIdList();
					if(idsToUpload!=null && idsToUpload.length>0){
						return true;
					}
				}
			}
			return false;
		}finally{
			AbstractQuestioningBaseFactory.getInstance()
			.getQnnaireDAO().cleanUp();		
			AbstractQuestioningBaseFactory.getInstance()
			.getResultsDAO().cleanUp();
		}
	}

	public boolean isAdminPwProtected() {
		return true;
	}

	public void commandAction(final Command cmd,
			javax.microedition.lcdui.Displayable d) {

		// Each command is handled in the run method of a new BackendAdapter, which is started once
		// per call.
		new BackendAdapter() {

			public void run() {

				if (cmd == next) {
					
						// If results are still waiting, the message leads back to the report form
						// and the study stays open.
						if(areResultsToUploadLeft()){
							MessageForm.showMessageForm(
									bundle.getString("STUDY_FINISH_TITLE"), 
									bundle.getString("STUDY_FINISH_COULD_NOT_BE_DONE_RESULTS_LEFT"),
									2,
									reportDialog,
									false);
						}
						else{
						    XDisplay.setCurrent(confirmDialog);
						}
				}
				else if (cmd == previous) {
			    	XDisplay.setCurrent(reportDialog);
				}
				else if (cmd == yes) {
					
					WaitScreen waitScreen = null;
					// The animated wait screen needs the timer image. If creating it fails, a
					// plain wait screen without an image is used instead.
					try{
						waitScreen = new WaitScreen(
								bundle.getString("STUDY_FINISH_WAITSCREEN_LABEL"),
								Image.createImage("/timer.png"),
								12, 
								1000, true);
						
					}
					catch(Exception ex){
						waitScreen = new WaitScreen(
								bundle.getString("STUDY_FINISH_WAITSCREEN_LABEL"),
								null);
						
					}

					// End message for a normal finish. If finishStudy throws, the catch below
					// passes a different end message that carries the error text.
					MessageForm successAlert = new MessageForm(bundle
							.getString("STUDY_FINISH_TITLE"), bundle
							.getString("STUDY_FINISH__SUCCESS_MESSAGE"), null,
							previousDisplay, false,
							4);
										
					SplashScreenManager.start(waitScreen, successAlert, previousDisplay, new Thread(new Runnable() { 
						
						public void run() {
							try{
							 alarmSeriesBL.finishStudy();
							}
							catch(Throwable t){
								logger.error("Finishing the study failed", t);
								SplashScreenManager.setEndMessage(new MessageForm(bundle
										.getString("STUDY_FINISH_TITLE"), t.toString(), null,
										previousDisplay, false,
										1));
							}
							finally{
								// Refresh and dismiss run in finally, so the wait screen closes
								// whether finishStudy succeeds or throws.
								rl.refresh();
								SplashScreenManager.dismiss();								
							}
						}
					}));
				} else if (cmd == cancel) {
					XDisplay.setCurrent(previousDisplay);
				}
			}
		}.start();
	}

	public boolean isActive() {
		return true;
	}
    /**
     * Copies the stored data to the storage card directory, deletes all results except paused
     * ones, then moves log files from \Temp into a log folder below the returned directory. A
     * failed log move is only logged. A copy failure sets an end message with the analysed cause.
     * Any other exception sets an end message saying the copied data could not be deleted.
     */
    private void moveStudyDataToSDCard(){

       try {
	      String storageDirName = MQuestIOHelper.copyMQuestData(
	    		  AbstractEnvAdaptorFactory.getInstance().getStorageCardDir(), "rmst",
	    				  true,
	    				  false,
	    				  false);
	      RMSHandler.deleteAllResultsExceptPaused();
	      
	     try{
	    	  // move the log files to the storage directory: 
	    	  MQuestWmIOHelper.moveFiles(
		    		    new File("\\Temp"), 
		    		    new File(storageDirName+"\\"+"log"), 
		    		    new File(storageDirName),
		    		    null,
		    		    "log");
   
	      }catch(Throwable t){
	    	    logger.error("Could not move log files, This exception is ignored!", t);
	      }
      } catch (FileCopyMasterIOException ioex) {
	    	logger.error("Dataexport failed", ioex);
	        MessageForm alert = new MessageForm(I18NTexts
	                .getI18NText("DATA_EXPORT_ALERT_DIALOG_TITLE"), I18NTexts
	                .getI18NText("MOVE_DATA_ALERT_DIALOG") + "\n"
                    + MQuestIOHelper.analyzeFileCopyMasterIOException(ioex), null,
                    previousDisplay, false,
                    1);
	        SplashScreenManager.setEndMessage(alert);
	    } catch (Exception e) {
	    	logger.error("Error on deleting the copied Data!", e);
	        MessageForm alert = new MessageForm(I18NTexts
	                .getI18NText("DATA_EXPORT_ALERT_DIALOG_TITLE"), I18NTexts
	                .getI18NText("MOVE_DATA_ALERT_DIALOG") + "\n"
	                + I18NTexts
	                .getI18NText("DATA_EXPORT_ALERT_CANT_DELETE"), null,
	                previousDisplay, false,
	                1);
	        SplashScreenManager.setEndMessage(alert);
    	 }
      }
}
