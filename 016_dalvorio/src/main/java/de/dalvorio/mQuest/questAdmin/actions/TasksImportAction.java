/*
 * Runs the wizard steps that read an Excel file chosen by the user and send its bytes to the
 * server to synchronise the tasks of the selected questionnaire's project. doSwitchSteps handles
 * the file step and the import step and passes other codes to the superclass. The chosen path is
 * kept as a String under TARGET_FILE in the shared data table. After the upload, the returned
 * TaskSyncInfo leads either to a plain success message or to a partial-success dialog that lists
 * the skipped rows. Each read or mapping failure shows its own message and ends the step with
 * result 1.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.excelMapper.TaskSyncInfo;
import de.dalvorio.mQuest.server.excelMapper.exceptions.DuplicateColumnException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.ExcelMapperException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.InvalidExcelFormatException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.MissingColumnException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;

public class TasksImportAction extends AbstractQuestionnaireSelectAndDoAction {

	private static final Logger LOGGER = Logger.getLogger(TasksImportAction.class);

    /**
     * Wizard step codes for this action. The methods below also return 0, 1 and 2 as step results.
     */
    private static final int SELECT_TARGET_FILE = 10;
    private static final int IMPORT = 11;

    /**
     * Data key holding the chosen file as an absolute path String, not as a File.
     */
    private static final String TARGET_FILE = "target_file";

    @Override
	protected void setDialogTitle(final WizardDialog dialog) {
        dialog.setTitle(bundle.getString("import_tasks"));
    }

	@Override
	protected String[] getSteps() {
        return bundle.getBundle().getStringArrayWithException("import_steps_task_sync", "\n");
    }

    @Override
	protected int doSwitchSteps(final WizardDialog dialog, final Hashtable<String, Object> data, final int nextStep) {
        int upComming = -1;
        switch (nextStep) {
            case SELECT_TARGET_FILE:
                upComming = doSelectTargetFile(dialog, data);
                break;
            case IMPORT:
                // Runs the inherited executeServiceAction, not the override below, so upComming
                // stays -1 for this case.
                super.executeServiceAction(dialog, data);
                break;
            default:
                upComming = super.doSwitchSteps(dialog, data, nextStep);
        }
        return upComming;
    }

	/**
	 * Shows the open-file chooser on wizard step 2. Back returns 0. Finish with an empty name, or
	 * with a path that does not exist, returns to this step. A valid Finish stores the path and
	 * returns IMPORT. Any other button returns 1.
	 */
	private int doSelectTargetFile(final WizardDialog dialog, final Hashtable<String, Object> data) {
        dialog.setButtonState(true, false, true, true);
        dialog.setActualStep(2);

        final FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("import_target_file_label"),
                0, dialog);

        fileSelectPanel.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(final File file) {
                if (file == null) {
                    return false;
                } else {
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
        // Prefills the path chosen in an earlier pass; on the first pass the key is absent and
        // null is passed.
        fileSelectPanel.setDefault((String) data.get(TARGET_FILE));
        dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
        dialog.setVisible(true);

        File sourceFile = null;
        if (dialog.getPressedButton() == WizardDialog.BACK) {
            return 0;
        } else if (dialog.getPressedButton() == WizardDialog.FINISH) {
            // The result is cast to String and its length read directly, so a Finish press needs
            // getResult to return a non-null String.
            if (((String) dialog.getResult()).length() < 1) {
                return SELECT_TARGET_FILE;
            }
            sourceFile = new File((String) dialog.getResult());
            if (!sourceFile.exists()) {
                // The wizard is made non-modal and visible while the error box is open, then
                // hidden and made modal again before the chooser step repeats.
                dialog.setModal(false);
                dialog.setVisible(true);
                JOptionPane.showMessageDialog(dialog, (CXResourceBundleEnumApp.QuestAdminI18N.getString("File_does_not_exist")),
                        (CXResourceBundleEnumApp.QuestAdminI18N.getString("information")), JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.setModal(true);
                return SELECT_TARGET_FILE;
            }

            // The path is stored as an absolute String so that doServiceAction can rebuild the
            // File from it.
            data.put(TARGET_FILE, sourceFile.getAbsolutePath());
            QuestAdminApplication.setWaitCursor();

            return IMPORT;
        } else {
            return 1;
        }
    }

	@Override
	protected int executeServiceAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
        return SELECT_TARGET_FILE;
    }

	@Override
    public int doServiceAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
		progressCallback.setWaitLabel(bundle.getString("import_tasks"));

		TaskSyncInfo taskSyncInfo = null;
        final QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
        final long projectId = questServerBD.getProjectSettings(((QuestionnaireTransferObject) data.get("selectedQnnaireTo")).getName())
                                                                  .getQuestionnaireProjectId();
        final File file = new File((String) data.get(TARGET_FILE));
        FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);

			// The whole workbook is held in one byte array. An OutOfMemoryError raised here or
			// during the upload is reported below with the file_too_big message.
			byte[] byteArray = IOUtils.toByteArray(fileInputStream);

			taskSyncInfo = questServerBD.importTasks(projectId, byteArray);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(dialog, bundle.getString("read_excel_file_error"), bundle.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			return 1;
		} catch (DuplicateColumnException e) {
			// Duplicate and missing column failures put the name of the offending column into
			// their message.
			JOptionPane.showMessageDialog(dialog, bundle.getString("duplicate_excel_column", e.getKey()), bundle.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			return 1;
		} catch (MissingColumnException e) {
			JOptionPane.showMessageDialog(dialog, bundle.getString("missing_excel_column", e.getColumnName()), bundle.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			return 1;
		} catch (InvalidExcelFormatException e) {
			JOptionPane.showMessageDialog(dialog, bundle.getString("invalid_excel_format"), bundle.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			return 1;
		} catch (ExcelMapperException e) {
			JOptionPane.showMessageDialog(dialog, bundle.getString("UNSPECIFIED_ERROR"), bundle.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			return 1;
		} catch (OutOfMemoryError e) {
			JOptionPane.showMessageDialog(dialog, bundle.getString("file_too_big"), bundle.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			return 1;
		} finally {
			// The input stream is closed on every path, including each early error return.
			if (null != fileInputStream) {
				IOUtils.closeQuietly(fileInputStream);
			}
		}

		String message = null;
		// The skipped-row messages are built before the branch but are shown only in the
		// partial-success dialog.
		List<String> skippedRows = getErrorMessages(taskSyncInfo);
		LOGGER.info("synced " + taskSyncInfo.getSyncedTasksCount() + " tasks:\n"
				+ "new tasks: "+taskSyncInfo.getNewTasksCount()+"\n"
				+ "updated tasks: "+taskSyncInfo.getUpdatedTasksCount()+"\n"
				+ "deleted tasks: "+taskSyncInfo.getDeletedTasksCount());
		// Partial success means synced plus unchanged tasks do not add up to the total. For
		// example, a total of 10 with 7 synced and 2 unchanged leaves 1 task unaccounted for, so
		// the detail dialog is shown.
		if (taskSyncInfo.getTotalTasksCount() != taskSyncInfo.getSyncedTasksCount() + taskSyncInfo.getUnchangedTasks()) {
			Object[] buttons = { bundle.getString("Ok") };
			message = bundle.getString("task_import_partial_success", file.getName(),
					String.valueOf(taskSyncInfo.getNewTasksCount()),
					String.valueOf(taskSyncInfo.getUpdatedTasksCount()),
					String.valueOf(taskSyncInfo.getDeletedTasksCount()),
					String.valueOf(taskSyncInfo.getFaultyTasksCount()));

			// Shows the summary with a single Ok button and attaches the skipped-row messages as
			// details.
			HintDialog.showOptionHintDialog(dialog, message, 2, buttons, buttons[0], skippedRows,
					bundle.getString("task_import_message_details"), null);


		} else {
			message = bundle.getString("task_import_success", file.getName(),
					String.valueOf(taskSyncInfo.getNewTasksCount()),
					String.valueOf(taskSyncInfo.getUpdatedTasksCount()),
					String.valueOf(taskSyncInfo.getDeletedTasksCount()));

			JOptionPane.showMessageDialog(dialog, message, bundle.getString("information"), JOptionPane.INFORMATION_MESSAGE);
		}

		return 2;
	}

	/**
	 * Builds one localized line per faulty skipped row, inserting the row number and the reason
	 * stored for it. The lines follow the iteration order of the map's key set.
	 */
	private List<String> getErrorMessages(TaskSyncInfo taskSyncInfo) {
		List<String> errorMessages = new ArrayList<String>();
		for (Integer row : taskSyncInfo.getFaultySkippedRows().keySet()) {
			errorMessages.add(bundle.getString("task_import_skipped_row_message", String.valueOf(row),
					taskSyncInfo.getFaultySkippedRows().get(row)));
		}
		return errorMessages;
	}



}
