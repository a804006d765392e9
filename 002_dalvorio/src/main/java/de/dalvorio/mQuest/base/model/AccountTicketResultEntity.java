/*
 * Persists a single recorded result under a questionnaire description, holding its handover value,
 * its question count and a canceled flag. The handover value is the sort key of the owner's result
 * list. writeExternal and readExternal stream only the four scalar fields and leave the owner
 * untouched; the owning description sets the back-reference after reading.
 */
package de.dalvorio.mQuest.base.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The account based result entity counted for a questionnaire description of
 * an account ticket.
 */
@Entity
public class AccountTicketResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/*
	 * The primary key of the result object
	 */
	@Id
	@GeneratedValue
	private long persistId;

	/*
	 * The owning questionnaire description
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "accountTicketQnnaireDescEntity")
	private AccountTicketQnnaireDescEntity accountTicketQnnaireDescEntity;

	/*
	 * The handover value, used to order the results
	 */
	@Column(nullable = false)
	private long handover;

	/*
	 * The question count of the result
	 */
	@Column(nullable = false)
	private int resultQuestionCount;

	/*
	 * The canceled flag
	 */
	@Column(nullable = false)
	private boolean canceled = false;

	public long getHandover() {
		return handover;
	}

	public void setHandover(long handover) {
		this.handover = handover;
	}

	public int getResultQuestionCount() {
		return resultQuestionCount;
	}

	public void setResultQuestionCount(int resultQuestionCount) {
		this.resultQuestionCount = resultQuestionCount;
	}

	public Long getPersistId() {
		return persistId;
	}

	public void setPersistId(Long persistId) {
		this.persistId = persistId;
	}

	public void setAccountTicketQnnaireDescEntity(
			AccountTicketQnnaireDescEntity accountTicketQnnaireDescEntity) {
		this.accountTicketQnnaireDescEntity = accountTicketQnnaireDescEntity;
	}

	public AccountTicketQnnaireDescEntity getAccountTicketQnnaireDescEntity() {
		return accountTicketQnnaireDescEntity;
	}

	/**
	 * Derives units from the owning description's question count, not from this result's own
	 * count. It gives one unit per started block of 100 questions, and 1 when the count is 0 or
	 * negative. For example, 250 questions gives ceil(2.5) = 3 units, 100 gives 1 and 101 gives 2.
	 * AccountTicketEntity.getInterviewsUnitCount sums these values. The owner must be set, because
	 * it is dereferenced without a check.
	 */
	@Deprecated
	public long getUsedUnits() {
		int units = 1;
		final int questionCount = accountTicketQnnaireDescEntity
				.getQuestionCount();
		if (questionCount > 0) {
			units = (int) Math.ceil(questionCount / 100d);
		}
		return units;
	}

	public void writeExternal(DataOutput out) throws IOException {
		out.writeLong(persistId);
		out.writeLong(handover);
		out.writeInt(resultQuestionCount);
		out.writeBoolean(canceled);
	}

	/**
	 * Must read in the same order writeExternal writes: persistId, handover, question count,
	 * canceled.
	 */
	public void readExternal(DataInput in) throws IOException,
			ClassNotFoundException {
		persistId = in.readLong();
		handover = in.readLong();
		resultQuestionCount = in.readInt();
		canceled = in.readBoolean();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}
