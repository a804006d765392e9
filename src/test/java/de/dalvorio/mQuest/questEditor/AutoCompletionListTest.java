package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** E4: an auto-completion list is read from its text file into the questionnaire. */
public class AutoCompletionListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    @Test
    public void aListIsAdded() throws Exception {
        MainPanel panel = newQuestionnaire();
        File acl = new File(tmp.getRoot(), "cities.acl");
        Files.write(acl.toPath(), "Hamburg\nAachen\n\nBerlin\n".getBytes(StandardCharsets.UTF_8));

        answer(d -> {
            answer(choose(acl));
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Add...")).accept(d);
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_autoCompletionList);
        assertNoUnexpectedDialog();
        // the mobile client's list form: a header, then the entries without the empty line
        DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) panel.getModel().getACLHashtable().get("cities.acl")));
        assertEquals(1000, in.readInt());
        assertEquals(3, in.readInt());
    }
}
