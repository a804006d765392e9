/*
 * Runs the client in the emulator to check its diary study, its backup and move commands, an
 * initial action that takes a proband number, the adoption of the last result in a continuous
 * questionnaire, and the program update download. Class setup points the record store
 * implementation at a new temporary folder and stores one questionnaire named "Survey". It writes
 * the command and module configuration into the properties before the MIDlet starts, then answers
 * the device id prompt. All tests share that one running MIDlet and its stores, so each starts and
 * ends on the start screen and puts back in finally blocks what it added. Screens are driven
 * through the static helpers of MQuestMIDletTest: press fires a command through the screen's own
 * listener, and await polls a condition.
 */
package de.dalvorio.mQuest.me;

import static de.dalvorio.mQuest.me.MQuestMIDletTest.await;
import static de.dalvorio.mQuest.me.MQuestMIDletTest.current;
import static de.dalvorio.mQuest.me.MQuestMIDletTest.field;
import static de.dalvorio.mQuest.me.MQuestMIDletTest.has;
import static de.dalvorio.mQuest.me.MQuestMIDletTest.press;
import static de.dalvorio.mQuest.me.MQuestMIDletTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.ResourceBundleManager;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.custom.impl.ProbandInitialQningActionModule;
import de.dalvorio.mQuest.diary.dao.AlarmFileDAOImpl;
import de.dalvorio.mQuest.diary.model.ScheduledAlarm;
import de.dalvorio.mQuest.io.update.logic.ProgramupdateDownloader;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModel2IQuestionnaireEntityWrapperAdapter;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.TempRMSHelper;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.me4se.MIDletRunner;
import org.me4se.impl.rms.RecordStoreImpl_file;
import org.microemu.MIDletBridge;

/**
 * The mobile client's data jobs and configured modules, started as {@link MQuestMIDletTest} starts it
 * (MicroEmulator under Xvfb, the shipped JAD, record stores in a new folder holding one questionnaire
 * of two text questions). Its configuration names the modules the client loads by class name: the
 * device id login module, the diary study's start (before each interview), its interview bookkeeping
 * (after each interview), its finish module on the start screen, and the questioning screens' module
 * that adopts the last result; the diary study's settings lie in the record store folder's
 * conf/mQuestDiary.properties.
 */
public class MQuestDataJobsTest {

    /**
     * The record store folder and meta store as they were before this class ran; closeEmulator
     * puts them back so later classes in the same JVM see the previous store again.
     */
    private static File savedRmsDir;
    private static RecordStoreImpl_file savedMetaStore;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        // A headless JVM skips the whole class instead of failing it, because the emulator opens
        // an AWT window.
        Assume.assumeFalse("MicroEmulator needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        savedRmsDir = RecordStoreImpl_file.rmsDir;
        savedMetaStore = RecordStoreImpl_file.metaStore;
        System.setProperty("mQuestEnv", "2");
        RecordStoreImpl_file.rmsDir = Files.createTempDirectory("mquest-rms").toFile();
        // as the README's -Drms.home gives it (the client keeps attachments there too)
        System.setProperty("rms.home", RecordStoreImpl_file.rmsDir.getPath());
        // The new meta store is made only after rmsDir points at the temporary folder, which is
        // why these two lines keep this order.
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        IMQuestPropertiesDAO properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        // Clearing drops any settings already cached from another class's record stores, so the
        // properties set below are the only ones the client reads at its start.
        properties.clear();
        MQFModel questionnaire = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        questionnaire.getQuestioning().setProjectName("Survey");
        // The questionnaire has to be in the record stores before the MIDlet starts so the first
        // start screen lists "Survey"; a failed write stops the setup here.
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(questionnaire)));
        // The semicolon-separated list of commands the start screen offers; the backup and move
        // tests press two of them by label.
        properties.setUTF(MQuestConfigurationKeys.REGULAR_CMDS, "start;custom_modules;movedata;backupdata;exit", true);
        properties.setUTF(MQuestConfigurationKeys.LOGIN_MODULES, "de.dalvorio.mQuest.custom.impl.DeviceIdLoginModule", true);
        // These keys are written as plain strings because no constants for them are used here; the
        // values are module class names the client loads.
        properties.setUTF("custom_pre_qning_action", "de.dalvorio.mQuest.diary.StartDiaryStudyModule", true);
        properties.setUTF("custom_post_qning_action", "de.dalvorio.mQuest.diary.FinishedMQuestDiaryInterview", true);
        properties.setUTF(MQuestConfigurationKeys.CUSTOM_MODULES, "de.dalvorio.mQuest.diary.FinishDiaryStudyModule", true);
        properties.setUTF("custom_qning_modules", "de.dalvorio.mQuest.custom.impl.AdoptResultQningModule", true);
        // one alarm series: from tomorrow on for two days, each day at 9, 10, 11 and 12 o'clock
        File conf = new File(RecordStoreImpl_file.rmsDir, "conf");
        conf.mkdirs();
        // From 900 to 1200 in 60-minute steps gives alarms at 9, 10, 11 and 12, four a day; over a
        // two-day study that makes the 8 scheduled alarms the diary test asserts, the first at
        // hour 9.
        Files.write(new File(conf, "mQuestDiary.properties").toPath(), ("alarms=a1\n" + "a1.type=interval\n"
                + "a1.intervalDailyStartTime=900\n" + "a1.intervalDailyEndTime=1200\n" + "a1.intervalDurationInMinutes=60\n"
                + "a1.studyDurationInDays=2\n" + "a1.studyStartType=TOMORROW\n" + "a1.alarmText=Diary\n").getBytes("UTF-8"));

        // The JAD is named after the record store folder and placed beside it, so a folder
        // /tmp/mquest-rmsX gets /tmp/mquest-rmsX.jad.
        File jad = new File(RecordStoreImpl_file.rmsDir.getParentFile(), RecordStoreImpl_file.rmsDir.getName() + ".jad");
        // The shipped JAD is copied unchanged, so its gateway port stays as shipped; no server is
        // started in this class.
        Files.copy(new File(MQuestDataJobsTest.class.getResource("/mQuest.jad").toURI()).toPath(), jad.toPath());
        // The runner gets the MIDlet class and the JAD; everything after this line waits for
        // screens through await instead of assuming they are already there.
        MIDletRunner.main(new String[] {MQuest.class.getName(), "--propertiesjad", jad.getPath()});
        // the login module asks for the device id before the start screen
        await(() -> current() != null && I18NTexts.getI18NText("DEVICE_ID_CONFIG_TITLE").equals(current().getTitle()));
        // field() returns the first text field on the current form, here the device id input.
        field().setString("Tab-7");
        press("OK_COMMAND_LABEL");
        // The login is done once the start screen shows with its listener set.
        await(MQuestDataJobsTest::startScreenShown);
    }

    @AfterClass
    public static void closeEmulator() {
        // Only the emulator's main window is disposed; any other AWT frames are left alone.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof org.microemu.app.Main) {
                frame.dispose();
            }
        }
        // savedMetaStore stays null when the headless assumption skipped the setup before anything
        // was swapped, and then nothing is restored.
        if (savedMetaStore != null) {
            RecordStoreImpl_file.rmsDir = savedRmsDir;
            RecordStoreImpl_file.metaStore = savedMetaStore;
        }
    }

    @Before
    public void backOnStartScreen() throws Exception {
        // Only waits, it does not navigate: a test that left another screen open makes the next
        // one fail here after await's timeout.
        await(MQuestDataJobsTest::startScreenShown);
    }

    @Test
    public void diaryStudyPlansItsAlarmsCountsItsInterviewAndIsFinished() throws Exception {
        // The diary study's start module is the configured pre-questioning action, so its screen
        // comes before the first question.
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        // The title and the OK command are both awaited because press asserts that the command
        // exists at the moment it is called.
        await(() -> diary("START_STUDY_MODULE_TITLE").equals(current().getTitle()) && has(current(), "OK_COMMAND_LABEL"));
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains("How old are you?"));
        field().setString("33");
        press("Next");
        await(() -> texts(current()).contains("Where do you live?"));
        field().setString("Kiel");
        press("Next");
        await(MQuestDataJobsTest::startScreenShown);

        // Two study days times four hours give the 8 alarms; index 0 is expected to be the
        // earliest, at the daily start hour 9.
        ScheduledAlarm[] alarms = new AlarmFileDAOImpl().loadScheduledAlarms();
        assertEquals(8, alarms.length);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarms[0].getAlarmTime());
        assertEquals(9, first.get(Calendar.HOUR_OF_DAY));
        IMQuestPropertiesDAO properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        // The count is 1 for the one interview run above; the two flag arguments are passed as the
        // other property reads here pass them.
        assertEquals(Integer.valueOf(1), properties.getInt("studiesInterviewCount", true, true));

        // the study is finished once no result is left to upload
        RMSHandler.deleteAllResultsExceptPaused();
        // The finish module's label comes from the diary bundle; press matches it as a literal
        // label when no I18NTexts key has that text.
        press(diary("STUDY_FINISH_MODULE_NAME"));
        // the start screen's modules are for the admin: the configured admin password (none) first
        await(() -> I18NTexts.getI18NText("ADMIN_CHECK_SCREEN_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        // The report shows the count label followed directly by the number, here "1".
        await(() -> texts(current()).contains(diary("STUDY_FINISH_REPORT_LABEL_INTERVIEW_COUNT") + "1"));
        press("APPLICATION_COMMAND_NEXT_LABEL");
        await(() -> texts(current()).contains(diary("STUDY_FINISH_CONFIMATION_MESSAGE")));
        press("YES_COMMAND_LABEL");
        await(() -> texts(current()).contains(diary("STUDY_FINISH__SUCCESS_MESSAGE")));
        press("OK_COMMAND_LABEL");
        await(MQuestDataJobsTest::startScreenShown);
        // After the finish the diary is inactive, its alarm list is empty and its alarm grid is
        // gone.
        assertEquals(Boolean.FALSE, properties.getBoolean("diaryActive", true, true));
        assertEquals(0, new AlarmFileDAOImpl().loadScheduledAlarms().length);
        assertEquals(null, new AlarmFileDAOImpl().loadAlarmGrid());
    }

    @Test
    public void backupIsRecordedAndMoveKeepsTheResultsWhereTheDeviceCopiesNothing() throws Exception {
        // away from the device (environment 1) the backup copies nothing and succeeds, the move copies nothing and fails
        long before = System.currentTimeMillis();
        press("BACKUP_DATA_CMD_LABEL");
        await(() -> I18NTexts.getI18NText("BACKUP_DATA_CONFIRM_DIALOG_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(() -> I18NTexts.getI18NText("BACKUP_DATA_SUCCESS_DIALOG_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(MQuestDataJobsTest::startScreenShown);
        IMQuestPropertiesDAO properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        assertTrue(properties.getLong(MQuestConfigurationKeys.LAST_BACKUP_ASKED_TIME, true, true) >= before);

        ((MQuest) MIDletBridge.getCurrentMIDlet()).startQning("Survey");
        await(() -> texts(current()).contains("How old are you?"));
        field().setString("70");
        press("Next");
        await(() -> texts(current()).contains("Where do you live?"));
        field().setString("Trier");
        press("Next");
        await(MQuestDataJobsTest::startScreenShown);
        // The completed count after the interview is the baseline; a failed move has to leave it
        // unchanged.
        int completed = new ResultsInformationBL(null, "Survey").getCompletedResultCount();
        press("MOVE_DATA_CMD_LABEL");
        await(() -> I18NTexts.getI18NText("MOVE_DATA_CONFIRM_DIALOG_TITLE").equals(current().getTitle()));
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains(I18NTexts.getI18NText("MOVE_DATA_ALERT_DIALOG")));
        press("OK_COMMAND_LABEL");
        await(MQuestDataJobsTest::startScreenShown);
        assertEquals(completed, new ResultsInformationBL(null, "Survey").getCompletedResultCount());
    }

    @Test
    public void probandNumberOfTheInitialActionSetsTheProbandVariablesBeforeTheInterview() throws Exception {
        // what the start command runs when this module is the configured initial questioning action
        new ProbandInitialQningActionModule().action("Survey", (MQuest) MIDletBridge.getCurrentMIDlet(), (XDisplayable) current());
        await(() -> texts(current()).contains(I18NTexts.getI18NText("PROBAND_DEFINE_LABEL")));
        // For the number 2105 the module is expected to set proband "5", rotation "2" and split
        // "A"; the test only fixes these values and does not derive them.
        field().setString("2105");
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains("How old are you?"));
        IMQuestPropertiesDAO properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        assertEquals("2105", properties.getGlobalVarValue(ProbandInitialQningActionModule.PROBAND_NUMBER_GLOBAL_VAR));
        assertEquals("5", properties.getGlobalVarValue(ProbandInitialQningActionModule.PROBAND_GLOBAL_VAR));
        assertEquals("2", properties.getGlobalVarValue(ProbandInitialQningActionModule.ROTATION_GLOBAL_VAR));
        assertEquals("A", properties.getGlobalVarValue(ProbandInitialQningActionModule.SPLIT_GLOBAL_VAR));
        // Finishing the interview brings the client back to the start screen for the next test's
        // @Before.
        field().setString("50");
        press("Next");
        await(() -> texts(current()).contains("Where do you live?"));
        field().setString("Ulm");
        press("Next");
    }

    @Test
    public void nextInterviewOfAContinuousQuestionnaireAdoptsTheAnswersOfTheLastOne() throws Exception {
        MQFModel panel = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        panel.getQuestioning().setProjectName("Panel");
        // The type "continuous" makes a new interview follow straight after a finished one, which
        // the await below relies on.
        panel.getQuestioning().setType("continuous");
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(panel)));
        try {
            // what the start command runs once the initial questioning action lets the interview start
            ((MQuest) MIDletBridge.getCurrentMIDlet()).startQning("Panel");
            await(() -> texts(current()).contains("How old are you?"));
            field().setString("61");
            press("Next");
            await(() -> texts(current()).contains("Where do you live?"));
            field().setString("Bonn");
            press("Next");
            // the questionnaire goes on with its next interview, whose first question offers the configured module
            await(() -> texts(current()).contains("How old are you?") && has(current(), "ADOPT_DATA_CMD_LABEL"));
            // The follow-up interview starts with an empty field until data is adopted.
            assertEquals("", field().getString());
            press("ADOPT_DATA_CMD_LABEL");
            await(() -> I18NTexts.getI18NText("ADOPT_DATA_TITLE").equals(current().getTitle()));
            ((ChoiceGroup) ((Form) current()).get(1)).setSelectedIndex(1, true);
            press("OK_COMMAND_LABEL");
            // Once data has been adopted, the question no longer offers the adoption command.
            await(() -> texts(current()).contains("How old are you?") && !has(current(), "ADOPT_DATA_CMD_LABEL"));
            field().setString("62");
            press("Next");
            await(() -> texts(current()).contains("Where do you live?"));
            // The city comes from the last result, while the age was typed anew as "62".
            assertEquals("Bonn", field().getString());
            // Pausing ends the continuous loop; the confirmation leaves the paused result in the
            // store until the cleanup below.
            press("Pause");
            await(() -> has(current(), "YES_COMMAND_LABEL"));
            press("YES_COMMAND_LABEL");
        } finally {
            // The finally block first waits for the start screen, then clears the DAOs' caches,
            // deletes the "Panel" record store and rebuilds the start screen so that only "Survey"
            // is listed.
            await(MQuestDataJobsTest::startScreenShown);
            AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
            RMSHandler.deleteQuestionnaireRs("Panel");
            ((MQuest) MIDletBridge.getCurrentMIDlet()).refresh();
        }
    }

    @Test
    public void programUpdateIsLoadedWholeFromAServerThatIgnoresTheRangeAndSendsNoLength() throws Exception {
        byte[] update = "the new program".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the whole file, whatever range is asked for, sent without its length
        http.createContext("/update", exchange -> {
            // A response length of 0 makes the JDK server send the body chunked, without a
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(update);
            exchange.close();
        });
        http.start();
        // The update path is static; its old value is kept so the finally block can put it back.
        String path = MQuestUpdateConfiguration.pathToUpdateFile;
        // Update files go into the temporary record store folder, so nothing is written beside the
        // real client.
        MQuestUpdateConfiguration.pathToUpdateFile = RecordStoreImpl_file.rmsDir.getPath() + File.separator;
        ProgramupdateDownloader downloader = new ProgramupdateDownloader();
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(ProgramupdateDownloader.UPDATEURL,
                "http://127.0.0.1:" + http.getAddress().getPort() + "/update", true);
        try {
            // No update file exists at the start, so nothing is left from another run.
            assertTrue(!downloader.isUpdateFileAvailable());
            // an earlier download broke off after some bytes
            Files.write(file(downloader, "tempFileName").toPath(), "the old".getBytes("UTF-8"));
            downloader.loadUpdate(null);
            assertArrayEquals(update, Files.readAllBytes(file(downloader, "finalFileName").toPath()));
        } finally {
            http.stop(0);
            // The URL is removed from the shared properties so other tests do not pick it up.
            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty(ProgramupdateDownloader.UPDATEURL, true);
            file(downloader, "finalFileName").delete();
            MQuestUpdateConfiguration.pathToUpdateFile = path;
        }
    }

    /**
     * Reads one of the downloader's private String fields holding a file path, named by the field
     * name, through reflection.
     */
    private static File file(ProgramupdateDownloader downloader, String name) throws Exception {
        Field field = ProgramupdateDownloader.class.getDeclaredField(name);
        field.setAccessible(true);
        return new File((String) field.get(downloader));
    }

    /**
     * Diary texts come from their own resource bundle, not from I18NTexts.
     */
    private static String diary(String key) {
        return ResourceBundleManager.getMQuestDiaryBundle().getString(key);
    }

    /** The start screen, and no command of it still running (a running one holds back its listener). */
    private static boolean startScreenShown() {
        // Unlike the check in MQuestMIDletTest, this one also requires the listener, so @Before
        // waits until a command started from the start screen has finished.
        Displayable d = current();
        return d != null && I18NTexts.getI18NText("START_SCREEN_TITLE").equals(d.getTitle())
                && has(d, "START_SCREEN_START_QUESTIONIG_COMMAND_LABEL") && ((XForm) d).getCommandListener() != null;
    }
}
