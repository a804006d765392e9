package de.dalvorio.mQuest.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO.StoreQnnaireResultType;
import de.dalvorio.mQuest.server.security.LoginDataServerSideImpl;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuestServerBDTest {

	@Rule
	public TemporaryFolder dataDir = new TemporaryFolder();

	private QuestServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new QuestServerStandIn(dataDir.getRoot(), 0);
		server.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
		server.start();
		AbstractServiceLocator.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private QuestServerBD login(String password) {
		return new QuestServerBD(new LoginDataServerSideImpl(false, "default", "admin", password, "1.0",
				"localhost", String.valueOf(server.getPort()), "http"), false, true);
	}

	@Test
	public void uploadedQuestionnaireIsListedAndReadBack() {
		QuestServerBD bd = login("secret");
		bd.login("ADMIN_LOGIN");
		QuestionnaireEntity questionnaire = new QuestionnaireEntity();
		questionnaire.setName("survey");
		questionnaire.setVersion(3);
		questionnaire.setUuid("u-1");
		questionnaire.setQsdata(new byte[] { 1, 2, 3 });

		assertEquals(StoreQnnaireResultType.SUCCESSFUL, bd.storeQuestionnaire(questionnaire).getType());
		assertEquals(StoreQnnaireResultType.QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS,
				bd.storeQuestionnaire(questionnaire).getType());

		List<QuestionnaireTransferObject> heads = bd.getQuestionnaireHeadList();
		assertEquals(1, heads.size());
		assertEquals("survey", heads.get(0).getName());
		assertEquals(3, heads.get(0).getVersion());
		assertArrayEquals(new byte[] { 1, 2, 3 }, bd.getQuestionnaire("survey", 3).getQsdata());
	}

	@Test
	public void wrongPasswordIsRefused() {
		try {
			login("wrong").login("ADMIN_LOGIN");
			fail("login error expected");
		} catch (UncheckedException e) {
			assertEquals(QSErrorKeys.LOGIN_ERROR, e.getKey());
		}
	}
}
