/*
 * Stores one ride list entry as a keyed record: the ride id becomes the string key, and the other
 * six fields are written and read back in a fixed order. Reading builds a fresh entry and takes
 * its id from the stored key, not from the stream.
 */
package de.dalvorio.mQuest.traffic.persist.ridedata;

import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.traffic.model.IAclRideObject;
import de.dalvorio.mQuest.traffic.model.RideListEntry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public class SLRideObject extends de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj implements IAclRideObject
{
  /**
   * Matches the six values written by externalizeObject; the id is not counted because it travels
   * as the key.
   */
  public static final int NUMBER_OF_VALUES = 6;
  private RideListEntry ride;

  
  public SLRideObject()
  {
    super();
  }

  public SLRideObject(RideListEntry ride)
  {
    super();
    
    this.ride = ride;
    
    this.strKey = ride.getRideId();
  }

  public StrListRSObj getNewObj()
  {
    return new SLRideObject();
  }
  
  protected void externalizeObject(DataOutput out) throws IOException
  {
    out.writeUTF(ride.getRideName());
    out.writeUTF(ride.getRouteId());
    out.writeUTF(ride.getBlockId());
    // The start time is stored as epoch milliseconds and rebuilt with new Date when read.
    out.writeLong(ride.getRideStart().getTime());
    out.writeUTF(ride.getDaytypeId());
    out.writeInt(ride.getNextDay());
  }
  
  /**
   * Reads must follow the exact write order, or later fields receive the wrong bytes.
   */
  protected void internalizeObject(DataInput in) throws IOException
  {
    ride = new RideListEntry();
    ride.setRideId(getKey());
    ride.setRideName(in.readUTF());
    ride.setRouteId(in.readUTF());
    ride.setBlockId(in.readUTF());
    ride.setRideStart(new Date(in.readLong()));
    ride.setDaytypeId(in.readUTF());
    ride.setNextDay(in.readInt());
  }

  public RideListEntry getRide() {
    return ride;
  }

  public int getType()
  {
    return 201;
  }


}
