/*
 * Menu entry that exports the table of the selected result tab. perform casts the attached panel
 * to a tabbed pane and takes its selected panel. If that panel is a ResultPanel, it ends editing
 * and hands the table's header and data to a ResultsExportAction. In every other case it logs an
 * error and throws IllegalStateException, so a missing or foreign tab never passes silently.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.questAdmin.actions.ResultsExportAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import org.apache.log4j.Category;

public class ResultsExportActionDesc extends CXActionDescription
{
    
  /**
   * Logger used only for the error that is recorded when no result panel is selected.
   */
  private static Category cat = Category.getInstance(ResultsExportActionDesc.class.getName());

  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;


  public ResultsExportActionDesc()
  {
    super();
	setImage(imagesBundle.getString("export"));
    setTooltip( bundle.getString( "filemenu_export_tooltip" ) );
    setName( bundle.getString( "filemenu_export_name" ) );
    setShortcut( bundle.getString( "filemenu_export_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "filemenu_export_mnemonic" ) );
    setType( 1 );
  }


  public void perform()
  {
    TabbedPaneUIPanel tabbedPaneUIPanel = (TabbedPaneUIPanel)getUIPanel();
    UIPanel uiPanel =  tabbedPaneUIPanel.getSelectedUIPanel();
    if (uiPanel instanceof ResultPanel){
      ResultPanel resultPanel = (ResultPanel)uiPanel;
      // Called before the table data is read, so the export works on the panel as it stands after
      // editing ends.
      resultPanel.stopEditing();

      ResultsExportAction action = new ResultsExportAction();
        
      // The header is taken from the same result table data object that is passed as the second
      // argument.
      action.doAction(resultPanel.getResultTableData().getResultTableHeader(),
                      resultPanel.getResultTableData());
      return;
    }
    // Reached when the selected panel is null or not a ResultPanel. The error is logged first and
    // then the exception is thrown.
    cat.error("Export action excecuted but UIPanel is no ResultPanel");
    throw new IllegalStateException();
  }
}
