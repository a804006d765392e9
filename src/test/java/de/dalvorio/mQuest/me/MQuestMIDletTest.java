package de.dalvorio.mQuest.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModel2IQuestionnaireEntityWrapperAdapter;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.TempRMSHelper;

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
 * Each test begins on the start screen and presses its commands through the MIDlet's own listener.
 */
public class MQuestMIDletTest {

    private static File savedRmsDir;
    private static RecordStoreImpl_file savedMetaStore;
    private static MQFModel questionnaire;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        Assume.assumeFalse("MicroEmulator needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        savedRmsDir = RecordStoreImpl_file.rmsDir;
        savedMetaStore = RecordStoreImpl_file.metaStore;
        System.setProperty("mQuestEnv", "2");
        RecordStoreImpl_file.rmsDir = Files.createTempDirectory("mquest-rms").toFile();
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        questionnaire = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
        questionnaire.getQuestioning().setProjectName("Demo");
        assertTrue(TempRMSHelper.writeQuestionnaireEntity2TempRMS(new MQFModel2IQuestionnaireEntityWrapperAdapter(questionnaire)));

        String jad = new File(MQuestMIDletTest.class.getResource("/mQuest.jad").toURI()).getPath();
        MIDletRunner.main(new String[] {MQuest.class.getName(), "--propertiesjad", jad});
        await(() -> MIDletRunner.isManagerActive() && startScreenShown());
    }

    @AfterClass
    public static void closeEmulator() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof org.microemu.app.Main) {
                frame.dispose();
            }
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
        assertTrue(text, text.contains(I18NTexts.getI18NText("SINGLE_QNING_LABEL") + "Demo"));
        assertNotNull(command("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"));
        assertNotNull(command("START_SCREEN_EXIT_COMMAND_LABEL"));
    }

    @Test
    public void interviewStoresTheAnswersAsACompletedResult() throws Exception {
        int completed = new ResultsInformationBL(null, "Demo").getCompletedResultCount();
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        answer("How old are you?", "42");
        press("Next");
        answer("Where do you live?", "Berlin");
        press("Next");
        await(MQuestMIDletTest::startScreenShown);

        assertEquals(completed + 1, new ResultsInformationBL(null, "Demo").getCompletedResultCount());
        IResultsDAO results = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
        int[] ids = results.getResults("Demo").getResultIds();
        IBResult result = results.getResult("Demo", ids[ids.length - 1]);
        assertEquals("42", results.getResponse("Demo", result, -1, question(0).getId()).getResponseText());
        assertEquals("Berlin", results.getResponse("Demo", result, -1, question(1).getId()).getResponseText());
        results.cleanUp();
    }

    @Test
    public void pausedInterviewContinuesWithItsAnswer() throws Exception {
        press("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL");
        answer("How old are you?", "37");
        press("Pause");
        await(() -> has(current(), "YES_COMMAND_LABEL"));
        press("YES_COMMAND_LABEL");
        await(MQuestMIDletTest::startScreenShown);
        assertTrue(texts(current()).contains(I18NTexts.getI18NText("PAUSED_RESULTS_COUNT_LABEL") + "1"));

        press("START_SCREEN_CONTINUE_QUESTIONING_COMMAND_LABEL");
        await(() -> current() != null && texts(current()).contains("Demo - V"));
        press("OK_COMMAND_LABEL");
        await(() -> texts(current()).contains("How old are you?"));
        assertEquals("37", field().getString());
        press("Next");
        answer("Where do you live?", "Hamburg");
        press("Next");
        await(MQuestMIDletTest::startScreenShown);
        assertTrue(!texts(current()).contains(I18NTexts.getI18NText("PAUSED_RESULTS_COUNT_LABEL")));
    }

    @Test
    public void aboutShowsTheDeviceOfTheJad() throws Exception {
        press("START_SCREEN_ABOUT_COMMAND_LABEL");
        await(() -> current().getTitle() != null && current().getTitle().equals(I18NTexts.getI18NText("ABOUT_BOX_TITLE")));
        String text = texts(current());
        assertTrue(text, text.contains(I18NTexts.getI18NText("DEVICE_VENDOR_TITLE") + ": MicroEmulator"));
        press("OK_COMMAND_LABEL");
    }

    private static Question question(int index) {
        return questionnaire.getQuestioning().getQuestion().get(index);
    }

    /** Waits for the question, then types the answer into its text field. */
    private static void answer(String questionText, String answer) throws Exception {
        await(() -> texts(current()).contains(questionText));
        field().setString(answer);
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
