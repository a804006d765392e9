// Stand-in for the Quest server's legacy service gateway servlet (ServiceGateway/servlet/ServletAdaptor),
// which is not part of this code base: answers the services the admin calls through 003's
// ServiceManager/BaseConnectionManager (providing a questionnaire for client download, listing and
// removing providings, downloading a questionnaire as the clients store it, downloading media, SMS
// invitations, which it records instead of sending, the server side SPSS export), on the state the store keeps.
package de.dalvorio.stubs.questserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.dalvorio.mQuest.base.QuestionnaireResultTableData;
import de.dalvorio.mQuest.base.ResultSyncSource;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningStreamHelper;
import de.dalvorio.mQuest.j2se.transformation.TransformationHelper;
import de.dalvorio.mQuest.mese.services.QuestServicesErrorCodes;
import de.dalvorio.mQuest.questCore.transfer.ProvidedQnnaireTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The service is named by the header <code>serviceIdentifier</code>; the caller by the headers
 * <code>Mandator</code>, <code>username</code> and <code>password</code>. A refused call answers 200 with
 * the headers <code>error=1</code>, <code>errorId</code> and <code>errorDetail</code>, as the client reads them.
 */
public class ServletAdaptorHandler implements HttpHandler {

	private static final String SERVICES = "de.dalvorio.mQuest.services.";

	/** Error number the admin reads as "providing name not unique for this questionnaire" */
	static final int ERROR_PROVIDING_NAME_NOT_UNIQUE = 2069;
	static final int ERROR_LOGIN = QuestServicesErrorCodes.UNKNOWN_USER;
	static final int ERROR_NO_SUCH_QUESTIONNAIRE = QuestServicesErrorCodes.QUESTIONNAIRE_DOES_NOT_EXIST;
	static final int ERROR_NO_SUCH_MEDIA = QuestServicesErrorCodes.STREAM_IO_ERROR;
	static final int ERROR_EXPORT_FAILED = QuestServicesErrorCodes.SERVER_EXPORT_ERROR;
	static final int ERROR_NOT_SERVED = 9999;

	private final QuestServerStore store;

	public ServletAdaptorHandler(QuestServerStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String service = String.valueOf(exchange.getRequestHeaders().getFirst("serviceIdentifier"));
		String mandator = exchange.getRequestHeaders().getFirst("Mandator");
		byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
		if (mandator == null || !store.checkPassword(mandator, exchange.getRequestHeaders().getFirst("username"),
				exchange.getRequestHeaders().getFirst("password"))) {
			error(exchange, ERROR_LOGIN, "login refused");
			return;
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(answer);
		switch (service.startsWith(SERVICES) ? service.substring(SERVICES.length()) : service) {
		case "AddProvidingService": {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			String questionnaire = in.readUTF();
			String providingName = in.readUTF();
			if (store.getHeadVersion(mandator, questionnaire) < 0) {
				error(exchange, ERROR_NO_SUCH_QUESTIONNAIRE, questionnaire);
				return;
			}
			String hashcode = store.addProviding(mandator, questionnaire, providingName);
			if (hashcode == null) {
				error(exchange, ERROR_PROVIDING_NAME_NOT_UNIQUE, providingName);
				return;
			}
			out.writeUTF(hashcode);
			break;
		}
		case "ListProvidingService": {
			List<ProvidedQnnaireTO> providings = store.getProvidings(mandator);
			ObjectOutputStream objects = new ObjectOutputStream(out);
			objects.writeInt(providings.size());
			for (ProvidedQnnaireTO providing : providings) {
				objects.writeObject(providing);
			}
			objects.flush();
			break;
		}
		case "DeleteProvidingService":
			for (String hashcode : new String(body, StandardCharsets.UTF_8).split("\n")) {
				store.removeProviding(mandator, hashcode.trim());
			}
			break;
		case "QuestDownloadService": {
			String name = new String(body, StandardCharsets.UTF_8).trim();
			QuestionnaireEntity head = store.getQuestionnaire(mandator, name, store.getHeadVersion(mandator, name));
			if (head == null) {
				error(exchange, ERROR_NO_SUCH_QUESTIONNAIRE, name);
				return;
			}
			QuestionnaireEntityWrapper wrapper = new QuestionnaireEntityWrapper(head);
			new QuestioningStreamHelper().write2Stream(wrapper, out, wrapper.getAclData());
			// the server keeps no separately uploaded attachments: none follow
			out.writeInt(0);
			break;
		}
		case "SendInviteSMSService": {
			// no SMS gateway here: what would be sent is recorded in the mandator's sms.log
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			String hashcode = in.readUTF();
			String[] numbers = in.readUTF().split("\n");
			String host = in.readUTF();
			String port = in.readUTF();
			boolean installationNeeded = in.readBoolean();
			ProvidedQnnaireTO providing = null;
			for (ProvidedQnnaireTO candidate : store.getProvidings(mandator)) {
				if (candidate.getHashcode().equals(hashcode)) {
					providing = candidate;
				}
			}
			if (providing == null) {
				error(exchange, ERROR_NO_SUCH_QUESTIONNAIRE, hashcode);
				return;
			}
			StringBuilder notSent = new StringBuilder();
			for (String number : numbers) {
				if (number.trim().matches("\\+?[0-9 /-]{3,}")) {
					store.recordSms(mandator, number.trim(), "Questionnaire " + providing.getProvidingName() + ": code " + hashcode
							+ " at " + host + ":" + port + (installationNeeded ? ", install the client first" : ""));
				} else {
					notSent.append(notSent.length() > 0 ? ", " : "").append(number);
				}
			}
			out.writeUTF(notSent.toString());
			break;
		}
		case "MediaDownloadService": {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			String questionnaire = in.readUTF();
			String[] names = new String[in.readInt()];
			for (int i = 0; i < names.length; i++) {
				names[i] = in.readUTF();
			}
			for (String name : names) {
				byte[] media = store.getMedia(mandator, questionnaire, name);
				if (media == null) {
					error(exchange, ERROR_NO_SUCH_MEDIA, name);
					return;
				}
				out.writeUTF(name);
				out.writeLong(media.length);
				out.write(media);
			}
			break;
		}
		case "FileListService":
			// the files the server side SPSS export can write: one for each questionnaire, as long as the stream
			for (String name : store.getQuestionnaireNames(mandator)) {
				out.writeUTF(name);
			}
			break;
		case "ExportService":
			// writes the results of each questionnaire named (one a line) into an SPSS file in the mandator's folder
			for (String name : new String(body, StandardCharsets.UTF_8).split("\n")) {
				QuestionnaireEntity head = store.getQuestionnaire(mandator, name, store.getHeadVersion(mandator, name));
				if (head == null) {
					error(exchange, ERROR_NO_SUCH_QUESTIONNAIRE, name);
					return;
				}
				File file = store.getSpssExportFile(mandator, name);
				file.getParentFile().mkdirs();
				try {
					ResultSyncSource source = ResultManagementHandler.source(store, mandator, head.getQuestionnaireTransferObject(),
							ResultManagementHandler.results(store, mandator, name));
					new TransformationHelper().createSPSSFile(source.getResultTableHeader(), new QuestionnaireResultTableData(source),
							file.getPath(), new QuestionnaireEntityWrapper(head).getQuestioning().getLanguages().get(0), false, null);
				} catch (Exception e) {
					error(exchange, ERROR_EXPORT_FAILED, String.valueOf(e));
					return;
				}
				out.writeUTF(file.getName());
			}
			break;
		default:
			error(exchange, ERROR_NOT_SERVED, "The Quest server stand-in does not serve " + service);
			return;
		}
		out.flush();
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, answer.size());
		try (OutputStream response = exchange.getResponseBody()) {
			answer.writeTo(response);
		}
	}

	private static void error(HttpExchange exchange, int errorId, String detail) throws IOException {
		exchange.getResponseHeaders().set("error", "1");
		exchange.getResponseHeaders().set("errorId", String.valueOf(errorId));
		exchange.getResponseHeaders().set("errorMsg", "service failed");
		exchange.getResponseHeaders().set("errorDetail", detail);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}
}
