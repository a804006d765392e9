package de.dalvorio.mQuest.traffic.model;

/**
 * One stop of a route: the route, the stop and the stop's position on the route.
 */
public class RouteListEntry
{
	private String routeId;
	private String stopId;
	private int stopIndex;

	public String getRouteId()
	{
		return routeId;
	}

	public void setRouteId(String routeId)
	{
		this.routeId = routeId;
	}

	public String getStopId()
	{
		return stopId;
	}

	public void setStopId(String stopId)
	{
		this.stopId = stopId;
	}

	public int getStopIndex()
	{
		return stopIndex;
	}

	public void setStopIndex(int stopIndex)
	{
		this.stopIndex = stopIndex;
	}
}
