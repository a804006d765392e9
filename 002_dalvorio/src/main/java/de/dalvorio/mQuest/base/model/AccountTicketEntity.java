package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.server.accounting.bl.AccountingLicenceResult;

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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.Transient;

/**
 * The account based account ticket entity. Contains all questionnaire
 * descriptions assigned to this account ticket.
 */
@NamedQueries({
		// The two DELETE queries are bulk JPQL deletes. They skip CascadeType.ALL and do not
		// update entities already loaded in the persistence context, so loaded tickets can still
		// hold the deleted descriptions.
		@NamedQuery(name = "AccountTicketEntity.findByState", query = "SELECT ae FROM AccountTicketEntity ae WHERE ae.accountingState=:accountingState"),
		@NamedQuery(name = "AccountTicketEntity.findByAccountId", query = "SELECT ae FROM AccountTicketEntity ae WHERE ae.accountId=:accountId"),
		@NamedQuery(name = "AccountTicketEntity.deleteAccountTicketQnnaireDescEntities", query = "DELETE FROM AccountTicketQnnaireDescEntity aqde WHERE aqde.accountTicketEntity=:accountTicketEntity")
})
@Entity
public class AccountTicketEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An account ticket may be in one of the follow states unassigned, new,
	 * active or closed.
	 */
	public enum AccountingState {
		UNASSIGNED, NEW, ACTIVE, CLOSED
	};

	/**
	 * The Primary key of the persisted table entity.
	 */
	@Id
	@GeneratedValue
	private long persistId = -1;

	/**
	 * The given state of the accounting system. Only a ticket in state NEW can
	 * be initialized.
	 */
	@Column(nullable = false)
	private AccountingState accountingState = AccountingState.UNASSIGNED;

	/**
	 * The id of the QuestServer this account is bound to. It must match the
	 * quest server id of the application to initialize the account.
	 */
	@Column(nullable = false)
	private String questServerId = null;

	/**
	 * The unique id of an account ticket.
	 */
	@Column(nullable = false)
	private String accountId = null;

	/**
	 * Initialization Date of the Account in System.currentTimeMillis.
	 */
	@Column(nullable = false)
	private long initialized = -1;

	/**
	 * The maximum count of interviews for this account.
	 */
	@Column(nullable = true)
	private long maxInterviews = -1;

	/**
	 * The Account only can be initialized for the very same mandator. An
	 * account can only by activated once.
	 */
	@Column(nullable = false)
	protected String mandator = "";

	/**
	 * The point in time in ms System.currentTimeMillis until the account can be
	 * used. If set to -1 the account can be used <b>unlimited</b>.
	 */
	@Column(nullable = true)
	private long validUntil = -1;

	/**
	 * The point in time in ms System.currentTimeMillis until the account can be
	 * initialized. If set to -1 the account can be initialized
	 * <b>unlimited</b>.
	 */
	@Column(nullable = true)
	private long initializableUntil = -1;

	/**
	 * The questionnaire descriptions assigned to this account ticket.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
	@JoinColumn(name = "accountingEntity")
	private List<AccountTicketQnnaireDescEntity> accountingQnnaireDescEntities;

	/**
	 * Transient flag marking a checksum error of this account ticket.
	 */
	@Transient
	private boolean errorInCheckSum;

	/**
	 * Set the accounting Persist id.
	 *
	 * @param persistId
	 */
	public void setPersistId(final Long persistId) {
		// The Long is unboxed into a primitive, so passing null throws NullPointerException.
		this.persistId = persistId;
	}

	/**
	 * get the accounting Persist id.
	 *
	 * @return
	 */
	public Long getPersistId() {
		return persistId;
	}

	/**
	 * Sets The given state of the accounting system
	 */
	public void setAccountingState(AccountingState accountingState) {
		this.accountingState = accountingState;
	}

	/**
	 * Gets The given state of the accounting system
	 */
	public AccountingState getAccountingState() {
		return accountingState;
	}

	public void setAccountId(String accountID) {
		this.accountId = accountID;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setQuestSeverId(String questServerId) {
		this.questServerId = questServerId;
	}

	// Returns the same field as getQuestServerId.
	public String getQuestSeverId() {
		return questServerId;
	}

	public void setInitialized(long initialized) {
		this.initialized = initialized;
	}

	public long getInitialized() {
		return initialized;
	}

	public String getMandator() {
		return mandator;
	}

	public void setMandator(String mandator) {
		this.mandator = mandator;
	}

	public String getQuestServerId() {
		return questServerId;
	}

	public long getValidUntil() {
		return validUntil;
	}

	public void setMaxInterviews(long maxUser) {
		this.maxInterviews = maxUser;
	}

	public long getMaxInterviews() {
		return maxInterviews;
	}

	public void setInitializableUntil(long initializableUntil) {
		this.initializableUntil = initializableUntil;
	}

	public long getInitializableUntil() {
		return this.initializableUntil;
	}

	public void setValidUntil(long validUntil) {
		this.validUntil = validUntil;
	}

	/**
	 * Set the questionnaire descriptions of this account ticket.
	 *
	 * @param accountingQnnaireDescEntities
	 */
	public void setAccountingQnnaireDescEntities(List<AccountTicketQnnaireDescEntity> accountingQnnaireDescEntities) {
		this.accountingQnnaireDescEntities = accountingQnnaireDescEntities;
	}

	/**
	 * Get the questionnaire descriptions of this account ticket.
	 *
	 * @return
	 */
	public List<AccountTicketQnnaireDescEntity> getAccountingQnnaireDescEntities() {
		return accountingQnnaireDescEntities;
	}

	public boolean isValid() {
		// -1 means unlimited. Otherwise the ticket stays valid up to and including the millisecond
		// validUntil, so validUntil equal to now is still valid.
		return validUntil == -1 || validUntil >= System.currentTimeMillis();
	}

	public boolean isInitializableUntilValid() {
		// Same rule as isValid: -1 is unlimited and the boundary is inclusive.
		return initializableUntil == -1 || initializableUntil >= System.currentTimeMillis();
	}

	private boolean isQuestServerIdValid() {
		// The expected server id is read from the repository preference "AQK" on every call. If
		// that preference is missing, every ticket fails this check.
		QuestAppRepository appRepository = new QuestAppRepository();
		String qsid = appRepository.retrievePreference("AQK");
		return null != qsid && qsid.equals(questServerId);
	}

	// The check order decides which result is reported when several checks fail. For example, an
	// ACTIVE ticket that has also expired reports ACCOUNT_USED_BEFORE. The mandator is compared
	// ignoring case, and a null argument never matches.
	public AccountingLicenceResult isInitializable(String mandator) {
		if (accountingState != AccountingState.NEW) {
			return AccountingLicenceResult.ACCOUNT_USED_BEFORE;
		}
		if (!isQuestServerIdValid()) {
			return AccountingLicenceResult.ACCOUNT_INVALID_QSID;
		}
		if (!this.mandator.equalsIgnoreCase(mandator)) {
			return AccountingLicenceResult.ACCOUNT_MANDATOR_ERROR;
		}
		if (!isInitializableUntilValid()) {
			return AccountingLicenceResult.ACCOUNT_ACCOUNT_INIT_EXPIRED;
		}
		if (!isValid()) {
			return AccountingLicenceResult.ACCOUNT_EXPIRED;
		}
		return AccountingLicenceResult.ACCOUNT_OK;
	}

	// Sums getUsedUnits over all results of all descriptions. Each result costs units based on its
	// description's questionCount. For example, two results of a 250-question description give 3 +
	// 3 = 6. Null lists count as empty, and the lazy collections must be loadable.
	public long getInterviewsUnitCount() {
		long unitCounter = 0;
		if (accountingQnnaireDescEntities != null) {
			for (AccountTicketQnnaireDescEntity accountingQnnaireDescEntity : accountingQnnaireDescEntities) {
				List<AccountTicketResultEntity> accountingResultEntities = accountingQnnaireDescEntity
						.getAccountTicketResultEntities();
				if (accountingResultEntities != null) {
					for (AccountTicketResultEntity accountingResult : accountingResultEntities) {
						unitCounter += accountingResult.getUsedUnits();
					}
				}
			}
		}
		return unitCounter;
	}

	/**
	 * Counts the results over all questionnaire descriptions.
	 * 
	 * @return the interview count
	 */
	public long getInterviewCount() {
		// Counts results, including canceled ones, without looking at units.
		int count = 0;
		if (accountingQnnaireDescEntities != null) {
			for (AccountTicketQnnaireDescEntity accountingQnnaireDescEntity : accountingQnnaireDescEntities) {
				List<AccountTicketResultEntity> accountingResultEntities = accountingQnnaireDescEntity
						.getAccountTicketResultEntities();
				if (accountingResultEntities != null) {
					count += accountingResultEntities.size();
				}
			}
		}
		return count;
	}

	// The field order must match readExternal exactly. writeUTF throws NullPointerException on
	// null, so questServerId, accountId and mandator must be set, each at most 65535 encoded
	// bytes. A null list is written as count 0 and reads back as an empty list.
	public void writeExternal(DataOutput out) throws IOException {
		out.writeLong(persistId);
		out.writeUTF(accountingState.name());
		out.writeUTF(questServerId);
		out.writeUTF(accountId);
		out.writeLong(initialized);
		out.writeLong(maxInterviews);
		out.writeUTF(mandator);
		out.writeLong(validUntil);
		out.writeLong(initializableUntil);
		if (accountingQnnaireDescEntities != null) {
			out.writeInt(accountingQnnaireDescEntities.size());
			for (AccountTicketQnnaireDescEntity qnnaireDescEntity : accountingQnnaireDescEntities) {
				qnnaireDescEntity.writeExternal(out);
			}
		} else {
			out.writeInt(0);
		}
	}

	// valueOf throws IllegalArgumentException if the stored state name matches no constant.
	// errorInCheckSum is not in the stream and keeps its default false. Each description is linked
	// back to this ticket because the stream carries no owner.
	public void readExternal(DataInput in) throws IOException, ClassNotFoundException {
		persistId = in.readLong();
		accountingState = AccountingState.valueOf(in.readUTF());
		questServerId = in.readUTF();
		accountId = in.readUTF();
		initialized = in.readLong();
		maxInterviews = in.readLong();
		mandator = in.readUTF();
		validUntil = in.readLong();
		initializableUntil = in.readLong();
		int areCnt = in.readInt();
		accountingQnnaireDescEntities = new ArrayList<AccountTicketQnnaireDescEntity>();
		for (int i = 0; i < areCnt; i++) {
			AccountTicketQnnaireDescEntity qnnaireDescEntity = new AccountTicketQnnaireDescEntity();
			qnnaireDescEntity.readExternal(in);
			accountingQnnaireDescEntities.add(qnnaireDescEntity);
			qnnaireDescEntity.setAccountTicketEntity(this);
		}
	}

	// Returns a new list, so adding or removing entries does not change the ticket's own
	// collections.
	public List<AccountTicketResultEntity> getAccountingResultEntities() {
		List<AccountTicketResultEntity> allAccountingResultEntities = new ArrayList<AccountTicketResultEntity>();
		if (accountingQnnaireDescEntities != null) {
			for (AccountTicketQnnaireDescEntity accountingQnnaireDescEntity : accountingQnnaireDescEntities) {
				List<AccountTicketResultEntity> accountingResultEntities = accountingQnnaireDescEntity
						.getAccountTicketResultEntities();
				if (accountingResultEntities != null) {
					allAccountingResultEntities.addAll(accountingResultEntities);
				}
			}
		}
		return allAccountingResultEntities;
	}

	public boolean isErrorInCheckSum() {
		return errorInCheckSum;
	}

	public void setErrorInCheckSum(boolean errorInCheckSum) {
		this.errorInCheckSum = errorInCheckSum;
	}

	// Runs only before the first insert, not on update. The default locale is used for
	// lowercasing. isInitializable ignores case, so the stored case does not affect that check.
	@PrePersist
	// Set Mandator to lowercase
	public void lowerCaseMandator(){
		mandator = mandator.toLowerCase();
	}
}
