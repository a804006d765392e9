
/*
 * Holds an ordered, possibly empty list of Condition elements bound to the XML root element
 * conditions, and gives that list value semantics for copying, cloning, comparison, hashing and
 * printing. Each of those operations has a no-argument entry point that picks the JAXB default
 * strategy and then calls a locator-taking overload, which handles the single list field. The list
 * is created lazily by getCondition. Every operation reads an unset list and an empty list as the
 * same null value, so the two cases copy, compare, hash and print alike.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *       &lt;sequence&gt;
 *         &lt;element ref="{}condition" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "condition"
})
@XmlRootElement(name = "conditions")
public class Conditions
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Fixed serialization version; changing it makes streams written with the current value fail
    // to deserialize into this class.
    private static final long serialVersionUID = 1L;
    // Stays null until getCondition is first called or JAXB fills it through field access; the
    // methods below read the field directly so that inspecting an empty object does not allocate a
    // list.
    protected List<Condition> condition;

    /**
     * Gets the value of the condition property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the condition property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Condition }
     * </p>
     * 
     * 
     * @return
     *     The value of the condition property.
     */
    public List<Condition> getCondition() {
        // Because of this lazy creation the getter never returns null, but calling it on an
        // untouched object leaves an empty list behind in the field.
        if (condition == null) {
            condition = new ArrayList<Condition>();
        }
        return this.condition;
    }

    // Clones by copying into a fresh instance with the default copy strategy instead of
    // Object.clone, so the clone ends up with its own list object.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    // Writes this object's list into target, or into a new instance when target is null, and
    // returns that object; a target that is not a Conditions is returned untouched.
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Conditions) {
            final Conditions copy = ((Conditions) draftCopy);
            // Only a non-empty source list is handed to the strategy; otherwise the else branch
            // clears the copy's list, so content left in a reused target does not survive.
            if ((this.condition!= null)&&(!this.condition.isEmpty())) {
                List<Condition> sourceCondition;
                sourceCondition = (((this.condition!= null)&&(!this.condition.isEmpty()))?this.getCondition():null);
                @SuppressWarnings("unchecked")
                List<Condition> copyCondition = ((List<Condition> ) strategy.copy(LocatorUtils.property(locator, "condition", sourceCondition), sourceCondition));
                // Clearing first and refilling through the getter gives the copy a new ArrayList.
                // For example, copying an object holding two conditions into a target that held
                // five leaves the target with exactly the two copied entries, and later adds to
                // the copy do not touch this object's list.
                copy.condition = null;
                // If the strategy returns null, the copy is left with no list at all.
                if (copyCondition!= null) {
                    List<Condition> uniqueConditionl = copy.getCondition();
                    uniqueConditionl.addAll(copyCondition);
                }
            } else {
                copy.condition = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Conditions();
    }

    // A null or foreign argument fails the instanceof test and returns false before the identity
    // shortcut is reached.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Conditions)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Conditions that = ((Conditions) object);
        {
            List<Condition> lhsCondition;
            // An empty list is mapped to null on both sides, so an object whose list was never
            // created compares equal to one whose list is empty.
            lhsCondition = (((this.condition!= null)&&(!this.condition.isEmpty()))?this.getCondition():null);
            List<Condition> rhsCondition;
            rhsCondition = (((that.condition!= null)&&(!that.condition.isEmpty()))?that.getCondition():null);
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
        // Starts from 1 and lets the strategy fold in the list. The list is normalised exactly as
        // in equals, so objects that are equal there also get the same hash.
        int currentHashCode = 1;
        {
            List<Condition> theCondition;
            theCondition = (((this.condition!= null)&&(!this.condition.isEmpty()))?this.getCondition():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "condition", theCondition), currentHashCode, theCondition);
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

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        // The frame comes from appendStart and appendEnd wrapped around appendFields; calling
        // appendFields alone adds the field without that frame.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Condition> theCondition;
            // Printing follows the same empty-as-null rule, so an empty list and an unset one
            // render identically.
            theCondition = (((this.condition!= null)&&(!this.condition.isEmpty()))?this.getCondition():null);
            strategy.appendField(locator, this, "condition", buffer, theCondition);
        }
        return buffer;
    }

}
