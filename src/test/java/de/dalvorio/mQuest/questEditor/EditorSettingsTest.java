/*
 * Checks actions of the shared running editor for language settings, the about screen and exit.
 * The language dialog gets a queued answer that picks the language in its combo box and presses
 * OK, followed by an OK for the option pane that comes after it. The language is switched to the
 * other of de and en and then back, so the stored setting ends as it started.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXSaveChangesDialog;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.gui.menu.LanguageSettingsActionDesc;

import java.awt.Window;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The language settings, the about screen, and an exit that the user cancels. */
public class EditorSettingsTest {

    private static void chooseApplicationLanguage(EditorUIPanel editor, String lang) throws Exception {
        answer(d -> {
            find(d, CXComboBox.class).setSelectedItem(lang);
            press(CXResourceBundle.getBundle("i18n.gui").getString("OK")).accept(d);
        }, option(JOptionPane.OK_OPTION));
        // The settings action is built here, bound to the editor panel and run on the event
        // thread, as a menu click would run it.
        LanguageSettingsActionDesc settings = new LanguageSettingsActionDesc();
        settings.setUIPanel(editor);
        onEdt(settings::perform);
        assertNoUnexpectedDialog();
    }

    @Test
    public void languageIsSetAboutIsShownAndACancelledExitKeepsTheEditor() throws Exception {
        EditorUIPanel editor = editor();
        String before = QuestAppRepository.getApplicationLanguage();
        // From de the switch goes to en; from any other language it goes to de.
        String other = "de".equals(before) ? "en" : "de";
        // the change is stored for the next start, and the user is told so
        chooseApplicationLanguage(editor, other);
        assertEquals(other, QuestAppRepository.getApplicationLanguage());
        chooseApplicationLanguage(editor, before);
        assertEquals(before, QuestAppRepository.getApplicationLanguage());

        onEdt(editor::menuAction_about);
        boolean about = false;
        // The about screen is polled every 50 ms, at most 50 times, which is about 2.5 seconds,
        // until a showing splash screen window is found.
        for (int i = 0; i < 50 && !about; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                about |= w instanceof MQuestSplashScreen && w.isShowing();
            }
        }
        assertTrue("about screen", about);

        onEdt(editor::menuAction_new);
        // The question added to the new questionnaire comes before exit, which must then show the
        // save-changes dialog that Cancel answers.
        onEdt(editor::menuAction_addQuestion);
        answer(press(CXResourceBundle.getBundle(CXSaveChangesDialog.class.getName()).getString("CANCEL")));
        onEdt(editor::menuAction_exit);
        assertNoUnexpectedDialog();
        assertTrue(QuestApplication.getQuestAppFrame().isDisplayable());
        assertEquals(1, tabs().getTabCount());
        // The questionnaire that is still open is closed without saving, leaving the editor with
        // no tabs.
        answer(press(dontSave()));
        onEdt(editor::menuAction_closeAll);
    }
}
