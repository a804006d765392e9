/*
 * JPA entity for one questionnaire session of a client under a reference code, with start and end
 * times and a status. Status is written through the ParticipationStatus enum but read back as its
 * integer id, which is also what the pending query tests. The named queries look up and delete
 * participations by reference code, client and session id.
 */
package de.dalvorio.mQuest.server.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The four-column unique constraint rejects a second row with the same client, reference code,
 * status and constraint value; rows for client "c1" and code 7 with status 1 can coexist only if
 * their constraintColumn values differ.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "clientId", "refCodeId", "status", "constraintcolumn" }))
@NamedQueries({
        @NamedQuery(name = "getParticipations", query = "SELECT p FROM ParticipationEntity p WHERE p.refCode.refCodeId = :refCodeId AND p.clientId = :clientId"),
        @NamedQuery(name = "getPendingParticipation", query = "SELECT p FROM ParticipationEntity p WHERE p.refCode.refCodeId = :refCodeId AND p.clientId = :clientId AND p.status = 1"),
        @NamedQuery(name = "getParticipationById", query = "SELECT p FROM ParticipationEntity p WHERE p.qningSessionId = :qningSessionId"),
        @NamedQuery(name = "deleteParticipationById", query = "DELETE FROM ParticipationEntity WHERE qningSessionId = :qningSessionId"),
        @NamedQuery(name = "deleteParticipationByRefCode", query = "DELETE FROM ParticipationEntity WHERE refCodeId = :refCodeId")
})
public class ParticipationEntity
{
    @Id
    @GeneratedValue
    private int qningSessionId;

    // Many participations share one reference code, joined through refCodeId.
    @ManyToOne
    @JoinColumn(name = "refCodeId")
    private ReferenceCodeEntity refCode;

    @Column(nullable = false)
    private String clientId;

    @Column(nullable = false)
    private long qningId;

    @Column(nullable = false)
    private Date started;

    // Nullable because a running session has no end time yet.
    @Column
    private Date finished;

    @Column(nullable = false)
    private int status;

    @Column(nullable = false)
    private int constraintColumn;

    public int getQningSessionId()
    {
        return qningSessionId;
    }

    public ReferenceCodeEntity getRefCode()
    {
        return refCode;
    }

    public void setRefCode(ReferenceCodeEntity refCode)
    {
        this.refCode = refCode;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String id)
    {
        clientId = id;
    }

    public long getQningId()
    {
        return qningId;
    }

    public void setQningId(long qningId)
    {
        this.qningId = qningId;
    }

    public Date getStarted()
    {
        return started;
    }

    public void setStarted(Date started)
    {
        this.started = started;
    }

    public Date getFinished()
    {
        return finished;
    }

    public void setFinished(Date finished)
    {
        this.finished = finished;
    }

    public int getStatus()
    {
        return status;
    }

    // Stores the enum's numeric id, so FINISHED is saved as 2; a null argument throws
    // NullPointerException.
    public void setStatus(ParticipationStatus status)
    {
        this.status = status.getId();
    }

    public int getConstraintColumn()
    {
        return constraintColumn;
    }

    // Part of the unique constraint, so the value chosen here decides whether an otherwise
    // identical row is accepted.
    public void setConstraintColumn(int constraint)
    {
        constraintColumn = constraint;
    }

}
