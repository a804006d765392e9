package de.dalvorio.mQuest.me.custom;

import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;

/**
 * Supplies titles, labels and content for the questionnaire GUI.
 */
public interface MQuestGUIModuleInterface
{

    /**
     * @param questionnaire the questionnaire for which the title should be returned
     * @return the title to be shown in the title bar of the questionnaire dialog
     */
    String getQningTitle(IQuestionnaire questionnaire);

    /**
     * @return the title to be shown in the title bar of the questionnaire selection
     *   dialog
     */
    String getStartScreenTitle();

    /**
     * @return the content to be shown as information text in the questionnaire
     *   selection dialog
     */
    Object getStartScreenContent();

    /**
     * @return the label of the cancel interview command
     */
    String getCancelInterviewCmdLabel();
}
