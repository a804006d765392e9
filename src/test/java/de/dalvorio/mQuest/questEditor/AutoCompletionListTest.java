/*
 * Tests the auto-completion list dialog, which reads a text list from disk into the model's list
 * table under the file's name. The stored value is a byte array in a binary form. Its first int is
 * a header value and its second int is the number of entries; `entries` reads that second int. The
 * tests drive the dialog with queued answers, as in the other editor tests.
 */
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An auto-completion list is read from its text file into the questionnaire. */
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
        // The file has four lines, one of them empty.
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
        // The header must be 1000, and the count must be 3: Hamburg, Aachen and Berlin, with the
        // empty line left out.
        assertEquals(1000, in.readInt());
        assertEquals(3, in.readInt());
    }

    @Test
    public void aListIsReplacedOnlyByANewVersionThatCanBeRead() throws Exception {
        MainPanel panel = newQuestionnaire();
        // The versions are: one entry; two entries with three columns in the second line; two
        // entries with two columns each.
        String[] contents = { "Audi;A4\n", "Audi;A4\nBMW;3;Touring\n", "Audi;A4\nBMW;3\n" };
        File[] versions = new File[contents.length];
        for (int i = 0; i < contents.length; i++) {
            // Each version gets its own new folder so all three can share the name "cars.macl".
            versions[i] = new File(tmp.newFolder(), "cars.macl");
            Files.write(versions[i].toPath(), contents[i].getBytes(StandardCharsets.UTF_8));
        }
        String add = CXResourceBundleEnumApp.questEditorI18N.getString("Add...");
        // The table is read inside the handler, right after each Add, to capture what that step
        // stored.
        Hashtable<?, ?> acls = panel.getModel().getACLHashtable();
        List<Object> stored = new ArrayList<Object>();
        answer(d -> {
            answer(choose(versions[0]));
            press(add).accept(d);
            // the second version has a column too many in its second line: overwrite, then told it is invalid
            answer(choose(versions[1]), option(JOptionPane.OK_OPTION), option(JOptionPane.OK_OPTION));
            press(add).accept(d);
            // Because the second version is refused, this still holds the first version, so the
            // count is 1.
            stored.add(acls.get("cars.macl"));
            // Overwriting the first version with the third is confirmed once; since this version
            // can be read, no invalid message follows.
            answer(choose(versions[2]), option(JOptionPane.OK_OPTION));
            press(add).accept(d);
            stored.add(acls.get("cars.macl"));
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_autoCompletionList);
        assertNoUnexpectedDialog();
        assertEquals(1, entries(stored.get(0)));
        // The third version was accepted, so its two entries are stored.
        assertEquals(2, entries(stored.get(1)));
    }

    /**
     * Skips the header int and returns the entry count stored after it.
     */
    private static int entries(Object list) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) list));
        in.readInt();
        return in.readInt();
    }
}
