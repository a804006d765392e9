/*
 * Wizard that builds a PowerPoint report for a selected questionnaire from a pptx template and an
 * XML description file. After selection, executeServiceAction returns SELECT_TEMPLATE_FILE.
 * doSelectFile then walks from template to description to destination, storing each chosen File in
 * the wizard data and each path as a preference. The destination step returns EXPORT, and doExport
 * passes that to the superclass executeServiceAction. doServiceAction reads the three stored files
 * and runs ReportDataLogic, then PowerPointExporter, sharing one ReportCreationWarningProtocol
 * between them. Step codes this class does not handle go to the superclass doSwitchSteps.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questReport.PowerPointExporter;
import de.dalvorio.mQuest.questReport.SubReportWrapper;
import de.dalvorio.mQuest.questReport.reportDescrption.ReportDataLogic;
import de.dalvorio.mQuest.questReport.util.CXResourceBundleEnumReport;
import de.dalvorio.mQuest.questReport.util.ReportCreationWarningProtocol;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ReportCreatorAction extends AbstractQuestionnaireSelectAndDoAction {
    private static final Logger LOGGER = Logger.getLogger(ReportCreatorAction.class);

    private static final int SELECT_TEMPLATE_FILE = 11;

    private static final int SELECT_DESC_FILE = 12;

    private static final int SELECT_DEST_FILE = 13;

    private static final int EXPORT = 14;

    /**
     * Keys under which doSelectFile stores the chosen File objects in the wizard data;
     * doServiceAction reads them back with toString.
     */
    private static final String DEST_FILE_DATA_TYPE = "destFile";

    private static final String TEMPLATE_FILE_DATA_TYPE = "templatetFile";

    private static final String DESC_FILE_DATA_TYPE = "descFile";

    /**
     * Preference keys in appRepository that remember the last path used for each file, so it can
     * be offered as a default on a later run.
     */
    private static final String CURRENT_REPORT_DESCRIPTION = "reportDescFile";

    private static final String CURRENT_REPORT_TEMPLATE = "reportTemplateFile";

    private static final String CURRENT_REPORT_DESTINATION = "reportDestFile";

    CXResourceBundleEnumReport wizBundle = CXResourceBundleEnumReport.reportWizard;

    QuestAppRepository appRepository = new QuestAppRepository();

    /**
     * Maps the three buttons of the overwrite question: YES continues to the export, NO shows the
     * destination step again and CANCEL returns 1.
     */
    enum Overwrite {
        YES, NO, CANCEL
    };

    @Override
    @SuppressWarnings("unchecked")
    public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        // Stays 1 when the protocol reports an error or a CheckedException is handled; only the
        // finish-message branches replace it.
        int nextStep = 1;

        try {
            // If any of the three keys is missing, toString throws a NullPointerException. The
            // Throwable branch catches it and wraps it as a PowerPoint export exception.
            String descFile = (data.get(ReportCreatorAction.DESC_FILE_DATA_TYPE)).toString();
            String pptReport = (data.get(ReportCreatorAction.TEMPLATE_FILE_DATA_TYPE)).toString();
            String destFile = (data.get(ReportCreatorAction.DEST_FILE_DATA_TYPE)).toString();
            QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
            ReportCreationWarningProtocol wp = new ReportCreationWarningProtocol(descFile);

            // dataLogic
            ReportDataLogic dio = new ReportDataLogic(new LoginDataQuestAdminImpl());
            dio.setWarningProtocol(wp);
            dio.setDescFile(descFile);
            dio.setQuestionnaire(qnnaireTO);
            dio.unmarshalXML(true);
            List<SubReportWrapper> result = dio.getData();
            PowerPointExporter exp = new PowerPointExporter();
            exp.setWarningProtocol(wp);
            exp.addData(result);
            exp.setTemplate(pptReport);
            exp.setDestinationFile(destFile);
            exp.createReport();

            // Warnings are checked before errors, so a protocol holding both shows the warning
            // list and no error box. finishMessageType 0 goes with the list placed under
            // finishMessageDetail.
            if (wp.hasWarnings()) {
                data.put("finishMessage", (wizBundle.getString("ERRORS_OCCURRED")));
                data.put("finishMessageDetail", wp.getWarningList());
                data.put("finishMessageType", 0);
                nextStep = finishMessage(dialog, data);
            } else if (wp.hasError()) {
                String error = wp.getErrorText();
                JOptionPane.showMessageDialog(dialog, error, error, JOptionPane.ERROR_MESSAGE);
            } else {
                data.put("finishMessage", (wizBundle.getString("REPORTGENERATEDSUCCESSFULLY")));
                // On success the destination path is stored under successFile2Open, next to the
                // success text.
                data.put("successFile2Open", destFile);
                nextStep = finishMessage(dialog, data);
            }
        } catch (CheckedException e) {
            ELFThrowableHandler.checkForBaseException(e);
        } catch (UncheckedException e) {
            // UncheckedException is rethrown unchanged so it is not wrapped a second time by the
            // Throwable branch below.
            throw e;
        } catch (Throwable e) {
            LOGGER.error("Error occured during exporting the results to pptx", e);
            throw new UncheckedException(QuestAdminELFKeys.UNSIGNED_EXCEPTION_POWER_POINT_EXPORT, e, new Object[0]);
        }
        return nextStep;
    }

    private int doExport(WizardDialog dialog, Hashtable<String, Object> data) {
        return super.executeServiceAction(dialog, data);
    }

    @Override
    protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        // Bypasses the service call after questionnaire selection and starts the file steps.
        // doExport later reaches the real service through the superclass method.
        return ReportCreatorAction.SELECT_TEMPLATE_FILE;
    }

    @Override
    protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
        int stepAfterNextStep;

        switch (nextStep) {
            case ReportCreatorAction.SELECT_TEMPLATE_FILE: {
                stepAfterNextStep = this.doSelectFile(dialog, data, nextStep);
                break;
            }
            case ReportCreatorAction.SELECT_DESC_FILE: {
                stepAfterNextStep = this.doSelectFile(dialog, data, nextStep);
                break;
            }
            case ReportCreatorAction.SELECT_DEST_FILE: {
                stepAfterNextStep = this.doSelectFile(dialog, data, nextStep);
                break;
            }
            case ReportCreatorAction.EXPORT: {
                stepAfterNextStep = this.doExport(dialog, data);
                break;
            }
            default:
                stepAfterNextStep = super.doSwitchSteps(dialog, data, nextStep);
                break;
        }

        return stepAfterNextStep;
    }

    @Override
    protected void setDialogTitle(WizardDialog dialog) {
        dialog.setTitle(wizBundle.getString("GENERATE_REPORT"));
    }

    @Override
    protected String[] getSteps() {
        // The setActualStep values 2, 3 and 4 in doSelectFile line up with the second to fourth
        // labels here.
        return new String[] { wizBundle.getString("SELECT_QUESTIONNAIRE"), wizBundle.getString("SELECT_TEMPLATE"),
                wizBundle.getString("SELECT_DESC_FILE"), wizBundle.getString("SAVE_TO"), };
    }

    /**
     * Shows one file selection page for the given step and returns the next step code. The
     * template step goes back to 0 and on to SELECT_DESC_FILE. The description step goes back to
     * SELECT_TEMPLATE_FILE and on to SELECT_DEST_FILE. The destination step goes back to
     * SELECT_DESC_FILE and on to EXPORT. Any other step code leaves the defaults in place.
     */
    protected int doSelectFile(WizardDialog dialog, Hashtable<String, Object> data, int step) {
        dialog.setButtonState(true, true, false, true);
        FileFilter filter = null;
        String ext = "";
        String storage = "";
        String repEntry = "";
        int nextStep = step;
        int lastStep = 0;
        String label = "";
        int fileChooserType = 0;
        switch (step) {
            case ReportCreatorAction.SELECT_TEMPLATE_FILE:
                filter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.PPTX);
                ext = ".pptx";
                storage = ReportCreatorAction.TEMPLATE_FILE_DATA_TYPE;
                nextStep = ReportCreatorAction.SELECT_DESC_FILE;
                lastStep = 0;
                label = "Template";
                repEntry = ReportCreatorAction.CURRENT_REPORT_TEMPLATE;
                dialog.setActualStep(2);
                break;
            case ReportCreatorAction.SELECT_DESC_FILE:
                filter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.XML);
                ext = ".xml";
                storage = ReportCreatorAction.DESC_FILE_DATA_TYPE;
                repEntry = ReportCreatorAction.CURRENT_REPORT_DESCRIPTION;
                nextStep = ReportCreatorAction.SELECT_DEST_FILE;
                lastStep = ReportCreatorAction.SELECT_TEMPLATE_FILE;
                label = "Description";
                dialog.setActualStep(3);
                break;
            // The destination step alone sets fileChooserType to 1 and swaps the second and third
            // button flags relative to the first call in this method.
            case ReportCreatorAction.SELECT_DEST_FILE:
                filter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.PPTX);
                ext = ".pptx";
                storage = ReportCreatorAction.DEST_FILE_DATA_TYPE;
                label = bundle.getString("export_DestFile_Label");
                lastStep = ReportCreatorAction.SELECT_DESC_FILE;
                dialog.setActualStep(4);
                dialog.setButtonState(true, false, true, true);
                repEntry = ReportCreatorAction.CURRENT_REPORT_DESTINATION;
                fileChooserType = 1;
                break;
            default:
                break;
        }

        FileSelectPanel fileSelectPanel = new FileSelectPanel(label, fileChooserType, dialog);
        fileSelectPanel.setAcceptAllFileFilterUsed(false);
        fileSelectPanel.setFileFilter(filter);
        String path = "";
        // A file already chosen during this run takes precedence over the remembered preference;
        // with neither, the field starts empty.
        if (data.get(storage) != null) {
            path = data.get(storage).toString();
        } else if (appRepository.retrievePreference(repEntry) != null) {
            path = (appRepository.retrievePreference(repEntry));
        }

        fileSelectPanel.setDefault(path);
        fileSelectPanel.setSelectedFileName(path);

        dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
        dialog.setVisible(true);

        int button = dialog.getPressedButton();

        // cancel
        if (button == 3) {
            return lastStep;
        }
        // x (close)
        if (button == 1) {
            return 1;
        }
        String selectedFileName = (String) dialog.getResult();

        // A null or empty name, or one that is exactly the extension (such as ".pptx"), keeps the
        // wizard on the same step.
        if (null != selectedFileName && selectedFileName.length() >= 1 && !selectedFileName.equals(ext)) {
            if (step == ReportCreatorAction.SELECT_DEST_FILE) {
                // A name without the pptx type gets the extension appended, so "report" becomes
                // "report.pptx".
                if (!MQuestFileFilter.isType(selectedFileName, MQuestFileFilter.MQuestFileFilterTypes.PPTX)) {
                    selectedFileName = selectedFileName + ".pptx";
                }
                File destFile = new File(selectedFileName);
                // The preference and the data entry are written before the overwrite question.
                // After a NO answer the page is shown again with this path preset.
                appRepository.storePreference(repEntry, destFile.getAbsolutePath());
                data.put(storage, destFile);
                if (destFile.exists()) {
                    Overwrite overwrite = showOverwriteConfirm(dialog, destFile);
                    if (overwrite == Overwrite.NO) {
                        return ReportCreatorAction.SELECT_DEST_FILE;
                    } else if (overwrite == Overwrite.CANCEL) {
                        return 1;
                    }
                    // The export starts only when the inherited check reports that the file can be
                    // written and deleted; otherwise the destination page is shown again.
                    if (checkCanWriteFileAndDeleteFile(dialog, destFile)) {
                        return ReportCreatorAction.EXPORT;
                    } else {
                        return ReportCreatorAction.SELECT_DEST_FILE;
                    }
                } else {
                    return ReportCreatorAction.EXPORT;
                }
            }
            File selectedFile = new File(selectedFileName);
            // The file is stored even when it does not exist, so a repeated page shows that name
            // again. The preference is updated only for a file that exists.
            data.put(storage, selectedFile);

            if (!selectedFile.exists()) {
                JOptionPane.showMessageDialog(dialog, bundle.getString("File_does_not_exist"),
                    bundle.getString("error"), JOptionPane.ERROR_MESSAGE);

                return step;
            }
            appRepository.storePreference(repEntry, selectedFileName);
            return nextStep;
        }

        return step;
    }

    /**
     * Asks the user whether an existing destination file should be overwritten.
     */
    private Overwrite showOverwriteConfirm(WizardDialog dialog, File file) {
        String options = bundle.getString("export_dest_file_exists", file.getName()) + "\n"
                + bundle.getString("export_dest_file_already_exists_options");
        // Answer 0 means YES and 1 means NO. Cancel (2) and closing the box (-1) both map to
        // CANCEL.
        int i = JOptionPane.showConfirmDialog(dialog, options, bundle.getString("warning"), JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);

        if (0 == i) {
            LOGGER.debug("User has accepted to overwrite file");
            return Overwrite.YES;
        } else if (1 == i) {
            LOGGER.debug("User has NOT accepted to overwrite file");
            return Overwrite.NO;
        } else {
            LOGGER.debug("User has aborted");
            return Overwrite.CANCEL;
        }
    }
}
