/*
 * Menu action labelled from the menu bundle's sprachen keys, with the languages icon from the
 * image bundle; perform forwards the click to menuAction_sprachen on the attached editor panel.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class SprachenActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public SprachenActionDesc()
  {
    super();
    
    setImage(imagesBundle.getString("languages"));
    setTooltip(menuBundle.getString("sprachen_tooltip"));
    setName(menuBundle.getString("sprachen"));
    setShortcut(menuBundle.getString("sprachen_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("sprachen_mnemonic"));
    setType(1);
  }
  
  
  @Override
  public void perform()
  {
    // A null panel ends perform at once, and a panel that is not an EditorUIPanel passes the check
    // below untouched.
    if (this.getUIPanel() == null)
      return;
    
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_sprachen();
    }
  }
  

}
