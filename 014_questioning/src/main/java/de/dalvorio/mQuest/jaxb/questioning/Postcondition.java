/*
 * Holds the condition children of a postcondition XML root element as a JAXB-bound list, with
 * value semantics supplied by the jaxb2-basics strategy interfaces. getCondition creates the list
 * on first use. The printing, comparison, hashing and copying methods read the field directly and
 * treat a null list and an empty list as the same absent value. Each no-argument variant delegates
 * to a locator-taking one, passing a null locator and the library's default JAXB strategy. A clone
 * is made by copying into a new instance, which replaces rather than merges the target's list.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}condition" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "condition"
})
@XmlRootElement(name = "postcondition")
public class Postcondition
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Held constant so that serialized postconditions written earlier remain readable; altering it
    // makes deserialization fail.
    private final static long serialVersionUID = 1L;
    // required = true declares the condition element mandatory for JAXB. The Java field itself
    // does not enforce this, so an instance can hold no conditions, and every method below treats
    // that as a normal case.
    @XmlElement(required = true)
    protected List<Condition> condition;

    /**
     * Gets the value of the condition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the condition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Condition }
     * 
     * 
     */
    public List<Condition> getCondition() {
        // The list is created only on first access, so this getter always returns a non-null live
        // list. Other methods avoid calling it just to test for content, because that would
        // allocate one.
        if (condition == null) {
            condition = new ArrayList<Condition>();
        }
        return this.condition;
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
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

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Condition> theCondition;
            // Passing null for an empty list keeps the output identical for an instance never
            // touched and one whose getCondition was called without adding items.
            theCondition = (((this.condition == null)||this.condition.isEmpty())?null:this.getCondition());
            strategy.appendField(locator, this, "condition", buffer, theCondition);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Rejects null and any object that is not a Postcondition before the cheaper identity test
        // runs.
        if (!(object instanceof Postcondition)) {
            return false;
        }
        if (this == object) {
            // The same instance is equal to itself without comparing lists.
            return true;
        }
        final Postcondition that = ((Postcondition) object);
        {
            List<Condition> lhsCondition;
            // Both sides are normalized identically. For example, a postcondition with a null list
            // equals one with an empty list, and the strategy sees two nulls.
            lhsCondition = (((this.condition == null)||this.condition.isEmpty())?null:this.getCondition());
            List<Condition> rhsCondition;
            rhsCondition = (((that.condition == null)||that.condition.isEmpty())?null:that.getCondition());
            if (!strategy.equals(LocatorUtils.property(thisLocator, "condition", lhsCondition), LocatorUtils.property(thatLocator, "condition", rhsCondition), lhsCondition, rhsCondition)) {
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
        // Seeds the hash with 1 and lets the strategy combine it with the normalized list. Because
        // empty and null hash alike, this stays consistent with equals.
        int currentHashCode = 1;
        {
            List<Condition> theCondition;
            theCondition = (((this.condition == null)||this.condition.isEmpty())?null:this.getCondition());
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "condition", theCondition), currentHashCode, theCondition);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Hands a brand-new instance to copyTo, so the clone never shares its list object with the
        // original.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a new Postcondition. A target of any other type is returned as given,
        // with nothing copied.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Postcondition) {
            final Postcondition copy = ((Postcondition) draftCopy);
            if ((this.condition!= null)&&(!this.condition.isEmpty())) {
                List<Condition> sourceCondition;
                sourceCondition = (((this.condition == null)||this.condition.isEmpty())?null:this.getCondition());
                @SuppressWarnings("unchecked")
                List<Condition> copyCondition = ((List<Condition> ) strategy.copy(LocatorUtils.property(locator, "condition", sourceCondition), sourceCondition));
                // Resetting the field makes getCondition allocate a fresh list, so the target's
                // earlier conditions are discarded and the list returned by the strategy is not
                // kept by reference.
                copy.condition = null;
                // If the strategy returns null, the target is left with a null field, which the
                // other methods treat as empty.
                if (copyCondition!= null) {
                    List<Condition> uniqueConditionl = copy.getCondition();
                    uniqueConditionl.addAll(copyCondition);
                }
            } else {
                // Copying a source with no conditions also empties the target.
                copy.condition = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Postcondition();
    }

}
