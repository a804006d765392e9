package de.dalvorio.mQuest.traffic.model;

import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

/**
 * Autocompletion list entry holding a route.
 */
public interface IAclRouteObject extends IAclBaseObject {

	public RouteListEntry getRoute();
}
