/*
 * Represents a reference code keyed by its string id, linked to one project and owning a list of
 * participations. Named queries fetch a code by id, list all ids, and delete by id or by project.
 */
package de.dalvorio.mQuest.server.model;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

/**
 * This class describes the reference code entity.
 */
@Entity
@NamedQueries({
	// Queries use the attribute name refCodeId even though the accessors are called getRefCode and
	// setRefCode.
	@NamedQuery(name="getRefCodeById", query = "SELECT r FROM ReferenceCodeEntity r WHERE r.refCodeId = :refCodeId"),
	@NamedQuery(name="deleteReferenceCodeById", query = "DELETE FROM ReferenceCodeEntity WHERE refCodeId = :refCodeId"),
	@NamedQuery(name = "deleteReferenceCodeByProjectId", query = "DELETE FROM ReferenceCodeEntity WHERE projectId = :projectId"),
	@NamedQuery(name = "getAllRefCodeIds", query = "SELECT r.refCodeId FROM ReferenceCodeEntity r")
})
public class ReferenceCodeEntity
{
	@Id
	@Column(nullable = false)
	private String refCodeId;
	
	@ManyToOne
	@JoinColumn(name="projectId")
	private ProjectEntity project;
	
	// The refCodeId foreign key lives in the participation table; only merge cascades to
	// participations.
	@OneToMany(cascade = CascadeType.MERGE)
	@JoinColumn(name="refCodeId")
	private List<ParticipationEntity>    participants;
	
	public String getRefCode()
	{
		return refCodeId;
	}

	public void setRefCode(String refCode)
	{
		this.refCodeId = refCode;
	}

	public ProjectEntity getProject()
	{
		return project;
	}

	public void setProject(ProjectEntity project)
	{
		this.project = project;
	}

	public List<ParticipationEntity> getParticipants()
	{
		return participants;
	}

	public void setParticipants(List<ParticipationEntity> participants)
	{
		this.participants = participants;
	}

}
