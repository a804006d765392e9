/*
 * Covers the Quantum export dialog, the coding list dialog, and editing in the card table. The
 * export dialog is answered by pressing its generate button and confirming the option pane that
 * follows. The coding list dialog's answer queues a file chooser answer before it presses Add...,
 * because the chooser opens while that answer runs. The card test builds a QuantumCardPanel
 * outside the editor and fills it from a questionnaire's model, so the asserts read the card list
 * that the panel edits.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCards;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Quantum export maps the questionnaire to export columns; coding lists are added for the export. */
public class QuantumAndCodingListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    @Test
    public void columnsAreGeneratedAndACodingListAdded() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();

        // the columns are generated, reported, and the dialog closes
        answer(press(CXResourceBundleEnumApp.questEditorI18N.getString("GenerateMissingExportColumns")), option(JOptionPane.OK_OPTION));
        onEdt(editor::menuAction_quantumExport);
        assertNoUnexpectedDialog();
        // The first unused export column must be past 10 after generating; the failure message
        // shows the actual value.
        assertTrue(String.valueOf(qning.getFirstUnusedExportColumn()), qning.getFirstUnusedExportColumn() > 10);

        File cdl = new File(tmp.getRoot(), "brands.cdl");
        // The file holds two lines coded with semicolons. The test checks only that its bytes are
        // kept under the file's name.
        Files.write(cdl.toPath(), "1;Alpha\n2;Beta\n".getBytes(StandardCharsets.UTF_8));
        answer(d -> {
            answer(choose(cdl));
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Add...")).accept(d);
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_exportCodingList);
        assertNoUnexpectedDialog();
        assertArrayEquals(Files.readAllBytes(cdl.toPath()), (byte[]) panel.getModel().getCDLHashtable().get("brands.cdl"));
    }

    @Test
    public void aCardAddedAndRemovedBeforeItsIdIsCommittedIsRemoved() throws Exception {
        Questioning qning = newQuestionnaire().getModel().getQuestioning();
        // Cards 1 and 5 are put into the model before the panel is filled from it.
        qning.setQuantumCards(new QuantumCards());
        for (int id : new int[] {1, 5}) {
            QuantumCard card = new QuantumCard();
            card.setId(id);
            qning.getQuantumCards().getQuantumCard().add(card);
        }
        QuantumCardPanel cards = new QuantumCardPanel();
        // The panel is filled with this questioning, and the asserts below read its card list.
        onEdt(() -> cards.fill(qning));
        JTable table = find(cards, JTable.class);

        // Add card, type 3, and Remove card while the cell is still edited
        onEdt(button(cards, CXResourceBundleEnumApp.questEditorI18N.getString("AddCard"))::doClick);
        // The value 3 goes into the cell editor of the added row and is not committed.
        onEdt(() -> ((JTextComponent) table.getEditorComponent()).setText("3"));
        onEdt(button(cards, CXResourceBundleEnumApp.questEditorI18N.getString("RemoveCard"))::doClick);
        // Removing the card while its cell is being edited must leave only cards 1 and 5, in that
        // order.
        assertEquals(2, qning.getQuantumCards().getQuantumCard().size());
        assertEquals(1, qning.getQuantumCards().getQuantumCard().get(0).getId());
        assertEquals(5, qning.getQuantumCards().getQuantumCard().get(1).getId());
    }
}
