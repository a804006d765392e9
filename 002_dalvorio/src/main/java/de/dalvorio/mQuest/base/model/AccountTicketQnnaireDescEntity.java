/*
 * Persists one questionnaire description under an account ticket and owns the results recorded for
 * it, which are loaded in ascending handover order. The four columns name, version, UUID and
 * question count together form a unique key, and the first named query looks a row up by that key.
 * writeExternal and readExternal stream the scalar fields, then a count, then each result in turn
 * by calling the result's own writeExternal or readExternal. Both methods must therefore keep the
 * same field order. After reading, each result is linked back to this description.
 */
package de.dalvorio.mQuest.base.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The {@link AccountTicketQnnaireDescEntity} describes a certain questionnaire
 * of an account ticket and holds the appropriate {@link AccountTicketResultEntity}
 * per questionnaire result.
 *
 * @see AccountTicketEntity
 */
@NamedQueries({
		// Matches all four columns of the table's unique constraint, so it yields at most one row.
		// The second query uses LEFT JOIN FETCH so that descriptions without results still appear,
		// and DISTINCT so that a description with several results is returned once rather than
		// once per joined result row. The third query removes a description's results in bulk
		// without loading them.
		@NamedQuery(name = "AccountTicketQnnaireDescEntity.findByAllAttributes", query = "SELECT a FROM AccountTicketQnnaireDescEntity a WHERE a.qnnaireName=:qnnaireName AND a.qnnaireVersion=:qnnaireVersion AND a.qnnaireUUID=:qnnaireUUID AND a.questionCount=:questionCount"),
		@NamedQuery(name = "AccountTicketQnnaireDescEntity.findByState.fetchAccountTicketResultEntities", query = "SELECT DISTINCT aqde FROM AccountTicketQnnaireDescEntity aqde LEFT JOIN FETCH aqde.accountTicketResultEntities WHERE aqde.accountTicketEntity=:accountingEntity"),
		@NamedQuery(name = "AccountTicketQnnaireDescEntity.deleteAccountTicketResultEntities", query = "DELETE FROM AccountTicketResultEntity are WHERE are.accountTicketQnnaireDescEntity=:accountingQnnaireDescEntity") })
@Entity
@Table(uniqueConstraints = { @UniqueConstraint(columnNames = { "qnnaireName",
		"qnnaireVersion", "qnnaireUUID", "questionCount" }) })
public class AccountTicketQnnaireDescEntity implements Serializable {

	/**
	 * The Primary key of the persisted table entity.
	 */
	@Id
	@GeneratedValue
	private long persistId;

	/*
	 * The name of the questionnaire
	 */
	@Column(nullable = false)
	private String qnnaireName;

	/*
	 * The version of the questionnaire
	 */
	@Column(nullable = false)
	private int qnnaireVersion;

	/*
	 * The UUID of the questionnaire
	 */
	@Column(nullable = false)
	private String qnnaireUUID;

	/*
	 * The question count of the questionnaire
	 */
	@Column(nullable = false)
	private int questionCount;

	/*
	 * The list of persisted results for this questionnaire description
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
	@JoinColumn(name = "accountTicketQnnaireDescEntity")
	@OrderBy("handover ASC")
	private List<AccountTicketResultEntity> accountTicketResultEntities;

	/*
	 * The owning account ticket
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "accountTicketEntity")
	private AccountTicketEntity accountTicketEntity;

	public String getQnnaireName() {
		return qnnaireName;
	}

	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}

	public String getQnnaireUUID() {
		return qnnaireUUID;
	}

	public void setQnnaireUUID(String qnnaireUUID) {
		this.qnnaireUUID = qnnaireUUID;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	/**
	 * Set the accounting Persist id.
	 *
	 * @param persistId
	 */
	public void setPersistId(final Long persistId) {
		// The Long argument is unboxed into the primitive field.
		this.persistId = persistId;
	}

	/**
	 * get the accounting Persist id.
	 *
	 * @return
	 */
	public Long getPersistId() {
		// Before the entity is persisted this returns 0, the primitive default, boxed.
		return persistId;
	}

	/**
	 * Set the result entities of this questionaire description.
	 *
	 * @param accountingResultEntities
	 */
	public void setAccountTicketResultEntities(
			List<AccountTicketResultEntity> accountingResultEntities) {
		this.accountTicketResultEntities = accountingResultEntities;
	}

	/**
	 * Get the result entities of this questionaire description.
	 *
	 * @return
	 */
	public List<AccountTicketResultEntity> getAccountTicketResultEntities() {
		return accountTicketResultEntities;
	}

	public void setAccountTicketEntity(AccountTicketEntity accountTicketEntity) {
		this.accountTicketEntity = accountTicketEntity;
	}

	public AccountTicketEntity getAccountTicketEntity() {
		return accountTicketEntity;
	}

	// Writes persistId, name, version, UUID and question count, then the number of results, then
	// each result's own fields. A null result list is written as a count of 0, so the reader
	// always finds a count.
	public void writeExternal(DataOutput out) throws IOException {
		out.writeLong(persistId);
		out.writeUTF(qnnaireName);
		out.writeInt(qnnaireVersion);
		out.writeUTF(qnnaireUUID);
		out.writeInt(questionCount);
		if (accountTicketResultEntities != null) {
			out.writeInt(accountTicketResultEntities.size());
			for (AccountTicketResultEntity are : accountTicketResultEntities) {
				are.writeExternal(out);
			}
		} else {
			out.writeInt(0);
		}
	}

	// Reads fields in exactly the order writeExternal writes them; reordering either method shifts
	// every later value.
	public void readExternal(DataInput in) throws IOException,
			ClassNotFoundException {
		persistId = in.readLong();
		qnnaireName = in.readUTF();
		qnnaireVersion = in.readInt();
		qnnaireUUID = in.readUTF();
		questionCount = in.readInt();
		// The list is replaced with a fresh one before the count is read, so after reading it is
		// never null. A description written with a null list comes back with an empty list.
		accountTicketResultEntities = new ArrayList<AccountTicketResultEntity>();
		int rsleCnt = in.readInt();
		for (int i = 0; i < rsleCnt; i++) {
			AccountTicketResultEntity are = new AccountTicketResultEntity();
			are.readExternal(in);
			accountTicketResultEntities.add(are);
			// AccountTicketResultEntity.readExternal does not set the owner, so the back-reference
			// is restored here; getUsedUnits on the result depends on it.
			are.setAccountTicketQnnaireDescEntity(this);
		}
	}
}
