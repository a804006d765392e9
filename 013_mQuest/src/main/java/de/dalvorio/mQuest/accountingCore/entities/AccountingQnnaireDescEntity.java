/*
 * JPA entity describing one version of a questionnaire under a licence and mandator: its name,
 * version, question counts, a map of hidden question ids and a quest server id. Named queries list
 * all descriptions, find one by name, licence, mandator and version, and bulk-delete the
 * AccountingResultEntity rows that reference a given description. Jackson auto-detection of fields
 * and getters is switched off, so serialization writes only the fields annotated with
 * JsonProperty. equals and hashCode are built on the same six fields, keeping the two methods
 * consistent.
 */
package de.dalvorio.mQuest.accountingCore.entities;

import java.util.HashMap;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The lookup query binds four parameters (NQP_QNNAIRE_NAME, NQP_LICENCE_ID, NQP_MANDATOR and
 * NQP_QNNAIRE_VERSION) and compares them exactly, with no case folding. The delete query takes an
 * entity instance through NQP_ACC_QNNAIRE_DESC and removes results in bulk, bypassing the
 * persistence context.
 */
@NamedQueries(value = { 
        @NamedQuery(name = AccountingQnnaireDescEntity.NQ_GET_ALL_ACCOUNTING_QNNAIRE_DESC_ENTITIES, query = "SELECT aqde FROM AccountingQnnaireDescEntity aqde"), 
        @NamedQuery(name = AccountingQnnaireDescEntity.NQ_GET_ACCOUNTING_QNNAIRE_DESC_ENTITY_BY_NAME_VERSION_MANDATOR, query = "SELECT aqde FROM AccountingQnnaireDescEntity aqde WHERE qnnairename=:qnnaireName AND licenceId = :licenceId AND mandator=:mandator AND qnnaireversion=:qnnaireVersion"), 
        @NamedQuery(name = AccountingQnnaireDescEntity.NQ_DELETE_ACCOUNTING_RESULT_ENTITIES, query = "DELETE FROM AccountingResultEntity are WHERE are.qnnaireDescEntity=:accountingQnnaireDescEntity") })
@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingQnnaireDescEntity extends BaseEntity {

    private static final long serialVersionUID = 380793671434710654L;
    public static final String NQ_GET_ALL_ACCOUNTING_QNNAIRE_DESC_ENTITIES = "getAllAccountingQnnaireDescEntities";
    public static final String NQ_GET_ACCOUNTING_QNNAIRE_DESC_ENTITY_BY_NAME_VERSION_MANDATOR = "getAccountingQnnaireDescEntityByAllParams";
    public static final String NQ_DELETE_ACCOUNTING_RESULT_ENTITIES = "deleteAccountingResultEntities";
    // These parameter names must equal the placeholders in the queries above. NQP_ACC_QNNAIRE_DESC
    // is bound to an entity object, not an id.
    public static final String NQP_QNNAIRE_NAME = "qnnaireName";
    public static final String NQP_MANDATOR = "mandator";
    public static final String NQP_QNNAIRE_VERSION = "qnnaireVersion";
    public static final String NQP_ACC_QNNAIRE_DESC = "accountingQnnaireDescEntity";
    public static final String NQP_LICENCE_ID = "licenceId";

    // Not annotated with JsonProperty, and field and getter detection are off, so serialized JSON
    // leaves it out.
    @Column(nullable = false)
    @NotNull
    private long licenceId;

    /**
     * name of questionnaire
     */
    @JsonProperty(value = "qnnaireName")
    @Column(nullable = false)
    @NotNull
    private String qnnaireName;

    /**
     * version of questionnaire
     */
    @Min(value=0)
    @Max(value=Integer.MAX_VALUE)
    @JsonProperty(value = "qnnaireversion")
    @Column(nullable = false)
    @NotNull
    private int qnnaireversion;

    /**
     * used mandator by a questionnaire
     */
    @JsonProperty(value = "mandator")
    @Column(nullable = false)
    @NotNull
    private String mandator;

    /**
     * amount of questions in a questionnaire
     */
    @Min(value=0)
    @Max(value=Integer.MAX_VALUE)
    @JsonProperty(value = "questioncount")
    @Column(nullable = false)
    @NotNull
    private int questioncount;

    /**
     * amount of questions which are declared as non-chargeable
     */
    @Min(value=0)
    @Max(value=Integer.MAX_VALUE)
    @JsonProperty(value = "nonchargeablequestioncount")
    @Column
    private int nonChargeableQuestionCount;

    /**
     * id of questions in a questionnaire related to their question number in a questionnaire, as well as the dogroups
     */
    @Column(nullable = true)
    private HashMap<Integer, Integer> hiddenQuestionIdMap;

    // Excluded from equals and hashCode. Two descriptions that differ only in server id therefore
    // compare equal.
    @Column(nullable = false)
    @JsonProperty(value = "questServerId")
    @NotNull
    private String questServerId;

    public long getLicenceId() {
        return licenceId;
    }

    public void setLicenceId(long licenceId) {
        this.licenceId = licenceId;
    }

    public String getQnnaireName() {
        return qnnaireName;
    }

    public void setQnnaireName(String qnnaireName) {
        this.qnnaireName = qnnaireName;
    }

    public int getQnnaireversion() {
        return qnnaireversion;
    }

    public void setQnnaireversion(int qnnaireversion) {
        this.qnnaireversion = qnnaireversion;
    }

    public int getQuestioncount() {
        return questioncount;
    }

    public void setQuestioncount(int questioncount) {
        this.questioncount = questioncount;
    }

    /**
     * @return the hiddenQuestionIdMap
     */
    public HashMap<Integer, Integer> getHiddenQuestionIdMap() {
        // Returns the stored map itself. Edits made through it change the entity and, with it, the
        // values of equals and hashCode.
        return hiddenQuestionIdMap;
    }

    public void setHiddenQuestionIdMap(HashMap<Integer, Integer> hiddenQuestionIdMap) {
        this.hiddenQuestionIdMap = hiddenQuestionIdMap;
    }

    public String getMandator() {
        return mandator;
    }

    public void setMandator(String mandator) {
        this.mandator = mandator;
    }

    // Not part of equals and hashCode, so descriptions that differ only in this count still
    // compare equal.
    public int getNonChargeableQuestionCount() {
        return nonChargeableQuestionCount;
    }

    public void setNonChargeableQuestionCount(int nonChargeableQuestionCount) {
        this.nonChargeableQuestionCount = nonChargeableQuestionCount;
    }

    public String getQuestServerId() {
        return questServerId;
    }

    public void setQuestServerId(String questServerID) {
        this.questServerId = questServerID;
    }

    @Override
    public int hashCode() {
        // Classic 31-based combining. With every field null or zero, the result runs 1, 31, 961,
        // 29791, 923521, 28629151, 887503681.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((hiddenQuestionIdMap == null) ? 0 : hiddenQuestionIdMap.hashCode());
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. Any id below 2^32,
        // such as 5, contributes unchanged.
        result = prime * result + (int) (licenceId ^ (licenceId >>> 32));
        result = prime * result + ((mandator == null) ? 0 : mandator.hashCode());
        result = prime * result + ((qnnaireName == null) ? 0 : qnnaireName.hashCode());
        result = prime * result + qnnaireversion;
        result = prime * result + questioncount;
        return result;
    }

    // Only the six fields used in hashCode are compared. Nothing inherited is checked, so two rows
    // with different persisted identity but equal content count as equal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass())
            return false;
        AccountingQnnaireDescEntity other = (AccountingQnnaireDescEntity) obj;
        // This null-safe pattern, repeated for mandator and qnnaireName, treats two nulls as equal
        // and a single null as unequal.
        if (hiddenQuestionIdMap == null) {
            if (other.hiddenQuestionIdMap != null)
                return false;
        } else if (!hiddenQuestionIdMap.equals(other.hiddenQuestionIdMap))
            return false;
        if (licenceId != other.licenceId)
            return false;
        if (mandator == null) {
            if (other.mandator != null)
                return false;
        } else if (!mandator.equals(other.mandator))
            return false;
        if (qnnaireName == null) {
            if (other.qnnaireName != null)
                return false;
        } else if (!qnnaireName.equals(other.qnnaireName))
            return false;
        if (qnnaireversion != other.qnnaireversion)
            return false;
        if (questioncount != other.questioncount)
            return false;
        return true;
    }

}
