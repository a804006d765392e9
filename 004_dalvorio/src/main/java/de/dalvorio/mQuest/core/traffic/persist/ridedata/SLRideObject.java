/*
 * Persists one ride as a string-keyed record: the ride id becomes the key, and the other six ride
 * fields are written and read back in a fixed order through DataOutput and DataInput, rebuilding a
 * RideListEntry on load.
 */
package de.dalvorio.mQuest.core.traffic.persist.ridedata;

import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.traffic.model.IAclRideObject;
import de.dalvorio.mQuest.traffic.model.RideListEntry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public class SLRideObject extends StrListRSObj implements IAclRideObject {

    /** Defines the number of internalized values from record store. */
    public static final int NUMBER_OF_VALUES = 6;

    /** Stored ride informations. */
    private RideListEntry ride;

    public SLRideObject() {}

    /**
     * The ride must be non-null; its id is stored as strKey rather than among the written fields.
     */
    public SLRideObject(RideListEntry ride) {
        this.ride = ride;
        strKey = ride.getRideId();
    }

    public StrListRSObj getNewObj() {
        return new SLRideObject();
    }

    /**
     * Field order here must match internalizeObject exactly; the start time is stored as epoch
     * milliseconds, so getRideStart must be non-null.
     */
    protected void externalizeObject(DataOutput out) throws IOException {
        out.writeUTF(ride.getRideName());
        out.writeUTF(ride.getRouteId());
        out.writeUTF(ride.getBlockId());
        out.writeLong(ride.getRideStart().getTime());
        out.writeUTF(ride.getDaytypeId());
        out.writeInt(ride.getNextDay());
    }

    protected void internalizeObject(DataInput in) throws IOException {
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

    public int getType() {
        return 201;
    }
}
