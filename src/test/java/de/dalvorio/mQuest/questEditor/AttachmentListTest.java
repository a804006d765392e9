package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** E4: files are added to the questionnaire, as additional files or as attachments. */
public class AttachmentListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    @Test
    public void aFileAndAnAttachmentAreAdded() throws Exception {
        MainPanel panel = newQuestionnaire();
        File extra = new File(tmp.getRoot(), "extra.txt");
        Files.write(extra.toPath(), "extra".getBytes(StandardCharsets.UTF_8));
        File manual = new File(tmp.getRoot(), "manual.pdf");
        Files.write(manual.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

        String add = CXResourceBundleEnumApp.questEditorI18N.getString("Add...");
        answer(d -> {
            // asked whether the file is an attachment: no, then yes
            answer(choose(extra), option(1));
            press(add).accept(d);
            answer(choose(manual), option(0));
            press(add).accept(d);
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_addFileList);
        assertNoUnexpectedDialog();
        assertArrayEquals(Files.readAllBytes(extra.toPath()), (byte[]) panel.getModel().getAdditionalFileHashtable().get("extra.txt"));
        assertArrayEquals(Files.readAllBytes(manual.toPath()), (byte[]) panel.getModel().getFileHashtable().get("manual.pdf"));
    }
}
