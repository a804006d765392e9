/*
 * Menu entry that refreshes the result shown in the selected tab. perform reads the attached panel
 * as a tabbed pane and takes its selected panel. Only when that panel is a ResultPanel does it
 * wrap the panel in a RefreshServerSideResultCmd, which is then passed to the shared backend
 * adapter rather than run directly.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.commands.RefreshServerSideResultCmd;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import org.apache.log4j.Category;

public class RefreshActionDesc extends CXActionDescription
{
  static Category cat = Category.getInstance(RefreshActionDesc.class.getName());
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
  CXResourceBundleEnumApp bundleI18n = CXResourceBundleEnumApp.QuestAdminI18N;

  public RefreshActionDesc()
  {
    super();
    setImage(imagesBundle.getString("refresh"));
    setTooltip( bundle.getString( "refresh_tooltip" ) );
    setName( bundle.getString( "refresh" ) );
    setShortcut( bundle.getString( "refresh_shortcut" ) );
    setMnemonic( bundle.getBundle().getChar( "refresh_mnemonic" ) );
    setType(1);
  }


  /**
   * Expects the attached UI panel to be a TabbedPaneUIPanel, because the cast and the
   * getSelectedUIPanel call both depend on it.
   */
  public void perform()
  {
    TabbedPaneUIPanel tabbedPaneUIPanel = (TabbedPaneUIPanel)getUIPanel();
    UIPanel uiPanel = tabbedPaneUIPanel.getSelectedUIPanel();
    // instanceof is false for null and for any other panel type, so a missing tab or a tab that is
    // not a result view makes this call do nothing.
    if (uiPanel instanceof ResultPanel){
      ResultPanel resultPanel = (ResultPanel)uiPanel;
      RefreshServerSideResultCmd cmd = new RefreshServerSideResultCmd(resultPanel);
      // The command is handed to the backend adapter through processCommando instead of being
      // executed here.
      CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
    }
  }
}
