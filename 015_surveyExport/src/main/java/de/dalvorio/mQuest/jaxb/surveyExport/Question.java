package de.dalvorio.mQuest.jaxb.surveyExport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Elements are written in this order. Attributes take no part in propOrder and are not listed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"property", "text", "answer", "responsetext", "mediaresponse", "draganddropresponse"})
@XmlRootElement(name = "question")
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;
    
	// Unannotated fields are still bound as elements, because access is by field. Each list item
	// becomes one repeated element.
	protected List<Property> property;
    @XmlElement(required = true)
    protected Text text;
    protected List<Answer> answer;
    protected String responsetext;
    protected List<Mediaresponse> mediaresponse;
    protected List<Draganddropresponse> draganddropresponse;
    @XmlAttribute(required = true)
    protected String varname;
    // Written using the enum's XmlEnumValue spelling, for example MULTI_PICTURE as
    // "multi_picture".
    @XmlAttribute(required = true)
    protected Questiontype questiontype;
    // addchoiceallowed and required stay null when absent. Their getters report null as false, but
    // the field keeps the null, so output and equals still treat it as absent.
    @XmlAttribute
    protected Boolean addchoiceallowed;
    @XmlAttribute
    protected Boolean required;
    // These five limits are nullable, and nothing here checks that minvalue is at most maxvalue or
    // minchoice at most maxchoice.
    @XmlAttribute
    protected Integer precision;
    @XmlAttribute
    protected Integer maxvalue;
    @XmlAttribute
    protected Integer minvalue;
    @XmlAttribute
    protected Integer minchoice;
    @XmlAttribute
    protected Integer maxchoice;

    /**
     * Gets the value of the property property.
     */
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * 
     * 
     * @return
     *     possible object is
     *     {@link Text }
     *     
     */
    public Text getText() {
        return text;
    }

    /**
     * 
     * 
     * @param value
     *     allowed object is
     *     {@link Text }
     *     
     */
    public void setText(Text value) {
        this.text = value;
    }

    /**
     * Gets the value of the answer property. 
     */
    public List<Answer> getAnswer() {
        // Same lazy live list as getProperty. An answer added to it here is written as an answer
        // element.
        if (answer == null) {
            answer = new ArrayList<Answer>();
        }
        return this.answer;
    }

    /**
     * Gets the value of the responsetext property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResponsetext() {
        return responsetext;
    }

    /**
     * Sets the value of the responsetext property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResponsetext(String value) {
        this.responsetext = value;
    }

    /**
     * Gets the value of the mediaresponse property. 
     */
    public List<Mediaresponse> getMediaresponse() {
        if (mediaresponse == null) {
            mediaresponse = new ArrayList<Mediaresponse>();
        }
        return this.mediaresponse;
    }

    /**
     * Gets the value of the draganddropresponse property. 
     */
    public List<Draganddropresponse> getDraganddropresponse() {
        if (draganddropresponse == null) {
            draganddropresponse = new ArrayList<Draganddropresponse>();
        }
        return this.draganddropresponse;
    }

    /**
     * Gets the value of the varname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVarname() {
        return varname;
    }

    /**
     * Sets the value of the varname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVarname(String value) {
        this.varname = value;
    }

    /**
     * Gets the value of the questiontype property.
     * 
     * @return
     *     possible object is
     *     {@link Questiontype }
     *     
     */
    public Questiontype getQuestiontype() {
        return questiontype;
    }

    /**
     * Sets the value of the questiontype property.
     * 
     * @param value
     *     allowed object is
     *     {@link Questiontype }
     *     
     */
    public void setQuestiontype(Questiontype value) {
        this.questiontype = value;
    }

    /**
     * Gets the value of the addchoiceallowed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getAddchoiceallowed() {
        // Returns a primitive false for a missing attribute. Passing null to the setter restores
        // the missing state while this getter still reads false.
        if (addchoiceallowed == null) {
            return false;
        } else {
            return addchoiceallowed;
        }
    }

    /**
     * Sets the value of the addchoiceallowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAddchoiceallowed(Boolean value) {
        this.addchoiceallowed = value;
    }

    /**
     * Gets the value of the required property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getRequired() {
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRequired(Boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the precision property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPrecision() {
        return precision;
    }

    /**
     * Sets the value of the precision property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPrecision(Integer value) {
        this.precision = value;
    }

    /**
     * Gets the value of the maxvalue property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxvalue() {
        return maxvalue;
    }

    /**
     * Sets the value of the maxvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxvalue(Integer value) {
        this.maxvalue = value;
    }

    /**
     * Gets the value of the minvalue property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMinvalue() {
        return minvalue;
    }

    /**
     * Sets the value of the minvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMinvalue(Integer value) {
        this.minvalue = value;
    }

    /**
     * Gets the value of the minchoice property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMinchoice() {
        return minchoice;
    }

    /**
     * Sets the value of the minchoice property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMinchoice(Integer value) {
        this.minchoice = value;
    }

    /**
     * Gets the value of the maxchoice property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxchoice() {
        return maxchoice;
    }

    /**
     * Sets the value of the maxchoice property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxchoice(Integer value) {
        this.maxchoice = value;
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
       // Compares fields, not getters. required set to null and required set to Boolean.FALSE make
       // two otherwise identical questions unequal, even though getRequired returns false for
       // both.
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
