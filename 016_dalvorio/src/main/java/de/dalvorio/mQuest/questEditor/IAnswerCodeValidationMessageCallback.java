/*
 * Callback applying info visibility from one answer-code-equals-index flag.
 */
package de.dalvorio.mQuest.questEditor;

public interface IAnswerCodeValidationMessageCallback
{
  public void applyAnswerCodeVsIndexInfoVisibility( boolean providedAnswerCodeEqlIndex);
}
