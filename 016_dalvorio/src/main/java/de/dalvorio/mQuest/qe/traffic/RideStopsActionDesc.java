/*
 * A menu action that runs a fresh ride-stops wizard on the MainPanel selected in an EditorUIPanel
 * and does nothing otherwise; its labels come from menuI18N.
 */
package de.dalvorio.mQuest.qe.traffic;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;
import de.dalvorio.mQuest.questEditor.MainPanel;

public class RideStopsActionDesc extends CXActionDescription {

	CXResourceBundle bundle = CXResourceBundleEnumApp.menuI18N.getBundle();

	public RideStopsActionDesc() {
		setImage("trafficlight_red.png");
		setTooltip(bundle.getString("ride_stops_tooltip"));
		setName(bundle.getString("ride_stops"));
		setShortcut(bundle.getString("ride_stops_shortcut"));
		setType(1);
	}

	@Override
	public void perform() {

		if (getUIPanel() == null) {
			return;
		}
		if (getUIPanel() instanceof EditorUIPanel) {
			MainPanel mainPanel = (MainPanel) ((EditorUIPanel) getUIPanel()).getSelectedUIPanel();
			// A new wizard is built on every call, so its step and parsed-line state never carry
			// over between runs.
			MQuestTrafficRideStopsWizard wiz = new MQuestTrafficRideStopsWizard(mainPanel);
			wiz.doAction();
		}
	}
}
