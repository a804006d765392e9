/*
 * Transfers one client-side error report to the server: the error as a single string plus the same
 * context fields the benchmark container carries (uuid, refCode, questionVarName, questionType,
 * choiceType, jsVersion and isGradeA). It is the XML root element ThinClientErrorContainer, and
 * every member is a plain getter or setter with no checks.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * Container for transfering the client-error-data
*/
@XmlRootElement(name="ThinClientErrorContainer")
public class ThinClientErrorContainer implements Serializable {
    
    private static final long serialVersionUID = 1L;

    @XmlElement
    private String uuid;
    /**
     * The exception arrives as one String, so whatever the client reports, such as a message or
     * trace, has to be flattened into text before sending.
     */
    @XmlElement
    private String clientException;
    @XmlElement
    private String refCode;
    @XmlElement
    private String questionVarName;
    /**
     * questionType, choiceType and isGradeA are wrappers: absent values stay null rather than 0 or
     * false, so unboxing them without a check can throw NullPointerException.
     */
    @XmlElement
    private Integer questionType;
    @XmlElement
    private Integer choiceType;
    @XmlElement
    private String jsVersion;    
    @XmlElement
    private Boolean isGradeA;

    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public String getClientException() {
        return clientException;
    }
    public void setClientException(String clientException) {
        this.clientException = clientException;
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
    public Integer getQuestionType() {
        return questionType;
    }
    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }
    public Integer getChoiceType() {
        return choiceType;
    }
    public void setChoiceType(Integer choiceType) {
        this.choiceType = choiceType;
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
