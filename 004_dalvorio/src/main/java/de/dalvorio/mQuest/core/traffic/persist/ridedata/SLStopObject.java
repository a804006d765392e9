/*
 * Persists one stop record keyed by stop id, with the stop name as its single written value, and
 * rebuilds a StopListEntry from key and name on read.
 */
package de.dalvorio.mQuest.core.traffic.persist.ridedata;

import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.traffic.model.IAclStopObject;
import de.dalvorio.mQuest.traffic.model.StopListEntry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLStopObject extends StrListRSObj implements IAclStopObject {

    /** Defines the number of internalized values from record store. */
    public static final int NUMBER_OF_VALUES = 1;

    /** Stored stop informations. */
    private StopListEntry stop;

    public SLStopObject() {}

    public SLStopObject(StopListEntry stop) {
        this.stop = stop;
        strKey = stop.getStopId();
    }

    public StrListRSObj getNewObj() {
        return new SLStopObject();
    }

    protected void externalizeObject(DataOutput out) throws IOException {
        out.writeUTF(stop.getStopName());
    }

    /**
     * Creates a fresh StopListEntry on each read, taking the id from getKey() since
     * externalizeObject writes only the name.
     */
    protected void internalizeObject(DataInput in) throws IOException {
        stop = new StopListEntry();
        stop.setStopId(getKey());
        stop.setStopName(in.readUTF());
    }

    public StopListEntry getStop() {
        return stop;
    }

    public int getType() {
        // Fixed type code for stop records, distinct from the 201 and 202 used by the ride and
        // route objects.
        return 203;
    }
}
