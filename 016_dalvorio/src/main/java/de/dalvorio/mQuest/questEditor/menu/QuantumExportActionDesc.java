/*
 * Menu action for the quantum export: the constructor labels it from the menu and image bundles,
 * and perform hands the click to the attached editor panel's export handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class QuantumExportActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public QuantumExportActionDesc()
  {
    super();
    
    setImage(imagesBundle.getString("quantumExportList"));
    setTooltip(menuBundle.getString("quantumExport_tooltip"));
    setName(menuBundle.getString("quantumExport"));
    setShortcut(menuBundle.getString("quantumExport_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("quantumExport_mnemonic"));
    setType(1);
  }
  
  
  @Override
  public void perform()
  {
    // Returns quietly when no panel is attached; only an EditorUIPanel receives the call, and any
    // other panel type is ignored.
    if (this.getUIPanel() == null)
      return;
    
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_quantumExport();
    }
  }
  
  
}
