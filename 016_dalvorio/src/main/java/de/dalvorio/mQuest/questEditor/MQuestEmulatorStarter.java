/*
 * Starts the ME4SE MIDlet emulator on the questionnaire held in an MQFModel. startMQuest builds a
 * QuestioningWrapper and, if an emulator is already running, asks whether to close it. It then
 * sets the system properties read by the client and, in quick-test mode, resolves the question to
 * start at. Next it writes the questionnaire into a temporary record store and hands the arguments
 * to MIDletRunner.main. The quick-test helpers read the qningWrapper field, so they only work
 * after startMQuest has set it. Any failure is logged and rethrown as an MQuestCoreException with
 * the EMULATOR_START code.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModel2IQuestionnaireEntityWrapperAdapter;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.util.TempRMSHelper;

import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.midlet.ApplicationManager;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.me4se.MIDletRunner;
import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * Handles the starting of the emulator from the QuestEditor.
 */

public class MQuestEmulatorStarter {
    
    /**
     * Default emulator height, passed as the -height argument when the emulatorHeight system
     * property is not set.
     */
    private static final String DEFAULT_HEIGHT = "269";
    /**
     * Default emulator width, passed as the -width argument when the emulatorWidth system property
     * is not set.
     */
    private static final String DEFAULT_WIDTH = "237";
    private static final Logger LOGGER = Logger.getLogger(MQuestEmulatorStarter.class);
    private static final ICXResourceBundleEnum BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
    private MQFModel model;
    /**
     * Built anew by each startMQuest call and read by the quick-test helpers to resolve element
     * ids.
     */
    private QuestioningWrapper qningWrapper;

    public MQuestEmulatorStarter(MQFModel model) {
        this.model = model;
    }

    public void startMQuest(Object selectedTreeObject, boolean quickTestMode) throws MQuestCoreException {
        // The wrapper is rebuilt on every start, so quick-test lookups see the model's current
        // questioning.
        qningWrapper = new QuestioningWrapper(model.getQuestioning());
        try {
            // If the user refuses to close the running emulator, the call ends quietly: no
            // exception and no property changes.
            if (!prepareStartMQuest())
                return;
            
            // The directory postfix is set first, and the resulting RMS directory is then
            // published as rms.home for the emulator.
            RMSHelper.setRMSDirPostfix(MQuestVersionInfo.applFullVersionID);
            System.setProperty("rms.home", RMSHelper.getRMSDir().getAbsolutePath());
            System.setProperty("mQuestEnv", String.valueOf(2));
            System.setProperty("QuestEditor", "true");
            System.setProperty("mQuestTmpStart", "true");
            // Cleared on every start so that an id left from an earlier quick test does not carry
            // over into a normal start; only setQuickTestSystemProperty fills it again.
            System.setProperty("quickTestQuestionId", "");

            // Either size can be overridden through the emulatorHeight and emulatorWidth system
            // properties; otherwise the window is 237 wide and 269 high.
            String emulatorHeight = System.getProperty("emulatorHeight", DEFAULT_HEIGHT);
            String emulatorWidth = System.getProperty("emulatorWidth", DEFAULT_WIDTH);
            
            boolean shouldStartMQuest = true;
            // shouldStartMQuest becomes false when no start question is found or the loop dialog
            // is cancelled, and then nothing is started and no error is thrown.
            if (quickTestMode) {
                shouldStartMQuest = setQuickTestSystemProperty(selectedTreeObject);
            }
            if (shouldStartMQuest) {
                // write Questionnaire to RMS
                if (!createTmpRMS())
                    throw new IOException("Creating new tmp rms failed");
                
                int defaultButtonCount = 3;
                // The emulator button count comes from the QuestCore bundle key
                // QuestEditorEmulatorButtonsCount, falling back to 3.
                int buttonCount = CXResourceBundleEnumCore.QuestCore.getBundle().getIntOrDefaultWithoutException("QuestEditorEmulatorButtonsCount", defaultButtonCount);
                
                // pass arguments to emulator
                String[] args = {"de.dalvorio.mQuest.me.MQuest", "-noclose", "false",
                        "-fontsize", "12",
                        "-width", emulatorWidth,
                        "-height", emulatorHeight,
                        "-moveable", "true",
                        "-buttons", String.valueOf(buttonCount)};
                // start emulator
                MIDletRunner.main(args);
            }
        } catch (Exception ex) {
            // This also catches the IOException thrown when the temporary RMS cannot be written,
            // so every start failure reaches the caller as an MQuestCoreException.
            LOGGER.error("Error starting mQuest client emulator from QuestEditor", ex);
            throw new MQuestCoreException(ex, MQuestErrorCodes.EMULATOR_START);
        }
    }
    
    private boolean prepareStartMQuest() {
        // Yes exits the running application through ApplicationManager and lets the new start go
        // ahead; any other answer returns false and cancels it.
        if (MIDletRunner.isManagerActive()) {
            int decision = JOptionPane.showConfirmDialog(QuestApplication.getQuestAppFrame(),
                    BUNDLE.getString("emulator_already_started"),
                    BUNDLE.getString("Warning"),
                    JOptionPane.YES_NO_OPTION);
            if (decision == JOptionPane.YES_OPTION) {
                ApplicationManager.manager.doExit(true);
            } else {
                return false;
            }
        }
        return true;
    }
    
    private boolean createTmpRMS() {
        // The wait cursor is always restored before returning, also on failure.
        QuestEditorApplication.setWaitCursor();
        // Initialize MQuestConfig - needed for not read valuable keys and values
        MQuestConfiguration.initializeConfig(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
        if (!RMSHelper.createTmpRMSDir(false)) {
            QuestEditorApplication.setStandardCursor();
            return false;
        }
        // The file-based record store is pointed at the new temporary directory before anything is
        // written, so the questionnaire lands where rms.home points.
        RecordStoreImpl_file.rmsDir = RMSHelper.getRMSDir();
        FileInputStream fin = null;
        try {
            IQuestionnaireEntityWrapper adapter = new MQFModel2IQuestionnaireEntityWrapperAdapter(model);
            // write QuestionnaireEntity to tmp RMS
            return TempRMSHelper.writeQuestionnaireEntity2TempRMS(adapter);
        } catch (Exception ex) {
            // Any failure while adapting or writing the model is logged with the path of the
            // model's store file and reported as false, which startMQuest turns into an
            // IOException.
            LOGGER.error("Error reading mQuest file: " + model.getStore().getAbsolutePath(), ex);
            return false;
        } finally {
            IOUtils.closeQuietly(fin);
            QuestEditorApplication.setStandardCursor();
        }
    }
    
    /**
     * Returns true only when quickTestQuestionId was set. With no start question it shows an error
     * dialog; when the loop dialog is cancelled it returns false without a message.
     */
    private boolean setQuickTestSystemProperty(Object selectedTreeObject) {
        QuestionnaireElement quickTestQn4Selection = getQuickTestQuestion4CurrentSelection(selectedTreeObject);
        if (quickTestQn4Selection != null) {
            Integer externalQnId = getRawQuestionId4Question(quickTestQn4Selection);
            if (externalQnId != null) {
                System.setProperty("quickTestQuestionId", String.valueOf(externalQnId));
                return true;
            }
        } else {
            JOptionPane.showMessageDialog(QuestEditorApplication.getQuestAppFrame(), BUNDLE.getString("quick_test_selection_is_last_element")
                    , BUNDLE.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }
    
    /**
     * Starting at the selected element, this follows nextelement links through the element table
     * while the element is a type 2 element without the chapteroverview flag. For example, a plain
     * chapter whose next element is a question returns that question, while a chapteroverview
     * chapter is returned as it is. If a link chain ends, the result is null.
     */
    private QuestionnaireElement getQuickTestQuestion4CurrentSelection(Object selectedTreeObject) {
        QuestionnaireElement questionnaireElement = new QuestionnaireElement(selectedTreeObject);
        // skip chapters that are not a chapteroverview
        while (questionnaireElement != null && questionnaireElement.getType() == 2
                && !questionnaireElement.isChapteroverview()) {
            if (questionnaireElement.hasNextelement()) {
                int nextelement = questionnaireElement.getNextelement();
                questionnaireElement = qningWrapper.getElementHashtable().get(nextelement);
            } else {
                questionnaireElement = null;
            }
        }
        return questionnaireElement;
    }
    
    /**
     * For an element inside a chapter that has loops, the user picks a loop. Its zero-based index
     * is turned into a one-based loop number for IdFactory, so picking the second loop calls
     * getRawLoopId(2, id). Cancelling yields null; without such a chapter the element's own id is
     * used.
     */
    private Integer getRawQuestionId4Question(QuestionnaireElement quickTestQn4Selection) {
        Integer questionId = null;
        Chapter parentChapterThatHasLoops = quickTestQn4Selection.getParentChapterThatHasLoops(qningWrapper.getElementHashtable());
        if (parentChapterThatHasLoops != null) {
            SelectLoopPanel selectLoopPanel = new SelectLoopPanel(parentChapterThatHasLoops, qningWrapper);
            int selectedOption = JOptionPane.showConfirmDialog(QuestEditorApplication.getQuestAppFrame(), selectLoopPanel,
                    BUNDLE.getString("quick_test_select_loop_dialog_title"), JOptionPane.OK_CANCEL_OPTION);
            if (selectedOption == JOptionPane.OK_OPTION) {
                int selectedLoopIndex = selectLoopPanel.getSelectedIndex();
                questionId = IdFactory.getRawLoopId(selectedLoopIndex + 1, quickTestQn4Selection.getId());
            }
        } else {
            questionId = quickTestQn4Selection.getId();
        }
        return questionId;
    }

}
