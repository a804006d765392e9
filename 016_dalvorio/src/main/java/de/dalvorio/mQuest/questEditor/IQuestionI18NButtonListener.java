package de.dalvorio.mQuest.questEditor;

/**
 * Callback interface used to handle I18N button actions with regard to the current question.
 * 
 */
public interface IQuestionI18NButtonListener
{
  public void openImapDialog();

  /**
   * Called to refresh the buttons' state for the current question.
   */
  public void updateButtons();
}
