/*
 * Carries one questionnaire's name and version together with its result columns as a serializable
 * transfer object, with every field marked as a JAXB XML element under a root element.
 */
package de.dalvorio.mQuest.server.task.transferObj;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TaskResultTO implements Serializable {

    private static final long serialVersionUID = 3192179836929843005L;
    
    @XmlElement
    private String questionnaireName;
    @XmlElement
    private int questionnaireVersion;
    @XmlElement
    private List<ResultColumnTO> results;
    
    public String getQuestionnaireName() {
        return questionnaireName;
    }
    public void setQuestionnaireName(String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }
    public int getQuestionnaireVersion() {
        return questionnaireVersion;
    }
    public void setQuestionnaireVersion(int questionnaireVersion) {
        this.questionnaireVersion = questionnaireVersion;
    }
    public List<ResultColumnTO> getResults() {
        return results;
    }
    /**
     * The list is stored exactly as passed and returned as is by the getter, so caller and holder
     * share the same list instance.
     */
    public void setResults(List<ResultColumnTO> results) {
        this.results = results;
    }
}
