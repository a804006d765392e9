/*
 * Menu entry that opens a QuestionnaireProjectSettingsAction. The constructor sets the image, the
 * name and the mnemonic from the image and admin menu bundles, but no tooltip or shortcut, and
 * marks the entry as type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.QuestionnaireProjectSettingsAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class QuestionnaireProjectSettingsActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public QuestionnaireProjectSettingsActionDesc()
  {
	super();
	setImage(imagesBundle.getString("questionnaireProjectSettings"));
    setName( bundle.getString( "questionnairemenu_project_settings_name" ) );
    // The key is used exactly as spelled here, so the bundle must contain that same spelling.
    setMnemonic( bundle.getBundle().getChar( "questionnairemenu_project_settings_mneomic" ) );
    setType( 1 );
  }


  /**
   * Creates a fresh action on every call and runs it; the entry keeps no state between calls.
   */
  public void perform()
  {
    QuestionnaireProjectSettingsAction action = new QuestionnaireProjectSettingsAction();
    
    action.doAction(); 
  }
}
