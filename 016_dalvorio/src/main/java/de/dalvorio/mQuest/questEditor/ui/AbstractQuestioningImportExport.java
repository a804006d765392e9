/*
 * Provides shared parts for questioning import and export flows: integer flow-state codes, the key
 * under which the questioning goes into the wizard data table, and storeChanges. storeChanges
 * makes sure the open model is saved before the flow goes on. If the model has unsaved changes,
 * the user is asked to save; the save runs through the editor panel's save menu action, and a
 * listener added only for that call records whether a file was actually written.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.persistence.CXPersistentModelController;
import de.dalvorio.core.persistence.PMCAdapter;
import de.dalvorio.core.persistence.PMCEvent;
import de.dalvorio.mQuest.qe.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;

import javax.swing.JOptionPane;

public abstract class AbstractQuestioningImportExport {

    // Flow constants
    protected static final int ASYNC = -999;

    protected static final int UNDEFINED = -1;

    protected static final int BEGIN = 0;

    protected static final int CANCEL = 1;

    protected static final int FINISH = 2;

    protected static final int SUCCESS = 3;

    protected static final int FAILED = 4;

    protected static final int FAILED_FONT = 5;

    // Key constants
    protected static final String QUESTIONING = "questioning";

    protected EditorUIPanel uiPanel;

    protected MainPanel main;

    private boolean savePerformed;

    protected static ICXResourceBundleEnum messageBundle = CXResourceBundleEnumCore.messagesI18N;

    protected static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;

    public AbstractQuestioningImportExport(EditorUIPanel uiPanel, MainPanel main) {
        this.main = main;
        this.uiPanel = uiPanel;
    }

    /**
     * Returns true if the model is already stored, leaving data untouched, or if a save to a
     * chosen file happened, in which case the questioning is put under QUESTIONING. It returns
     * false on cancel, on a closed dialog, or on a save that chose no file.
     */
    protected boolean storeChanges(WizardDialog dialog, Hashtable data) {
        if (!main.getModel().isStored()) {
            Object[] buttons = {bundle.getString("Save_Changes?"),
                    bundle.getString("Cancel")};
            int option = JOptionPane.showOptionDialog(dialog, bundle
                    .getString("saveChanges"), bundle.getString("Hinweis"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, buttons, buttons[0]);
            // YES_OPTION is 0, which is the index of the first custom button, the save button; any
            // other result ends in false.
            if (option == JOptionPane.YES_OPTION) {
                final CXPersistentModelController persistenceController = (((MainPanel) uiPanel
                        .getSelectedUIPanel()).getPersistentModelController());
                // Reset before saving, so a result left over from an earlier call is not counted.
                savePerformed = false;
                PMCAdapter listener = new PMCAdapter() {
                    @Override
                    public void savePerformed(PMCEvent e) {
                        // Only save events whose controller has a chosen file set the flag.
                        if (e.getSource() instanceof CXPersistentModelController
                                && ((CXPersistentModelController) e.getSource())
                                .getChosenFile() != null)
                            AbstractQuestioningImportExport.this.savePerformed = true;
                    }
                };
                persistenceController.addPMCListener(listener);
                // The flag is read and the listener is removed right after this call, so only save
                // events fired during the call are counted.
                uiPanel.menuAction_save();
                persistenceController.removePMCListener(listener);
                if (savePerformed) {
                    // The questioning is put into the data only after a confirmed save, so the
                    // flow works with the saved model.
                    data.put(QUESTIONING, main.getModel().getQuestioning());
                    return true;
                } else {
                    return false;
                }
            } else
                return false;
        } else {
            return true;
        }
    }

}
