/*
 * Drives the desktop client that ClientTestSupport starts once and that all tests share through
 * static fields: commands go through handleCommand, menu items and questioning buttons are clicked
 * on the event thread, and kiosk keys are posted as key events. Each dialog the client opens is
 * handled by the next Consumer queued with answer, so answers must be queued before the action
 * that opens the dialogs and in the order they open. Questionnaires come from a local
 * MockWebServer through download, or from a QuestServerStandIn through upload; await then polls
 * until the stores, the window or the server show the result and no dialog or answer is left.
 * After each test assertNoUnexpectedDialog fails on dialogs nobody answered or answers never used,
 * and clears both. The record stores are shared too, so tests count results before acting and
 * download Demo only when it is missing.
 */
package de.dalvorio.mQuest.se.gui;

import static de.dalvorio.mQuest.se.gui.ClientTestSupport.answer;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.assertNoUnexpectedDialog;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.await;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.button;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.ResultManagementBD;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Choicetype;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioningtype;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.se.QuestClient;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO.StoreQnnaireResultType;
import de.dalvorio.mQuest.server.security.HashStrategyFactory;
import de.dalvorio.mQuest.server.security.LoginDataServerSideImpl;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop questioning client's jobs, each from its command, menu or button in the started client
 * (see {@link ClientTestSupport}); its dialogs are answered as a user would.
 */
public class QuestClientJobsTest {

    /**
     * Each test gets its own folder for server data and saved questionnaire files; the rule
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because one client window serves every test in the run; state a test leaves in it is
     * seen by the next one.
     */
    private static QuestClient client;
    private static IMQuestPropertiesDAO settings;

    @BeforeClass
    public static void startClient() throws Exception {
        // ClientTestSupport.client starts the client only on its first call, so later test classes
        // get the same window.
        client = ClientTestSupport.client();
        settings = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
    }

    @After
    public void noDialogLeft() {
        // Checking and resetting after every test keeps a leftover answer from handling a dialog
        // of the next test.
        assertNoUnexpectedDialog();
    }

    @Test
    public void licenceIsAcceptedOnTheFirstStartBeforeTheStartScreenShows() {
        // acceptLicence set this flag when it pressed OK on the licence dialog during the client's
        // start.
        assertTrue(ClientTestSupport.licenceAccepted);
        assertTrue(client.isShowing());
        assertNotNull(client.getJMenuBar());
    }

    @Test
    public void applicationPasswordGateRefusesAWrongPassword() throws Exception {
        // The password is stored encrypted, as the client reads it; the finally block empties it
        // again so other tests meet no gate.
        settings.setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD,
                AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt("open1"), true);
        try {
            // Four wrong entries in a row end in a message pane confirmed with OK, and checkAppPw
            // returns false; below, one wrong entry followed by the right one is accepted, so a
            // wrong try asks again instead of ending the check.
            answer(password("wrong"), password("wrong"), password("wrong"), password("wrong"), option(JOptionPane.OK_OPTION));
            assertFalse(client.checkAppPw());
            answer(password("wrong"), password("open1"));
            assertTrue(client.checkAppPw());
        } finally {
            settings.setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, "", true);
        }
    }

    @Test
    public void aboutShowsTheSplashWithTheProductName() throws Exception {
        // Swing components are touched only on the event thread, hence invokeAndWait around the
        // click.
        SwingUtilities.invokeAndWait(() -> menuItem(I18NTexts.getI18NText("ABOUT_BOX_TITLE")).doClick());
        await(() -> splash() != null);
        // The product name must begin with appName of the client's resource bundle.
        assertTrue(splash().getProductName().startsWith(de.dalvorio.mQuest.se.CXResourceBundleEnumClient.MQuestI18N.getString("appName")));
        // Closing the splash keeps splash() from finding it in later tests.
        SwingUtilities.invokeAndWait(() -> splash().dispose());
    }

    @Test
    public void kioskModeIsSwitchedOnAndOffWithCtrlF11ThenCtrlF12() throws Exception {
        // Posts Ctrl+F11 and Ctrl+F12 to the client window; kiosk mode is offered because
        // ClientTestSupport set kioskMode, and the same pair switches it off again below.
        pressKioskKeys();
        // In kiosk mode the window has no decorations and no menu bar but stays showing.
        await(() -> client.isUndecorated() && client.isShowing() && client.getJMenuBar() == null);
        pressKioskKeys();
        await(() -> !client.isUndecorated() && client.isShowing() && client.getJMenuBar() != null);
    }

    @Test
    public void questionnaireIsDownloadedFromTheServerIntoTheRecordStores() throws Exception {
        // Without replacements download stores Demo.json unchanged under the name "Demo".
        download("Demo");
        assertTrue(DataStructUtil.arrayContains(
                AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), "Demo"));
    }

    @Test
    public void interviewIsAnsweredToTheEndAndItsResultListedForUpload() throws Exception {
        startAndAnswerName("Anna");
        // Counted before, since earlier tests may have left results in the shared stores;
        // finishing must add exactly one.
        int before = resultsInfo().getUploadableResultIdList().length;
        finishWithPear();
        assertEquals(before + 1, resultsInfo().getUploadableResultIdList().length);
        // The questionnaire must also appear among those with uploadable results.
        assertTrue(Arrays.asList(WorkHelper.getAllUploadAbleResults()).contains("Demo"));
    }

    @Test
    public void finishingUploadsTheResultsThenDeletesThem() throws Exception {
        // The server data lives in this test's folder; the test reaches the server through
        // getPort, never a fixed number.
        QuestServerStandIn standIn = new QuestServerStandIn(folder.newFolder("server"), 0);
        // The user is created in mandator "default", as pointAt enters it in the client's
        // settings.
        standIn.getStore().putUser("default", "anna", "interviewer", "secret");
        standIn.start();
        try {
            interview("Gina");
            pointAt(standIn.getPort(), "anna", "secret");
            // The finish wizard: Demo chosen and finish pressed, then YES to the question and OK
            // on the closing message.
            answer(choose("Demo", "finishButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
            SwingUtilities.invokeAndWait(() -> menuItem(I18NTexts.getI18NText("START_SCREEN_FINISH_QUESTIONING_COMMAND_LABEL")).doClick());
            // Waits until the server holds a result of Demo and every dialog is answered; only
            // then are the local results checked.
            await(() -> !standIn.getStore().getResults("default", "Demo").isEmpty() && ClientTestSupport.idle());
            // Uploading through the finish command leaves no uploadable result behind.
            assertEquals(0, resultsInfo().getUploadableResultIdList().length);
        } finally {
            // Stopped in finally, so the server also ends when an assertion fails.
            standIn.stop();
        }
    }

    @Test
    public void interviewerSettingIsStored() throws Exception {
        // set writes into the dialog's field appUser through reflection, then OK stores it.
        answer(d -> {
            set(d, "appUser", "Ina");
            button(d, "OK").doClick();
        });
        client.handleCommand(QuestClientFrame.SHOW_INTER_CONFIG_CMD, true);
        // The setting is written when the dialog is confirmed on the event thread, so the test
        // polls for it.
        await(() -> "Ina".equals(settings.getInterviewer()) && ClientTestSupport.idle());
    }

    @Test
    public void backHelpAndHintWorkDuringTheQuestioning() throws Exception {
        // A copy-on-write list, because the answers add to it on the event thread while the test
        // thread reads it.
        List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<String>();
        Consumer<JDialog> read = d -> {
            shown.add(find(d, JTextArea.class).getText());
            button(d, I18NTexts.getI18NText("OK_COMMAND_LABEL")).doClick();
        };
        startAndAnswerName("Fritz");
        // press waits until the button shows, is enabled and the window is not locked.
        press("Back");
        // Back returns to the name question with the typed name shown again.
        await(() -> answerField() != null && "Fritz".equals(answerField().getText()));
        answer(read);
        // Help and Hint are buttons of the menu bar named by the questionnaire; each opens a
        // dialog whose text area read records.
        SwingUtilities.invokeAndWait(() -> component(client.getJMenuBar(), AbstractButton.class, "Help").doClick());
        await(() -> shown.size() == 1 && ClientTestSupport.idle());
        answer(read);
        SwingUtilities.invokeAndWait(() -> component(client.getJMenuBar(), AbstractButton.class, "Hint").doClick());
        await(() -> shown.size() == 2 && ClientTestSupport.idle());
        // Help and hint are the name question's texts, in this order.
        assertEquals(Arrays.asList("Write your first name.", "Any name will do."), shown);
        // Next leaves the name question again, so finishWithPear finds the fruit choice.
        press("Next");
        finishWithPear();
    }

    @Test
    public void longMessageLineIsWrappedToTheMessageDialogsWidth() throws Exception {
        // the text's width and the width shown
        List<int[]> widths = new java.util.concurrent.CopyOnWriteArrayList<int[]>();
        // Records the text area's width and the width its viewport shows.
        answer(d -> {
            widths.add(new int[] {find(d, JTextArea.class).getWidth(), find(d, javax.swing.JScrollPane.class).getViewport().getExtentSize().width});
            button(d, I18NTexts.getI18NText("OK_COMMAND_LABEL")).doClick();
        });
        MsgDialog dialog = new MsgDialog(client);
        // 300 copies of "word" joined by spaces make one line of 300*4+299 = 1499 characters;
        // invokeLater keeps the test thread free while the dialog may block.
        SwingUtilities.invokeLater(() -> dialog.showMsgDialog("Help", String.join(" ", java.util.Collections.nCopies(300, "word"))));
        await(() -> widths.size() == 1 && ClientTestSupport.idle());
        // Wrapped text is no wider than the viewport; an unwrapped line of 1499 characters would
        // be far wider.
        assertTrue(widths.get(0)[0] + " px of text, " + widths.get(0)[1] + " px shown", widths.get(0)[0] <= widths.get(0)[1]);
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void savingAdminSettingsKeepsAnApplicationPasswordThatCannotBeDecrypted() throws Exception {
        // A value that is not encrypted text; saving the admin settings through pointAt must leave
        // it as it is.
        settings.setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, "unreadable", true);
        try {
            // Any port will do: only the stored settings are read back.
            pointAt(4711, "ulla", "secret");
            // An empty task waits until the event queue has run everything queued before it, so
            // the save is finished.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("unreadable", settings.getUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, true, true));
        } finally {
            settings.setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, "", true);
        }
    }

    @Test
    public void adminSettingsStayClosedForAWrongAdminPassword() throws Exception {
        // Encrypted like the client reads it; reset to empty in finally.
        settings.setUTF(MQuestConfigurationKeys.ADMIN_PASSWORD,
                AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt("boss1"), true);
        try {
            // the refusal shows instead of the settings, which a right password opens
            answer(password("wrong"), d -> {
                // A wrong password brings a dialog holding a JOptionPane with the incorrect-login
                // message; setting its value closes it.
                JOptionPane refusal = find(d, JOptionPane.class);
                assertTrue("no refusal: " + d, refusal != null && I18NTexts.getI18NText("ADMIN_CHECK_INCORRECT_LOGIN_MSG").equals(refusal.getMessage()));
                refusal.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            });
            client.handleCommand(QuestClientFrame.SHOW_ADM_CONFIG_CMD, true);
            await(ClientTestSupport::idle);
            answer(password("boss1"), d -> {
                // With the right password the next dialog is AdminConfigDialog itself, left with
                // Cancel so nothing is saved.
                assertTrue("settings not opened: " + d, d instanceof AdminConfigDialog);
                button(d, I18NTexts.getI18NText("CANCEL_COMMAND_LABEL")).doClick();
            });
            client.handleCommand(QuestClientFrame.SHOW_ADM_CONFIG_CMD, true);
            await(ClientTestSupport::idle);
        } finally {
            settings.setUTF(MQuestConfigurationKeys.ADMIN_PASSWORD, "", true);
        }
    }

    @Test
    public void resultsAndCounterAreDeletedAndQuestioningRemoved() throws Exception {
        interview("Emil");
        // The local count of Demo is above zero after the interview just finished.
        LocalCounter counter = new LocalCounter(AbstractQuestioningBaseFactory.getInstance());
        assertTrue(counter.getLocalCount(null, "Demo") > 0);
        client.handleCommand(QuestClientFrame.RESET_COUNTER_CMD, true);
        // Also waits until deleting results is enabled in the menu, since that command follows.
        await(() -> counter.getLocalCount(null, "Demo") == 0 && component(client.getJMenuBar(), AbstractButton.class,
                I18NTexts.getI18NText("START_SCREEN_DELETE_RESULTS_COMMAND_LABEL")).isEnabled());

        // The delete wizard: Demo chosen and finish pressed, YES to confirm, OK on the message.
        answer(choose("Demo", "finishButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
        client.handleCommand(QuestClientFrame.DELETE_RESULTS_CMD, true);
        // read once the deletion reported its end: an open record store is not deleted
        await(ClientTestSupport::idle);
        assertEquals(0, resultsInfo().getUploadableResultIdList().length);

        answer(choose("Demo", "finishButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
        // The same three answers make the wizard remove the questionnaire itself from the stores.
        client.handleCommand(QuestClientFrame.DELETE_QUESTIONINGS_CMD, true);
        await(() -> !DataStructUtil.arrayContains(
                AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), "Demo") && ClientTestSupport.idle());
    }

    @Test
    public void deleteClearsTheChosenSingleChoice() throws Exception {
        startAndAnswerName("Lars");
        click("Pear");
        // With a null label questioningItem looks only for the client's own delete item.
        SwingUtilities.invokeAndWait(() -> questioningItem(null, "QUESTIONING_INTERNAL_DELETE_COMMAND").doClick());
        // Delete must leave the single choice without a selection.
        await(() -> !component(client.getContentPane(), AbstractButton.class, "Pear").isSelected());
        finishWithPear();
    }

    @Test
    public void rankingInComboBoxesWithoutMaxchoiceIsAnswered() throws Exception {
        // Demo's fruit question as a ranking in combo boxes (choice type 2), maxchoice left unset (-1)
        download("Ranked", "\"type\": 1,", "\"type\": 7,", "\"choiceType\": 0,\n    \"rawDirectAnswers\"", "\"choiceType\": 2,\n    \"rawDirectAnswers\"");
        // The replacements above turned the fruit question into a ranking shown as combo boxes.
        start("Ranked");
        await(() -> answerField() != null);
        SwingUtilities.invokeAndWait(() -> answerField().setText("Lea"));
        press("Next");
        // Waits for the ranking's combo box and an unlocked window before choosing.
        await(() -> component(client.getContentPane(), JComboBox.class, null) != null && !client.getGlassPane().isVisible());
        // Selecting the fruit in the first combo box is enough; with maxchoice unset no further
        // rank is needed.
        SwingUtilities.invokeAndWait(() -> component(client.getContentPane(), JComboBox.class, null).setSelectedItem("Pear"));
        press("Next");
        // A missing QuestionPanel means the questioning has ended.
        await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
        // The result counts under the questionnaire's own name.
        assertEquals(1, new ResultsInformationBL(null, "Ranked").getUploadableResultIdList().length);
    }

    @Test
    public void pausedQuestioningIsContinuedAtTheQuestionItWasPausedOn() throws Exception {
        // Counted first, since other tests may have left paused questionings in the shared stores.
        int paused = resultsInfo().getPausedResultIdList().length;
        startAndAnswerName("Carl");
        // YES confirms the pause.
        answer(option(JOptionPane.YES_OPTION));
        SwingUtilities.invokeAndWait(() -> component(client.getJMenuBar(), AbstractButton.class, "Pause").doClick());
        await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
        assertEquals(paused + 1, resultsInfo().getPausedResultIdList().length);

        // The continue wizard: Demo chosen and next pressed, then the first paused questioning
        // (null picks index 0) and finish.
        answer(choose("Demo", "nextButton"), choose(null, "finishButton"));
        client.handleCommand(QuestClientFrame.CONTINUE_QUESTIONING_CMD, true);
        // finishWithPear waits for the fruit choice, so the questioning must resume at the
        // question where it paused.
        finishWithPear();
        // Finishing removes the questioning from the paused list again.
        assertEquals(paused, resultsInfo().getPausedResultIdList().length);
    }

    @Test
    public void fullSyncUploadsTheResultsToTheServerStandIn() throws Exception {
        QuestServerStandIn standIn = new QuestServerStandIn(folder.newFolder("server"), 0);
        standIn.getStore().putUser("default", "anna", "interviewer", "secret");
        standIn.start();
        try {
            interview("Dora");
            pointAt(standIn.getPort(), "anna", "secret");
            // The sync ends with one message pane, confirmed with OK.
            answer(option(JOptionPane.OK_OPTION));
            client.handleCommand(QuestClientFrame.SYNC_CMD, true);
            // The server holding a result of Demo proves the upload.
            await(() -> !standIn.getStore().getResults("default", "Demo").isEmpty() && ClientTestSupport.idle());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void commentIsKeptWithTheAnswerAndShownWhenReopened() throws Exception {
        List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<String>();
        startAndAnswerName("Hugo");
        // The first answer types a comment and confirms; the second reads the comment shown when
        // the dialog opens again and cancels.
        answer(d -> {
            find(d, JTextArea.class).setText("ripe ones only");
            button(d, I18NTexts.getI18NText("OK_COMMAND_LABEL")).doClick();
        }, d -> {
            shown.add(find(d, JTextArea.class).getText());
            button(d, I18NTexts.getI18NText("CANCEL_COMMAND_LABEL")).doClick();
        });
        // questioningItem looks for the questionnaire's label first and falls back to the client's
        // i18n label; the two clicks open the comment dialog twice.
        SwingUtilities.invokeAndWait(() -> questioningItem("Comment", "APPLICATION_COMMAND_ADDCOMMENT_LABEL").doClick());
        SwingUtilities.invokeAndWait(() -> questioningItem("Comment", "APPLICATION_COMMAND_ADDCOMMENT_LABEL").doClick());
        await(() -> shown.size() == 1 && ClientTestSupport.idle());
        assertEquals("ripe ones only", shown.get(0));
        finishWithPear();
    }

    @Test
    public void projectDataShowsTheQuestionnaireRunning() throws Exception {
        List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<String>();
        startAndAnswerName("Ida");
        answer(d -> {
            shown.add(areas(d));
            button(d, I18NTexts.getI18NText("OK_COMMAND_LABEL")).doClick();
        });
        // Project data is shown in text areas, which areas collects.
        SwingUtilities.invokeAndWait(() -> questioningItem("Project data", "APPLICATION_COMMAND_SHOWPROJECTDATA_LABEL").doClick());
        await(() -> shown.size() == 1 && ClientTestSupport.idle());
        // Demo's name and its uuid from Demo.json must be among the shown texts.
        assertTrue(shown.get(0), shown.get(0).contains("Demo") && shown.get(0).contains("demo-uuid"));
        finishWithPear();
    }

    @Test
    public void questionnaireUploadedToTheServerIsAnsweredInTheClientAndItsResultListedThere() throws Exception {
        QuestServerStandIn standIn = new QuestServerStandIn(folder.newFolder("server"), 0);
        standIn.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
        standIn.start();
        try {
            // The editor's new questionnaire model; its first question asks for the age and the
            // second for the city.
            MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
            // the city as a single choice of three
            Question city = model.getQuestioning().getQuestion().get(1);
            // The city question becomes a single choice shown as a radio group.
            city.setType(Questiontype.MCSS.value());
            city.setChoicetype(Choicetype.RADIOGROUP.value());
            for (String place : new String[] {"Berlin", "Bonn", "Hamburg"}) {
                Answer answer = new Answer();
                // Each id is the current number of answers plus 7, so with n answers before, the
                // three get n+7, n+8 and n+9.
                answer.setId(city.getAnswers().getAnswer().size() + 7);
                answer.setCode(place);
                I18NXMLHelper.setStringIntoI18NText(answer.getI18Ntext(), "en", place);
                city.getAnswers().getAnswer().add(answer);
            }
            // The returned admin login is used below to read the results from the server.
            LoginDataServerSideImpl admin = upload(standIn, model, "survey");
            pointAt(standIn.getPort(), "admin", "secret");
            // The download wizard: survey chosen and finish pressed, then OK; no overwrite
            // question, since survey is not stored yet.
            answer(choose("survey", "finishButton"), option(JOptionPane.OK_OPTION));
            client.handleCommand(QuestClientFrame.DOWNLOAD_QUESTIONINGS_CMD, true);
            await(() -> DataStructUtil.arrayContains(
                    AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), "survey") && ClientTestSupport.idle());
            start("survey");
            await(() -> answerField() != null);
            // The age question is a text answer.
            SwingUtilities.invokeAndWait(() -> answerField().setText("42"));
            press("Next");
            // Bonn is the chosen one of the three cities.
            click("Bonn");
            press("Next");
            await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());

            answer(choose("survey", "finishButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
            // The upload wizard: survey chosen and finish pressed, YES to confirm, OK on the
            // message.
            client.handleCommand(QuestClientFrame.UPLOAD_RESULTS_CMD, true);
            await(() -> !standIn.getStore().getResults("default", "survey").isEmpty() && ClientTestSupport.idle());
            // the admin's result table lists it, with the chosen choice alone
            QuestionnaireTransferObject head = new QuestServerBD(admin).getQuestionnaireHeadList().get(0);
            List<Object[]> rows = new ResultManagementBD(admin, true).getResultData(head, false, 0, 10);
            assertEquals(1, rows.size());
            // The row holds the typed age and the chosen city.
            assertTrue(Arrays.asList(rows.get(0)).containsAll(Arrays.asList("42", "Bonn")));
            // A single choice stores only the chosen answer, not the others offered.
            assertFalse(Arrays.asList(rows.get(0)).contains("Berlin"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void languageIsSwitchedDuringTheQuestioning() throws Exception {
        startAndAnswerName("Jan");
        answer(d -> {
            // The language dialog offers a button per language, labelled with the full name of
            // "de".
            component(d, AbstractButton.class, AbstractEnvAdaptorFactory.getInstance().getFullLangauageSpec("de")).doClick();
            button(d, I18NTexts.getI18NText("OK_COMMAND_LABEL")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> questioningItem("Language", "QUESTIONING_LANG_SWITCH_LABEL").doClick());
        // the choice and the command in the other language
        click("Birne");
        press("Weiter");
        await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
    }

    @Test
    public void chapterIsSelectedInTheChapterOverviewAndLeftForItAgain() throws Exception {
        // Demo with its questions in the chapters Names and Fruits of the overview chapter Parts
        String question = "\"chapterId\": 0,\n    \"usedForIdent\": false,\n    \"surveyElementId\": %1$d,\n    \"parentId\": -1";
        // Prepends chapters 5 (overview, Parts), 6 and 7 under it, nests the order 5, then 6 and
        // 7, then questions 1 and 2, and starts the questioning at chapter 5.
        download("Chapters", "\"chapterEntities\": [", "\"chapterEntities\": [" + chapter(5, 0, true, "Parts") + chapter(6, 5, false, "Names")
                + chapter(7, 5, false, "Fruits"),
                "\"order\": [\n     1,\n     2\n    ],\n    \"map\": {\n     \"1\": 1,\n     \"2\": 2\n    }",
                "\"order\": [5], \"map\": {\"5\": {\"order\": [6, 7], \"map\": {\"6\": {\"order\": [1], \"map\": {\"1\": 1}}, "
                        + "\"7\": {\"order\": [2], \"map\": {\"2\": 2}}}}}",
                String.format(question, 1), String.format(question, 1).replace("0", "6").replace("-1", "6"),
                String.format(question, 2), String.format(question, 2).replace("0", "7").replace("-1", "7"),
                "\"startQuestionId\": 1", "\"startQuestionId\": 5");
        start("Chapters");
        // The overview lists the chapters Names and Fruits as buttons.
        click("Names");
        await(() -> answerField() != null);
        SwingUtilities.invokeAndWait(() -> answerField().setText("Ola"));
        press("Next");
        click("Fruits");
        await(() -> component(client.getContentPane(), AbstractButton.class, "Pear") != null);
        // Pausing the chapter returns to the overview, where Fruits shows again and the fruit
        // choice is gone.
        press(I18NTexts.getI18NText("QUESTIONING_INTERNAL_COMMAND_PAUSE_CHAPTER"));
        await(() -> component(client.getContentPane(), AbstractButton.class, "Pear") == null
                && component(client.getContentPane(), AbstractButton.class, "Fruits") != null);
        click("Fruits");
        click("Pear");
        press("Next");
        // The overview's finish entry ends the questioning.
        click(I18NTexts.getI18NText("OVERVIEW_CHAPTER_DEST_FINISH_QNING_LABEL"));
        await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
        assertEquals(1, new ResultsInformationBL(null, "Chapters").getUploadableResultIdList().length);
    }

    /** A chapter of the questionnaire JSON, followed by a comma. */
    private static String chapter(int id, int parent, boolean overview, String name) {
        // %4$s is used twice, so name and text are both the chapter name; chapter(6, 5, false,
        // "Names") gives chapter 6 under parent 5, not an overview.
        return String.format("{\"chapterId\": %d, \"parent\": %d, \"chapteroverview\": %b, \"chapterpermutation\": 1, \"count\": -1, "
                + "\"rawName\": {\"en\": \"%4$s\"}, \"rawText\": {\"en\": \"%4$s\"}},", id, parent, overview, name);
    }

    @Test
    public void restartOfAContinuousQuestionnaireBeginsANewQuestioningAtTheFirstQuestion() throws Exception {
        QuestServerStandIn standIn = new QuestServerStandIn(folder.newFolder("server"), 0);
        standIn.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
        standIn.start();
        try {
            // restart is offered for continuous questionnaires only, the type the editor sets
            MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
            // Restart is offered only for this type, so it is set before saving.
            model.getQuestioning().setType(Questioningtype.CONTINUOUS.value());
            upload(standIn, model, "counting");
            pointAt(standIn.getPort(), "admin", "secret");
            answer(choose("counting", "finishButton"), option(JOptionPane.OK_OPTION));
            client.handleCommand(QuestClientFrame.DOWNLOAD_QUESTIONINGS_CMD, true);
            await(() -> DataStructUtil.arrayContains(
                    AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), "counting") && ClientTestSupport.idle());
            start("counting");
            await(() -> answerField() != null);
            SwingUtilities.invokeAndWait(() -> answerField().setText("42"));
            press("Next");
            // Waits until the city question shows with its answer field and the window is
            // unlocked.
            await(() -> areas(client.getContentPane()).contains("Where do you live?") && answerField() != null && !client.getGlassPane().isVisible());
            // the editor's command "cancel" is the client's restart of a continuous questioning
            answer(option(JOptionPane.YES_OPTION));
            // YES confirms the restart.
            SwingUtilities.invokeAndWait(() -> questioningItem("Cancel", "APPLICATION_COMMAND_RESTART_QNING_LABEL").doClick());
            // a new questioning at the first question, its answer gone
            await(() -> areas(client.getContentPane()).contains("How old are you?") && !areas(client.getContentPane()).contains("Where do you live?")
                    && answerField() != null && answerField().getText().isEmpty() && ClientTestSupport.idle());
            // the client confirms the exit, then the engine
            answer(option(JOptionPane.YES_OPTION), option(JOptionPane.YES_OPTION));
            // Two YES answers: the client's confirmation first, then the engine's.
            SwingUtilities.invokeAndWait(() -> questioningItem("Exit", "APPLICATION_COMMAND_CANCEL_LABEL").doClick());
            await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void questionnairePasswordRefusesAWrongOneAndStartsWithTheRightOne() throws Exception {
        // The questionnaire password is stored encrypted, as the client reads it.
        String locked = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt("fig1");
        // Inserted into the JSON right after the uuid.
        download("Locked", "\"uuid\": \"demo-uuid\",", "\"uuid\": \"demo-uuid\", \"password\": \"" + locked + "\",");
        // Four wrong entries end with a message pane confirmed with OK, and the questioning does
        // not start.
        answer(password("wrong"), password("wrong"), password("wrong"), password("wrong"), option(JOptionPane.OK_OPTION));
        start("Locked");
        await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
        // The right password at once starts the questioning.
        answer(password("fig1"));
        start("Locked");
        await(() -> answerField() != null);
        SwingUtilities.invokeAndWait(() -> answerField().setText("Kai"));
        press("Next");
        finishWithPear();
    }

    /** Saves the editor's questionnaire and stores it on the stand-in as the admin's upload wizard sends it. */
    private LoginDataServerSideImpl upload(QuestServerStandIn standIn, MQFModel model, String name) throws Exception {
        // The questionnaire file is saved in this test's folder.
        File file = folder.newFile(name + ".mqf");
        model.getQuestioning().setProjectName(name);
        QuestionnaireEntity upload = MQFModelTest.savedForUpload(model, file);
        // The upload's version is the model's change number.
        upload.setVersion(model.getQuestioning().getChangenum());
        upload.setMode(102);
        // The login carries the hash of the same password the user was created with, and the host
        // and port of the QuestServerStandIn.
        LoginDataServerSideImpl admin = new LoginDataServerSideImpl(false, "default", "admin",
                HashStrategyFactory.getHashStrategy().getHashValue("secret"), MQuestVersionStrings.applFullVersionID, "localhost",
                String.valueOf(standIn.getPort()), "http");
        // The store must report success, or the test fails here.
        assertEquals(StoreQnnaireResultType.SUCCESSFUL, new QuestServerBD(admin).storeQuestionnaire(upload).getType());
        return admin;
    }

    /** The questioning's menu item named by the questionnaire (label) or else by the client (i18n key). */
    private static AbstractButton questioningItem(String label, String key) {
        // A null label skips the questionnaire's own items.
        AbstractButton item = label == null ? null : component(client.getJMenuBar(), AbstractButton.class, label);
        return item != null ? item : component(client.getJMenuBar(), AbstractButton.class, I18NTexts.getI18NText(key));
    }

    /** The texts of all text areas in root. */
    private static String areas(Container root) {
        StringBuilder texts = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof JTextArea) {
                // A "|" after each text keeps the texts of neighbouring areas apart, so contains
                // checks can't match across two areas.
                texts.append(((JTextArea) c).getText()).append('|');
            } else if (c instanceof Container) {
                texts.append(areas((Container) c));
            }
        }
        return texts.toString();
    }

    /** Starts the questionnaire Demo (downloading it first if need be) and answers it to its end. */
    private void interview(String name) throws Exception {
        startAndAnswerName(name);
        finishWithPear();
    }

    private void startAndAnswerName(String name) throws Exception {
        // The stores are shared and the test order is open, so Demo is downloaded only when it is
        // missing.
        if (!DataStructUtil.arrayContains(AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), "Demo")) {
            questionnaireIsDownloadedFromTheServerIntoTheRecordStores();
        }
        start("Demo");
        await(() -> answerField() != null);
        SwingUtilities.invokeAndWait(() -> answerField().setText(name));
        press("Next");
        // The fruit question showing means the name was accepted.
        await(() -> component(client.getContentPane(), AbstractButton.class, "Pear") != null);
    }

    /** Starts a questioning of the questionnaire chosen on the start screen. */
    private static void start(String questionnaire) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // refresh lets the start screen list questionnaires downloaded meanwhile before one is
            // chosen.
            client.refresh();
            client.setQningInComboBox(questionnaire);
        });
        client.handleCommand(QuestClientFrame.START_QUESTIONING_CMD, false);
    }

    private static void finishWithPear() throws Exception {
        // Waits for the fruit choice in case the question has not shown yet.
        await(() -> component(client.getContentPane(), AbstractButton.class, "Pear") != null);
        SwingUtilities.invokeAndWait(() -> component(client.getContentPane(), AbstractButton.class, "Pear").doClick());
        press("Next");
        // The questioning has ended once no QuestionPanel is left and no dialog or answer remains.
        await(() -> component(client.getContentPane(), QuestionPanel.class, null) == null && ClientTestSupport.idle());
    }

    private static ResultsInformationBL resultsInfo() {
        return new ResultsInformationBL(null, "Demo");
    }

    /** The admin settings, as a user enters them: the gateway on this machine, user and password. */
    private static void pointAt(int port, String user, String password) throws Exception {
        // Fills the admin dialog's fields by name through set; the password goes into both
        // password fields.
        answer(d -> {
            set(d, "gwHost", "localhost");
            set(d, "gwPort", String.valueOf(port));
            set(d, "gwMandator", "default");
            set(d, "gwUser", user);
            set(d, "gwPw1", password);
            set(d, "gwPw2", password);
            button(d, "OK").doClick();
        });
        client.handleCommand(QuestClientFrame.SHOW_ADM_CONFIG_CMD, true);
        // The dialog is answered on the event thread, so the test polls until port and user are
        // stored.
        await(() -> String.valueOf(port).equals(settings.getUTF(MQuestConfigurationKeys.GATEWAY_PORT, true, true))
                && user.equals(settings.getUTF(MQuestConfigurationKeys.GATEWAY_USER, true, true)));
    }

    /**
     * Downloads the questionnaire Demo under the given name from the sync service as the client reads it,
     * its JSON changed by the given replacements (pairs of text and replacement).
     */
    private static void download(String name, String... replacements) throws Exception {
        String json;
        try (InputStream in = QuestClientJobsTest.class.getResourceAsStream("Demo.json")) {
            // Renaming the questionnaire lets one file serve under any name.
            json = IOUtils.toString(in, StandardCharsets.UTF_8).replace("\"questionnaireName\": \"Demo\"", "\"questionnaireName\": \"" + name + "\"");
        }
        // Replacements come in pairs of text and replacement; an odd count throws
        // ArrayIndexOutOfBoundsException, and each replace changes every occurrence, in the given
        // order.
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        // An effectively final copy for the dispatcher to read.
        String questionnaire = json;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Answers by path: the metadata, a list offering this one questionnaire in version
                // 1, the questionnaire JSON, and a bare code for any other path.
                String body = path.endsWith("/getServerMetadata") ? "{\"code\":1001,\"content\":{\"currentApiLevel\":\"v1135\"}}"
                        : path.endsWith("/questionnaireInfos/") ? "{\"code\":1001,\"content\":[{\"name\":\"" + name + "\",\"version\":1}]}"
                        : path.endsWith("/questionnaire/" + name) ? questionnaire : "{\"code\":1001}";
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start();
        try {
            pointAt(server.getPort(), "anna", "secret");
            answer(choose(name, "finishButton"));
            // A questionnaire already stored brings an overwrite question, so YES is queued only
            // then, keeping the answers in the order the dialogs open.
            if (DataStructUtil.arrayContains(AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), name)) {
                answer(option(JOptionPane.YES_OPTION));
            }
            answer(option(JOptionPane.OK_OPTION));
            client.handleCommand(QuestClientFrame.DOWNLOAD_QUESTIONINGS_CMD, true);
            await(() -> DataStructUtil.arrayContains(
                    AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), name) && ClientTestSupport.idle());
        } finally {
            // Shut down in finally, so its port is released whatever happens.
            server.shutdown();
        }
    }

    private static void pressKioskKeys() {
        for (int key : new int[] {KeyEvent.VK_F11, KeyEvent.VK_F12}) {
            // Posted to the system event queue, so the client handles them on the event thread
            // like real key presses with Ctrl held.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
        }
    }

    /** Clicks the choice (an answer or chapter) of the given text once it shows and the window is unlocked. */
    private static void click(String choice) throws Exception {
        // A visible glass pane means the window is locked while the client works.
        await(() -> component(client.getContentPane(), AbstractButton.class, choice) != null && !client.getGlassPane().isVisible());
        SwingUtilities.invokeAndWait(() -> component(client.getContentPane(), AbstractButton.class, choice).doClick());
    }

    /** Presses the questioning's button of the given label (the questionnaire names its commands). */
    private static void press(String label) throws Exception {
        await(() -> component(client.getContentPane(), AbstractButton.class, label) != null
                && component(client.getContentPane(), AbstractButton.class, label).isEnabled() && !client.getGlassPane().isVisible());
        SwingUtilities.invokeAndWait(() -> component(client.getContentPane(), AbstractButton.class, label).doClick());
    }

    /** The text answer field of the question shown, or null when none is shown. */
    private static JTextArea answerField() {
        JTextArea field = component(client.getContentPane(), JTextArea.class, null);
        // A field that exists but is not showing counts as none.
        return field != null && field.isShowing() ? field : null;
    }

    private static MQuestSplashScreen splash() {
        for (Window w : Window.getWindows()) {
            if (w instanceof MQuestSplashScreen && w.isShowing()) {
                return (MQuestSplashScreen) w;
            }
        }
        return null;
    }

    private static AbstractButton menuItem(String text) {
        return component(client.getJMenuBar(), AbstractButton.class, text);
    }

    /** The first visible component of the type in the visible part of root: a button (no menu) of the text, an editable field. */
    private static <T extends Component> T component(Container root, Class<T> type, String text) {
        // The items of a JMenu are in its popup and are reached through getMenuComponents, not
        // getComponents.
        for (Component c : root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents() : root.getComponents()) {
            // Hidden components and everything inside them are skipped.
            if (!c.isVisible()) {
                continue;
            }
            // Buttons match by text, and menus themselves are excluded, so a menu named like an
            // item isn't clicked; other types match unless they are read-only text, so question
            // texts in text areas are passed over; a button search needs a non-null text.
            if (type.isInstance(c) && (c instanceof AbstractButton ? text.equals(((AbstractButton) c).getText()) && !(c instanceof javax.swing.JMenu)
                    : !(c instanceof javax.swing.text.JTextComponent) || ((javax.swing.text.JTextComponent) c).isEditable())) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = component((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the password into the password dialog and confirms it. */
    private static Consumer<JDialog> password(String password) {
        return d -> {
            find(d, JPasswordField.class).setText(password);
            button(d, I18NTexts.getI18NText("OK_COMMAND_LABEL")).doClick();
        };
    }

    /** Answers an option pane with the option (YES/OK/NO/CANCEL). */
    private static Consumer<JDialog> option(int value) {
        // Setting the value closes the option pane's dialog with that option.
        return d -> find(d, JOptionPane.class).setValue(Integer.valueOf(value));
    }

    /** Marks the entry (the first for null) in the wizard's choice list and presses the wizard's button. */
    private static Consumer<JDialog> choose(String entry, String buttonKey) {
        return d -> {
            // The list inside the wizard's ChoicePanel.
            JList<?> list = find(find(d, ChoicePanel.class), JList.class);
            if (entry == null) {
                list.setSelectedIndex(0);
            } else {
                // false: the list does not scroll to the entry.
                list.setSelectedValue(entry, false);
            }
            // When the entry is not offered the AssertionError reaches ClientTestSupport, which
            // records it as unexpected and disposes the dialog.
            assertTrue(entry + " not offered", list.getSelectedIndex() >= 0);
            // The button's label comes from the core resource bundle by key.
            button(d, CXResourceBundleEnumApp.QuestCoreI18N.getString(buttonKey)).doClick();
        };
    }

    private static void set(Object owner, String field, String text) {
        try {
            // getDeclaredField looks only at the dialog's own class, so a field declared in a
            // superclass is not found and ends in IllegalStateException.
            Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            ((javax.swing.text.JTextComponent) f.get(owner)).setText(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
