
/*
 * Binds a property XML element with a required key attribute and optional valueDE and valueEN
 * attributes, each held as a String that is null while its attribute is absent. copyTo, equals,
 * hashCode and appendFields each visit the three fields in the same order, key, then valueDE, then
 * valueEN, passing every value with a locator named after its field to a jaxb2-basics strategy.
 * The no-argument forms of copyTo, equals, hashCode and toString supply the stock JAXB strategies
 * and a null locator, and clone reuses copyTo on a fresh instance.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import org.jvnet.jaxb2_commons.lang.CopyStrategy;
import org.jvnet.jaxb2_commons.lang.CopyTo;
import org.jvnet.jaxb2_commons.lang.Equals;
import org.jvnet.jaxb2_commons.lang.EqualsStrategy;
import org.jvnet.jaxb2_commons.lang.HashCode;
import org.jvnet.jaxb2_commons.lang.HashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBCopyStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBEqualsStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBHashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBToStringStrategy;
import org.jvnet.jaxb2_commons.lang.ToString;
import org.jvnet.jaxb2_commons.lang.ToStringStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;


/**
 * <p>Java class for anonymous complex type</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="key" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="valueDE" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="valueEN" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "property")
public class Property
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    /**
     * Fixed serialization version: streams written under a different value fail to deserialize
     * into this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Required is declared for the XML attribute only; setKey and copyTo both accept null, so code
     * reading key cannot count on a value being present.
     */
    @XmlAttribute(name = "key", required = true)
    protected String key;
    /**
     * Null stands for an absent attribute, and JAXB leaves a null attribute out when marshalling.
     */
    @XmlAttribute(name = "valueDE")
    protected String valueDE;
    /**
     * Independent of valueDE: either value may be set while the other stays null.
     */
    @XmlAttribute(name = "valueEN")
    protected String valueEN;

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKey(String value) {
        // Stores the reference as given, with no check for null or empty text.
        this.key = value;
    }

    /**
     * Gets the value of the valueDE property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValueDE() {
        return valueDE;
    }

    /**
     * Sets the value of the valueDE property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValueDE(String value) {
        this.valueDE = value;
    }

    /**
     * Gets the value of the valueEN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValueEN() {
        return valueEN;
    }

    /**
     * Sets the value of the valueEN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValueEN(String value) {
        this.valueEN = value;
    }

    /**
     * Fills a new Property through copyTo instead of Object.clone, so no
     * CloneNotSupportedException can arise.
     */
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a fresh instance; a target that is not a Property is returned as it
        // was, with nothing copied.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Property) {
            final Property copy = ((Property) draftCopy);
            // Non-null values go through the strategy and then the public setter; a null value is
            // written straight to the target's field, so a null key in the source always clears a
            // key already in the target, e.g. copying a Property with key null onto one with key
            // "a" leaves key null.
            if (this.key!= null) {
                String sourceKey;
                sourceKey = this.getKey();
                // The cast back to String holds only while the strategy returns a value of the
                // type it was given.
                String copyKey = ((String) strategy.copy(LocatorUtils.property(locator, "key", sourceKey), sourceKey));
                copy.setKey(copyKey);
            } else {
                copy.key = null;
            }
            if (this.valueDE!= null) {
                String sourceValueDE;
                sourceValueDE = this.getValueDE();
                String copyValueDE = ((String) strategy.copy(LocatorUtils.property(locator, "valueDE", sourceValueDE), sourceValueDE));
                copy.setValueDE(copyValueDE);
            } else {
                copy.valueDE = null;
            }
            if (this.valueEN!= null) {
                String sourceValueEN;
                sourceValueEN = this.getValueEN();
                String copyValueEN = ((String) strategy.copy(LocatorUtils.property(locator, "valueEN", sourceValueEN), sourceValueEN));
                copy.setValueEN(copyValueEN);
            } else {
                copy.valueEN = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Property();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test runs before the cast, so null or a foreign object yields false.
        if (!(object instanceof Property)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Property that = ((Property) object);
        {
            String lhsKey;
            // Fields are compared in order and the first mismatch returns false, e.g. two
            // properties with the same key but valueDE "x" against "y" stop at valueDE and valueEN
            // is never read.
            lhsKey = this.getKey();
            String rhsKey;
            rhsKey = that.getKey();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "key", lhsKey), LocatorUtils.property(thatLocator, "key", rhsKey), lhsKey, rhsKey)) {
                return false;
            }
        }
        {
            String lhsValueDE;
            lhsValueDE = this.getValueDE();
            String rhsValueDE;
            rhsValueDE = that.getValueDE();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "valueDE", lhsValueDE), LocatorUtils.property(thatLocator, "valueDE", rhsValueDE), lhsValueDE, rhsValueDE)) {
                return false;
            }
        }
        {
            String lhsValueEN;
            lhsValueEN = this.getValueEN();
            String rhsValueEN;
            rhsValueEN = that.getValueEN();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "valueEN", lhsValueEN), LocatorUtils.property(thatLocator, "valueEN", rhsValueEN), lhsValueEN, rhsValueEN)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Starts from 1 and folds each field into the running value in the same order as equals;
        // since equals and hashCode read the same three fields, equal properties get equal hashes.
        int currentHashCode = 1;
        {
            String theKey;
            theKey = this.getKey();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "key", theKey), currentHashCode, theKey);
        }
        {
            String theValueDE;
            theValueDE = this.getValueDE();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "valueDE", theValueDE), currentHashCode, theValueDE);
        }
        {
            String theValueEN;
            theValueEN = this.getValueEN();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "valueEN", theValueEN), currentHashCode, theValueEN);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    /**
     * Writes the strategy's opening text, the fields, then the closing text into the caller's
     * buffer and returns it, so an enclosing object can print this one inside its own output.
     */
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            String theKey;
            theKey = this.getKey();
            strategy.appendField(locator, this, "key", buffer, theKey);
        }
        {
            String theValueDE;
            theValueDE = this.getValueDE();
            strategy.appendField(locator, this, "valueDE", buffer, theValueDE);
        }
        {
            String theValueEN;
            theValueEN = this.getValueEN();
            strategy.appendField(locator, this, "valueEN", buffer, theValueEN);
        }
        return buffer;
    }

}
