package de.dalvorio.mQuest.questEditor;

import java.util.Hashtable;

/**
 * Callback interface used to update the question navigation tree.
 * 
 */
public interface IRefreshQuestionNavigationTree
{
  
  /**
   * Updates the content of the question navigation tree with regard 
   * to the selected tree node only.
   * 
   */
  public void updateSelectedNode();

  /**
   * Updates the entire content of the question navigation tree.
   */
  public void updateAllNodes();

  /**
   * Re-indexes the entire content of the question navigation tree.
   * 
   * @param questionnaireIDPositionMap Map containing the current assignment between IDs and positions. 
   */
  public void reindex( Hashtable questionnaireIDPositionMap);

  /**
   * Sets a new active language.
   * 
   * @param newLang  the language that will be set for displaying texts
   */
  public void setNewLanguage( String newLang);
}
