/*
 * Tests the change history dialog: edits made between two saves are listed in it and can be
 * exported as CSV. It also tests `PositionComparator` directly on two copies of a questioning. The
 * GUI parts queue answers for the dialogs before each menu action, wait for those answers to be
 * used, and close any history dialog still showing.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.positioncomparator.PositionComparator;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The change history lists what was changed between saves and exports it as CSV. */
public class ChangeHistoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void changesBetweenSavesAreListedAndExported() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        // The answers for Save As are: the target file, option 0 on the question that follows,
        // then closing the hint.
        answer(choose(new File(tmp.getRoot(), "history.mqf")), option(0), closeHint());
        onEdt(editor::menuAction_saveAs);
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(panel.getModel().getQuestioning().getQuestion().get(0)));
        // A question is added after the first one, so the next save has a change to record.
        onEdt(editor::menuAction_addQuestion);
        answer(closeHint());
        onEdt(editor::menuAction_save);

        File csv = new File(tmp.getRoot(), "history.csv");
        String export = CXResourceBundleEnumApp.questEditorI18N.getString("global_usage_EXPORT");
        String close = CXResourceBundleEnumApp.questEditorI18N.getString("global_usage_CLOSE");
        AtomicInteger rows = new AtomicInteger(-1);
        // The history dialog's handler counts the table rows and presses Export. The file chooser
        // and the confirmation that follow are answered with the two answers queued after it.
        answer(d -> {
            assertTrue(d instanceof ChangeHistoryDialog);
            rows.set(find(d, JTable.class).getRowCount());
            press(export).accept(d);
        }, choose(csv), option(JOptionPane.OK_OPTION));
        onEdt(editor::menuAction_changeHistory);
        // This waits up to 100 × 100 ms, about ten seconds, for every queued answer to be used.
        for (int i = 0; i < 100 && !answersDone(); i++) {
            Thread.sleep(100);
        }
        // The history dialog may still be open after the export, so any history dialog that is
        // showing is closed here.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof ChangeHistoryDialog && w.isShowing()) {
                onEdt(() -> button((ChangeHistoryDialog) w, close).doClick());
            }
        }
        assertNoUnexpectedDialog();
        assertTrue("rows " + rows, rows.get() > 0);
        assertTrue(csv.isFile());
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // The CSV must have more than one line, meaning at least one line after the first.
        assertTrue(text, text.split("\n").length > 1);
        onEdt(editor::menuAction_closeAll);
    }

    @Test
    public void aMovedQuestionListsNoAnswerMovesOfAnotherQuestion() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        select(panel, qning.getQuestion().get(0));
        onEdt(editor::menuAction_addQuestion);
        // Copies are taken so that both versions survive the move.
        Questioning before = MQFModel.copyQuestioning(qning);
        onEdt(editor::menuAction_moveQuestionUp);
        Questioning after = MQFModel.copyQuestioning(qning);
        // the same answers in both versions: 1, 2 in the first question, 2, 1 in the second
        for (Questioning q : new Questioning[] {before, after}) {
            for (int i = 0; i < 2; i++) {
                for (int id : new int[] {1 + i, 2 - i}) {
                    Answer a = new Answer();
                    a.setId(id);
                    q.getQuestion().get(i).getAnswers().getAnswer().add(a);
                }
            }
        }
        String diff = new PositionComparator().getMovedQuestionDifferences(before, after).toString();
        // The comparison must report the question move but no answer move.
        assertTrue(diff, diff.contains(PositionComparator.QUESTION_MOVED));
        assertFalse(diff, diff.contains(PositionComparator.ANSWER_MOVED));
        closeAllWithoutSaving();
    }
}
