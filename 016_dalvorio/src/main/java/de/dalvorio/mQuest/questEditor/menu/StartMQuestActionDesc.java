/*
 * Menu action that starts mQuest from the editor: its labels and the startEmulator icon come from
 * the menu and image bundles, and perform calls the panel's start handler with false.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class StartMQuestActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public StartMQuestActionDesc()
  {
    super();
    
    setImage(imagesBundle.getString("startEmulator"));
    setTooltip(menuBundle.getString("startMQuest_tooltip"));
    setName(menuBundle.getString("startMQuest"));
    setShortcut(menuBundle.getString("startMQuest_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("startMQuest_mnemonic"));
    setType(1);
  }
  
  
  @Override
  public void perform()
  {
    if (this.getUIPanel() == null)
      return;
    
    // The false flag is what separates this action from StartMQuestQuickTestActionDesc, which
    // calls the same handler with true; other panel types are ignored.
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_startMQuest(false);
    }
  }
  
  
}
