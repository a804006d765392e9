/*
 * Lets the user choose another questionnaire language in a dialog. When the choice differs from
 * the current language, the code fetches the current survey element and the questionnaire again in
 * that language through IQuestioningBD. It then hands both to the controller and has it rebuild
 * the questionnaire panel. All work happens in beforeExecuteGUISafe.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.se.LangSwitchDialog;
import de.dalvorio.mQuest.se.QuestClientController;

import javax.swing.JFrame;

public class SwitchLanguageCommando extends InterviewCommandos {

    private IQuestionnaire questionnaire;

    private JFrame parentFrame;

    private IQuestioningBD qningBD;

    /**
     * Identifies the questioning for both backend calls.
     */
    private long qningId;

    public SwitchLanguageCommando(JFrame frame, IQuestionnaire questionnaire, QuestClientController controller,
        IQuestioningBD qningBD, long qningId) {
        super(controller);
        this.questionnaire = questionnaire;
        this.parentFrame = frame;
        this.qningBD = qningBD;
        this.qningId = qningId;
    }

    public void execute() {
        // nothing
    }

    public void beforeExecuteGUISafe() {
        String curLang = questionnaire.getCurrentLanguage();
        LangSwitchDialog langDialog = LangSwitchDialog.getInstance(questionnaire.getLanguages(), curLang, parentFrame);
        langDialog.setVisible(true);
        // An unchanged selection ends the command with no backend call and no controller update;
        // equals is called on the selection, so it is expected to be non-null.
        String newLang = langDialog.getSelectedLanguage();
        if (!newLang.equals(curLang)) {
            ISurveyElement question = null;
            // If either call throws, the error is handed to the controller, and the controller
            // still gets the question below, null if refreshSurveyElement failed.
            try {
                question = qningBD.refreshSurveyElement(newLang, controller.getResponse(), qningId);
                // Replacing the field means the next run reads its current language from the
                // reloaded questionnaire.
                questionnaire = qningBD.getQuestionnaire(qningId);
            }
            catch (MQuestBusinessException e) {
                controller.handleError(e, true);
            }
            controller.setQuestion(question);
            controller.setQuestionnaire(questionnaire);
            // Called after both setters, so the panel is rebuilt from the new question and
            // questionnaire.
            controller.initQnOnPanel();

        }
    }

    public void afterExecuteGUISafe() {
        // nothing

    }

}
