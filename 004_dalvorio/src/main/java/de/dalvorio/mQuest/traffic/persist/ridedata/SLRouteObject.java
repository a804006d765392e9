/*
 * Persists one route list entry under its route id as key, writing only the stop id and the stop
 * index; reading creates a new entry and restores the route id from the key.
 */
package de.dalvorio.mQuest.traffic.persist.ridedata;

import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.traffic.model.IAclRouteObject;
import de.dalvorio.mQuest.traffic.model.RouteListEntry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLRouteObject extends de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj implements IAclRouteObject
{
  public static final int NUMBER_OF_VALUES = 2;
  private RouteListEntry route;
 
  
  public SLRouteObject()
  {
    super();
  }

  public SLRouteObject(RouteListEntry route)
  {
    super();
    
    this.route = route;
    
    // The key holds the route id, so it is not written again in the record body.
    this.strKey = route.getRouteId();
  }

  public StrListRSObj getNewObj()
  {
    return new SLRouteObject();
  }
  
  protected void externalizeObject(DataOutput out) throws IOException
  {
    out.writeUTF(route.getStopId());
    out.writeInt(route.getStopIndex());
  }
  
  /**
   * Field order must match externalizeObject exactly: the string first, then the int.
   */
  protected void internalizeObject(DataInput in) throws IOException
  {
    route = new RouteListEntry();
    route.setRouteId(getKey());
    route.setStopId(in.readUTF());
    route.setStopIndex(in.readInt());
  }

  public RouteListEntry getRoute() {
    return route;
  }

  public int getType()
  {
    return 202;
  }


}
