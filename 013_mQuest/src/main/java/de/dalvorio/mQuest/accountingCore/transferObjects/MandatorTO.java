/*
 * Carries one mandator's data (name, creation time, licence id, server id, hosting flag and
 * generated admin and interviewer credentials) as a plain bean that Jackson can fill from JSON or
 * code can build through one of three constructors. Every field has a plain getter and setter, and
 * no method checks or copies what it is given, so a Date passed in stays shared with the caller.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the read, so a sender may include fields
 * this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MandatorTO {

	private String mandatorname;
	/**
	 * Stored by reference, so later changes the caller makes to the same Date object show up here.
	 */
	private Date created;
	/**
	 * A primitive long, so a missing value reads as 0 rather than null.
	 */
	private long licenceId;
	private String questServerId;
	private boolean hostedByDalvorio;
	private String generatedAdminUser;
	private String generatedAdminPassword;
	private String generatedInterviewerUser;
	private String generatedInterviewerPassword;

	/**
	 * The parameter serverId is stored in questServerId, which is the name the getter, setter and
	 * JSON property use.
	 */
	public MandatorTO(String mandatorname, Date created, long licenceId, String serverId, boolean hostedByDalvorio,
			String generatedAdminUser, String generatedAdminPassword, String generatedInterviewerUser,
			String generatedInterviewerPassword) {
		this.mandatorname = mandatorname;
		this.created = created;
		this.licenceId = licenceId;
		this.questServerId = serverId;
		this.hostedByDalvorio = hostedByDalvorio;
		this.generatedAdminUser = generatedAdminUser;
		this.generatedAdminPassword = generatedAdminPassword;
		this.generatedInterviewerUser = generatedInterviewerUser;
		this.generatedInterviewerPassword = generatedInterviewerPassword;
	}

	/**
	 * Jackson needs this no-argument constructor to create the object before calling the setters;
	 * every field starts at its Java default of null, 0 or false.
	 */
	public MandatorTO() {
	}

	/**
	 * Only the name and creation date are set here. licenceId stays 0, hostedByDalvorio stays
	 * false, and every generated user and password stays null.
	 */
	public MandatorTO(String mandatorname, Date created) {
		this.mandatorname = mandatorname;
		this.created = created;
	}

	public String getMandatorname() {
		return mandatorname;
	}

	public void setMandatorname(String mandatorname) {
		this.mandatorname = mandatorname;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public long getLicenceId() {
		return licenceId;
	}

	public void setLicenceId(long licenceId) {
		this.licenceId = licenceId;
	}

	public String getQuestServerId() {
		return questServerId;
	}

	public void setQuestServerId(String questServerId) {
		this.questServerId = questServerId;
	}

	public boolean isHostedByDalvorio() {
		return hostedByDalvorio;
	}

	public void setHostedByDalvorio(boolean hostedByDalvorio) {
		this.hostedByDalvorio = hostedByDalvorio;
	}

	public String getGeneratedAdminUser() {
		return generatedAdminUser;
	}

	public void setGeneratedAdminUser(String generatedAdminUser) {
		this.generatedAdminUser = generatedAdminUser;
	}

	public String getGeneratedAdminPassword() {
		return generatedAdminPassword;
	}

	public void setGeneratedAdminPassword(String generatedAdminPassword) {
		this.generatedAdminPassword = generatedAdminPassword;
	}

	public String getGeneratedInterviewerUser() {
		return generatedInterviewerUser;
	}

	public void setGeneratedInterviewerUser(String generatedInterviewerUser) {
		this.generatedInterviewerUser = generatedInterviewerUser;
	}

	public String getGeneratedInterviewerPassword() {
		return generatedInterviewerPassword;
	}

	public void setGeneratedInterviewerPassword(String generatedInterviewerPassword) {
		this.generatedInterviewerPassword = generatedInterviewerPassword;
	}
}
