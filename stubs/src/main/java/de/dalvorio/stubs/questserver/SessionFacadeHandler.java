// Stand-in for the Quest server's session bean (IQSSessionFacade), which is not part of this code
// base: answers the calls the admin, the editor's upload and the clients make, on the state the
// store keeps. Licence and accounting calls always refuse.
package de.dalvorio.stubs.questserver;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.server.accounting.bl.AccountingLicenceResult;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.fassade.QSUserRoles;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO.StoreQnnaireResultType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches the calls on {@link IQSSessionFacade} by method name and argument count to the handlers
 * below; a call without handler is refused.
 */
public class SessionFacadeHandler {

	interface Handler {
		Object handle(Object[] args) throws Exception;
	}

	/** @return a proxy of the facade that hands each call to the handler kept under its method's name and argument count */
	static <T> T facade(Class<T> type, Map<String, Handler> handlers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Handler handler = handlers.get(method.getName() + "/" + method.getParameterCount());
			if (handler == null) {
				throw new UnsupportedOperationException("The Quest server stand-in does not serve " + method.getName());
			}
			return handler.handle(args);
		}));
	}

	/** The roles the interviewer group holds; the admin group holds all. */
	private static final List<String> INTERVIEWER_ROLES = Arrays.asList(QSUserRoles.LOGGED_IN, QSUserRoles.GET_QNNAIRE,
			QSUserRoles.SYNC_RESULTS, QSUserRoles.MEDIA_UPLOAD, QSUserRoles.GET_TASKS_OF_USER, QSUserRoles.UPLOAD_ERROR_LOG,
			QSUserRoles.GET_CLIENT_CONFIGURATION);

	private final QuestServerStore store;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	public SessionFacadeHandler(QuestServerStore store) {
		this.store = store;
		handlers.put("login/1", args -> {
			checkRole((String) args[0]);
			return null;
		});
		handlers.put("closeSession/0", args -> null);
		handlers.put("hasActiveAccounting/0", args -> AccountingLicenceResult.ACCOUNT_NO_ACTIVE_ACCOUNTING_ENTITY);
		handlers.put("getGroups/0", args -> new ArrayList<String>(
				Arrays.asList(IUserManagementBean.ADMIN_DEFAULTGROUP, IUserManagementBean.INTERVIEWER_DEFAULTGROUP)));
		handlers.put("getUsersOfGroup/1", args -> store.getUsersOfGroup(caller().getMandator(), (String) args[0]));
		handlers.put("existsUser/1", args -> store.getGroup(caller().getMandator(), (String) args[0]) != null);
		handlers.put("addNewUserIntoGroup/3", args -> {
			checkRole(QSUserRoles.CREATE_USER);
			if (store.getGroup(caller().getMandator(), (String) args[0]) != null) {
				throw new CheckedException(QSErrorKeys.USER_ALREADY_EXISTS, null, args[0]);
			}
			if (!((List<?>) handlers.get("getGroups/0").handle(null)).contains(args[2])) {
				throw new CheckedException(QSErrorKeys.GROUP_DOES_NOT_EXIST, null, args[2]);
			}
			store.putUser(caller().getMandator(), (String) args[0], (String) args[2], (String) args[1]);
			return null;
		});
		handlers.put("removeUser/1", args -> {
			checkRole(QSUserRoles.REMOVE_USER);
			if (!store.removeUser(caller().getMandator(), (String) args[0])) {
				throw new CheckedException(QSErrorKeys.USER_DOES_NOT_EXIST, null, args[0]);
			}
			return null;
		});
		handlers.put("addMandator/1", args -> {
			checkRole(QSUserRoles.CREATE_MANDATOR);
			if (!((String) args[0]).matches("[\\w\\-]+")) {
				throw new CheckedException(QSErrorKeys.INVALID_MANDATORNAME, null, args[0]);
			}
			if (!store.addMandator((String) args[0])) {
				throw new CheckedException(QSErrorKeys.MANDATOR_ALREADY_EXISTS, null, args[0]);
			}
			return null;
		});
		handlers.put("removeMandator/1", args -> {
			checkRole(QSUserRoles.REMOVE_MANDATOR);
			if (!((String) args[0]).matches("[\\w\\-]+") || !store.removeMandator((String) args[0])) {
				throw new CheckedException(QSErrorKeys.MANDATOR_DOES_NOT_EXIST, null, args[0]);
			}
			return null;
		});
		handlers.put("storeQuestionnaire/1", args -> storeQuestionnaire((QuestionnaireEntity) args[0]));
		// the admin names the monkey test's questionnaire apart from the one it copies; its results come through the clients' sync
		handlers.put("storeQuestionnaireForMonkeyTest/1", args -> storeQuestionnaire((QuestionnaireEntity) args[0]));
		handlers.put("getQuestionnaireHeadList/0", args -> getQuestionnaireHeadList());
		handlers.put("getQuestionnaireHeadList/2", args -> getQuestionnaireHeadList());
		handlers.put("getQuestionnaireHead/1", args -> getQuestionnaireHead((String) args[0]));
		handlers.put("getQuestionnaireHead/2", args -> getQuestionnaireHead((String) args[0]));
		handlers.put("getQuestionnaire/2", args -> store.getQuestionnaire(caller().getMandator(), (String) args[0], (Integer) args[1]));
		handlers.put("deleteQuestionnaire/1", args -> {
			checkRole(QSUserRoles.DELETE_QNNAIRE);
			String name = ((QuestionnaireTransferObject) args[0]).getName();
			if (!store.removeQuestionnaire(caller().getMandator(), name)) {
				throw new CheckedException(QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST, null, name);
			}
			return null;
		});
		handlers.put("getQuestionnaire/1", args -> {
			QuestionnaireTransferObject questionnaire = (QuestionnaireTransferObject) args[0];
			return store.getQuestionnaire(caller().getMandator(), questionnaire.getName(), questionnaire.getVersion());
		});
		handlers.put("getAvailableMediaFiles/1", args -> new ArrayList<String>(store.getMediaFileNames(caller().getMandator(), (String) args[0])));
		handlers.put("hasQuotaVariables/1", args -> {
			QuestionnaireEntity head = getQuestionnaireHead((String) args[0]);
			Quotas quotas = head == null ? null : new QuestionnaireEntityWrapper(head).getQuestioning().getQuotas();
			return quotas != null && !quotas.getQuota().isEmpty();
		});
		// the admin names the questionnaire whose quota base values it manages
		handlers.put("getQuotaVarValues/1", args -> quotaBaseValues(store, caller().getMandator(), (String) args[0]));
		handlers.put("updateQuotaVarValues/2", args -> {
			checkRole(QSUserRoles.UPDATE_PROJECT);
			for (Object value : (List<?>) args[1]) {
				QuotaBaseValueTO quota = (QuotaBaseValueTO) value;
				store.putQuotaBaseValue(caller().getMandator(), (String) args[0], quota.getQuotaVarname(), quota.getQuotaBaseValue());
			}
			return null;
		});
		// every questionnaire the server keeps has its project
		handlers.put("isProjectManagementAvailableForQuestionnaire/1", args -> getProjectSettings((String) args[0]) != null);
		handlers.put("getProjectSettings/1", args -> getProjectSettings((String) args[0]));
		handlers.put("updateProjectSettings/1", args -> {
			checkRole(QSUserRoles.UPDATE_PROJECT);
			ProjectSettingsTO settings = (ProjectSettingsTO) args[0];
			if (getProjectSettings(settings.getQuestionnaireName()) == null) {
				throw new CheckedException(QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST, null, settings.getQuestionnaireName());
			}
			store.putProjectSettings(caller().getMandator(), settings.getQuestionnaireName(), settings);
			return null;
		});
		handlers.put("getAccountEntityForCurrentMandator/0", args -> null);
		// the account server refuses every activation and usage sync
		handlers.put("activateMandatorAtAccountServer/1", args -> {
			throw new CheckedException(QSErrorKeys.ACCOUNT_SRV_UNAUTHORIZED, null, args[0]);
		});
		handlers.put("startSynchronizingUsageDataForCurrentMandator/0", args -> {
			throw new CheckedException(QSErrorKeys.ACCOUNT_SRV_UNAUTHORIZED, null);
		});
		TaskSyncBean tasks = new TaskSyncBean(store);
		handlers.put("importTasks/2", args -> {
			checkRole(QSUserRoles.CREATE_TASK);
			return tasks.importTasks(projectOf((Long) args[0]), (byte[]) args[1]);
		});
		handlers.put("exportTasks/1", args -> {
			checkRole(QSUserRoles.GET_TASK);
			return tasks.exportTasks(projectOf((Long) args[0]));
		});
		handlers.put("setQnnaireToHead/1", args -> {
			checkRole(QSUserRoles.ADD_QNNAIRE);
			QuestionnaireTransferObject questionnaire = (QuestionnaireTransferObject) args[0];
			store.setHead(caller().getMandator(), questionnaire.getName(), questionnaire.getVersion());
			return null;
		});
	}

	/** Serves a further call of the facade, kept under its method's name and argument count. */
	void serve(String call, Handler handler) {
		handlers.put(call, handler);
	}

	/** @return the facade the HTTP invoker endpoint serves */
	public IQSSessionFacade createFacade() {
		return facade(IQSSessionFacade.class, handlers);
	}


	private StoreQnnaireResultTypeTO storeQuestionnaire(QuestionnaireEntity questionnaire) {
		checkRole(QSUserRoles.ADD_QNNAIRE);
		if (questionnaire.getName() == null || !questionnaire.getName().matches("[\\w\\- ]+")) {
			return new StoreQnnaireResultTypeTO(StoreQnnaireResultType.INVALID_NAME);
		}
		if (!store.storeQuestionnaire(caller().getMandator(), questionnaire)) {
			return new StoreQnnaireResultTypeTO(StoreQnnaireResultType.QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS);
		}
		return new StoreQnnaireResultTypeTO(StoreQnnaireResultType.SUCCESSFUL);
	}

	private ArrayList<QuestionnaireTransferObject> getQuestionnaireHeadList() {
		ArrayList<QuestionnaireTransferObject> heads = new ArrayList<QuestionnaireTransferObject>();
		for (String name : store.getQuestionnaireNames(caller().getMandator())) {
			QuestionnaireEntity head = getQuestionnaireHead(name);
			if (head != null) {
				heads.add(head.getQuestionnaireTransferObject());
			}
		}
		return heads;
	}

	private QuestionnaireEntity getQuestionnaireHead(String name) {
		return store.getQuestionnaire(caller().getMandator(), name, store.getHeadVersion(caller().getMandator(), name));
	}

	/**
	 * @return the base values of the quota variables the questionnaire's head version defines (0
	 *         until the admin sets one); null if there is no such questionnaire
	 */
	static ArrayList<QuotaBaseValueTO> quotaBaseValues(QuestServerStore store, String mandator, String name) {
		QuestionnaireEntity head = store.getQuestionnaire(mandator, name, store.getHeadVersion(mandator, name));
		if (head == null) {
			return null;
		}
		ArrayList<QuotaBaseValueTO> values = new ArrayList<QuotaBaseValueTO>();
		Quotas quotas = new QuestionnaireEntityWrapper(head).getQuestioning().getQuotas();
		for (Quota quota : quotas == null ? new ArrayList<Quota>() : quotas.getQuota()) {
			QuotaBaseValueTO value = new QuotaBaseValueTO();
			value.setQuotaVarname(quota.getVarname());
			value.setQuotaBaseValue(store.getQuotaBaseValue(mandator, name, quota.getVarname()));
			values.add(value);
		}
		return values;
	}

	/** @return the settings of the questionnaire's project, made at first ask; null if there is no such questionnaire */
	private ProjectSettingsTO getProjectSettings(String name) {
		String mandator = caller().getMandator();
		if (store.getHeadVersion(mandator, name) < 0) {
			return null;
		}
		ProjectSettingsTO settings = (ProjectSettingsTO) store.getProjectSettings(mandator, name);
		if (settings == null) {
			settings = new ProjectSettingsTO();
			settings.setQuestionnaireName(name);
			settings.setQuestionnaireProjectId(store.nextId(mandator, "projectId"));
			settings.setQuestionnaireMode(getQuestionnaireHead(name).getMode());
			// the code participants reach the project's web interview with
			settings.setProjectReferenceCodes(new String[] { java.util.UUID.randomUUID().toString().substring(0, 8) });
			store.putProjectSettings(mandator, name, settings);
		}
		return settings;
	}

	/** @return the id of a project the mandator has */
	private long projectOf(long projectId) {
		for (String name : store.getQuestionnaireNames(caller().getMandator())) {
			ProjectSettingsTO settings = getProjectSettings(name);
			if (settings != null && settings.getQuestionnaireProjectId() == projectId) {
				return projectId;
			}
		}
		throw new UncheckedException(QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST, null, String.valueOf(projectId));
	}

	void checkRole(String role) {
		String group = store.getGroup(caller().getMandator(), caller().getUser());
		if (!IUserManagementBean.ADMIN_DEFAULTGROUP.equals(group) && !INTERVIEWER_ROLES.contains(role)) {
			throw new UncheckedException(QSErrorKeys.MISSING_USER_RIGHT, null, role);
		}
	}

	private static de.dalvorio.mQuest.server.security.IQSPrincipal caller() {
		return QuestServerStandIn.currentCaller();
	}
}
