/*
 * Checks the languages dialog on a new questionnaire. tick builds a queued answer that clicks the
 * button labelled with each language's display name and then closes the dialog. The model's
 * language list is read once and watched as a second language is added and the first one is then
 * clicked off.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/** The languages dialog adds and removes the questionnaire's languages. */
public class LanguagesDialogTest {

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    private static Consumer<JDialog> tick(String... langs) {
        return d -> {
            for (String lang : langs) {
                button(d, I18NHelper.getBeautifiedLangString(lang)).doClick();
            }
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        };
    }

    @Test
    public void languagesAreAddedAndRemoved() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        List<String> languages = ((MainPanel) editor.getSelectedUIPanel()).getModel().getQuestioning().getLanguages();
        String first = languages.get(0);
        // The added language always differs from the first: fr if the first is de, and de
        // otherwise.
        String other = "de".equals(first) ? "fr" : "de";

        answer(tick(other));
        onEdt(editor::menuAction_sprachen);
        assertNoUnexpectedDialog();
        assertEquals(Arrays.asList(first, other), languages);

        // removing a language asks first, as its texts go with it
        answer(tick(first), option(JOptionPane.OK_OPTION));
        onEdt(editor::menuAction_sprachen);
        assertNoUnexpectedDialog();
        // Only the added language remains, and it is now first in the list.
        assertEquals(Arrays.asList(other), languages);
    }
}
