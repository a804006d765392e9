/*
 * Menu action that pastes a question in the editor: the constructor fills tooltip, name, icon,
 * shortcut and mnemonic from three resource bundles, and perform forwards the click to the
 * attached panel's paste handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class PasteQuestionActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp bundleQE = CXResourceBundleEnumApp.questEditorI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public PasteQuestionActionDesc()
  {
    super();
    
    setTooltip(bundleQE.getString("main_nav_but_paste"));
    setName(menuBundle.getString("paste_question"));
    setImage(imagesBundle.getString("paste"));
    setShortcut(menuBundle.getString("paste_question_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("paste_question_mnemonic"));
    setType(1);
    
  }
  

  @Override
  public void perform()
  {
    // With no panel attached the action does nothing, and the check below also skips a panel of
    // any type other than EditorUIPanel.
    if (this.getUIPanel() == null)
      return;
    
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_pasteQuestion();
    }
  }

}
