package de.dalvorio.mQuest.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.me.gui.AutoCompleteForm;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.core.me.gui.lowlevel.CanvasButton;
import de.dalvorio.core.me.gui.lowlevel.CanvasTextComponent;
import de.dalvorio.core.me.gui.lowlevel.ContainerCanvas;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncProxy;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.custom.impl.DeviceIdLoginModule;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.me.gui.DateCanvas;
import de.dalvorio.mQuest.me.gui.DayDurationInputCanvas;
import de.dalvorio.mQuest.me.gui.EuroCentCanvas;
import de.dalvorio.mQuest.me.gui.GpsCanvas;
import de.dalvorio.mQuest.me.gui.HorizontalChoiceGroup;
import de.dalvorio.mQuest.me.gui.ImapCanvas;
import de.dalvorio.mQuest.me.gui.MQuestGUIHelper;
import de.dalvorio.mQuest.me.gui.MediaCanvas;
import de.dalvorio.mQuest.me.gui.RankingForm;
import de.dalvorio.mQuest.me.gui.RetrieveQuestionnaireDialog;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModel2IQuestionnaireEntityWrapperAdapter;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.QuestAppHelper;
import de.dalvorio.mQuest.questCore.util.TempRMSHelper;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.vectorimage.VectorImageCanvas;
import de.dalvorio.mQuest.vectorimage.VectorImageLoader;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStoreException;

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

    /**
     * The rms.home property before setup; null means it was unset, and closeEmulator then clears
     * it instead of setting it.
     */
    private static String savedRmsHome;
    private static File savedRmsDir;
    private static RecordStoreImpl_file savedMetaStore;
    /**
     * The "Survey" model: storeQuestionnaire writes it and question(i) reads its question ids;
     * deleteQuestionnairesRemovesTheChosenOne renames it for a moment.
     */
    private static MQFModel questionnaire;
    /**
     * Started on port 0, so on a free port, which is then written into the JAD and the gateway
     * port test.
     */
    private static QuestServerStandIn server;
    private static File serverData;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        Assume.assumeFalse("MicroEmulator needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        // the record stores' folder, as the README's -Drms.home gives it (the client keeps attachments there too)
        File rmsHome = Files.createTempDirectory("mquest-rms").toFile();
        savedRmsHome = System.getProperty("rms.home");
        System.setProperty("rms.home", rmsHome.getPath());
        savedRmsDir = RecordStoreImpl_file.rmsDir;
        savedMetaStore = RecordStoreImpl_file.metaStore;
        System.setProperty("mQuestEnv", "2");
        RecordStoreImpl_file.rmsDir = rmsHome;
        // The new meta store is made after rmsDir points at the new folder, keeping the same order
        // as the sibling class.
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        // the properties cached from record stores of another folder go, as when the client exits
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().clear();
        questionnaire = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        questionnaire.getQuestioning().setProjectName("Survey");
        // Written before the MIDlet starts so the first start screen already lists "Survey".
        storeQuestionnaire();
        serverData = Files.createTempDirectory("questserver").toFile();
        server = new QuestServerStandIn(serverData, 0);
        // The account the client logs into; tests later read results and logs stored under
        // "default".
        server.getStore().putUser("default", "demo", IUserManagementBean.INTERVIEWER_DEFAULTGROUP, "demo");
        server.start();
        // Each entry gives one start-screen command; the tests press these by their label keys.
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.REGULAR_CMDS,
                "start;finishqning;contpaused;deleteqning;deleteresults;interviewer;configuration;resultgen;displaylog;exit;about;training_mode;test_mode;custom_modules;gv;language;localcounterreset", true);
        // The four GPS modules, which show on the start screen under the labels the GPS test
        // presses.
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.CUSTOM_MODULES,
                "de.dalvorio.mQuest.custom.gps.OpenGPSDevice;de.dalvorio.mQuest.custom.gps.LocationModule;"
                + "de.dalvorio.mQuest.custom.gps.CheckGPSQuality;de.dalvorio.mQuest.custom.gps.CloseGPSDevice", true);
        // the start asks for the application password and the device's id
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.LOGIN_MODULES,
                "de.dalvorio.mQuest.me.gui.PasswordCheckerModule;de.dalvorio.mQuest.custom.impl.DeviceIdLoginModule", true);
        // The password is stored encrypted with the factory's encoder; the login screen then has
        // to accept the plain "secret" typed below.
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD,
                AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt("secret"), true);

        // the shipped JAD, its providing port that of this stand-in
        File jad = new File(RecordStoreImpl_file.rmsDir.getParentFile(), RecordStoreImpl_file.rmsDir.getName() + ".jad");
        Files.write(jad.toPath(), new String(Files.readAllBytes(new File(MQuestMIDletTest.class.getResource("/mQuest.jad").toURI()).toPath()), "UTF-8")
                .replace("ProvidingPort: 8080", "ProvidingPort: " + server.getPort()).getBytes("UTF-8"));
        MIDletRunner.main(new String[] {MQuest.class.getName(), "--propertiesjad", jad.getPath()});
        // Waits for the runner's manager and the first login screen; the password module comes
        // first because it is listed first in LOGIN_MODULES.
        await(() -> MIDletRunner.isManagerActive() && current() != null && I18NTexts.getI18NText("LOGIN_SCREEN_TITLE").equals(current().getTitle()));
        field().setString("secret");
        press("OK_COMMAND_LABEL");
        await(() -> current() != null && I18NTexts.getI18NText("DEVICE_ID_CONFIG_TITLE").equals(current().getTitle()));
        // "D42" is the id that later tests expect in the global variables and in the uploaded log.
        field().setString("D42");
        press("OK_COMMAND_LABEL");
        await(() -> startScreenShown());
    }

    @AfterClass
    public static void closeEmulator() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof org.microemu.app.Main) {
                frame.dispose();
            }
        }
        // server is null when the headless assumption skipped setup.
        if (server != null) {
            server.stop();
        }
        if (savedMetaStore != null) {
            RecordStoreImpl_file.rmsDir = savedRmsDir;
            RecordStoreImpl_file.metaStore = savedMetaStore;
        }
        // A property that was unset before setup is cleared again rather than set to a value.
        if (savedRmsHome == null) {
            System.clearProperty("rms.home");
        } else {
            System.setProperty("rms.home", savedRmsHome);
        }
    }

    @Before
    public void backOnStartScreen() throws Exception {
        await(MQuestMIDletTest::startScreenShown);
    }

    @Test
    public void startShowsTheStoredQuestionnaireOnTheStartScreen() throws Exception {
        // The test expects the client to have made this marker file in the record store folder
        // while it runs.
        assertTrue(new File(RecordStoreImpl_file.rmsDir, "mQuest_active.mark").exists());
        String text = texts(current());
        // The start screen shows the single-questioning label followed directly by the project
        // name.
        assertTrue(text, text.contains(I18NTexts.getI18NText("SINGLE_QNING_LABEL") + "Survey"));
        assertNotNull(command("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"));
        assertNotNull(command("START_SCREEN_EXIT_COMMAND_LABEL"));
        // after the login modules: the password was right, the device's id is a global variable
        assertEquals("D42", RMSHandler.loadGlobalvarsConfig().get("DeviceID"));
    }

    @Test
    public void deviceIdLongerThanTenCharactersIsRefusedAndNotStored() throws Exception {
        // the start's login module asks again while no id is stored
        Hashtable<?, ?> globalvars = RMSHandler.loadGlobalvarsConfig();
        globalvars.remove("DeviceID");
        RMSHandler.saveGlobalvarsConfig(globalvars);
        // The start screen is kept so the finally block can show it again.
        XDisplayable start = XDisplay.getCurrent();
        try {
            XDisplay.setCurrent(new DeviceIdLoginModule().getSynchronizedDisplayable());
            await(() -> I18NTexts.getI18NText("DEVICE_ID_CONFIG_TITLE").equals(current().getTitle()));
            // Eleven characters, one more than the ten the test name allows.
            field().setString("D4200000042");
            press("OK_COMMAND_LABEL");
            await(() -> texts(current()).contains(I18NTexts.getI18NText("DEVICE_ID_ERROR_TOOLARGE1")));
            // The refused id must leave no DeviceID entry behind.
            assertNull(RMSHandler.loadGlobalvarsConfig().get("DeviceID"));
        } finally {
            // "D42" is put back because other tests, such as the log upload, expect it.
            Hashtable<Object, Object> restored = RMSHandler.loadGlobalvarsConfig();
            restored.put("DeviceID", "D42");
            RMSHandler.saveGlobalvarsConfig(restored);
            XDisplay.setCurrent(start);
        }
    }

    @Test
    public void interviewStoresTheAnswersAsACompletedResult() throws Exception {
        // A baseline instead of a fixed number, since the order in which tests add results is not
        // fixed.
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
        // The last listed id is taken as the interview just finished.
        IBResult result = results.getResult("Survey", ids[ids.length - 1]);
        assertEquals("42", results.getResponse("Survey", result, -1, question(0).getId()).getResponseText());
        assertEquals("Berlin", results.getResponse("Survey", result, -1, question(1).getId()).getResponseText());
        // cleanUp runs after the reads, so no cached state of the results DAO is carried into the
        // next test.
        results.cleanUp();
    }

    @Test
    public void startScreenKeepsTheLastInterviewedQuestionnaireChosen() throws Exception {
        // A second questionnaire makes the start screen offer a choice between "Alpha" and
        // "Survey".
        MQFModel first = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        first.getQuestioning().setProjectName("Alpha");
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(first)));
        try {
            ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
            await(() -> texts(current()).contains("Alpha - V"));
            choose("Survey");
            interview("50", "Kiel");
            // Entries carry a "(...) " prefix, so ") Survey - V" matches the entry of "Survey"
            // after the interview rebuilt the start screen.
            assertTrue(choice().getString(choice().getSelectedIndex()).contains(") Survey - V"));
        } finally {
            remove(first);
        }
    }

    @Test
    public void pausedInterviewContinuesWithItsAnswer() throws Exception {
        // Counted before the pause so the check does not depend on paused results left by other
        // tests.
        int paused = pausedResults();
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        answer("How old are you?", "37");
        press("Pause");
        // Pause asks for confirmation before it stores the interview as paused.
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals(paused + 1, pausedResults());

        press("START_SCREEN_CONTINUE_QUESTIONING_COMMAND_LABEL");
        // The continue command first lists the paused interviews by questionnaire name and
        // version.
        await(() -> current() != null && texts(current()).contains("Survey - V"));
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains("How old are you?"));
        // The continued interview shows the stored answer "37" in the first question's field.
        assertEquals("37", field().getString());
        press("Next");
        answer("Where do you live?", "Hamburg");
        press("Next");
        await(MQuestMIDletTest::startScreenShown);
        // Finishing the continued interview brings the paused count back to its baseline.
        assertEquals(paused, pausedResults());
    }

    @Test
    public void quickTestGotoJumpsToTheQuestionOfTheEnteredVarname() throws Exception {
        int completed = new ResultsInformationBL(null, "Survey").getCompletedResultCount();
        // A static switch; the finally block resets it even when an assertion fails, so later
        // tests run without the quick test command.
        MQuestConfiguration.quickTestCmdForClientEnabled = true;
        try {
            press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
            await(() -> texts(current()).contains("How old are you?"));
            // "QUICK_TEST_TITLE" is also the label of the quick test command on the question
            // screen.
            press("QUICK_TEST_TITLE");
            await(() -> I18NTexts.getI18NText("QUICK_TEST_TITLE").equals(current().getTitle()));
            // "city" is entered as the varname of the second question, so the first question is
            // skipped unanswered.
            field().setString("city");
            press("OK_COMMAND_LABEL");
            answer("Where do you live?", "Bonn");
        } finally {
            MQuestConfiguration.quickTestCmdForClientEnabled = false;
        }
        press("Next");
        await(MQuestMIDletTest::startScreenShown);
        // The interview still counts as completed although its first question got no answer.
        assertEquals(completed + 1, new ResultsInformationBL(null, "Survey").getCompletedResultCount());
    }

    @Test
    public void aboutShowsTheDeviceOfTheJad() throws Exception {
        press("START_SCREEN_ABOUT_COMMAND_LABEL");
        // The title is null-checked because a screen without a title can be current while the
        // dialog is being built.
        await(() -> current().getTitle() != null && current().getTitle().equals(I18NTexts.getI18NText("ABOUT_BOX_TITLE")));
        String text = texts(current());
        // The vendor shown is the one the emulator reports for the JAD.
        assertTrue(text, text.contains(I18NTexts.getI18NText("DEVICE_VENDOR_TITLE") + ": MicroEmulator"));
        press("OK_COMMAND_LABEL");
    }

    @Test
    public void finishQuestioningUploadsTheResultToTheServer() throws Exception {
        // An interview first, so there is a result to upload.
        interview("29", "Bremen");
        press("START_SCREEN_FINISH_QUESTIONING_COMMAND_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        try {
            boolean uploaded = false;
            // Results are stored per account and questionnaire; any one containing "Bremen" proves
            // the upload.
            for (byte[] result : server.getStore().getResults("default", "Survey")) {
                uploaded |= new String(result, "UTF-8").contains("Bremen");
            }
            assertTrue(uploaded);
            // After the finish no questionnaire is left on the device, so the finally block stores
            // "Survey" again and rebuilds the start screen.
            assertTrue(texts(current()).contains(I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG")));
        } finally {
            storeQuestionnaire();
            ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        }
    }

    @Test
    public void syncAfterTheInterviewDownloadsTheQuestionnairesOfTheMandatorTheDeviceLacks() throws Exception {
        MQFModel mandators = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        mandators.getQuestioning().setProjectName("Mandators");
        // "Mandators" is put only on the server, so the device lacks it until the sync.
        upload(mandators);
        // what the configuration's "uploadResultsAfterQning" switches on at the start, and the stand-in's --full-mandator-sync
        boolean configured = MQuestConfiguration.uploadResultsAfterQning;
        MQuestConfiguration.uploadResultsAfterQning = true;
        server.setFullMandatorSync(true);
        try {
            press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
            answer("How old are you?", "44");
            press("Next");
            answer("Where do you live?", "Ulm");
            press("Next");
            // Waits for the OK screen that follows the interview while the sync runs, neither the
            // start screen nor a question.
            await(() -> !startScreenShown() && has(current(), "OK_COMMAND_LABEL") && !texts(current()).contains("Ulm"));
            press("OK_COMMAND_LABEL");
            await(MQuestMIDletTest::startScreenShown);
            // "Mandators" on the start screen shows that the sync downloaded it.
            assertTrue(texts(current()).contains("Mandators"));
        } finally {
            MQuestConfiguration.uploadResultsAfterQning = configured;
            server.setFullMandatorSync(false);
            server.getStore().removeQuestionnaire("default", "Mandators");
            // the sync removes the questionnaires without results that the server does not keep
            if (!DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), "Survey")) {
                storeQuestionnaire();
            }
            // "Mandators" is deleted from the device as well, after the server copy was removed
            // above.
            remove(mandators);
        }
    }

    @Test
    public void questionnaireOfTheServerIsDownloadedWithItsListAndTheCommandOfItsQuestion() throws Exception {
        MQFModel remote = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        remote.getQuestioning().setProjectName("Remote");
        // The list "cities.acl" is built from three lines; the question refers to it by the name
        // without the extension.
        remote.getACLHashtable().put("cities.acl", QuestAppHelper.acl2byteArray(
                new ByteArrayInputStream("Berlin\nBremen\nHamburg\n".getBytes("UTF-8")), false));
        // Index 1 is "Where do you live?", the question that gets the list and the comment
        // command.
        Question city = remote.getQuestioning().getQuestion().get(1);
        city.setAutoCompletionList("cities");
        // the comment, switched off for the questionnaire and switched on for this question
        de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper.getCmdByType("addcomment",
                remote.getQuestioning().getCommands().getCommand()).setDisabled(true);
        de.dalvorio.mQuest.jaxb.questioning.Command comment = new de.dalvorio.mQuest.jaxb.questioning.Command();
        comment.setType("addcomment");
        comment.setDisabled(false);
        I18NXMLHelper.setStringIntoI18NText(comment.getI18Ntext(), "en", "Comment");
        city.getCommands().getCommand().add(comment);
        upload(remote);
        try {
            // what the start screen's download command runs (the configured start screen leaves it out)
            new RetrieveQuestionnaireDialog((MQuest) MIDletBridge.getCurrentMIDlet(), (XForm) current()).start();
            await(() -> texts(current()).contains("Remote"));
            choose("Remote");
            press("OK_COMMAND_LABEL");
            await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DOWNLOADED_TITLE").equals(current().getTitle()));
            press("OK_COMMAND_LABEL");
            // The start screen after the download lists "Remote" with its version.
            await(() -> startScreenShown() && texts(current()).contains("Remote - V"));
            choose("Remote");
            press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
            answer("How old are you?", "33");
            assertTrue(!has(current(), "Comment"));
            press("Next");
            // the downloaded list offers its entries that match the typed text
            await(() -> current() instanceof AutoCompleteForm);
            assertTrue(has(current(), "Comment"));
            // After "Bre" the form is told of the change; "Bremen" matches and "Berlin" does not,
            // since it begins with "Ber".
            field().setString("Bre");
            changed(field());
            await(() -> texts(current()).contains("Bremen") && !texts(current()).contains("Berlin"));
            // The full entry is typed because the text in the field, not the offered list, becomes
            // the answer.
            field().setString("Bremen");
            press("Next");
            await(MQuestMIDletTest::startScreenShown);
            assertEquals(Arrays.asList("33", "Bremen"), storedAnswers(remote));
        } finally {
            // Removed from the server and from the device so other tests see neither copy.
            server.getStore().removeQuestionnaire("default", "Remote");
            remove(remote);
        }
    }

    @Test
    public void deleteQuestionnairesRemovesTheChosenOne() throws Exception {
        // The shared model is stored once as "Extra" and then renamed back so later calls of
        // storeQuestionnaire write "Survey" again.
        questionnaire.getQuestioning().setProjectName("Extra");
        storeQuestionnaire();
        questionnaire.getQuestioning().setProjectName("Survey");
        ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        await(() -> texts(current()).contains("Extra - V"));
        press("START_SCREEN_DELETE_QUESTIONIG_COMMAND_LABEL");
        await(() -> !startScreenShown() && texts(current()).contains("Extra - V"));
        XChoiceGroup choice = choice();
        // Selects exactly the entries starting with "Extra" and clears all others.
        for (int i = 0; i < choice.size(); i++) {
            choice.setSelectedIndex(i, choice.getString(i).startsWith("Extra"));
        }
        press("OK_COMMAND_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DELETED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        // "Survey" must survive, and only "Extra" must be gone.
        assertTrue(DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), "Survey"));
        assertTrue(!DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), "Extra"));
    }

    @Test
    public void deleteResultsRemovesTheResultsOfTheChosenQuestionnaire() throws Exception {
        // The interview makes sure "Survey" has at least one result to delete.
        interview("51", "Essen");
        press("START_SCREEN_DELETE_RESULTS_COMMAND_LABEL");
        await(() -> texts(current()).contains("Survey - V"));
        // Only the first listed questionnaire is selected for deletion.
        choice().setSelectedIndex(0, true);
        press("OK_COMMAND_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_DELETED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        // The check is 0, not the count minus one: all completed results of "Survey" are deleted.
        assertEquals(0, new ResultsInformationBL(null, "Survey").getCompletedResultCount());
    }

    @Test
    public void interviewerSettingIsStored() throws Exception {
        press("START_SCREEN_INTERVIEWER_CONF_COMMAND_LABEL");
        // The interviewer form is ready once its item 1 is a text field.
        await(() -> current() instanceof Form && ((Form) current()).size() > 1 && ((Form) current()).get(1) instanceof XTextField);
        field().setString("Anna");
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals("Anna", AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getInterviewer());
    }

    @Test
    public void globalVariableIsAddedAndStored() throws Exception {
        press("START_SCREEN_CONFIG_GLOBALVARS_DIALOG_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("CONFIG_GLOBALVARS_DIALOG_TITLE").equals(current().getTitle()));
        press("ADD_COMMAND_LABEL");
        // The add form holds two text fields, the variable's name and its value.
        await(() -> current() instanceof Form && ((Form) current()).size() == 2);
        ((XTextField) ((Form) current()).get(0)).setString("region");
        ((XTextField) ((Form) current()).get(1)).setString("north");
        press("OK_COMMAND_LABEL");
        // The list of variables shows each one as name=value.
        await(() -> current() instanceof javax.microedition.lcdui.List && listed((javax.microedition.lcdui.List) current(), "region=north"));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertEquals("north", RMSHandler.loadGlobalvarsConfig().get("region"));
    }

    @Test
    public void languagesOfTheApplicationAndTheQuestionnairesAreStored() throws Exception {
        IMQuestPropertiesDAO properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        // another of the configured application languages is chosen
        String other = "en".equals(properties.getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true)) ? "de" : "en";
        // The index of that language in the space-separated list of configured languages, which is
        // the order of the choice below.
        int otherIndex = Arrays.asList(MQuestConfiguration.appLanguages.split(" ")).indexOf(other);
        press("START_SCREEN_LANGUAGE_CONF_COMMAND_LABEL");
        await(() -> current() instanceof Form && ((Form) current()).size() == 2);
        // the questionnaires' language (that of the stored questionnaire) first, then the application's
        ((XChoiceGroup) ((Form) current()).get(0)).setSelectedIndex(0, true);
        ((XChoiceGroup) ((Form) current()).get(1)).setSelectedIndex(otherIndex, true);
        press("OK_COMMAND_LABEL");
        // a new application language takes effect on the next start, which the client says
        await(() -> I18NTexts.getI18NText("CONFIG_DIALOG_APP_LANGUAGE_CHANGE_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        // "en" is the language of the stored questionnaire, the first and only entry of that
        // choice.
        assertEquals("en", properties.getUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE, true, true));
        assertEquals(other, properties.getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true));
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
    public void localCounterOfTheInterviewsIsReset() throws Exception {
        interview("38", "Gera");
        // Greater than 0 after an interview, so the reset has something to clear.
        assertTrue(LocalCounter.getLocalCounter("Survey").getLocalCount() > 0);
        // The reset command is labelled with the text of this dialog title key.
        press("START_SCREEN_RESET_LOCAL_COUNTER_DIALOG_TITLE");
        await(() -> LocalCounter.getLocalCounter("Survey").getLocalCount() == 0);
        await(() -> texts(current()).contains(I18NTexts.getI18NText("QUESTIONING_COUNTER_TITLE_LABEL") + "0"));
    }

    @Test
    public void generatedTestResultsAreStored() throws Exception {
        IResultsDAO results = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
        // getResults can return null when "Survey" has no results yet; that counts as 0.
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
        // Exactly three more result ids than before.
        assertEquals(before + 3, results.getResults("Survey").getResultIds().length);
        results.cleanUp();
    }

    @Test
    public void errorLogShowsWhatTheClientLogged() throws Exception {
        // logged as the client logs (a sync may have uploaded and cleared what the start logged)
        Category.getInstance(MQuest.class.getName()).info("Shown in the error log");
        press("START_SCREEN_DISPLAY_ERROR_LOG_COMMAND_LABEL");
        // The log is shown in a TextBox, not a form, so it is read with getString.
        await(() -> current() instanceof TextBox);
        assertTrue(((TextBox) current()).getString().contains("Shown in the error log"));
        // "Close" is a literal label, matched as such by press.
        press("Close");
    }

    @Test
    public void adminViewCodeAsInterviewerOffersTheUploadOfTheErrorLog() throws Exception {
        // the configuration's code for the admin view, typed in as the interviewer's name
        String configured = MQuestConfiguration.clientAdminInterviewerView;
        MQuestConfiguration.clientAdminInterviewerView = "adminview";
        try {
            press("START_SCREEN_INTERVIEWER_CONF_COMMAND_LABEL");
            await(() -> current() instanceof Form && ((Form) current()).size() > 1 && ((Form) current()).get(1) instanceof XTextField);
            // Typing the configured code as the interviewer's name switches on the admin view.
            field().setString("adminview");
            press("OK_COMMAND_LABEL");
            // The admin view adds the upload command to the start screen.
            await(() -> startScreenShown() && has(current(), "START_SCREEN_UPLOAD_ERROR_LOG_COMMAND_LABEL"));
        } finally {
            MQuestConfiguration.clientAdminInterviewerView = configured;
        }
        Category.getInstance(MQuest.class.getName()).info("Uploaded with the log");
        press("START_SCREEN_UPLOAD_ERROR_LOG_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("ERROR_LOG_UPLOADED_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        // the log as the stand-in keeps it, under the device's id (the emulator's placeholder, whose "/" it takes as a separator)
        // (a sync may have uploaded a log before: this one is the newest)
        File[] logs = new File(serverData, "default/logs").listFiles();
        // Sorted by file name, so the last one is taken as the newest upload.
        Arrays.sort(logs);
        File last = logs[logs.length - 1];
        assertTrue(last.getName(), last.getName().startsWith("[Emulator"));
        String log = new String(Files.readAllBytes(last.toPath()), "UTF-8");
        // The log has to start with the version id and the native device id line, and contain the
        // stored DeviceID and the message logged above.
        assertTrue(log, log.startsWith(MQuestVersionInfo.applFullVersionID + "\nNative DeviceId:[Emulator / Version < WM V5]")
                && log.contains("DeviceID=D42") && log.contains("Uploaded with the log"));
        // the start screen built anew after an interview offers it still
        interview("30", "Kiel");
        assertTrue(has(current(), "START_SCREEN_UPLOAD_ERROR_LOG_COMMAND_LABEL"));
    }

    @Test
    public void errorLogUploadFailingWithARuntimeErrorEndsItsWaitScreen() throws Exception {
        // The admin factory's private sync proxy is swapped through reflection for a dynamic proxy
        // whose every call waits 500 ms and then throws IllegalStateException; the wait keeps the
        // wait screen up long enough for await to see it.
        Field proxy = MQuestAdminBaseFactory.class.getDeclaredField("mQuestClientSyncProxy");
        proxy.setAccessible(true);
        Object configured = proxy.get(MQuestAdminBaseFactory.getInstance());
        proxy.set(MQuestAdminBaseFactory.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMQuestClientSyncProxy.class}, (p, method, args) -> {
                    Thread.sleep(500);
                    throw new IllegalStateException("sync proxy broken");
                }));
        XDisplayable start = (XDisplayable) current();
        try {
            // Called directly with the start screen as the screen to return to.
            MQuestGUIHelper.uploadErrorLog(start);
            await(() -> current() instanceof WaitScreen);
            // Reaching the start screen again shows that the failing upload did not leave its wait
            // screen behind.
            await(MQuestMIDletTest::startScreenShown);
        } finally {
            // Puts back the real proxy and the start screen even when the test fails.
            proxy.set(MQuestAdminBaseFactory.getInstance(), configured);
            XDisplay.setCurrent(start);
        }
    }

    @Test
    public void spinnerScreensStoreYearAmountAndDuration() throws Exception {
        // Three questions, read in pairs: a year spinner, an amount in euro and cent, and a day
        // duration.
        MQFModel spinners = screens("Spinners", "uit", "yyyy", "uin", "eurocent", "uin", "day_duration");
        // The year is bounded to 2010..2020.
        spinners.getQuestioning().getQuestion().get(0).setMinvalue("2010");
        spinners.getQuestioning().getQuestion().get(0).setMaxvalue("2020");
        try {
            startInterviewOf(spinners);
            await(() -> current() instanceof DateCanvas);
            // the year starts at today's, kept within the bounds
            tap("-", 0);
            press("Next");
            await(() -> current() instanceof EuroCentCanvas);
            // The second and the fourth "+" button, twice each, set the amount stored as 10.1.
            tap("+", 1);
            tap("+", 1);
            tap("+", 3);
            tap("+", 3);
            press("Next");
            await(() -> current() instanceof DayDurationInputCanvas);
            // The second and the third "+" button, twice each, give the stored duration 8.
            tap("+", 1);
            tap("+", 1);
            tap("+", 2);
            tap("+", 2);
            press("Next");
            await(MQuestMIDletTest::startScreenShown);
            // the engine stores the amount as the number it is
            assertEquals(Arrays.asList("2019", "10.1", "8"), storedAnswers(spinners));
        } finally {
            remove(spinners);
        }
    }

    @Test
    public void choiceScreensStoreTheTappedChoice() throws Exception {
        MQFModel choices = screens("Choices", "mcss", "horizontallist", "mcss", "imap");
        choices("Red", "Green", "Blue").forEach(choices.getQuestioning().getQuestion().get(0).getAnswers().getAnswer()::add);
        Question imap = choices.getQuestioning().getQuestion().get(1);
        for (Answer area : choices("North", "South")) {
            area.setP1X(0);
            area.setP1Y(area.getId() == 1 ? 0 : 30);
            area.setP2X(99);
            area.setP2Y(area.getId() == 1 ? 29 : 59);
            imap.getAnswers().getAnswer().add(area);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        choices.getImageHashtable().put("map.png", png.toByteArray());
        imap.setImage("map.png");
        try {
            startInterviewOf(choices);
            // The canvas has to have painted once before it takes input.
            await(() -> current() instanceof HorizontalChoiceGroup && painted());
            ((HorizontalChoiceGroup) current()).setSelectedIndex(2, true);
            await(() -> ((HorizontalChoiceGroup) current()).getSelectedIndex() == 2);
            press("Next");
            await(() -> current() instanceof ImapCanvas && painted());
            // Row 1 of the canvas's clickable areas belongs to "South"; the press lands 5 pixels
            // inside its first corner.
            int[] south = ((int[][]) field(current(), "clickableAreas"))[1];
            ((ImapCanvas) current()).pointerPressedDelegate(south[0] + 5, south[1] + 5);
            // The area's fifth value turns 1 once the area is selected.
            await(() -> ((ImapCanvas) current()).getClickableAreas()[1][4] == 1);
            press("Next");
            await(MQuestMIDletTest::startScreenShown);
            // "Blue" is stored as #3 and "South" as #2.
            assertEquals(Arrays.asList("#3", "#2"), storedAnswers(choices));
        } finally {
            remove(choices);
        }
    }

    @Test
    public void choicesSetWhileTheTitleIsRepaintedAreAllKept() throws Exception {
        MQFModel multi = screens("Multi", "mcms", "horizontallist", "uit", "yyyy");
        choices("Red", "Green", "Blue").forEach(multi.getQuestioning().getQuestion().get(0).getAnswers().getAnswer()::add);
        try {
            startInterviewOf(multi);
            await(() -> current() instanceof HorizontalChoiceGroup && painted());
            HorizontalChoiceGroup group = (HorizontalChoiceGroup) current();
            // the questioning's title refresh repaints the whole screen while all are chosen or none
            for (int round = 1; round <= 30; round++) {
                boolean selected = round % 2 == 0;
                group.setTitle("Round " + round);
                group.setSelectedFlags(new boolean[] {selected, selected, selected});
                // getSelectedFlags returns how many are selected, 3 or 0 here.
                await(() -> group.getSelectedFlags(new boolean[3]) == (selected ? 3 : 0));
            }
            press("Next");
            await(() -> current() instanceof DateCanvas);
            press("Next");
            await(MQuestMIDletTest::startScreenShown);
            assertEquals("#1,#2,#3", storedAnswers(multi).get(0));
        } finally {
            remove(multi);
        }
    }

    @Test
    public void listScreensStoreTheMatchingEntryAndTheRanking() throws Exception {
        // An answer with an auto-completion list, then a ranking.
        MQFModel lists = screens("Lists", "uit", "text", "rank", "rank_standard");
        Question city = lists.getQuestioning().getQuestion().get(0);
        lists.getACLHashtable().put("cities.acl", QuestAppHelper.acl2byteArray(
                new ByteArrayInputStream("Berlin\nBremen\nHamburg\n".getBytes("UTF-8")), false));
        city.setAutoCompletionList("cities");
        Question rank = lists.getQuestioning().getQuestion().get(1);
        choices("Red", "Green", "Blue").forEach(rank.getAnswers().getAnswer()::add);
        // Two ranks, so Blue then Red fill it and Green stays unranked.
        rank.setMaxchoice(2);
        try {
            startInterviewOf(lists);
            await(() -> current() instanceof AutoCompleteForm);
            // the list's entries that match the typed text are offered; the typed entry is the answer
            field().setString("Bre");
            changed(field());
            await(() -> texts(current()).contains("Bremen") && !texts(current()).contains("Berlin"));
            field().setString("Bremen");
            press("Next");
            await(() -> current() instanceof RankingForm);
            // A picked entry leaves the choice, so "Blue" is gone while "Red" is still offered.
            pick("Blue");
            await(() -> !texts(current()).contains("Blue") && texts(current()).contains("Red"));
            pick("Red");
            press("Next");
            await(MQuestMIDletTest::startScreenShown);
            // The ranking is stored in rank order: Blue (#3), then Red (#1).
            assertEquals(Arrays.asList("Bremen", "#3,#1"), storedAnswers(lists));
        } finally {
            remove(lists);
        }
    }

    @Test
    public void testInterviewRunsInTrainingModeAndKeepsNoResult() throws Exception {
        int completed = new ResultsInformationBL(null, "Survey").getCompletedResultCount();
        // The test interview asks for confirmation first.
        press("TESTINTERVIEW_LABEL");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        // In training mode the question text carries the training line's text as a prefix.
        answer(I18NTexts.getI18NText("TRAINING_QUESTION_LINE") + "How old are you?", "61");
        assertTrue(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode());
        press("Next");
        answer("Where do you live?", "Kiel");
        press("Next");
        await(MQuestMIDletTest::startScreenShown);

        assertEquals(completed, new ResultsInformationBL(null, "Survey").getCompletedResultCount());
        // No completed and no training result is left after a test interview.
        assertEquals(0, new ResultsInformationBL(null, "Survey").getTrainingResultIdList().length);
        assertTrue(!AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode());
    }

    @Test
    public void trainingModeGoesOnAtOnceAndOffOnConfirmation() throws Exception {
        // On first and then off; only switching off asks for confirmation.
        for (boolean on : new boolean[] {true, false}) {
            press("TRAINING_CONF_LABEL");
            await(() -> texts(current()).contains(I18NTexts.getI18NText("OFF_COMMAND_LABEL")));
            // Entry 0 of the choice switches training mode on and entry 1 switches it off.
            choice().setSelectedIndex(on ? 0 : 1, true);
            press("OK_COMMAND_LABEL");
            if (!on) {
                await(() -> has(current(), "YES_COMMAND_LABEL"));
                press("YES_COMMAND_LABEL");
            }
            await(MQuestMIDletTest::startScreenShown);
            assertEquals(on, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode());
        }
    }

    @Test
    public void mediaScreensStoreADrawnNoteAndThePosition() throws Exception {
        MQFModel media = screens("Media", "media", "note", "media", "location");
        try {
            startInterviewOf(media);
            await(() -> current() instanceof MediaCanvas);
            // the record button opens the note pad, a dialog on the emulator's window, until it is closed
            Thread record = new Thread(() -> {
                try {
                    tap("/record.png", 0);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            record.start();
            await(() -> noteDialog() != null);
            Dialog note = noteDialog();
            Component canvas = find(note, VectorImageCanvas.class);
            // One press, drag and release from (10,10) to (60,40) draw a single stroke; the saved
            // note must hold exactly one element.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, 60, 40, 0, false));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 40, 1, false, MouseEvent.BUTTON1));
            // The save-and-close button is found by its label and clicked with an action event.
            for (Component button : all(note, Button.class)) {
                if (((Button) button).getLabel().equals(I18NTexts.getI18NText("NOTE_CLOSE_AND_SAVE"))) {
                    button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ((Button) button).getLabel()));
                }
            }
            await(() -> !note.isShowing() && current() instanceof MediaCanvas);
            press("Next");
            // The GPS screen's save button has to be enabled before it takes the tap.
            await(() -> current() instanceof GpsCanvas && ((CanvasButton) field(current(), "saveButton")).isEnabled());
            tap(I18NTexts.getI18NText("GPS_SAVE_POSITION_BUTTON_TEXT"), 0);
            await(() -> ((GpsCanvas) current()).getResponseText() != null);
            press("Next");
            await(MQuestMIDletTest::startScreenShown);
            List<String> answers = storedAnswers(media);
            // the answer names the note's file, which holds the drawn line
            assertEquals("png", answers.get(0));
            // Note files begin with the questionnaire name and the varname v0; the last listed
            // file is taken as this run's note.
            File[] notes = new File(AbstractEnvAdaptorFactory.getMediaAdapter().getMediaStorage()).listFiles((dir, name) -> name.startsWith("Media-v0-"));
            assertEquals(1, VectorImageLoader.loadVectorImage(notes[notes.length - 1].getPath()).getSize());
            // The position is stored as an NMEA GGA sentence.
            assertTrue(answers.get(1), answers.get(1).startsWith("$GPGGA"));
        } finally {
            remove(media);
        }
    }

    @Test
    public void gpsModulesOfTheConfigurationOpenTheDeviceShowPositionAndQualityAndCloseIt() throws Exception {
        // the device is simulated outside Windows Mobile: it opens and gives positions, but reports no close
        String[][] modules = {{"Open GPS Device", "Open Device", "OK"}, {"Get GPS Location", "Location", "Latitude: "},
            {"Check GPS Quality", "GPS Quality", "Signalst"}, {"Close GPS Device", "Close Device", "failed"}};
        for (String[] module : modules) {
            press(module[0]);
            await(() -> module[1].equals(current().getTitle()) && texts(current()).contains(module[2]));
            press("OK_COMMAND_LABEL");
            await(MQuestMIDletTest::startScreenShown);
        }
    }

    private static int pausedResults() {
        int[] paused = new ResultsInformationBL(null, "Survey").getPausedResultIdList();
        // The list is null when there are no paused results, which counts as 0.
        return paused == null ? 0 : paused.length;
    }

    private static void storeQuestionnaire() {
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(questionnaire)));
    }

    /** A questionnaire of the given name whose questions have the given type and choice type, in pairs, and a text each. */
    private static MQFModel screens(String name, String... typesAndChoiceTypes) throws Exception {
        Hashtable<String, String> positions = new Hashtable<String, String>();
        MQFModel model = MQFModelTest.newQuestionnaire(positions);
        model.getQuestioning().setProjectName(name);
        List<Question> questions = model.getQuestioning().getQuestion();
        // Questions are added until there is one per pair of arguments, so six arguments give
        // three questions; each new one is linked from the one before and ends the chain.
        while (questions.size() < typesAndChoiceTypes.length / 2) {
            Question last = questions.get(questions.size() - 1);
            Question next = model.addNewQuestion(last.getChapterid());
            last.setNextelement(next.getId());
            next.setNextelement(null);
            positions.put(String.valueOf(next.getId()), String.valueOf(questions.size()));
        }
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setType(typesAndChoiceTypes[2 * i]);
            questions.get(i).setChoicetype(typesAndChoiceTypes[2 * i + 1]);
            // Varnames v0, v1 and so on; the media test finds its note file by "v0".
            questions.get(i).setVarname("v" + i);
            // Quick click is switched off so an answer does not move on by itself; the tests press
            // Next themselves.
            questions.get(i).setQuickclick(false);
            I18NXMLHelper.setStringIntoI18NText(questions.get(i).getText().getI18Ntext(), "en", "Question " + i);
        }
        return model;
    }

    /** Stores the questionnaire beside the start screen's, chooses it there and starts its interview. */
    private static void startInterviewOf(MQFModel model) throws Exception {
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(model)));
        String name = model.getQuestioning().getProjectName();
        ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        // Waits until the rebuilt start screen lists the new questionnaire.
        await(() -> texts(current()).contains(name + " - V"));
        choose(name);
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
    }

    /** Chooses the entries of the current form's choice that start with the name, after the start screen's "(counts) " prefix. */
    private static void choose(String name) {
        XChoiceGroup choice = choice();
        for (int i = 0; i < choice.size(); i++) {
            // The lazy pattern removes only the first "(...) " prefix, so an entry "(x) Survey -
            // V" is compared as "Survey - V".
            if (choice.getString(i).replaceFirst("^\\(.*?\\) ", "").startsWith(name)) {
                choice.setSelectedIndex(i, true);
            }
        }
    }

    /** Uploads the questionnaire to the server stand-in as the editor's upload keeps it, version 1. */
    private static void upload(MQFModel model) throws Exception {
        // The file sits beside the record store folder with the .mqf extension, as setup does for
        // the JAD.
        File file = new File(RecordStoreImpl_file.rmsDir.getParentFile(), RecordStoreImpl_file.rmsDir.getName() + ".mqf");
        QuestionnaireEntity upload = MQFModelTest.savedForUpload(model, file);
        upload.setVersion(1);
        server.getStore().storeQuestionnaire("default", upload);
    }

    /** The answers of the questionnaire's last stored result, in the order of its questions: its text, else the ids of its choices. */
    private static List<String> storedAnswers(MQFModel model) throws Exception {
        String name = model.getQuestioning().getProjectName();
        IResultsDAO results = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
        // The last listed id is taken as the newest result.
        int[] ids = results.getResults(name).getResultIds();
        IBResult result = results.getResult(name, ids[ids.length - 1]);
        List<String> answers = new ArrayList<String>();
        for (Question question : model.getQuestioning().getQuestion()) {
            IBResponse response = results.getResponse(name, result, -1, question.getId());
            // A missing text counts as "", so choices alone give "#3" and not "null#3".
            StringBuilder answer = new StringBuilder(response.getResponseText() == null ? "" : response.getResponseText());
            for (IChoice choice : response.getSelectedChoices() == null ? new IChoice[0] : response.getSelectedChoices()) {
                // Choice ids are joined as "#id" separated by commas, so choices 3 and 1 give
                // "#3,#1".
                answer.append(answer.length() == 0 ? "#" : ",#").append(choice.getChoiceId());
            }
            answers.add(answer.toString());
        }
        // The results DAO is cleaned up after reading, as in the interview test.
        results.cleanUp();
        return answers;
    }

    /** Answers of the given texts, numbered from 1. */
    private static List<Answer> choices(String... texts) {
        List<Answer> answers = new ArrayList<Answer>();
        for (String text : texts) {
            Answer answer = new Answer();
            // Ids and codes follow the list's size, so three texts get 1, 2 and 3.
            answer.setId(answers.size() + 1);
            answer.setCode(String.valueOf(answers.size() + 1));
            I18NXMLHelper.setStringIntoI18NText(answer.getI18Ntext(), "en", text);
            answers.add(answer);
        }
        return answers;
    }

    private static boolean listed(javax.microedition.lcdui.List list, String entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the entry of the current form's choice as a user does: the form hears of it. */
    private static void pick(String text) throws Exception {
        Form form = (Form) current();
        // Searches every choice group on the form, and the first entry with exactly this text is
        // picked.
        for (int k = 0; k < form.size(); k++) {
            if (form.get(k) instanceof XChoiceGroup) {
                XChoiceGroup choice = (XChoiceGroup) form.get(k);
                for (int i = 0; i < choice.size(); i++) {
                    if (choice.getString(i).equals(text)) {
                        choice.setSelectedIndex(i, true);
                        changed(choice);
                        return;
                    }
                }
            }
        }
        // Fails with the form's texts when no entry matches.
        throw new AssertionError("no " + text + " on " + texts(form));
    }

    /** The note pad's dialog while it shows. */
    private static Dialog noteDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && I18NTexts.getI18NText("NOTE_TITLE").equals(((Dialog) window).getTitle())) {
                return (Dialog) window;
            }
        }
        return null;
    }

    /**
     * Searches the component tree depth first and collects every component of the type, including
     * nested ones.
     */
    private static List<Component> all(Container container, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(component);
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    private static Component find(Container container, Class<?> type) {
        // Throws when no component of the type exists, failing the test.
        return all(container, type).get(0);
    }

    /** Tells the current form of the user's change of its item, as the platform does once the form listens again. */
    private static void changed(Item item) throws Exception {
        XForm form = (XForm) current();
        // Waits first, because the form has no listener while work runs in the background.
        await(() -> form.getItemStateListener() != null);
        form.getItemStateListener().itemStateChanged(item);
    }

    /** Whether the current canvas has painted itself once, as it must before it takes taps. */
    private static boolean painted() {
        // Boolean.TRUE.equals also gives false when the field holds null.
        return Boolean.TRUE.equals(field(current(), "initialPaintingComplete"));
    }

    private static Object field(Object object, String name) {
        // Walks up the class chain because the field may be declared in a superclass.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // on to the super class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + object);
    }

    /** Deletes the questionnaire again, unless a failed test left its interview open (its failure is the one to see). */
    private static void remove(MQFModel model) throws Exception {
        try {
            RMSHandler.deleteQuestionnaireRs(model.getQuestioning().getProjectName());
        } catch (RecordStoreException stillOpen) {
            return;
        }
        ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
    }

    /** Taps the index-th button of the current canvas that shows the given sign or image, as a finger does. */
    private static void tap(String sign, int index) throws Exception {
        ContainerCanvas canvas = (ContainerCanvas) current();
        // The canvas's child components and each text component's text are read through
        // reflection.
        Field components = ContainerCanvas.class.getDeclaredField("components");
        components.setAccessible(true);
        Field text = CanvasTextComponent.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Object component : (Vector<?>) components.get(canvas)) {
            // Matches on the button's text or on its image being the very image ImagePool gives
            // for the name; index counts down across matches, so index 1 takes the second matching
            // button.
            if (component instanceof CanvasButton && (sign.equals(text.get(component))
                    || ((CanvasButton) component).getImage() != null && ((CanvasButton) component).getImage() == ImagePool.getImage(sign, true))
                    && index-- == 0) {
                // One pixel inside the button's corner, so the press falls within its bounds.
                int x = ((CanvasButton) component).getX() + 1;
                int y = ((CanvasButton) component).getY() + 1;
                // Press and then release, as one tap.
                canvas.pointerPressedDelegate(x, y);
                canvas.pointerReleasedDelegate(x, y);
                return;
            }
        }
        throw new AssertionError("no button " + sign + " on " + canvas);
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

    /**
     * Returns the first choice group on the current form, and fails when there is none.
     */
    private static XChoiceGroup choice() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof XChoiceGroup) {
                return (XChoiceGroup) form.get(i);
            }
        }
        throw new AssertionError("no choice on " + texts(form));
    }

    /**
     * Returns the first text field on the current form; MQuestDataJobsTest uses it too.
     */
    static XTextField field() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof XTextField) {
                return (XTextField) form.get(i);
            }
        }
        throw new AssertionError("no text field on " + texts(form));
    }

    /**
     * This check does not require a command listener, so a command started from the start screen
     * may still be running when it holds.
     */
    private static boolean startScreenShown() {
        Displayable d = current();
        return d != null && I18NTexts.getI18NText("START_SCREEN_TITLE").equals(d.getTitle())
                && has(d, "START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
    }

    static Displayable current() {
        // Null while no MIDlet is current, which every await condition checks first.
        return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * Collects only StringItem texts and choice entries; text field contents never appear in it.
     */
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
            // Any error while reading the commands counts as no command.
            return d != null && command(d, labelKey) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Command command(Displayable d, String labelKey) throws Exception {
        // Displayable's command list is private, so it is read through reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            String label = ((Command) c).getLabel();
            // A label matches either the translated text of the key or the key itself, which lets
            // questionnaire labels such as "Next" and "Pause" be pressed as literals.
            if (label.equals(I18NTexts.getI18NText(labelKey)) || label.equals(labelKey)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Presses the command of the current screen as its soft key does, once the screen listens again after a work in the background. */
    static void press(String labelKey) throws Exception {
        Displayable d = current();
        Command c = command(d, labelKey);
        // The failure message names the screen and its texts.
        assertNotNull(labelKey + " on " + d.getTitle() + ": " + texts(d), c);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        // Waits until the screen has a listener again before pressing.
        await(() -> {
            try {
                return listener.invoke(d) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        ((CommandListener) listener.invoke(d)).commandAction(c, d);
    }

    /** Waits until the condition holds, at most 15 seconds. */
    static void await(BooleanSupplier condition) throws Exception {
        // A 15-second limit, checked every 100 ms.
        long end = System.currentTimeMillis() + 15000;
        boolean met;
        // judged once a round: a screen being rebuilt may hold the condition only for a moment
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // The message carries the current screen's title and texts.
        assertTrue("condition not met in time; screen: " + (current() == null ? null : current().getTitle() + "\n" + texts(current())),
                met);
    }
}
