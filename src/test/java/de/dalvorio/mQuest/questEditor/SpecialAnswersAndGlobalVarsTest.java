/*
 * Tests the special answers and global variables dialogs of a new questionnaire. Each is opened
 * through a MainPanel menu action and driven by a handler given to answer beforehand. Adding a
 * special answer must create a Coding with a negative id, and adding a global variable with a
 * typed name must create it in the model. A special answer that a question uses keeps that link
 * through a change of its code, and removing it is refused. A CodingAnswerPanel built for one
 * question removes the coding from that question's list when it is unticked.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** The special answers dialog adds a coding, the global variables dialog a variable. */
public class SpecialAnswersAndGlobalVarsTest {

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    /**
     * Looked up on each call from the "i18n.gui" bundle, so the label matches the Close button in
     * the running language.
     */
    private static String close() {
        return CXResourceBundle.getBundle("i18n.gui").getString("Close");
    }

    @Test
    public void aSpecialAnswerAndAGlobalVariableAreAdded() throws Exception {
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        // Counts the codings a new questionnaire already has, with a missing Codings element
        // counting as 0. The added coding is therefore at index before; for example, with 3
        // existing codings it sits at index 3 and the size becomes 4.
        int before = qning.getCodings() == null ? 0 : qning.getCodings().getCoding().size();

        answer(d -> {
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Add")).accept(d);
            press(close()).accept(d);
        });
        onEdt(panel::menuAction_spezialantworten);
        assertNoUnexpectedDialog();
        List<Coding> codings = qning.getCodings().getCoding();
        assertEquals(before + 1, codings.size());
        // special answers get negative codes, apart from those of the answers
        assertTrue(codings.get(before).getId() < 0);

        answer(d -> {
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Add")).accept(d);
            JTable table = find(d, JTable.class);
            // the new row's name is being edited: typed in, then ended
            ((JTextComponent) table.getEditorComponent()).setText("visits");
            table.getCellEditor().stopCellEditing();
            press(close()).accept(d);
        });
        onEdt(panel::menuAction_globalVars);
        assertNoUnexpectedDialog();
        // Exactly one variable is expected, so the test relies on a new questionnaire having no
        // global variables.
        assertEquals(1, qning.getGlobalvars().getGlobalvar().size());
        assertEquals("visits", qning.getGlobalvars().getGlobalvar().get(0).getVarname());
    }

    @Test
    public void aSpecialAnswerInUseIsKeptWhenItsCodeWasChanged() throws Exception {
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        String add = CXResourceBundleEnumApp.questEditorI18N.getString("Add");
        answer(d -> {
            press(add).accept(d);
            press(close()).accept(d);
        });
        onEdt(panel::menuAction_spezialantworten);
        // The first coding is taken as the one just added, and its id is what the question refers
        // to.
        Coding coding = qning.getCodings().getCoding().get(0);
        // the first question offers it, as ticked on its special answers tab
        qning.getQuestion().get(0).getAnswers().getCodings().add(String.valueOf(coding.getId()));
        // One below the current id; for example, an id of -1 becomes -2. The coding added
        // afterwards is then expected at -3, below every existing code.
        int changed = coding.getId() - 1;

        answer(d -> {
            JTable table = find(d, JTable.class);
            // Column 0 holds the code, and setting it through the table changes the coding that
            // the question refers to.
            table.setValueAt(changed, 0, 0);
            // removing it is refused, as the question uses it; a new one gets a code of its own
            table.setRowSelectionInterval(0, 0);
            // Registered before Remove because the refusal message appears during that press, and
            // OK dismisses it.
            answer(option(JOptionPane.OK_OPTION));
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Remove")).accept(d);
            press(add).accept(d);
            press(close()).accept(d);
        });
        onEdt(panel::menuAction_spezialantworten);
        assertNoUnexpectedDialog();
        List<Coding> codings = qning.getCodings().getCoding();
        // Both codings are kept: the changed one first and the new one with the next lower code.
        assertEquals(Arrays.asList(changed, changed - 1), Arrays.asList(codings.get(0).getId(), codings.get(1).getId()));
        // The question's list holds only the new code as a string, so the old code was replaced in
        // place, not added next to it.
        assertEquals(Arrays.asList(String.valueOf(changed)), qning.getQuestion().get(0).getAnswers().getCodings());
    }

    @Test
    public void aSpecialAnswerIsUntickedOnAPanelBuiltForTheQuestionAlone() throws Exception {
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        answer(d -> {
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Add")).accept(d);
            press(close()).accept(d);
        });
        onEdt(panel::menuAction_spezialantworten);
        Question question = qning.getQuestion().get(0);
        question.getAnswers().getCodings().add(String.valueOf(qning.getCodings().getCoding().get(0).getId()));

        // The panel is built outside the editor: given the questionnaire, then filled from the
        // question, whose list already holds the coding's id.
        CodingAnswerPanel codingPanel = new CodingAnswerPanel(question);
        codingPanel.setQuestioning(qning);
        codingPanel.fill(question);
        // Setting column 0 of row 0 to FALSE unticks the special answer, as a click on its box
        // would, on the event thread.
        onEdt(() -> find(codingPanel, JTable.class).setValueAt(Boolean.FALSE, 0, 0));
        assertNoUnexpectedDialog();
        // The question's list is empty afterwards, so unticking removed the coding's id from the
        // question itself.
        assertTrue(question.getAnswers().getCodings().isEmpty());
    }
}
