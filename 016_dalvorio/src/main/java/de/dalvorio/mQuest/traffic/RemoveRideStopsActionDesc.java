/*
 * Menu action that, after the user confirms, deletes the ride, route and stop lists from the
 * selected panel's model IACL table and marks the tables modified. It then records state 1 for its
 * own menu entry, refreshes the menu bar and shows a success message. Nothing happens when no UI
 * panel is set or the panel is not an EditorUIPanel.
 */
package de.dalvorio.mQuest.traffic;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;
import de.dalvorio.mQuest.questEditor.MainPanel;
import de.dalvorio.mQuest.questEditor.QuestEditorApplication;

import javax.swing.JOptionPane;

/**
 * Deletes the Ride Stop info from IACL Hash.
 */
public class RemoveRideStopsActionDesc extends CXActionDescription {

	// Resource bundles.
	CXResourceBundle menuBundle = CXResourceBundleEnumApp.menuI18N.getBundle();
	CXResourceBundle bundle = CXResourceBundleEnumApp.questEditorI18N.getBundle();
	
	public RemoveRideStopsActionDesc() {
		setImage("rm_trafficlight_red.png"); 
		setTooltip(menuBundle.getString("remove_ride_stops_tooltip"));
		setName(menuBundle.getString("remove_ride_stops"));
		setShortcut(menuBundle.getString("remove_ride_stops_shortcut"));
		setType(1);
	}

	/** 
	 * Deletes the Ride Stop info.
	 */
	public void perform() {
        if (getUIPanel() == null)
        	return;

        if (getUIPanel() instanceof EditorUIPanel) {

        	int result = 0;
        	result = JOptionPane.showConfirmDialog(QuestEditorApplication.getQuestAppFrame() ,bundle.getString("ride_stops_remove_confirm_mes"), bundle.getString("ride_stops_remove_confirm_title"), JOptionPane.YES_NO_OPTION );
        	
        	if (result == JOptionPane.YES_OPTION) {
        		
        		// The editor's selected panel is taken as the MainPanel whose model holds the
        		// lists.
        		MainPanel mainPanel = (MainPanel)((EditorUIPanel)this.getUIPanel()).getSelectedUIPanel();
        		
        		// Remove the ride, route and stop lists.
        		mainPanel.getModel().getIACLHashtable().remove("RideIdRideNameRouteId.iacl");
        		// Hashtable.remove on an absent key just returns null, so this also works when
        		// only some of the lists exist.
        		mainPanel.getModel().getIACLHashtable().remove("RouteIdStopIdxStopId.iacl");        		
        		mainPanel.getModel().getIACLHashtable().remove("StopIdStopName.iacl");
        		// The tables are marked modified even when none of the keys was present.
        		mainPanel.getModel().setIACLsModified(true);
        		
        		// Set the new state for this action. 
        		mainPanel.getMenuStateHashTable().put("RemoveRideStopsActionDesc", new Integer(1));
        		// State 1 matches what TrafficMenuHelper sets when none of the lists exists; the
        		// import wizard sets 2 after a successful import.
        		CXMenuHelper.updateMenuState(mainPanel.getCXMainFrame().getJMenuBar());
        		
        		// Print success message.
        		JOptionPane.showMessageDialog(QuestEditorApplication.getQuestAppFrame() ,bundle.getString("ride_stops_remove_success_mes"), bundle.getString("ride_stops_remove_success_title"), JOptionPane.INFORMATION_MESSAGE);        		
        	}
        }

	}
}
