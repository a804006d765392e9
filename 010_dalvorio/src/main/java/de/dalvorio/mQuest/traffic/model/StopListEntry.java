/*
 * A stop as a pair of id and name. Both are strings set through setters and are null until then.
 */
package de.dalvorio.mQuest.traffic.model;

/**
 * One stop: its id and name.
 */
public class StopListEntry
{
	private String stopId;
	private String stopName;

	public String getStopId()
	{
		return stopId;
	}

	public void setStopId(String stopId)
	{
		this.stopId = stopId;
	}

	public String getStopName()
	{
		return stopName;
	}

	public void setStopName(String stopName)
	{
		this.stopName = stopName;
	}
}
