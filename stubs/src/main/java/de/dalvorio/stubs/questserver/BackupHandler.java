// Stand-in for the Quest server's REST backup resource (ServiceGateway/backup), which is not part of
// this code base: makes and restores the admin's questionnaire backups from the state the store keeps.
package de.dalvorio.stubs.questserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.dalvorio.mQuest.base.exception.QSErrorKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipException;

/**
 * <code>GET .../backup/questionnaires/{name}</code> answers the backup archive of a questionnaire,
 * <code>POST</code> restores one under that name. Errors answer the JSON of 002's
 * ClientUncheckedException ({"key": ...}) as the admin's REST client reads it.
 */
public class BackupHandler implements HttpHandler {

	private final QuestServerStore store;

	public BackupHandler(QuestServerStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] user = SyncServiceHandler.authenticate(exchange, store);
		if (user == null) {
			error(exchange, 401, QSErrorKeys.LOGIN_ERROR);
			return;
		}
		String path = exchange.getRequestURI().getRawPath();
		String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
		if ("GET".equals(exchange.getRequestMethod())) {
			ByteArrayOutputStream archive = new ByteArrayOutputStream();
			if (!store.writeBackup(user[1], name, archive)) {
				error(exchange, 404, QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, archive.size());
			try (OutputStream out = exchange.getResponseBody()) {
				archive.writeTo(out);
			}
		} else if (!name.matches("[\\w\\- ]+")) {
			error(exchange, 400, QSErrorKeys.INVALID_QNNAIRE_NAME);
		} else {
			try {
				if (!store.restoreBackup(user[1], name, exchange.getRequestBody())) {
					error(exchange, 400, QSErrorKeys.INVALID_QNNAIRE_NAME);
					return;
				}
			} catch (ZipException e) {
				error(exchange, 400, QSErrorKeys.BACKUP_ARCHIVE_CORRUPTED);
				return;
			}
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		}
	}

	private static void error(HttpExchange exchange, int status, QSErrorKeys key) throws IOException {
		byte[] body = ("{\"key\":\"" + key.name() + "\",\"timestamp\":" + System.currentTimeMillis() + "}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
