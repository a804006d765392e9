/*
 * Persists one route record keyed by route id, writing only the stop id and stop index and
 * rebuilding a RouteListEntry from the key plus those two values when read.
 */
package de.dalvorio.mQuest.core.traffic.persist.ridedata;

import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.traffic.model.IAclRouteObject;
import de.dalvorio.mQuest.traffic.model.RouteListEntry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLRouteObject extends StrListRSObj implements IAclRouteObject {

    /** Defines the number of internalized values from record store. */
    public static final int NUMBER_OF_VALUES = 2;

    /** Stored route informations. */
    private RouteListEntry route;

    public SLRouteObject() {}

    public SLRouteObject(RouteListEntry route) {
        this.route = route;
        strKey = route.getRouteId();
    }

    /**
     * Returns an empty instance; its route stays null until internalizeObject runs.
     */
    public StrListRSObj getNewObj() {
        return new SLRouteObject();
    }

    /**
     * Writes exactly the two values counted by NUMBER_OF_VALUES, in the order internalizeObject
     * reads them; the route id travels as the key.
     */
    protected void externalizeObject(DataOutput out) throws IOException {
        out.writeUTF(route.getStopId());
        out.writeInt(route.getStopIndex());
    }

    protected void internalizeObject(DataInput in) throws IOException {
        route = new RouteListEntry();
        route.setRouteId(getKey());
        route.setStopId(in.readUTF());
        route.setStopIndex(in.readInt());
    }

    public RouteListEntry getRoute() {
        return route;
    }

    public int getType() {
        return 202;
    }
}
