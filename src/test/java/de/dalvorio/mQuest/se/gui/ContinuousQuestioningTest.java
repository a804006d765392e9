package de.dalvorio.mQuest.se.gui;

import static de.dalvorio.mQuest.se.gui.ClientTestSupport.answer;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.assertNoUnexpectedDialog;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.await;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.button;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.find;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.jaxb.questioning.Questioningtype;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.se.QuestClient;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.stubs.questserver.QuestServerStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A continuous questionnaire (type "continuous", as the editor sets it) offers the restart of its running
 * questioning in the desktop client, which begins a new one at the first question.
 */
public class ContinuousQuestioningTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The text answer field of the question shown (an editable text area), or null. */
    private static JTextArea answerField(java.awt.Container root) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof JTextArea && c.isShowing() && ((JTextArea) c).isEditable()) {
                return (JTextArea) c;
            }
            JTextArea found = c instanceof java.awt.Container ? answerField((java.awt.Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a text component in root shows the text. */
    private static boolean shows(java.awt.Container root, String text) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof javax.swing.text.JTextComponent && c.isShowing() && ((javax.swing.text.JTextComponent) c).getText().contains(text)
                    || c instanceof java.awt.Container && shows((java.awt.Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    private static Consumer<JDialog> option(int value) {
        return d -> find(d, JOptionPane.class).setValue(Integer.valueOf(value));
    }

    @Test
    public void restartOfTheContinuousQuestionnaireBeginsANewQuestioning() throws Exception {
        QuestClient client = ClientTestSupport.client();
        QuestServerStandIn standIn = new QuestServerStandIn(folder.newFolder("server"), 0);
        standIn.getStore().putUser("default", "admin", IUserManagementBean.ADMIN_DEFAULTGROUP, "secret");
        standIn.start();
        try {
            MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
            model.getQuestioning().setType(Questioningtype.CONTINUOUS.value());
            model.getQuestioning().setProjectName("counting");
            File file = folder.newFile("counting.mqf");
            model.setStore(file);
            model.beginTransaction();
            model.store();
            model.commitTransaction();
            model.releaseLock();
            model.close();
            QuestionnaireEntity upload = new QuestionnaireEntity();
            upload.setQsdata(Files.readAllBytes(file.toPath()));
            upload.setName("counting");
            upload.setVersion(1);
            upload.setUuid(model.getQuestioning().getUuid());
            assertTrue(standIn.getStore().storeQuestionnaire("default", upload));

            // the client's admin settings point at the stand-in, then the questionnaire is downloaded
            answer(d -> {
                String[][] values = { { "gwHost", "localhost" }, { "gwPort", String.valueOf(standIn.getPort()) }, { "gwMandator", "default" },
                        { "gwUser", "admin" }, { "gwPw1", "secret" }, { "gwPw2", "secret" } };
                try {
                    for (String[] v : values) {
                        ((javax.swing.text.JTextComponent) field(d, v[0])).setText(v[1]);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                button(d, "OK").doClick();
            });
            client.handleCommand(QuestClientFrame.SHOW_ADM_CONFIG_CMD, true);
            await(ClientTestSupport::idle);
            answer(d -> {
                JList<?> list = find(find(d, ChoicePanel.class), JList.class);
                list.setSelectedValue("counting", false);
                assertTrue("counting not offered", list.getSelectedIndex() >= 0);
                button(d, CXResourceBundleEnumApp.QuestCoreI18N.getString("finishButton")).doClick();
            }, option(JOptionPane.OK_OPTION));
            client.handleCommand(QuestClientFrame.DOWNLOAD_QUESTIONINGS_CMD, true);
            await(() -> DataStructUtil.arrayContains(AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList(), "counting")
                    && ClientTestSupport.idle());

            SwingUtilities.invokeAndWait(() -> {
                client.refresh();
                client.setQningInComboBox("counting");
            });
            client.handleCommand(QuestClientFrame.START_QUESTIONING_CMD, false);
            await(() -> shows(client.getContentPane(), "How old are you?") && answerField(client.getContentPane()) != null
                    && !client.getGlassPane().isVisible());
            SwingUtilities.invokeAndWait(() -> answerField(client.getContentPane()).setText("42"));
            SwingUtilities.invokeAndWait(() -> button(client.getContentPane(), "Next").doClick());
            // the second question shown, once the window is no longer locked by the step to it
            await(() -> shows(client.getContentPane(), "Where do you live?") && answerField(client.getContentPane()) != null
                    && !client.getGlassPane().isVisible());
            AbstractButton restart = (AbstractButton) field(client.getMQuestNavigator(), "restartMenuItem");
            assertTrue(restart.isEnabled());
            answer(option(JOptionPane.YES_OPTION));
            SwingUtilities.invokeAndWait(restart::doClick);
            // a new questioning at the first question, empty
            await(() -> shows(client.getContentPane(), "How old are you?") && answerField(client.getContentPane()) != null
                    && answerField(client.getContentPane()).getText().isEmpty() && ClientTestSupport.idle());
            assertNoUnexpectedDialog();
        } finally {
            standIn.stop();
        }
    }
}
