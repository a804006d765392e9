/*
 * Menu entry that runs a QuestionnaireRemoveAction. Its image, tooltip, name, shortcut and
 * mnemonic are looked up by questionnairemenu_remove keys in the image and admin menu bundles, and
 * the entry is type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.QuestionnaireRemoveAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class QuestionnaireRemoveActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public QuestionnaireRemoveActionDesc ()
  {
	super();
	  setImage(imagesBundle.getString("removeQuestioning"));
    setTooltip(bundle.getString("questionnairemenu_remove_tooltip"));
    setName(bundle.getString("questionnairemenu_remove_name"));
    setShortcut(bundle.getString("questionnairemenu_remove_shortcut"));
    setMnemonic(bundle.getBundle().getChar("questionnairemenu_remove_mnemonic"));
    setType(1);
  }

  /**
   * A new action is built per call and started at once, so repeated invocations are independent.
   */
  public void perform()
  {
    QuestionnaireRemoveAction action = new QuestionnaireRemoveAction();
    action.doAction();
  }
}
