/*
 * Menu entry that runs a QuestionnaireUploadAction. Its image, tooltip, name, shortcut and
 * mnemonic come from the image and admin menu bundles under the questionnairemenu_upload keys, and
 * the entry is type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.QuestionnaireUploadAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class QuestionnaireUploadActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public QuestionnaireUploadActionDesc()
  {
	super();
	setImage(imagesBundle.getString("upload"));
    setTooltip( bundle.getString( "questionnairemenu_upload_tooltip" ) );
    setName( bundle.getString( "questionnairemenu_upload_name" ) );
    setShortcut( bundle.getString( "questionnairemenu_upload_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "questionnairemenu_upload_mnemonic" ) );
    setType( 1 );
  }


  /**
   * Builds a new upload action on each call and starts it; no panel or other state is passed in.
   */
  public void perform()
  {
    QuestionnaireUploadAction action = new QuestionnaireUploadAction();
    action.doAction();
  }
}
