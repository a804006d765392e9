// Stand-in for the Quest server (an EJB/JAX-RS application whose implementation is not part of this
// code base): one local process serving the calls the desktop programs and clients make, on state
// kept in a data folder. Start: QuestServerStandIn --data DIR --port PORT --admin USER:PASSWORD [--mandator NAME]
// [--full-mandator-sync]
package de.dalvorio.stubs.questserver;

import com.sun.net.httpserver.HttpServer;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.httpinvoker.common.HTTPInvokerInvocationTO;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;
import de.dalvorio.mQuest.server.fassade.IResultManagementFacade;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.security.IQSPrincipal;
import de.dalvorio.mQuest.server.security.QSPrincipal;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jboss.security.SecurityContext;

public class QuestServerStandIn {

	/** JNDI prefix under which the clients look the beans up (see AbstractServiceLocator) */
	public static final String JNDI_PREFIX = "java:global/QuestServer2G/QuestServerComponents/";

	private static final ThreadLocal<IQSPrincipal> CALLER = new ThreadLocal<IQSPrincipal>();

	private final QuestServerStore store;
	private final HttpServer server;
	private final SyncServiceHandler sync;

	public QuestServerStandIn(File dataDir, int port) throws IOException {
		store = new QuestServerStore(dataDir);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		HttpInvokerEndpoint invoker = new HttpInvokerEndpoint(this::authenticate);
		SessionFacadeHandler session = new SessionFacadeHandler(store);
		invoker.register(jndiPath(IQSSessionFacade.class), session.createFacade());
		invoker.register(jndiPath(IResultManagementFacade.class), new ResultManagementHandler(store, session).createFacade());
		invoker.register(jndiPath(de.dalvorio.mQuest.server.fassade.IQuestionnaireResultReportingFacade.class), new ReportingHandler(store, session).createFacade());
		server.createContext("/http-invoker-service/invoke", invoker);
		sync = new SyncServiceHandler(store);
		server.createContext("/ServiceGateway/SyncService/", sync);
		server.createContext("/ServiceGateway/servlet/ServletAdaptor", new ServletAdaptorHandler(store));
		server.createContext("/ServiceGateway/backup/questionnaires/", new BackupHandler(store));
		// the server panel's status call
		server.createContext("/ServiceGateway/cloud/serverId", exchange -> {
			byte[] id = store.getServerId().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, id.length);
			exchange.getResponseBody().write(id);
			exchange.close();
		});
	}

	public static String jndiPath(Class<?> api) {
		return JNDI_PREFIX + api.getSimpleName() + "!" + api.getName();
	}

	public QuestServerStore getStore() {
		return store;
	}

	/** Switches on (or off) the clients' download of every questionnaire of their mandator that they lack, at their full sync. */
	public void setFullMandatorSync(boolean fullMandatorSync) {
		sync.setFullMandatorSync(fullMandatorSync);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** @return the principal of the call being served */
	static IQSPrincipal currentCaller() {
		return CALLER.get();
	}

	/**
	 * Accepts a call whose principal names a user this server keeps and whose credential is that user's
	 * password.
	 */
	private void authenticate(HTTPInvokerInvocationTO invocation) {
		CALLER.remove();
		SecurityContext context = invocation.getSecurityContext();
		if (context == null || context.getUtil().getUserPrincipal() == null) {
			throw new UncheckedException(QSErrorKeys.LOGIN_ERROR, null);
		}
		QSPrincipal principal = new QSPrincipal(context.getUtil().getUserPrincipal().getName());
		Object credential = context.getUtil().getCredential();
		if (!store.checkPassword(principal.getMandator(), principal.getUser(), credential == null ? null : credential.toString())) {
			throw new UncheckedException(QSErrorKeys.LOGIN_ERROR, null);
		}
		CALLER.set(principal);
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			if ("--full-mandator-sync".equals(args[i])) {
				options.put(args[i], "true");
			} else if (i + 1 < args.length) {
				options.put(args[i], args[++i]);
			}
		}
		if (!options.containsKey("--data") || !options.containsKey("--port")) {
			System.err.println("usage: QuestServerStandIn --data DIR --port PORT [--admin USER:PASSWORD] [--mandator NAME] [--full-mandator-sync]");
			System.exit(1);
		}
		// the questionnaire download reads the clients' questionnaire stream with 004's serializer, which logs through the base factory
		de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory());
		QuestServerStandIn standIn = new QuestServerStandIn(new File(options.get("--data")), Integer.parseInt(options.get("--port")));
		String admin = options.get("--admin");
		if (admin != null) {
			standIn.getStore().putUser(options.getOrDefault("--mandator", "default"), admin.substring(0, admin.indexOf(':')),
					IUserManagementBean.ADMIN_DEFAULTGROUP, admin.substring(admin.indexOf(':') + 1));
		}
		standIn.setFullMandatorSync(options.containsKey("--full-mandator-sync"));
		standIn.start();
		System.out.println("Quest server stand-in listening on localhost:" + standIn.getPort());
	}
}
