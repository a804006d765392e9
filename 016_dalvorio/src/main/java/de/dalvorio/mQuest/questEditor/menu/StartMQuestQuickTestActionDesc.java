/*
 * Quick-test counterpart of StartMQuestActionDesc, with its own startMQuestQuickTest labels and
 * startEmulatorQuickTest icon; perform calls the same panel start handler but passes true.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * Starts mQuest in quick test mode.
 *
 */
public class StartMQuestQuickTestActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public StartMQuestQuickTestActionDesc()
  {
    super();
    
    setImage(imagesBundle.getString("startEmulatorQuickTest"));
    setTooltip(menuBundle.getString("startMQuestQuickTest_tooltip"));
    setName(menuBundle.getString("startMQuestQuickTest"));
    setShortcut(menuBundle.getString("startMQuestQuickTest_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("startMQuestQuickTest_mnemonic"));
    setType(1);
  }
  
  
  @Override
  public void perform()
  {
    // With no panel attached the action does nothing.
    if (this.getUIPanel() == null)
      return;
    
    // Only an EditorUIPanel is called; apart from labels and icon, the true argument is the one
    // difference from the normal start action, which passes false.
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_startMQuest(true);
    }
  }
}
