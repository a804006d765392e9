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
 * propOrder fixes the element order on output. Its names must match the field names exactly, so
 * renaming a field means renaming it here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"property", "text", "chapterOrQuestion"})
@XmlRootElement(name = "chapter")
public class Chapter implements Serializable {

    private static final long serialVersionUID = 1L;
    
	protected List<Property> property;
    @XmlElement(required = true)
    protected Text text;
    // The element name picks the class: "question" becomes Question and "chapter" becomes Chapter,
    // so chapters can nest to any depth. The list keeps document order, and only these two types
    // map to an element name.
    @XmlElements( { @XmlElement(name = "question", type = Question.class),
        @XmlElement(name = "chapter", type = Chapter.class) })
    protected List<Object> chapterOrQuestion;
    @XmlAttribute
    protected String varname;

    /**
     * Gets the value of the property property. 
     */
    public List<Property> getProperty() {
        // Never returns null, and there is no setter. JAXB and callers add to the returned live
        // list. A first call turns a null field into an empty list, which changes equals and
        // hashCode compared with a copy whose getter was never called.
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
     * Gets the value of the chapterOrQuestion property. 
     */
    public List<Object> getChapterOrQuestion() {
        if (chapterOrQuestion == null) {
            chapterOrQuestion = new ArrayList<Object>();
        }
        return this.chapterOrQuestion;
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
