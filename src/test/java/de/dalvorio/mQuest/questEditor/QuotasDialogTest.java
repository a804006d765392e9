/*
 * Drives the quotas dialog of a new questionnaire through panel::menuAction_quotes and checks what
 * reaches the Questioning model. The first test adds a quota named "women" and gives it the
 * condition "1 +". Closing is then answered with a message and the dialog stays open, until "1 ==
 * 1" lets it close with one quota saved. The second test puts a quota into the model first,
 * renames it in the table and presses Escape, so the model must keep the old name. After each test
 * every window is closed without saving.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The quotas dialog adds a quota; a condition that is no formula keeps the dialog open; Escape
 * leaves the quotas as they were.
 */
public class QuotasDialogTest {

    /**
     * Runs after every test, failed ones too, so no questionnaire or dialog left open carries over
     * into the next test.
     */
    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    @Test
    public void aQuotaIsAddedOnceItsConditionIsValid() throws Exception {
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        String close = CXResourceBundle.getBundle("i18n.gui").getString("Close");

        answer(d -> {
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Add")).accept(d);
            JTable table = find(d, JTable.class);
            ((JTextComponent) table.getEditorComponent()).setText("women");
            table.getCellEditor().stopCellEditing();
            table.setValueAt("1 +", 0, 1);
            // Registered before the Close press because the message appears during that press, and
            // OK dismisses it.
            answer(option(JOptionPane.OK_OPTION));
            press(close).accept(d);
            table.setValueAt("1 == 1", 0, 1);
            press(close).accept(d);
        });
        onEdt(panel::menuAction_quotes);
        assertNoUnexpectedDialog();
        assertEquals(1, qning.getQuotas().getQuota().size());
        assertEquals("women", qning.getQuotas().getQuota().get(0).getVarname());
    }

    @Test
    public void escapeDiscardsTheQuotaEdits() throws Exception {
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        Quota quota = new Quota();
        quota.setVarname("women");
        quota.setCondition("1 == 1");
        // The quota is put into the model before the dialog opens, so the dialog shows it as row
        // 0.
        qning.setQuotas(new Quotas());
        qning.getQuotas().getQuota().add(quota);

        answer(d -> {
            // Column 0 holds the quota's name, and this edit is the one that Escape must throw
            // away.
            find(d, JTable.class).setValueAt("men", 0, 0);
            // The Escape key press is sent to the dialog's root pane, where a key binding for the
            // whole dialog receives it.
            d.getRootPane().dispatchEvent(new KeyEvent(d.getRootPane(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        });
        onEdt(panel::menuAction_quotes);
        assertNoUnexpectedDialog();
        // The name is still "women", so the table edit never reached the model.
        assertEquals("women", qning.getQuotas().getQuota().get(0).getVarname());
    }
}
