/*
 * Drives the editor's export and import wizards end to end and checks the files they write. The
 * small Consumer factories answer one wizard page each (choose a format by name, take the first
 * entry, or type a path and finish), and answer() queues them in the order the pages appear.
 * Export runs past the onEdt call, so waitForAnswers polls until every queued answer has been used
 * before any file is read. Excel files are read and written with Apache POI, and the applet
 * archive is read as a zip that holds a jar.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export wizard writes the questionnaire's texts to Excel for translation, and the
 * import wizard reads the translated texts back; the Quantum format maps the questions to their
 * columns; the Jasper templates write the questionnaire as an RTF document and as an Excel overview.
 * The applet export packs the questionnaire into a copy of the applet archive.
 */
public class QuestionnaireExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Linear search over all sheets, rows and cells; returns the first cell whose text equals the
     * given text, or null if there is none.
     */
    private static Cell cell(Workbook workbook, String text) {
        for (Sheet sheet : workbook) {
            for (Row row : sheet) {
                for (Cell cell : row) {
                    if (text.equals(cell.toString())) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the format by the text shown in the list, so the name must match the displayed entry,
     * then presses Next.
     */
    private static Consumer<JDialog> wizardFormat(String format) {
        return d -> {
            find(d, ChoicePanel.class).getItemList().setSelectedValue(format, false);
            press(CXResourceBundleEnumApp.QuestCoreI18N.getString("nextButton")).accept(d);
        };
    }

    private static Consumer<JDialog> wizardFirstChoice() {
        return d -> {
            // Selects index 0 of the page's choice list, whatever it holds, then presses Next.
            find(d, ChoicePanel.class).setSelectedIndex(0);
            press(CXResourceBundleEnumApp.QuestCoreI18N.getString("nextButton")).accept(d);
        };
    }

    /**
     * Types the target path into the page's first text field and presses Finish.
     */
    private static Consumer<JDialog> wizardFile(File file) {
        return d -> {
            find(d, JTextField.class).setText(file.getPath());
            press(CXResourceBundleEnumApp.QuestCoreI18N.getString("finishButton")).accept(d);
        };
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, for every queued answer to be used. The
     * loop itself does not fail when time runs out.
     */
    private static void waitForAnswers() throws Exception {
        for (int i = 0; i < 100 && !answersDone(); i++) {
            Thread.sleep(100);
        }
        assertNoUnexpectedDialog();
    }

    @Test
    public void textsAreExportedToExcelAndImportedBack() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        Question question = panel.getModel().getQuestioning().getQuestion().get(0);
        I18NXMLHelper.setStringIntoI18NText(question.getText().getI18Ntext(), "en", "How old are you?");
        File mqf = new File(tmp.getRoot(), "census.mqf");
        // The chooser gets census.mqf, and option 0 answers the question that comes up during the
        // save.
        answer(choose(mqf), option(0));
        onEdt(editor::menuAction_saveAs);

        File xls = new File(tmp.getRoot(), "census_texts.xls");
        // Format page, file page, then No to the question asked once the export is done.
        answer(wizardFormat(CXResourceBundleEnumApp.questEditorI18N.getString("export_I18N_Format")), wizardFile(xls),
                option(JOptionPane.NO_OPTION));
        onEdt(editor::menuAction_export);
        waitForAnswers();
        assertTrue(xls.isFile());
        try (InputStream in = new FileInputStream(xls); Workbook workbook = WorkbookFactory.create(in)) {
            // The sheet is named after the project name, which the save took from census.mqf.
            assertEquals("census", workbook.getSheetName(0));
            Cell text = cell(workbook, "How old are you?");
            assertNotNull(text);
            // the translator's change
            text.setCellValue("How old are you now?");
            try (OutputStream out = new FileOutputStream(xls)) {
                workbook.write(out);
            }
        }

        // Same wizard with the import format; the final message is confirmed with OK.
        answer(wizardFormat(CXResourceBundleEnumApp.questEditorI18N.getString("import_I18N_Format")), wizardFile(xls),
                option(JOptionPane.OK_OPTION));
        onEdt(editor::menuAction_import);
        waitForAnswers();
        // The import writes into the same Question object, so the new English text is read there
        // directly.
        assertEquals("How old are you now?", I18NXMLHelper.getStringOutofI18NText(question.getText().getI18Ntext(), "en"));
        // The import changed the questionnaire, so closing asks to save and is answered with the
        // don't-save button.
        answer(press(dontSave()));
        onEdt(editor::menuAction_closeAll);
    }

    /** A new questionnaire whose first question asks "How old are you?", saved as census.mqf. */
    private EditorUIPanel newCensusSaved() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        Question question = ((MainPanel) editor.getSelectedUIPanel()).getModel().getQuestioning().getQuestion().get(0);
        I18NXMLHelper.setStringIntoI18NText(question.getText().getI18Ntext(), "en", "How old are you?");
        answer(choose(new File(tmp.getRoot(), "census.mqf")), option(0));
        onEdt(editor::menuAction_saveAs);
        return editor;
    }

    @Test
    public void theAppletExportAddsTheQuestionnaireAndItsLanguageToTheAppletArchive() throws Exception {
        EditorUIPanel editor = newCensusSaved();

        File zip = new File(tmp.getRoot(), "census_applet.zip");
        answer(wizardFirstChoice(), wizardFile(zip), option(JOptionPane.NO_OPTION));
        onEdt(editor::menuAction_exportApplet);
        waitForAnswers();
        try (ZipFile applet = new ZipFile(zip);
                JarInputStream resources = new JarInputStream(applet.getInputStream(applet.getEntry("data/resource.jar")))) {
            ZipEntry entry = resources.getNextJarEntry();
            assertEquals("Questionings.que", entry.getName());
            DataInputStream questionings = new DataInputStream(resources);
            // Questionings.que starts with an int count followed by UTF strings: here count 1 and
            // the one project name, census.
            assertEquals(1, questionings.readInt());
            assertEquals("census", questionings.readUTF());
            entry = resources.getNextJarEntry();
            assertEquals("AppletConf.cfg", entry.getName());
            // AppletConf.cfg is read as ISO-8859-1, and its first line, ending in CRLF, sets the
            // default questionnaire language to en.
            assertTrue(new String(resources.readAllBytes(), "ISO-8859-1").startsWith("default_qning_language=en\r\n"));
        }
        onEdt(editor::menuAction_closeAll);
        assertNoUnexpectedDialog();
    }

    @Test
    public void theQuantumFormatMapsEachQuestionToItsColumns() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        Question question = ((MainPanel) editor.getSelectedUIPanel()).getModel().getQuestioning().getQuestion().get(0);
        question.setVarname("age");
        // The question starts at column 12 and spans 2 columns; both values must appear in its
        // mapping line.
        question.setBegincolumn(12);
        question.setColumnnum(2);

        File txt = new File(tmp.getRoot(), "census_quantum.csv");
        answer(wizardFormat(CXResourceBundleEnumApp.questEditorI18N.getString("export_Quantum_Mapping")), wizardFirstChoice(),
                wizardFile(txt), option(JOptionPane.NO_OPTION));
        onEdt(editor::menuAction_export);
        waitForAnswers();
        List<String> lines = Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8);
        // Two lines: a first line, then the one question.
        assertEquals(2, lines.size());
        // The line holds the question's label, its variable name age, begin column 12 and column
        // count 2, separated by semicolons.
        assertEquals("Question 1;age;-1;12;2;-1;-1", lines.get(1));
        answer(press(dontSave()));
        onEdt(editor::menuAction_closeAll);
    }

    @Test
    public void theJasperTemplatesWriteTheQuestionnaireToRtfAndToAnExcelOverview() throws Exception {
        EditorUIPanel editor = newCensusSaved();

        File rtf = new File(tmp.getRoot(), "census_en.rtf");
        answer(wizardFormat("Questionnaire (RTF)"), wizardFirstChoice(), wizardFile(rtf), option(JOptionPane.NO_OPTION));
        onEdt(editor::menuAction_export);
        waitForAnswers();
        // Read as ISO-8859-1 so every byte maps to one char; the plain ASCII question text can
        // then be found as a substring.
        assertTrue(new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1).contains("How old are you?"));

        File xls = new File(tmp.getRoot(), "census_en_overview.xls");
        answer(wizardFormat("Questionnaire overview (Excel)"), wizardFirstChoice(), wizardFile(xls), option(JOptionPane.NO_OPTION));
        onEdt(editor::menuAction_export);
        waitForAnswers();
        try (InputStream in = new FileInputStream(xls); Workbook workbook = WorkbookFactory.create(in)) {
            assertNotNull(cell(workbook, "How old are you?"));
        }
        // The questionnaire was saved and not changed since, so closing is expected to raise no
        // dialog.
        onEdt(editor::menuAction_closeAll);
        assertNoUnexpectedDialog();
    }
}
