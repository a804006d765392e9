/*
 * Downloads a chosen questionnaire's results from the server and opens them in a new tab. It
 * extends a questionnaire-selection wizard: doSwitchSteps maps step codes to methods. Overriding
 * executeServiceAction inserts an options step, so after selection the wizard asks whether deleted
 * data should be shown. Only then does downloadResults call the inherited executeServiceAction.
 * doServiceAction fetches the questionnaire entity, stores it in the shared data table and builds
 * the ResultPanel from it, and on failure its return code selects an error step.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.gui.OptionsPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import de.dalvorio.mQuest.questCore.persistence.MQuestFileModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ResultDownloadAction extends AbstractQuestionnaireSelectAndDoAction {
    protected static Logger logger = Logger.getLogger(ResultDownloadAction.class);

    /**
     * Data-table key under which doServiceAction stores the fetched entity for createResultPanel
     * to read.
     */
    public static final String SLECTED_QUESTIONNAIRE_ENTITY = "QUESTIONING_ENTITY";

    /**
     * OPTIONS and START_DOWNLOAD_RESULT are step codes added alongside the numeric codes in
     * doSwitchSteps. SHOW_DELETED_QN_DATA_TYPE keys the show-deleted toggle in the options table.
     */
    private static final int OPTIONS = 98;
    private static final String SHOW_DELETED_QN_DATA_TYPE = "showDeletedQnData";
    private static final int START_DOWNLOAD_RESULT = 99;

    /**
     * Holds the show-deleted option as last chosen in showOptions.
     */
    private boolean loadAndShowDeletedQn = false;

    @Override
    protected void setDialogTitle(WizardDialog dialog) {
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminMenu.getString("questionnairemenu_download_name"));
    }

    /**
     * Resizes the dialog to 650x350 on every step, then dispatches. 0 is selection, 98 options, 99
     * the download and 3 to 5 the error steps; any other code becomes -1.
     */
    @Override
    protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
        dialog.setSize(new Dimension(650, 350));

        switch (nextStep) {

        case 0:
            nextStep = selectOutOfFileListService(dialog, data);
            break;
        case OPTIONS:
            nextStep = showOptions(dialog, data);
            break;
        case START_DOWNLOAD_RESULT:
            nextStep = downloadResults(dialog, data);
            break;
        case 3:
            nextStep = commError(dialog, data);
            break;
        case 4:
            nextStep = serviceFailedError(dialog, data);
            break;
        case 5:
            nextStep = dtdError(dialog, data);
            break;
        default:
            nextStep = -1;
            break;
        }

        return nextStep;
    }

    /**
     * Options step. The toggle starts with the value chosen in the last run of this action
     * instance. Cancel returns 1 and Back returns 0, the selection step. Otherwise the toggle
     * state is saved in the field, or left unchanged if the panel returned no model, and the
     * download step follows.
     */
    private int showOptions(WizardDialog dialog, Hashtable<String, Object> data) {
        String optionLabel = bundle.getString("result_download_show_deleted_option");

        dialog.setActualStep(2);
        dialog.setButtonState(true, false, true, true);

        WizardToggleButtonModel model =
                new WizardToggleButtonModel(optionLabel, "", loadAndShowDeletedQn);

        Hashtable<String, Object> exportOptions = new Hashtable<>();
        exportOptions.put(SHOW_DELETED_QN_DATA_TYPE, model);

        OptionsPanel optionsPanel = new OptionsPanel(exportOptions);

        dialog.setUserPanel(optionsPanel, optionsPanel);

        dialog.show();

        // pressed button 1: cancel, 3: previous
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            return 1;

        } else if (dialog.getPressedButton() == WizardDialog.BACK) {
            return 0;
        }

        // get settings
        exportOptions = (Hashtable) optionsPanel.getResult();
        model = (WizardToggleButtonModel) exportOptions.get(SHOW_DELETED_QN_DATA_TYPE);

        if (null != model)
            loadAndShowDeletedQn = model.isSelected();

        return START_DOWNLOAD_RESULT;
    }

    /**
     * Calls the inherited implementation directly, bypassing the override below.
     */
    private int downloadResults(WizardDialog dialog, Hashtable<String, Object> data) {
        return super.executeServiceAction(dialog, data);
    }

    /**
     * Returns the options step instead of running the service action. Any call to
     * executeServiceAction on this class therefore passes through showOptions first.
     */
    @Override
    protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        return OPTIONS;
    }

    /**
     * Expects the transfer object under "selectedQnnaireTo". An exception during fetch or panel
     * creation is first passed to ELFThrowableHandler, then logged. Remote service errors store
     * their details under SERVICE_ERROR_MSG and return 4, and other failures return 3. A null
     * entity returns 5, and success returns 2. The inner finally resets the cursor on every path.
     */
    @Override
    public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        QuestionnaireTransferObject qnnaireTO =
                (QuestionnaireTransferObject) data.get("selectedQnnaireTo");

        logger.debug("Downloading: " + qnnaireTO.getName() + " V: " + qnnaireTO.getVersion());

        // --start stopper
        long debugDuration = System.currentTimeMillis();

        QuestAdminApplication.setWaitCursor();

        QuestionnaireEntity questionnaireEntity = null;
        ServiceManager manager = null;
        InputStream in = null;
        try {
            try {
                questionnaireEntity =
                        new QuestServerBD(new LoginDataQuestAdminImpl())
                                .getQuestionnaire(qnnaireTO);

                data.put(SLECTED_QUESTIONNAIRE_ENTITY, questionnaireEntity);

                createResultPanel(dialog, data);

            } catch (Exception ex) {
                ELFThrowableHandler.checkForBaseException(ex);
                logger.error("", ex);

                // exception type 9004: error reported by the remote service
                if (ex instanceof CXNetException &&
                        ((CXNetException) ex).getExceptionType() == 9004)
                {
                    data.put("SERVICE_ERROR_MSG",
                            ((CXNetException) ex).getDetails());
                    return 4;
                } else {
                    return 3;
                }
            } finally {
                QuestAdminApplication.setStandardCursor();
            }

            if (null == questionnaireEntity) {
                return 5;
            }

            return 2;
        } finally {
            logger.debug("Finally clean up resources");
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception ioEx) {
                logger.error("Ignoring IOException", ioEx);
            }
            if (null != manager) {
                manager.close();
            }
            // Logs the milliseconds elapsed since the method started, only when debug logging is
            // on.
            if (logger.isDebugEnabled()) {
                logger.debug("Duration of download and unmarshalling: " + (System.currentTimeMillis() - debugDuration));
            }
        }
    }

    @Override
    protected String getServiceErrorMessagePropName() {
        return "result_download_service_error";
    }

    /**
     * Creating a ResultPanel from given data.
     * 
     * @param dialog
     *            WizardDialog
     * @param data
     *            Hashtable
     */
    protected void createResultPanel(WizardDialog dialog, Hashtable<String, Object> data) {
        ResultPanel resultPanel = null;
        try {
            QuestAdminApplication.setWaitCursor();

            QuestionnaireEntity questionnaireEntity = (QuestionnaireEntity) data.get(SLECTED_QUESTIONNAIRE_ENTITY);

            resultPanel = new ResultPanel(questionnaireEntity, loadAndShowDeletedQn);

            String tabTitle = questionnaireEntity.getName();
            tabTitle += CXResourceBundleEnumApp.QuestAdminI18N.getString("tabbedpane_online_suffix");
            uiPanel.addUIPanel(tabTitle, resultPanel);

            QuestAdminApplication.setStandardCursor();
        } catch (UncheckedException me) {
            throw me;
        } catch (Exception ex) {
            QuestAdminApplication.setStandardCursor();

            CXExceptionHandler.handleException(ex);

            if (null != resultPanel) {
                resultPanel.close();
            }
        }
    }

    /**
     * Extracts the questioning from the given zip file.
     * 
     * @param tmpZipFile
     *            the zip file
     * 
     * @return the extracted questioning, or null if extraction fails
     */
    protected Questioning extractQuestioning(File tmpZipFile) {
        // Any exception while opening or extracting is logged and the method returns null. The
        // finally block closes the model on every path, and the model is still null there if its
        // constructor threw.
        MQuestFileModel model = null;

        try {
            model = new MQuestFileModel(tmpZipFile);

            return model.extractQuestioning();
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            MQuestFileModel.closeQuietly(model);
        }

        return null;
    }
}
