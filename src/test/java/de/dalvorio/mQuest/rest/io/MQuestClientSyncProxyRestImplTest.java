/*
 * Points the client's record stores at a temporary folder, sets up the base factory and writes
 * gateway settings that lead to a local MockWebServer, then gets the sync proxy and lets initSync
 * ask for the server metadata. The server returns queued responses in the order they were
 * enqueued, so each test must queue them in the order the proxy makes its calls. connect also
 * checks the metadata request's path and its basic credentials, built from user, mandator and the
 * decrypted password.
 */
package de.dalvorio.mQuest.rest.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncProxy;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * The clients' REST sync proxy, as MQuestBaseConfig names it, against a local HTTP server standing
 * for the sync service.
 */
public class MQuestClientSyncProxyRestImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();

    private IMQuestClientSyncProxy proxy;

    @Before
    public void connect() throws Exception {
        System.setProperty("mQuestEnv", "2");
        // The record store folder is moved into this test's temporary folder before any setting is
        // written, so stores of other runs are not read.
        RecordStoreImpl_file.rmsDir = folder.newFolder("rms");
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        IMQuestPropertiesDAO propDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        server.start();
        propDAO.setUTF(MQuestConfigurationKeys.GATEWAY_HOST, server.getHostName(), true);
        propDAO.setUTF(MQuestConfigurationKeys.GATEWAY_PORT, String.valueOf(server.getPort()), true);
        propDAO.setUTF(MQuestConfigurationKeys.GATEWAY_USER, "anna", true);
        // The password is stored encrypted; the header check below expects the plain text, so the
        // proxy decrypts it before sending.
        propDAO.setUTF(MQuestConfigurationKeys.GATEWAY_PASSWORD, new CxStringEncoder().encrypt("secret"), true);
        // The mandator is joined to the user as user@mandator in the basic credentials checked
        // below.
        propDAO.setMandator("default");

        // The metadata response must be queued before initSync, which sends that request;
        // takeRequest then returns it.
        server.enqueue(json("{\"code\":1001,\"content\":{\"currentApiLevel\":\"v1135\"}}"));
        proxy = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncProxy();
        proxy.initSync(propDAO, "device-1");
        RecordedRequest metaData = server.takeRequest();
        assertEquals("/ServiceGateway/SyncService/getServerMetadata", metaData.getPath());
        assertEquals(Credentials.basic("anna@default", "secret"), metaData.getHeader("Authorization"));
    }

    @After
    public void disconnect() throws Exception {
        // Shutting the server down after each test releases its port.
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    public void refusedAnswerBecomesAServiceException() throws Exception {
        // The HTTP status is a success code (202), so the exception has to come from the code in
        // the JSON body.
        server.enqueue(json("{\"code\":2003}").setResponseCode(202));
        try {
            proxy.getQuestionnaireList();
            fail("a refused call must not pass");
        } catch (MQuestServiceException expected) {
            // 2003: not authorized, as SyncProxyControl maps it
        }
    }
}
