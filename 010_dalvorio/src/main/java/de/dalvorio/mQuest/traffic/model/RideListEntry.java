/*
 * Holds one ride's listing data in mutable fields, each with a getter and a setter: the ride,
 * route, day type and block IDs, the ride name, its start time and a next-day int.
 */
package de.dalvorio.mQuest.traffic.model;

import java.util.Date;

public class RideListEntry
{
	private String rideId;
	private String rideName;
	private String routeId;
	private Date rideStart;
	private String daytypeId;
	private String blockId;
	private int nextDay;
	
	public String getRideId()
	{
		return rideId;
	}

	public void setRideId(String rideId)
	{
		this.rideId = rideId;
	}

	public String getRideName()
	{
		return rideName;
	}

	public void setRideName(String rideName)
	{
		this.rideName = rideName;
	}

	public String getRouteId()
	{
		return routeId;
	}

	public void setRouteId(String routeId)
	{
		this.routeId = routeId;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this entry;
	 * setRideStart likewise keeps the caller's object.
	 */
	public Date getRideStart()
	{
		return rideStart;
	}

	public void setRideStart(Date rideBegin)
	{
		this.rideStart = rideBegin;
	}

	public String getDaytypeId()
	{
		return daytypeId;
	}

	public void setDaytypeId(String daytypeId)
	{
		this.daytypeId = daytypeId;
	}

	public String getBlockId()
	{
		return blockId;
	}

	public void setBlockId(String blockId)
	{
		this.blockId = blockId;
	}
	
	public int getNextDay()
	{
		return nextDay;
	}
	
	public void setNextDay( int nextDay )
	{
		this.nextDay = nextDay;
	}
}
