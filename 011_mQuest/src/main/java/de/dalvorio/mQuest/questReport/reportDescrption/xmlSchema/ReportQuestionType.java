package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All three attributes are optional and null when absent. rank is an Integer, so it must be
 * checked before unboxing; getRankResults accepts only 1..maxchoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reportQuestionType")
public class ReportQuestionType {

    @XmlAttribute
    protected String qIdent;
    @XmlAttribute
    protected String label;
    @XmlAttribute
    protected Integer rank;

    /**
     * Gets the value of the qIdent property.
     *
     *  @return possible object is
     *                {@link String }
     *
     */
    public String getQIdent() {
        return qIdent;
    }

    /**
     * Sets the value of the qIdent property.
     *
     *  @param value allowed object is
     *                 {@link String }
     *
     */
    public void setQIdent(String value) {
        this.qIdent = value;
    }

    /**
     * Gets the value of the label property.
     *
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer value) {
        this.rank = value;
    }

}
