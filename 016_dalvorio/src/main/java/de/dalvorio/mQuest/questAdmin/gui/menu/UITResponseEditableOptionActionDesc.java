/*
 * Checkbox menu option that switches whether result responses can be edited. perform copies the
 * checkbox state into QuestAppRepository. When the selected tab holds a ResultPanel, it also sends
 * a refresh command through the backend adapter. setMenuJComponent sets the checkbox from the
 * repository when the component is attached.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.CXCheckBoxMenuItem;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.commands.RefreshServerSideResultCmd;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;

public class UITResponseEditableOptionActionDesc extends CXActionDescription {

	private final static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public UITResponseEditableOptionActionDesc() {
        // This clears a static flag on CXCheckBoxMenuItem, so the change is not limited to this
        // entry.
        CXCheckBoxMenuItem.LOAD_IMAGES_IMMEDIATELY = false;
        setName(bundle.getString("uit_edit_enabled"));
        setType(2);
	}
	
	public void perform() {
		// The cast throws ClassCastException unless the attached menu component is a
		// JCheckBoxMenuItem.
		JCheckBoxMenuItem checkbox = (JCheckBoxMenuItem) getMenuJComponent();
		QuestAppRepository.setUITEditEnabled(checkbox.isSelected());
		TabbedPaneUIPanel tabbedPaneUIPanel = (TabbedPaneUIPanel)getUIPanel();
		UIPanel uiPanel = tabbedPaneUIPanel.getSelectedUIPanel();
		// Only a result panel is refreshed so that it shows the new edit setting. Other tab
		// contents are left unchanged.
		if (uiPanel instanceof ResultPanel) {
			ResultPanel resultPanel = (ResultPanel) uiPanel;
			RefreshServerSideResultCmd cmd = new RefreshServerSideResultCmd(resultPanel);
		    CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
		}
	}

	@Override
	public void setMenuJComponent(JComponent menuJComponent) {
		super.setMenuJComponent(menuJComponent);
		if (menuJComponent instanceof JCheckBoxMenuItem) {
			((JCheckBoxMenuItem) menuJComponent).setSelected(QuestAppRepository.isEditModeEnabled());
		}
	}
}
