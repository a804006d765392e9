/*
 * Uploads a saved questionnaire from the editor to a local QuestServerStandIn and checks that the
 * server then lists it. The test points the first server entry of the stored preferences at the
 * local server and keeps the earlier values in saved. It sets the questionnaire's upload URL
 * through its dialog, then runs the direct upload action, which saves, logs in and transfers in
 * the background. @After closes the editor, clears the stored login, writes back every kept
 * preference and stops the server.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;

import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.menu.DirectQuestionnaireUploadActionDesc;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The editor sets the upload URL and uploads the saved questionnaire to the server (the stand-in). */
public class QuestionnaireUploadTest {

    /**
     * Preference keys of the first server entry: each key constant with the index 0 appended.
     */
    private static final String[] SERVER_PREFERENCES = { QuestAppRepository.URL + 0, QuestAppRepository.PORT + 0,
            QuestAppRepository.PROTOCOL + 0, QuestAppRepository.MANDATOR + 0 };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final QuestAppRepository repository = new QuestAppRepository();
    private final Hashtable<String, String> saved = new Hashtable<String, String>();
    private QuestServerStandIn server;

    @After
    public void closeAndStopServer() throws Exception {
        onEdt(editor()::menuAction_closeAll);
        // Clears the stored login so no later test runs with this test's user.
        LoginAction.resetUserPwd();
        for (String key : saved.keySet()) {
            repository.storePreference(key, saved.get(key));
        }
        server.stop();
    }

    @Test
    public void uploadUrlIsSetAndTheQuestionnaireUploaded() throws Exception {
        // The port is given as 0, and the one in use is read back through getPort after start.
        server = new QuestServerStandIn(tmp.newFolder("server"), 0);
        // User admin in mandator default with the admin default group, matching the login typed
        // below.
        server.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
        server.start();
        for (String key : SERVER_PREFERENCES) {
            // Keeps each current value, or "" when none is stored, before it is overwritten.
            saved.put(key, repository.retrievePreference(key, "", false));
        }
        repository.storePreference(QuestAppRepository.URL + 0, "localhost");
        repository.storePreference(QuestAppRepository.PORT + 0, String.valueOf(server.getPort()));
        repository.storePreference(QuestAppRepository.PROTOCOL + 0, "http");
        repository.storePreference(QuestAppRepository.MANDATOR + 0, "default");
        // Clears any earlier login so the upload has to ask for one.
        LoginAction.resetUserPwd();

        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        panel.getModel().getQuestioning().setProjectName("survey");

        answer(d -> {
            find(d, CXTextField.class).setText("http://localhost/results");
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(editor::menuAction_uploadUrl);
        assertNoUnexpectedDialog();
        // Closing the dialog is what stores the typed URL in the questionnaire.
        assertEquals("http://localhost/results", panel.getModel().getQuestioning().getUploadurl());

        // saved first, then logged in, then the server-side name is confirmed and the upload reported
        answer(choose(new File(tmp.getRoot(), "survey.mqf")), option(0), closeHint(), d -> {
            find(d, CXTextField.class).setText("admin");
            find(d, JPasswordField.class).setText("secret");
            press(CXResourceBundleEnumApp.QuestAdminI18N.getString("loginButton")).accept(d);
        }, press(CXResourceBundleEnumApp.QuestCoreI18N.getString("finishButton")), option(0));
        DirectQuestionnaireUploadActionDesc upload = new DirectQuestionnaireUploadActionDesc();
        upload.setUIPanel(editor);
        onEdt(upload::perform);
        // the transfer runs in the background and reports its end
        for (int i = 0; i < 300 && !answersDone(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        assertNoUnexpectedDialog();
        List<String> names = new ArrayList<String>();
        // Asks the server for its questionnaire heads with the login data; exactly one head, named
        // survey, must be listed.
        for (QuestionnaireTransferObject head : new QuestServerBD(new LoginDataQuestAdminImpl()).getQuestionnaireHeadList()) {
            names.add(head.getName());
        }
        assertEquals(List.of("survey"), names);
    }
}
