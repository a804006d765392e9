/*
 * Tests the editor's file-list dialogs through the GUI, using the queued dialog answers from
 * `EditorTestSupport`. Each `answer` handler is used for the next dialog that opens. A handler can
 * queue further answers before it presses a button, which covers dialogs that open in response to
 * that button. `closeAllWithoutSaving` runs after each test so that no questionnaire or window is
 * left for the next one.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.se.gui.ClientTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files are added to the questionnaire, as additional files or as attachments; the file list
 * dialogs label their lists with texts.
 */
public class AttachmentListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    @Test
    public void aFileAndAnAttachmentAreAdded() throws Exception {
        // The two files are written with known bytes, so their stored copies can be compared byte
        // for byte.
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
            // Pressing Close ends the outer dialog, which lets the menu action return.
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_addFileList);
        assertNoUnexpectedDialog();
        // The additional file and the attachment are kept in separate tables, each keyed by file
        // name.
        assertArrayEquals(Files.readAllBytes(extra.toPath()), (byte[]) panel.getModel().getAdditionalFileHashtable().get("extra.txt"));
        assertArrayEquals(Files.readAllBytes(manual.toPath()), (byte[]) panel.getModel().getFileHashtable().get("manual.pdf"));
    }

    @Test
    public void theFileListDialogsLabelTheirListsWithTexts() throws Exception {
        MainPanel panel = newQuestionnaire();
        List<String> labels = new ArrayList<String>();
        // The same handler is queued three times, once for each dialog, and records each dialog's
        // text in the order the dialogs open.
        Consumer<JDialog> readAndClose = d -> {
            labels.add(ClientTestSupport.texts(d).trim());
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        };
        answer(readAndClose, readAndClose, readAndClose);
        // These menu actions run in the same order as the expected labels.
        onEdt(panel::menuAction_addFileList);
        onEdt(panel::menuAction_autoCompletionList);
        onEdt(panel::menuAction_exportCodingList);
        assertNoUnexpectedDialog();
        assertEquals(Arrays.asList("Available files", "Available auto-completion lists", "Available coding lists"), labels);
    }

    @Test
    public void aReplacingFileNamedAsAnotherAttachmentKeepsTheQuestionsOwn() throws Exception {
        MainPanel panel = newQuestionnaire();
        Question question = panel.getModel().getQuestioning().getQuestion().get(0);
        // "logo.png" is already taken by another attachment, and the question keeps "own.png".
        panel.getModel().addAttachmentFileDirectToMQF("logo.png", new byte[] {1});
        panel.getModel().addAttachmentFileDirectToMQF("own.png", new byte[] {2});
        question.setAttachment("own.png");
        select(panel, question);
        File other = new File(tmp.getRoot(), "logo.png");
        // The replacement file deliberately has the same name as the other attachment.
        Files.write(other.toPath(), new byte[] {3});

        // replace: confirmed, the file chosen, told that its name is taken
        answer(option(JOptionPane.OK_OPTION), choose(other), option(JOptionPane.OK_OPTION));
        JButton add = field(find(panel, FragePanel.class), "jbAddAttachment");
        onEdt(add::doClick);
        assertNoUnexpectedDialog();
        // Once the name clash has been reported, the question's attachment stays "own.png".
        assertEquals("own.png", question.getAttachment());
    }
}
