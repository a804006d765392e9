package de.dalvorio.mQuest.questAdmin.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.ResultManagementBD;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.TimePeriod;
import de.dalvorio.mQuest.questCore.gui.MainFrame;
import de.dalvorio.mQuest.questCore.gui.TimePeriodSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.transfer.ProvidedQnnaireTO;
import de.dalvorio.mQuest.server.accounting.bl.AccountingLicenceResult;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.security.HashStrategyFactory;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import de.dalvorio.mQuest.base.IResultTableDataSource;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.questAdmin.gui.MediaCell;
import de.dalvorio.mQuest.questAdmin.gui.MultipleMediaCell;
import de.dalvorio.mQuest.questAdmin.gui.MultipleMediaChooseDialog;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.rest.io.MQuestClientSyncServiceClientSideOkHttpImpl;
import de.dalvorio.mQuest.services.sync.to.ChoiceAnswerSyncTO;
import de.dalvorio.mQuest.services.sync.to.ResponseSyncTO;
import de.dalvorio.mQuest.services.sync.to.ResultSyncTO;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The admin's jobs, each through its action, against the Quest server stand-in. */
public class AdminJobsTest {

	/** Gives the admin's actions the frame they set their cursor on, without starting the program. */
	static class AdminFrame extends QuestAdminApplication {
		AdminFrame() {
			super(null);
		}

		static void open() {
			if (questAppFrame == null) {
				questAppFrame = new MainFrame();
				// as the admin's start does, for the actions that work in the background
				CXWindowManager.init(questAppFrame);
			}
		}
	}

	private static final String[] SERVER_PREFERENCES = { QuestAppRepository.URL + 0, QuestAppRepository.PORT + 0,
			QuestAppRepository.CLIENT_PORT + 0, QuestAppRepository.PROTOCOL + 0, QuestAppRepository.MANDATOR + 0, "mQuest_ClientQnnaireDirectory" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private QuestServerStandIn server;
	private final QuestAppRepository repository = new QuestAppRepository();
	private final Hashtable<String, String> savedPreferences = new Hashtable<String, String>();
	/** the record stores' folder, which the monkey test and the result import move */
	private final String rmsHome = System.getProperty("rms.home");
	private final File rmsDir = org.me4se.impl.rms.RecordStoreImpl_file.rmsDir;
	/** the clients' settings, which the monkey test and the result import replace with the admin's (kept by those tests) */
	private de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO propertiesDAO;

	@Before
	public void startServerAndPointTheAdminAtIt() throws Exception {
		// the desktop programs' environment, as the admin is started
		System.setProperty("mQuestEnv", String.valueOf(AbstractQuestioningBaseFactory.QUESTEDITOR));
		server = new QuestServerStandIn(tmp.newFolder("server"), 0);
		server.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
		server.start();
		for (String key : SERVER_PREFERENCES) {
			savedPreferences.put(key, repository.retrievePreference(key, "", false));
		}
		repository.storePreference(QuestAppRepository.URL + 0, "localhost");
		repository.storePreference(QuestAppRepository.PORT + 0, String.valueOf(server.getPort()));
		// the clients' sync, which the admin's monkey test and result import use, has the same port here
		repository.storePreference(QuestAppRepository.CLIENT_PORT + 0, String.valueOf(server.getPort()));
		repository.storePreference(QuestAppRepository.PROTOCOL + 0, "http");
		repository.storePreference(QuestAppRepository.MANDATOR + 0, "default");
		AdminFrame.open();
		LoginAction.resetUserPwd();
	}

	@After
	public void stopServer() throws Exception {
		// close the finish messages the actions show after their work
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		LoginAction.resetUserPwd();
		for (String key : SERVER_PREFERENCES) {
			repository.storePreference(key, savedPreferences.get(key));
		}
		server.stop();
		if (rmsHome == null) {
			System.clearProperty("rms.home");
		} else {
			System.setProperty("rms.home", rmsHome);
		}
		org.me4se.impl.rms.RecordStoreImpl_file.rmsDir = rmsDir;
		if (propertiesDAO != null) {
			AbstractQuestioningBaseFactory.getInstance().setMQuestPropertiesDAO(propertiesDAO);
		}
	}

	private static String typed(String password) {
		// as LoginSplash hands the password on
		return HashStrategyFactory.getHashStrategy().getHashValue(password);
	}

	private void logIn() {
		new LoginAction().loginDataEntered("admin", typed("secret"));
		assertEquals("admin", LoginAction.currentUser);
	}

	private List<QuestionnaireTransferObject> headList() {
		return new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaireHeadList();
	}

	/** The admin logs in with the right password; a wrong one is refused. */
	@Test
	public void logInAndRefuseAWrongPassword() {
		logIn();
		LoginAction.currentUserPwd = typed("wrong");
		try {
			new QuestServerBD(new LoginDataQuestAdminImpl()).login("ADMIN_LOGIN");
			fail("a wrong password must be refused");
		} catch (UncheckedException e) {
			assertEquals(QSErrorKeys.LOGIN_ERROR, e.getKey());
		}
	}

	/** Uploads a questionnaire saved by the editor's model as the upload wizard does after its steps. */
	private QuestionnaireTransferObject upload(String name) throws Exception {
		return upload(name, new Quotas());
	}

	private QuestionnaireTransferObject upload(String name, Quotas quotas) throws Exception {
		assertEquals(2, new QuestionnaireUploadAction().doTransfer(null, questionnaireFile(name, quotas), null));
		for (QuestionnaireTransferObject head : headList()) {
			if (head.getName().equals(name)) {
				return head;
			}
		}
		throw new AssertionError(name + " is not listed after the upload");
	}

	/** A questionnaire saved by the editor's model, as the upload wizard's steps leave it in their data. */
	private Hashtable<String, Object> questionnaireFile(String name, Quotas quotas) throws Exception {
		MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
		model.getQuestioning().setQuotas(quotas);
		File file = new File(tmp.getRoot(), name + ".mqf");
		model.getQuestioning().setProjectName(name);
		model.setStore(file);
		model.beginTransaction();
		model.store();
		model.commitTransaction();
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put(QuestionnaireUploadAction.SOURCE_FILE, file.getPath());
		data.put("qnnaireObj", model.getQuestioning());
		data.put(QuestionnaireUploadAction.SERVERSIDE_NAME, name);
		model.releaseLock();
		model.close();
		return data;
	}

	/** A questionnaire is uploaded, listed, and removed again. */
	@Test
	public void uploadAndRemoveAQuestionnaire() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", uploaded);
		new QuestionnaireRemoveAction().doDelete(null, data);
		assertTrue(headList().isEmpty());
	}

	/**
	 * A questionnaire provided for client download is listed as providing, and the
	 * client preparation downloads it into the record store folder the clients read.
	 */
	@Test
	public void provideAndPrepareAQuestionnaireForClientDownload() throws Exception {
		logIn();
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", upload("survey"));
		data.put("providingName", "fieldwork");
		new ProvidingQnnaireAction().doProviding(null, data);
		String hashcode = (String) data.get("providingHashcode");

		List<ProvidedQnnaireTO> providings = server.getStore().getProvidings("default");
		assertEquals(1, providings.size());
		assertEquals(hashcode, providings.get(0).getHashcode());
		assertEquals("fieldwork", providings.get(0).getProvidingName());

		File clientDir = tmp.newFolder("client");
		repository.storePreference("mQuest_ClientQnnaireDirectory", clientDir.getPath());
		new PrepareClientQnnaireAction().doServiceAction(null, data);
		assertTrue(new File(clientDir, "mQuestInitial").list().length > 0);

		Hashtable<String, Object> selected = new Hashtable<String, Object>();
		selected.put("PRONAMES", new java.util.Vector<String>(java.util.Arrays.asList(hashcode)));
		new ProvidingRemoveAction().doDelete(null, selected);
		assertTrue(server.getStore().getProvidings("default").isEmpty());
	}

	/** The clients' sync service, as a client logged in as the admin user reaches it. */
	private MQuestClientSyncServiceClientSideOkHttpImpl syncClient() throws Exception {
		return new MQuestClientSyncServiceClientSideOkHttpImpl(10000, "http://localhost:" + server.getPort() + "/ServiceGateway",
				"admin", "default", "secret", null, "http", null, null);
	}

	/** A client uploads a result of the questionnaire through the clients' sync service. */
	private void syncResult(QuestionnaireTransferObject questionnaire, int questionId, String answer, long endtime) throws Exception {
		ResponseSyncTO response = new ResponseSyncTO();
		response.setQuestionId(questionId);
		response.setResponseText(answer);
		response.setChoosenAnswerList(new ArrayList<ChoiceAnswerSyncTO>());
		response.setDynamicChapterIterationId(-1);
		ResultSyncTO result = new ResultSyncTO();
		result.setQuestionnaireId(questionnaire.getName());
		result.setQuestionnaireVersion(questionnaire.getVersion());
		result.setServersideGeneratedId(7);
		result.setInterviewer("admin");
		result.setEndtime(endtime);
		result.setResponseList(new ArrayList<ResponseSyncTO>(Arrays.asList(response)));
		MQuestClientSyncServiceClientSideOkHttpImpl client = syncClient();
		assertEquals(200, client.syncResult("v1135", result).code());
	}

	/** The result a client uploaded shows in the admin's result table. */
	@Test
	public void showUploadedResultsInTheResultTable() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		QuestionnaireEntity questionnaire = new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded);
		Question age = new QuestionnaireEntityWrapper(questionnaire).getQuestioning().getQuestion().get(0);
		syncResult(uploaded, age.getId(), "42", System.currentTimeMillis());

		ResultPanel panel = new ResultPanel(questionnaire, false);
		IResultTableDataSource table = panel.getDataSource();
		assertEquals(1, table.getResultCount());
		assertEquals("42", cell(table, 0, "age"));
		assertEquals("admin", cell(table, 0, "Interviewer"));
	}

	/**
	 * An answer edited in the result table is written on the server and shown after a refresh; an
	 * edit of a value the server no longer holds gets the stored one (the admin then asks whether to overwrite).
	 */
	@Test
	public void editAResultCell() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		QuestionnaireEntity questionnaire = new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded);
		syncResult(uploaded, new QuestionnaireEntityWrapper(questionnaire).getQuestioning().getQuestion().get(0).getId(), "42", System.currentTimeMillis());
		ResultPanel panel = new ResultPanel(questionnaire, false);
		int age = column(panel.getDataSource(), "age");

		// as ResultPanel.ResultCellModifyCmd writes an edited cell, through its table data
		assertNull(panel.getDataSource().setResultCellValue("43", "42", 0, age));
		assertEquals("43", cell(new ResultPanel(questionnaire, false).getDataSource(), 0, "age"));
		assertEquals("43", panel.getDataSource().setResultCellValue("44", "42", 0, age));
	}

	/**
	 * The results in the table are exported as CSV and SPSS, as the export wizard does
	 * after its steps (its success message is closed as a user would).
	 */
	@Test
	public void exportResultsAsCsvAndSpss() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		QuestionnaireEntity questionnaire = new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded);
		syncResult(uploaded, new QuestionnaireEntityWrapper(questionnaire).getQuestioning().getQuestion().get(0).getId(), "42", System.currentTimeMillis());
		ResultPanel panel = new ResultPanel(questionnaire, false);

		File csv = export(panel, 0, "survey.csv");
		assertTrue(new String(java.nio.file.Files.readAllBytes(csv.toPath())).contains("42"));
		assertTrue(export(panel, 3, "survey.sav").length() > 0);
	}

	/** The media files a client uploaded are exported into a folder (Results, Export, Media data). */
	@Test
	public void exportMediaData() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		syncMedia("photo.jpg");
		ResultPanel panel = new ResultPanel(new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded), false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, java.nio.file.Files.readAllBytes(export(panel, 4, "photo.jpg").toPath()));
	}

	private File export(ResultPanel panel, int format, String fileName) throws Exception {
		File file = new File(tmp.getRoot(), fileName);
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("resultTableHeader", panel.getResultTableData().getResultTableHeader());
		data.put("resultTableData", panel.getResultTableData());
		data.put("Format", format);
		data.put("destFile", file);
		// where the media export writes
		data.put("destDir", tmp.getRoot());
		data.put("delimiter", ";");
		data.put("mask", "\"");
		data.put("exportHeader", "true");
		data.put("Language", "en");
		ResultsExportAction action = new ResultsExportAction();
		WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
		answeringOk(() -> action.new ExportActionCmd(data, dialog, false, "export").execute());
		assertTrue(fileName + " is written", file.exists());
		return file;
	}

	/** Runs a step of a wizard, answering its confirmations and messages with OK as a user would. */
	private void answeringOk(Runnable step) throws Exception {
		answeringOk(step, () -> true);
	}

	/** how many messages the last call of answeringOk has answered */
	private int answered;

	/** ... and goes on answering until the work the step started in the background is done. */
	private void answeringOk(Runnable step, BooleanSupplier done) throws Exception {
		answered = 0;
		Thread thread = new Thread(step);
		thread.start();
		// a message is answered once it has been showing a round, when its pane takes an answer
		java.util.Set<Window> showing = new java.util.HashSet<Window>();
		long deadline = System.currentTimeMillis() + 20000;
		while ((thread.isAlive() || !done.getAsBoolean()) && System.currentTimeMillis() < deadline) {
			thread.join(200);
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					// (a dialog still being built has no root pane yet)
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getRootPane() != null
							&& ((JDialog) window).getContentPane().getComponentCount() > 0
							&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane && !showing.add(window)) {
						((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
						answered++;
					}
				}
			});
		}
	}

	/** All results of a questionnaire are removed, and so are those within a time period, whose ends keep only dates. */
	@Test
	public void removeResultsAllAndWithinATimePeriod() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		QuestionnaireEntity questionnaire = new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded);
		int questionId = new QuestionnaireEntityWrapper(questionnaire).getQuestioning().getQuestion().get(0).getId();
		syncResult(uploaded, questionId, "42", 500);
		syncResult(uploaded, questionId, "43", System.currentTimeMillis());
		ResultManagementBD results = new ResultManagementBD(new LoginDataQuestAdminImpl(), true);
		assertEquals(2, results.getResultCount(uploaded));

		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", uploaded);
		data.put("selected_timeperiod", true);
		// as the wizard's page gives the period: from open, until a day, its text then typed over with no date
		TimePeriodSelectPanel page = new TimePeriodSelectPanel(new TimePeriod(null, new Date(86400000L)));
		((javax.swing.JTextField) page.getComponent(4)).setText("notadate");
		data.put("timePeriod", page.getResult());
		answeringOk(() -> new ResultsRemoveAction().doServiceAction(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data));
		assertEquals("the result that ended in the period is removed", 1, results.getResultCount(uploaded));

		data.put("selected_timeperiod", false);
		data.remove("timePeriod");
		answeringOk(() -> new ResultsRemoveAction().doServiceAction(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data));
		assertEquals(0, results.getResultCount(uploaded));
	}

	/** A period chosen first and then left for "all results" no longer limits the removal. */
	@Test
	public void removeAllResultsAfterGoingBackFromATimePeriod() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		int questionId = new QuestionnaireEntityWrapper(new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded))
				.getQuestioning().getQuestion().get(0).getId();
		syncResult(uploaded, questionId, "42", 500);
		syncResult(uploaded, questionId, "43", System.currentTimeMillis());
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", uploaded);
		// as the period step leaves it before the user goes back and unticks the period
		data.put("timePeriod", new TimePeriod(null, new Date(86400000L)));
		data.put("selected_timeperiod", false);
		ResultsRemoveAction action = new ResultsRemoveAction();
		action.executeServiceAction(null, data);
		answeringOk(() -> action.doServiceAction(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data));
		assertEquals(0, new ResultManagementBD(new LoginDataQuestAdminImpl(), true).getResultCount(uploaded));
	}

	/**
	 * A backup of a questionnaire is made into a .mqbak file and restored under another
	 * name (RestoreBackupAction has no menu entry; its upload command is run as its wizard runs it).
	 */
	@Test
	public void createAndRestoreABackup() throws Exception {
		logIn();
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", upload("survey"));
		File backup = new File(tmp.getRoot(), "survey.mqbak");
		data.put("file", backup);
		answeringOk(() -> new CreateBackupAction().doServiceAction(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data),
				() -> backup.length() > 0);
		Thread.sleep(500);

		Hashtable<String, Object> restore = new Hashtable<String, Object>();
		restore.put("sourceFile", backup.getPath());
		restore.put("serversideName", "restored");
		RestoreBackupAction action = new RestoreBackupAction();
		answeringOk(() -> action.new ImportCmd(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), restore).execute());
		assertEquals(2, headList().size());
		assertEquals("restored", headList().get(0).getName());
	}

	/** A user is added to the interviewers' group, listed there, and deleted. */
	@Test
	public void addAndDeleteAUser() throws Exception {
		logIn();
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("username", "anna");
		// as the authorization panel hands the password on
		data.put("pwd", AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt("annas secret"));
		data.put("group", IUserManagementBean.INTERVIEWER_DEFAULTGROUP);
		answeringOk(() -> new UserAddAction().doAddUser(null, data));
		assertTrue(server.getStore().checkPassword("default", "anna", "annas secret"));

		UserDeleteAction delete = new UserDeleteAction();
		Hashtable<String, Object> selected = new Hashtable<String, Object>();
		selected.put("group", IUserManagementBean.INTERVIEWER_DEFAULTGROUP);
		delete.getUserList(null, selected);
		assertEquals(Arrays.asList("anna"), selected.get("userlist"));
		selected.put("username", "anna");
		answeringOk(() -> delete.doDeleteUser(null, selected));
		delete.getUserList(null, selected);
		assertTrue(((List<?>) selected.get("userlist")).isEmpty());
	}

	/**
	 * The account server refuses the server's activation and the usage sync, and the admin
	 * goes on without active accounting (uploads stay in draft mode).
	 */
	@Test
	public void licenceActivationAndUsageSyncAreRefused() throws Exception {
		logIn();
		QuestServerBD server = new QuestServerBD(new LoginDataQuestAdminImpl());
		try {
			server.activateMandatorAtAccountServer("4711");
			fail("the account server must refuse the activation");
		} catch (CheckedException e) {
			assertEquals(QSErrorKeys.ACCOUNT_SRV_UNAUTHORIZED, e.getKey());
		}
		try {
			server.startSynchronizingUsageDataForCurrentMandator();
			fail("the account server must refuse the usage sync");
		} catch (CheckedException e) {
			assertEquals(QSErrorKeys.ACCOUNT_SRV_UNAUTHORIZED, e.getKey());
		}
		assertEquals(AccountingLicenceResult.ACCOUNT_NO_ACTIVE_ACCOUNTING_ENTITY, server.hasActiveAccounting());
	}

	/**
	 * The admin sets the base value of a quota variable, and the clients' quota sync reads it
	 * (the calls the quota wizard makes around its value table).
	 */
	@Test
	public void manageQuotaBaseValues() throws Exception {
		logIn();
		Quotas quotas = new Quotas();
		Quota quota = new Quota();
		quota.setVarname("women");
		quotas.getQuota().add(quota);
		QuestionnaireTransferObject uploaded = upload("survey", quotas);
		QuestServerBD bd = new QuestServerBD(new LoginDataQuestAdminImpl());
		assertTrue(bd.hasQuotaVariables("survey"));
		List<QuotaBaseValueTO> values = bd.getQuotaVarValues(uploaded.getName());
		assertEquals(1, values.size());
		values.get(0).setQuotaBaseValue(50);
		bd.updateQuotaVarValues(uploaded.getName(), values);

		MQuestClientSyncServiceClientSideOkHttpImpl client = syncClient();
		String answer = client.getQuotaBaseValues("v1135", "survey").body().string();
		assertTrue(answer, answer.contains("\"women\"") && answer.contains("\"quotaBaseValue\":50"));
	}

	/** A media file a client uploaded is listed and downloaded by the admin. */
	@Test
	public void downloadMedia() throws Exception {
		logIn();
		upload("survey");
		syncMedia("photo.jpg");

		List<String> names = new ArrayList<String>();
		new MediaListDownloadAction("survey", names).doAction();
		assertEquals(Arrays.asList("photo.jpg"), names);
		File dir = tmp.newFolder("media");
		new MediaDownloadAction(null, dir, names, "survey").doUnhandledAction();
		assertArrayEquals(new byte[] { 1, 2, 3 }, java.nio.file.Files.readAllBytes(new File(dir, "photo.jpg").toPath()));
	}

	/**
	 * Through a proxy named with an https scheme the media file still comes from the plain http
	 * server, and the proxy's login is given to the proxy alone, not to a server that asks.
	 */
	@Test
	public void downloadMediaThroughAProxy() throws Exception {
		logIn();
		upload("survey");
		syncMedia("photo.jpg");
		File dir = tmp.newFolder("media");
		// the stand-in serves the proxied request too
		System.setProperty("http.proxyHost", "https://localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("http.proxyUser", "proxyUser");
		System.setProperty("http.proxyPassword", "proxyPassword");
		try {
			new MediaDownloadAction(null, dir, Arrays.asList("photo.jpg"), "survey").doUnhandledAction();
			assertArrayEquals(new byte[] { 1, 2, 3 }, java.nio.file.Files.readAllBytes(new File(dir, "photo.jpg").toPath()));
			assertNull(java.net.Authenticator.requestPasswordAuthentication("localhost", null, server.getPort(), "http", "login", "basic",
					new java.net.URL("http://localhost:" + server.getPort() + "/"), java.net.Authenticator.RequestorType.SERVER));
		} finally {
			for (String key : new String[] { "http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword" }) {
				System.clearProperty(key);
			}
			java.net.Authenticator.setDefault(null);
		}
	}

	/**
	 * Result cells made without a file starter and clicked: several media files open the file choice,
	 * a single one reports that it cannot be shown.
	 */
	@Test
	public void clickMediaCellsWithoutAFileStarter() throws Exception {
		MediaCell single = new MediaCell();
		assertTrue(single.setMediaFilename("interview.wav"));
		answeringOk(() -> single.actionPerformed(null));
		assertEquals(1, answered);
		MultipleMediaCell cell = new MultipleMediaCell();
		assertTrue(cell.setMediaFilename("interview.wav;clip.mp4"));
		SwingUtilities.invokeAndWait(() -> cell.actionPerformed(null));
		boolean shown = false;
		for (Window window : Window.getWindows()) {
			shown |= window instanceof MultipleMediaChooseDialog && window.isVisible();
		}
		assertTrue(shown);
	}

	/** A client uploads a media file of three bytes for the questionnaire "survey". */
	private void syncMedia(String name) throws Exception {
		RequestBody media = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("filename", "mediaData", RequestBody.create(MediaType.parse("application/octet-stream"), new byte[] { 1, 2, 3 }))
				.build();
		assertEquals(200, syncClient().syncMediaResponse(3, media, "v910", name, "survey").code());
	}

	/**
	 * SMS invitations to a providing go to the numbers given; the stand-in records what the
	 * SMS gateway would send, and a number that is none is reported as not sent.
	 */
	@Test
	public void sendSmsInvitations() throws Exception {
		logIn();
		Hashtable<String, Object> providing = new Hashtable<String, Object>();
		providing.put("selectedQnnaireTo", upload("survey"));
		providing.put("providingName", "fieldwork");
		new ProvidingQnnaireAction().doProviding(null, providing);

		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("participants", "+49 170 1234567, nobody");
		data.put("PRONAMES", new java.util.Vector<Object>(Arrays.asList(providing.get("providingHashcode"))));
		data.put("PROTEXTS", new java.util.Vector<Object>(Arrays.asList("fieldwork")));
		new SMSInviteAction().sendSMS(null, data);
		assertEquals("nobody", data.get("notSendedNumbers"));
		List<String> sent = server.getStore().getRecordedSms("default");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("+49 170 1234567\t") && sent.get(0).contains("fieldwork"));
	}

	/** A file of numbers, one a line, gives each number as a recipient. */
	@Test
	public void readInvitationNumbersOneALine() throws Exception {
		File numbers = tmp.newFile("numbers.txt");
		java.nio.file.Files.write(numbers.toPath(), Arrays.asList("+49 170 1234567", "+49 170 7654321"));
		assertEquals("+49 170 1234567,+49 170 7654321",
				new SMSInviteAction().new NumbersFileSelectPanel("", 0, null).getResultText(numbers));
	}

	/**
	 * The Excel report fills a template's report functions from the results the clients
	 * uploaded (counted by the server's reporting bean, with and without a filter; a single value
	 * through the result table), as the report wizard does after its steps.
	 */
	@Test
	public void createAnExcelReportFromATemplate() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		QuestionnaireEntity questionnaire = new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded);
		int age = new QuestionnaireEntityWrapper(questionnaire).getQuestioning().getQuestion().get(0).getId();
		syncResult(uploaded, age, "40", System.currentTimeMillis());
		syncResult(uploaded, age, "45", System.currentTimeMillis());

		File template = new File(tmp.getRoot(), "template.xlsx");
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
				java.io.OutputStream out = new java.io.FileOutputStream(template)) {
			org.apache.poi.ss.usermodel.Row row = workbook.createSheet("Report").createRow(0);
			String[] functions = { "CXCNT(age)", "CXCNT(age, age > 42)", "CXAVG(age)", "CXVAL(age,2)" };
			for (int i = 0; i < functions.length; i++) {
				row.createCell(i).setCellValue(functions[i]);
			}
			workbook.write(out);
		}
		File report = new File(tmp.getRoot(), "report.xlsx");
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("templatetFile", template);
		data.put("destFile", report);
		data.put("QNNAIRE_ENTITY_DATA_TYPE", questionnaire);
		data.put("LANGUAGE_DATA_TYPE", "en");
		answeringOk(() -> new ExcelReportCreatorAction().doServiceAction(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data));

		try (org.apache.poi.xssf.usermodel.XSSFWorkbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook(report)) {
			org.apache.poi.ss.usermodel.Row row = workbook.getSheetAt(0).getRow(0);
			assertEquals(2, row.getCell(0).getNumericCellValue(), 0);
			assertEquals(1, row.getCell(1).getNumericCellValue(), 0);
			assertEquals(42.5, row.getCell(2).getNumericCellValue(), 0);
			assertEquals("45", new org.apache.poi.ss.usermodel.DataFormatter().formatCellValue(row.getCell(3)));
		}
	}

	/**
	 * The PowerPoint report puts the answers counted by the server's reporting bean into the
	 * table of the sub report an XML description names, through 011's native JNITransfer (its
	 * stand-in library must be on java.library.path: README, Stand-ins).
	 */
	@Test
	public void createAPowerPointReportFromATemplateAndADescription() throws Exception {
		org.junit.Assume.assumeTrue("libJNITransfer.so is on java.library.path", Arrays.stream(System.getProperty("java.library.path").split(File.pathSeparator))
				.anyMatch(dir -> new File(dir, System.mapLibraryName("JNITransfer")).isFile()));
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		int age = new QuestionnaireEntityWrapper(new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded)).getQuestioning()
				.getQuestion().get(0).getId();
		syncResult(uploaded, age, "40", System.currentTimeMillis());
		syncResult(uploaded, age, "40", System.currentTimeMillis());
		syncResult(uploaded, age, "45", System.currentTimeMillis());

		File template = new File(tmp.getRoot(), "template.pptx");
		try (org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow();
				java.io.OutputStream out = new java.io.FileOutputStream(template)) {
			show.write(out);
		}
		File description = new File(tmp.getRoot(), "report.xml");
		java.nio.file.Files.write(description.toPath(), ("<report lang=\"en\"><subreport><data><series name=\"ages\"><question qIdent=\"age\"/>"
				+ "</series></data><layout><name>ages</name><type>bar</type></layout></subreport></report>").getBytes("UTF-8"));
		File report = new File(tmp.getRoot(), "report.pptx");
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", uploaded);
		data.put("templatetFile", template);
		data.put("descFile", description);
		data.put("destFile", report);
		answeringOk(() -> new ReportCreatorAction().doServiceAction(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data));

		List<String> cells = new ArrayList<String>();
		try (org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(new java.io.FileInputStream(report))) {
			for (org.apache.poi.xslf.usermodel.XSLFSlide slide : show.getSlides()) {
				for (org.apache.poi.xslf.usermodel.XSLFShape shape : slide.getShapes()) {
					if (shape instanceof org.apache.poi.xslf.usermodel.XSLFTable) {
						for (org.apache.poi.xslf.usermodel.XSLFTableRow row : (org.apache.poi.xslf.usermodel.XSLFTable) shape) {
							row.getCells().forEach(cell -> cells.add(cell.getText()));
						}
					}
				}
			}
		}
		// a table of the series "ages": each answer given, with how often
		assertEquals(Arrays.asList("", "ages", "40", "2", "45", "1"), cells);
	}

	/** The server side SPSS export writes the results a client uploaded into an SPSS file on the server. */
	@Test
	public void exportResultsIntoTheServersSpssFile() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		int age = new QuestionnaireEntityWrapper(new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded)).getQuestioning()
				.getQuestion().get(0).getId();
		syncResult(uploaded, age, "42", System.currentTimeMillis());
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("FILENAME", new java.util.Vector<String>(Arrays.asList("survey")));
		answeringOk(() -> new SPSSDBExportAction().doExport(new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data));
		File sav = server.getStore().getSpssExportFile("default", "survey");
		assertTrue(sav.length() > 0);
		assertTrue("the answer is in the SPSS file", new String(java.nio.file.Files.readAllBytes(sav.toPath()), "ISO-8859-1").contains("42"));
	}

	/** The review data clients sent for a questionnaire are exported as CSV, those of others left out. */
	@Test
	public void exportReviewDataAsCsv() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		de.dalvorio.mQuest.reviewResults.ReviewTO review = new de.dalvorio.mQuest.reviewResults.ReviewTO();
		review.setQuestionnaireName("survey");
		review.setQuestionnaireVersion(uploaded.getVersion());
		review.setResultId(7);
		review.setCorrectedVariableName("age");
		review.setUsername("admin");
		review.setDeviceId("tablet-1");
		de.dalvorio.mQuest.reviewResults.ReviewTO other = new de.dalvorio.mQuest.reviewResults.ReviewTO();
		other.setQuestionnaireName("other");
		// as a client's sync sends them
		server.getStore().storeReviewData("default", new org.codehaus.jackson.map.ObjectMapper().writeValueAsBytes(
				new de.dalvorio.mQuest.reviewResults.ReviewTO[] { review, other }));

		List<String> lines = exportCsv(new ReviewDataExportAction(), uploaded);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("\"Review ID\";\"Questionnaire Name\";\"Questionnaire Version\";\"Result ID\""));
		assertTrue(lines.get(1), lines.get(1).startsWith("1;survey;" + uploaded.getVersion() + ";7;age;") && lines.get(1).endsWith(";admin;tablet-1"));
	}

	/** The counts of a ride a client sent are exported as CSV, one line a stop. */
	@Test
	public void exportTrafficCountsAsCsv() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		de.dalvorio.mQuest.services.sync.to.wrapper.CountWrapper count = new de.dalvorio.mQuest.services.sync.to.wrapper.CountWrapper();
		count.setStopIdx(1);
		count.setStopID("S1");
		count.setStopName("Main station");
		count.setCat1In(12);
		count.setCat1Out(3);
		de.dalvorio.mQuest.services.sync.to.wrapper.RideWrapper ride = new de.dalvorio.mQuest.services.sync.to.wrapper.RideWrapper();
		ride.setQuestionnaireName("survey");
		ride.setInterviewer("admin");
		ride.setCounts(Arrays.asList(count));
		// as a client's traffic sync sends it
		server.getStore().storeRide("default", "survey", new org.codehaus.jackson.map.ObjectMapper().writeValueAsBytes(ride));

		List<String> lines = exportCsv(new CountDataExportAction(), uploaded);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("\"Hst Name\";\"Hst Start\";\"Hst End\";\"In 1\";\"Out 1\""));
		String[] cells = lines.get(1).split(";");
		assertEquals("\"Main station\"", cells[11]);
		assertEquals("12", cells[14]);
		assertEquals("3", cells[15]);
	}

	/** Runs a CSV export wizard from its export step with the destination chosen, as after its file step. */
	private List<String> exportCsv(AbstractQuestionnaireSelectAndDoAction action, QuestionnaireTransferObject questionnaire) throws Exception {
		File csv = new File(tmp.getRoot(), "export.csv");
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", questionnaire);
		data.put("dest_file", csv);
		answeringOk(() -> action.handleWorkflow(11, new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data), () -> csv.length() > 0);
		Thread.sleep(500);
		return java.nio.file.Files.readAllLines(csv.toPath());
	}

	/**
	 * Tasks are imported into the project of a questionnaire from an Excel sheet, and exported
	 * again with what the server made of them (their status, each description language a column).
	 */
	@Test
	public void importAndExportTasksAsExcel() throws Exception {
		logIn();
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("selectedQnnaireTo", upload("survey"));
		File sheet = new File(tmp.getRoot(), "tasks.xlsx");
		String[] headers = { TaskEntity.EXCEL_HEADER_ID, TaskEntity.EXCEL_HEADER_NAME, TaskEntity.EXCEL_HEADER_USERNAME, TaskEntity.EXCEL_HEADER_DUE,
				TaskEntity.EXCEL_HEADER_START, TaskEntity.EXCEL_HEADER_END, TaskEntity.EXCEL_HEADER_FINISH_TYPE,
				TaskEntity.EXCEL_HEADER_USER_REJECT_ENABLED, TaskEntity.EXCEL_HEADER_SHORT_DESCRIPTION + "en" };
		Object[][] rows = { headers, { "T1", "Visit Anna", "admin", new Date(), new Date(), new Date(), -1, 1, "First visit" },
				{ "T2", "Visit Ben", "admin", new Date(), new Date(), new Date(), 3, 0, "Second visit" } };
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
				java.io.OutputStream out = new java.io.FileOutputStream(sheet)) {
			org.apache.poi.ss.usermodel.Sheet tasks = workbook.createSheet();
			for (int row = 0; row < rows.length; row++) {
				org.apache.poi.ss.usermodel.Row sheetRow = tasks.createRow(row);
				for (int col = 0; col < rows[row].length; col++) {
					org.apache.poi.ss.usermodel.Cell cell = sheetRow.createCell(col);
					if (rows[row][col] instanceof Date) {
						cell.setCellValue((Date) rows[row][col]);
					} else if (rows[row][col] instanceof Integer) {
						cell.setCellValue((Integer) rows[row][col]);
					} else {
						cell.setCellValue((String) rows[row][col]);
					}
				}
			}
			workbook.write(out);
		}
		data.put("target_file", sheet.getPath());
		// until its summary is answered
		answeringOk(() -> new TasksImportAction().handleWorkflow(11, new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data),
				() -> answered > 0);

		File exported = new File(tmp.getRoot(), "exported.xlsx");
		data.put("dest_file", exported);
		answeringOk(() -> new TasksExportAction().handleWorkflow(11, new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true), data),
				() -> exported.length() > 0);
		Thread.sleep(500);
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook(exported)) {
			org.apache.poi.ss.usermodel.Sheet tasks = workbook.getSheetAt(0);
			org.apache.poi.ss.usermodel.DataFormatter text = new org.apache.poi.ss.usermodel.DataFormatter();
			List<String> header = new ArrayList<String>();
			tasks.getRow(0).forEach(cell -> header.add(cell.getStringCellValue()));
			assertEquals(2, tasks.getLastRowNum());
			assertEquals("Visit Ben", text.formatCellValue(tasks.getRow(2).getCell(header.indexOf(TaskEntity.EXCEL_HEADER_NAME))));
			assertEquals("OPEN", text.formatCellValue(tasks.getRow(2).getCell(header.indexOf(TaskEntity.EXCEL_HEADER_STATUS))));
			assertEquals("3", text.formatCellValue(tasks.getRow(2).getCell(header.indexOf(TaskEntity.EXCEL_HEADER_FINISH_TYPE))));
			assertEquals("Second visit", text.formatCellValue(tasks.getRow(2).getCell(header.indexOf(TaskEntity.EXCEL_HEADER_SHORT_DESCRIPTION + "en"))));
		}
	}

	/**
	 * The monkey test stores a copy of a questionnaire under its own name, answers it in the
	 * client's engine and uploads the results, which the result tab it opens lists; its log report
	 * (the shipped monkeyTest.mqrt template) counts how often each question was answered.
	 */
	@Test
	public void generateTestResultsWithTheMonkeyTest() throws Exception {
		logIn();
		propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
		Hashtable<String, Object> data = questionnaireFile("survey", new Quotas());
		GenerateResultsAction action = new GenerateResultsAction();
		// as its preferences step leaves the data
		de.dalvorio.mQuest.base.model.QuestionnaireEntity questionnaire = action.getQuestionnaireEntityFromSourceFile(data);
		questionnaire.setName("MT_survey");
		data.put(QuestionnaireUploadAction.SERVERSIDE_NAME, "MT_survey");
		data.put("questionnaireEntity", questionnaire);
		data.put("generateResultCount", 3);
		data.put("generateResultQnnaireLanguage", "en");
		// the template under the install folder, where the build puts the shipped one
		de.dalvorio.mQuest.questCore.export.MQRTModel.TEMPLATE_DIR_PATH = new File(
				getClass().getResource("/plugin/templates/monkeyTest.mqrt").toURI()).getParent();
		File log = new File(tmp.getRoot(), "MT_survey_en_routing.xls");
		data.put("generateResultUseLogFile", true);
		data.put("generateResultLogFile", log.getPath());
		action.uiPanel = new de.dalvorio.core.gui.TabbedPaneUIPanel();
		WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
		answeringOk(() -> action.new DoServiceActionCmd(data, dialog).execute());

		assertEquals(3, new ResultManagementBD(new LoginDataQuestAdminImpl(), true).getResultCount(headList().get(0)));
		assertEquals("MT_survey", headList().get(0).getName());
		String questionText = de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper.getStringOutofI18NText(
				((de.dalvorio.mQuest.jaxb.questioning.Questioning) data.get("qnnaireObj")).getQuestion().get(0).getText().getI18Ntext(), "en");
		try (org.apache.poi.ss.usermodel.Workbook workbook = org.apache.poi.ss.usermodel.WorkbookFactory.create(log)) {
			boolean found = false;
			for (org.apache.poi.ss.usermodel.Row row : workbook.getSheetAt(0)) {
				found |= row.getCell(3) != null && questionText.equals(row.getCell(3).toString())
						&& row.getCell(5) != null && row.getCell(5).getNumericCellValue() > 0;
			}
			assertTrue("the log lists the question as answered", found);
		}
	}

	/**
	 * A client's data exported into an encrypted archive (results answered in the client's
	 * engine, kept in its record stores) is decrypted with the code's own setting and its results
	 * are uploaded; the archive is removed once imported.
	 */
	@Test
	public void importResultsFromAnEncryptedClientArchive() throws Exception {
		logIn();
		QuestionnaireTransferObject uploaded = upload("survey");
		// the client's record stores, with the questionnaire and two results answered in its engine
		propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
		File clientRms = tmp.newFolder("clientRms");
		System.setProperty("rms.home", clientRms.getPath());
		org.me4se.impl.rms.RecordStoreImpl_file.rmsDir = null;
		org.me4se.impl.rms.RecordStoreImpl_file.metaStore = org.me4se.impl.rms.RecordStoreImpl_file.newInstance();
		AbstractQuestioningBaseFactory.getInstance().setMQuestPropertiesDAO(new de.dalvorio.mQuest.questAdmin.MQuestPropertiesDAOImpl());
		assertTrue(de.dalvorio.mQuest.questCore.util.TempRMSHelper.writeQuestionnaireEntity2TempRMS(
				new QuestionnaireEntityWrapper(new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaire(uploaded))));
		new de.dalvorio.mQuest.resultgenerator.MonkeyTestResultGenerator(null, false).generateResults("survey", 2, "en", false);
		// exported as the clients' data move writes it: a zip of the record stores, encrypted
		File archive = new File(tmp.newFolder("import"), "tablet.mqzip");
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(
				new de.dalvorio.mQuest.questAdmin.EnvAdaptorQuestAdminImpl().getDataMoveOutputStream(archive, true))) {
			for (File store : clientRms.listFiles()) {
				zip.putNextEntry(new java.util.zip.ZipEntry(store.getName()));
				java.nio.file.Files.copy(store.toPath(), zip);
			}
		}

		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("DIRNAME", archive);
		new AddFromFileAction().doImport(null, data);
		assertEquals(2, new ResultManagementBD(new LoginDataQuestAdminImpl(), true).getResultCount(uploaded));
		assertTrue("the imported archive is removed", !archive.exists());
	}

	private static String cell(IResultTableDataSource table, int row, String columnName) {
		return table.getValue(row, column(table, columnName)).getStringValue();
	}

	private static int column(IResultTableDataSource table, String columnName) {
		for (int col = 0; col < table.getResultTableHeader().getColumnCount(); col++) {
			if (columnName.equals(table.getResultTableHeader().getColumnName(col))) {
				return col;
			}
		}
		throw new AssertionError("no column " + columnName);
	}
}
