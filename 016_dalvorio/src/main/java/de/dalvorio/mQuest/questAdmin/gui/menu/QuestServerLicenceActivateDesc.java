/*
 * Menu entry that runs a QuestServerActivationAction. Its image, tooltip, name and shortcut come
 * from the image and admin menu bundles. Unlike most sibling entries it sets no mnemonic and is
 * type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.QuestServerActivationAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class QuestServerLicenceActivateDesc extends CXActionDescription
{
  /**
   * Held as static final, so every instance shares one bundle reference instead of one per object.
   */
  private static final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  private static final CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  
  /**
   * Relies on the implicit superclass constructor call before the setters run.
   */
  public QuestServerLicenceActivateDesc()
  {
	  setImage(imagesBundle.getString("accountInit"));
    setTooltip( bundle.getString( "mandator_licence_activate_tooltip" ) );
    setName( bundle.getString( "mandator_licence_activate_menu" ) );
    setShortcut( bundle.getString( "mandator_licence_activate_shortcut" ) );
    setType(1);
  }
  
  /**
   * Each call creates a new activation action and starts it right away.
   */
  public void perform()
  {
    QuestServerActivationAction operationAction = new QuestServerActivationAction();
    operationAction.doAction();
  }
}
