/*
 * Menu entry that runs an SMSInviteAction. Its image, tooltip, name, shortcut and mnemonic come
 * from the image and admin menu bundles under the providingmenu_SMS keys. It relies on the
 * implicit superclass constructor call and is type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.SMSInviteAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class SMSInviteActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public SMSInviteActionDesc()
  {
	setImage(imagesBundle.getString("sendSMS"));
    setTooltip( bundle.getString( "providingmenu_SMS_tooltip" ) );
    setName( bundle.getString( "providingmenu_SMS_name" ) );
    setShortcut( bundle.getString( "providingmenu_SMS_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "providingmenu_SMS_mnemonic" ) );
    setType( 1 );
  }


  /**
   * Each call builds a new invite action and runs it, without using the attached panel.
   */
  public void perform()
  {
    SMSInviteAction action = new SMSInviteAction();
    action.doAction();
  }
}
