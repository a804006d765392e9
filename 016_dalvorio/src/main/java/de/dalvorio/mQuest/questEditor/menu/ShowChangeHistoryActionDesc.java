/*
 * Menu action that opens the change history: it takes its name, tooltip, shortcut and mnemonic
 * from the menu bundle and its icon from the image bundle, and perform routes the click to the
 * editor panel's change-history handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class ShowChangeHistoryActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public ShowChangeHistoryActionDesc()
  {
    super();
    
    setName(menuBundle.getString("show_change_history"));
    setImage(imagesBundle.getString("show_change_history"));
    setTooltip(menuBundle.getString("show_change_history_tooltip"));
    setShortcut(menuBundle.getString("show_change_history_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("show_change_history_mnemonic"));
    setType(1);
  }
  
  
  @Override
  public void perform()
  {
    // Nothing happens without an attached panel, and panels that are not EditorUIPanel are
    // ignored.
    if (this.getUIPanel() == null)
      return;
    
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_changeHistory();
    }
  }
  

}
