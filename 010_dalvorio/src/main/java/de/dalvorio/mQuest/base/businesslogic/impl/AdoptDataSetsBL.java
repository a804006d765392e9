package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IResultsDAO;

/**
 * Business logic class for adopting former data sets.
 * Also sets global variable "gvPresetCtx" to "preset" in case of presetting of a data set.
 * 
 * 
 */
public class AdoptDataSetsBL {

  /**
   * adopt mode: create data set duplicates
   */
  public static final int ADOPT_MODE_DUPLICATE  = 1;
  
  /**
   * adopt mode: preset a new data set
   */
  public static final int ADOPT_MODE_PRESET     = 2;
  
  private IMQuestLoggingAdaptor log = null;
  
  private final DependencyInjection di;
  private final IResultsDAO resultsDao;
  private final IMQuestPropertiesDAO propertiesDao;
  
  /**
   * Initializes the adopt business logic.
   * 
   * @param di
   *          dependency injection root
   */
  public AdoptDataSetsBL(DependencyInjection di) {
    log = AbstractLoggingAdaptorFactory.getLoggingAdaptor(AdoptDataSetsBL.class.getSimpleName());
    this.di = di;
    this.resultsDao = di.dao().resultDao();
    this.propertiesDao = di.dao().propertyDao();
  }

  /**
   * Copies the last data set ("duplicate" mode), or presets the current data set with the content of the last data set.
   * 
   * @param qningState
   *          the current questioning state
   * @param adoptMode
   *          the adoption mode, either duplicate or preset
   * @param numberOfDataSets
   *          0 or the number of data sets to copy (only given in adopt duplicate mode)
   * @throws MQuestBusinessException
   *           thrown when the last data set is not present
   */
  public void adopt(IQuestioningState qningState, int adoptMode, int numberOfDataSets) throws MQuestBusinessException {
    String questionnaireName = qningState.getQuestionnaireId();
    
    // A missing results object is only logged, like a missing last id below, and the method
    // returns normally. It throws only when the last id exists but its data set cannot be loaded.
    IBResults results = resultsDao.getResults(questionnaireName);
    if (results == null) {
      String msg = String.format("Error while adopting data sets for: %s - no Results object available!", questionnaireName);
      log.error(msg);
      return;
    }    
    
    Integer lastDataSetId = propertiesDao.getInt(MQuestConfigurationKeys.LAST_FINISHED_RESULT_ID, true, true);
    
    if (lastDataSetId == null) {
      String msg = String.format("Error while adopting data sets for: %s - no 'last data set' to adopt from!", questionnaireName);
      log.error(msg);
      return;
    }
    
    int dataSetIdToCopy = lastDataSetId.intValue();
    IBResult lastDataSet = resultsDao.getResult(questionnaireName, dataSetIdToCopy);
    
    if (lastDataSet == null) {
      String msg = String.format("Error while adopting data sets for: %s - no 'last data set' to adopt from!", questionnaireName);
      log.error(msg);
      throw new MQuestBusinessException("RESULT_NOT_PRESENT", "");
    }
    
    ResultInformationBL resultInfo = new ResultInformationBL(resultsDao, lastDataSet);
    // The response ids are read once and used by both modes.
    int[] lastDataSetResponseIds = resultInfo.getResponseIds();
    
    // Any other adoptMode does nothing beyond the lookups above.
    if (adoptMode == ADOPT_MODE_DUPLICATE) {
      createDataSetCopies(numberOfDataSets, lastDataSet, lastDataSetResponseIds, questionnaireName);
    } else if (adoptMode == ADOPT_MODE_PRESET) {
      // preset the current data set with the responses of the last data set
      IBResult presetDataSet = qningState.getBResult();      
      presetDataSetWithResponses(presetDataSet, lastDataSetResponseIds, lastDataSetId.intValue(), questionnaireName);
      // This is set even if the preset failed, because presetDataSetWithResponses logs its errors
      // instead of throwing.
      propertiesDao.setGlobalVarValue("gvPresetCtx", "preset");
    }
  }

  /**
   * Create n copies of the current data set.
   * 
   * @param numberOfDataSets
   *          the number of data sets to create
   * @param lastDataSet
   *          the data set to copy
   * @param lastDataSetResponseIds
   *          the data set response ids to copy
   * @param questionnaireName
   *          the current questionnaire name
   */
  private void createDataSetCopies(int numberOfDataSets, IBResult lastDataSet, int[] lastDataSetResponseIds, String questionnaireName) {
    // All copies share one transaction. setTransactionSuccessful is reached only if every copy was
    // stored, and endTransaction runs in any case. A numberOfDataSets of 0 or less creates
    // nothing.
    IMQuestTransactionManager transactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
    try {
      transactionManager.startTansaction();
      for (int i = 0; i < numberOfDataSets; i++) {
        // The responses are attached to the new data set before its meta data is copied and the
        // data set is stored.
        IBResult dataSetCopy = resultsDao.createResult(questionnaireName);
        createResponseCopies(lastDataSetResponseIds, questionnaireName, dataSetCopy, ADOPT_MODE_DUPLICATE);
        copyDataSetMeta(lastDataSet, dataSetCopy);
        resultsDao.storeResult(dataSetCopy, questionnaireName);
      }
      transactionManager.setTransactionSuccessful();
      
    } catch(Exception e) {
      String msg = String.format("Error while creating data set copies from last data set (%s) for questionnaire (%s).", String.valueOf(lastDataSet.getPersistId()), questionnaireName);
      log.error(msg, e);
    } finally {
      transactionManager.endTransaction();  
    }
  }
  
  /**
   * Creates a preset version of the data set.
   * 
   * @param presetDataSet
   *          the data set to fill with preset content and responses
   * @param lastDataSetResponseIds
   *          the database response ids to create presets from
   * @param dataSetIdToCopy
   *          id of the old data set (only used for error handling)
   * @param questionnaireName
   *          the current questionnaire name
   */
  private void presetDataSetWithResponses(IBResult presetDataSet, int[] lastDataSetResponseIds, int dataSetIdToCopy, String questionnaireName) {
    IMQuestTransactionManager transactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
    try {
      transactionManager.startTansaction();
      createResponseCopies(lastDataSetResponseIds, questionnaireName, presetDataSet, ADOPT_MODE_PRESET);
      resultsDao.storeResult(presetDataSet, questionnaireName);
      transactionManager.setTransactionSuccessful();
      
    } catch(Exception e) {
      String msg = String.format("Error while initializing/presetting data set with responses from last data set (%s) for questionnaire (%s).", String.valueOf(dataSetIdToCopy), questionnaireName);
      log.error(msg, e);
    } finally {
      transactionManager.endTransaction();  
    }
  }
  
  /**
   * Duplicate the responses from lastDataSet and "append" them to the current data set.
   * 
   * @param sourceResponsePersistIds
   *          the response ids of the previous data set (to duplicate)
   * @param questionnaireName
   *          the current questionnaire name
   * @param dataSetCopy
   *          the current data set (new)
   * @param adoptMode
   *          the adoption mode, either duplicate or preset
   */
  private void createResponseCopies(int[] sourceResponsePersistIds, String questionnaireName, IBResult dataSetCopy, int adoptMode) {
    // A null id array means there is nothing to copy. Ids whose response no longer loads are
    // skipped.
    if (sourceResponsePersistIds == null) {
      return;
    }
    
    for (int i = 0; i < sourceResponsePersistIds.length; i++) {
      IBResponse orgResponse = resultsDao.getResponse(sourceResponsePersistIds[i]);
      if (orgResponse != null) {
        IBResponse copyResponse = copyResponse(orgResponse, questionnaireName, dataSetCopy, adoptMode);
        resultsDao.storeResponse(dataSetCopy, copyResponse, questionnaireName);
      }
    }
  }

  /**
   * Creates a new response, and copies the attributes from the given source response.
   * 
   * @param source
   *          the source IBResponse
   * @param questionnaireName
   *          the current questionnaire name
   * @param dataSetCopy
   *          the current data set object
   * @param adoptMode
   *          the adoption mode, either duplicate or preset
   * @return a new IBResponse
   */
  private IBResponse copyResponse(IBResponse source, String questionnaireName, IBResult dataSetCopy, int adoptMode) {
    // The copy keeps the source's question and dynamic chapter iteration but belongs to
    // dataSetCopy.
    IBResponse copyResponse = resultsDao.createResponse(questionnaireName, dataSetCopy, source.getDynamicChapterIterationId(), source.getQuestionId());
    copyResponse.setSelectedChoices(source.getSelectedChoices());
    copyResponse.setResponseAclKey(source.getResponseAclKey());
    
    // distinguish between preset and data duplication mode
    if (adoptMode == ADOPT_MODE_PRESET && source.getResponseAclKey() != null) {
      copyResponse.setResponseText(source.getResponseAclKey());
    } else {
      copyResponse.setResponseText(source.getResponseText());
    }
    
    // set additional fields in duplicate mode, e.g. meta information
    if (adoptMode == ADOPT_MODE_DUPLICATE) {
      copyResponse.setEndtime(source.getEndtime());
      copyResponse.setStarttime(source.getStarttime());
      copyResponse.setResponseComment(source.getResponseComment());
    }

    return copyResponse;
  }

  /**
   * Applies some values of the source result to the target result for a couple of properties.
   * 
   * @param source
   *          the IBResult to copy from
   * @param target
   *          the IBResult to apply the copied values to
   */
  private void copyDataSetMeta(IBResult source, IBResult target) {
    // The sequence is copied into a new array, so the target does not share the source's array.
    target.setResultSequence(copyDataSetSequence(source.getResultSequence()));
    target.setStarttime(source.getStarttime());
    target.setEndtime(source.getEndtime());
    target.setInterviewer(source.getInterviewer());
    target.setPausedQuestionID(source.getPausedQuestionID());
    target.setGlobalvarValues(source.getGlobalvarValues());
    target.setServersideGeneratedId(source.getServersideGeneratedId());
    target.setCorrespondingTaskId(source.getCorrespondingTaskId());

    // status 6 is kept, every other source status results in status 7
    if (source.getStatus() != 6) {
      target.setStatus(7);
    } else {
      target.setStatus(6);
    }
    
  }

  /**
   * Copies the sequence of a data set.
   * 
   * @param dataSetSequence
   *          the desired data set sequence to copy
   * @return a new int[] object or null, if null was given
   */
  private int[] copyDataSetSequence(int[] dataSetSequence) {
    if (dataSetSequence == null) {
      return null;
    }

    int[] sequenceCopy = new int[dataSetSequence.length];
    for (int i = 0; i < dataSetSequence.length; i++) {
      sequenceCopy[i] = dataSetSequence[i];
    }
    return sequenceCopy;
  }
}
