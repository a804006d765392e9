/*
 * Runs a questionnaire through its file life cycle in the editor. It makes a new one, saves it as
 * a file, saves it again after a change, closes it, and reopens it once from the File menu's
 * recent-files entry and once through the file chooser. A second test registers a persistence
 * listener to check that a cancelled save-as reports no save. Dialogs are answered by handlers
 * queued with answer() before each menu action.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.gui.CXMenuItem;
import de.dalvorio.core.gui.menu.RecentlyOpenedFileActionDesc;
import de.dalvorio.core.persistence.PMCAdapter;
import de.dalvorio.core.persistence.PMCEvent;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New, save as, save, close, open from the recent files and through the file chooser. */
public class QuestionnaireFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches only the first menu of the bar for a recent-file item whose filename equals the
     * path exactly; returns null if there is none.
     */
    private static JMenuItem recentFileItem(String path) {
        JMenu fileMenu = ((javax.swing.JFrame) QuestApplication.getQuestAppFrame()).getJMenuBar().getMenu(0);
        for (int i = 0; i < fileMenu.getItemCount(); i++) {
            JMenuItem item = fileMenu.getItem(i);
            if (item instanceof CXMenuItem && ((CXMenuItem) item).getCXActionDescription() instanceof RecentlyOpenedFileActionDesc
                    && path.equals(((RecentlyOpenedFileActionDesc) ((CXMenuItem) item).getCXActionDescription()).getFilename())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void questionnaireIsSavedClosedAndOpenedAgain() throws Exception {
        EditorUIPanel editor = editor();
        File file = new File(tmp.getRoot(), "survey.mqf");

        onEdt(editor::menuAction_new);
        // the project name is taken from the file, after a warning; the check on save lists
        // what the new questionnaire still lacks
        answer(choose(file), option(0), closeHint());
        onEdt(editor::menuAction_saveAs);
        assertNoUnexpectedDialog();
        assertTrue(file.isFile());
        // The tab is titled with the file name.
        assertEquals("survey.mqf", tabs().getTitleAt(tabs().getSelectedIndex()));

        MainPanel panel = (MainPanel) editor.getSelectedUIPanel();
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(panel.getModel().getQuestioning().getQuestion().get(0)));
        onEdt(editor::menuAction_addQuestion);
        // Saving after the added question runs the check again, whose hint is closed.
        answer(closeHint());
        onEdt(editor::menuAction_save);
        // an unchanged questionnaire closes without asking; its password is kept encrypted, the
        // same way on each save back
        onEdt(editor::menuAction_close);
        assertNoUnexpectedDialog();
        // With no question asked, the close leaves no tab open.
        assertEquals(0, tabs().getTabCount());

        JMenuItem recent = recentFileItem(file.getPath());
        // The save must have put the file into the recent-files list; the message names the file
        // if it did not.
        assertNotNull("recently opened files list " + file, recent);
        onEdt(recent::doClick);
        MainPanel reopened = (MainPanel) editor.getSelectedUIPanel();
        assertEquals(file, reopened.getModel().getStore());
        assertEquals("survey", reopened.getModel().getQuestioning().getProjectName());
        // Two questions show that the question added before the second save was written.
        assertEquals(2, reopened.getModel().getQuestioning().getQuestion().size());
        onEdt(editor::menuAction_close);
        assertNoUnexpectedDialog();

        // The chooser returns the same file, so the open must end with one tab.
        answer(choose(file));
        onEdt(editor::menuAction_open);
        assertNoUnexpectedDialog();
        assertEquals(1, tabs().getTabCount());
        onEdt(editor::menuAction_closeAll);
        assertNoUnexpectedDialog();
    }

    @Test
    public void cancellingSaveAsReportsNoSave() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        // One-element array so the anonymous listener can set a flag the test reads afterwards.
        boolean[] saved = new boolean[1];
        panel.getPersistentModelController().addPMCListener(new PMCAdapter() {
            @Override
            public void savePerformed(PMCEvent e) {
                saved[0] = true;
            }
        });
        // Cancelling the chooser ends the save-as without a file.
        answer(d -> find(d, JFileChooser.class).cancelSelection());
        onEdt(editor::menuAction_saveAs);
        closeAllWithoutSaving();
        assertNoUnexpectedDialog();
        // The listener must not have seen savePerformed for a save-as that was cancelled.
        assertFalse("a cancelled save as was reported as saved", saved[0]);
    }
}
