package de.dalvorio.mQuest.projectReporting.model;

import java.util.Date;

/**
 * TO holding project timestamps.
 */
public class ProjectTimestampsData {
    /**
     * This is null until set. The getter returns the same mutable Date, so changing it changes
     * this object.
     */
    private Date lastHandover;

    /**
     * @return the lastHandover
     */
    public Date getLastHandover() {
        return lastHandover;
    }

    /**
     * @param lastHandover the lastHandover to set
     */
    public void setLastHandover(Date lastHandover) {
        this.lastHandover = lastHandover;
    }
}
