package de.dalvorio.mQuest.traffic.model;

import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

/**
 * Autocompletion list entry holding a stop.
 */
public interface IAclStopObject extends IAclBaseObject {

	public StopListEntry getStop();
}
