/*
 * Callback offering add, delete and play actions for answer attachments.
 */
package de.dalvorio.mQuest.questEditor;

public interface IAnswerPanelCallback
{
 public void addAnswerAttachmentActionPerformed();

 public void deleteAnswerAttachmentActionPerformed();

 public void playAnswerAttachmentActionPerformed();
}
