
/*
 * JAXB binding of the "and" element: a condition with a required int quest, a required operator
 * string and an optional value, all carried as attributes. Besides the accessors, it implements
 * the jaxb2-basics copy, equals, hashCode and toString contracts. Each no-argument form (clone,
 * copyTo(Object), equals(Object), hashCode(), toString()) takes the library's JAXB strategy
 * singleton and delegates to the form taking a locator and a strategy. That form walks the three
 * properties in the fixed order quest, operator, value.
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
 *       &lt;attribute name="quest" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="operator" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "and")
public class And
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "quest", required = true)
    protected int quest;
    @XmlAttribute(name = "operator", required = true)
    protected String operator;
    /**
     * Optional, so it stays null when the element has no value attribute.
     */
    @XmlAttribute(name = "value")
    protected String value;

    /**
     * Gets the value of the quest property.
     * 
     */
    public int getQuest() {
        return quest;
    }

    /**
     * Sets the value of the quest property.
     * 
     */
    public void setQuest(int value) {
        this.quest = value;
    }

    /**
     * Gets the value of the operator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperator(String value) {
        this.operator = value;
    }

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

    public Object clone() {
        // Does not use Object.clone; it builds a new And through createNewInstance and copies the
        // three properties into it.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        // Passes a null locator, so no property path is tracked for this copy.
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a new And. A target of another type is returned untouched, because
        // the instanceof check below skips all copying.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof And) {
            final And copy = ((And) draftCopy);
            {
                int sourceQuest;
                sourceQuest = this.getQuest();
                // quest is primitive and has no null case, so it is copied on every pass through
                // this branch.
                int copyQuest = strategy.copy(LocatorUtils.property(locator, "quest", sourceQuest), sourceQuest);
                copy.setQuest(copyQuest);
            }
            // A null operator is written straight to the field without the strategy, so the copy's
            // operator becomes null even if the target had one.
            if (this.operator!= null) {
                String sourceOperator;
                sourceOperator = this.getOperator();
                String copyOperator = ((String) strategy.copy(LocatorUtils.property(locator, "operator", sourceOperator), sourceOperator));
                copy.setOperator(copyOperator);
            } else {
                copy.operator = null;
            }
            // Likewise, a null value in the source clears any value the target already had.
            if (this.value!= null) {
                String sourceValue;
                sourceValue = this.getValue();
                String copyValue = ((String) strategy.copy(LocatorUtils.property(locator, "value", sourceValue), sourceValue));
                copy.setValue(copyValue);
            } else {
                copy.value = null;
            }
        }
        return draftCopy;
    }

    /**
     * Used by clone and by copyTo when no target is given. Copies made through it are plain And
     * objects, even when this is a subclass instance.
     */
    public Object createNewInstance() {
        return new And();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Comes before the identity check, so a null argument gives false. Subclass instances pass
        // this check.
        if (!(object instanceof And)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final And that = ((And) object);
        {
            int lhsQuest;
            lhsQuest = this.getQuest();
            int rhsQuest;
            rhsQuest = that.getQuest();
            // Each property goes through the strategy, and the first difference returns false, so
            // later properties are not compared.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quest", lhsQuest), LocatorUtils.property(thatLocator, "quest", rhsQuest), lhsQuest, rhsQuest)) {
                return false;
            }
        }
        {
            String lhsOperator;
            lhsOperator = this.getOperator();
            String rhsOperator;
            rhsOperator = that.getOperator();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "operator", lhsOperator), LocatorUtils.property(thatLocator, "operator", rhsOperator), lhsOperator, rhsOperator)) {
                return false;
            }
        }
        {
            String lhsValue;
            lhsValue = this.getValue();
            String rhsValue;
            rhsValue = that.getValue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "value", lhsValue), LocatorUtils.property(thatLocator, "value", rhsValue), lhsValue, rhsValue)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        // Both locators are null, so no property path is tracked for the comparison.
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Starts at 1, and the strategy combines each property's hash with the running value in
        // the order quest, operator, value, so the order affects the result.
        int currentHashCode = 1;
        {
            int theQuest;
            theQuest = this.getQuest();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quest", theQuest), currentHashCode, theQuest);
        }
        {
            String theOperator;
            theOperator = this.getOperator();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "operator", theOperator), currentHashCode, theOperator);
        }
        {
            String theValue;
            theValue = this.getValue();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "value", theValue), currentHashCode, theValue);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        // Fills one buffer: append writes the strategy's start marker, then the fields, then its
        // end marker.
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    /**
     * Appends all three properties, null ones included; the strategy decides how nulls and
     * separators look.
     */
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            int theQuest;
            theQuest = this.getQuest();
            strategy.appendField(locator, this, "quest", buffer, theQuest);
        }
        {
            String theOperator;
            theOperator = this.getOperator();
            strategy.appendField(locator, this, "operator", buffer, theOperator);
        }
        {
            String theValue;
            theValue = this.getValue();
            strategy.appendField(locator, this, "value", buffer, theValue);
        }
        return buffer;
    }

}
