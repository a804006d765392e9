/*
 * Menu entry that downloads results through a ResultDownloadAction. It is labelled and given an
 * image from the bundles using the questionnairemenu_download keys. perform requires an attached
 * tabbed panel, ends editing on the selected result panel and then passes the whole tabbed panel
 * to the action.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.questAdmin.actions.ResultDownloadAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ResultsDownloadActionDesc extends CXActionDescription
{
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ResultsDownloadActionDesc()
  {
	super();
	setImage(imagesBundle.getString("download"));
    setTooltip( bundle.getString( "questionnairemenu_download_tooltip" ) );
    setName( bundle.getString( "questionnairemenu_download_name" ) );
    setShortcut( bundle.getString( "questionnairemenu_download_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "questionnairemenu_download_mnemonic" ) );
    setType( 1 );
  }


  public void perform()
  {
    ResultDownloadAction action = new ResultDownloadAction();

    // With no attached panel it throws IllegalStateException before the action is run.
    if( getUIPanel() == null )
      throw new IllegalStateException( "No UIPanel availalbe" );
		
    // The selected tab is cast to ResultPanel without a type check, so it must be a ResultPanel or
    // null. Editing is ended only when a tab is selected. The panel is looked up again on the next
    // line instead of being kept in a local variable.
    if(((ResultPanel)((TabbedPaneUIPanel)getUIPanel()).getSelectedUIPanel()) != null)
      ((ResultPanel)((TabbedPaneUIPanel)getUIPanel()).getSelectedUIPanel()).stopEditing();    

    // The action receives the tabbed panel itself, not the single selected result panel.
    action.doAction((TabbedPaneUIPanel) getUIPanel());
  }
}
