package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.events.ClientEvent;
import de.dalvorio.mQuest.base.businesslogic.model.events.ResultEvent;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;

public class SurveyStartBL {

    private final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(SurveyStartBL.class);

    private final DependencyInjection di;

    public SurveyStartBL(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    };

   /**
     * Initially cerates a new {@link IQuestioningState} object and sets up this object
     * with all required data to start a new survey.
     * 
     * @param questionnaireId Identifier of the questionnaire of which the survey will start 
     * @param language Current language
     * @param user Current user id
     * @param isTesting Flag which indicates if this questionnaire is tested
     * @throws MQuestBusinessException
     * @return Database id of survey context
     */
    public long startQning(String taskId, String questionnaireId, String language, String user
            , boolean isTesting) throws MQuestBusinessException {

        IQuestioningState qningState = di.bl().qningStateBL().createNewQningState(questionnaireId);
        qningState.setTrainingMode(isTesting);

        IBQuestionnaire bQuestionnaire;

        try {

            // Retrieve questionnaire
            bQuestionnaire = di.dao().questionnaireDao().getQuestionnaire(questionnaireId, language);
            if (bQuestionnaire == null) {
                throw new MQuestBusinessException(this.di.dao().propertyDao().getI18NText("FILE_DOES_NOT_EXIST_TITLE"),
                        this.di.dao().propertyDao().getI18NText("QUESTIONING_FATAL_ERROR_MES"));
            }

            qningState.setInterviewer(user);
            qningState.setBQuestionnaire(bQuestionnaire);

            // Set current questionnaire , page and question indexes
            this.di.bl().surveyFormBL().checkAndSetQnnaireLanguage(language, qningState, bQuestionnaire);
            this.di.bl().surveyFormBL().buildPreQningForms(qningState);

            // Must run before the state is stored and before the event fires, because the event
            // reads the cached task.
            this.cacheTask(qningState, taskId, language);
            
            di.bl().qningStateBL().storeQningState(qningState);
            
            this.fireResultEvent(qningState, ClientEvent.Operation.CREATE);

            return qningState.getId();

        } catch (MQuestBusinessException mbe) {
            throw mbe;

        } catch (Exception ex) {

            log.error("A unknown error occurred while starting a new survey, finishing current survey", ex);
            // Only unexpected errors reach here; the state was created before the try, so its id
            // is known and related properties and tasks can be finished before the error is
            // rewrapped.
            this.di.bl().surveyEndBL().finishQuestioningRelatedPropertiesAndTasks(qningState.getId());
            throw new MQuestBusinessException(this.di.dao().propertyDao().getI18NText("ALERT_ERROR_DIALOG_TITLE"),
                    this.di.dao().propertyDao().getI18NText("QUESTIONING_FATAL_ERROR_MES"));
        }
    }

    /**
     * Reads the questionnaire version, so the state's questionnaire must already be set.
     * Training-mode states are reported as TRAINING and all others as IN_PROGRESS.
     */
    private void fireResultEvent(IQuestioningState state, ClientEvent.Operation type) {
        ResultEvent event = new ResultEvent(
                type
                , AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId()
                , state.getQuestionnaireId()
                , state.getBQuestionnaire().getVersion()
                , state.isTrainingMode() ? ResultEvent.State.TRAINING : ResultEvent.State.IN_PROGRESS
                , ResultEvent.TaskInfo.fromTask(state.getTask()));

        this.di.dao().eventDAO().fireEvent(event);
    }

    /**
     * The task id is always copied, even when null. The task itself is looked up only for a
     * non-null id, in the given language.
     */
    private void cacheTask(IQuestioningState qningState, String taskId, String language) {
        qningState.setTaskId(taskId);
        
        if (taskId != null) {
            IBTask task = this.di.dao().taskDao().getTaskById(taskId, language);
            qningState.setTask(task);
        }
    }

   /**
    * This method reimplementes the {@link SurveyStartBL#startQning(String, String, String, String, boolean)}
    * method, but gets the data (which is required to start a survey) from an interrupted survey.
    * 
    * @param questionnaireId Identifer of the questionnaire, which should continue
    * @param resultId result id of the questionnaire which should continue
    * @throws MQuestBusinessException
    * @return The set up questioning state
    */
   public IQuestioningState resumeQning(String questionnaireId, int resultId, boolean isTesting) throws MQuestBusinessException {

        IQuestioningState qningState = di.bl().qningStateBL().createNewQningState(questionnaireId);
        qningState.setTrainingMode(isTesting);
       
      try
      {
         // Get corresponding result class
    	 IBResult bResult = this.di.dao().resultDao().getResult(qningState.getQuestionnaireId(), resultId);

         // Get language and task id
    	 String resultLanguage = bResult.getLanguage();
         String taskId = bResult.getCorrespondingTaskId();
         this.cacheTask(qningState, taskId, resultLanguage);

         // Read questionnaire from db (or file)
         IBQuestionnaire bQuestionnaire = di.dao().questionnaireDao().getQuestionnaire(questionnaireId, resultLanguage);
         if (bQuestionnaire == null)
         {
            throw new MQuestBusinessException(this.di.dao().propertyDao().getI18NText("FILE_DOES_NOT_EXIST_TITLE"),
                    (this.di.dao().propertyDao().getI18NText("QUESTIONING_FATAL_ERROR_MES")));
         }

         qningState.setBQuestionnaire(bQuestionnaire);
         qningState.setBResult(bResult);
         qningState.setInterviewer(bResult.getInterviewer());
         this.di.bl().surveyFormBL().checkAndSetQnnaireLanguage(resultLanguage, qningState, bQuestionnaire);

         // Generate sequence
         this.di.bl().surveySequenceGeneratorBL().filterAndCacheQningSeqTree(bResult.getQuestioningTree(), bQuestionnaire, bResult, qningState.getPathCache());
         
         setInterruptedMarker(qningState, bResult);
         
         // A resume is reported as UPDATE, while a new start is reported as CREATE.
         this.fireResultEvent(qningState, ClientEvent.Operation.UPDATE);

         return qningState;

        } catch (MQuestBusinessException mbe) {
            throw mbe;

        } catch (Exception ex) {
           // Log and report any unexpected error as a business exception
           log.error("A fatal exception occoured, finish current questioning", ex);
           throw new MQuestBusinessException(this.di.dao().propertyDao().getI18NText("ALERT_ERROR_DIALOG_TITLE"),
                   this.di.dao().propertyDao().getI18NText("QUESTIONING_FATAL_ERROR_MES"));
        }
   }
   
   /**
    * Has no effect when the environment equals 6. The result id key is suffixed with the
    * questionnaire id, so for questionnaire "Q1" it is INTERRUPTED_RESULT_ID + "Q1", giving each
    * questionnaire its own entry.
    */
   private void setInterruptedMarker(IQuestioningState qningState, IBResult bResult) {
       if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 6) {
            // Set the name of the interrupted questionnaire to the system properties
            this.di.dao().propertyDao().setUTF(MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, qningState.getQuestionnaireId(), true);

            // Set the result id of the interrupted questionnaire to the system properties (Just for this questionnaire)
            this.di.dao().propertyDao().setInt(MQuestConfigurationKeys.INTERRUPTED_RESULT_ID + qningState.getQuestionnaireId(), bResult.getPersistId(), true);      
       }
   }

   /**
    * Initially setup some members when a new questioning will be started.
    * 
    * @param qningState
    */
   public void initNewQning(IQuestioningState qningState)
   {
      // Check, if a results object already exists
      IBResults bResults = this.di.dao().resultDao().getResults(qningState.getQuestionnaireId());
      IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
      int questionnaireVersion = bQuestionnaire.getVersion();

      // If no results object exists, create a new one and store it
      if (bResults == null)
      {
         bResults = this.di.dao().resultDao().createResults(qningState.getQuestionnaireId());
         bResults.setQuestionnaireId(qningState.getQuestionnaireId());
         bResults.setQuestionnaireVersion(questionnaireVersion);
         this.di.dao().resultDao().storeResults(bResults);
      }
      else if(bResults.getQuestionnaireVersion() != questionnaireVersion) {
          this.log.info(String.format("Updating questionnaire-version in result-meta (results-object) from [%s] to [%s].",
              bResults.getQuestionnaireVersion(), questionnaireVersion));
          
          bResults.setQuestionnaireVersion(questionnaireVersion);
          this.di.dao().resultDao().storeResults(bResults);
          
      }
      
      // Create new result
      IBResult bResult = this.di.dao().resultDao().createResult(qningState.getQuestionnaireId());
      bResult.setVersion(questionnaireVersion);
      
      // Set task id
      String taskId = qningState.getTaskId();
      if (taskId != null)
      {
         bResult.setCorrespondingTaskId(taskId);
      }
      qningState.setBResult(bResult);
      
       bResult.setInterviewer(qningState.getInterviewer());
      
      // Generate questioning sequence
      SortedHashtable generatedQningSeqTree = this.di.bl().surveySequenceGeneratorBL().generateSurveyTree(
                  this.di.model().survey().getTask(),
                  bQuestionnaire,
                  bResult,
                  qningState.getPathCache());
      bResult.setQuestioningTree(generatedQningSeqTree);
      
      bResult.setStarttime(System.currentTimeMillis());

      // Set the first question id to be the paused question id; necessary for branching questionnaires
      int firstQuestionId = this.di.bl().sequenceBL().getFollowingShowableElement(0, bQuestionnaire, bResult, qningState.getPathCache());
      bResult.setPausedQuestionID(firstQuestionId);
      
      setInterruptedMarker(qningState, bResult);
      
      // Either the global training-mode property or the per-questioning flag selects status 6;
      // otherwise the status is 4.
      if (this.di.dao().propertyDao().isTrainingMode() || qningState.isTrainingMode()) {
    	  bResult.setStatus(6);
      } else {
    	  bResult.setStatus(4);
      }

      bResult.setLanguage(qningState.getLanguage());

      // Store result
      this.di.dao().resultDao().storeResult(bResult, qningState.getQuestionnaireId());

      // Edit System properties
      qningState.setCurrentSurveyElementId(firstQuestionId);
      qningState.setStatus(1);
      di.bl().qningStateBL().storeQningState(qningState);
      // Resets these global variables for the new questioning: language to the state's language
      // and preset context to "none".
      this.di.dao().propertyDao().setGlobalVarValue("gvLang", qningState.getLanguage());
      this.di.dao().propertyDao().setGlobalVarValue("gvPresetCtx", "none");
      
      // delete corresponding result media data 
      AbstractQuestioningBaseFactory.getInstance().getQuestioningMediaEnvAdaptor().deleteMediaDataOfCorespondingResult(bQuestionnaire.getQuestionnaireId(), new long[] {bResult.getPersistId()}, true);
   }

    /**
     * Starts a new survey context.
     * 
     * @param questionnaireName Identifer of the questionnaire, which should continue
     * @param resultId result id of the questionnaire which should continue
     * @return Database id of survey context
     */
    public long setupSurveyContext(String questionnaireName, int resultId) {

        IQuestioningState qningState = di.bl().qningStateBL().createNewQningState(questionnaireName);

        // Get corresponding result class
        IBResult bResult = this.di.dao().resultDao().getResult(qningState.getQuestionnaireId(), resultId);

        // Get language and task id
        String resultLanguage = bResult.getLanguage();
        String taskId = bResult.getCorrespondingTaskId();
        this.cacheTask(qningState, taskId, resultLanguage);

        // Read questionnaire from db (or file)
        IBQuestionnaire bQuestionnaire = di.dao().questionnaireDao().getQuestionnaire(questionnaireName, resultLanguage);
        qningState.setBQuestionnaire(bQuestionnaire);
        qningState.setBResult(bResult);

        qningState.setInterviewer(bResult.getInterviewer());
        this.di.bl().surveyFormBL().checkAndSetQnnaireLanguage(resultLanguage, qningState, bQuestionnaire);

        return qningState.getId();
    }
}
