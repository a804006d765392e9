package de.dalvorio.mQuest.traffic;

import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questEditor.menu.MenuHelperInterface;

import java.util.Hashtable;

/**
 * Helper class for Traffic Menu actions.
 */
public class TrafficMenuHelper implements MenuHelperInterface {

	@Override
	public void setInitialStates(Hashtable menuStates, MQFModel model) {
		
		/*
		 *  Disable the Remove Ride Stops Action when none of the ride, route and stop lists exists.
		 */
		if (model != null && menuStates != null) {
			Hashtable hash =  model.getIACLHashtable();
			// State 1 is used only when all three lists are absent. Any single remaining list gets
			// state 2, even if the others are missing.
			if (!hash.containsKey("RideIdRideNameRouteId.iacl") && !hash.containsKey("RouteIdStopIdxStopId.iacl") && !hash.containsKey("StopIdStopName.iacl")) {
				menuStates.put("RemoveRideStopsActionDesc", new Integer(1));
			}
			else {
				menuStates.put("RemoveRideStopsActionDesc", new Integer(2));
			}
		}
	}
}
