/*
 * Menu entry labelled from the admin menu bundle, with no image, marked type 0. Its perform body
 * is empty, so the entry provides texts only.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class PublicServerActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;


  public PublicServerActionDesc()
  {
    super();
    setTooltip( bundle.getString( "mymquestmenu_tooltip" ) );
    setName( bundle.getString( "mymquestmenu_name" ) );
    setShortcut( bundle.getString( "mymquestmenu_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "mymquestmenu_mnemonic" ) );
    setType( 0 );
  }


  /**
   * Intentionally left empty: invoking this entry starts no action.
   */
  public void perform()
  {
  }
}
