/*
 * JPA entity for one error reported by a client, holding the exception text together with browser
 * and questionnaire context. It is a plain holder: each field has a getter and setter and nothing
 * is validated. Annotations sit on fields, so field access applies and accessor names such as
 * isGradeA do not affect the mapping.
 */
package de.dalvorio.mQuest.server.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class DRErrorLogEntity
{
    /**
     * Generated on persist; any value set before persisting is not used as the key.
     */
    @Id
    @GeneratedValue
    private long logId;

    @Column
    private String userAgent;
    @Column
    @Lob
    private String clientException;
    @Column
    private String supportedCharSet;
    @Column
    private String refCode;
    @Column
    private String questionVarName;
    /**
     * Boxed types allow null when the error happened outside a specific question.
     */
    @Column
    private Integer choiceType;
    @Column
    private Integer questionType;
    @Column
    private String uuid;
    @Column
    private String jsVersion;
    @Column
    private Boolean isGradeA;
    @Column
    private Date timestamp;

    public void setLogId(long logId)
    {
        this.logId = logId;
    }

    public long getLogId()
    {
        return logId;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public String getUserAgent()
    {
        return userAgent;
    }

    public void setClientException(String clientException)
    {
        this.clientException = clientException;
    }

    public String getClientException()
    {
        return clientException;
    }

    public void setSupportedCharSet(String supportedCharSet)
    {
        this.supportedCharSet = supportedCharSet;
    }

    public String getSupportedCharSet()
    {
        return supportedCharSet;
    }

    public void setRefCode(String refCode)
    {
        this.refCode = refCode;
    }

    public String getRefCode()
    {
        return refCode;
    }

    public void setQuestionVarName(String questionVarName)
    {
        this.questionVarName = questionVarName;
    }

    public String getQuestionVarName()
    {
        return questionVarName;
    }

    public void setChoiceType(Integer choiceType)
    {
        this.choiceType = choiceType;
    }

    public Integer getChoiceType()
    {
        return choiceType;
    }

    public void setQuestionType(Integer questionType)
    {
        this.questionType = questionType;
    }

    public Integer getQuestionType()
    {
        return questionType;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public void setJsVersion(String jsVersion)
    {
        this.jsVersion = jsVersion;
    }

    public String getJsVersion()
    {
        return jsVersion;
    }

    /**
     * Returns the boxed Boolean, which may be null; unboxing it without a check throws.
     */
    public Boolean isGradeA()
    {
        return isGradeA;
    }

    public void setIsGradeA(Boolean isGradeA)
    {
        this.isGradeA = isGradeA;
    }
}
