/*
 * Menu entry that runs a ProvidingQnnaireAction. The constructor reads its image, tooltip, name,
 * shortcut and mnemonic by fixed keys from the admin menu and image bundles and sets type 1.
 * perform holds no state of its own and simply hands control to the action.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.ProvidingQnnaireAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ProvidingQnnaireActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ProvidingQnnaireActionDesc()
  {
	super();
	  setImage(imagesBundle.getString("provideQnnaire"));
    setTooltip(bundle.getString("providingmenu_provide_tooltip"));
    setName(bundle.getString("providingmenu_provide_name"));
    setShortcut(bundle.getString("providingmenu_provide_shortcut"));
    setMnemonic(bundle.getBundle().getChar("providingmenu_provide_mnemonic"));
    setType(1);
  }

  /**
   * A new action is built on every call, so nothing carries over from one invocation to the next.
   */
  public void perform()
  {
    ProvidingQnnaireAction action = new ProvidingQnnaireAction();
    action.doAction();
  }
}
