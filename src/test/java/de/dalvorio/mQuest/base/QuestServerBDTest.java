/*
 * Runs an upload, download and sync round trip against an in-process QuestServerStandIn. The admin
 * side uploads a questionnaire through QuestServerBD. A mobile client's sync proxy then downloads
 * it into DAOs backed by record stores. A result stored on the client is synced back and counted
 * through ResultManagementBD. startServer and stopServer give each test a fresh server and data
 * folder. initSync needs the started server's port to write its gateway settings.
 */
package de.dalvorio.mQuest.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncProxy;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Choicetype;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.mese.types.CommandType;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.security.LoginDataServerSideImpl;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.io.File;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.me4se.impl.rms.RecordStoreImpl_file;

public class QuestServerBDTest {

	@Rule
	public TemporaryFolder dataDir = new TemporaryFolder();

	private QuestServerStandIn server;

	@Before
	public void startServer() throws Exception {
		// The port passed in is 0; every connection below reads the real port from getPort
		// instead.
		server = new QuestServerStandIn(dataDir.getRoot(), 0);
		// Two users of mandator "default", both with password "secret": admin in the admin group,
		// who uploads, and anna as interviewer, who syncs.
		server.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
		server.getStore().putUser("default", "anna", "interviewer", "secret");
		server.start();
		// Clears the static service locator, so the business delegates below do not reuse state
		// from an earlier test.
		AbstractServiceLocator.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private QuestServerBD login(String password) {
		return new QuestServerBD(loginData(password), false, true);
	}

	private LoginDataServerSideImpl loginData(String password) {
		return new LoginDataServerSideImpl(false, "default", "admin", password, "1.0", "localhost", String.valueOf(server.getPort()), "http");
	}

	/** 006's sync proxy as the client's factory builds it, over the mobile client's record stores. */
	private IMQuestClientSyncProxy initSync(String password) throws Exception {
		// The property is set before the factories below are built.
		System.setProperty("mQuestEnv", "2");
		// Puts the client's record stores into a fresh folder and recreates the meta store there,
		// so no store from an earlier test is read.
		RecordStoreImpl_file.rmsDir = dataDir.newFolder();
		RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
		IMQuestPropertiesDAO settings = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
		settings.setUTF(MQuestConfigurationKeys.GATEWAY_HOST, "localhost", true);
		settings.setUTF(MQuestConfigurationKeys.GATEWAY_PORT, String.valueOf(server.getPort()), true);
		settings.setUTF(MQuestConfigurationKeys.MANDATOR_ID, "default", true);
		settings.setUTF(MQuestConfigurationKeys.GATEWAY_USER, "anna", true);
		settings.setUTF(MQuestConfigurationKeys.GATEWAY_PASSWORD, new CxStringEncoder().encrypt(password), true);
		IMQuestClientSyncProxy proxy = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncProxy();
		// Starts the client's sync with these settings under the device id "device-1".
		proxy.initSync(settings, "device-1");
		return proxy;
	}

	/** What the admin uploads a client downloads into its model; the result it uploads the admin counts. */
	@Test
	public void uploadedQuestionnaireIsDownloadedByTheClientAndItsResultReadBack() throws Exception {
		MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
		File file = dataDir.newFile("survey.mqf");
		model.getQuestioning().setProjectName("survey");
		// Turns the second question into a single-choice radio group; the first question, the age
		// question, is read back further down.
		Question city = model.getQuestioning().getQuestion().get(1);
		city.setType(Questiontype.MCSS.value());
		city.setChoicetype(Choicetype.RADIOGROUP.value());
		for (String place : new String[] { "Berlin", "Hamburg" }) {
			Answer answer = new Answer();
			// Ids are size() + 7; the question starts with no answers, as the count of 2 checked
			// later shows, so Berlin gets 7 and Hamburg 8.
			answer.setId(city.getAnswers().getAnswer().size() + 7);
			answer.setCode(place);
			I18NXMLHelper.setStringIntoI18NText(answer.getI18Ntext(), "en", place);
			city.getAnswers().getAnswer().add(answer);
		}
		// Writes the model to survey.mqf and wraps it as the entity to upload; the client checks
		// version 2 later.
		QuestionnaireEntity upload = MQFModelTest.savedForUpload(model, file);
		upload.setVersion(2);
		QuestServerBD bd = login("secret");
		bd.login("ADMIN_LOGIN");
		bd.storeQuestionnaire(upload);

		IMQuestClientSyncProxy proxy = initSync("secret");
		// The client's list, fetched from the server, names the uploaded survey first.
		assertEquals("survey", proxy.getQuestionnaireList()[0].getName());
		// Downloads the questionnaire into the client's own DAO, which the checks below read.
		proxy.loadQuestionnaireHead("survey", null);
		IQuestionnaireDAO questionnaires = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
		assertTrue(DataStructUtil.arrayContains(questionnaires.getQuestionnaireList(), "survey"));
		IBQuestionnaire questionnaire = questionnaires.getQuestionnaire("survey", "en");
		assertEquals(2, questionnaire.getVersion());
		int ageId = model.getQuestioning().getQuestion().get(0).getId();
		assertEquals("How old are you?", questionnaires.getQuestion(ageId, questionnaire).getText());
		// the choices with their ids, the root chapter and the questionnaire's own command texts
		IBChoiceAnswer[] choices = questionnaires.getQuestion(city.getId(), questionnaire).getDirectAnswers();
		assertEquals(2, choices.length);
		// The second choice keeps id 8 and its English text through upload and download.
		assertEquals(8, choices[1].getChoiceId());
		assertEquals("Hamburg", choices[1].getText());
		assertEquals("Questionnaire", ((IBChapter) questionnaire.getChapters().get(0)).getName());
		assertEquals("Next", questionnaire.getCommands().get(CommandType.NEXT));

		IResultsDAO resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
		// Creates the survey's results store before the first result is created in it.
		resultsDAO.createResults("survey");
		IBResult result = resultsDAO.createResult("survey");
		// The server-side id offset is asked of the proxy for version 2 of survey.
		result.setServersideGeneratedId(proxy.getServerSideGeneratedResultIdOffset("survey", 2, 1));
		resultsDAO.storeResult(result, "survey");
		IBResponse response = resultsDAO.createResponse("survey", result, -1, ageId);
		response.setQuestionId(ageId);
		response.setResponseText("42");
		resultsDAO.storeResponse(result, response, "survey");
		// Uploads the stored result; syncDone ends the sync session.
		proxy.syncResult(resultsDAO.getResults("survey"), result, false);
		proxy.syncDone();
		// The admin side counts exactly one result for the first questionnaire head on the server.
		assertEquals(1, new ResultManagementBD(loginData("secret"), true).getResultCount(bd.getQuestionnaireHeadList().get(0)));
	}
}
