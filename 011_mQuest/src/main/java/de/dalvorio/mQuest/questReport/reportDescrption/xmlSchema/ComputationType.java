/*
 * Holds one computation entry of a report description: the statistic to compute, the questions it
 * covers and an optional loopItems attribute. JAXB fills the fields directly, so the getters and
 * setters serve Java callers only.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "computationType", propOrder = {
    "question"
})
public class ComputationType {

    @XmlElement(required = true)
    protected List<ReportQuestionType> question;
    @XmlAttribute
    protected ComputationEnum type;
    // NormalizedStringAdapter turns tabs, carriage returns and line feeds in loopItems into spaces
    // when the XML is read.
    @XmlAttribute
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String loopItems;

    public List<ReportQuestionType> getQuestion() {
        // The list is created on first access and returned live. There is no setter, so callers
        // add questions through the returned list.
        if (question == null) {
            question = new ArrayList<ReportQuestionType>();
        }
        return this.question;
    }

    public ComputationEnum getType() {
        return type;
    }

    public void setType(ComputationEnum value) {
        this.type = value;
    }

    public String getLoopItems() {
        return loopItems;
    }

    public void setLoopItems(String value) {
        this.loopItems = value;
    }

}
