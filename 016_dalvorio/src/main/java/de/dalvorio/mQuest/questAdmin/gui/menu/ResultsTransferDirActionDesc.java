/*
 * Menu entry that lets the user set the results transfer directory. It is labelled from the
 * preferencesmenu_resultsTransferDir keys. perform builds a PrefDirAction from the fixed key
 * mQuest_ResultDirectory and the application's main frame, then runs it.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.PrefDirAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ResultsTransferDirActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ResultsTransferDirActionDesc()
  {
    super();
    setImage(imagesBundle.getString("resultsTransferDir"));
    setTooltip( bundle.getString( "preferencesmenu_resultsTransferDir_tooltip" ) );
    setName( bundle.getString( "preferencesmenu_resultsTransferDir_name" ) );
    setShortcut( bundle.getString( "preferencesmenu_resultsTransferDir_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "preferencesmenu_resultsTransferDir_mnemonic" ) );
    setType( 1 );
  }


  /**
   * The frame is fetched from QuestAdminApplication on every call rather than stored, so the
   * application frame must already exist when this entry is invoked.
   */
  public void perform()
  {
    // The first argument is passed unchanged as the key string the action works with.
    PrefDirAction action = new PrefDirAction("mQuest_ResultDirectory", QuestAdminApplication.getQuestAppFrame());
    action.doAction();
  }
}
