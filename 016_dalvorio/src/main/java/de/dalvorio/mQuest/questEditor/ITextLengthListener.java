/*
 * Callback that reports a text length as an int on request.
 */
package de.dalvorio.mQuest.questEditor;

public interface ITextLengthListener
{
  public int getTextLength();
}
