package de.dalvorio.mQuest.jaxb.surveyExport;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * value is the element's text content; gvkey and gvvalue are attributes on the same element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
public class Globalvar implements Serializable {

    private static final long serialVersionUID = 1L;
    
	// A class with an XmlValue field may carry only attributes besides it, so adding an element
	// field here would make building the JAXB context fail.
	@XmlValue
    protected String value;
    // value and gvvalue are separate fields, and setting one never touches the other.
    @XmlAttribute(required = true)
    protected String gvkey;
    @XmlAttribute(required = true)
    protected String gvvalue;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the gvkey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGvkey() {
        return gvkey;
    }

    /**
     * Sets the value of the gvkey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGvkey(String value) {
        this.gvkey = value;
    }

    /**
     * Gets the value of the gvvalue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGvvalue() {
        return gvvalue;
    }

    /**
     * Sets the value of the gvvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGvvalue(String value) {
        this.gvvalue = value;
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
       // Reflective, so the text content and both attributes all take part in equality.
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
