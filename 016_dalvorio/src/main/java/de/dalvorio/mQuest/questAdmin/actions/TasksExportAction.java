/*
 * Runs the wizard steps that export the tasks of the selected questionnaire's project from the
 * server into an Excel file that the user picks. The inherited wizard calls doSwitchSteps with a
 * step code; this class handles codes 10 to 12 and passes every other code to the superclass. The
 * chosen File is kept in the shared data table under DEST_FILE. doSelectDestFile fills it,
 * getFileExistsAlternative checks it, and doServiceAction and showSuccessOpenFileMessage read it.
 * The order of steps is: select the file, confirm an overwrite if the file already exists, then
 * export.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class TasksExportAction extends AbstractQuestionnaireSelectAndDoAction {

    /**
     * Wizard step codes handled in doSwitchSteps. The methods below also return the plain values 0
     * (after Back), 1 (after cancel or error) and 2 (after an export) as step results.
     */
    private static final int SELECT_DEST_FILE = 10;
    private static final int EXPORT = 11;
    private static final int     CONFIRM_FILE_OVERRIDE = 12;
    /**
     * Key in the shared data table under which the chosen destination File is kept between steps.
     */
    private static final String  DEST_FILE             = "dest_file";
    private static Logger logger = Logger.getLogger(TasksExportAction.class);

    @Override
    protected void setDialogTitle(final WizardDialog dialog) {
        dialog.setTitle(bundle.getString("export_tasks"));
    }


    @Override
    protected String[] getSteps() {
        // Step captions come from one resource entry, split on newline characters.
        return bundle.getBundle().getStringArrayWithException("export_steps_task_sync", "\n");
    }

    @Override
    protected int doSwitchSteps(final WizardDialog dialog, final Hashtable<String, Object> data, final int nextStep) {
        // The EXPORT case does not assign this variable, so -1 is returned for that step.
        int upComming = -1;
        switch (nextStep) {
        case  SELECT_DEST_FILE:
            upComming = doSelectDestFile(dialog, data);
            break;
        case EXPORT:
            // Calls the inherited executeServiceAction, not the override below, and discards its
            // return value.
            super.executeServiceAction(dialog, data);
            break;
        case CONFIRM_FILE_OVERRIDE: {
            upComming = getFileExistsAlternative(dialog, data);
            break;
        }
        default: upComming = super.doSwitchSteps(dialog, data, nextStep);
        }
        return upComming;
    }

    /**
     * Asks whether to open the written file. On Yes, it runs the platform command read from the
     * core resource bundle with the file path appended.
     */
    private void showSuccessOpenFileMessage(final WizardDialog dialog,
            final Hashtable<String, Object> data) {

        final String message = bundle.getString("export_success_with_open_option",
                ((File) data.get(DEST_FILE)).getName());

        final int result = JOptionPane.showConfirmDialog(dialog, message, bundle.getString("hint"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (JOptionPane.YES_OPTION == result) {
            final File file = (File) data.get(DEST_FILE);
            // A trailing space separates the configured command from the quoted path.
            final String fileStarterCmd = CXResourceBundleEnumCore.QuestCore.getString("fileStarterCmd") + " ";
            try {
                String fileString = "\"" + file.getCanonicalPath() + "\"";
                Runtime.getRuntime().exec(fileStarterCmd + fileString);
            } catch (IOException e) {
                logger.warn("opening of exported file failed", e);
            }
        }
    }

    /**
     * Shows the file chooser on wizard step 2 and maps the pressed button to the next step. Back
     * gives 0, Finish with a name gives CONFIRM_FILE_OVERRIDE, Finish with an empty name shows
     * this step again, and any other button gives 1.
     */
    private int doSelectDestFile(final WizardDialog dialog, final Hashtable<String, Object> data) {
        dialog.setButtonState(true, false, true, true);
        dialog.setActualStep(2);

        final FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("export_destination_file_label"),
                1, dialog);

        final QuestionnaireTransferObject questionnaire = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
        // Suggests a file name built from the selected questionnaire: a questionnaire named Survey
        // gives Survey_tasks.xlsx. With no questionnaire selected, the field starts empty.
        fileSelectPanel.setSelectedFileName((null != questionnaire) ? questionnaire.getName() + "_tasks.xlsx" : "");
        fileSelectPanel.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(final File file) {
                if (file == null) {
                    return false;
                } else {
                    // Directories pass the filter so the user can browse into them, and the
                    // extension check ignores case.
                    return file.getAbsolutePath().toLowerCase().endsWith(".xlsx")
                            || file.getAbsolutePath().toLowerCase().endsWith(".xls") || file.isDirectory();
                }
            }

            @Override
            public String getDescription() {
                return "Excel (*.xlsx | *.xls)";
            }
        });
        fileSelectPanel.setAcceptAllFileFilterUsed(false);
        // When this step is reached again after Back or a retry, the field is prefilled with the
        // path chosen before.
        fileSelectPanel.setDefault(data.get(DEST_FILE) == null ? "" : ((File) data.get(DEST_FILE)).getAbsolutePath());
        dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
        dialog.setVisible(true);

        File sourceFile = null;
        if (dialog.getPressedButton() == WizardDialog.BACK) {
            return 0;
        } else if (dialog.getPressedButton() == WizardDialog.FINISH) {
            String file = (String) dialog.getResult();
            if (null != file && (file.length() > 0)) {
                // A name without an Excel extension gets .xlsx appended, so tasks becomes
                // tasks.xlsx while report.XLS is kept unchanged.
                if (!file.toLowerCase().endsWith(".xls") && !file.toLowerCase().endsWith(".xlsx")) {
                    file += ".xlsx";
                }
                sourceFile = new File(file);
                data.put(DEST_FILE, sourceFile);
                // The wait cursor is set here. getFileExistsAlternative restores the normal cursor
                // only when the user cancels the overwrite prompt.
                QuestAdminApplication.setWaitCursor();
                return CONFIRM_FILE_OVERRIDE;
            } else {
                return SELECT_DEST_FILE;
            }
        } else {
            return 1;
        }
    }

    /**
     * Decides the step that follows file selection. A file that does not exist yet goes straight
     * to EXPORT; an existing file triggers a Yes/No/Cancel prompt.
     */
    private int getFileExistsAlternative(final WizardDialog dialog, final Hashtable<String, Object> data) {
        File file = (File) data.get(DEST_FILE);
        if (file != null && file.exists()) {
            // ask to override
            String options = bundle.getString("export_dest_file_exists", file.getName()) + "\n"
                    + bundle.getString("export_dest_file_already_exists_options");

            // The wizard is made non-modal and visible while the confirm box is open, then made
            // modal again and hidden.
            dialog.setModal(false);
            dialog.setVisible(true);
            int i = JOptionPane.showConfirmDialog(dialog, options, bundle.getString("warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            dialog.setModal(true);
            dialog.setVisible(false);

            // Index 0 is Yes and goes on to the export, which overwrites the file. Index 1 is No
            // and returns to file selection. Cancel, or closing the box, restores the normal
            // cursor and gives 1.
            if (0 == i) {
                return EXPORT;
            } else if (1 == i) {
                return SELECT_DEST_FILE;
            } else {
                QuestAdminApplication.setStandardCursor();
                return 1;
            }
        } else {
            return EXPORT;
        }
    }

    /**
     * Only returns SELECT_DEST_FILE; the server call itself is made in doServiceAction.
     */
    @Override
    protected int executeServiceAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
        return SELECT_DEST_FILE;
    }

    /**
     * Looks up the project id by the selected questionnaire's name, fetches the exported bytes and
     * writes them to the chosen file. Returns 1 after a write error; otherwise returns 2 after
     * offering to open the file.
     */
    @Override
    public int doServiceAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
        progressCallback.setWaitLabel(bundle.getString("export_tasks"));
        final QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
        final long projectId = questServerBD
                .getProjectSettings(((QuestionnaireTransferObject) data.get("selectedQnnaireTo")).getName())
                                                                                                         .getQuestionnaireProjectId();
        final File file = (File) data.get(DEST_FILE);
        byte[] exportedTasks = questServerBD.exportTasks(projectId);

        // When the server returns null, nothing is written and control goes straight to the
        // success prompt.
        if (null != exportedTasks) {
            FileOutputStream fileOutputStream = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream truncates an existing file, so a confirmed overwrite replaces
                // the old content completely.
                fileOutputStream = new FileOutputStream(file);
                IOUtils.write(exportedTasks, fileOutputStream);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(dialog, bundle.getString("task_export_write_error", file.getName()),
                        bundle.getString("information"), JOptionPane.ERROR_MESSAGE);

                return 1;
            } finally {
                // The stream is closed on every path, including the early return after a write
                // error.
                if (null != fileOutputStream) {
                    IOUtils.closeQuietly(fileOutputStream);
                }
            }
        }

        showSuccessOpenFileMessage(dialog, data);

        return 2;
    }
}
