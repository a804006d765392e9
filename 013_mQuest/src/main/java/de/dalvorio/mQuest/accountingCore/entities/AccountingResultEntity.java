package de.dalvorio.mQuest.accountingCore.entities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@Entity
@NamedQueries(value = {
        @NamedQuery(name = AccountingResultEntity.NQ_READ_ACCOUNTING_RESULT_ENTITIES_FOR_ACC_QNNAIRE_DESC_ENTITY, query = "SELECT are FROM AccountingResultEntity are WHERE are.qnnaireDescEntity=:accQnnaireDescEntity"),
        @NamedQuery(name = AccountingResultEntity.NQ_GET_USAGE_DATA_FOR_COMPANY, query = ""
                + "SELECT "
                + "new de.dalvorio.mQuest.accountingCore.transferObjects.AccountingUsageTO( "
                + "YEAR(are.handover), "
                + "MONTH(are.handover), "
                + "are.qnnaireDescEntity.questServerId, "
                + "are.qnnaireDescEntity.mandator, "
                + "are.qnnaireDescEntity.qnnaireName, "
                + "SUM(CASE WHEN (are.resultQuestionCount - are.hiddenQuestionCount <= 10 "
                + "AND "
                + "GREATEST(are.qnnaireDescEntity.questioncount - are.qnnaireDescEntity.nonChargeableQuestionCount, are.resultQuestionCount - are.hiddenQuestionCount)"
                + " > 25) THEN 1 ELSE 0 END), "
                + "SUM(CASE WHEN "
                + "(GREATEST(are.qnnaireDescEntity.questioncount - are.qnnaireDescEntity.nonChargeableQuestionCount, are.resultQuestionCount - are.hiddenQuestionCount) "
                + "BETWEEN 11 AND 25) THEN 1 ELSE 0 END), "
                + "SUM(CASE WHEN (GREATEST(are.qnnaireDescEntity.questioncount - are.qnnaireDescEntity.nonChargeableQuestionCount, are.resultQuestionCount - are.hiddenQuestionCount) <= 10) THEN 1 ELSE 0 END), "
                + "SUM(CASE WHEN (are.resultQuestionCount - are.hiddenQuestionCount > 10 "
                + "AND GREATEST(are.qnnaireDescEntity.questioncount - are.qnnaireDescEntity.nonChargeableQuestionCount, are.resultQuestionCount - are.hiddenQuestionCount) > 25) THEN 1 ELSE 0 END)"
                + ") "
                + "FROM AccountingResultEntity are "
                + "WHERE are.asLicenceId = :licenceId "
                + "AND YEAR(are.handover) BETWEEN :handoverYearFrom AND :handoverYearTo "
                + "AND MONTH(are.handover) BETWEEN :handoverMonthFrom AND :handoverMonthTo "
                + "GROUP BY YEAR(are.handover), MONTH(are.handover), are.qnnaireDescEntity.questServerId, are.qnnaireDescEntity.mandator, are.qnnaireDescEntity.qnnaireName "
                + "ORDER BY YEAR(are.handover), MONTH(are.handover), are.qnnaireDescEntity.mandator, are.qnnaireDescEntity.qnnaireName")
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class AccountingResultEntity extends BaseEntity {
    // Changing this breaks deserialization of instances serialized with the current value.
    private static final long serialVersionUID = 5116065025646523657L;
    /** named query to get all AccountingResultEntity's for given AccQnnaireDescEntity */
    public static final String NQ_READ_ACCOUNTING_RESULT_ENTITIES_FOR_ACC_QNNAIRE_DESC_ENTITY = "readAccountingResultEntitiesForAccQnnaireDescEntity";
    /** named query returning the accounting usage data for a certain company */
    public static final String NQ_GET_USAGE_DATA_FOR_COMPANY = "AccountingResultEntity.getUsageDataForCompany";
    /** literal for the license id named query parameter */
    public static final String NQP_LICENCE_ID = "licenceId";
    /** literal for the handover year from named query parameter */
    public static final String NQP_HANDOVER_YEAR_FROM = "handoverYearFrom";
    /** literal for the handover year to named query parameter */
    public static final String NQP_HANDOVER_YEAR_TO = "handoverYearTo";
    /** literal for the handover month from named query parameter */
    public static final String NQP_HANDOVER_MONTH_FROM = "handoverMonthFrom";
    /** literal for the handover month to named query parameter */
    public static final String NQP_HANDOVER_MONTH_TO = "handoverMonthTo";
    /** literal for the accounting qnnaire desc entity named query parameter */
    public static final String NQP_ACC_QNNAIRE_DESC_ENTITY = "accQnnaireDescEntity";

    /** reference to the corresponding accounting questionnaire */
    @JsonProperty(value = "AccountingQnnaireDescEntity")
    @ManyToOne
    @JoinColumn(name = "AccountingQnnaireDescEntity", nullable = false)
    @Cascade(value = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.SAVE_UPDATE, CascadeType.REFRESH,
            CascadeType.REPLICATE, CascadeType.LOCK, CascadeType.EVICT })
    private AccountingQnnaireDescEntity qnnaireDescEntity;

    /** start of accounting, i.e. date of rendering the result */
    @JsonProperty(value = "handover")
    @Column(nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    private Date handover;

    /** number of questions in the rendered result */
    @JsonProperty(value = "resultQuestionCount")
    @Min(0)
    @Max(Integer.MAX_VALUE)
    @Column(nullable = false)
    @NotNull
    private int resultQuestionCount;

    /** number of hidden questions in rendered result */
    @JsonProperty(value = "hiddenQuestionCount")
    @Min(0)
    @Max(Integer.MAX_VALUE)
    @Column(nullable = false)
    @NotNull
    private int hiddenQuestionCount;

    /** flag marking whether the result was canceled */
    @JsonProperty(value = "canceled")
    @Column(nullable = false)
    @NotNull
    private boolean canceled;

    /** id that syncs AMA and AS */
    @JsonProperty(value = "syncid")
    @Column(nullable = false)
    @NotNull
    private String syncid;

    /** boolean that checks if the dataset is for free rendered results */
    @Column(nullable = false)
    @NotNull
    private boolean freedataset;
    
    /** reference to the License this result consumed from */
    @Column(nullable = false)
    @NotNull
    private long asLicenceId;

    /**
     * 
     * @return
     *         the result's corresponding questionaire description
     */
    public AccountingQnnaireDescEntity getQnnaireDescEntity() {
        // Serialized under the JSON name "AccountingQnnaireDescEntity", not the field name.
        return qnnaireDescEntity;
    }

    /**
     * 
     * @param qnnaireDescEntity
     *            the questionaire the result belongs to
     */
    public void setQnnaireDescEntity(AccountingQnnaireDescEntity qnnaireDescEntity) {
        // Persisting or merging this result does the same to the questionnaire description; removing
        // it keeps the description, which other results may still reference. The join column is not
        // nullable, so it must be set before saving.
        this.qnnaireDescEntity = qnnaireDescEntity;
    }

    /**
     * 
     * @return
     *         the result's accounting date
     */
    public Date getHandover() {
        return handover;
    }

    /**
     * 
     * @param handover
     *            the accounting date
     */
    public void setHandover(Date handover) {
        // The usage query groups and filters by YEAR and MONTH of this timestamp. Null is rejected
        // by @NotNull and the non-null column.
        this.handover = handover;
    }

    /**
     * 
     * @return
     *         number of questions the result contains
     */
    public int getResultQuestionCount() {
        return resultQuestionCount;
    }

    /**
     * 
     * @param resultquestioncount
     *            number of questions the result contains
     */
    public void setResultQuestionCount(int resultquestioncount) {
        // No range check here; @Min(0) only applies when bean validation runs. The usage query
        // subtracts the hidden count from this value.
        this.resultQuestionCount = resultquestioncount;
    }

    /**
     * 
     * @return
     * 				number of questions that were supressed by hiding rules within the result
     */
    public int getHiddenQuestionCount() {
        return hiddenQuestionCount;
    }

    /**
     * 
     * @param hiddenQuestionCount
     *            number of questions that were supressed by hiding rules within the result
     */
    public void setHiddenQuestionCount(int hiddenQuestionCount) {
        // If this exceeds the result count, the visible count in the usage query goes negative and
        // falls into the buckets for 10 or fewer.
        this.hiddenQuestionCount = hiddenQuestionCount;
    }

    /**
     * 
     * @return
     * 				if the result was canceled
     */
    public boolean getCanceled() {
        return canceled;
    }

    /**
     * 
     * @param canceled
     *            if result was canceled
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
    
    /**
     * 
     * @return
     * 				the sync id that syncs AMA and AS
     */
    public String getSyncId() {
        return syncid;
    }

    /**
     * 
     * @param syncid
     *            the sync id that syncs AMA and AS
     */
    public void setSyncId(String syncid) {
        // Stored in a non-null column, so null fails on save.
        this.syncid = syncid;
    }
    
    /**
     * 
     * @return
     * 				if the dataset is for free rendered result
     */
    public boolean getIsFreeDataset() {
        return freedataset;
    }

    /**
     * 
     * @param freeDataset
     *            if the dataset is for free rendered result
     */
    public void setIsFreeDataset(boolean freeDataset) {
        // This field has no @JsonProperty, so it never appears in the JSON form.
        this.freedataset = freeDataset;
    }

    /**
     * 
     * @return
     * 				the asLicenceId
     */
    public long getAsLicenceId() {
        return asLicenceId;
    }

    /**
     * 
     * @param asLicenceId
     *            the asLicenceId to set
     */
    public void setAsLicenceId(long asLicenceId) {
        // The usage query matches this value against its licenceId parameter.
        this.asLicenceId = asLicenceId;
    }
}
