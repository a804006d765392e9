/*
 * Drives the editor's check action from the menu and reads the messages it reports: a new
 * questionnaire yields at least one message, and none remain once the first question's text is
 * typed. check() first registers a handler for the HintDialog, then clicks every menu item whose
 * action description is a CheckActionDesc on the event thread. The handler walks the dialog's tree
 * to gather the messages and then closes the dialog. After each test, every open questionnaire is
 * closed without saving.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.gui.CXMenuItem;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questEditor.menu.CheckActionDesc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;

/** The check from the menu lists what the questionnaire lacks, and forgets what was mended. */
public class QuestionnaireCheckTest {

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    /**
     * Depth-first pre-order walk: each child's text is added before its own children's. The root
     * itself is never added, so a tree holding only a root yields an empty list.
     */
    private static void collect(TreeModel model, Object node, List<String> into) {
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            into.add(child.toString());
            collect(model, child, into);
        }
    }

    /** Runs the check from the menu and returns the messages its dialog lists. */
    private static List<String> check() throws Exception {
        List<String> messages = new ArrayList<String>();
        // Registered before the click that opens the dialog. It records every node text of the
        // dialog's tree into messages and then closes the dialog, so check() can return the list
        // once the click is done.
        answer(d -> {
            assertTrue(d instanceof HintDialog);
            TreeModel model = find(d, JTree.class).getModel();
            collect(model, model.getRoot(), messages);
            closeHint().accept(d);
        });
        JMenuBar bar = ((javax.swing.JFrame) QuestApplication.getQuestAppFrame()).getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            // JMenuBar.getMenu returns null for a bar component that is not a JMenu, so such slots
            // are skipped instead of failing.
            for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
                if (menu.getItem(i) instanceof CXMenuItem
                        && ((CXMenuItem) menu.getItem(i)).getCXActionDescription() instanceof CheckActionDesc) {
                    CXMenuItem item = (CXMenuItem) menu.getItem(i);
                    onEdt(item::doClick);
                }
            }
        }
        // Fails if any dialog other than the handled hint appeared, or if the handler was not
        // used.
        assertNoUnexpectedDialog();
        return messages;
    }

    @Test
    public void checkListsTheMissingQuestionTextUntilItIsTyped() throws Exception {
        MainPanel panel = newQuestionnaire();
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(panel.getModel().getQuestioning().getQuestion().get(0)));

        List<String> before = check();
        // The new questionnaire's first question has no text yet, so the check must report at
        // least one message; the list is the failure text.
        assertTrue(before.toString(), before.size() > 0);

        // jtaFrage is private and is read by reflection, so renaming that field breaks this test.
        Field text = QuestionI18NPanel.class.getDeclaredField("jtaFrage");
        text.setAccessible(true);
        ((JTextComponent) text.get(find(panel, QuestionI18NPanel.class))).setText("How old are you?");
        List<String> after = check();
        // An empty list shows that the typed text alone cleared every message, and that messages
        // from the earlier check are not kept.
        assertTrue(after.toString(), after.isEmpty());
    }
}
