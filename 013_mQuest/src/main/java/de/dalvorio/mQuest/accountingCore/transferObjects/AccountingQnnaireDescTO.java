/*
 * Carries a questionnaire's description as a JSON-bindable bean: name, version, mandator, question
 * counts, a map of hidden question ids and the server id. Jackson ignores unknown JSON properties
 * on read and builds instances through the no-argument constructor and setters. The full
 * constructor serves the mapper that copies from the entity.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingQnnaireDescTO {

    private String qnnaireName;
    private int qnnaireVersion;
    private String mandator;
    private int questioncount;
    /**
     * Kept separately from questioncount; nothing here checks that it stays at or below
     * questioncount.
     */
    private int nonChargeableQuestionCount;
    /**
     * The map is stored and returned by reference, not copied, so changes made through the
     * getter's result reach this object and anyone sharing the same map.
     */
    private HashMap<Integer, Integer> hiddenQuestionIdMap;
    private String questServerId;
    
    public AccountingQnnaireDescTO(String qnnaireName, int qnnaireVersion, String mandator, int questioncount,
            int nonChargeableQuestionCount, HashMap<Integer, Integer> hiddenQuestionIdMap, String questServerId) {
        this.qnnaireName = qnnaireName;
        this.qnnaireVersion = qnnaireVersion;
        this.mandator = mandator;
        this.questioncount = questioncount;
        this.nonChargeableQuestionCount = nonChargeableQuestionCount;
        this.hiddenQuestionIdMap = hiddenQuestionIdMap;
        this.questServerId = questServerId;
    }
    
    /**
     * Jackson needs this to deserialize: it creates the object first and then fills it through
     * setters, so fields stay null or 0 until a setter runs.
     */
    public AccountingQnnaireDescTO(){
        
    }
    
    public String getQnnaireName() {
        return qnnaireName;
    }
    
    public void setQnnaireName(String qnnaireName) {
        this.qnnaireName = qnnaireName;
    }
    
    /**
     * The accessors spell Qnnaireversion with a lower-case v while the field uses an upper-case
     * one. Jackson takes the property name from the accessors, so the JSON key is qnnaireversion.
     */
    public int getQnnaireversion() {
        return qnnaireVersion;
    }
    
    public void setQnnaireversion(int qnnaireVersion) {
        this.qnnaireVersion = qnnaireVersion;
    }
    
    public String getMandator() {
        return mandator;
    }
    
    public void setMandator(String mandator) {
        this.mandator = mandator;
    }
    
    public int getQuestioncount() {
        return questioncount;
    }
    
    public void setQuestioncount(int questioncount) {
        this.questioncount = questioncount;
    }
    
    public int getNonChargeableQuestionCount() {
        return nonChargeableQuestionCount;
    }
    
    public void setNonChargeableQuestionCount(int nonChargeableQuestionCount) {
        this.nonChargeableQuestionCount = nonChargeableQuestionCount;
    }
    
    public HashMap<Integer, Integer> getHiddenQuestionIdMap() {
        return hiddenQuestionIdMap;
    }
    
    public void setHiddenQuestionIdMap(HashMap<Integer, Integer> hiddenQuestionIdMap) {
        this.hiddenQuestionIdMap = hiddenQuestionIdMap;
    }

    public String getQuestServerId() {
        return questServerId;
    }

    public void setQuestServerId(String questServerId) {
        this.questServerId = questServerId;
    }

   
    
}
