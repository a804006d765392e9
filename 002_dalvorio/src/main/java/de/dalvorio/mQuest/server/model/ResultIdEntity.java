package de.dalvorio.mQuest.server.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Version;

/**
 * Entity that contains the current max result id.
 *
 */
@Entity
@NamedQuery(name = "getResultIdEntity", query = "SELECT r FROM ResultIdEntity r")
public class ResultIdEntity {

	
	/**
	 * Unique id of the ResultIdEntity entity. Defaults to 1.
	 */
	@Id
	private int persistId = 1;
	
	/**
	 * The currently max id.
	 */
	@Column(nullable = false)
	private long maxId = -1;

	/**
	 * The version of the entity, used for optimistic locking.
	 */
	@Version
	private Long version;      
		
	public Long getVersion()
	{
		return version;
	}

	/**
	 * The provider increments version on every update. When two transactions both change maxId of
	 * the single row with id 1, the later commit fails with an optimistic lock exception instead
	 * of overwriting.
	 */
	public void setVersion(Long version)
	{
		this.version = version;
	}

	public long getMaxId()
	{
		return maxId;
	}

	public void setMaxId(long maxId)
	{
		this.maxId = maxId;
	}

	public int getPersistId()
	{
		return persistId;
	}

	public void setPersistId(int persistId)
	{
		this.persistId = persistId;
	}
	
	
}
