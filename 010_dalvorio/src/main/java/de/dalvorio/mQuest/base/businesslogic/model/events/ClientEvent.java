/*
 * Describes an event a client reports: which resource, which Operation, which device and when.
 * Resource holds the resource name constants, and RESULT is the only one.
 */
package de.dalvorio.mQuest.base.businesslogic.model.events;

import java.util.Date;

public interface ClientEvent {


    public abstract String getResource();


    public abstract Operation getOperation();


    public abstract String getDeviceId();


    public abstract Date getTimestamp();


    public static class Resource {

        public static final String RESULT = "result";

    }


    public static enum Operation {
        CREATE,
        UPDATE,
        DELETE
    }

}
