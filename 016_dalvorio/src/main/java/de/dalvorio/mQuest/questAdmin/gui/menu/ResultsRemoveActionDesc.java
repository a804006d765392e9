/*
 * Menu entry that runs a ResultsRemoveAction. Its image, tooltip, name, shortcut and mnemonic are
 * read from the image and admin menu bundles using the questionnairemenu_rremove keys, and the
 * entry is type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.ResultsRemoveAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ResultsRemoveActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ResultsRemoveActionDesc()
  {
	super();
	setImage(imagesBundle.getString("removeResults"));
    setTooltip( bundle.getString( "questionnairemenu_rremove_tooltip" ) );
    setName( bundle.getString( "questionnairemenu_rremove_name" ) );
    setShortcut( bundle.getString( "questionnairemenu_rremove_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "questionnairemenu_rremove_mnemonic" ) );
    setType( 1 );
  }


  /**
   * Creates a fresh action on every call and starts it, with no dependency on the attached panel.
   */
  public void perform()
  {
    ResultsRemoveAction action = new ResultsRemoveAction();
    action.doAction();
  }
}
