/*
 * Participation states and the integer ids stored in ParticipationEntity.status: INPROGRESS 1,
 * FINISHED 2.
 */
package de.dalvorio.mQuest.server.model;

public enum ParticipationStatus
{
    INPROGRESS(1), FINISHED(2);

    private final int statusId;

    private ParticipationStatus(int statusId)
    {
        this.statusId = statusId;
    }

    public int getId()
    {
        return statusId;
    }
}
