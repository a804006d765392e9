/*
 * Menu action that removes a question: the tooltip comes from the question-editor bundle, the
 * name, shortcut and mnemonic from the menu bundle and the icon from the image bundle, and perform
 * passes the click to the editor panel's remove handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class RemoveQuestionActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
  CXResourceBundleEnumApp bundleQE = CXResourceBundleEnumApp.questEditorI18N;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  public RemoveQuestionActionDesc()
  {
    super();
    
    setTooltip(bundleQE.getString("main_nav_but_remove"));
    setName(menuBundle.getString("remove_question"));
    setImage(imagesBundle.getString("deleteQuestion"));
    setShortcut(menuBundle.getString("remove_question_shortcut"));
    setMnemonic(menuBundle.getBundle().getChar("remove_question_mnemonic"));
    setType(1);
    
  }
  
  @Override
  public void perform()
  {
    // A missing panel, or one that is not an EditorUIPanel, makes the action a no-op.
    if (this.getUIPanel() == null)
      return;
    
    if (this.getUIPanel() instanceof EditorUIPanel)
    {
      ((EditorUIPanel)this.getUIPanel()).menuAction_removeQuestion();
    }
  }

}
