/*
 * Menu entry that runs a ProvidingRemoveAction. Its image comes from the image bundle, and its
 * tooltip, name, shortcut and mnemonic come from the admin menu bundle under the
 * questionnairemenu_remove_providing keys. It is marked type 1, and perform only builds the action
 * and starts it.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.ProvidingRemoveAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ProvidingRemoveActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ProvidingRemoveActionDesc ()
  {
	super();
	  setImage(imagesBundle.getString("removeProviding"));
    setTooltip(bundle.getString("questionnairemenu_remove_providing_tooltip"));
    setName(bundle.getString("questionnairemenu_remove_providing_name"));
    setShortcut(bundle.getString("questionnairemenu_remove_providing_shortcut"));
    setMnemonic(bundle.getBundle().getChar("questionnairemenu_remove_providing_mnemonic"));
    setType(1);
  }

  /**
   * A fresh action is created on each call and run at once, so no state is kept between calls.
   */
  public void perform()
  {
    ProvidingRemoveAction action = new ProvidingRemoveAction();
    action.doAction();
  }
}
