package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;

/**
 * Callback interface allowing to update the enabled state of the input 
 * fields of a chapter properties panel from the outside.
 * 
 */
public interface IUpdateChapterPropertiesPanel
{
  /**
   * Updates the enable state of the Component placed inside the provided panel.
   * 
   * @param panel                 Panel whose inside placed Component is in the focus.
   * @param selectedChapter       Chapter whose corresponding data is displayed.
   */
  public void updateEnableStateExternally( IUpdateChapterPropertiesPanel panel, Chapter selectedChapter);
}
