/*
 * Menu entry of type 0 whose texts come from the admin menu bundle under the questionnairemenu
 * keys. Its perform does no work.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class QuestionnaireActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;


  public QuestionnaireActionDesc()
  {
    super();
    setTooltip( bundle.getString( "questionnairemenu_tooltip" ) );
    setName( bundle.getString( "questionnairemenu_name" ) );
    setShortcut( bundle.getString( "questionnairemenu_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "questionnairemenu_mnemonic" ) );
    setType( 0 );
  }


  /**
   * Returns early when no UI panel is attached. When one is attached, the method does nothing
   * further either.
   */
  public void perform()
  {
    if( getUIPanel() == null )
      return;

  }
}
