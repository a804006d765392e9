/*
 * Menu entry that runs a ReviewDataExportAction. It sets only a tooltip and name from the admin
 * menu bundle, with no image, shortcut or mnemonic, and it is type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.ReviewDataExportAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ReviewDataExportActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;


  public ReviewDataExportActionDesc()
  {
    super();
    setTooltip( bundle.getString( "filemenu_export_review_data_tooltip" ) );
    setName( bundle.getString( "filemenu_export_review_data_name" ) );
    setType( 1 );
  }

  /**
   * A new export action is created and started on each call.
   */
  public void perform()
  {
    ReviewDataExportAction action = new ReviewDataExportAction();
    action.doAction();
  }

}
