/*
 * Maps a participation key, the primary key, to at most one mandator in the table
 * userpartic_mandator.
 */
package de.dalvorio.mQuest.server.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

/**
 * Entity, um Mandanten eindeutig einem Participation-Key bei Nutzung als drag on besucher zuzuordnen.
 */
@Entity
@Table(name = "userpartic_mandator")
public class UserParticipationKeyToMandatorEntity
{
	
	
	/* ==================================================================
	 * 				Attributes and Basic Getter and Setter
	 * ==================================================================
	 */  	

    @Id
    private String				participationKey;

    @Column
    private String				mandator;
    
    public String getParticipationKey()
	{
		return participationKey;
	}
	public void setParticipationKey(String participationKey)
	{
		this.participationKey = participationKey;
	}
    public String getMandator()
	{
		return mandator;
	}
	public void setMandator(String mandator)
	{
		this.mandator = mandator;
	}
	
	/**
	 * Lowercases the mandator just before the first insert. The column allows null, but a null
	 * mandator would make toLowerCase throw here, so set it before persisting.
	 */
	@PrePersist
	public void lowerCaseMandator()
	{
		mandator = mandator.toLowerCase();
	}

    
}
