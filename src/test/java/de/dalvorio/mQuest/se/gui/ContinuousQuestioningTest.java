package de.dalvorio.mQuest.se.gui;

import static de.dalvorio.mQuest.se.gui.ClientTestSupport.answer;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.assertNoUnexpectedDialog;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.await;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.button;
import static de.dalvorio.mQuest.se.gui.ClientTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.jaxb.questioning.Questioningtype;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.se.QuestClient;
import de.dalvorio.mQuest.server.fassade.IUserManagementBean;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO.StoreQnnaireResultType;
import de.dalvorio.mQuest.server.security.HashStrategyFactory;
import de.dalvorio.mQuest.server.security.LoginDataServerSideImpl;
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
            upload.setVersion(model.getQuestioning().getChangenum());
            upload.setUuid(model.getQuestioning().getUuid());
            upload.setMode(102);
            LoginDataServerSideImpl admin = new LoginDataServerSideImpl(false, "default", "admin",
                    HashStrategyFactory.getHashStrategy().getHashValue("secret"), MQuestVersionStrings.applFullVersionID, "localhost",
                    String.valueOf(standIn.getPort()), "http");
            assertEquals(StoreQnnaireResultType.SUCCESSFUL, new QuestServerBD(admin).storeQuestionnaire(upload).getType());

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
            await(() -> answerField(client.getContentPane()) != null);
            SwingUtilities.invokeAndWait(() -> answerField(client.getContentPane()).setText("42"));
            AbstractButton restart = (AbstractButton) field(client.getMQuestNavigator(), "restartMenuItem");
            assertTrue(restart.isEnabled());
            answer(option(JOptionPane.YES_OPTION));
            SwingUtilities.invokeAndWait(restart::doClick);
            // a new questioning at the first question, empty
            await(() -> answerField(client.getContentPane()) != null && answerField(client.getContentPane()).getText().isEmpty() && ClientTestSupport.idle());
            // the client confirms the exit, then the engine
            answer(option(JOptionPane.YES_OPTION), option(JOptionPane.YES_OPTION));
            SwingUtilities.invokeAndWait(((AbstractButton) field(client.getMQuestNavigator(), "cancelMenuItem"))::doClick);
            await(() -> find(client.getContentPane(), QuestionPanel.class) == null || !find(client.getContentPane(), QuestionPanel.class).isShowing());
            assertNoUnexpectedDialog();
        } finally {
            standIn.stop();
        }
    }
}
