/*
 * Transfer object for one accounting result: handover time, result and hidden question counts, a
 * canceled flag, a sync id, the licence id and the nested questionnaire description. The result
 * mapper builds it through the full constructor, while Jackson uses the empty constructor and
 * setters when deserializing.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingResultTo {

    /**
     * Date is mutable and is stored and returned by reference, so changing the Date a caller
     * passed in or got back changes this object's handover too.
     */
    private Date handover;
    private int resultQuestionCount;
    private int hiddenQuestionCount;
    private boolean canceled;
    private String syncId;
    
    private AccountingQnnaireDescTO qsQnnaireDescTo;
    
    /**
     * A primitive long, so a licence id missing from the JSON leaves 0 rather than null; a caller
     * can't use null to detect that it was absent.
     */
    private long asLicenceId;
    
    public AccountingResultTo(Date handover, int resultQuestionCount, int hiddenQuestionCount, boolean canceled,
            String syncId, long asLicenceId, AccountingQnnaireDescTO qsQnnaireDescTo) {
        this.handover = handover;
        this.resultQuestionCount = resultQuestionCount;
        this.hiddenQuestionCount = hiddenQuestionCount;
        this.canceled = canceled;
        this.syncId = syncId;
        this.asLicenceId = asLicenceId;
        this.qsQnnaireDescTo = qsQnnaireDescTo;
    }
    
    public AccountingResultTo() {
        
    }
    
    public AccountingQnnaireDescTO getQsQnnaireDescTo() {
        return qsQnnaireDescTo;
    }

    public void setQsQnnaireDescTo(AccountingQnnaireDescTO qsQnnaireDescTo) {
        this.qsQnnaireDescTo = qsQnnaireDescTo;
    }

    public Date getHandover() {
        return handover;
    }
    
    public void setHandover(Date handover) {
        this.handover = handover;
    }
    
    
    
    public int getResultQuestionCount() {
        return resultQuestionCount;
    }
    
    public void setResultQuestionCount(int resultQuestionCount) {
        this.resultQuestionCount = resultQuestionCount;
    }

    public int getHiddenQuestionCount() {
        return hiddenQuestionCount;
    }

    public void setHiddenQuestionCount(int hiddenQuestionCount) {
        this.hiddenQuestionCount = hiddenQuestionCount;
    }

    /**
     * The is-prefixed boolean getter is what Jackson maps to the JSON property canceled.
     */
    public boolean isCanceled() {
        return canceled;
    }
    
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
    
    public String getSyncId() {
    
        return syncId;
    }

    
    public void setSyncId(String syncId) {
    
        this.syncId = syncId;
    }

    public long getAsLicenceId() {
        return asLicenceId;
    }

    public void setAsLicenceId(long asLicenceId) {
        this.asLicenceId = asLicenceId;
    }
    
    

    
}
