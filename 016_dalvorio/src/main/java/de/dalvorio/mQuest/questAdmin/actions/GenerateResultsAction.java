/*
 * Runs a wizard that creates simulated monkey-test results for a questionnaire read from a source
 * file, then opens them in a result tab. The flow has three steps: a preferences step, an optional
 * step to pick an Excel log file, and doGenerating. doGenerating stores a copy of the
 * questionnaire on the server under a timestamped name. It then rewrites a local copy so the
 * generator can walk it, writes that copy to a temporary record store, and runs the generator. All
 * steps pass state through the shared data hashtable under string keys. getPreferences must run
 * before doGenerating, because it puts the questionnaire entity and the server-side name there.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import org.apache.commons.io.FileUtils;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.util.FileUtil;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningtype;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedules;
import de.dalvorio.mQuest.jaxb.questioning.Rotationtypes;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.MQuestPropertiesDAOImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questAdmin.monkeytest.GenerateResultsModificationModel;
import de.dalvorio.mQuest.questAdmin.monkeytest.MonkeyTestLogFileCreator;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.TempRMSHelper;
import de.dalvorio.mQuest.questEditor.QuestioningExporter;
import de.dalvorio.mQuest.resultgenerator.MonkeyTestResultGenerator;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * Generate virtual results by the use of the monkey test.
 */
public class GenerateResultsAction extends QuestionnaireUploadAction {

   /**
    * Used by handleException and by the finally block of doGenerating to log a failure with its
    * stack trace.
    */
   private static final Logger LOGGER = Logger.getLogger(GenerateResultsAction.class);
   
   
   // ----------------------------------------------------------------------
   // Constants
   // ----------------------------------------------------------------------

   private static final int GET_PREFERENCES = 11;

   /**
    * Step ids 11 to 13 go to this class's own handlers in doSwitchSteps; the superclass handles
    * every other id.
    */
   private static final int GET_ROUTING_FILE = 12;

   private static final int GENERATE = 13;

   /**
    * Folder name under the user's home directory that rms.home points to during generation; the
    * folder is deleted after a run that completes without an exception.
    */
   private static final String TEMP_RMS_DIR = "mQuestQuestAdminTmpRMS";

   /**
    * Key under which getPreferences stores the entity read from the source file; doGenerating and
    * modifyAndStoreQuestionnaire2RMS read it back.
    */
   private static final String SELECTED_QUESTIONNAIRE_ENTITY = "questionnaireEntity";
   

   /**
    * Extension of the default log file name built in getRoutingFile; the Excel file filter also
    * appends it to a chosen path.
    */
   private static final String LOG_FILE_ENDING = "xls";

   /**
    * Prefix of the default log file name, placed before the source file's base name.
    */
   private static final String LOG_FILE_PREFIX = "MT_";
   

   // ----------------------------------------------------------------------
   // Construction
   // ----------------------------------------------------------------------

   public GenerateResultsAction() {
      uploadIntend = 101;
   }


   @Override
   protected void setDialogTitle(WizardDialog dialog) {
      dialog.setTitle(bundle.getString("generate_results"));
   }

   /**
    * The returned int is the next step the wizard runs. Step 0, step 1 and any id other than the
    * three constants fall through to the superclass.
    */
   @Override
   @SuppressWarnings("unchecked")
   protected int doSwitchSteps(WizardDialog dialog, Hashtable data, int nextStep) {
      int result;

      switch (nextStep) {
         case GET_PREFERENCES:
            result = getPreferences(dialog, data);
            break;
         case GET_ROUTING_FILE:
            result = getRoutingFile(dialog, data);
            break;
         case GENERATE:
            result = doGenerating(dialog, data);
            break;
         default:
            result = super.doSwitchSteps(dialog, data, nextStep);
            break;
      }

      return result;
   }

   @Override
   protected String[] getSteps() {
      // All step labels come from one bundle entry split at newline characters.
      return bundle.getBundle().getStringArrayWithException("generate_results_steps", "\n");
   }

   @Override
   protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
      // Overridden so the service step opens the preferences step first. Once inputs pass
      // validation, getPreferences and getRoutingFile call super.executeServiceAction directly;
      // calling this override there would loop back to preferences.
      return GET_PREFERENCES;
   }

   @Override
   public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
      // The service action is the generation itself, so it skips the wizard dialogs.
      return doGenerating(dialog, data);
   }

   @Override
   protected void doFinishAction(WizardDialog dialog, Hashtable<String, Object> data) {
      // does nothing
   }

   @Override
   protected boolean checkDraftMode(WizardDialog dialog, Hashtable<String, Object> data) {
      // Returns true unconditionally, so the inherited draft check never holds this action back.
      return true;
   }



   // ------------------------------------------------------------------------
   // Wizard states
   // ------------------------------------------------------------------------

   private int getPreferences(WizardDialog dialog, Hashtable<String, Object> data) {
      // Any exception in this step is turned into a next step by handleException. The finally
      // block restores the cursor even when the dialog was never shown.
      try {

         QuestAdminApplication.setWaitCursor();

         // The entity is re-read from the source file on every visit. A new timestamped name is
         // therefore built from the original name each time, so prefixes never pile up when the
         // step is shown again after a failed validation.
         QuestionnaireEntity questionnaireEntity = getQuestionnaireEntityFromSourceFile(data);
         questionnaireEntity.setName(generateName(questionnaireEntity.getName()));  // needed for server side name generate session. Is
         data.put("serversideName", questionnaireEntity.getName());           // in the service to collect result data.

         // Init preference panel
         QuestionnaireEntityWrapper questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
         // Stored before the panel is built, because the panel receives the same data table.
         data.put(SELECTED_QUESTIONNAIRE_ENTITY, questionnaireEntity);
         Vector<String[]> beautifiedLanguages = I18NXMLHelper.getBeautifiedLanguages(questionnaireEntityWrapper.getEditorQning());

         GenerateResultsPreferencesPanel generateResultsPreferencesPanel = new GenerateResultsPreferencesPanel(data, beautifiedLanguages, dialog);
         dialog.setUserPanel(generateResultsPreferencesPanel, generateResultsPreferencesPanel);
         dialog.setActualStep(2);

         // Init buttons with states
         if(data.containsKey("generateResultUseLogFile")){
            // The second and third button flags are set opposite to each other from the stored
            // log-file choice. With no stored choice, the second is enabled and the third
            // disabled.
            boolean useLogFile = (Boolean) data.get("generateResultUseLogFile");
            dialog.setButtonState(true, useLogFile, ! useLogFile, true);
         }else{
            dialog.setButtonState(true, true, false, true);
         }

         QuestAdminApplication.setStandardCursor();
         dialog.setVisible(true);

         int nextStep;
         // CANCEL maps to step 1 and BACK to step 0, both handled by the superclass. FINISH goes
         // to generation, and any other button goes to the log-file step.
         if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            nextStep = 1;
         } else
         if (dialog.getPressedButton() == WizardDialog.BACK) {
            nextStep = 0;
         } else
         if (dialog.getPressedButton() == WizardDialog.FINISH) {
            nextStep = GENERATE;
         } else {
            nextStep = GET_ROUTING_FILE;
         }

         // The panel's choices are merged into data whatever button was pressed, so they survive
         // going back or cancelling and can pre-fill later steps.
         Map<String, Object> result = generateResultsPreferencesPanel.getResult();
         data.putAll(result);

         if (nextStep == GENERATE) {

            // Inputs are validated only on FINISH. On failure an error box is shown and this step
            // is entered again; on success the superclass service step decides what runs next.
            String validationMessage = generateResultsPreferencesPanel.validateInputs();
            if (validationMessage != null) {
               JOptionPane.showMessageDialog(dialog, validationMessage, bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
               nextStep = GET_PREFERENCES;
            } else {
               nextStep = super.executeServiceAction(dialog, data);
            }
         }

         return nextStep;

      } catch (Exception ex) {
         return handleException(ex, data);
      } finally {
         QuestAdminApplication.setStandardCursor();
      }
   }



   /**
    * Has no try block of its own, so an exception thrown here reaches whatever called
    * doSwitchSteps.
    */
   private int getRoutingFile(WizardDialog dialog, Hashtable data) {
      QuestAdminApplication.setWaitCursor();
      // The same filter restricts the chooser to Excel files and later appends the extension to
      // the chosen path.
      MQuestFileFilter monkeyTestFileFilter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.EXCEL);
      FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("generate_results_logFile_fileSelect_label"), 1, dialog);
      fileSelectPanel.setAcceptAllFileFilterUsed(false);
      fileSelectPanel.setFileFilter(monkeyTestFileFilter);

      // A path chosen in an earlier visit is offered again; only on the first visit is a default
      // built from the source file.
      String logFile = (String) data.get("generateResultLogFile");
      if (logFile != null) {
         fileSelectPanel.setDefault(logFile);
         fileSelectPanel.setSelectedFileName(logFile);
      } else {
         // generate log file name based on q-file
         String sourceFilePath = (String) data.get("sourceFile");
         // Takes the later of the two separator kinds, so both Windows and Unix paths work.
         // Example: "/home/u/q/survey.xml" with language "en" gives index 9, so the default is
         // "/home/u/q/MT_survey_en" + routing suffix + ".xls". With no separator, the index is -1
         // and the directory part is empty.
         int indexOfLastDirSeperator = Math.max(sourceFilePath.lastIndexOf('\\'), sourceFilePath.lastIndexOf('/'));
         String defaultFilePath = sourceFilePath.substring(0, indexOfLastDirSeperator + 1) + LOG_FILE_PREFIX +
                                  sourceFilePath.substring(indexOfLastDirSeperator + 1, sourceFilePath.lastIndexOf('.')) + "_" +
                                  data.get("generateResultQnnaireLanguage") +
                                  CXResourceBundle.getBundle("exportSuffixes").getString("routing") + "." + LOG_FILE_ENDING;
         fileSelectPanel.setDefault(defaultFilePath);
         fileSelectPanel.setSelectedFileName(defaultFilePath);
      }

      dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
      dialog.setActualStep(3);

      // Button states for the file step differ from the preferences step and do not depend on the
      // log-file choice.
      dialog.setButtonState(true, false, true, true);

      QuestAdminApplication.setStandardCursor();
      dialog.setVisible(true);

      String selFilePath = "";
      // When the dialog yields no result, selFilePath stays empty and data keeps any earlier path;
      // the empty string is then judged by the file-name check below.
      if (dialog.getResult() != null) {
         selFilePath = (String) dialog.getResult();
         selFilePath = monkeyTestFileFilter.appendExtension(selFilePath);
         data.put("generateResultLogFile", selFilePath);
      }

      int nextStep;
      // CANCEL goes to superclass step 1 and BACK returns to preferences; any other button
      // attempts generation.
      if (dialog.getPressedButton() == WizardDialog.CANCEL) {
         nextStep = 1;
      } else
         if (dialog.getPressedButton() == WizardDialog.BACK) {
         nextStep = GET_PREFERENCES;
      } else {
         nextStep = GENERATE;
      }

      if (nextStep == GENERATE) {
         // An invalid name shows an error and redisplays this step instead of generating.
         if (!FileUtil.isValidFileName(selFilePath)) {
            JOptionPane.showMessageDialog(dialog, bundle.getString("export_file_name_not_valid"), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            nextStep = GET_ROUTING_FILE;
         } else {
            // check file existance
            Boolean useLogFile = data.containsKey("generateResultUseLogFile") &&
                                 ((Boolean) data.get("generateResultUseLogFile")).booleanValue();
            File file = new File(selFilePath);
            // Overwrite confirmation is asked only when a log file is wanted and the file already
            // exists.
            if (useLogFile && selFilePath != null && file.exists()) {
               int confirmDialog = JOptionPane.showConfirmDialog(dialog,
                                                                 CXResourceBundleEnumCore.QuestCoreI18N.getString("file_already_exists", new String[] { selFilePath }),
                                                                 bundle.getString("warning"),
                                                                 JOptionPane.YES_NO_OPTION,
                                                                 JOptionPane.WARNING_MESSAGE);
               // 0 is JOptionPane.YES_OPTION; NO or closing the box returns to this step so
               // another name can be entered.
               if (confirmDialog == 0) {
                  // Just do it.
                  nextStep = super.executeServiceAction(dialog, data);
               } else {
                  // back to enter another file name
                  nextStep = GET_ROUTING_FILE;
               }
            } else { // no log file wanted or the file does not exist yet
               // Nothing would be overwritten, so the superclass service step runs directly.
               nextStep = super.executeServiceAction(dialog, data);
            }
         }
      }

      return nextStep;
   }


   /*
    * Generates a name for the questionnaire. The name is used by the monkey test action to create temp questionnaires on server side and to
    *  identify the corresponding result data.
    */
   private String generateName(String qnnaireName){

      // Example: the 12-digit timestamp plus "_MT_" takes 16 characters, leaving 14 of the 30 for
      // the name. "Customer Satisfaction" becomes the timestamp, "_MT_" and "Customer_Satis".
      // Truncation happens before the space replacement, which keeps the length unchanged.
      String seperator = "_MT_";
      int maxSigns = 30;

      // build prefix
      String dateString = new SimpleDateFormat("yyMMddHHmmss").format(new Date());

      // build str
      String result = dateString + seperator + qnnaireName;

      // shorten string
      if(result.length() > maxSigns){
         result = result.substring(0, maxSigns);
      }

      // do some substitution and return
      result = result.replaceAll(" ", "_");
      return result;
   }




   /**
    * Handles Exceptions.
    * @param ex The occured exception
    * @param data the data hashtable for the wizard
    * @return the new state of the wizard
    */
   private int handleException(Exception ex, Hashtable<String, Object> data) {
      ELFThrowableHandler.checkForBaseException(ex);

      LOGGER.error("", ex);

      // Returned for any exception that none of the branches below matches.
      int result = 3;

      // main exception block
      if (ex instanceof IOException) {
         // For I/O failures, the inherited fileErrorMessage chooses the next step.
         result = fileErrorMessage(QuestApplication.getQuestAppFrame(), data, ex);
      } else
         if (ex instanceof CXNetException && ((CXNetException) ex).getExceptionType() == 9004) {
         // remember msg for the finish message
         data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
         // Details are kept under SERVICE_ERROR_MSG, where generateLogFile puts them in front of
         // the finish message.
         result = 4;
      } else
         if ((Object) ex instanceof MQuestI18nMessageException) {
         // remember msg for the finish message
         data.put("SERVICE_ERROR_MSG", ex.getMessage());
         // Same handling as the network case; the exception's own message becomes the prefix of
         // the finish message.
         result = 4;
      }

      return result;
   }

   
   /**
    * Reads the entity, count and flags that earlier steps put in data. A return in the finally
    * block replaces any value already returned from the try or catch block. So whenever
    * generateLogFile reports a created log file, the finish message step wins, even after an
    * exception or a failed transfer.
    */
   private int doGenerating(WizardDialog dialog, Hashtable<String, Object> data) {
      String language = null;
      QuestionnaireEntity questionnaireEntity = (QuestionnaireEntity) data.get(SELECTED_QUESTIONNAIRE_ENTITY);
      // Captured before the entity variable is replaced by the server head below. The generator
      // therefore runs against the generated server-side name from getPreferences.
      String qnnaireName = questionnaireEntity.getName();
      Integer count = (Integer) data.get("generateResultCount");

      // Missing keys count as false for both flags.
      Boolean useMediaFiles = data.containsKey("generateResultUseMediaFiles") && ((Boolean) data.get("generateResultUseMediaFiles")).booleanValue();
      Boolean useLogFile = data.containsKey("generateResultUseLogFile") && ((Boolean) data.get("generateResultUseLogFile")).booleanValue();

      // get routing log language
      language = getRoutingLogLanguage(data);
      
      // check immediate the log file
      String logFile = null;
      // The log file is checked before any server or record-store work. If the inherited check
      // fails, the wizard returns to preferences with nothing transferred.
      if (useLogFile) {
         logFile = (String) data.get("generateResultLogFile");
         File file = new File(logFile);
         if (!checkCanWriteFileAndDeleteFile(dialog, file)) {
            return GET_PREFERENCES;
         }
      }
      
      // create and add the result generator to the progress callback.
      MonkeyTestResultGenerator resultGenerator = null;
      // Both stay null if the try block fails early and are still passed to generateLogFile in the
      // finally block. Any exception raised there is only logged.
      GenerateResultsModificationModel modificationModel = null;

      try{
         
         // create rms dir
         String tempRMSDir4MediaFiles = "" + System.getProperty("user.home") + "/" + TEMP_RMS_DIR;
         System.setProperty("rms.home", tempRMSDir4MediaFiles);

         // reset rms implementation, because there is maybe a former content file <TEMP_RMS_DIR>/metastore.txt
         RecordStoreImpl_file.rmsDir = null;
         RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
         
         // Init properties manager.
         MQuestPropertiesDAOImpl props = new MQuestPropertiesDAOImpl();
         // Registered on the shared factory singleton before the generator is built; it replaces
         // whatever properties DAO was set before.
         AbstractQuestioningBaseFactory.getInstance().setMQuestPropertiesDAO(props);


         // Progress is reported through the inherited progressCallback, which generateLogFile and
         // openResultTab also use for their wait labels.
         resultGenerator = new MonkeyTestResultGenerator(progressCallback, true);

         // dispatch mode for the monkey test
         data.put("mode", 103);

         // store questionnaire on server side
         if (doTransfer(dialog, data, questionnaireEntity) != 2) {
            // Any transfer result other than 2 ends the run with step 1. The finally block still
            // runs and may replace this value.
            return 1;
         }

         // read questionnaire back, because the server adds some elements that are needed and the question hash is needed.
         questionnaireEntity = new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaireHead(questionnaireEntity.getName());

         // modifications are collected while modifying the questionnaire
         modificationModel = modifyAndStoreQuestionnaire2RMS(dialog, data, language);

         // do the work
      	resultGenerator.generateResults(qnnaireName, count, language, useMediaFiles);

         // open tab
         openResultTab(questionnaireEntity);
         
         
         // Temp rms content is not needed anymore
         FileUtils.deleteDirectory(new File(tempRMSDir4MediaFiles));

      }catch(Exception ex){
         // handleException also records service messages in data, which generateLogFile in the
         // finally block adds to the finish message.
         return handleException(ex, data);
      } finally{        

         try{
            // Runs on success and on failure; count is unboxed here.
            boolean generateLogFile = generateLogFile(data, questionnaireEntity, language, logFile, resultGenerator, count, modificationModel);
            if (generateLogFile) {
               return finishMessage(QuestAdminApplication.getQuestAppFrame(), data);
            }            
         }catch(Exception e){
            LOGGER.error("", e);
         }
      }
      
      // Reached when no log file was created, or when building it threw.
      return finishMessage(QuestAdminApplication.getQuestAppFrame(), data);
   }



	/**
	 * Makes the inherited transfer use the monkey-test store call instead of the normal store.
	 */
	@Override
	public StoreQnnaireResultTypeTO storeQnnaireOnServer(QuestionnaireEntity qe, IQSSessionFacade questServerBD) {
		
		// store qnnaire for the monkey test
		StoreQnnaireResultTypeTO storeReturnType = questServerBD.storeQuestionnaireForMonkeyTest(qe);
		
		return storeReturnType;
	}
   

	/**
	 * Modify and store to rms.
	 *
	 * @return the modifications, or null if the questionnaire could not be written to the rms
	 */
	private GenerateResultsModificationModel modifyAndStoreQuestionnaire2RMS(WizardDialog dialog, Hashtable<String, Object> data, String language){

		// Works on the entity read from the source file, not the server head fetched in
		// doGenerating. The changes apply only to the local copy written to the temporary store.
		// When that write fails, null is returned, and generateLogFile then reports no
		// modifications.
		QuestionnaireEntity questionnaireEntity = (QuestionnaireEntity) data.get(SELECTED_QUESTIONNAIRE_ENTITY);
		QuestionnaireEntityWrapper qnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
		
		// remove unhandable conditions (e.g. jumps back to previous questions)
		GenerateResultsModificationModel modifications = removeUnhandableConditions(qnaireEntityWrapper);
		
		// prepare questioning for monkey test
      qnaireEntityWrapper.getQuestioning().setType(Questioningtype.STANDARD.value());
      
      // check rotation types
      prepareRotationType(qnaireEntityWrapper, modifications, language);
      
      // write to rms
		if(TempRMSHelper.writeQuestionnaireEntity2TempRMS(qnaireEntityWrapper)){
			return modifications;
		}
		
		return null;
	}

	
	/**
	 * Walks the editor questions in order and treats every question already seen as earlier.
	 * Example: with questions 10, 20 and 30, a condition on 30 jumping to 20 is removed, while one
	 * jumping to 40 stays. The current question is added before its own conditions are checked, so
	 * a jump to itself also counts as backwards.
	 */
	private GenerateResultsModificationModel removeUnhandableConditions(QuestionnaireEntityWrapper qnnaireEntityWrapper){
	
		GenerateResultsModificationModel modifications = new GenerateResultsModificationModel();
		QuestioningWrapper qningWrapper = new QuestioningWrapper(qnnaireEntityWrapper.getQuestioning());
		Hashtable<Integer,QuestionnaireElement> elementHashtable = qningWrapper.getElementHashtable();
		
		// We need the editor questioning to process with the correct content
		QuestioningWrapper editorQningWrapper = new QuestioningWrapper(qnnaireEntityWrapper.getEditorQning());
		
		// Keyed by question id and filled while iterating, so at any point it holds only the
		// current question and those before it.
		Map<Integer,QuestionWrapper> previousQuestions = new HashMap<Integer, QuestionWrapper>();
		List<QuestionWrapper> qnWrappers = editorQningWrapper.getQuestWrappers();
		for(QuestionWrapper qnWrapper : qnWrappers){

			Question question = qnWrapper.getQuestion();
			previousQuestions.put(question.getId(), qnWrapper);
			
			// remove condition
			if(question.getConditions() != null && question.getConditions().getCondition() != null){
				
			   List<Condition> conditionList = question.getConditions().getCondition();
			   // Iterates backwards so that removing index i never shifts an index still to be
			   // visited. Each raw copy has the entry at the same index i removed, so the raw
			   // copies' condition lists must match the editor question's order.
			   for(int i = conditionList.size() - 1; i >= 0; i--){
			   	
			   	Condition cond = conditionList.get(i);
				   // A goto that is not an integer throws NumberFormatException, which ends up in
				   // doGenerating's catch block.
				   int gotoQuestId = Integer.parseInt(cond.getGoto());
				   if(previousQuestions.containsKey(gotoQuestId)){

				   	QuestionWrapper gotoQnWrapper = previousQuestions.get(gotoQuestId);	
				   	modifications.addRemovedCondition(qnWrapper, gotoQnWrapper, cond.getType());
				   	    
				   	// remove 
				   	for(Question qn : getQuestionsInRawQuestioning(qnWrapper, elementHashtable)){
				   	   qn.getConditions().getCondition().remove(i);
				   	}
				   }
				}
			}
			
			// remove precondition
			if(question.getPrecondition() != null){
				// A precondition is dropped only when its else target is an earlier question or
				// the question itself; it is then cleared on every raw copy.
				if(previousQuestions.containsKey(question.getPrecondition().getElsegotoquest())){
					QuestionWrapper gotoQnWrapper = previousQuestions.get(question.getPrecondition().getElsegotoquest());	
					modifications.addRemovedCondition(qnWrapper, gotoQnWrapper, "precondition");
					
					for(Question qn: getQuestionsInRawQuestioning(qnWrapper, elementHashtable)){
					   qn.setPrecondition(null);
					}
				}
			}
			
         // The ACL flag is read from the editor question, while the property line is cut out of
         // each raw copy below.
         ElementPropertiesReader reader = new ElementPropertiesReader(question.getElementproperties());

         // remove acl
         if(reader.getElementProperty("questioning_question_acl_required", false)){
            modifications.addDisabledACL(qnWrapper);
            
            // remove acl from every encountered quesiton.
            for(Question qn: getQuestionsInRawQuestioning(qnWrapper, elementHashtable)){
               String propertiesString = qn.getElementproperties();
               // Cuts from the key's start up to and including the next newline, or to the end if
               // none follows. Example: "a=1\nquestioning_question_acl_required=true\nb=2" becomes
               // "a=1\nb=2".
               String startPropertiesString = propertiesString.substring(0, propertiesString.indexOf("questioning_question_acl_required"));
               String endPropertiesString = propertiesString.substring(propertiesString.indexOf("questioning_question_acl_required"));
               endPropertiesString = endPropertiesString.substring(endPropertiesString.indexOf('\n') != -1 ? endPropertiesString.indexOf('\n') + 1 : endPropertiesString.length());
               propertiesString = startPropertiesString + endPropertiesString;

               qn.setElementproperties(propertiesString);
               
            }
         }
		}
		
		return modifications;
	}
	
   /**
    * Changes the plugin rotation types to the global rotation type and records each change.
    *
    * @param qnnaireEntityWrapper the qnnaire entity wrapper
    * @param modifications the modifications
    * @param language the language
    */
   private void prepareRotationType(QuestionnaireEntityWrapper qnnaireEntityWrapper, GenerateResultsModificationModel modifications, String language) {
      // Uses the raw questioning, the one written to the temporary store, not the editor
      // questioning.
      Questioning qning = qnnaireEntityWrapper.getQuestioning();

      // change the plugin rotation types to global rotation type
      Rotationschedules rotationschedules = qning.getRotationschedules();
      if(rotationschedules != null && rotationschedules.getRotationschedule() != null){
         for(Rotationschedule rs : rotationschedules.getRotationschedule()){
            // Only plugin rotations are changed; every other rotation type is left as it is.
            if(Rotationtypes.fromValue(rs.getRotationtype()) == Rotationtypes.PLUGIN){

               // log the correspondent message
               String fromRSType = CXResourceBundleEnumApp.rotationScheduletypesI18N.getString(rs.getRotationtype());
               // The localized "from" text is read before this change and the "to" text after it,
               // so the message names both types.
               rs.setRotationtype(Rotationtypes.GLOBAL.value());

               // The chapter title in the chosen language goes into the message recorded for the
               // log and the finish dialog.
               Chapter chapter = new QuestioningWrapper(qning).getChapter(rs.getChapterid());
               String chapterText = I18NXMLHelper.getStringOutofI18NText(chapter.getI18Ntext(), language);
               String toRSType = CXResourceBundleEnumApp.rotationScheduletypesI18N.getString(rs.getRotationtype());

               modifications.getModifications().add(CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_changed_rotationshedule_type", chapterText, fromRSType, toRSType));
            }
         }
      }
   }

   
   /**
    * Gets the questions in raw questioning.
    *
    * @param qnWrapperInEditorQning the qn wrapper in editor qning
    * @param elementHashtable the element hashtable
    * @return the questions in loops
    */
   private List<Question> getQuestionsInRawQuestioning(QuestionWrapper qnWrapperInEditorQning, Hashtable<Integer, QuestionnaireElement> elementHashtable){
   	
   	// In a looped chapter, every loop holds its own copy of the question under a derived id.
   	// Example: a chapter with 3 loops yields the raw questions for getRawLoopId(1..3, id). A
   	// question outside any loop yields a one-element list.
   	List<Question> result = new Vector<Question>();
   	
   	Chapter parentChapterThatHasLoops = qnWrapperInEditorQning.getParentChapterThatHasLoops();
   	
   	int editorQnId = qnWrapperInEditorQning.getId();
   	
   	// not in loop
   	if(parentChapterThatHasLoops == null){
   		// The editor id is used directly as the key, so the raw element table must contain the
   		// same id.
   		result.add( (Question)  elementHashtable.get(editorQnId).getUserObject());
   	}
      // in loop
      else{
         for(int i = 1; i <= parentChapterThatHasLoops.getLoops().getLoop().size(); i++) {
            
            int rawQuestionId = IdFactory.getRawLoopId(i, editorQnId) ;
            result.add( (Question)  elementHashtable.get(rawQuestionId).getUserObject());
         }
   	}
   	
   	return result;
   }
   
	


   /**
    * Generate the log file and put results in the map to tell what changed.
    * @param data the data hashtable for the wizard
    * @param questionnaireEntity the questionnaire entity
    * @param language the generated language
    * @param logFile the file name of the log file
    * @param resultGenerator the result generator
    * @param count the count of generated results per questionnaire
    * @param modificationModel the changes of the selected questionnaire
    * @return true if a log file has been created
    * @throws Exception the exception
    */
   private boolean generateLogFile(Hashtable<String, Object> data,
										     QuestionnaireEntity questionnaireEntity,
										     String language,
										     String logFile,
										     MonkeyTestResultGenerator resultGenerator,
										     int count,
										     GenerateResultsModificationModel modificationModel) throws Exception{


      // Default message; the branches below may replace it or extend it with more text.
      String successMsg = bundle.getString("generate_results_success", questionnaireEntity.getName());
      
      
      // check if every result has been successfully synchronized
      int resultCountInLogFile = resultGenerator.getResultCountInLogFile();
		
      // A log is written only when a path was given and at least one result reached the log. Fewer
      // logged results than the requested count marks the run as partial. Example: count 50 with
      // 47 logged writes the log and shows a warning.
      boolean doCreateLogFile           = !StringUtil.isNullOrEmptyString(logFile) && resultCountInLogFile > 0;
      boolean notAllResultsHaveBeenSuccessfulGenerated = resultCountInLogFile < count; 
         
      
      // Log file. Only if anything has been generated.
      if(doCreateLogFile){
         
         // create notes for admin gui
         progressCallback.setWaitLabel(bundle.getString("generate_results_progress_creating_log"));
         
         QuestionnaireEntityWrapper questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
         // The generator's per-question count map is passed through unchanged, only retyped.
         MonkeyTestLogFileCreator logFileCreator = new MonkeyTestLogFileCreator(getHashWithGenerics(resultGenerator.getQnCountMap()) , questionnaireEntityWrapper, language, modificationModel);
         logFileCreator.createLogFile(logFile, resultCountInLogFile);

         // check synchronized result count
         if(notAllResultsHaveBeenSuccessfulGenerated){
            // Replaces the default message and switches the finish dialog to a warning.
            successMsg = bundle.getString("generate_results_failed_partly_synchronized", String.valueOf(resultCountInLogFile), String.valueOf(resultGenerator.getSynchronizedResultCount()));
            data.put("finishMessageType", JOptionPane.WARNING_MESSAGE);
         }
         
         // Key from which the finish step can offer to open the log file just created.
         data.put("successFile2Open", logFile);
         
         Questioning qning = questionnaireEntityWrapper.getQuestioning();
         // The header and footer use the routing language's position in the questioning's language
         // list.
         QuestioningExporter.addHeaderAndFooterToWorkbook(logFile, qning, getIndexOfLanguage(qning, getRoutingLogLanguage(data)));
         
      }
      

      // report the modifications of the questionnaire
      if(modificationModel != null && modificationModel.getModifications().size() > 0){
      	
      	// construct success message 
         successMsg += bundle.getString("generate_results_success_with_details");
      	
         // write modifications to finish message
         data.put("finishMessageDetail", modificationModel.getModifications());
         // Header, detail list and footer are stored together, so the finish dialog can wrap the
         // list of modifications.
         data.put("finishMessageDetailFooter", CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_removed_condition_msg_footer"));
         data.put("finishMessageDetailHeader", CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_removed_condition_msg_header"));
         
      }      

      
      // add hint for log
      if(doCreateLogFile){
         // Appended after any modification details, so the hint to open the log comes last.
         successMsg += bundle.getString("generate_results_success_open_log");
      }
      

      
      
      // write error msg to finish dialog.
      if(data.containsKey("SERVICE_ERROR_MSG")){
         // A recorded service error takes precedence; the reconnection hint is added only when
         // there was no service error but results were missing.
         successMsg = data.get("SERVICE_ERROR_MSG") + "\n" + successMsg;
      } 
      // write error msg to finish dialog.
      else if(notAllResultsHaveBeenSuccessfulGenerated){
         successMsg = bundle.getString("generate_results_reconnection_failed")  + "\n" + successMsg;
      } 
      
      // Always stored, even when no log file was created; the caller uses the return value only to
      // pick the earlier return path.
      data.put("finishMessage", successMsg);

      // True exactly when the log file was written above.
      return doCreateLogFile;
   }
   
   
   
   /**
    * Returns the same map object typed with generics; no entries are copied or checked.
    */
   private Hashtable<Integer, Integer> getHashWithGenerics(Hashtable qnCountMap) {
   
      // unchecked conversion of the raw map delivered by the result generator
      return qnCountMap;
   }

// Add result panel to tabbed panel
	private void openResultTab(QuestionnaireEntity questionnaireEntity) throws Exception {

		// Updates the wait label through the same progress callback as the generator.
		progressCallback.setWaitLabel(bundle.getString("generate_results_progress_opening_tab"));
		
   	ResultPanel resultPanel = new ResultPanel(questionnaireEntity, false);
      String tabTitle = questionnaireEntity.getName(); // need entity here in serverside form!
      tabTitle += bundle.getString("tabbedpane_online_suffix");
      // The tab title is the server-side name plus a bundle suffix, shown in the inherited UI
      // panel.
      uiPanel.addUIPanel(tabTitle, resultPanel);
	}	
	
	
	
   @Override
   protected String getServiceErrorMessagePropName() {
      // Bundle key the superclass uses to look up its service error text for this action.
      return "generate_results_service_error";
   }
   
   
   /**
    * Returns null when no language was chosen; the log file name and the workbook header then
    * receive that null.
    */
   private String getRoutingLogLanguage(Hashtable<String,Object> data) {
   	String language = null;
   	
   	if (data.containsKey("generateResultQnnaireLanguage")) {
   		language = (String) data.get("generateResultQnnaireLanguage");
   	}
   	
   	return language;
   }
   
   
   private int getIndexOfLanguage(Questioning qning, String language) {
      int index = qning.getLanguages().indexOf(language);
      // The substitute index is passed on to addHeaderAndFooterToWorkbook.
      return index != -1 ? index : Integer.MIN_VALUE;  // prevents an invalid index
   }
}
