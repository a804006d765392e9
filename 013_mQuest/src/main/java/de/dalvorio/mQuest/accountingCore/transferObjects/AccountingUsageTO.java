/*
 * Holds one usage row: year and month, server id, mandator and questionnaire names, a screener
 * count, and question counts split into three discount tiers of 25 percent, 50 percent and none.
 * Every number is boxed, so any of them may be null. There is no no-argument constructor, so it is
 * built only through the full constructor; Jackson's default bean deserialization needs one,
 * though writing to JSON through the getters still works.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingUsageTO {

    /**
     * Boxed, so a missing year or month can be null; which range month uses, for instance whether
     * January is 0 or 1, is decided by whoever fills it.
     */
    private Integer year;
    private Integer month;
    private String questServerId;  
    private String mandator;
    private String questionnaire;
    private Long screenerCount;
    /**
     * Each tier count is a Long, so adding or comparing them needs a null check first: unboxing a
     * null throws a NullPointerException.
     */
    private Long questionCountTwentyFivePercDiscount;
    private Long questionCountFiftyPercDiscount;
    private Long questionCountNoDiscount;
    
    /**
     * The parameters are positional and the three discount counts are all Long, so passing them
     * out of the order 25, 50, none still compiles. The server id is stored through its setter,
     * the other fields by direct assignment.
     */
    public AccountingUsageTO(Integer year, Integer month, String questServerId, String mandator,
            String questionnaire, Long screenerCount, Long questionCountTwentyFivePercDiscount,
            Long questionCountFiftyPercDiscount, Long questionCountNoDiscount) {
        this.year = year;
        this.month = month;
        setQuestServerId(questServerId);
        this.mandator = mandator;
        this.questionnaire = questionnaire;
        this.screenerCount = screenerCount;
        this.questionCountTwentyFivePercDiscount = questionCountTwentyFivePercDiscount;
        this.questionCountFiftyPercDiscount = questionCountFiftyPercDiscount;
        this.questionCountNoDiscount = questionCountNoDiscount;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public String getMandator() {
        return mandator;
    }

    public void setMandator(String mandator) {
        this.mandator = mandator;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public Long getScreenerCount() {
        return screenerCount;
    }

    public void setScreenerCount(Long screenerCount) {
        this.screenerCount = screenerCount;
    }
    
    

    public Long getQuestionCountFiftyPercDiscount() {
    
        return questionCountFiftyPercDiscount;
    }

    
    public void setQuestionCountFiftyPercDiscount(Long questionCountFiftyPercDiscount) {
    
        this.questionCountFiftyPercDiscount = questionCountFiftyPercDiscount;
    }

    public Long getQuestionCountTwentyFivePercDiscount() {
        return questionCountTwentyFivePercDiscount;
    }

    public void setQuestionCountTwentyFivePercDiscount(Long questionCountTwentyFivePercDiscount) {
        this.questionCountTwentyFivePercDiscount = questionCountTwentyFivePercDiscount;
    }

    public Long getQuestionCountNoDiscount() {
        return questionCountNoDiscount;
    }

    public void setQuestionCountNoDiscount(Long questionCountNoDiscount) {
        this.questionCountNoDiscount = questionCountNoDiscount;
    }

    public String getQuestServerId() {
        return questServerId;
    }

    public void setQuestServerId(String questServerId) {
        this.questServerId = questServerId;
    }
    
    
}
