/*
 * One questionnaire section of a report, identified by qnIdent, holding question and computation
 * entries mixed in a single list in document order.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "questionnaireType", propOrder = {
    "questionOrComputation"
})
public class QuestionnaireType {

    // Each element is mapped by its tag: question becomes ReportQuestionType and computation
    // becomes ComputationType. Readers must therefore check each entry's type before casting it.
    @XmlElements({
        @XmlElement(name = "question", type = ReportQuestionType.class),
        @XmlElement(name = "computation", type = ComputationType.class)
    })
    protected List<Object> questionOrComputation;
    @XmlAttribute
    protected String qnIdent;

    public List<Object> getQuestionOrComputation() {
        // The list is created on first access and returned live, so additions go through it.
        if (questionOrComputation == null) {
            questionOrComputation = new ArrayList<Object>();
        }
        return this.questionOrComputation;
    }

    public String getQnIdent() {
        return qnIdent;
    }

    public void setQnIdent(String value) {
        this.qnIdent = value;
    }

}
