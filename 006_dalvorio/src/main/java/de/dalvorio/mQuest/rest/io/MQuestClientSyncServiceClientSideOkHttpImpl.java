/*
 * Sends each sync operation as one blocking OkHttp request built through RestSyncClient, which
 * supplies the configured client and a request builder for a relative path. Most paths begin with
 * the API version passed in, followed by an operation name and any path parameters. GET calls
 * fetch data; POST calls carry either a caller-supplied body or a transfer object turned into JSON
 * by Jackson. Each method returns the raw Response without checking its status, so the caller
 * handles error codes and must close the response. close() releases idle pooled connections once
 * the service is no longer needed.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.services.sync.MQuestClientSyncServiceOkHttp;
import de.dalvorio.mQuest.services.sync.to.ResultSyncTO;
import de.dalvorio.mQuest.services.sync.to.SimpleStringListContainer;
import de.dalvorio.mQuest.services.sync.to.wrapper.RideWrapper;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.codehaus.jackson.map.ObjectMapper;

public class MQuestClientSyncServiceClientSideOkHttpImpl implements MQuestClientSyncServiceOkHttp {

	private RestSyncClient restSyncClient;

	private static final String URL_SEPARATOR = "/";

	/**
	 * All credentials and server settings are passed straight to RestSyncClient; an IOException it
	 * raises aborts construction.
	 */
	public MQuestClientSyncServiceClientSideOkHttpImpl(int timeout, String serverAddress, String username,
			String mandator, String password, String selectedProfile, String protocol,
			String sessionToken, String participationKey) throws IOException {
		this.restSyncClient = new RestSyncClient(timeout, serverAddress, username, mandator, password,
				selectedProfile, protocol, sessionToken, participationKey);
	}

	public Response getServerMetaData() throws IOException {
		// Unlike the other calls, this path has no API version prefix.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient("getServerMetadata");
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response getResultId(final String apiVersion) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/resultId");
		// No method is set on the builder, and OkHttp's builder defaults to GET.
		Request requestForHttpClient = requestBuilderForHttpClient.build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	/**
	 * URLEncoder applies form encoding, which turns a space into "+". In a URL path a "+" is a
	 * literal plus, so it is replaced by "%20"; for example "My Device" becomes "My%20Device".
	 */
	public Response syncClientLog(RequestBody formData, final String apiVersion,
			final String deviceName) throws IOException {
		// The device name is one path segment, so its reserved characters (such as the emulator's "[... / ...]") are escaped.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncClientLog/"
				+ java.net.URLEncoder.encode(deviceName, "UTF-8").replace("+", "%20"));
		Request requestForHttpClient = requestBuilderForHttpClient.post(formData).build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response syncMediaResponse(int fileSize, RequestBody formData, final String apiVersion,
			final String fileName, final String qnnaireName) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncMediaResponse/" + qnnaireName + URL_SEPARATOR + fileName);
		// The file size travels as a decimal header separate from the posted body; for example
		// 2048 is sent as "media-file-size: 2048".
		requestBuilderForHttpClient.addHeader("media-file-size", String.valueOf(fileSize));
		Request requestForHttpClient = requestBuilderForHttpClient.post(formData).build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	public Response syncResult(final String apiVersion, ResultSyncTO resultSyncTo) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncResult");
		// The transfer object is serialized before the request is built, so a Jackson mapping
		// error surfaces as an IOException and no request is sent.
		String json = getObjectAsJsonString(resultSyncTo);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return	restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response synchronizeRejectedTasks(final String apiVersion, SimpleStringListContainer rejectedTaskIds) throws IOException {
		// The trailing slash is sent exactly as written. The rejected, canceled and expired task
		// calls differ only in this path and share the same JSON POST pattern.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncRejectedTasks/");
		String json = getObjectAsJsonString(rejectedTaskIds);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response synchronizeCanceledTasks(final String apiVersion, SimpleStringListContainer canceledTaskIds) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncCanceledTasks/");
		String json = getObjectAsJsonString(canceledTaskIds);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response synchronizeExpiredTasks(final String apiVersion, SimpleStringListContainer expiredTaskIds) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncExpiredTasks/");
		String json = getObjectAsJsonString(expiredTaskIds);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	@Deprecated
	public Response synchronizeTasksOfUser(final String apiVersion, final String username) throws IOException {
		// The user name is appended as its own path segment, and the request carries no body.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/tasksOfUser/" + username);
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response synchronizeTasks(final String apiVersion) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/tasks/");
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response getQuestionnaireByName(final String apiVersion, final String qnnaireName) throws IOException {
		// The questionnaire name becomes the last path segment. The questionnaireInfo and
		// questionnaireInfos calls below follow the same GET pattern, the latter without a name.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/questionnaire/" + qnnaireName);
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	public Response getQuestionnaireInfoForQuestionnaire(final String apiVersion, final String qnnaireName) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/questionnaireInfo/" + qnnaireName);
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	public Response getQuestionnaireInfos(final String apiVersion) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/questionnaireInfos/");
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response getQuestionnaireAttachment(String apiVersion, String projectId, String attachmentType,
			String attachmentName)  throws IOException {
		// Project id, attachment type and attachment name form three successive path segments
		// after /attachments/.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/attachments/" + projectId + "/" + attachmentType + "/" + attachmentName);
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	public Response getQuestionnaireAcl(String apiVersion, String questionnaireName, String aclName)
			throws IOException {

		// Questionnaire name and ACL name form two successive path segments after /acls/.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/acls/" + questionnaireName + "/" + aclName);
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	public Response getQuotaBaseValues(String apiVersion, String questionnaireName) throws IOException {
		// Quota base values are fetched with a GET under the questionnaire's name.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/quotas/" + questionnaireName);
		Request requestForHttpClient = requestBuilderForHttpClient.get().build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	public Response syncTrafficData(String apiVersion, String qnnaireName, RideWrapper trafficData) throws IOException {
		// The traffic data wrapper is posted as JSON under a path ending in the questionnaire
		// name.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncTrafficData/" + qnnaireName);
		String json = getObjectAsJsonString(trafficData);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response registerPush(String apiVersion, ClientPushRegistrationTO registrationTO)
			throws IOException {
		// The registration object is posted as JSON to the push registry path.
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/push/registry/");
		String json = getObjectAsJsonString(registrationTO);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}

	public Response syncReviewData(String apiVersion, ReviewTO[] reviewData) throws IOException {
		Request.Builder requestBuilderForHttpClient = restSyncClient.getRequestBuilderForHttpClient(apiVersion + "/syncReviewData/");
		// Jackson serializes the ReviewTO array as a JSON array of objects.
		String json = getObjectAsJsonString(reviewData);
		RequestBody requestBody = RequestBody.create(RestSyncClient.MEDIA_TYPE_JSON, json);
		Request requestForHttpClient = requestBuilderForHttpClient.post(requestBody).build();
		return restSyncClient.getOkHttpClient().newCall(requestForHttpClient).execute();
	}
	
	/**
	 * Call this method to cleanup all the resources used by OKHTTP.
	 */
	public void close() {
		// evictAll closes idle pooled connections; connections still in use are left open by this
		// call.
		restSyncClient.getOkHttpClient().connectionPool().evictAll();
	}

	private String getObjectAsJsonString(Object transferObject) throws IOException {
		// make json string
    	ObjectMapper mapper = new ObjectMapper();
        // A new ObjectMapper is created for every call, so no mapper configuration carries over
        // between requests.
        String json = mapper.writeValueAsString(transferObject);
		return json;
	}

}
