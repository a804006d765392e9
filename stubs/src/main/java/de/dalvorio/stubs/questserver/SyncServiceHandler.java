// Stand-in for the Quest server's REST sync service (ServiceGateway/SyncService), which is not part of
// this code base: answers 006's REST sync client in the JSON it reads, on the state the store keeps.
package de.dalvorio.stubs.questserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.services.sync.MQuestClientSyncService;
import de.dalvorio.mQuest.services.sync.SmartClientSyncResponseConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Serves <code>.../SyncService/getServerMetadata</code> and <code>.../SyncService/{api}/{call}/...</code>
 * for the calls listed in {@link #handle(HttpExchange)}. Callers authenticate with Basic
 * <code>user@mandator:password</code>. Answers are <code>{"code":1001,"content":...}</code>; a refused call
 * answers another code with an HTTP error status.
 */
public class SyncServiceHandler implements HttpHandler {

	/** The response code the client takes for success */
	static final int CODE_OK = SmartClientSyncResponseConstants.SYNC_SERVICE_OK;

	/** The API level this stand-in declares; the client picks its calls by it */
	static final String API_LEVEL = MQuestClientSyncService.SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V1135;

	private static final String AT_ESCAPED = "&#64;";

	private final QuestServerStore store;
	private final ObjectMapper mapper = new ObjectMapper();

	/** Whether the server metadata tells the clients to download each questionnaire of their mandator they lack */
	private boolean fullMandatorSync;

	public SyncServiceHandler(QuestServerStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String[] segments = path.substring(path.indexOf("/SyncService/") + "/SyncService/".length()).split("/");
			if ("getServerMetadata".equals(segments[0])) {
				Map<String, String> metaData = new HashMap<String, String>();
				metaData.put("currentApiLevel", API_LEVEL);
				metaData.put("isFullMandatorSyncEnabled", String.valueOf(fullMandatorSync));
				answer(exchange, 200, CODE_OK, metaData);
				return;
			}
			String[] user = authenticate(exchange, store);
			if (user == null) {
				answer(exchange, 401, QSErrorKeys.LOGIN_ERROR.getKey(), null);
				return;
			}
			String mandator = user[1];
			String call = segments.length > 1 ? segments[1] : "";
			switch (call) {
			case "questionnaireInfos":
				List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
				for (String name : store.getQuestionnaireNames(mandator)) {
					Map<String, Object> info = info(mandator, name);
					if (info != null) {
						infos.add(info);
					}
				}
				answer(exchange, 200, CODE_OK, infos);
				break;
			case "questionnaireInfo":
				// no content for a questionnaire the server does not keep: the client's sync then removes it from the device, unless it holds results
				answer(exchange, 200, CODE_OK, info(mandator, segments[2]));
				break;
			case "questionnaire":
				QuestionnaireEntity head = store.getQuestionnaire(mandator, segments[2], store.getHeadVersion(mandator, segments[2]));
				answer(exchange, head == null ? 404 : 200, head == null ? QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST.getKey() : CODE_OK,
						head == null ? null : SyncQuestionnaireBuilder.toJson(head));
				break;
			case "attachments":
				// questionnaire attachments; the stand-in keeps no tasks, so it has no task attachments
				QuestionnaireEntity owner = store.getQuestionnaire(mandator, segments[2], store.getHeadVersion(mandator, segments[2]));
				byte[] attachment = owner == null ? null : SyncQuestionnaireBuilder.attachment(owner, segments[3], segments[4]);
				if (attachment == null) {
					answer(exchange, 404, 1003, "no attachment " + segments[3] + "/" + segments[4]);
				} else {
					exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
					exchange.sendResponseHeaders(200, attachment.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(attachment);
					}
				}
				break;
			case "quotas":
				List<?> quotas = SessionFacadeHandler.quotaBaseValues(store, mandator, segments[2]);
				answer(exchange, quotas == null ? 404 : 200, quotas == null ? QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST.getKey() : CODE_OK, quotas);
				break;
			case "resultId":
				answer(exchange, 200, CODE_OK, store.nextResultId(mandator));
				break;
			case "syncResult":
				byte[] result = readBody(exchange);
				Map<?, ?> resultTO = mapper.readValue(result, Map.class);
				store.storeResult(mandator, String.valueOf(resultTO.get("questionnaireId")), result);
				answer(exchange, 200, CODE_OK, null);
				break;
			case "syncMediaResponse":
				store.storeMedia(mandator, segments[2], segments[3], readFilePart(exchange));
				answer(exchange, 200, CODE_OK, null);
				break;
			case "syncClientLog":
				store.storeClientLog(mandator, segments[2], readFilePart(exchange));
				answer(exchange, 200, CODE_OK, null);
				break;
			case "syncReviewData":
				// the client deletes the reviews whose ids come back
				byte[] reviews = readBody(exchange);
				store.storeReviewData(mandator, reviews);
				List<Integer> reviewIds = new ArrayList<Integer>();
				for (Object review : mapper.readValue(reviews, List.class)) {
					reviewIds.add(((Number) ((Map<?, ?>) review).get("id")).intValue());
				}
				answer(exchange, 200, CODE_OK, reviewIds);
				break;
			case "push":
				// push/registry: the stand-in sends no pushes, it keeps the registration
				store.storePushRegistration(mandator, readBody(exchange));
				answer(exchange, 200, CODE_OK, null);
				break;
			case "syncTrafficData":
				store.storeRide(mandator, segments[2], readBody(exchange));
				answer(exchange, 200, CODE_OK, null);
				break;
			default:
				answer(exchange, 404, QSErrorKeys.UNSPECIFIED_ERROR.getKey(), "The Quest server stand-in does not serve " + call);
			}
		} catch (RuntimeException | MessagingException | IOException e) {
			answer(exchange, 500, QSErrorKeys.UNSPECIFIED_ERROR.getKey(), String.valueOf(e));
		}
	}

	private Map<String, Object> info(String mandator, String name) {
		QuestionnaireEntity head = store.getQuestionnaire(mandator, name, store.getHeadVersion(mandator, name));
		if (head == null) {
			return null;
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("name", head.getName());
		info.put("version", head.getVersion());
		info.put("attachmentMetaData", Collections.emptyList());
		return info;
	}

	/** @return user and mandator of a call with Basic <code>user@mandator</code> and its password, else null */
	static String[] authenticate(HttpExchange exchange, QuestServerStore store) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		int at = credentials.indexOf('@');
		if (colon < 0 || at < 0 || at > colon) {
			return null;
		}
		String user = credentials.substring(0, at).replace(AT_ESCAPED, "@");
		String mandator = credentials.substring(at + 1, colon).replace(AT_ESCAPED, "@");
		return store.checkPassword(mandator, user, credentials.substring(colon + 1)) ? new String[] { user, mandator } : null;
	}

	void setFullMandatorSync(boolean fullMandatorSync) {
		this.fullMandatorSync = fullMandatorSync;
	}

	/** @return the content of the file that comes as the one part of a multipart form */
	private static byte[] readFilePart(HttpExchange exchange) throws IOException, MessagingException {
		MimeMultipart form = new MimeMultipart(new ByteArrayDataSource(readBody(exchange), exchange.getRequestHeaders().getFirst("Content-Type")));
		try (InputStream file = form.getBodyPart(0).getInputStream()) {
			return IOUtils.toByteArray(file);
		}
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return IOUtils.toByteArray(in);
		}
	}

	private void answer(HttpExchange exchange, int status, int code, Object content) throws IOException {
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("code", code);
		if (code != CODE_OK && content instanceof String) {
			response.put("message", content);
		} else {
			response.put("content", content);
		}
		byte[] body = mapper.writeValueAsBytes(response);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
