/*
 * Menu entry that generates a report for the attached tabbed panel. Its image comes from the
 * bundle, but its name is a fixed literal rather than a bundle lookup. perform ends editing on the
 * selected result panel and then passes the tabbed panel to a ReportCreatorAction.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.questAdmin.actions.ReportCreatorAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ReportCreatorActionDesc extends CXActionDescription
{

  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ReportCreatorActionDesc()
  {
	  setImage(imagesBundle.getString("report"));
	  setName( "Report generieren" );
    setType( 1 );
  }

  public void perform()
  {
    ReportCreatorAction action = new ReportCreatorAction();
    // Fails with IllegalStateException when no UI panel is attached, so the action never receives
    // a null panel.
    if( getUIPanel() == null )
    	throw new IllegalStateException( "No UIPanel availalbe" );
    
    // The selected tab must be a ResultPanel or null, because this cast is unconditional.
    ResultPanel resultPanel = (ResultPanel)((TabbedPaneUIPanel)getUIPanel()).getSelectedUIPanel();
    if( resultPanel != null )
      resultPanel.stopEditing();    

    action.doAction((TabbedPaneUIPanel) getUIPanel());
  }  
}
