/*
 * Keeps questionnaire results in MIDP record stores through a ResultsRMSSerializer that is open
 * for one questionnaire at a time. Nearly every public method first calls initResultsSerializer.
 * It reopens the serializer and reloads the results index only when the questionnaire id changes,
 * so calls for the same questionnaire share one open store and one cached index. Results and
 * responses get persist ids from the serializer. Each result maps ResponseIdentifier keys to
 * response persist ids, and the index maps result ids to statuses. Most failures are logged and
 * become null or a silent return.
 */
package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.exception.DeleteResultsException;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBMediaResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.me.base.persist.MQuestPersistHelper;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.me.base.persist.ResultsRMSSerializer;
import de.dalvorio.mQuest.mese.persist.RemoteSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Holds one open serializer and its index as instance state, so interleaved calls for different
 * questionnaires close and reopen stores each time the id switches.
 */
public class ResultsRmsDAOImpl implements IResultsDAO {

	private static Category cat = Category.getInstance("de.dalvorio.mQuest.base.dao.ResultsRmsDAOImpl");

	/**
	 * Null while no store is open; cleanUp, and deleteResult through it, reset it so the next
	 * access reopens the store and reloads the index.
	 */
	private ResultsRMSSerializer resultsSerializer = null;

	/**
	 * Single reusable instances handed out by getOptimizedResult and the serialize methods; each
	 * call overwrites the previous contents, so callers must not keep a returned object across
	 * such calls.
	 */
	private IBResponse optimizedResponse;
	private IBResult optimizedResult;

	/**
	 * Index of result ids and their statuses for the questionnaire the serializer is open for;
	 * createResult, storeResult and deleteResult change it in memory and write it back.
	 */
	private IBResults results = null;

	/**
	 * Initializes the resultsSerialier for a given questionnaire
	 * 
	 * @param questionnaireId
	 * @param createRSifNotExsisting
	 * @throws RecordStoreException
	 * @throws IOException
	 */
	private void initResultsSerializer(String questionnaireId, boolean createRSifNotExsisting) throws RecordStoreException, IOException
	{
		// The same id keeps both the open store and the cached index untouched, so in-memory
		// changes to results are not replaced by a reload from the store.
		if ((resultsSerializer == null) || (!resultsSerializer.getQuestionnaireId().equals(questionnaireId))) {
			if (resultsSerializer != null)
			{
				// The previous store is released before another is opened, so this class holds at
				// most one results store at a time.
				resultsSerializer.clean();
				resultsSerializer = null;
			}

			// If the constructor throws, resultsSerializer stays null and results still holds the
			// previous questionnaire's index, so the next call retries the open.
			resultsSerializer = new ResultsRMSSerializer(questionnaireId, createRSifNotExsisting);
			results = new BResults();
			results.setQuestionnaireId(questionnaireId);
			resultsSerializer.deserializeResults(results);
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#createResults(String)
	 */
	public IBResults createResults(String questionnaireId){
		try
		{
			// The store is created only when no serializer is open for this id; if one already is,
			// the cached index is returned as is.
			initResultsSerializer(questionnaireId, true);
			return results;
		}
		catch (Exception e)
		{
			cat.error("Could not create results of " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#getResults(String)
	 */
	public IBResults getResults(String questionnaireId)
	{
		try
		{
			try
			{
				// A RecordStoreNotFoundException while opening is reported as "no results" and
				// returns null without an error log, unlike every other failure below.
				initResultsSerializer(questionnaireId, false);
			}
			catch (RecordStoreNotFoundException rnfex)
			{
				// no results yet
				return null;
			}

			return results;
		}
		catch (Exception e)
		{
			cat.error("Could not get results of " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#storeResults(IBResults)
	 */
	public void storeResults(IBResults bResults)
	{
		try
		{
			// The cached index is replaced by the given object only after the write succeeded.
			initResultsSerializer(bResults.getQuestionnaireId(), false);
			resultsSerializer.serializeResults(bResults);
			results = bResults;
		}
		catch (Exception e)
		{
			cat.error("Could not store results", e);
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#storeResult(IBResult, String)
	 */
	public void storeResult(IBResult bResult, String questionnaireId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			resultsSerializer.serializeResult(bResult);
			// The status map is keyed by persist id, so storing a result again overwrites its
			// earlier status; the index is then rewritten so the stored copy matches.
			results.getResultsStates().put(new Integer(bResult.getPersistId()), new Integer(bResult.getStatus()));
			resultsSerializer.serializeResults(results);
		}
		catch (Exception e)
		{
			cat.error("Could not store result for " + questionnaireId, e);
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#storeResponse(IBResult, IBResponse, String)
	 */
	public void storeResponse(IBResult bResult, IBResponse bResponse, String questionnaireId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			resultsSerializer.serializeResponse(bResponse);

			//Create the response identifier from the response itself
			ResponseIdentifier responseIdentifier = new ResponseIdentifier(bResponse
					.getDynamicChapterIterationId(), bResponse.getQuestionId());
			// A second response for the same iteration and question pair replaces the earlier
			// mapping; the result is rewritten so the new mapping is persisted.
			bResult.getResponseIds().put(responseIdentifier.toString(),
					new Integer(bResponse.getPersistId()));
			resultsSerializer.serializeResult(bResult);
		}
		catch (Exception e)
		{
			cat.error("Could not store response for " + questionnaireId, e);
		}
	}
	
	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#createResult(String)
	 */
	public IBResult createResult(String questionnaireId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			// The serializer assigns the new persist id; the id is added to resultIds and its
			// status registered before the index is written, so the index lists the result even if
			// it is never stored again.
			IBResult bResult = resultsSerializer.createResult();
			results.getResultsStates().put(new Integer(bResult.getPersistId()), new Integer(bResult.getStatus()));

			int[] ids = de.dalvorio.core.mese.util.DataStructUtil.add2Array(results.getResultIds(), new int[] { bResult.getPersistId() });
			results.setResultIds(ids);
			resultsSerializer.serializeResults(results);
			return bResult;
		}
		catch (Exception e)
		{
			cat.error("Could create result for " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#createResponse(String, IBResult, long, int)
	 */
	public IBResponse createResponse(String questionnaireId, IBResult bResult, long responseContextId, int responseQnId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			// -1 means no existing response; a found mapping raises IllegalStateException, which
			// the catch below turns into a logged error and a null return.
			int rid = -1;
			String responseIdentifierKey;
			if (bResult.getResponseIds() != null)
			{
				responseIdentifierKey = new ResponseIdentifier(responseContextId, responseQnId).toString();
				if (bResult.getResponseIds().containsKey(responseIdentifierKey))
				{
					rid = ((Integer)bResult.getResponseIds().get(responseIdentifierKey)).intValue();
				}
			}
			if (rid > -1) {
				throw new IllegalStateException("Response for " + responseContextId + "/"
						+ responseQnId + " does already exist in given result");
			}
			// The new response is not entered into bResult's map here; storeResponse does that, so
			// until then another createResponse for the same pair is not rejected.
			IBResponse response = resultsSerializer.createResponse(bResult);
			response.setDynamicChapterIterationId(responseContextId);
			response.setQuestionId(responseQnId);
			return response;
		}
		catch (Exception e)
		{
			cat.error("Could not create result of " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#getResult(String, int)
	 */
	public IBResult getResult(String questionnaireId, int resultId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			
			IBResult result = new BResult();
			result.setPersistId(resultId);
			resultsSerializer.deserializeResult(result);
			return result;
		}
		catch (Exception e)
		{
			cat.error("Could not get result of " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#getOptimizedResult(String, int)
	 */
	public IBResult getOptimizedResult(String questionnaireId, int resultId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			// Reuses one BResult: the object returned by an earlier call is overwritten by the
			// next getOptimizedResult or serializeResult.
			if (optimizedResult == null)
				optimizedResult = new BResult();
			optimizedResult.setPersistId(resultId);
			resultsSerializer.deserializeResult(optimizedResult);
			return optimizedResult;
		}
		catch (Exception e)
		{
			cat.error("Could not get result of " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#getResponse(String, IBResult, long, int)
	 */
	public IBResponse getResponse(String questionnaireId, IBResult bResult, long responseContextId, int responseQuestionId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			int rid = -1;
			String responseIdentifierString;
			if (bResult.getResponseIds() != null)
			{
				responseIdentifierString = new ResponseIdentifier(responseContextId, responseQuestionId).toString(); 
				if (bResult.getResponseIds().containsKey(responseIdentifierString))
				{
					rid = ((Integer)bResult.getResponseIds().get(responseIdentifierString)).intValue();
				}
			}
			// With no mapping for the pair, null is returned without reading the store.
			if (rid <= -1) {
				return null;
			}
			IBResponse response = new BResponse();
			response.setPersistId(rid);
			resultsSerializer.deserializeResponse(response);
			return response;
		}
		catch (Exception e)
		{
			cat.error("Could not get response of " + questionnaireId + " for question: " + responseContextId + "/" + responseQuestionId, e);
			return null;
		}
	}

	/**
	 * Finds a response by question id in any iteration; when several iterations answered the
	 * question, which one is returned depends on the Hashtable's enumeration order.
	 */
	public IBResponse getResponse(String questionnaireId, IBResult bResult, int qnId){
		try
		{
			initResultsSerializer(questionnaireId, false);
			int rid = -1;
			if (bResult.getResponseIds() != null)
			{
				Enumeration responseIdentifierKeys = bResult.getResponseIds().keys();
				// The loop ends at the first match because rid is then no longer -1 or below.
				while (rid <= -1 && responseIdentifierKeys.hasMoreElements()) {
					String responseIdentifierKey = (String)responseIdentifierKeys.nextElement();
					if (ResponseIdentifier.responseIdentifierFromString(responseIdentifierKey).getResponseQuestionId() == qnId){
						rid = ((Integer)bResult.getResponseIds().get(responseIdentifierKey)).intValue();
					}
				}
			}
			//not there
			if (rid <= -1) {
				return null;
			}
			//there
			IBResponse response = new BResponse();
			response.setPersistId(rid);
			resultsSerializer.deserializeResponse(response);
			return response;
		}
		catch (Exception e)
		{
			cat.error("Could not get response of " + questionnaireId, e);
			return null;
		}
	}

	/**
	 * Deletes the result record, drops its status and id from the index and rewrites the index;
	 * the finally block closes the store after every call, so the next access reopens it and
	 * reloads the index.
	 */
	public void deleteResult(String questionnaireId, int resultId)
	{
		try
		{
			initResultsSerializer(questionnaireId, false);
			
			IBResult result = new BResult();
			result.setPersistId(resultId);
			resultsSerializer.deserializeResult(result);
			resultsSerializer.deleteResult(result);
			if (results.getResultsStates().containsKey(new Integer(result.getPersistId())))
				results.getResultsStates().remove(new Integer(result.getPersistId()));
			
			int[] ids = de.dalvorio.core.mese.util.DataStructUtil.removeFromArray(results.getResultIds(), result.getPersistId());
			results.setResultIds(ids);
			resultsSerializer.serializeResults(results);
		}
		catch (Exception e)
		{
			cat.error("Could not delete result " + resultId + " of " + questionnaireId, e);
		}
		finally {
			cleanUp();
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#deleteResponse(String, IBResult, long, int)
	 */
	public void deleteResponse(String questionnaireId, IBResult bResult, long responseContextId, int responseQuestionId)
	{
		try {
			initResultsSerializer(questionnaireId, false);
			
			IBResponse response = new BResponse();
			String responseIdentifierKey = new ResponseIdentifier(responseContextId, responseQuestionId).toString();
			// An unmapped pair makes get return null and the unboxing throw; the catch then only
			// logs, and nothing is deleted.
			int reponseId = ((Integer)bResult.getResponseIds().get(responseIdentifierKey)).intValue();
			response.setPersistId(reponseId);
			response.setQuestionId(responseQuestionId);
			resultsSerializer.deleteResponse(response.getPersistId());
			// Only bResult's in-memory map loses the key; the stored result keeps the old mapping
			// until the caller writes the result again, for example with storeResult.
			bResult.getResponseIds().remove(responseIdentifierKey);

		}
		catch (Exception e) {
			cat.error("Could not delete response " + responseContextId + "/" + responseQuestionId + " of result " + bResult.getPersistId() + " of qnnaire" + questionnaireId, e);
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#getResultsList()
	 */
	public String[] getResultsList()
	{
		return RMSHandler.listResultsRs();
	}
	
	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#cleanUp()
	 */
	public void cleanUp() {
		// Does nothing when no store is open; results is kept, but initResultsSerializer rebuilds
		// it on the next open.
		if (resultsSerializer != null)
		{
			resultsSerializer.clean();
			resultsSerializer = null;
		}
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#deleteResults(String, int[], boolean)
	 */
	public void deleteResults(String questionnaireId, int[] resultToDeleteList,
			boolean deleteMedia) throws DeleteResultsException {
		
		try {
			// This local shadows the field of the same name; getResults leaves both pointing at
			// the loaded index of the original store.
			IBResults results = this.getResults(questionnaireId);
			if (results == null) {
				cat.error("Could not delete results of " +questionnaireId + " because they are not existing");
			}
	
			ResultsInformationBL resultsInfo = new ResultsInformationBL(null, questionnaireId);
			cleanUp();
	
			int[] allResultIds = resultsInfo.getAllResultIdList();
			// Only counts are compared: when the delete list is as long as the list of all ids,
			// the whole store is dropped instead of filtered. Example: five stored results and a
			// five-entry list remove the record store.
			if (allResultIds.length == resultToDeleteList.length) {
				// all results shall be deleted so we can simply delete the recordstore
				cleanUp();
				// delete results
				RMSHandler.deleteResultsRs(questionnaireId);
				if (deleteMedia) {
					// delete media files
					AbstractEnvAdaptorFactory.getMediaAdapter().deleteAllMediaDataOfQning(questionnaireId);
				}
			}
			else {
				// the results-rs must be filtered. so we copy the results to keep into a temporary rs, delete the origin rs and rename the temp rs to the origin
				int qnnaireVersion = results.getQuestionnaireVersion();
				int[] keepedResultList = DataStructUtil.getRemainingArrayItems(resultToDeleteList, allResultIds);
	
				// First: read out the results to keep with their responses
				IBResult[] transientPausedResultList = new IBResult[keepedResultList.length];
				Hashtable transientResultResponses = new Hashtable();
				// The original store is reopened because cleanUp closed it above; getResult and
				// getResponse in the loop reuse it without reopening.
				initResultsSerializer(questionnaireId, false);
				for (int i = 0; i < transientPausedResultList.length; i++) {
					transientPausedResultList[i] = getResult(questionnaireId, keepedResultList[i]);
					// Read out the response content as well
					int responseCount = 0;
					if (transientPausedResultList[i].getResponseIds() != null)
						responseCount = transientPausedResultList[i].getResponseIds().size();
					// The array is sized to the result's map, so the loop fills it exactly; a
					// result without a map still gets an empty array, so writeToRMS finds an entry
					// for every kept id.
					IBResponse[] transientResultResponseList = new IBResponse[responseCount];
					transientResultResponses.put(new Integer(keepedResultList[i]), transientResultResponseList);
					if (transientPausedResultList[i].getResponseIds() != null) { 
						Enumeration responseIds = transientPausedResultList[i].getResponseIds().keys();
						String responseIdentifierString;
						int j = 0;
						while (responseIds.hasMoreElements()) {
							responseIdentifierString = (String)responseIds.nextElement();
							ResponseIdentifier responseIdentifier = ResponseIdentifier.responseIdentifierFromString(responseIdentifierString);
							// Each key is split back into iteration and question id and resolved
							// through the result's own map to its response in the original store.
							transientResultResponseList[j++] = getResponse(questionnaireId, transientPausedResultList[i], responseIdentifier.getResponseContextId(), responseIdentifier.getResponseQuestionId());
						}
					}
				}
				
				// now we shall also delete the responses attachments, before kept media is renamed
				if (deleteMedia) {
					AbstractEnvAdaptorFactory.getMediaAdapter().deleteMediaDataOfCorespondingResult(questionnaireId, DataStructUtil.getIntArrayAsLongArray(resultToDeleteList), true, false);
				}

				// Second: write the results with their responses to the temporary rs
				String TEMP_QNNAIRE = "!"+questionnaireId;
				// createResults closes the original store and opens, creating if needed, the
				// temporary one. From here the results field is the temporary index, and
				// newResults is that same object, so the ids createResult adds in writeToRMS
				// collect in it.
				IBResults newResults = this.createResults(TEMP_QNNAIRE);
				writeToRMS(questionnaireId, TEMP_QNNAIRE, transientPausedResultList,  transientResultResponses);
				// Relabelling with the original id and the saved version makes the temporary index
				// read as the original questionnaire's index once the store is renamed.
				newResults.setQuestionnaireId(questionnaireId);
				newResults.setQuestionnaireVersion(qnnaireVersion);
				resultsSerializer.serializeResults(newResults);

				// The temporary store is closed first; the original store is then deleted so its
				// name is free when the temporary store is renamed into its place.
				cleanUp();
				// Third: remove the original results recordstore
				RecordStore.deleteRecordStore("2-" + questionnaireId);

				// rename the resultRS
				MQuestPersistHelper.renameResultRS(TEMP_QNNAIRE, questionnaireId);

			}
		} catch (Exception e) {
			cat.error("Could not delete results of " + questionnaireId, e);
			// Every exception in either branch is logged and rethrown as a DeleteResultsException
			// that carries no cause.
			throw new DeleteResultsException();
		}
	}

	/**
	 * Writes all the result data to the rms 
	 * @param orgQuestionnaireId The questionnaire name in which its media files has to be renamed
	 * @param questionnaireId The questionnaire where the result data should be safed
	 * @param transientPausedResultList The new result list of the incomplete questionnaire
	 * @param transientResultResponses The new responses of the incomplete questionnaire
	 */
	private void writeToRMS(String orgQuestionnaireId, String questionnaireId, IBResult[] transientPausedResultList, Hashtable transientResultResponses) {
		// Each kept result is recreated in the temporary store. createResult hands out a fresh
		// persist id, and the kept object takes over that id and its questioning result id. Its
		// response map is cleared because the old response ids refer to the original store.
		// Example: a result stored as 7 that receives 2 gets its responses rewritten under new
		// ids, and its media files are renamed from 7 to 2.
		for (int i = 0; i < transientPausedResultList.length; i++) {
			// create result with unused key
			IBResult dummyResult = createResult(questionnaireId);
			int oldPersitId = transientPausedResultList[i].getPersistId();
			int newPersistId = dummyResult.getPersistId();
			transientPausedResultList[i].setPersistId(newPersistId);
			transientPausedResultList[i].setQuestioningResultPersistId(dummyResult.getQuestioningResultPersistId());
			transientPausedResultList[i].getResponseIds().clear();
			IBResponse[] transientResultResponseList = (IBResponse[])transientResultResponses.get(new Integer(oldPersitId));
			// store all responses
			if (transientResultResponseList != null) {
				for (int j = 0; j < transientResultResponseList.length; j++) {
					// createResponse only reserves a new persist id; the old response object takes
					// that id, and storeResponse writes it and re-adds its key to the cleared map,
					// so no key is seen as a duplicate.
					IBResponse dummyResp = this.createResponse(questionnaireId, transientPausedResultList[i], transientResultResponseList[j].getDynamicChapterIterationId(), transientResultResponseList[j].getQuestionId());
					transientResultResponseList[j].setPersistId(dummyResp.getPersistId());
					this.storeResponse(transientPausedResultList[i], transientResultResponseList[j], questionnaireId);
				}
			}
			// Writing the result last persists its rebuilt response map and records its status in
			// the temporary index.
			this.storeResult(transientPausedResultList[i], questionnaireId);
			// rename media files as well 
			AbstractEnvAdaptorFactory.getMediaAdapter().renameMediaDataFilesResultId(orgQuestionnaireId, oldPersitId, newPersistId);
		}
	}

	/**
	* @see de.dalvorio.mQuest.base.dao.IResultsDAO#serializeResponse(String, int, java.io.OutputStream)
	 */
	public void serializeResponse(String questionnaireId, int responseId, OutputStream dout) throws Exception
	{
			// Unlike most methods here, the serialize methods let exceptions reach the caller
			// instead of logging them.
			initResultsSerializer(questionnaireId, false);
			if (optimizedResponse == null)
				optimizedResponse = new BResponse();
			optimizedResponse.setPersistId(responseId);
			resultsSerializer.deserializeResponse(optimizedResponse);
			RemoteSerializer.getRuseableInstance().externalizeResponse(optimizedResponse, MQuestConfiguration.uploadResponseTimestamp, dout);
	}

	public void serializeResult(String questionnaireId, int resultId, OutputStream dout) throws Exception
	{
			initResultsSerializer(questionnaireId, false);
			if (optimizedResult == null)
				optimizedResult = new BResult();
			optimizedResult.setPersistId(resultId);
			resultsSerializer.deserializeResult(optimizedResult);
			RemoteSerializer.getRuseableInstance().externalizeResult(optimizedResult, dout);
	}

	public void serializeResults(String questionnaireId, String mandator, OutputStream dout) throws Exception
	{
			initResultsSerializer(questionnaireId, false);
			// Writes the cached index as loaded or last changed through this object, not a fresh
			// read from the store.
			RemoteSerializer.getRuseableInstance().externalizeResults(results, dout);
	}


	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#getResult(int)
	 */
	public IBResult getResult(int resultPersistId)
	{
		// IllegalAccessError is an Error, not an Exception, so catch (Exception) blocks such as
		// those in this class do not intercept it.
		throw new IllegalAccessError("getResult by persist id not supported");
	}
	
	/**
	 * @see de.dalvorio.mQuest.base.dao.IResultsDAO#createResponseInstance(int)
	 */
	public IBResponse createResponseInstance(int resultPersistId)
	{
		return new BResponse();
	}

	public void syncResult(IBResult bResult, IBQuestionnaire questionnaire)
	{
		throw new IllegalAccessError("sync out of the results dao is not supported on this plattform");
	}

	public int getCompletedResultCount(String questionnaireId)
	{
		// TODO: Implement if needed
		return 0;
	}
	
	/**
	 * Example: resultIds [3, 5, 8], states {3→1, 5→2, 8→1} and resultStatus [1] give [3, 8]. The
	 * order follows resultIds, and ids without a state entry are skipped. A null or empty status
	 * list, or missing results, yields an empty array, never null.
	 */
	public int[] getResultIdsOfQuestionnaire(String questionnaireName, int[] resultStatus)
	{
		// get the questionnaire result
		IBResults resultsOfQuestionnaire = this.getResults(questionnaireName);
		
		Vector vec = new Vector();
		// check if this status was requested
		if (resultStatus != null && resultStatus.length > 0 && resultsOfQuestionnaire != null)
		{
			// get the results states
			int resultIds[] = resultsOfQuestionnaire.getResultIds();
			
			Hashtable resultsStats = resultsOfQuestionnaire.getResultsStates();

			if (resultsStats != null && resultIds != null && resultIds.length > 0)
			{
				for (int i = 0 ; i < resultIds.length; i++)
				{
					Integer resultId = (Integer) resultsStats.get(new Integer(resultIds[i]));
					if (resultId != null)
					{
						int status = resultId.intValue();
						
						for (int j = 0; j < resultStatus.length; j++)
							{ 
								if (status == resultStatus[j])
								{
									// The break stops at the first matching status, so an id is
									// added at most once even if resultStatus repeats a value.
									vec.addElement(new Integer(resultIds[i]));
									// found
									break;
								}
							}
					}
				}
			}
		}

		int foundResults[] = new int[vec.size()]; 
		for (int i = 0; i < vec.size(); i++)
		{
			foundResults[i] = ((Integer)vec.elementAt(i)).intValue();
		}
		return foundResults;
	}

	public int[] getResultIdListOfTask(String taskId, int[] statusTypes){
		// TODO: implement if needed
		return new int[0];
	}

	public int[] getResponseIdsOfResult(IBResult result){
		// Response persist ids are the values of the response map, so the keys are not consulted.
		int[] ids = DataStructUtil.hashtableValues2int(result.getResponseIds());
    	return ids;
	}

	public ResponseIdentifier[] getResponseIdentifierOfResult(IBResult result){
		Hashtable responseIds = result.getResponseIds();
		// A null or empty map yields null rather than an empty array, so callers must check for
		// null.
		if (responseIds != null && responseIds.size() > 0){
			ResponseIdentifier[] responseIdentifier = new ResponseIdentifier[responseIds.size()];
			Enumeration responseIdentifierKeys = responseIds.keys();
			int index = 0;
			while (responseIdentifierKeys.hasMoreElements()){
				String responseIdentifierKey = (String)responseIdentifierKeys.nextElement();
				responseIdentifier[index] = ResponseIdentifier.responseIdentifierFromString(responseIdentifierKey);
				index++;
			}
			return responseIdentifier;
		}
		return null;
	}

	public void deleteResult(String questionnaireId, int resultId, boolean deleteMediaResponses)
	{
		// the record stores hold no media responses (the media adaptor keeps those files)
		deleteResult(questionnaireId, resultId);
	}

	public IBMediaResponse createMediaResponse(String taskId, String questionnaireName, int resultId, String questionVarname, String fileName, String mimeType)
	{
		// Every media-response method in this group, through deleteMediaResponse with a timestamp,
		// throws IllegalStateException at once; media files are handled through
		// AbstractEnvAdaptorFactory.getMediaAdapter(), as in deleteResults.
		throw new IllegalStateException("Method createMediaResponse is not supported yet on JavaME plattform.");
	}

	public IBMediaResponse createMediaResponse(String taskId, String questionnaireName, int resultId, String questionVarname, String fileName, String mimeType, String timestamp)
	{
		throw new IllegalStateException("Method createMediaResponse is not supported yet on JavaME plattform.");
	}

	public IBMediaResponse getMediaResponse(int resultId, String questionVarname)
	{
		throw new IllegalStateException("Method getMediaResponse is not supported yet on JavaME plattform.");
	}

	public IBMediaResponse[] getMediaResponses(int resultId, int status)
	{
		throw new IllegalStateException("Method getMediaResponses is not supported yet on JavaME plattform.");
	}

	public IBMediaResponse[] getMediaResponsesWithStatus(int status)
	{
		throw new IllegalStateException("Method getMediaResponsesWithStatus is not supported yet on JavaME plattform.");
	}

	public void storeMediaResponse(IBMediaResponse mediaResponse)
	{
		throw new IllegalStateException("Method storeMediaResponse is not supported yet on JavaME plattform.");
	}

	public void deleteMediaResponse(int resultId, String questionVarname)
	{
		throw new IllegalStateException("Method deleteMediaResponse is not supported yet on JavaME plattform.");
	}

	public void deleteMediaResponses(int resultId)
	{
		throw new IllegalStateException("Method deleteMediaResponses is not supported yet on JavaME plattform.");
	}

	public void deleteMediaResponsesWithStatus(int status)
	{
		throw new IllegalStateException("Method deleteMediaResponsesWithStatus is not supported yet on JavaME plattform.");
	}

	public IBMediaResponse[] getMediaResponsesForQuestion(int resultId, String questionVarname)
	{
		throw new IllegalStateException("Method getMediaResponsesForQuestion is not supported yet on JavaME plattform.");
	}

	public void deleteMediaResponse(int resultId, String questionVarname, String timestamp)
	{
		throw new IllegalStateException("Method deleteMediaResponse is not supported yet on JavaME plattform.");
	}

	/**
	 * Reads the response from the results store of the questionnaire last opened here, as the sync
	 * does right after loading the response's result; null when none is open or it fails.
	 */
	public IBResponse getResponse(int responsePersistId)
	{
		try
		{
			IBResponse response = new BResponse();
			response.setPersistId(responsePersistId);
			resultsSerializer.deserializeResponse(response);
			return response;
		}
		catch (Exception e)
		{
			cat.error("Could not get response " + responsePersistId, e);
			return null;
		}
	}

	public void updateQuestioningTree(int resultPersistId, SortedHashtable questioningTree)
	{
		throw new IllegalStateException("Method getResponse(int) is not supported yet on JavaME plattform.");
	}

	public int[] getResultIdListOfTask(String taskId, int[] statusTypes, float maxQualifier){
		// no tasks on this platform, as in getResultIdListOfTask(String, int[])
		return new int[0];
	}

	/**
	 * Loads the result and returns its response to the question in the iteration, or null.
	 */
	public IBResponse getResponse(String questionnaireId, int resultId, long responseContextId, int responseQuestionId)
	{
		IBResult result = getResult(questionnaireId, resultId);
		return result == null ? null : getResponse(questionnaireId, result, responseContextId, responseQuestionId);
	}

	/**
	 * The responses of a result are not indexed by iteration on this platform.
	 */
	public ResponseIdentifier[] getResponseIdentifierOfIteration(int iterationId, int varnameId)
	{
		throw new IllegalStateException("Method getResponseIdentifierOfIteration is not supported on JavaME plattform.");
	}
}
