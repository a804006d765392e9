/*
 * A menu action that first asks for yes/no confirmation. It then removes the three ride-stop lists
 * from the IACL hashtable of the MainPanel selected in the editor and marks the ACLs modified.
 * Next it sets its own menu state entry to 1, refreshes the menu bar and reports success. Without
 * a UI panel, or when the panel is not an EditorUIPanel, it does nothing.
 */
package de.dalvorio.mQuest.qe.traffic;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;
import de.dalvorio.mQuest.questEditor.MainPanel;
import de.dalvorio.mQuest.questEditor.QuestEditorApplication;

import javax.swing.JOptionPane;

public class RemoveRideStopsActionDesc extends CXActionDescription {

	/**
	 * Menu labels come from menuI18N and dialog texts from questEditorI18N.
	 */
	CXResourceBundle menuBundle = CXResourceBundleEnumApp.menuI18N.getBundle();
	CXResourceBundle editorBundle = CXResourceBundleEnumApp.questEditorI18N.getBundle();

	public RemoveRideStopsActionDesc() {
		setImage("rm_trafficlight_red.png");
		setTooltip(menuBundle.getString("remove_ride_stops_tooltip"));
		setName(menuBundle.getString("remove_ride_stops"));
		setShortcut(menuBundle.getString("remove_ride_stops_shortcut"));
		setType(1);
	}

	@Override
	public void perform() {
		if (getUIPanel() == null) {
			return;
		}
		if (getUIPanel() instanceof EditorUIPanel) {
			
			int result = 0;
			result = JOptionPane.showConfirmDialog(QuestEditorApplication.getQuestAppFrame(), editorBundle.getString("ride_stops_remove_confirm_mes"), editorBundle.getString("ride_stops_remove_confirm_title"), JOptionPane.YES_NO_OPTION);

			if (result == JOptionPane.YES_OPTION) {
				// remove ride_stops from Model
				MainPanel mainPanel = (MainPanel) ((EditorUIPanel) getUIPanel()).getSelectedUIPanel();
				mainPanel.getModel().getIACLHashtable().remove("RideIdRideNameRouteId.iacl");
				mainPanel.getModel().getIACLHashtable().remove("RouteIdStopIdxStopId.iacl");
				mainPanel.getModel().getIACLHashtable().remove("StopIdStopName.iacl");
				mainPanel.getModel().setIACLsModified(true);

				// Counterpart of the value 2 that the wizard stores after adding the lists;
				// updateMenuState applies it to the menu bar.
				mainPanel.getMenuStateHashTable().put("RemoveRideStopsActionDesc", new Integer(1));
				CXMenuHelper.updateMenuState(mainPanel.getCXMainFrame().getJMenuBar());
				JOptionPane.showMessageDialog(QuestEditorApplication.getQuestAppFrame(), editorBundle.getString("ride_stops_remove_success_mes"), editorBundle.getString("ride_stops_remove_success_title"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
