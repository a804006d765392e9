/*
 * Checks that the RMS-backed DAOs the factory builds in the mobile client environment keep
 * questionnaires, question images, results, responses and property markers across a simulated
 * restart. Before each test the record stores point at a fresh folder, and reopen() installs a new
 * meta store and a new default factory, so DAOs taken after it are new objects.
 * questionnaireStream() builds the serialized questionnaire bytes that storeQuestionnaire reads,
 * and the bundle test wraps those bytes into the Questionings.que layout that RMSHandler loads.
 */
package de.dalvorio.mQuest.me.base.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.services.sync.to.SimpleQuestionnaireContainer;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionnaireWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * The mobile client's RMS data access as the factory builds it from /MQuestBaseConfig.properties:
 * what is stored can be read back after the record stores were closed and reopened.
 */
public class RmsDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void openRecordStores() throws Exception {
        // The factory reads this environment value when it picks its DAOs; the first test asserts
        // that it yields the RMS implementations.
        System.setProperty("mQuestEnv", "2");
        // Each test gets its own empty folder under the temporary folder, so stores written by one
        // test never show up in another; it is set before reopen() builds the meta store.
        RecordStoreImpl_file.rmsDir = folder.newFolder("rms");
        reopen();
    }

    /** A new record store manager and factory, as after a restart of the client. */
    private static AbstractQuestioningBaseFactory reopen() {
        // A new meta store replaces the one the earlier DAOs used, so the reads that follow are
        // served by new objects over the same folder.
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        // getInstance() afterwards returns this newly installed factory, whose DAOs carry no state
        // from before the restart.
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        return AbstractQuestioningBaseFactory.getInstance();
    }

    @Test
    public void questionnaireWithImageAndTwoResultsAreReadBackAfterReopening() throws Exception {
        AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        assertTrue(factory.getQnnaireDAO() instanceof QuestionnaireRmsDAOImpl);
        assertTrue(factory.getResultsDAO() instanceof ResultsRmsDAOImpl);

        factory.getQnnaireDAO().storeQuestionnaire("Demo", questionnaireStream(), "none");
        // Attachment id 5 matches the image id that questionnaireStream gives question 7, which
        // lets loadQuestionImages attach these three bytes to that question after reopening.
        AttachmentInfoContainer image = new AttachmentInfoContainer("5", Long.valueOf(1));
        image.setType("image");
        image.setAttachmentId(5);
        image.setData(new byte[] {1, 2, 3});
        factory.getQnnaireDAO().storeQuestionnaireAttachment("Demo", image);

        IResultsDAO resultsDAO = factory.getResultsDAO();
        // The results container for "Demo" is created before its first result is.
        resultsDAO.createResults("Demo");
        int[] resultIds = new int[2];
        for (int i = 0; i < 2; i++) {
            IBResult result = resultsDAO.createResult("Demo");
            // Statuses 1 and 2 make the two results distinguishable when they are read back.
            result.setStatus(i + 1);
            resultsDAO.storeResult(result, "Demo");
            // The same pair (-1, 7) is used again after reopening to look the response up.
            IBResponse response = resultsDAO.createResponse("Demo", result, -1, 7);
            response.setQuestionId(7);
            response.setResponseText("answer " + i);
            resultsDAO.storeResponse(result, response, "Demo");
            // The persist id is read only after storeResult and is kept so it can be compared with
            // the ids listed after the restart.
            resultIds[i] = result.getPersistId();
        }
        // cleanUp runs on both DAOs before the restart, as a client does before it closes.
        factory.getQnnaireDAO().cleanUp();
        resultsDAO.cleanUp();

        // Everything below uses the new factory's DAOs, so each assertion reads what was persisted
        // and not what is held in memory.
        factory = reopen();
        IQuestionnaireDAO qnnaireDAO = factory.getQnnaireDAO();
        assertTrue(DataStructUtil.arrayContains(qnnaireDAO.getQuestionnaireList(), "Demo"));
        IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire("Demo", "de");
        // Version 3 is the value questionnaireStream writes.
        assertEquals(3, questionnaire.getVersion());
        IBQuestion question = qnnaireDAO.getQuestion(7, questionnaire);
        assertEquals("q7", question.getVarname());
        qnnaireDAO.loadQuestionImages("Demo", question);
        assertArrayEquals(new byte[] {1, 2, 3}, ((BQuestion) question).getImage());

        resultsDAO = factory.getResultsDAO();
        IBResults results = resultsDAO.getResults("Demo");
        // The ids must come back in creation order, for example [first, second].
        assertArrayEquals(resultIds, results.getResultIds());
        for (int i = 0; i < 2; i++) {
            IBResult result = resultsDAO.getResult("Demo", resultIds[i]);
            assertEquals(i + 1, result.getStatus());
            assertEquals("answer " + i, resultsDAO.getResponse("Demo", result, -1, 7).getResponseText());
        }
    }

    @Test
    public void missingQuestionnaireAndResultsReadAsNull() {
        AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        // An unknown name gives null from both DAOs instead of throwing.
        assertNull(factory.getQnnaireDAO().getQuestionnaire("Absent", "de"));
        assertNull(factory.getResultsDAO().getResults("Absent"));
    }

    @Test
    public void deletingAQuestionnaireKeepsAnotherQuestionnairesInterruptedMarker() throws Exception {
        AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        factory.getQnnaireDAO().storeQuestionnaire("Demo", questionnaireStream(), "none");
        // The marker names a different questionnaire, so deleting "Demo" must leave it as it is.
        factory.getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, "Other", true);

        factory.getQnnaireDAO().deleteQuestionnaire("Demo");

        assertFalse(DataStructUtil.arrayContains(factory.getQnnaireDAO().getQuestionnaireList(), "Demo"));
        assertEquals("Other", factory.getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, true, false));
    }

    @Test
    public void aBrokenQuestioningInTheDemoBundleLeavesTheNextOneLoaded() throws Exception {
        // Questionings.que: count, then per questioning its name, its length and its data
        // followed by its attachment count.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(questionnaireStream().readAllBytes());
        // The trailing zero is the attachment count that follows each questioning's data.
        new DataOutputStream(body).writeInt(0);
        byte[] data = body.toByteArray();
        ByteArrayOutputStream bundle = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bundle);
        out.writeInt(2);
        out.writeUTF("Broken");
        // The "Broken" entry declares half the length and writes exactly that many bytes. For a
        // body of 200 bytes it gets 100, so the framing still leads the reader to "Demo" even
        // though its questionnaire data stops partway.
        out.writeInt(data.length / 2);
        out.write(data, 0, data.length / 2);
        out.writeUTF("Demo");
        // "Demo" gets the full length and every byte, so it is the one that should load.
        out.writeInt(data.length);
        out.write(data);
        RMSHandler.loadQuestioningsOutOfResource(new ByteArrayInputStream(bundle.toByteArray()));

        String[] questionings = RMSHandler.listQuestioningRs();
        assertTrue(DataStructUtil.arrayContains(questionings, "Demo"));
        assertFalse(DataStructUtil.arrayContains(questionings, "Broken"));
    }

    /**
     * A questionnaire with one question as MQuestObjectSerializer writes it, followed by the image
     * and acl counts that RMSHandler reads after it (none here).
     */
    private static DataInputStream questionnaireStream() throws Exception {
        // A single question with id 7 is both the only entry in the tree's order list and the only
        // key in its map.
        BQuestionnaireWrapper questionnaire = new BQuestionnaireWrapper();
        questionnaire.setVersion(3);
        questionnaire.setUuid("demo-uuid");
        questionnaire.setLanguages(new String[] {"de"});
        questionnaire.setImages(new Hashtable());
        questionnaire.setRawCommands(new Hashtable());
        LinkedHashMap elements = new LinkedHashMap();
        elements.put("7", Integer.valueOf(7));
        LinkedHashMap tree = new LinkedHashMap();
        tree.put("order", new ArrayList(Arrays.asList(Integer.valueOf(7))));
        tree.put("map", elements);
        questionnaire.setQnnaireTreeAsSortedHashtable(tree);
        BQuestionWrapper question = new BQuestionWrapper();
        question.setQuestionId(7);
        question.setVarname("q7");
        // Image id 5 is what the attachment stored in the first test refers to, and the help image
        // id -1 marks the help image that is not given.
        question.setImageId(5);
        question.setHelpImageId(-1);
        question.setRawDisabledQnCommands(new Hashtable());
        SimpleQuestionnaireContainer container = new SimpleQuestionnaireContainer();
        container.setQuestionnaireName("Demo");
        container.setQuestionnaire(questionnaire);
        container.setQuestions(new IBQuestion[] {question});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        MQuestObjectSerializer.serializeQuestionnaire(container, out);
        out.writeInt(0);
        out.writeInt(0);
        // Closing flushes the DataOutputStream, so every byte is in the buffer before it is
        // copied.
        out.close();
        // Each call returns a new stream positioned at the start, so the bundle test can read all
        // its bytes while other tests store from it directly.
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}
