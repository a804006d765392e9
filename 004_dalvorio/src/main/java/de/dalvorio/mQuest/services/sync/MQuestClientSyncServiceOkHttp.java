/*
 * Declares the client's calls to the sync server. Each call returns the raw OkHttp Response and
 * declares IOException, so checking the status and parsing the body are left to the caller, who
 * must also close each Response. Every call except getServerMetaData takes a session token.
 * Uploads pass either typed transfer objects or ready-made RequestBody instances.
 */
package de.dalvorio.mQuest.services.sync;

import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.services.sync.to.ResultSyncTO;
import de.dalvorio.mQuest.services.sync.to.SimpleStringListContainer;
import de.dalvorio.mQuest.services.sync.to.wrapper.RideWrapper;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;

public interface MQuestClientSyncServiceOkHttp
{

	/*
	 * Headerinformationen für authentifzierte Requests 
	 */
	public static final String SESSION_TOKEN_HEADER_KEY = "SESSION_TOKEN";
	/**
	 * These carry the same names and values as in MQuestClientSyncService, so keep the two in
	 * step.
	 */
	public static final String APP_VERSION_INFO_HEADER_KEY = "APP_VERSION";

	Response getServerMetaData() throws IOException;
		
	Response getResultId(String sessionToken) throws IOException;
	
	/**
	 * This method and syncMediaResponse are the only two that take an app version string besides
	 * the session token.
	 */
	Response syncClientLog(RequestBody clientLog, String sessionToken, String appVersion) throws IOException;

	/**
	 * The question id, the type string and the body are passed separately, and the body can be any
	 * RequestBody the caller builds.
	 */
	Response syncMediaResponse(int  questionId, RequestBody mediaResponse, String sessionToken, String appVersion, String type) throws IOException;
	
	Response syncResult(String sessionToken, ResultSyncTO result) throws IOException;
	
	/**
	 * The three task status uploads share one shape: a token plus a SimpleStringListContainer of
	 * ids.
	 */
	Response synchronizeRejectedTasks(String sessionToken, SimpleStringListContainer taskIds) throws IOException;
	
	Response synchronizeCanceledTasks(String sessionToken, SimpleStringListContainer task) throws IOException;
	
	Response synchronizeExpiredTasks(String sessionToken, SimpleStringListContainer taskIds) throws IOException;
	
	Response synchronizeTasksOfUser(String sessionToken, String userIdentifier) throws IOException;
	
	Response synchronizeTasks(String sessionToken) throws IOException;
	
	Response getQuestionnaireByName(String sessionToken, String questionnaireName) throws IOException;
	
	Response getQuestionnaireInfoForQuestionnaire(String sessionToken, String questionnaireId) throws IOException;
	
	Response getQuestionnaireInfos(String sessionToken) throws IOException;
	
	Response getQuestionnaireAttachment(String sessionToken, String questionnaireName, String version, String attachmentName) throws IOException;
	
	Response getQuestionnaireAcl(String sessionToken, String questionnaireName, String version) throws IOException;
	
  Response getQuotaBaseValues(String sessionToken, String questionnaireId) throws IOException;
  
  Response syncReviewData(String sessionToken, ReviewTO[] reviewData) throws IOException;
  
  Response syncTrafficData(String sessionToken, String userId, RideWrapper ride) throws IOException;
	
  Response registerPush(String sessionToken, ClientPushRegistrationTO pushRegistration) throws IOException;
	
}
