/*
 * Static helpers shared by the sync REST code: they build the service gateway URL from stored
 * properties, compare the server's reported API level to choose endpoint versions or demand the
 * legacy socket service, and translate failures into service exceptions. Server capabilities
 * arrive as a string map whose currentApiLevel, isFullMandatorSyncEnabled and serverMessage
 * entries are read here. Other helpers escape credentials, map task ids, report progress to an
 * optional callback, remove local attachments the server no longer lists, and compose the
 * User-Agent value that RestSyncClient caches.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.attachments.AttachmentMetaData;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.exception.CXNetException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceExceptionHandler;
import de.dalvorio.mQuest.base.businesslogic.exception.UseLegacySocketSyncServiceException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.services.sync.SmartClientSyncResponseConstants;
import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

@SuppressWarnings("unchecked")
public class SyncProxyControl {

	/**
	 * Used both to send the token and to read a renewed one from responses, so both directions
	 * rely on this one header name.
	 */
	protected static final String SESSION_TOKEN_HEADER_KEY = "SESSION_TOKEN";
	protected static final String APP_VERSION_INFO_HEADER_KEY = "APP_VERSION";
	protected static final String AUTHORIZATION_HEADER_KEY = "Authorization";
	protected static final String USER_AGENT_HEADER_KEY = "User-Agent";

	/**
	 * Progress type whose label gets a second "n/total" line in updateLoadQuestionnaireProgress.
	 */
	protected static final int ATTACHMENTS_PROGRESS = 103;
	/**
	 * Resolved once when the class loads.
	 */
	protected static final String loadAttachmentProgressLabel = I18NTexts
			.getI18NText("SYNC_WAIT_LOAD_QNNAIRE_ATTACHMENT");
	protected static final int DEFAULT_HTTP_PORT = 80;
	protected static final int DEFAULT_HTTPS_PORT = 443;
	protected static final String SERVICE_GATEWAY_PATH = "ServiceGateway";
	protected static final String NO_SSL_URL_PREFIX = "http";
	protected static final String SSL_URL_PREFIX = "https";
	/**
	 * Group 1 is an optional scheme, group 2 the host up to the first '/', group 3 the remaining
	 * path without a trailing '/'.
	 */
	protected static final Pattern serverAddressPattern = Pattern
			.compile("^(.*://)?([^/]*)(.*?)?/?$");
	protected static final int SOCKET_TIMEOUT = 30000;
	protected static final String SERVER_METADATA_CURRENT_API_LEVEL_KEY = "currentApiLevel";
	protected static final String PARTICIPATION_KEY_PARAM = "participation-key";
	private static final String AT_CHARACTER_ESCAPED = "&#64;";

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(SyncProxyControl.class.getName());

	protected static String getServerAddress(IMQuestPropertiesDAO propDAO)
			throws MQuestServiceException {
		String serverAddress = propDAO.getServiceGatewayHost();
		Matcher serverAddressMatcher = serverAddressPattern
				.matcher(serverAddress);
		if (serverAddressMatcher.find()) {
			String protocol;
			String portPostfix;
			if (propDAO.isSSLEnabled()) {
				protocol = SSL_URL_PREFIX;
				// The port is omitted only when it is the scheme's default: SSL on 443 gives no
				// suffix, SSL on 8443 gives ":8443".
				portPostfix = propDAO.getServiceGatewayPort() == DEFAULT_HTTPS_PORT ? ""
						: ":" + propDAO.getServiceGatewayPort();
			} else {
				protocol = NO_SSL_URL_PREFIX;
				portPostfix = propDAO.getServiceGatewayPort() == DEFAULT_HTTP_PORT ? ""
						: ":" + propDAO.getServiceGatewayPort();
			}
			serverAddress = serverAddressMatcher.replaceAll(protocol
					+ "://$2" + portPostfix + "$3/" + SERVICE_GATEWAY_PATH);
		} else {
			throw MQuestServiceExceptionHandler.handleCxNetException(
					CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION, -1, null, -1);
		}
		return serverAddress;
	}

	protected static void checkServerCompatibility(
			Map<String, String> serverMetaData) throws MQuestServiceException {
		// A server reporting a level below v920 raises UseLegacySocketSyncServiceException rather
		// than a connection error.
		if (!isApiLevelCompatibleWithServer(
				"v920", serverMetaData)) {
			throw new UseLegacySocketSyncServiceException();
		}
	}

	/**
	 * Every path ends in a throw. Branch order matters because IllegalArgumentException is itself
	 * a RuntimeException and must be matched before the cause-based RuntimeException checks.
	 */
	protected static void handleError(Throwable e) throws MQuestServiceException {

		// Exceptions that are already service exceptions pass through unchanged.
		if (e instanceof MQuestServiceException) {
			throw (MQuestServiceException) e;
		} else if (e instanceof MQuestClientRestProxyException) {
			MQuestClientRestProxyException restProxyException = (MQuestClientRestProxyException) e;
			int statusCode = restProxyException.getStatusCode();
			logger.error("Error during synchronization - HTTP-Code: " + statusCode);
			// 403 and an invalid login in a 202 body both report detail code 2018.
			switch (statusCode) {
			case 403:
				throw MQuestServiceExceptionHandler
						.handleCxNetException(
								CXNetException.CXEX_SERVICE_FAILED, 2018,
								null, -1);
			// For 202 the body's response code decides; an unknown code is passed on as the detail
			// code itself.
			case 202:
				MQuestClientResponse entity = restProxyException
						.getEntity();
				if (entity != null) {
					switch (entity.getCode()) {
					case SmartClientSyncResponseConstants.SYNC_SERVICE_API_INCOMPATIBILITY:
						throw MQuestServiceExceptionHandler
								.handleCxNetException(
										CXNetException.CXEX_SERVICE_FAILED,
										2025,
										null, -1);
					case SmartClientSyncResponseConstants.SYNC_SERVICE_UNKNOWN_ERROR:
						throw MQuestServiceExceptionHandler
								.handleCxNetException(
										CXNetException.CXEX_SERVICE_FAILED,
										-1, null, -1);
					case SmartClientSyncResponseConstants.SYNC_SERVICE_LOGIN_INVALID:
						throw MQuestServiceExceptionHandler
								.handleCxNetException(
										CXNetException.CXEX_SERVICE_FAILED,
										2018, null, -1);
					default:
						throw MQuestServiceExceptionHandler
								.handleCxNetException(
										CXNetException.CXEX_SERVICE_FAILED,
										entity.getCode(), null, -1);
					}
				}
				// A 202 without a body leaves the switch and falls through to the generic failure
				// with code 2003 at the end.
				break;
			case 408:
				throw MQuestServiceExceptionHandler.handleCxNetException(
						CXNetException.CXEX_CONNECTION_TIMEOUT, -1, null,
						-1);
			default:
				throw MQuestServiceExceptionHandler.handleCxNetException(
						CXNetException.CXEX_CONNECTION_BROKEN,
						statusCode, null, -1);
			}
		} else if (e instanceof IllegalArgumentException) {
			throw MQuestServiceExceptionHandler.handleCxNetException(
					CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION, -1, null, -1);
		} else if (e instanceof RuntimeException) {
			// Only the cause is inspected, so a wrapped timeout, socket or SSL error is reported
			// as such; any other cause counts as a failed connection.
			RuntimeException runtimeException = (RuntimeException) e;
			if (runtimeException.getCause() instanceof SocketTimeoutException) {
				throw MQuestServiceExceptionHandler.handleCxNetException(
						CXNetException.CXEX_CONNECTION_TIMEOUT, -1, null,
						-1);
			} else if (runtimeException.getCause() instanceof SocketException) {
				throw MQuestServiceExceptionHandler.handleCxNetException(
						CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION, -1, null, -1);
			} else if (runtimeException.getCause() instanceof SSLException) {
				throw MQuestServiceExceptionHandler.handleCxNetException(
						CXNetException.CXEX_SSL_ERROR, -1,
						null, -1);
			} else {
				throw MQuestServiceExceptionHandler.handleCxNetException(
						CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION, -1, null, -1);
			}

		} else if (e instanceof IOException) {
			// An IOException that reached here unwrapped, including an SSLException, is reported
			// as a broken connection.
			throw MQuestServiceExceptionHandler.handleCxNetException(
					CXNetException.CXEX_CONNECTION_BROKEN, -1, null, -1);
		}
		// Reached by any other Throwable and by a 202 without a body.
		throw MQuestServiceExceptionHandler
				.handleCxNetException(
						CXNetException.CXEX_SERVICE_FAILED,
						2003, null,
						-1);
	}

	protected static String getApiForGetQuestionnaireByName(
			Map<String, String> serverMetaData) {
		// Tests run from the oldest threshold up, so the first one the server falls short of picks
		// the version; a server at exactly v920 passes the v910 and v920 tests and gets v920.
		if (isServerApiLevelOlderThan("v910",
				serverMetaData)) {
			return "v900";
		} else if (isServerApiLevelOlderThan(
				"v920", serverMetaData)) {
			return "v910";
		} else if (isServerApiLevelOlderThan(
				"v1010", serverMetaData)) {
			return "v920";
		} else {
			return "v1010";
		}
	}

	/**
	 * Every '@' becomes "&#64;", so "a@b" gives "a&#64;b". A null input stays null.
	 */
	protected static String escapeAtCharacter(String s) {
		String result = null;
		if (s != null) {
			// Needed because RestSyncClient joins username and mandator with a literal '@'.
			result = s.replace("@", AT_CHARACTER_ESCAPED);
		}
		return result;
	}

	protected static boolean isApiLevelCompatibleWithServer(String apiLevel,
			Map<String, String> serverMetaData) {
		APILevel apiLevelToCheck = new APILevel(apiLevel);
		APILevel serverAPILevel = new APILevel(
				serverMetaData.get(SERVER_METADATA_CURRENT_API_LEVEL_KEY));
		// Equal levels count as compatible; the server's level comes from the currentApiLevel
		// entry.
		return serverAPILevel.compareTo(apiLevelToCheck) >= 0;
	}

	protected static String getApiForGetQuestionnaireInfo(
			Map<String, String> serverMetaData) {
		// This call has no step between v900 and v1010: any server below v1010 gets v900.
		if (isServerApiLevelOlderThan("v1010",
				serverMetaData)) {
			return "v900";
		} else {
			return "v1010";
		}
	}

	protected static boolean isServerApiLevelOlderThan(String apiLevel,
			Map<String, String> serverMetaData) {
		APILevel serverAPILevel = new APILevel(
				serverMetaData.get(SERVER_METADATA_CURRENT_API_LEVEL_KEY));
		APILevel apiLevelToCheck = new APILevel(apiLevel);
		// Strict comparison, the exact opposite of isApiLevelCompatibleWithServer for the same
		// inputs.
		return serverAPILevel.compareTo(apiLevelToCheck) < 0;
	}

	protected static String getServerSideTaskId(String taskId) {
		// Every '/' becomes '@', e.g. "a/b/c" gives "a@b@c".
		String serverSideTaskId = taskId.replace("/", "@");
		return serverSideTaskId;
	}

	protected static boolean isSyncAllMandatorQnnairesEnabled(
			Map<String, String> serverMetaData) throws MQuestServiceException {

		String fullMandatorSyncEnabled = serverMetaData
				.get("isFullMandatorSyncEnabled");
		// A missing entry means disabled; parseBoolean accepts only "true" in any letter case, so
		// "yes" or "1" also mean disabled.
		return fullMandatorSyncEnabled == null ? false : Boolean
				.parseBoolean(fullMandatorSyncEnabled);
	}

	protected static String getServerMessage(Map<String, String> serverMetaData) {
		return serverMetaData.get("serverMessage");
	}

	protected static void updateLoadQuestionnaireProgress(
			IProgressCallbackClient progressCallback, int progressType,
			int currentProgress, int completeProgress) {
		// A null callback is allowed and turns the update into a no-op.
		if (progressCallback != null) {
			// Shown one-based: currentProgress 0 with completeProgress 5 reads "1/5"; progress
			// types other than attachments set no label.
			String progressLabel = (currentProgress + 1) + "/"
					+ completeProgress;
			switch (progressType) {
			case ATTACHMENTS_PROGRESS:
				progressCallback.setWaitLabel(loadAttachmentProgressLabel
						+ "\n" + progressLabel);
				break;
			}
		}
	}

	protected static void updateProgress(
			IProgressCallbackClient progressCallback, String progressLabel) {
		if (progressCallback != null) {
			progressCallback.setWaitLabel(progressLabel);
		}
	}

	// all attachments that are not returned as attachmentInfoContainers
	// need to be deleted.
	protected static void deleteAttachments(String questionnaireName,
			Map<String, AttachmentMetaData> existingAttachmentsMetaData,
			List loadedAttachments) throws MQuestServiceException {
		IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory
				.getInstance().getQnnaireDAO();
		IAutoCompletionDAO aclDao = AbstractQuestioningBaseFactory
				.getInstance().getAutoCompeletionDAO();
		// Works on a copy so the caller's map is left unchanged. Keys must be attachment names,
		// since removal uses AttachmentInfoContainer.getName(); whatever remains after the loop is
		// deleted.
		Map<String, AttachmentMetaData> attachmentsToDelete = new HashMap<String, AttachmentMetaData>();
		attachmentsToDelete.putAll(existingAttachmentsMetaData);
		Iterator attachmentItr = loadedAttachments.iterator();
		while (attachmentItr.hasNext()) {
			AttachmentInfoContainer attachmentContainer = (AttachmentInfoContainer) attachmentItr
					.next();
			attachmentsToDelete.remove(attachmentContainer.getName());
		}

		IMQuestTransactionManager transactionManager = AbstractQuestioningBaseFactory
				.getInstance().getMQuestTransactionManager();
		for (AttachmentMetaData attachmentToDelete : attachmentsToDelete
				.values()) {
			// each deletion runs in its own transaction
			try {
				// If any step throws, setTransactionSuccessful is skipped, endTransaction still
				// runs, and the exception ends the loop, so later attachments in the map are not
				// deleted.
				transactionManager.startTansaction();
				String attachmentName = attachmentToDelete
						.getName();
				qnnaireDAO.deleteQuestionnaireAttachmentMetaData(questionnaireName,
						attachmentName);
				// Attachments of type "acl" are removed through the autocompletion DAO; all others
				// are removed as files through the attachment file adaptor.
				if ("acl"
						.equals(attachmentToDelete.getType())) {
					aclDao.deleteAcl(questionnaireName,
							attachmentName);

				} else {
					AbstractEnvAdaptorFactory
							.getAttachmentFileAdaptor()
							.deleteExistingQuestionnaireAttachment(
									questionnaireName,
									attachmentName);
				}
				transactionManager.setTransactionSuccessful();
			} finally {
				transactionManager.endTransaction();
			}
		}
	}

	/**
	 * User-Agent Header delivers browser or application information. For mQuest
	 * the format is
	 * "mQuest/<applBuildNumber>(<DeviceType>; Android <OSVersion>)"
	 * 
	 * @return User-Agent Header
	 */
	public static String getUserAgentHeader() {

		// Queried on every call; build number 123, device type "Tablet" and OS version "10" give
		// "mQuest/123(Tablet; Android 10)", with no space before the parenthesis.
		String deviceType = AbstractEnvAdaptorFactory.getInstance()
				.getDeviceType();
		String osVersion = AbstractEnvAdaptorFactory.getInstance()
				.getOSVersion();
		return "mQuest/" + MQuestVersionStrings.applBuildNumber + "("
				+ deviceType + "; Android " + osVersion + ")";
	}
}
