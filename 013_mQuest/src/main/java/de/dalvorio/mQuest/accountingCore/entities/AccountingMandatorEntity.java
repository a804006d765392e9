/*
 * JPA entity that records a mandator (a named tenant) on a quest server and links it to a licence
 * id, along with optional generated login data. Callers look up, count, test for and bulk-delete
 * these rows through the named JPQL queries declared on the class, using the NQ_ constants as
 * query names and the NQP_ constants as parameter names. Lookups and single deletes by server id
 * and mandator name compare names case-insensitively, because LOWER is applied to both sides. The
 * IN and NOT IN name deletes compare names exactly. Account-scoped queries reach a mandator
 * through two nested subqueries: licence, then company, then the account id.
 */
package de.dalvorio.mQuest.accountingCore.entities;

import de.dalvorio.mQuest.accountingCore.entities.constraints.MaxDate;
import de.dalvorio.mQuest.accountingCore.entities.constraints.MinDate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

//TODO fehlt noch das mandator immutable ist

@NamedQueries({
		// The name attribute of each query refers to a constant declared below, so each name
		// string is defined once. The exists query folds COUNT into a boolean with CASE, so it
		// yields true for one or more matching rows and false for none. All DELETE queries are
		// bulk JPQL statements, which run directly in the database and do not remove instances
		// already loaded into the persistence context.
		@NamedQuery(name = AccountingMandatorEntity.NQ_READ_MANDATOR_ENTITY_BY_QS_ID_AND_MANDATOR_NAME, query = "SELECT ame FROM AccountingMandatorEntity ame WHERE ame.questServerId=:questServerId AND LOWER(ame.mandatorNameOnQuestServer)=LOWER(:mandatorName)"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_READ_MANDATOR_ENTITIES_BY_LICENCE_ID, query = "SELECT ame FROM AccountingMandatorEntity ame WHERE ame.licenceId=:licenceId"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_READ_MANDATOR_ENTITIES_BY_QUESTSERVER_ID, query = "SELECT ame FROM AccountingMandatorEntity ame WHERE ame.questServerId=:questServerId"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_READ_MANDATOR_ENTITIES_BY_LICENCE_IDS, query = "SELECT ame FROM AccountingMandatorEntity ame WHERE ame.licenceId IN (:licenceIds)"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_EXISTS_MANDATOR, query = "SELECT CASE WHEN COUNT(*) > 0 THEN true ELSE false END FROM AccountingMandatorEntity ame WHERE ame.questServerId = :questServerId AND LOWER(ame.mandatorNameOnQuestServer) = LOWER(:mandatorName)"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_DELETE_MANDATOR_BY_QS_ID_AND_NAME, query = "DELETE FROM AccountingMandatorEntity WHERE questServerId = :questServerId AND LOWER(mandatorNameOnQuestServer) = LOWER(:mandatorName)"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_COUNT_FOR_LICENCE_ID, query = "SELECT COUNT(*) FROM AccountingMandatorEntity ame WHERE ame.licenceId = :licenceId"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_DELETE_MANDATORS_BY_LICENCE_ID_QS_ID_AND_NAMES_NOT_IN, query = "DELETE FROM AccountingMandatorEntity WHERE questServerId = :questServerId AND licenceId IN (SELECT l.persistId FROM AccountingLicenceEntity l WHERE l.companyId IN (SELECT c.persistId FROM AccountingCompanyEntity c WHERE c.accountId = :accountId)) AND mandatorNameOnQuestServer NOT IN (:mandatorNames)"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_DELETE_MANDATORS_BY_ACCOUNT_ID_QS_ID_AND_NAMES, query = "DELETE FROM AccountingMandatorEntity WHERE questServerId = :questServerId AND licenceId IN (SELECT l.persistId FROM AccountingLicenceEntity l WHERE l.companyId IN (SELECT c.persistId FROM AccountingCompanyEntity c WHERE c.accountId = :accountId)) AND mandatorNameOnQuestServer IN (:mandatorNames)"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_DELETE_MANDATOR_BY_NAME_QS_ID_AND_ACCOUNT_ID, query = "DELETE FROM AccountingMandatorEntity m WHERE LOWER(m.mandatorNameOnQuestServer) = LOWER(:mandatorName) AND m.questServerId = :questServerId AND m.licenceId IN (SELECT l.persistId FROM AccountingLicenceEntity l WHERE l.companyId IN (SELECT c.persistId FROM AccountingCompanyEntity c WHERE c.accountId = :accountId))"),
		@NamedQuery(name = AccountingMandatorEntity.NQ_READ_MANDATOR_ENTITIES_BY_ACCOUNTID_AND_QUESTSERVER_ID, query = "SELECT me FROM AccountingMandatorEntity me WHERE me.licenceId IN (SELECT le FROM AccountingLicenceEntity le WHERE le.companyId IN (SELECT ce FROM AccountingCompanyEntity ce WHERE ce.accountId = :accountId))" + "AND me.questServerId = :questServerId") })
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingMandatorEntity extends BaseEntity {

	// Fixed value, so serialized instances stay compatible as long as the fields do not change.
	private static final long serialVersionUID = -5658515204198477736L;
	
	// Query names must equal the name attributes above. A caller passes one to createNamedQuery.
	// For example, NQ_EXISTS_MANDATOR is used together with NQP_QS_ID and NQP_MANDATOR_NAME.
	public static final String NQ_READ_MANDATOR_ENTITY_BY_QS_ID_AND_MANDATOR_NAME = "readMandatorEntityByQsIdAndMandatorName";
	public static final String NQ_READ_MANDATOR_ENTITIES_BY_LICENCE_ID = "readMandatorEntityByLicenceId";
	public static final String NQ_READ_MANDATOR_ENTITIES_BY_QUESTSERVER_ID = "readMandatorEntityByQuestServerId";
	public static final String NQ_READ_MANDATOR_ENTITIES_BY_LICENCE_IDS = "readMandatorEntityByLicenceIds";	
	public static final String NQ_READ_MANDATOR_ENTITIES_BY_ACCOUNTID_AND_QUESTSERVER_ID = "readMandatorEntitiesByAccountIdAndQuestServerId";
	public static final String NQ_EXISTS_MANDATOR = "existsMandator";
	public final static String NQ_DELETE_MANDATOR_BY_QS_ID_AND_NAME = "deleteMandatorByQSidAndName";
	public final static String NQ_DELETE_MANDATORS_BY_LICENCE_ID_QS_ID_AND_NAMES_NOT_IN = "deleteMandatorByQSIdNotIn";
	public final static String NQ_COUNT_FOR_LICENCE_ID = "countMandatorsForLicenceId";
	public final static String NQ_DELETE_MANDATOR_BY_NAME_QS_ID_AND_ACCOUNT_ID = "deleteMandatorByNameQsIdAndAccountId";
	public final static String NQ_DELETE_MANDATORS_BY_ACCOUNT_ID_QS_ID_AND_NAMES = "deleteMandatorsByAccountIdQSIdAndNames";
	// Parameter names must match the colon placeholders in the queries exactly. NQP_MANDATOR_NAMES
	// and NQP_LIST_OF_LICENCE_IDS bind collections for IN and NOT IN. NQP_ACCOUNT_ID is needed
	// only by the account-scoped queries.
	public final static String NQP_QS_ID = "questServerId";
	public final static String NQP_MANDATOR_NAME = "mandatorName";
	public final static String NQP_MANDATOR_NAMES = "mandatorNames";
	public static final String NQP_LICENCE_ID = "licenceId";
	public static final String NQP_LIST_OF_LICENCE_IDS = "licenceIds";
	public static final String NQP_ACCOUNT_ID = "accountId";

	// Compared against the persistId of a licence in the account-scoped subqueries. Because the
	// field is a primitive, it is 0 until set rather than null.
	@Column(nullable = false)
	@NotNull
	private long licenceId;

	// Null is rejected by NotNull, while Size allows 2 to 255 characters. Most lookups ignore
	// letter case, so "Demo" and "demo" on one server resolve to the same row.
	@Size(min = 2, max = 255)
	@Column(nullable = false)
	@NotNull
	private String mandatorNameOnQuestServer;

	// Not unique on its own. Many mandators can share one server id, and the server id plus the
	// lowercased name is what the lookups identify.
	@Size(min = 1, max = 255)
	@Column(nullable = false, unique = false)
	@NotNull
	private String questServerId;

	@Column(nullable = false)
	@NotNull
	private boolean hostedByDalvorio;

	@MinDate
	@MaxDate
	@Column(nullable = false)
	@NotNull
	private Date created;

	/**
	 * may be <code>null</code> to indicate unknown admin info
	 */
	@Size(min = 1, max = 255)
	@Column(nullable = true)
	private String generatedAdminUser;
	/**
	 * may be <code>null</code> to indicate unknown admin info
	 */
	@Size(min = 1, max = 255)
	@Column(nullable = true)
	private String generatedAdminPassword;
	/**
	 * may be <code>null</code> to indicate unknown admin info
	 */
	@Size(min = 1, max = 255)
	@Column(nullable = true)
	private String generatedInterviewerUser;
	/**
	 * may be <code>null</code> to indicate unknown admin info
	 */
	@Size(min = 1, max = 255)
	@Column(nullable = true)
	private String generatedInterviewerPassword;

	/**
	 * @return the questServerId
	 */
	public String getQuestServerId() {
		return questServerId;
	}

	/**
	 * @param questServerId
	 *            the questServerId to set
	 */
	public void setQuestServerId(String questServerId) {
		// Changing the server id moves this row to a different server scope for every query keyed
		// on questServerId.
		this.questServerId = questServerId;
	}

	/**
	 * @return the hostedByDalvorio
	 */
	public boolean isHostedByDalvorio() {
		return hostedByDalvorio;
	}

	/**
	 * @param hostedByDalvorio
	 *            the hostedByDalvorio to set
	 */
	public void setHostedByDalvorio(boolean hostedByDalvorio) {
		this.hostedByDalvorio = hostedByDalvorio;
	}

	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(Date created) {
		// The same Date object is stored and later returned without copying. Mutating it from
		// outside therefore changes the entity's value.
		this.created = created;
	}

	/**
	 * @return the generatedAdminUser
	 */
	public String getGeneratedAdminUser() {
		return generatedAdminUser;
	}

	/**
	 * @param generatedAdminUser
	 *            the generatedAdminUser to set
	 */
	public void setGeneratedAdminUser(String generatedAdminUser) {
		this.generatedAdminUser = generatedAdminUser;
	}

	/**
	 * @return the generatedAdminPassword
	 */
	public String getGeneratedAdminPassword() {
		return generatedAdminPassword;
	}

	/**
	 * @param generatedAdminPassword
	 *            the generatedAdminPassword to set
	 */
	public void setGeneratedAdminPassword(String generatedAdminPassword) {
		this.generatedAdminPassword = generatedAdminPassword;
	}

	/**
	 * @return the generatedInterviewerUser
	 */
	public String getGeneratedInterviewerUser() {
		return generatedInterviewerUser;
	}

	/**
	 * @param generatedInterviewerUser
	 *            the generatedInterviewerUser to set
	 */
	public void setGeneratedInterviewerUser(String generatedInterviewerUser) {
		this.generatedInterviewerUser = generatedInterviewerUser;
	}

	/**
	 * @return the generatedInterviewerPassword
	 */
	public String getGeneratedInterviewerPassword() {
		return generatedInterviewerPassword;
	}

	/**
	 * @param generatedInterviewerPassword
	 *            the generatedInterviewerPassword to set
	 */
	public void setGeneratedInterviewerPassword(String generatedInterviewerPassword) {
		this.generatedInterviewerPassword = generatedInterviewerPassword;
	}

    /**
     * @param licenceId the licenceId to set
     */
    public void setLicenceId(long licenceId) {
        // Reassigning the licence changes which account the nested licence and company subqueries
        // attribute this mandator to.
        this.licenceId = licenceId;
    }

    /**
     * @return the licenceId
     */
    public long getLicenceId() {
        return licenceId;
    }
    
    /**
     * @return the mandatorNameOnQuestServer
     */
    public String getMandatorNameOnQuestServer() {
        return mandatorNameOnQuestServer;
    }
    
    /**
     * @param mandatorNameOnQuestServer the mandatorNameOnQuestServer to set
     */
    public void setMandatorNameOnQuestServer(String mandatorNameOnQuestServer) {
        // Lookups by name later match this value case-insensitively. The IN and NOT IN bulk
        // deletes, however, require the exact spelling stored here.
        this.mandatorNameOnQuestServer = mandatorNameOnQuestServer;
    }

}
