/*
 * Menu entry that runs a QuotaManageAction. It sets an image, tooltip, name and mnemonic from the
 * bundles but no shortcut, and it is type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.QuotaManageAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class QuotaManageActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public QuotaManageActionDesc()
  {
	super();
	setImage(imagesBundle.getString("quotas"));
    setTooltip( bundle.getString( "quote_manage_tooltip" ) );
    setName( bundle.getString( "quote_manage_name" ) );
    setMnemonic( bundle.getBundle().getChar( "quote_manage_mnemonic" ) );
    setType( 1 );
  }

  /**
   * Each call creates its own action and runs it, without consulting the attached panel.
   */
  public void perform()
  {
    QuotaManageAction action = new QuotaManageAction();
    action.doAction();
  }
}
