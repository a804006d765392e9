/*
 * Declares persistence of interview results and their parts: result sets per questionnaire or
 * task, single results, responses, and media responses with a status. It also serialises results
 * and responses to an OutputStream and syncs a result against a remote questionnaire. Many
 * operations exist twice, once by id alone and once scoped by questionnaire reference.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.exception.DeleteResultsException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBMediaResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;

import java.io.OutputStream;

public interface IResultsDAO {
    public abstract String[] getResultsList();
    public abstract int[] getResultIdsOfQuestionnaire(String recentSelection, int[] personIds);
    /**
     * Takes user ids to narrow the result; the overload below adds a float maxqualifier.
     */
    public abstract int[] getResultIdListOfTask(String taskID, int[] userIds);
    public abstract int[] getResultIdListOfTask(String taskID, int[] userIds, float maxqualifier);
    public abstract IBResults createResults(String questionnaireName);
    public abstract IBResults getResults(String taskID);
    public abstract void storeResults(IBResults results);
    /**
     * Deletes several results in one call and is the only delete that declares
     * DeleteResultsException; the single-result delete below also offers a force flag.
     */
    public abstract void deleteResults(final String questionnaireName, int[] resultsWithoutMarshaller, boolean force) throws DeleteResultsException;
    public abstract void deleteResult(String questionnaireName, int resultId);
    public abstract IBResult getOptimizedResult(String taskId, int resultId);
    public abstract IBResult getResult(int resultId);
    public abstract IBResponse getResponse(int responseId);
    public abstract int[] getResponseIdsOfResult(IBResult result);
    public abstract void cleanUp();

    /**
     * The only method declaring MQuestBusinessException; it needs both the local result and the
     * remote questionnaire.
     */
    public void syncResult(IBResult result, IBQuestionnaire remoteQnnaire) throws MQuestBusinessException;

    /**
     * The serialise methods write to an OutputStream supplied by the caller and declare a general
     * Exception.
     */
    public void serializeResults(String filename, final String taskId, OutputStream out) throws Exception;

    public void serializeResult(final String questionnaireREF, final int resultId, OutputStream out) throws Exception;

    public void serializeResponse(String questionnaireREF, int reponseID, OutputStream out) throws Exception;
    public int getCompletedResultCount(String taskId);

    public abstract IBResult createResult(String questionnaireREF);
    public abstract void storeResult(IBResult result, String questionnaireREF);
    public abstract void updateQuestioningTree(int resultId, SortedHashtable qningTree);
    public abstract IBResult getResult(String questionnaireREF, int resultId);
    public abstract void deleteResult(String questionnaireREF, int resultId, boolean force);
    /**
     * Takes only a variable id, unlike createResponse below, which also needs the questionnaire,
     * the result and an iteration.
     */
    public abstract IBResponse createResponseInstance(int varnameId);
    /**
     * A response is addressed by result, long varnameId and int iteration; the create, store,
     * delete and get methods below use that same triple.
     */
    public abstract IBResponse createResponse(String questionnaireREF, IBResult result, long varnameId, int iteration);

    public abstract void storeResponse(IBResult result, IBResponse response, String questionnaireREF);
    public abstract void deleteResponse(String questionnaireREF, IBResult result, long varnameId, int iteration);
    public abstract IBResponse getResponse(String questionnaireREF, IBResult result, long varnameId, int iteration);

    public abstract IBResponse getResponse(String questionnaireREF, int resultId, long varnameId, int iteration);

    /**
     * Returns identifiers rather than loaded responses, either for a whole result or for one
     * iteration and variable id.
     */
    public abstract ResponseIdentifier[] getResponseIdentifierOfResult(IBResult result);

    public abstract ResponseIdentifier[] getResponseIdentifierOfIteration(int iterationId, int varnameId);
    
    public IBMediaResponse createMediaResponse(String questionnaire, String varname, int resultId, String mediaId, String filename, String mimeType);
    /**
     * Same as the overload above, plus a campaignId.
     */
    public IBMediaResponse createMediaResponse(String questionnaire, String varname, int resultId, String mediaId, String filename, String mimeType, String campaignId);
    public IBMediaResponse getMediaResponse(int resultId, String mediaId);
    public IBMediaResponse[] getMediaResponsesForQuestion(int resultId, String varnameREF);
    public IBMediaResponse[] getMediaResponses(int resultId, int iteration);
    /**
     * Status is a plain int; deleteMediaResponsesWithStatus takes the same kind of value.
     */
    public IBMediaResponse[] getMediaResponsesWithStatus(int status);
    public void storeMediaResponse(IBMediaResponse mediaResponse);
    public void deleteMediaResponse(int resultId, String mediaId);
    public void deleteMediaResponse(int resultId, String mediaId, String oldFileName);
    public void deleteMediaResponses(int resultId);
    public void deleteMediaResponsesWithStatus(int status);

}
