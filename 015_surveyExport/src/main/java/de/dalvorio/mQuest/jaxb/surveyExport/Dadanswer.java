package de.dalvorio.mQuest.jaxb.surveyExport;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Anonymous schema type, so there is no element name of its own. All four fields are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Dadanswer implements Serializable {

    private static final long serialVersionUID = 1L;
    
	/**
	 * This is a primitive int, so a missing attribute reads as 0 and the value is always written.
	 */
	@XmlAttribute(required = true)
    protected int id;
    @XmlAttribute(required = true)
    protected String imagefile;
    /**
     * x and y are kept as strings, and nothing here parses or range-checks them. Only x is marked
     * required; y may be null and is then omitted.
     */
    @XmlAttribute(required = true)
    protected String x;
    @XmlAttribute
    protected String y;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the imagefile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImagefile() {
        return imagefile;
    }

    /**
     * Sets the value of the imagefile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImagefile(String value) {
        this.imagefile = value;
    }

    /**
     * Gets the value of the x property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getX() {
        return x;
    }

    /**
     * Sets the value of the x property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setX(String value) {
        this.x = value;
    }

    /**
     * Gets the value of the y property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getY() {
        return y;
    }

    /**
     * Sets the value of the y property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setY(String value) {
        this.y = value;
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
       // Reflective over all four fields, so two instances are equal only when id, imagefile, x
       // and y all match.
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
