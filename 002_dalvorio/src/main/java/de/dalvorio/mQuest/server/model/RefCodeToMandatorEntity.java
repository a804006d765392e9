/*
 * Maps reference code ids to mandators. refCodeId is the primary key, so each code has at most one
 * mandator, which the two named queries fetch or remove by refCodeId.
 */
package de.dalvorio.mQuest.server.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;

@Entity
@NamedQueries({
	@NamedQuery(name = "getMandatorForRefCode", query = "SELECT m.mandator FROM RefCodeToMandatorEntity m WHERE m.refCodeId = :refCodeId"),
	@NamedQuery(name = "deleteRefCodeToMandatorMapping", query = "DELETE FROM RefCodeToMandatorEntity WHERE refCodeId = :refCodeId")
})
/**
 * Entity, um Mandanten eindeutig einem Referenzcode zuzuordnen.
 */
public class RefCodeToMandatorEntity
{
	@Id
	private String refCodeId;
	
	@Column(nullable=false)
	private String mandator;
	
	public String getRefCodeId()
	{
		return refCodeId;
	}
	public void setRefCodeId(String refCodeId)
	{
		this.refCodeId = refCodeId;
	}
	public String getMandator()
	{
		return mandator;
	}
	public void setMandator(String mandator)
	{
		this.mandator = mandator;
	}

	// Runs before the first insert only, storing the mandator lowercase. The mandator must be set
	// by then, and later changes are not lowercased by this hook.
	@PrePersist
	public void lowerCaseMandator()
	{
		mandator = mandator.toLowerCase();
	}
	
}
