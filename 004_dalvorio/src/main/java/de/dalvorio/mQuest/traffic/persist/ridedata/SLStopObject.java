/*
 * Persists one stop list entry keyed by its stop id, with the stop name as the single stored
 * value; reading builds a new entry from the key and that name.
 */
package de.dalvorio.mQuest.traffic.persist.ridedata;

import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.traffic.model.IAclStopObject;
import de.dalvorio.mQuest.traffic.model.StopListEntry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLStopObject extends de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj implements IAclStopObject
{
  public static final int NUMBER_OF_VALUES = 1;
  private StopListEntry stop;
 
  
  /**
   * Leaves stop null until internalizeObject runs, so externalizing such an instance would throw a
   * NullPointerException.
   */
  public SLStopObject()
  {
    super();
  }

  public SLStopObject(StopListEntry stop)
  {
    super();
    
    this.stop = stop;
    
    this.strKey = stop.getStopId();
  }

  public StrListRSObj getNewObj()
  {
    return new SLStopObject();
  }
  
  protected void externalizeObject(DataOutput out) throws IOException
  {
    out.writeUTF(stop.getStopName());
  }
  
  protected void internalizeObject(DataInput in) throws IOException
  {
    stop = new StopListEntry();
    stop.setStopId(getKey());
    stop.setStopName(in.readUTF());
  }

  public StopListEntry getStop() {
    return stop;
  }

  /**
   * Returns a code distinct from the ride and route records.
   */
  public int getType()
  {
    return 203;
  }


}
