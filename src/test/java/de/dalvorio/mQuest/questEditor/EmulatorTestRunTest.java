package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.midlet.ApplicationManager;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.me4se.MIDletRunner;

/** The quick test runs the mobile client in the emulator, until the editor ends it for the next run. */
public class EmulatorTestRunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void waitForEmulator(boolean active) throws Exception {
        for (int i = 0; i < 150 && MIDletRunner.isManagerActive() != active; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void quickTestRunsTheClientUntilItIsEnded() throws Exception {
        System.setProperty("rms.home", tmp.newFolder("rms").getPath());
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        answer(choose(new File(tmp.getRoot(), "quick.mqf")), option(0), closeHint());
        onEdt(editor::menuAction_saveAs);
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(panel.getModel().getQuestioning().getQuestion().get(0)));

        // the question's panel has written back its fields: the editor saves before the run
        answer(option(0), closeHint());
        onEdt(() -> editor.menuAction_startMQuest(true));
        waitForEmulator(true);
        assertNoUnexpectedDialog();
        assertTrue(MIDletRunner.isManagerActive());

        // the editor asks before it ends the running client for a new one; kept, it runs on
        answer(option(JOptionPane.NO_OPTION));
        onEdt(() -> editor.menuAction_startMQuest(true));
        assertNoUnexpectedDialog();
        assertTrue(MIDletRunner.isManagerActive());

        // ended on the user's yes, the next run starts in the emulator's window the first one built
        answer(option(JOptionPane.YES_OPTION));
        onEdt(() -> editor.menuAction_startMQuest(true));
        waitForEmulator(true);
        assertNoUnexpectedDialog();
        assertTrue(MIDletRunner.isManagerActive());
        assertTrue(ApplicationManager.manager.getApplicationFrame().isShowing());

        onEdt(() -> ApplicationManager.manager.doExit(true));
        waitForEmulator(false);
        assertFalse(MIDletRunner.isManagerActive());
        onEdt(editor::menuAction_closeAll);
    }
}
