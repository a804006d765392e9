/*
 * Tests the block tools end to end through the editor GUI. It adds a block after the first
 * question and gives it three rotation orders, then moves it up. It adds a second block with a
 * loop, saves, and reopens. The private buttons and panels are reached with `field` and `find`, so
 * the test depends on the field names `rotationScheduleCheckBox`, `chapterPane`, `jbMore` and
 * `tableEditor`.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Blocks get a rotation schedule and a loop from their buttons; a block moved up keeps its place when saved. */
public class BlockMoveLoopAndRotationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void blocksGetRotationAndLoopFromTheirButtonsAndAMovedBlockIsSavedInItsNewPlace() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        Question first = qning.getQuestion().get(0);
        select(panel, first);
        // With the first question selected, a block is added, and then two questions are added
        // after it.
        onEdt(editor::menuAction_addQuestionBlock);
        onEdt(editor::menuAction_addQuestion);
        onEdt(editor::menuAction_addQuestion);
        // Chapter index 0 is the root chapter, so index 1 is the new block.
        Chapter block = qning.getChapters().getChapter().get(1);
        select(panel, block);

        // the rotation schedule: switched on, then a third order added on its tab
        onEdt(((AbstractButton) field(find(panel, ChapterPropertiesPanel.class), "rotationScheduleCheckBox"))::doClick);
        ChapterRotationSchedulePanel rotation = find(panel, ChapterRotationSchedulePanel.class);
        JTabbedPane blockTabs = (JTabbedPane) field(find(panel, ChapterPanel.class), "chapterPane");
        // The rotation tab is selected before its `jbMore` button is pressed.
        onEdt(() -> blockTabs.setSelectedComponent(rotation));
        onEdt(((AbstractButton) field(rotation, "jbMore"))::doClick);
        // After one press of `jbMore`, the schedule holds three orders.
        assertEquals(3, new QuestioningWrapper(qning).getRotationSchedule4Chapter(block.getId()).getRotationitem().size());
        // This moves the block up, ahead of the first question.
        onEdt(editor::menuAction_moveQuestionUp);

        // a second block, after the first question, loops
        select(panel, first);
        onEdt(editor::menuAction_addQuestionBlock);
        onEdt(editor::menuAction_addQuestion);
        // The second block is at chapter index 2.
        Chapter looped = qning.getChapters().getChapter().get(2);
        select(panel, looped);
        // The loop's `jbMore` button sits inside the panel's `tableEditor`, so the field is looked
        // up twice.
        onEdt(((AbstractButton) field(field(find(panel, ChapterLoopPanel.class), "tableEditor"), "jbMore"))::doClick);
        assertEquals(1, looped.getLoops().getLoop().size());

        MainPanel reopened = saveCloseAndReopen(new File(tmp.getRoot(), "blocks.mqf"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) reopened.questionNavigationTree.getModel().getRoot();
        Questioning saved = reopened.getModel().getQuestioning();
        DefaultMutableTreeNode top = (DefaultMutableTreeNode) root.getChildAt(0);
        // After reopening, the block is the root's first child, the first question comes second,
        // and the looped block comes third.
        assertEquals(block.getId(), ((Chapter) ((DefaultMutableTreeNode) top.getChildAt(0)).getUserObject()).getId());
        assertEquals(first.getId(), ((Question) ((DefaultMutableTreeNode) top.getChildAt(1)).getUserObject()).getId());
        assertEquals(3, new QuestioningWrapper(saved).getRotationSchedule4Chapter(block.getId()).getRotationitem().size());
        assertEquals(1, ((Chapter) ((DefaultMutableTreeNode) top.getChildAt(2)).getUserObject()).getLoops().getLoop().size());
        onEdt(editor::menuAction_closeAll);
        assertNoUnexpectedDialog();
    }
}
