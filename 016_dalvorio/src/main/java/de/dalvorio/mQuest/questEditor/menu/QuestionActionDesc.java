/*
 * Menu entry with only a name and mnemonic from the menu bundle and type 0, unlike the type 1
 * actions beside it; perform is empty, so selecting it runs nothing itself.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

public class QuestionActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp i18nMenuBundle = CXResourceBundleEnumApp.menuI18N;
  
  
  public QuestionActionDesc()
  {
    super();
    
    setName(i18nMenuBundle.getString("question"));
    setMnemonic(i18nMenuBundle.getBundle().getChar("question_mnemonic"));
    setType(0);
 
  }
  
  @Override
  public void perform()
  {
    // nothing to do
  }
  
}
