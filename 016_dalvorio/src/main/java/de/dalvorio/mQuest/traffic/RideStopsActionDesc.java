/*
 * Menu action that starts the import wizard for the MainPanel currently selected in the editor; it
 * does nothing when no UI panel is set or the panel is not an EditorUIPanel.
 */
package de.dalvorio.mQuest.traffic;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;
import de.dalvorio.mQuest.questEditor.MainPanel;

/**
 * Runs the Ride Stops Wizard for a MainPanel.
 */
public class RideStopsActionDesc extends CXActionDescription {

	CXResourceBundle bundle = CXResourceBundleEnumApp.menuI18N.getBundle();
	
	public RideStopsActionDesc() {
		setImage("trafficlight_red.png"); 
		setTooltip(bundle.getString("ride_stops_tooltip"));
		setName(bundle.getString("ride_stops"));
		setShortcut(bundle.getString("ride_stops_shortcut"));
		setType(1);
	}

	/** 
	 * Run the Ride Stops Wizard.
	 */
	public void perform() {
        if (getUIPanel() == null)
        	return;

        if (getUIPanel() instanceof EditorUIPanel) {
        	
        	// Pass the actual uipanel.
        	MainPanel mainPanel = (MainPanel)((EditorUIPanel)getUIPanel()).getSelectedUIPanel();
        	
        	// Start the ride stops wizard.
    		MQuestTrafficRideStopsWizard wiz = new MQuestTrafficRideStopsWizard(mainPanel);    		
    		// A new wizard is created on each run, so step and parsed-list state never carry over
    		// between runs.
    		wiz.doAction();
        }
	}
}
