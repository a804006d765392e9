/*
 * Menu action labelled from the menu bundle's spezialantworten keys, with the additionalAnswers
 * icon from the image bundle; perform forwards the click to menuAction_spezialantworten on the
 * attached editor panel.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class SpezialantwortenActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public SpezialantwortenActionDesc()
  {
    super();
    
    setImage(imagesBundle.getString("additionalAnswers"));
    setTooltip(menuBundle.getString("spezialantworten_tooltip"));
    setName(menuBundle.getString("spezialantworten"));
    setShortcut(menuBundle.getString("spezialantworten_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("spezialantworten_mnemonic"));
    setType(1);
  }
  

  @Override
  public void perform()
  {
    // Without a panel, or with a panel that is not an EditorUIPanel, the click has no effect.
    if (this.getUIPanel() == null)
      return;
    
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_spezialantworten();
    }
  }

}
