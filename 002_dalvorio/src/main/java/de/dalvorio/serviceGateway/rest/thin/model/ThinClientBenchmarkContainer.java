/*
 * Holds one timing result reported by the client, together with the context it was measured in:
 * refCode, questionVarName, questionType and choiceType, uuid, jsVersion and isGradeA. The object
 * is the XML root element ThinClientBenchmarkContainer, and each member is a plain getter or
 * setter that stores or returns its value without checks.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * Container for transfering the client-results for the benchmarks
*/
@XmlRootElement(name="ThinClientBenchmarkContainer")
public class ThinClientBenchmarkContainer implements Serializable{

    private static final long serialVersionUID = 1L;

    @XmlElement
    private int time;
    @XmlElement
    private int benchmarkType;
    @XmlElement
    private String refCode;
    @XmlElement
    private String questionVarName;
    /**
     * choiceType, questionType and isGradeA are wrapper types, so they stay null when the client
     * omits them, while time and benchmarkType fall back to 0. Callers that unbox these three
     * getters must check for null first.
     */
    @XmlElement
    private Integer choiceType;
    @XmlElement
    private Integer questionType;
    @XmlElement
    private String uuid;
    @XmlElement
    private String jsVersion;
    @XmlElement
    private Boolean isGradeA;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getBenchmarkType() {
        return benchmarkType;
    }

    public void setBenchmarkType(int type) {
        this.benchmarkType = type;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getQuestionVarName() {
        return questionVarName;
    }

    public void setQuestionVarName(String questionVarName) {
        this.questionVarName = questionVarName;
    }

    public Integer getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(Integer choiceType) {
        this.choiceType = choiceType;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public Boolean isGradeA() {
        return isGradeA;
    }

    public void setIsGradeA(Boolean isGradeA) {
        this.isGradeA = isGradeA;
    }
}
