package de.dalvorio.mQuest.traffic.model;

import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

/**
 * Autocompletion list entry holding a ride.
 */
public interface IAclRideObject extends IAclBaseObject {

	public RideListEntry getRide();
}
