/*
 * Base for import and export wizards. It holds the main panel and the editor panel they act on,
 * shared step and result codes, and storeChanges, which makes sure the current model is saved
 * before the wizard continues. storeChanges asks the user whether to save, starts the editor's
 * save action, and catches the outcome through a temporary listener on the persistence controller.
 * Only when a save is seen does it put the saved questioning into the wizard's data table.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.persistence.CXPersistentModelController;
import de.dalvorio.core.persistence.PMCAdapter;
import de.dalvorio.core.persistence.PMCEvent;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;

import javax.swing.JOptionPane;

public abstract class AbstractQuestioningImportExport {

    protected static final int BEGIN = 0;
    protected static final int CANCEL = 1;
    protected static final int FINISH = 2;
    protected static final int SUCCESS = 3;
    protected static final int FAILED = 4;
    protected static final int FAILED_FONT = 5;
    protected static final String QUESTIONING = "questioning";
    protected MainPanel main = null;
    protected EditorUIPanel uiPanel = null;
    /**
     * Written by the anonymous listener in storeChanges and read right after the save action
     * returns.
     */
    private boolean savePerformed;
    protected static ICXResourceBundleEnum messageBundle = CXResourceBundleEnumCore.messagesI18N;
    protected static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
    protected static final int ASYNC = -999;
    protected static final int UNDEFINED = -1;

    public AbstractQuestioningImportExport(EditorUIPanel uiPanel, MainPanel main) {
        this.main = main;
        this.uiPanel = uiPanel;
    }

    protected boolean storeChanges(WizardDialog dialog, Hashtable data) {
        // An already stored model passes straight through and leaves the data table unchanged.
        if (!main.getModel().isStored()) {
            Object[] buttons = new Object[] { bundle.getString("Save_Changes?"), bundle.getString("Cancel") };
            int option = JOptionPane.showOptionDialog(dialog, bundle.getString("saveChanges"),
                    bundle.getString("Hinweis"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
                    buttons, buttons[0]);
            // Index 0 is the first button, "Save_Changes?". Choosing Cancel or closing the dialog
            // gives another index and ends with false.
            if (option == 0) {
                CXPersistentModelController persistenceController = ((MainPanel) uiPanel.getSelectedUIPanel())
                        .getPersistentModelController();

                // Reset before each attempt so that a success left over from an earlier call is
                // not reused.
                savePerformed = false;

                PMCAdapter listener = new PMCAdapter() {
                    @Override
                    public void savePerformed(PMCEvent e) {
                        // Only a save event from the controller with a chosen file counts as
                        // success, so a save dialog aborted without a file leaves the flag false.
                        if ((e.getSource() instanceof CXPersistentModelController)
                                && (((CXPersistentModelController) e.getSource()).getChosenFile() != null)) {
                            savePerformed = true;
                        }
                    }
                };

                persistenceController.addPMCListener(listener);

                // The listener is attached only around this call, so only a savePerformed event
                // fired before menuAction_save returns can set the flag.
                uiPanel.menuAction_save();

                persistenceController.removePMCListener(listener);

                if (savePerformed) {
                    // The caller finds the saved questioning in the data table under the key
                    // "questioning".
                    data.put(QUESTIONING, main.getModel().getQuestioning());
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

}
