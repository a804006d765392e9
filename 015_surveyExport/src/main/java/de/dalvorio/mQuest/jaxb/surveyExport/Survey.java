package de.dalvorio.mQuest.jaxb.surveyExport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Root element. Children are written in this order: task, resultmetadata, globalvars, then
 * chapters and questions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"task", "resultmetadata", "globalvars", "chapterOrQuestion"})
@XmlRootElement(name = "survey")
public class Survey implements Serializable {

    private static final long serialVersionUID = 1L;
    
	// task and globalvars are optional and may be null. resultmetadata is marked required, but
	// nothing in this class enforces it.
	protected Task task;
    @XmlElement(required = true)
    protected Resultmetadata resultmetadata;
    protected Globalvars globalvars;
    // Unlike Chapter, this list is typed Serializable, and both Chapter and Question implement it.
    // The element name picks the class, and document order is kept.
    @XmlElements( {
        @XmlElement(name = "chapter", type = Chapter.class),
        @XmlElement(name = "question", type = Question.class) })
    protected List<Serializable> chapterOrQuestion;
    @XmlAttribute(required = true)
    protected String questionnaireName;
    @XmlAttribute
    protected String questionnaireUUID;
    // This is a primitive int, so a missing attribute reads as 0.
    @XmlAttribute(required = true)
    protected int questionnaireVersion;
    // A list on an attribute is written as one attribute with items separated by whitespace, so
    // the list "de", "en" becomes "de en". An item containing a space is read back as two items.
    @XmlAttribute(required = true)
    protected List<String> languages;

    /**
     * Gets the value of the task property.
     * 
     * @return
     *     possible object is
     *     {@link Task }
     *     
     */
    public Task getTask() {
        return task;
    }

    /**
     * Sets the value of the task property.
     * 
     * @param value
     *     allowed object is
     *     {@link Task }
     *     
     */
    public void setTask(Task value) {
        this.task = value;
    }

    /**
     * Gets the value of the resultmetadata property.
     * 
     * @return
     *     possible object is
     *     {@link Resultmetadata }
     *     
     */
    public Resultmetadata getResultmetadata() {
        return resultmetadata;
    }

    /**
     * Sets the value of the resultmetadata property.
     * 
     * @param value
     *     allowed object is
     *     {@link Resultmetadata }
     *     
     */
    public void setResultmetadata(Resultmetadata value) {
        this.resultmetadata = value;
    }

    /**
     * Gets the value of the globalvars property.
     * 
     * @return
     *     possible object is
     *     {@link Globalvars }
     *     
     */
    public Globalvars getGlobalvars() {
        return globalvars;
    }

    /**
     * Sets the value of the globalvars property.
     * 
     * @param value
     *     allowed object is
     *     {@link Globalvars }
     *     
     */
    public void setGlobalvars(Globalvars value) {
        this.globalvars = value;
    }

    /**
     * Gets the value of the chapterOrQuestion property. 
     */
	public List<Serializable> getChapterOrQuestion() {
		// Never returns null, and there is no setter; callers add to this live list. A first call
		// changes equals and hashCode, because null and an empty list differ.
		if (chapterOrQuestion == null) {
			chapterOrQuestion = new ArrayList<Serializable>();
		}
		return this.chapterOrQuestion;
	}

    /**
     * Gets the value of the questionnaireName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuestionnaireName() {
        return questionnaireName;
    }

    /**
     * Sets the value of the questionnaireName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuestionnaireName(String value) {
        this.questionnaireName = value;
    }

    /**
     * Gets the value of the questionnaireUUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuestionnaireUUID() {
        return questionnaireUUID;
    }

    /**
     * Sets the value of the questionnaireUUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuestionnaireUUID(String value) {
        this.questionnaireUUID = value;
    }

    /**
     * Gets the value of the questionnaireVersion property.
     * 
     */
    public int getQuestionnaireVersion() {
        return questionnaireVersion;
    }

    /**
     * Sets the value of the questionnaireVersion property.
     * 
     */
    public void setQuestionnaireVersion(int value) {
        this.questionnaireVersion = value;
    }

    /**
     * Gets the value of the languages property.
     * 
     */
    public List<String> getLanguages() {
        // Same lazy pattern. Language codes are added to the returned list rather than set.
        if (languages == null) {
            languages = new ArrayList<String>();
        }
        return this.languages;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object that) {
       // Reflective over every field, including the whole chapter and question tree, so comparing
       // two large surveys walks all their contents.
       return EqualsBuilder.reflectionEquals(this, that);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

}
