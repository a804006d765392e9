/*
 * Restores a backup archive to the server through a two-step wizard. The user picks a local .mqbak
 * file, then names the questionnaire, and the file is uploaded as a raw byte stream.
 * handleWorkflow runs the steps as a small state machine: each step method shows the shared
 * dialog, writes its answer into the shared Hashtable and returns the next step code. The upload
 * runs in ImportCmd, which is handed to the Swing back-end adapter, and the loop ends there. The
 * command re-enters handleWorkflow itself when the server rejects the name.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import com.sun.jersey.api.client.WebResource;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.base.exception.ClientUncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.RESTConnectionFactory;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.InputPanel;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class RestoreBackupAction extends CXActionDescription {
    /**
     * Keys under which the steps pass the chosen file path and the server-side name to later steps
     * and to ImportCmd through the shared Hashtable.
     */
    private static final String SOURCE_FILE = "sourceFile";
    private static final String SERVERSIDE_NAME = "serversideName";

    /**
     * Step codes for handleWorkflow; only their distinctness matters. CANCEL, FINISH, UNDEFINED
     * and ASYNC end the loop, while BEGIN, DESTNAME and TRANSFER select a step method.
     */
    private static final int UNDEFINED = -1;
    private static final int BEGIN = 0;
    private static final int CANCEL = 1;
    private static final int FINISH = 2;
    private static final int DESTNAME = 5;
    private static final int TRANSFER = 7;
    private static final int ASYNC = 11;

    static Logger logger = Logger.getLogger(RestoreBackupAction.class);

    public RestoreBackupAction() {
        setImage(CXResourceBundleEnumApp.actionDescImages.getString("project_import"));
        String restoreBackupTitle = CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getString("RESTORE_BACKUP_TITLE");
        setTooltip(restoreBackupTitle);
        setName(restoreBackupTitle);
        setType(1);
    }

    /**
     * Opens nothing unless loginIfNeeded reports success. Otherwise it builds a modal wizard
     * labelled with the localized step list and starts at BEGIN with an empty data table.
     */
    public void perform() {
        LoginAction loginAction = new LoginAction();
        if (!loginAction.loginIfNeeded())
            return;

        WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
        String[] steps =
                CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("RESTORE_BACKUP_STEPS", "\n");
        dialog.setSteps(steps);
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getString("RESTORE_BACKUP_TITLE"));

        handleWorkflow(BEGIN, dialog, new Hashtable<>());
    }

    /**
     * Each step decides the next one. BEGIN returns DESTNAME, DESTNAME returns TRANSFER, and
     * TRANSFER returns ASYNC, which leaves the loop while the upload continues in the command.
     * Starting at FINISH runs no step at all, and an unknown code becomes UNDEFINED and also stops
     * the loop.
     */
    public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable<?, ?> data) {
        int nextStep = startStep;

        while ((nextStep != CANCEL) && (nextStep != FINISH) && (nextStep != UNDEFINED) && (nextStep != ASYNC)) {
            try {
                switch (nextStep) {
                case BEGIN:
                    nextStep = getSourceFile(dialog, data);
                    break;
                case DESTNAME:
                    nextStep = getDestinationName(dialog, data);
                    break;
                case TRANSFER:
                    nextStep = importData(dialog, data);
                    break;
                default:
                    nextStep = UNDEFINED;
                    break;
                }
            } catch (OutOfMemoryError oome) {
                logger.error("Out of memory error in " + "QuestionnaireUpload", oome);
                QuestAdminApplication.setStandardCursor();
                JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumCore.messagesI18N.getString("mem_error"),
                        CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }

    /**
     * Queues the upload with the back-end adapter and returns ASYNC so handleWorkflow stops; the
     * command decides later whether the wizard resumes.
     */
    private int importData(WizardDialog dialog, Hashtable data) {
        CXSwingBackEndAdapter.getBackendAdapter().processCommando(this.new ImportCmd(dialog, data));

        return ASYNC;
    }

    /**
     * First wizard step. The panel is pre-filled with any stored path, so going Back from the name
     * step shows the earlier choice. Cancel, or any button other than Next, yields CANCEL. An
     * empty entry or a missing file repeats BEGIN, and an existing file stores its absolute path
     * and moves to DESTNAME with the wait cursor on.
     */
    private int getSourceFile(WizardDialog dialog, Hashtable data) {
        dialog.setActualStep(1);
        dialog.setButtonState(false, true, false, true);

        FileSelectPanel fileSelectPanel =
                new FileSelectPanel(CXResourceBundleEnumApp.QuestAdminI18N.getString("BACKUP_ARCHIVE_FILE"), 0,
                        dialog);
        fileSelectPanel.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f == null)
                    return false;

                // The extension is matched case-insensitively, so "DATA.MQBAK" is listed.
                // Directories pass so the user can navigate into them.
                return f.getAbsolutePath().toLowerCase().endsWith(".mqbak")
                        || (f.isDirectory());
            }

            @Override
            public String getDescription() {
                return "mQuest Backup File (*.mqbak)";
            }
        });
        fileSelectPanel.setAcceptAllFileFilterUsed(false);
        fileSelectPanel.setDefault((String) data.get(SOURCE_FILE));

        dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
        dialog.setVisible(true);

        File sourceFile = null;

        // pressed button 1: cancel
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            QuestAdminApplication.setStandardCursor();
            return CANCEL;
        }

        // pressed button 2: next
        if (dialog.getPressedButton() == WizardDialog.NEXT) {
            if (((String) dialog.getResult()).length() < 1) {
                // wait for next input
                QuestAdminApplication.setStandardCursor();
                return BEGIN;
            }

            sourceFile = new File((String) dialog.getResult());

            if (!sourceFile.exists()) {
                // The dialog is made non-modal so the error box can show over it without
                // setVisible blocking. It is then hidden and made modal again for the repeated
                // BEGIN step.
                dialog.setModal(false);
                dialog.setVisible(true);
                JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("File_does_not_exist"),
                        CXResourceBundleEnumApp.QuestAdminI18N.getString("information"), JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.setModal(true);

                return BEGIN;
            }

            data.put(SOURCE_FILE, sourceFile.getAbsolutePath());

            QuestAdminApplication.setWaitCursor();
            return DESTNAME;
        }

        return CANCEL;
    }

    /**
     * Second wizard step, asking for the questionnaire name on the server. Cancel and Back are
     * handled before the input is checked. The trimmed name must hold 1 to 30 characters: "
     * Survey  " becomes "Survey" (6 characters) and leads to TRANSFER. An empty or 31-character
     * name shows an error and repeats DESTNAME.
     */
    private int getDestinationName(WizardDialog dialog, Hashtable data) {
        // --get server side name/id
        String result;
        InputPanel nameInputPanel = new InputPanel();
        nameInputPanel.setLabel(CXResourceBundleEnumApp.QuestAdminI18N.getString("RESTORE_BACKUP_QUESTIONNAIRE_NAME"));

        dialog.setUserPanel(nameInputPanel, nameInputPanel);
        dialog.setActualStep(2);
        dialog.setButtonState(true, false, true, true);

        dialog.setVisible(true);
        result = (String) dialog.getResult();

        // pressed button 1: cancel
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            QuestAdminApplication.setStandardCursor();
            return CANCEL;
        }

        // pressed button 3: previous
        if (dialog.getPressedButton() == WizardDialog.BACK) {
            QuestAdminApplication.setStandardCursor();
            return BEGIN;
        }

        // --check result
        result = result.trim();

        if ((null != result) && (result.length() > 0)) {
            if (result != null && result.length() > 30) {
                String[] arg = { String.valueOf(30) };
                JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N
                        .getString("upload_qningName_tooLong", arg), CXResourceBundleEnumApp.QuestAdminI18N
                        .getString("error"), JOptionPane.ERROR_MESSAGE);
            } else {
                data.put(SERVERSIDE_NAME, result);
                return TRANSFER;
            }
        } else {
            JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N
                    .getString("upload_qningName_empty"), CXResourceBundleEnumApp.QuestAdminI18N
                    .getString("error"), JOptionPane.ERROR_MESSAGE);
        }

        return DESTNAME;
    }

    /**
     * Upload command run by the back-end adapter. It keeps the dialog and data table so it can
     * report results and restart the wizard at the name step. The waitScreen assigned in the
     * constructor is inherited from CXAbstractCommandoAdapter.
     */
    class ImportCmd extends CXAbstractCommandoAdapter {
        private WizardDialog dialog;
        private Hashtable data;

        public ImportCmd(WizardDialog dialog, Hashtable data) {
            this.dialog = dialog;
            this.data = data;
            waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(),
                    CXResourceBundleEnumApp.QuestAdminI18N.getString("RESTORE_BACKUP_TITLE"),
                    CXResourceBundleEnumApp.QuestAdminI18N.getString("RESTORE_BACKUP_PROGRESS"), true);
        }

        @Override
        public void execute() {

            // Does nothing unless both keys were filled by the wizard steps.
            String path = (String) data.get(SOURCE_FILE);
            String name = (String) data.get(SERVERSIDE_NAME);

            if (path != null && name != null) {
                AbstractLoginData loginData = new LoginDataQuestAdminImpl();
                String baseUrl =
                        loginData.getProtocol() + "://" + loginData.getHost() + ":" + loginData.getPort() + "/";
                baseUrl = baseUrl + "ServiceGateway/";
                File file = new File(path);
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    WebResource resource = RESTConnectionFactory.getWebResource(baseUrl, loginData);
                    resource.path("backup").path("questionnaires").path(name)
                            .type("application/octet-stream").post(inputStream);
                    JOptionPane.showMessageDialog(dialog,
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("RESTORE_BACKUP_SUCCESS"),
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("information"), JOptionPane.INFORMATION_MESSAGE);
                } catch (ClientUncheckedException ex) {
                    // A name rejected by the server reopens the wizard at the name step with the
                    // same data, so the stored file path is kept. Any other key is rethrown.
                    if (ex.getKey() == QSErrorKeys.INVALID_QNNAIRE_NAME) {
                        JOptionPane.showMessageDialog(dialog,
                                CXResourceBundleEnumApp.QuestAdminI18N.getString("INVALID_QNNAIRE_NAME"),
                                CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
                        handleWorkflow(DESTNAME, dialog, data);
                    } else
                        throw ex;
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("BACKUP_ARCHIVE_CORRUPTED"),
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
                    handleWorkflow(FINISH, dialog, data);
                }

                // handleWorkflow with FINISH returns at once without running a step.
                handleWorkflow(FINISH, dialog, data);
            }

        }
    }

}
