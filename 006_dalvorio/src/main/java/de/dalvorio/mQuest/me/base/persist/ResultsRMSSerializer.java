/*
 * Stores one questionnaire's results in a single RMS record store, which the constructor opens
 * through RMSHandler and clean() closes. The store holds one results record, and for each result a
 * result record, a questioning-result record and response records, all addressed by RMS record ids
 * that the model objects keep as persist ids. Each kind of record is written through one reused
 * RsObject wrapper. Before every RMSHandler call that wrapper is pointed at the current object and
 * record id, so it only reflects the last call. Methods that add a record read the assigned id
 * back from the wrapper and store it on the model object.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RMS persistence for results, responses and questioning results of one
 * questionnaire. The record store stays open until clean() is called.
 * If the record store is empty at construction, a results object is added.
 */
public class ResultsRMSSerializer
{
  /**
   * Logger used only when closing the record store fails.
   */
  private static Category cat = Category.getInstance(
      "de.dalvorio.mQuest.me.base.persist.MQuestRMSResultsSerializer");

  /**
   * Created once by initResults with record id 1, then rebound to whichever results object is
   * passed in.
   */
  private ResultsRsObject resultsRsObjectInstance;

  /**
   * Shared wrapper for result records; initResult sets its record id and payload before each use.
   */
  private ResultRsObject resultRsObjectInstance;

  /**
   * Shared wrapper for response records; initResponse sets its record id and payload before each
   * use.
   */
  private ResponseRsObject responseRsObjectInstance;

  private RecordStore resultsRS;

  private String questionnaireId;

  private QuestioningResultRsObject qningRsObjectInstance;

  /**
   * Record id of the single results record; ResultsRsObject is constructed with the same value 1.
   */
  public static final int QUESTIONNAIRE_RESULTS_RID = 1;

  /**
   * Retrieve the results RMS for the given questionnaire, optionally creating
   * it if it does not exist.
   */
  public ResultsRMSSerializer(String questionnaireName, boolean createRSifNotExsisting) throws RecordStoreException, IOException
  {
    resultsRS = RMSHandler.getResultsRs(questionnaireName, createRSifNotExsisting);
    questionnaireId = questionnaireName;
    // Only the initial record creation is guarded: if it fails, the store opened above is closed
    // before the exception is rethrown, so a failed construction leaves no open store behind.
    try
    {
      createResultsIfNotExists();
    }
    catch (IOException e)
    {
      clean();
      throw e;
    }
    catch (RecordStoreException e)
    {
      clean();
      throw e;
    }
  }

  private void createResultsIfNotExists() throws IOException,
      RecordStoreException
  {
    // A store with no records has no results record yet, so one is created with id -1 and added.
    // Later serializeResults and deserializeResults calls then have a record to work on.
    if (resultsRS.getNumRecords() == 0)
    {
      IBResults results = new BResults();
      results.setQuestionnaireId(questionnaireId);
      results.setId(-1);
      initResults(results);
      // initResults may have created the wrapper with record id 1, so the id is reset to
      // RID_UNASSIGNED (the only value for which isNew() is true) before the wrapper is added.
      resultsRsObjectInstance.setRid(RsObject.RID_UNASSIGNED);
      RMSHandler.addObject(resultsRS, resultsRsObjectInstance);
    }
  }

  public String getQuestionnaireId()
  {
    return questionnaireId;
  }

  /**
   * Serialize results.
   */
  public void serializeResults(IBResults results) throws IOException, RecordStoreException
  {
    // Overwrites the results record that exists from construction instead of adding a new one.
    initResults(results);
    RMSHandler.updateObject(resultsRS, resultsRsObjectInstance);
  }

  /**
   * Deserialize results.
   */
  public void deserializeResults(IBResults results) throws IOException, RecordStoreException
  {
    // Fills the passed object in place; ResultsRsObject.readObject also sets its id to the
    // wrapper's record id.
    initResults(results);
    RMSHandler.loadObject(resultsRS, resultsRsObjectInstance);
  }

  private void initResults(IBResults results)
  {
    if (resultsRsObjectInstance == null)
    {
      resultsRsObjectInstance = new ResultsRsObject();
    }
    resultsRsObjectInstance.setResults(results);
  }

// Results section /////////////////////////////////////////////////////////
  
  /**
   * Create a BResult and persist it.
   * 
   * @return the freshly created BResult
   */
  public IBResult createResult() throws IOException, RecordStoreException
  {
    // The result starts unassigned so it is added as a new record. After addObject, the id held by
    // the wrapper becomes the result's persist id, which later serialize, deserialize and delete
    // calls use to find the record.
    IBResult result = new BResult();
    result.setPersistId(RsObject.RID_UNASSIGNED);
    initResult(result);   
    RMSHandler.addObject(resultsRS, resultRsObjectInstance);
    result.setPersistId(resultRsObjectInstance.getRid());
    return result;
  }

  public void serializeResult(IBResult result) throws IOException,
      RecordStoreException
  {
    initResult(result);
    // The questioning-result record is created the first time a result is saved. Its id is stored
    // on the result before the result record is updated, so the written record carries the link;
    // in the reverse order the unassigned id -1 would be saved.
    if (result.getQuestioningResultPersistId() == RsObject.RID_UNASSIGNED)
    {
      QuestioningResultRsObject qningRsObjectInstance = new QuestioningResultRsObject(
          RsObject.RID_UNASSIGNED);
      qningRsObjectInstance.setBResult(result);
      RMSHandler.addObject(resultsRS, qningRsObjectInstance);
      int qningRID = qningRsObjectInstance.getRid();
      result.setQuestioningResultPersistId(qningRID);
    }
    RMSHandler.updateObject(resultsRS, resultRsObjectInstance);
  }

  public void deserializeResult(IBResult result) throws IOException,
      RecordStoreException
  {
    initResult(result);
    // The result record must be loaded first, because it supplies the questioning-result id used
    // to locate the second record below.
    RMSHandler.loadObject(resultsRS, resultRsObjectInstance);

    QuestioningResultRsObject questioningtRsObject = new QuestioningResultRsObject(
        result.getQuestioningResultPersistId());
    questioningtRsObject.setBResult(result);
    RMSHandler.loadObject(resultsRS, questioningtRsObject);
  }

  private void initResult(IBResult result)
  {
    if (resultRsObjectInstance == null)
    {
      // The wrapper is created once and afterwards only re-pointed, so its record id comes from
      // the current result's persist id on every call.
      resultRsObjectInstance = new ResultRsObject(result.getPersistId());
    }
    else
    {
      resultRsObjectInstance.setRid(result.getPersistId());
    }
    resultRsObjectInstance.setResult(result);
  }

// Response section /////////////////////////////////////////////////////////
  
  /**
   * Create a BResponse object and persist it.
   * 
   * @return the fresh BResponse object
   */
  public IBResponse createResponse(IBResult result) throws IOException, RecordStoreException
  {
    // Same pattern as createResult: the response is added as a new record, then the assigned
    // record id is copied onto it.
    IBResponse response = new BResponse();
    response.setPersistId(RsObject.RID_UNASSIGNED);
    initResponse(response);
    RMSHandler.addObject(resultsRS, responseRsObjectInstance);
    response.setPersistId(responseRsObjectInstance.getRid());
    return response;
  }

  public void serializeResponse(IBResponse response) throws IOException, RecordStoreException
  {
    initResponse(response);
    // saveObject receives the wrapper whether or not the response already has a record. If it had
    // none, the id the wrapper holds afterwards is copied back, so the next save targets that same
    // record.
    RMSHandler.saveObject(resultsRS, responseRsObjectInstance);
    if (response.getPersistId() == RsObject.RID_UNASSIGNED)
    {
      response.setPersistId(responseRsObjectInstance.getRid());
    }
  }

  public void deserializeResponse(IBResponse response) throws IOException, RecordStoreException
  {
    initResponse(response);
    RMSHandler.loadObject(resultsRS, responseRsObjectInstance);
  }

  private void initResponse(IBResponse response)
  {
    if (responseRsObjectInstance == null)
    {
      responseRsObjectInstance = new ResponseRsObject(response.getPersistId());
    }
    else
    {
      responseRsObjectInstance.setRid(response.getPersistId());
    }
    responseRsObjectInstance.setResponse(response);
  }

  
    
  /**
   * Delete the given result together with its responses and its questioning
   * result. If result is null, nothing is done.
   * 
   * @param result the result to delete
   * @throws IllegalArgumentException if the persist id of result is smaller
   *           than RID_FIRST
   * @throws RecordStoreException
   */
  public void deleteResult(IBResult result) throws RecordStoreException, IOException
  {
    // The id check runs before the null check. A null result passes silently, while a non-null
    // result whose persist id is below 1, such as RID_UNASSIGNED (-1), is rejected.
    if (result != null && result.getPersistId() < RsObject.RID_FIRST)
    {
      throw new IllegalArgumentException("id must be >="+RsObject.RID_FIRST);
    }
    
    if (result != null)
    {
      // The values in the response id table are cast to Integer and used as record ids. All
      // response records are removed first, then the questioning-result record, and the result
      // record last.
      Hashtable idMap = result.getResponseIds();
      Enumeration rIds = idMap.elements();
      while (rIds.hasMoreElements())
      {
        RMSHandler.deleteObject(resultsRS, ((Integer) rIds.nextElement())
            .intValue());
      }

      RMSHandler.deleteObject(resultsRS, result.getQuestioningResultPersistId());
      RMSHandler.deleteObject(resultsRS, result.getPersistId());
    }
  }

  /**
   * Delete the response with the given persist id.
   * 
   * @param responseId the id of the response to delete
   * @throws RecordStoreException
   */
  public void deleteResponse(int responseId) throws RecordStoreException, IOException
  {
    // Only the record store is touched here; no result object is updated.
    RMSHandler.deleteObject(resultsRS, responseId);
  }

  public void clean()
  {
    // Close failures are logged rather than thrown, so this can run on the constructor's error
    // path without hiding the exception being rethrown there. RMS keeps a store open until it has
    // been closed as many times as it was opened.
    if (resultsRS != null)
    {
      try
      {
        resultsRS.closeRecordStore();
      }
      catch (Exception e)
      {
        cat.error("Could close results rs " + questionnaireId, e);
      }
    }
  }

}
