package de.dalvorio.mQuest.accountingCore.entities;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;

/**
 * Base class for persistent objects
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {
    /**
     * Ids come from sequence seq_id one value at a time (allocationSize 1), so every insert
     * fetches the next sequence value.
     */
    private static final long serialVersionUID = -7493218980879701658L;

    /** database id of the entity */
    @Id
    @SequenceGenerator(name = "ASSequence", sequenceName = "seq_id", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSequence")
    private long persistId;

    /**
     * Returns the persistId. New entities are transient and return the persistId 0.
     * 
     * @return the persistId
     */
    public long getPersistId() {
        // There is no setter; the id stays 0 until the provider assigns it on persist.
        return this.persistId;
    }
}
