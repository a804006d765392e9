/*
 * Edits the question tree through the editor's menu actions and checks the model and the tree
 * after each step. The steps are adding a question, moving it up and down, copying and pasting it,
 * adding a question block, and removing the question after a confirmation. Each action works on
 * the current tree selection, so the order of selections and actions matters.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/** Add, copy, paste, move and remove questions and question blocks from the menu. */
public class QuestionnaireStructureTest {

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    /**
     * User object of the last selected tree node; assumes the selection is a
     * DefaultMutableTreeNode and that something is selected.
     */
    private static Object selected(MainPanel panel) {
        return ((DefaultMutableTreeNode) panel.questionNavigationTree.getLastSelectedPathComponent()).getUserObject();
    }

    @Test
    public void questionsAndBlocksAreAddedCopiedMovedAndRemoved() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        List<Question> questions = qning.getQuestion();
        Question first = questions.get(0);
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(first));

        // With the first question selected, the new question is placed after it and becomes the
        // selection.
        onEdt(editor::menuAction_addQuestion);
        assertEquals(2, questions.size());
        Question added = (Question) selected(panel);
        assertTrue(questions.contains(added));
        // Parent of the added question's node, which also holds the first question, so child index
        // 0 or 1 shows the order.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) panel.questionNavigationTree
                .getLastSelectedPathComponent()).getParent();
        assertSame(added, ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject());

        // Moving up puts the added question at index 0, and moving down brings it back to index 1.
        onEdt(editor::menuAction_moveQuestionUp);
        assertSame(added, ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
        onEdt(editor::menuAction_moveQuestionDown);
        assertSame(added, ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject());

        // Copies the selected added question; pasting adds a third question.
        onEdt(editor::menuAction_copyQuestion);
        onEdt(editor::menuAction_pasteQuestion);
        assertEquals(3, questions.size());

        onEdt(editor::menuAction_addQuestionBlock);
        // The new block is a Chapter, which becomes the selection and is added to the
        // questionnaire's chapters.
        assertTrue(selected(panel) instanceof Chapter);
        assertEquals(2, qning.getChapters().getChapter().size());

        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(added));
        // The removal asks first, and OK confirms it.
        answer(option(JOptionPane.OK_OPTION));
        onEdt(editor::menuAction_removeQuestion);
        assertNoUnexpectedDialog();
        // Three questions minus the removed one leaves two, and the added question is no longer in
        // the list.
        assertEquals(2, questions.size());
        assertTrue(!questions.contains(added));
    }
}
