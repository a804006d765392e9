package de.dalvorio.mQuest.jaxb.surveyExport;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * JAXB binds the fields, not the getters and setters, so logic added to an accessor does not
 * change what is read or written. Only text is an element; the other fields are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"text"})
public class Answer implements Serializable {

    // Kept fixed at 1, so adding or removing fields does not by itself change the serialized class
    // identity.
    private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
    protected Text text;
    @XmlAttribute(required = true)
    protected String code;
    // This is a primitive, so an absent attribute reads as false and the value is always written.
    // "Not given" and "false" cannot be told apart.
    @XmlAttribute(required = true)
    protected boolean selected;
    // Wrapper-typed attributes stay null when missing, and a null attribute is left out on output.
    @XmlAttribute
    protected Boolean codedanswer;
    @XmlAttribute
    protected Integer rankposition;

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
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the selected property.
     * 
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the value of the selected property.
     * 
     */
    public void setSelected(boolean value) {
        this.selected = value;
    }

    /**
     * Gets the value of the codedanswer property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getCodedanswer() {
        return codedanswer;
    }

    /**
     * Sets the value of the codedanswer property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCodedanswer(Boolean value) {
        this.codedanswer = value;
    }

    /**
     * Gets the value of the rankposition property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRankposition() {
        return rankposition;
    }

    /**
     * Sets the value of the rankposition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRankposition(Integer value) {
        this.rankposition = value;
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
       // Compares every instance field by reflection, nulls included. hashCode below uses the same
       // fields, so the two stay consistent only while both stay reflective.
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
