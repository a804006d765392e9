package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * Entity the store Quotas connected to a questionnaire and a quota variable
 */
@NamedQueries( { @NamedQuery(name = "getQuotaEntityList", query = "SELECT qe FROM QuotaEntity qe where LOWER(qe.qnnaireName)=LOWER(:qnnaireName)"),
				 @NamedQuery(name = "getQuotaEntity", query = "SELECT qe FROM QuotaEntity qe where LOWER(qe.qnnaireName)=LOWER(:qnnaireName) AND LOWER(qe.quotaVarname)=LOWER(:quotaVarname)"),
				 @NamedQuery(name = "getPersistId", query = "SELECT qe.persistId FROM QuotaEntity qe where LOWER(qe.qnnaireName)=LOWER(:qnnaireName) AND LOWER(qe.quotaVarname)=LOWER(:quotaVarname)"),
				 @NamedQuery(name = QuotaEntity.NQ_UPDATE_BY_QNNAIRE_NAME_AND_QUOTA_VAR_NAME, query = "UPDATE QuotaEntity q SET q.quotaValue = :" + QuotaEntity.NQP_QUOTA_VALUE + " WHERE q.qnnaireName = :" + QuotaEntity.NQP_QNNAIRE_NAME + " AND q.quotaVarname = :" + QuotaEntity.NQP_QUOTA_VAR_NAME)} )
@Entity
public class QuotaEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// Unlike the other quota queries, this update compares qnnaireName and quotaVarname exactly,
	// without LOWER. A case difference in either name therefore updates no rows.
	public static final String NQ_UPDATE_BY_QNNAIRE_NAME_AND_QUOTA_VAR_NAME = "QuotaEntity.updateByQnnaireNameAndQuotaVarNaem";
	public static final String NQP_QNNAIRE_NAME = "qnnaireName";
	public static final String NQP_QUOTA_VAR_NAME = "quotaVarName";
	public static final String NQP_QUOTA_VALUE = "quotaValue";
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int persistId;
	
	@Column( nullable = false )
	private String qnnaireName;
	
	@Column(nullable = false)
	private String quotaVarname;

	// Kept non-negative by setQuotaValue. A bulk JPQL update bypasses the setter, though, so it
	// can store any value.
	@Column(nullable = false)
	private int quotaValue;
	
	public void setPersistId( int persistId ) {
	    this.persistId = persistId;
	}
	
	public int getPersistId() {
	    return this.persistId;
	}

	public void setQuotaVarname(String quotaVarname) {
		this.quotaVarname = quotaVarname;
	}

	public String getQuotaVarname() {
		return this.quotaVarname;
	}

	/**
	 * Set the value of the quota entity. The passed value has to be >= 0.
	 * Values smaller that 0 will be changed to 0.
	 * @param newQuotaValue
	 */
	public void setQuotaValue(int newQuotaValue) {
		// Clamps below zero only, with no upper bound. For example, -5 is stored as 0.
		this.quotaValue = newQuotaValue;
		if(this.quotaValue < 0) {
			this.quotaValue = 0;
		}
	}

	public int getQuotaValue() {
		return this.quotaValue;
	}

	public void setQnnaireName( String qnnaireName ) {
		this.qnnaireName = qnnaireName;
	}
	
	public String getQnnaireName() {
		return this.qnnaireName;
	}

	/**
	 * Adds the given value to the quota value. Resulting value has to be >= 0.
	 * Resulting value smaller than 0 will be changed to 0.
	 * @param valueToAdd
	 */
	public void addToQuotaValue(int valueToAdd) {
		// The sum is plain int arithmetic and can wrap. For example, Integer.MAX_VALUE + 1 wraps
		// to a negative number, which the setter then stores as 0.
		this.setQuotaValue(this.quotaValue = this.quotaValue + valueToAdd);
	}

	
}
