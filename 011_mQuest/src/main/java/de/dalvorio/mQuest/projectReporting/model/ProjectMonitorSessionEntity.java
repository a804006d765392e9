/*
 * JPA entity for one project monitor session, keyed by a random UUID string. It holds a mandator,
 * username, password and expiry date, all mapped as non-nullable columns. The public constructor
 * runs the private one first, so each new session gets a fresh id. Just before persist, the
 * mandator is lowercased.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;

@Entity
public class ProjectMonitorSessionEntity {
	

	@Id
	private String sessionId;
	
	@Column(nullable=false)
	private String mandator;
	
	
	@Column(nullable=false)
	private String username;
	
	@Column(nullable=false)
	private String password;
	
	@Column(nullable=false)
	private Date validUntil;
	
	/**
	 * Each new instance gets its id from UUID.randomUUID, so no database sequence is needed.
	 */
	private ProjectMonitorSessionEntity() {
		this.sessionId = UUID.randomUUID().toString();
	}
	
	
	public ProjectMonitorSessionEntity(String mandator, String user, String password, Date validUntil) {
		this();
		this.mandator = mandator;
		this.username = user;
		this.password = password;
		this.validUntil = validUntil;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	public void setMandator(String mandator) {
		this.mandator = mandator;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}


	public Date getValidUntil() {
		return validUntil;
	}


	public String getSessionId() {
		return sessionId;
	}


	public String getMandator() {
		return mandator;
	}


	public String getUsername() {
		return username;
	}


	public String getPassword() {
		return password;
	}
	
	
	/**
	 * This JPA callback runs before persist, so mandator must be non-null by then or toLowerCase
	 * throws NullPointerException; for example, ABC is stored as abc.
	 */
	@PrePersist
	public void lowerCaseMandator() {
		this.mandator = this.mandator.toLowerCase();
	}
}
