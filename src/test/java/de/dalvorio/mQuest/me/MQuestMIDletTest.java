package de.dalvorio.mQuest.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.me.gui.RetrieveQuestionnaireDialog;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModel2IQuestionnaireEntityWrapperAdapter;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.TempRMSHelper;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.me4se.MIDletRunner;
import org.me4se.impl.rms.RecordStoreImpl_file;
import org.microemu.MIDletBridge;

/**
 * The mobile client as its README command runs it: MicroEmulator (a window, so under Xvfb) through
 * the me4se runner with the shipped JAD, its record stores in a new folder that already holds a
 * questionnaire of two text questions, written there as the editor's emulator start writes it.
 * The client's service gateway is the Quest server stand-in on this machine (its port in the JAD,
 * user and password the configuration's defaults); its start screen lists the commands of the jobs
 * tested here (the configured regular commands). Each test begins on the start screen and presses
 * its commands through the MIDlet's own listener.
 */
public class MQuestMIDletTest {

    private static File savedRmsDir;
    private static RecordStoreImpl_file savedMetaStore;
    private static MQFModel questionnaire;
    private static QuestServerStandIn server;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        Assume.assumeFalse("MicroEmulator needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        savedRmsDir = RecordStoreImpl_file.rmsDir;
        savedMetaStore = RecordStoreImpl_file.metaStore;
        System.setProperty("mQuestEnv", "2");
        RecordStoreImpl_file.rmsDir = Files.createTempDirectory("mquest-rms").toFile();
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        // the properties cached from record stores of another folder go, as when the client exits
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().clear();
        questionnaire = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        questionnaire.getQuestioning().setProjectName("Survey");
        storeQuestionnaire();
        server = new QuestServerStandIn(Files.createTempDirectory("questserver").toFile(), 0);
        server.getStore().putUser("default", "demo", IUserManagementBean.INTERVIEWER_DEFAULTGROUP, "demo");
        server.start();
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.REGULAR_CMDS,
                "start;finishqning;contpaused;deleteqning;deleteresults;interviewer;configuration;resultgen;displaylog;exit;about", true);

        // the shipped JAD, its providing port that of this stand-in
        File jad = new File(RecordStoreImpl_file.rmsDir.getParentFile(), RecordStoreImpl_file.rmsDir.getName() + ".jad");
        Files.write(jad.toPath(), new String(Files.readAllBytes(new File(MQuestMIDletTest.class.getResource("/mQuest.jad").toURI()).toPath()), "UTF-8")
                .replace("ProvidingPort: 8080", "ProvidingPort: " + server.getPort()).getBytes("UTF-8"));
        MIDletRunner.main(new String[] {MQuest.class.getName(), "--propertiesjad", jad.getPath()});
        await(() -> MIDletRunner.isManagerActive() && startScreenShown());
    }

    @AfterClass
    public static void closeEmulator() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof org.microemu.app.Main) {
                frame.dispose();
            }
        }
        if (server != null) {
            server.stop();
        }
        if (savedMetaStore != null) {
            RecordStoreImpl_file.rmsDir = savedRmsDir;
            RecordStoreImpl_file.metaStore = savedMetaStore;
        }
    }

    @Before
    public void backOnStartScreen() throws Exception {
        await(MQuestMIDletTest::startScreenShown);
    }

    @Test
    public void startShowsTheStoredQuestionnaireOnTheStartScreen() throws Exception {
        assertTrue(new File(RecordStoreImpl_file.rmsDir, "mQuest_active.mark").exists());
        String text = texts(current());
        assertTrue(text, text.contains(I18NTexts.getI18NText("SINGLE_QNING_LABEL") + "Survey"));
        assertNotNull(command("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"));
        assertNotNull(command("START_SCREEN_EXIT_COMMAND_LABEL"));
    }

    @Test
    public void interviewStoresTheAnswersAsACompletedResult() throws Exception {
        int completed = new ResultsInformationBL(null, "Survey").getCompletedResultCount();
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        answer("How old are you?", "42");
        press("Next");
        answer("Where do you live?", "Berlin");
        press("Next");
        await(MQuestMIDletTest::startScreenShown);

        assertEquals(completed + 1, new ResultsInformationBL(null, "Survey").getCompletedResultCount());
        IResultsDAO results = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
        int[] ids = results.getResults("Survey").getResultIds();
        IBResult result = results.getResult("Survey", ids[ids.length - 1]);
        assertEquals("42", results.getResponse("Survey", result, -1, question(0).getId()).getResponseText());
        assertEquals("Berlin", results.getResponse("Survey", result, -1, question(1).getId()).getResponseText());
        results.cleanUp();
    }

    @Test
    public void pausedInterviewContinuesWithItsAnswer() throws Exception {
        int paused = pausedResults();
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        answer("How old are you?", "37");
        press("Pause");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals(paused + 1, pausedResults());

        press("START_SCREEN_CONTINUE_QUESTIONING_COMMAND_LABEL");
        await(() -> current() != null && texts(current()).contains("Survey - V"));
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains("How old are you?"));
        assertEquals("37", field().getString());
        press("Next");
        answer("Where do you live?", "Hamburg");
        press("Next");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals(paused, pausedResults());
    }

    @Test
    public void aboutShowsTheDeviceOfTheJad() throws Exception {
        press("START_SCREEN_ABOUT_COMMAND_LABEL");
        await(() -> current().getTitle() != null && current().getTitle().equals(I18NTexts.getI18NText("ABOUT_BOX_TITLE")));
        String text = texts(current());
        assertTrue(text, text.contains(I18NTexts.getI18NText("DEVICE_VENDOR_TITLE") + ": MicroEmulator"));
        press("OK_COMMAND_LABEL");
    }

    @Test
    public void finishQuestioningUploadsTheResultToTheServer() throws Exception {
        interview("29", "Bremen");
        press("START_SCREEN_FINISH_QUESTIONING_COMMAND_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        try {
            boolean uploaded = false;
            for (byte[] result : server.getStore().getResults("default", "Survey")) {
                uploaded |= new String(result, "UTF-8").contains("Bremen");
            }
            assertTrue(uploaded);
            assertTrue(texts(current()).contains(I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG")));
        } finally {
            storeQuestionnaire();
            ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        }
    }

    @Test
    public void questionnaireOfTheServerIsDownloaded() throws Exception {
        MQFModel remote = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        remote.getQuestioning().setProjectName("Remote");
        File file = new File(RecordStoreImpl_file.rmsDir.getParentFile(), RecordStoreImpl_file.rmsDir.getName() + ".mqf");
        remote.setStore(file);
        remote.beginTransaction();
        remote.store();
        remote.commitTransaction();
        remote.releaseLock();
        remote.close();
        QuestionnaireEntity upload = new QuestionnaireEntity();
        upload.setName("Remote");
        upload.setVersion(1);
        upload.setUuid(remote.getQuestioning().getUuid());
        upload.setQsdata(Files.readAllBytes(file.toPath()));
        server.getStore().storeQuestionnaire("default", upload);
        try {
            // what the start screen's download command runs (the configured start screen leaves it out)
            new RetrieveQuestionnaireDialog((MQuest) MIDletBridge.getCurrentMIDlet(), (XForm) current()).start();
            await(() -> texts(current()).contains("Remote"));
            choice().setSelectedIndex(0, true);
            press("OK_COMMAND_LABEL");
            await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DOWNLOADED_TITLE").equals(current().getTitle()));
            assertTrue(DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), "Remote"));
            press("OK_COMMAND_LABEL");
        } finally {
            RMSHandler.deleteQuestionnaireRs("Remote");
            ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        }
    }

    @Test
    public void deleteQuestionnairesRemovesTheChosenOne() throws Exception {
        questionnaire.getQuestioning().setProjectName("Extra");
        storeQuestionnaire();
        questionnaire.getQuestioning().setProjectName("Survey");
        ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        await(() -> texts(current()).contains("Extra - V"));
        press("START_SCREEN_DELETE_QUESTIONIG_COMMAND_LABEL");
        await(() -> !startScreenShown() && texts(current()).contains("Extra - V"));
        XChoiceGroup choice = choice();
        for (int i = 0; i < choice.size(); i++) {
            choice.setSelectedIndex(i, choice.getString(i).startsWith("Extra"));
        }
        press("OK_COMMAND_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DELETED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertTrue(DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), "Survey"));
        assertTrue(!DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), "Extra"));
    }

    @Test
    public void deleteResultsRemovesTheResultsOfTheChosenQuestionnaire() throws Exception {
        interview("51", "Essen");
        press("START_SCREEN_DELETE_RESULTS_COMMAND_LABEL");
        await(() -> texts(current()).contains("Survey - V"));
        choice().setSelectedIndex(0, true);
        press("OK_COMMAND_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_DELETED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals(0, new ResultsInformationBL(null, "Survey").getCompletedResultCount());
    }

    @Test
    public void interviewerSettingIsStored() throws Exception {
        press("START_SCREEN_INTERVIEWER_CONF_COMMAND_LABEL");
        await(() -> current() instanceof Form && ((Form) current()).size() > 1 && ((Form) current()).get(1) instanceof XTextField);
        field().setString("Anna");
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals("Anna", AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getInterviewer());
    }

    @Test
    public void adminConfigurationStoresTheGatewayPort() throws Exception {
        press("START_SCREEN_CONFIG_DIALOG_COMMAND_LABEL");
        await(() -> current() instanceof Form && ((Form) current()).size() > 2 && ((Form) current()).get(2) instanceof XTextField);
        ((XTextField) ((Form) current()).get(2)).setString(String.valueOf(server.getPort()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals(String.valueOf(server.getPort()), AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
                .getUTF(MQuestConfigurationKeys.GATEWAY_PORT, true, false));
    }

    @Test
    public void generatedTestResultsAreStored() throws Exception {
        IResultsDAO results = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
        int before = results.getResults("Survey") == null ? 0 : results.getResults("Survey").getResultIds().length;
        results.cleanUp();
        press("GENERATE_RESULTS_TITLE");
        await(() -> current() instanceof Form && ((Form) current()).size() > 2 && ((Form) current()).get(1) instanceof XTextField);
        ((XTextField) ((Form) current()).get(1)).setString("3");
        ((XChoiceGroup) ((Form) current()).get(2)).setSelectedIndex(1, true);
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains(I18NTexts.getI18NText("GENERATE_RESULTS_SUCCESS_MSG")));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals(before + 3, results.getResults("Survey").getResultIds().length);
        results.cleanUp();
    }

    @Test
    public void errorLogShowsTheLogOfTheStart() throws Exception {
        press("START_SCREEN_DISPLAY_ERROR_LOG_COMMAND_LABEL");
        await(() -> current() instanceof TextBox);
        assertTrue(((TextBox) current()).getString().contains("Started Version"));
        press("Close");
    }

    private static int pausedResults() {
        int[] paused = new ResultsInformationBL(null, "Survey").getPausedResultIdList();
        return paused == null ? 0 : paused.length;
    }

    private static void storeQuestionnaire() {
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(questionnaire)));
    }

    /** Runs an interview of the start screen's questionnaire to its end. */
    private static void interview(String age, String city) throws Exception {
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        answer("How old are you?", age);
        press("Next");
        answer("Where do you live?", city);
        press("Next");
        await(MQuestMIDletTest::startScreenShown);
    }

    private static Question question(int index) {
        return questionnaire.getQuestioning().getQuestion().get(index);
    }

    /** Waits for the question, then types the answer into its text field. */
    private static void answer(String questionText, String answer) throws Exception {
        await(() -> texts(current()).contains(questionText));
        field().setString(answer);
    }

    private static XChoiceGroup choice() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof XChoiceGroup) {
                return (XChoiceGroup) form.get(i);
            }
        }
        throw new AssertionError("no choice on " + texts(form));
    }

    private static XTextField field() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof XTextField) {
                return (XTextField) form.get(i);
            }
        }
        throw new AssertionError("no text field on " + texts(form));
    }

    private static boolean startScreenShown() {
        Displayable d = current();
        return d != null && I18NTexts.getI18NText("START_SCREEN_TITLE").equals(d.getTitle())
                && has(d, "START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
    }

    static Displayable current() {
        return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static String texts(Displayable d) {
        StringBuilder text = new StringBuilder();
        if (d instanceof Form) {
            for (int i = 0; i < ((Form) d).size(); i++) {
                Item item = ((Form) d).get(i);
                if (item instanceof StringItem) {
                    text.append(((StringItem) item).getText()).append('\n');
                } else if (item instanceof XChoiceGroup) {
                    for (int k = 0; k < ((XChoiceGroup) item).size(); k++) {
                        text.append(((XChoiceGroup) item).getString(k)).append('\n');
                    }
                }
            }
        }
        return text.toString();
    }

    /** The command labelled with the given text key's text (or with the questionnaire's label) on the current screen, or null. */
    static Command command(String labelKey) throws Exception {
        return command(current(), labelKey);
    }

    static boolean has(Displayable d, String labelKey) {
        try {
            return d != null && command(d, labelKey) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Command command(Displayable d, String labelKey) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            String label = ((Command) c).getLabel();
            if (label.equals(I18NTexts.getI18NText(labelKey)) || label.equals(labelKey)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Presses the command of the current screen as its soft key does. */
    static void press(String labelKey) throws Exception {
        Displayable d = current();
        Command c = command(d, labelKey);
        assertNotNull(labelKey + " on " + d.getTitle() + ": " + texts(d), c);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(d)).commandAction(c, d);
    }

    /** Waits until the condition holds, at most 15 seconds. */
    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("condition not met in time; screen: " + (current() == null ? null : current().getTitle() + "\n" + texts(current())),
                condition.getAsBoolean());
    }
}
