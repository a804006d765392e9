package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

/**
 * Menu entry of type 0 with texts from the admin menu bundle under the resultmenu keys. Its
 * perform does no work.
 */
public class ResultActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;


  public ResultActionDesc()
  {
    super();
    setTooltip( bundle.getString( "resultmenu_tooltip" ) );
    setName( bundle.getString( "resultmenu_name" ) );
    setShortcut( bundle.getString( "resultmenu_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "resultmenu_mnemonic" ) );
    setType( 0 );
  }


  /**
   * Returns when no panel is attached; otherwise the method likewise ends without doing anything.
   */
  public void perform()
  {
    if( getUIPanel() == null )
      return;
  }
}
