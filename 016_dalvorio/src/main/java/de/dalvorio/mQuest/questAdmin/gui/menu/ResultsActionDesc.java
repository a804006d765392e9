/*
 * Menu entry of type 0 labelled from the admin menu bundle under the resultsmenu keys. Its perform
 * has no effect.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ResultsActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;


  public ResultsActionDesc()
  {
    super();
    setTooltip( bundle.getString( "resultsmenu_tooltip" ) );
    setName( bundle.getString( "resultsmenu_name" ) );
    setShortcut( bundle.getString( "resultsmenu_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "resultsmenu_mnemonic" ) );
    setType( 0 );
  }


  /**
   * The null check returns early, but with a panel present the method also does nothing further.
   */
  public void perform()
  {
    if( getUIPanel() == null )
      return;
  }
}
