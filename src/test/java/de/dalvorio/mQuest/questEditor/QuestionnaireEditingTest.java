/*
 * Edits a new questionnaire through its panels and checks what reaches the JAXB model. Covers
 * question variable names and texts, project name and password, and per-question navigation
 * commands set in the questions' Navigation tab or in the Questionnaire > Navigation dialog. Texts
 * are put straight into private fields found by name, and the test relies on a change of tree
 * selection to move them into the model, so every assertion comes after a select. Dialogs are
 * answered by handlers queued with answer() before the action that opens them.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Question texts and variable names, questionnaire properties and password, as typed; a
 * question's own navigation commands.
 */
public class QuestionnaireEditingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by each test before select() is used, because select() works on this panel.
     */
    private MainPanel panel;

    @After
    public void closeWithoutSaving() throws Exception {
        // Closes only when a tab is still open, because the commands test closes all tabs itself.
        if (tabs().getTabCount() > 0) {
            closeAllWithoutSaving();
        }
    }

    /**
     * Sets the text of the named private text field of the given panel; nothing reaches the model
     * until the selection changes.
     */
    private static void type(Object panel, String field, String text) throws Exception {
        ((JTextComponent) field(panel, field)).setText(text);
    }

    private void select(Object element) throws Exception {
        EditorTestSupport.select(panel, element);
    }

    @Test
    public void typedTextsAndPropertiesAreWrittenToTheQuestionnaire() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        panel = (MainPanel) editor.getSelectedUIPanel();
        Questioning qning = panel.getModel().getQuestioning();
        Question question = qning.getQuestion().get(0);
        Chapter root = qning.getChapters().getChapter().get(0);

        select(question);
        type(find(panel, FragePanel.class), "jtfVariablenname", "age");
        type(find(panel, QuestionI18NPanel.class), "jtaFrage", "How old are you?");
        // Selecting another node is what writes the typed variable name and text into the
        // question, so the assertions come after it.
        select(root);
        assertEquals("age", question.getVarname());
        assertEquals("How old are you?", I18NXMLHelper.getStringOutofI18NText(question.getText().getI18Ntext(), "en"));

        FbInfoPanel properties = find(panel, FbInfoPanel.class);
        type(properties, "jtfPrjName", "census");
        type(properties, "jtfPassword", "secret");
        type(properties, "jtfPassword2", "secret");
        select(question);
        assertEquals("census", qning.getProjectName());
        // The password is stored encoded: the stored value differs from the typed one, and the
        // factory's string encoder decrypts it back to "secret".
        assertNotEquals("secret", qning.getPassword());
        assertEquals("secret", AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(qning.getPassword()));

        // a retyped password that differs is refused, and the questionnaire keeps the old one
        select(root);
        String stored = qning.getPassword();
        properties = find(panel, FbInfoPanel.class);
        type(properties, "jtfPassword", "secret");
        type(properties, "jtfPassword2", "secreT");
        // The mismatch raises a message that is confirmed with OK; the selection change that
        // follows must not store anything.
        answer(option(JOptionPane.OK_OPTION));
        select(question);
        assertNoUnexpectedDialog();
        assertEquals(stored, qning.getPassword());
    }

    /** Ticks or clears the Enabled box of the command's row, whose name the table shows. */
    private static void tick(JTable table, String type, boolean enabled) {
        // Column 0 holds the Enabled flag.
        table.setValueAt(enabled, row(table, type), 0);
    }

    private static int row(JTable table, String type) {
        for (int r = 0; r < table.getRowCount(); r++) {
            // Column 1 shows the localized name, so the row is matched through the commandtypes
            // bundle. A type with no row fails at once with an AssertionError that names the type.
            if (CXResourceBundleEnumCore.commandtypesI18N.getString(type).equals(table.getValueAt(r, 1))) {
                return r;
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Questionnaire > Navigation: the command of the type given is switched off and the dialog closed;
     * the question whether to go on is answered with the option given (0 confirms, 1 does not).
     */
    private void switchOffInTheNavigationDialog(String type, int confirmation) throws Exception {
        // The confirmation handler is queued inside the navigation dialog's handler, so it is
        // ready before the tick that may raise the question. The dialog is then closed with its
        // Close button.
        answer(d -> {
            answer(option(confirmation));
            tick(find(d, JTable.class), type, false);
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_navigation);
        assertNoUnexpectedDialog();
    }

    @Test
    public void aQuestionSwitchesOnACommandTheQuestionnaireSwitchesOffAndSwitchesOffAnother() throws Exception {
        EditorUIPanel editor = editor();
        panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        Question first = qning.getQuestion().get(0);
        select(first);
        onEdt(editor::menuAction_addQuestion);
        Question second = qning.getQuestion().get(1);

        // Switches addcomment off for the whole questionnaire and confirms.
        switchOffInTheNavigationDialog("addcomment", 0);

        // the questions' Navigation tab: comment on for the second, help off for the first
        NavigationPanel navigation = find(panel, NavigationPanel.class);
        onEdt(() -> ((JTabbedPane) navigation.getParent()).setSelectedComponent(navigation));
        JTable table = find(navigation, JTable.class);
        // After menuAction_addQuestion the added second question is selected, so this ticks
        // addcomment on for the second question only.
        onEdt(() -> tick(table, "addcomment", true));
        select(first);
        // The first question has no setting of its own and shows the questionnaire's addcomment,
        // which is off.
        assertEquals(Boolean.FALSE, table.getValueAt(row(table, "addcomment"), 0));
        onEdt(() -> tick(table, "help", false));
        select(second);
        assertEquals(Boolean.TRUE, table.getValueAt(row(table, "addcomment"), 0));
        assertEquals(Boolean.TRUE, table.getValueAt(row(table, "help"), 0));
        select(first);
        assertEquals(Boolean.FALSE, table.getValueAt(row(table, "help"), 0));

        // The settings are checked after saving to a file and reading it back, not just in memory.
        Questioning saved = saveCloseAndReopen(new File(tmp.getRoot(), "commands.mqf")).getModel().getQuestioning();
        assertEquals(Boolean.TRUE, CommandHelper.getCmdByType("addcomment", saved.getCommands().getCommand()).getDisabled());
        assertEquals(Boolean.FALSE, CommandHelper.getCmdByType("addcomment", saved.getQuestion().get(1).getCommands().getCommand()).getDisabled());
        assertEquals(Boolean.TRUE, CommandHelper.getCmdByType("help", saved.getQuestion().get(0).getCommands().getCommand()).getDisabled());
        // The first question never changed addcomment, so it has no command of that type; null
        // means it keeps the questionnaire's setting.
        assertEquals(null, CommandHelper.getCmdByType("addcomment", saved.getQuestion().get(0).getCommands().getCommand()));
        onEdt(editor::menuAction_closeAll);
        assertNoUnexpectedDialog();
    }

    @Test
    public void switchingOffACommandThatAQuestionSwitchesIsAskedFirst() throws Exception {
        panel = newQuestionnaire();
        Question first = panel.getModel().getQuestioning().getQuestion().get(0);
        select(first);
        NavigationPanel navigation = find(panel, NavigationPanel.class);
        onEdt(() -> ((JTabbedPane) navigation.getParent()).setSelectedComponent(navigation));
        onEdt(() -> tick(find(navigation, JTable.class), "help", false));

        // Answering 1 declines the question whether to go on. The first question's own help entry,
        // switched off before, must still be disabled.
        switchOffInTheNavigationDialog("help", 1);
        assertEquals(Boolean.TRUE, CommandHelper.getCmdByType("help", first.getCommands().getCommand()).getDisabled());
    }

    @Test
    public void theQuestionnairesCommandsAreEditedWhereItHadNoCommandsElement() throws Exception {
        panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        // as read from a questionnaire file without the optional element
        qning.setCommands(null);

        switchOffInTheNavigationDialog("addcomment", 0);
        // The element exists again and holds addcomment as disabled.
        assertEquals(Boolean.TRUE, CommandHelper.getCmdByType("addcomment", qning.getCommands().getCommand()).getDisabled());
    }
}
