/*
 * JPA entity for one timing sample from a client or the server, tagged with the reference code,
 * question and client details that were current when it was measured. Annotations sit on fields,
 * so the provider uses field access and the accessor names do not affect the mapping.
 */
package de.dalvorio.mQuest.server.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class DRBenchmarkLogEntity
{
    /**
     * Values for benchmarkType: 0 means a client benchmark, 1 a server benchmark.
     */
    public static final int CLIENT_BENCHMARK = 0;
    public static final int SERVER_BENCHMARK = 1;

    /**
     * Generated by the provider on persist, so a new entity needs no id set.
     */
    @Id
    @GeneratedValue
    private long benchmarkId;

    private int benchmarkType;

    /**
     * Primitive, so an entity whose time is never set is stored with 0, not null.
     */
    @Column
    private int time;
    @Column
    private String userAgent;
    @Column
    private String refCode;
    @Column
    private String questionVarName;
    /**
     * Boxed Integer and Boolean fields can stay null when the sample has no question context,
     * unlike the primitive time and type.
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

    public void setBenchmarkId(long benchmarkId)
    {
        this.benchmarkId = benchmarkId;
    }

    public long getBenchmarkId()
    {
        return benchmarkId;
    }

    public void setBenchmarkType(int benchmarkType)
    {
        this.benchmarkType = benchmarkType;
    }

    public int getBenchmarkType()
    {
        return benchmarkType;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public int getTime()
    {
        return time;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public String getUserAgent()
    {
        return userAgent;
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
     * Returns the boxed value, so callers that unbox it must handle null.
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
