/*
 * Closes out a questioning and its result. finishQningResult works from the questioning status,
 * the global and per-questioning training flags and the questionnaire's keep-canceled setting.
 * From these it picks the result status and decides whether the result is stored, synced or
 * deleted; for kept results it also prunes stale responses and empty dynamic iterations, then
 * clears caches. finishQuestioningRelatedPropertiesAndTasks removes the properties and global
 * variables of the questioning, updates the task and usually finishes the state. The exit, pause
 * and finish handlers for a running Survey each emit a ResultEvent through fireResultEvent.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TrafficVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.events.ClientEvent;
import de.dalvorio.mQuest.base.businesslogic.model.events.ResultEvent;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.traffic.bl.RideBL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SurveyEndBL {
	
	final private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("SurveyEndBL");
	/**
	 * Sole source of DAOs and business-logic services; every method dereferences it, so it must
	 * not be null.
	 */
	private final DependencyInjection di;

	public SurveyEndBL(DependencyInjection di) {
		this.di = di;
	}

	/**
	 * When the state has no result, only the photo preset reset, the tree cache clear and the
	 * training cleanup run. Otherwise a training run always ends with status 6, whatever the
	 * questioning status. Outside training, status 4 gives 10 or 1, status 2 or 5 gives 8, and
	 * status 3 gives 4.
	 */
	public void finishQningResult(IQuestioningState qningState)
			throws MQuestBusinessException {

		IBResult bResult = qningState.getBResult();
		IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
		IBTask task = qningState.getTask();
		String questionnaireId = qningState.getQuestionnaireId();

		IMQuestPropertiesDAO propertyDao = di.dao().propertyDao();
		// Runs before the null check, so the preset index is reset to -1 even when there is no
		// result.
		propertyDao.setInt(MQuestConfigurationKeys.MARKING_PHOTO_COLOR_PRESET_INDEX, -1, true);
		
		if (bResult != null) {
			// The sequence is set before the pruning below, which treats any stored response whose
			// question id is missing from it as stale.
			int[] sequence = di.bl().sequenceBL().generateIdSequence(bResult.getResultTree(),
								bQuestionnaire.getChapters(), bResult);
			bResult.setResultSequence(sequence);
			di.bl().dynamicChapterBL().prepareDynamicChapterIterationResultSequences(bResult, bQuestionnaire.getChapters(), di.bl().sequenceBL());

			int questioningStatus = qningState.getStatus();

			// canceled (2) or sleeping (5) questionings are kept if the questionnaire asks for it
			boolean storeCanceledResultFlag = false;
			// Later steps test this flag instead of repeating both conditions; it is true only
			// when the questionnaire keeps canceled results and the status is 2 or 5.
			if (bQuestionnaire.isKeepCanceledResult()) {
				if (questioningStatus == 2
						|| questioningStatus == 5) {
					storeCanceledResultFlag = true;
				}
			}

			// Training skips the last-result id, the local counter, the status 10/1 choice and
			// both pruning steps.
			if (propertyDao.isTrainingMode() || qningState.isTrainingMode()) {
				bResult.setStatus(6);
			} else {
				if (questioningStatus == 4 
						|| storeCanceledResultFlag) {

					// store the ID of the finished result in the properties
					propertyDao.setInt(MQuestConfigurationKeys.LAST_FINISHED_RESULT_ID, bResult.getPersistId(), true);
					
					// increase the local result counter
					if (!storeCanceledResultFlag) {
						// Only status 4 reaches this point, since kept cancels set the flag;
						// canceled results are never counted locally.
						String taskId = qningState.getTaskId();
						new LocalCounter(di).incLocalCount(taskId, questionnaireId);
					}

					// For a kept cancel this status is temporary: the 2/5 branch below overwrites
					// it with 8.
					if (ElementPropertiesReader.isResultReviewEnabled(bQuestionnaire)) {
						bResult.setStatus(10);
					} else {
						bResult.setStatus(1);
					}
					
					// A failure to reinitialize global variables is swallowed, so pruning and
					// storing still go ahead.
					try {
						di.bl().globalVarBL().initializeGlobalVarValues(false);
					} catch (MQuestI18nMessageException e) {
					}
					
					// Both pruning steps run only for non-training results that are finished
					// (status 4) or kept as canceled.
					deleteResponseDataOfResponsesNotContainedInResponseSequence(qningState);
					filterEmptyDynamicIterations(qningState);
				}
			}

			// Example: status 5, keep-canceled on, no training. The flag is true, the status first
			// becomes 1 or 10, the canceled counter then rises by one and the status is
			// overwritten with 8, and the result is still stored below because the flag is set.
			if (questioningStatus == 2
					|| questioningStatus == 5) {
				if (!propertyDao.isTrainingMode() && !qningState.isTrainingMode()) {
					// get results for questionnaire
					IBResults bResults = di.dao().resultDao().getResults(questionnaireId);
					// Increase Counter
					bResults.setCanceledquestionings(bResults.getCanceledquestionings() + 1);
					// store results
					di.dao().resultDao().storeResults(bResults);
				}

				if (propertyDao.isTrainingMode() || qningState.isTrainingMode()) {
					bResult.setStatus(6);
				} else {
					bResult.setStatus(8);
				}

			} else if (questioningStatus == 3) {
				// Status 3 results get status 4 and fall into the storing branch below.
				if (propertyDao.isTrainingMode() || qningState.isTrainingMode()) {
					bResult.setStatus(6);
				} else {
					bResult.setStatus(4);
				}
			}

			// Statuses 4 and 3 and kept cancels are stored. Unkept 2/5 and status 6 are deleted
			// and dropped from the state. Any other status is neither stored nor deleted, but the
			// local bResult is still used by the later steps.
			if (!((questioningStatus == 4 || questioningStatus == 3) || storeCanceledResultFlag)) {
				if ((!bQuestionnaire.isKeepCanceledResult() && (questioningStatus == 2 || questioningStatus == 5)) ||
						questioningStatus == 6) {
					// delete canceled, sleeping or training results
					deleteResult(questionnaireId, bResult.getPersistId());
					qningState.setBResult(null);
				}
			} else {
				// save results to database
				bResult.setEndtime(System.currentTimeMillis());
				di.dao().resultDao().storeResult(bResult, questionnaireId);
				qningState.setCurrentSurveyElementId(-1);
			}
			
			// in environment 6 the result is synchronized as soon as it is finished or kept as canceled
			if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6 && 
					(questioningStatus == 4 || storeCanceledResultFlag)){
				// Status 3 is not synced here, although it was stored above.
				di.dao().resultDao().syncResult(bResult, bQuestionnaire);
			}

			// remove rotation markers and cached filter keys once the result is closed
			switch (questioningStatus) {
			// Status 3 and other values fall through, so rotation markers and cached filter keys
			// stay in place for them.
			case 2:
			case 4:
			case 5:
				int resultPersistId = bResult.getPersistId();
				di.bl().surveySequenceGeneratorBL().deleteRotationMarker(bQuestionnaire, resultPersistId);
				di.bl().choiceFilterBL().deleteCachedFilterKeysForChapters(bQuestionnaire, resultPersistId);
				break;
			}

			// Traffic stuff
			if (SurveyModel.isTrafficQuestionnaire(bQuestionnaire)) {
				// The postfix is built from the questionnaire id and the result's persist id, so
				// only this result's stop indices are removed.
				String propertyKeyPostFix = TrafficVarResolver
						.getPropertyKeyPostFixWhichIsUniqueForResult(
								bQuestionnaire.getQuestionnaireId(),
								bResult.getPersistId());
				// when finishing a ride make sure that the properties for last
				// entered and exit stop are removed
				propertyDao.removeProperty(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_ENTERED_STOP_PREFIX
						+ propertyKeyPostFix, true);
				propertyDao.removeProperty(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_EXIT_STOP_PREFIX
						+ propertyKeyPostFix, true);
			}

			// A training task deletes the result even if it was just stored, then logs a results
			// event.
			if (task != null && task.isTraining()) {
				// Cleanup training questionings
				deleteResult(questionnaireId, bResult.getPersistId());
				EventLog.logResultsEvent(task.getName(),
						1,
						452);
			}
		}

		// Survey is really finished: remove all cached tree entries
		di.bl().treeBL().clearTreeCache(TreeType.QUESTIONING);
		cleanUpTrainingResults(bQuestionnaire);
	}

	/**
	 * Outside environment 6, deletes every training result id listed for the questionnaire. For
	 * traffic questionnaires it also deletes rides with status type 4, but only when at least one
	 * training result was found.
	 */
	private void cleanUpTrainingResults(IBQuestionnaire questionnaire) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 6) {
			String questionnaireName = questionnaire.getQuestionnaireId();
			ResultsInformationBL resultInfo = new ResultsInformationBL(di.dao()
					.resultDao(), null, questionnaireName);
			int[] trainingResultIds = resultInfo.getTrainingResultIdList();
			if (trainingResultIds != null && trainingResultIds.length > 0) {
				for (int j = 0; j < trainingResultIds.length; j++) {
					deleteResult(questionnaireName, trainingResultIds[j]);
				}

				// delete all rides and their stops as well (Traffic)
				if (SurveyModel.isTrafficQuestionnaire(questionnaire)) {
					RideBL.getInstance().deleteAllRidesByQuestionnaireAndStatusType(
							questionnaireName, 4);
				}
			}
		}
	}
	
	/**
	 * Collects every response identifier stored for the result and deletes those that appear in no
	 * sequence. A pair counts as referenced if it is in the main sequence with context -1 or in an
	 * iteration sequence with that iteration's id. Example: stored {(-1,7), (-1,9), (3,7)}, main
	 * sequence [7], iteration 3 sequence [7]; only (-1,9) is deleted. Removal depends on
	 * ResponseIdentifier equality over context and question id.
	 */
	private void deleteResponseDataOfResponsesNotContainedInResponseSequence(	IQuestioningState qningState){
		IBResult bResult = qningState.getBResult();
		ResultInformationBL resultInfo = new ResultInformationBL(di.dao().resultDao(), bResult);
		ResponseIdentifier[] responseIdentifierOfResult = resultInfo.getResponseIdentifierOfResult();
		if(responseIdentifierOfResult != null && responseIdentifierOfResult.length > 0) {
			List<ResponseIdentifier> list = DataStructUtil.getListFromArray(responseIdentifierOfResult);
			HashSet<ResponseIdentifier> responseIdentifierOfResultSet = new HashSet<ResponseIdentifier>(list);			
			// Relies on the result sequence set in finishQningResult; this method is only called
			// after that.
			for(int i = 0; i < bResult.getResultSequence().length; i++){
				ResponseIdentifier responseId = new ResponseIdentifier(-1L, bResult.getResultSequence()[i]);
				responseIdentifierOfResultSet.remove(responseId);
			}		
			
			for(DynamicChapterResults dynamicChapterResult:bResult.getDynamicChapterResults().values()){
				for(DynamicChapterIteration dynamicChapterIteration: dynamicChapterResult.getDynamicChapterIterations().values()){
					for(int i = 0; i < dynamicChapterIteration.getIterationResultSequence().length; i++){
						ResponseIdentifier responseId = new ResponseIdentifier(dynamicChapterIteration.getIterationId(), dynamicChapterIteration.getIterationResultSequence()[i]);
						responseIdentifierOfResultSet.remove(responseId);
					}	
				}
			}

			ResponseBL responseBL = new ResponseBL(di);
			for(ResponseIdentifier responseIdentifier : responseIdentifierOfResultSet){
				responseBL.deleteResponse(qningState.getBQuestionnaire(), bResult, responseIdentifier.getResponseContextId(), responseIdentifier.getResponseQuestionId());
			}
		}
	}
	
	/**
	 * Deletes type-101 iterations whose sequence is null or empty, then drops dynamic chapters
	 * left with no iterations. Chapter ids are gathered first and removed in a second loop, so the
	 * values() view is never changed while it is being iterated.
	 */
	private void filterEmptyDynamicIterations(IQuestioningState qningState) {
		IBResult bResult = qningState.getBResult();
		List<Integer> emptyDynamicChapterResults = new ArrayList<Integer>();
		for (DynamicChapterResults dynamicChapterResult : bResult.getDynamicChapterResults().values()) {
			HashMap<Integer, DynamicChapterIteration> dynamicChapterIterations = dynamicChapterResult.getDynamicChapterIterations();
			// The loop runs over a copy, so deleteIteration can change the underlying map without
			// disturbing it.
			List<DynamicChapterIteration> iterations = new ArrayList<DynamicChapterIteration>(dynamicChapterIterations.values());
			for (DynamicChapterIteration iteration : iterations) {
				// only iterations of type 101 with an empty sequence are removed
				if (101 == iteration.getIterationType()
						&& (iteration.getIterationResultSequence() == null || iteration
								.getIterationResultSequence().length <= 0)) {
					log.info(String.format("dynamic chapter [%s/%s] removing iteration [index: %s] due to empty sequence", dynamicChapterResult
							.getDynChapterVarname(), iteration.getParentChapterId(), iteration.getIterationIndex()));
					di.bl().dynamicChapterBL().deleteIteration(dynamicChapterResult.getChapterId(), iteration
									.getIterationId(), qningState.getBQuestionnaire(), bResult);
				}
			}
			// The map is read again after the deletions; a chapter that had no iterations to begin
			// with is removed as well.
			if (dynamicChapterResult.getDynamicChapterIterations().size() == 0) {
				emptyDynamicChapterResults.add(dynamicChapterResult.getChapterId());
			}
		}
		for (Integer dynamicChapterId : emptyDynamicChapterResults) {
			DynamicChapterResults removed = bResult.getDynamicChapterResults().remove(dynamicChapterId);
			if (removed != null) {
				log.info(String.format("dynamic chapter [%s/%s] removed due to empty iterations", removed
						.getDynChapterVarname(), removed.getChapterId()));
			}
		}
	}

	private void deleteResult(String questionnaireName, int resultId) {
		di.dao().resultDao().deleteResult(questionnaireName, resultId,true);
	}

	/**
	 * Expects a questioning state to exist for qningId, since its task id and questionnaire id are
	 * read without a null check.
	 */
	public void finishQuestioningRelatedPropertiesAndTasks(long qningId)
			throws MQuestBusinessException {
		IMQuestPropertiesDAO propertyDao =di.dao().propertyDao();
		propertyDao.removeProperty(MQuestConfigurationKeys.LAST_FINISHED_RESULT_ID, true);
		
		// delete only the global vars that were created in the questioning
		propertyDao.removeGlobalVar("gvLang");
		propertyDao.removeGlobalVar("gvRotation");
		propertyDao.removeGlobalVar("gvPresetCtx");
		propertyDao.removeGlobalVar("gvExpressionErrorAt");
		
		IQuestioningState qningState= di.bl().qningStateBL().getQningState(qningId);
		String taskId = qningState.getTaskId();
		di.bl().taskBL().updateTaskStatus(taskId);
				
		// environment 6 keeps the interruption properties
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 6){
			propertyDao.removeProperty(MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, true);
			// The interrupted-result key is built per questionnaire, so only this questionnaire's
			// entry is removed.
			propertyDao.removeProperty(MQuestConfigurationKeys.INTERRUPTED_RESULT_ID + qningState.getQuestionnaireId(), true);
			String resumeCounterKey = SurveyModel.resumeDataSetCounterKey(taskId, qningState.getResultPersistId());
			propertyDao.removeProperty(resumeCounterKey, true);
		}
		// Cleans up the questionnaire and result DAOs; the auto-completion DAO is optional and is
		// cleaned only when the factory provides one.
		di.dao().questionnaireDao().cleanUp();
		di.dao().resultDao().cleanUp();
		IAutoCompletionDAO autoCompeletionDAO = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO();
		if (autoCompeletionDAO != null) {
			autoCompeletionDAO.cleanUp();
		}

		if (!(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12 &&
				qningState.getStatus() == 3)){
			// paused questionings keep their state in environment 12
			di.bl().qningStateBL().finishQningState(qningId);
		}
	}


	/**
	 * With keep-canceled on, the current element's response is deleted first, so its partial
	 * answer does not end up in the kept result. A CANCELED event is fired in every case, and the
	 * method always returns -1.
	 */
	public int handleExitSurveyCmd(Survey survey, ISurveyElement currentSurveyElement) {
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		if (questionnaire.isKeepCanceledResult()) {
			IBResult result = survey.getResult();
			di.bl().responseBL().deleteResponseOfSurveyElement(currentSurveyElement, result, questionnaire);
		}
		
		fireResultEvent(survey.getTask(), questionnaire, ClientEvent.Operation.UPDATE, ResultEvent.State.CANCELED);
		
		return -1;
	}

	/**
	 * Outside an inspection, the current element is removed from the response tree before the
	 * result is stored with status 4. A PAUSED event is then fired, and the method returns -1.
	 */
	public int handlePauseSurveyCommand(Survey survey, ISurveyElement currentSurveyElement) {
		
		IBQuestionnaire qningModel = survey.getQuestionnaire();
		IBResult bResult = survey.getResult();
		
		if (!survey.runsInspection()) {
			di.bl().sequenceBL().removeFromResponseResultTree(qningModel,bResult, currentSurveyElement);
		}
		bResult.setStatus(4);
		di.dao().resultDao().storeResult(bResult,qningModel.getQuestionnaireId());
		fireResultEvent(survey.getTask(), qningModel, ClientEvent.Operation.UPDATE, ResultEvent.State.PAUSED);
		
		return -1;
	}

	/**
	 * Returns a chapter-validation element while incomplete chapters remain; otherwise it fires
	 * FINISHED and returns null, so the caller must read null as finished. Example: with true, 12
	 * and 15, chapter 12 is checked, and if it is incomplete the entry (15, 12) is added and the
	 * element is returned without an event. With false, the root chapter 0 is checked and the next
	 * id is -1.
	 */
	public ISurveyElement finishQuestioningOrRetrieveChapterValidation(
			boolean validateOverviewChapterLeft, int currenSurveyElementId,
			int nextSurveyElementId, Survey survey) {
		IBTask task = survey.getTask();
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		IBResult result = survey.getResult();
		
		int chpIdToValidate = -1;
		int nextQuestionID;
		if (validateOverviewChapterLeft) {
			chpIdToValidate = currenSurveyElementId;
			nextQuestionID = nextSurveyElementId;
		} else {
			chpIdToValidate = 0; // always start at the first/root-chapter
			nextQuestionID = -1;
		}
		
		IBChapter[][] incompleteChps = di.bl().chapterBL().getIncompleteChaptersOfChapter(
				result, questionnaire, chpIdToValidate);
		if (incompleteChps != null && incompleteChps.length > 0) {
			// if there are any incomplete chps then we display the ChpValidation
			// entry else we skip this step...
			if (result.getChapterValidation() == null) {
				result.setChapterValidation(new BChapterValidation());
			}
			result.getChapterValidation().addChapterValidationEntry(
					nextQuestionID, chpIdToValidate);
			IBChapter chapterValidation = di.bl().chapterBL().buildChapterValidationQuestion(nextQuestionID,
					chpIdToValidate, incompleteChps, result, questionnaire);
			return chapterValidation;
		} else {
			fireResultEvent(task, questionnaire, ClientEvent.Operation.UPDATE, ResultEvent.State.FINISHED);
		}
		return null;
	}
	
	/**
	 * Builds the event from the factory's device id, the questionnaire id and version, the given
	 * state and the task info, then hands it to the event DAO.
	 */
	private void fireResultEvent(	IBTask task, IBQuestionnaire questionnaire, 
									ClientEvent.Operation operation,
									ResultEvent.State resultState) {
	
		ResultEvent event = new ResultEvent(operation, 
				AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId(),
				questionnaire.getQuestionnaireId(), questionnaire.getVersion(), 
				resultState , ResultEvent.TaskInfo.fromTask(task));
		
		di.dao().eventDAO().fireEvent(event);
	}
}
